/*
 * Tests MainActivity's settings screen under Robolectric on a 720×1280 px screen with native
 * drawing. Helpers turn state into values that are easy to compare: state checks the nine settings
 * fields at once, tints reads the highlight of the three direction buttons, vis encodes visibility
 * as letters, and px samples a drawn view's centre. flip and alternates time colour changes by
 * stepping the fake clock. History rows saved through Sugar ORM seed the restore tests, and the
 * rated and savedTexts preferences steer the start-up prompt and import.
 */
package com.bralaria.painelled;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import androidx.appcompat.app.AlertDialog;
import app.attrs.AppPreferences;
import com.bralaria.painelled.Entities.Favorite;
import com.bralaria.painelled.Entities.History;
import com.google.android.material.button.MaterialButton;
import com.orm.SugarContext;
import com.orm.SugarRecord;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
    /**
     * Defaults on a fresh install: text, background, blink text and blink background colours.
     */
    static final int TC = 0xFFFFF000, BG = 0xFF0C0C0C, BTC = 0xFF16DBD8, BBG = 0xFFFF0000;
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * menu is the tint of the selected direction button, plain the tint of the others.
     */
    final int menu = ctx.getColor(R.color.menu), plain = ctx.getColor(R.color.container_button);

    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return a;
    }

    static int px(View v) {
        // Draws the view into a bitmap of its own size and samples the centre pixel, so colour
        // buttons are checked by what they paint.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    static String vis(View... v) {
        String s = "";
        for (View x : v) s += "VIG".charAt(x.getVisibility() / 4);
        return s;
    }

    static int bg(View v) { return ((ColorDrawable) v.getBackground()).getColor(); }

    static History hist(String text, int c, int speed, int size, int dir, int blinkSpeed) {
        History h = new History();
        // The colours c, 2c, 3c and 4c differ, so a swapped field shows up; the products wrap in
        // int arithmetic, and the expectations compute them the same way.
        h.setText(text); h.setColor(c); h.setColor2(2 * c); h.setColor3(3 * c); h.setColor4(4 * c);
        h.setSpeed(speed); h.setSize(size); h.setDirection(dir); h.setBlinkSpeed(blinkSpeed);
        return h;
    }

    static void state(MainActivity a, String t, int c1, int c2, int c3, int c4, int sp, int sz, int dir, int bs) {
        // Comparing one list reports every field that differs in a single failure.
        assertEquals(Arrays.asList(t, c1, c2, c3, c4, sp, sz, dir, bs), Arrays.asList(a.text, a.textColor,
                a.backgroundColor, a.blinkTextColor, a.blinkBackgroundColor, a.speed, a.size, a.direction, a.blinkSpeed));
    }

    void tints(MainActivity a, int l, int s, int r) {
        MaterialButton[] b = {a.binding.directionLeftButton, a.binding.directionStaticButton, a.binding.directionRightButton};
        int[] got = new int[3];
        for (int i = 0; i < 3; i++) got[i] = b[i].getBackgroundTintList().getDefaultColor();
        assertArrayEquals(new int[]{l, s, r}, got);
    }

    static int scrollStep(MeuMarquee m) {
        // Samples 100 ms in and again 300 ms later; the difference is positive for left, negative
        // for right and zero for static.
        idle(100);
        m.computeScroll();
        int x = m.getScrollX();
        idle(300);
        m.computeScroll();
        return m.getScrollX() - x;
    }

    static int rawAlign(View v) throws Exception {
        // Reads the alignment as set, before resolution, so INHERIT can be told apart from an
        // inherited value.
        return (int) View.class.getMethod("getRawTextAlignment").invoke(v);
    }

    static long flip(IntSupplier f) {
        int c = f.getAsInt();
        long t = 0;
        // Returns the time until the next change in 10 ms steps, capped at 2000 ms if the value
        // never changes.
        while (f.getAsInt() == c && t < 2000) { idle(10); t += 10; }
        return t;
    }

    // Once in step, the colour swaps between x and y every ms.
    static void alternates(IntSupplier f, int x, int y, long ms) {
        // These flips end on phase boundaries but may cover partial phases; only the third one is
        // timed as a full phase.
        flip(f);
        flip(f);
        int c = f.getAsInt();
        assertTrue(c == x || c == y);
        assertEquals(ms, flip(f));
        assertEquals(c == x ? y : x, f.getAsInt());
    }

    static AlertDialog dialog() { return (AlertDialog) getLatestDialog(); }

    @Test
    public void firstStartShowsDefaultsAndPreviewFollowsScreenRatio() {
        MainActivity a = start();
        // Defaults: speed 50, size 100%, direction -1 (left) and blink speed 3.
        state(a, "LED PANEL", TC, BG, BTC, BBG, 50, 100, -1, 3);
        MeuMarquee m = a.binding.ledText;
        assertEquals("LED PANEL", a.binding.textField.getText().toString());
        assertEquals("LED PANEL", m.getText().toString());
        assertEquals(TC, m.getCurrentTextColor());
        assertEquals(BG, bg(m));
        assertEquals(TC, px(a.binding.textColorButton));
        assertEquals(BG, px(a.binding.backgroundColorButton));
        assertEquals("100%", a.binding.sizeText.getText().toString());
        tints(a, menu, plain, plain);
        assertTrue(scrollStep(m) > 0);
        int d = m.getRndDuration(); // timed for the fitted text, as a re-apply times it
        a.binding.directionLeftButton.performClick();
        // Applying left again must keep the duration within 1%.
        assertEquals(d, m.getRndDuration(), d / 100.0);
        View p = a.binding.previewLayout;
        // The preview keeps the 720:1280 screen ratio, so a width of 720 px, for example, gives a
        // height of 405 px.
        assertEquals(p.getWidth() * 720 / 1280, p.getHeight());
        assertNull(getLatestDialog());
    }

    @Test
    public void laterStartRestoresLastHistoryEntry() {
        SugarContext.init(ctx);
        // Two rows are saved, and only the later one, HI, is restored.
        hist("OLD", 0xFF000010, 20, 20, 1, 1).save();
        History h = hist("HI", 0xFF000020, 80, 60, 0, 5);
        h.setBlinkText(true);
        h.save();
        MainActivity a = start();
        state(a, "HI", 0xFF000020, 2 * 0xFF000020, 3 * 0xFF000020, 4 * 0xFF000020, 80, 60, 0, 5);
        assertEquals("HI", a.binding.ledText.getText().toString());
        assertEquals("80", a.binding.speedText.getText().toString());
        assertEquals("60%", a.binding.sizeText.getText().toString());
        assertTrue(a.binding.blinkTextSwitch.isChecked());
        assertEquals("VIV", vis(a.binding.blinkTextColorButton, a.binding.blinkBackgroundColorButton, a.binding.blinkSpeedLayout));
        assertEquals("5", a.binding.blinkSpeedText.getText().toString());
        tints(a, plain, menu, plain);
    }

    @Test
    public void sessionsLeadToRatingPromptAndSavedTextsImportOnce() {
        StringBuilder s = new StringBuilder("t0");
        // Twelve texts, t0 to t11, joined by the separator that getStringList splits on, as the
        // rule test below shows.
        for (int i = 1; i < 12; i++) s.append("\u201a\u2017\u201a").append("t").append(i);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("savedTexts", s.toString()).commit();
        MainActivity a = start();
        assertNull(getLatestDialog());
        List<History> all = History.listAll(History.class);
        // Import keeps only the last ten texts, t2 to t11, each with direction -1, and the newest
        // becomes the current text.
        assertEquals(10, all.size());
        assertEquals("t2", all.get(0).getText());
        assertEquals(-1, all.get(9).getDirection());
        state(a, "t11", TC, BG, BTC, BBG, 50, 100, -1, 3);
        // A second start imports nothing more and shows the rating prompt.
        start();
        assertEquals(10, SugarRecord.count(History.class));
        AlertDialog d = dialog();
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(R.id.likeButton));
        d.dismiss();
        ctx.getSharedPreferences("rated", 0).edit().putBoolean("rated", true).commit();
        start();
        // With rated set, no prompt is showing after the third start.
        assertFalse(getLatestDialog().isShowing());
    }

    @Test
    public void editTextDialogConfirmsCancelsAndTakesEmptyText() {
        MainActivity a = start();
        a.binding.textField.performClick();
        AlertDialog d = dialog();
        EditText e = d.findViewById(R.id.editText);
        assertEquals("LED PANEL", e.getText().toString());
        e.setText("HELLO");
        d.findViewById(R.id.btnConfirmar).performClick();
        idle(0);
        assertFalse(d.isShowing());
        assertEquals("HELLO", a.text);
        assertEquals("HELLO", a.binding.textField.getText().toString());
        assertEquals("HELLO", a.binding.ledText.getText().toString());
        assertEquals("HELLO", SugarRecord.last(History.class).getText());
        a.binding.textField.performClick();
        d = dialog();
        ((EditText) d.findViewById(R.id.editText)).setText("NO");
        // Cancel keeps the old text and adds no history row.
        d.findViewById(R.id.btnCancelar).performClick();
        assertFalse(d.isShowing());
        assertEquals("HELLO", a.binding.ledText.getText().toString());
        assertEquals(1, SugarRecord.count(History.class));
        a.binding.textField.performClick();
        ((EditText) dialog().findViewById(R.id.editText)).setText("");
        // Empty text is shown and saved as a second row, but a new start does not restore it and
        // falls back to LED PANEL.
        dialog().findViewById(R.id.btnConfirmar).performClick();
        idle(0);
        assertEquals("", a.binding.ledText.getText().toString());
        assertEquals(2, SugarRecord.count(History.class));
        assertEquals("LED PANEL", start().text);
    }

    @Test
    public void colourButtonsOpenPickerAndPickedPresetReachesItsTarget() {
        MainActivity a = start();
        View[] b = {a.binding.textColorButton, a.binding.backgroundColorButton,
                a.binding.blinkTextColorButton, a.binding.blinkBackgroundColorButton};
        int[] cur = {TC, BG, BTC, BBG};
        int[] pre = ctx.getResources().getIntArray(R.array.default_presets);
        for (int i = 0; i < 4; i++) {
            b[i].performClick();
            AlertDialog d = dialog();
            // The picker's grid is the first child of the dialog's custom panel, with one cell per
            // preset.
            GridLayout g = (GridLayout) ((ViewGroup) d.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
            assertEquals(pre.length, g.getChildCount());
            // Only cells that match the button's current colour are selected.
            for (int j = 0; j < pre.length; j++) assertEquals(pre[j] == cur[i], g.getChildAt(j).isSelected());
            // Cell 6 + i gives each button a different preset.
            g.getChildAt(6 + i).performClick();
            idle(0);
            assertFalse(d.isShowing());
            assertEquals(pre[6 + i], px(b[i]));
        }
        // A direct callback after the pickers have closed leaves every colour as the pickers set
        // it.
        a.colorTarget = 0;
        a.onColorSelected(0, 0xFF123456);
        state(a, "LED PANEL", pre[6], pre[7], pre[8], pre[9], 50, 100, -1, 3);
        assertEquals(pre[6], a.binding.ledText.getCurrentTextColor());
        assertEquals(pre[7], bg(a.binding.ledText));
    }

    @Test
    public void speedSizeAndBlinkSpeedSliders() {
        MainActivity a = start();
        MeuMarquee m = a.binding.ledText;
        float t100 = m.getTextSize();
        // Changing speed after choosing static sets the direction back to -1 and the left
        // highlight.
        a.binding.directionStaticButton.performClick();
        a.binding.speedSlider.setValue(100);
        idle(0);
        assertEquals("100", a.binding.speedText.getText().toString());
        assertEquals(-1, a.direction);
        tints(a, menu, plain, plain);
        int d100 = m.getRndDuration();
        a.binding.speedSlider.setValue(50);
        // Speed 50 takes about 5375/500 = 10.75 times as long as speed 100, matching 5536 against
        // 515 ms below, with 10% tolerance.
        assertEquals(d100 * 5375 / 500.0, m.getRndDuration(), d100 / 10.0);
        a.binding.sizeSlider.setValue(50);
        idle(0);
        assertEquals("50%", a.binding.sizeText.getText().toString());
        assertEquals(50, a.size);
        // Half size halves the text size, within 1 px.
        assertEquals(t100 / 2, m.getTextSize(), 1);
        a.binding.blinkSpeedSlider.setValue(5);
        assertEquals("5", a.binding.blinkSpeedText.getText().toString());
        a.binding.blinkTextSwitch.setChecked(true);
        // Blink speed 5 gives 100 ms phases.
        alternates(m::getCurrentTextColor, TC, BTC, 100);
    }

    @Test
    public void directionButtonsScrollStopAndHighlight() throws Exception {
        MainActivity a = start();
        MeuMarquee m = a.binding.ledText;
        a.binding.directionRightButton.performClick();
        assertEquals(1, a.direction);
        tints(a, plain, plain, menu);
        assertTrue(scrollStep(m) < 0);
        a.binding.directionStaticButton.performClick();
        assertEquals(0, a.direction);
        tints(a, plain, menu, plain);
        assertEquals(0, scrollStep(m));
        assertEquals(View.TEXT_ALIGNMENT_TEXT_START, rawAlign(m));
        a.binding.directionLeftButton.performClick();
        assertEquals(-1, a.direction);
        tints(a, menu, plain, plain);
        assertTrue(scrollStep(m) > 0);
        assertEquals(View.TEXT_ALIGNMENT_INHERIT, rawAlign(m));
        a.direction = 0;
        a.text = "I";
        a.updatePreview(true);
        assertEquals(View.TEXT_ALIGNMENT_CENTER, rawAlign(m));
    }

    @Test
    public void blinkSwitchesAndBlinkLoop() {
        MainActivity a = start();
        MeuMarquee m = a.binding.ledText;
        View[] v = {a.binding.blinkTextColorButton, a.binding.blinkBackgroundColorButton, a.binding.blinkSpeedLayout};
        CompoundButton t = a.binding.blinkTextSwitch, b = a.binding.blinkBackgroundSwitch;
        assertEquals("IIG", vis(v));
        t.setChecked(true);
        assertEquals("VIV", vis(v));
        // The default blink speed 3 gives 500 ms phases.
        alternates(m::getCurrentTextColor, TC, BTC, 500);
        t.setChecked(false);
        assertEquals("IIG", vis(v));
        b.setChecked(true);
        assertEquals("IVV", vis(v));
        alternates(() -> bg(m), BG, BBG, 500);
        t.setChecked(true);
        b.setChecked(false);
        assertEquals("VIV", vis(v));
        t.setChecked(false);
        // A second after everything is off, the normal colours are back.
        idle(1000);
        assertEquals("IIG", vis(v));
        assertEquals(TC, m.getCurrentTextColor());
        assertEquals(BG, bg(m));
    }

    @Test
    public void blinkIntervalMarqueeDurationAndStringListRules() {
        int[] want = {500, 500, 900, 700, 500, 300, 100, 500};
        // i - 1 runs from -1 to 6: speeds 1 to 5 give 900 down to 100 in 200 ms steps, while -1, 0
        // and 6 give 500.
        for (int i = 0; i < want.length; i++) assertEquals(want[i], MainActivity.blinkIntervalFor(i - 1));
        MeuMarquee m = new MeuMarquee(ctx, null);
        m.setText("");
        // Empty text on a 1000 px wide view makes the duration depend on speed alone: 0%, 50% and
        // 100% give 20600, 5536 and 515 ms.
        m.layout(0, 0, 1000, 100);
        int[] got = new int[3];
        for (int i = 0; i < 3; i++) { m.setSpeedPercent(i * 50); got[i] = m.getRndDuration(); }
        assertArrayEquals(new int[]{20600, 5536, 515}, got);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("k", "a\u201a\u2017\u201ab").commit();
        AppPreferences p = new AppPreferences(ctx);
        assertEquals(Arrays.asList("a", "b"), p.getStringList("k"));
        // A missing key gives an empty list rather than null.
        assertTrue(p.getStringList("none").isEmpty());
    }

    @Test
    public void loadHistoryGuardsLoadFavoriteCopiesAndSaveHistorySkips() {
        MainActivity a = start();
        // Empty text with direction -2 is rejected and nothing changes.
        a.loadHistory(hist("", 0, 0, 0, -2, 0));
        state(a, "LED PANEL", TC, BG, BTC, BBG, 50, 100, -1, 3);
        History h = hist("H", 0xFF000030, 70, 40, 1, 4);
        h.setBlinkBackground(true);
        a.loadHistory(h);
        state(a, "H", 0xFF000030, 2 * 0xFF000030, 3 * 0xFF000030, 4 * 0xFF000030, 70, 40, 1, 4);
        assertTrue(a.blinkBackground);
        Favorite f = new Favorite();
        f.setText("F"); f.setSpeed(20); f.setSize(30); f.setBlinkSpeed(2); f.setBlinkText(true);
        // The favourite sets no colours, so all four become 0, and it loads with direction 0
        // (static).
        a.loadFavorite(f);
        idle(0);
        state(a, "F", 0, 0, 0, 0, 20, 30, 0, 2);
        assertTrue(a.blinkText && !a.blinkBackground);
        tints(a, plain, menu, plain);
        // Saving an unchanged state twice stores only one row.
        a.saveHistory();
        a.saveHistory();
        assertEquals(1, SugarRecord.count(History.class));
        a.text = "G";
        // Direction -2 is not saved; once back at -1 the new text G is saved.
        a.direction = -2;
        a.saveHistory();
        assertEquals(1, SugarRecord.count(History.class));
        a.direction = -1;
        a.saveHistory();
        assertEquals(2, SugarRecord.count(History.class));
    }
}
