/*
 * Robolectric tests of the favourites and history dialogs, run as activities started for a result
 * from MainActivity, with their result intents fed back through receiveResult. The helpers act on
 * the newest AlertDialog: msg() reads its message and press() taps a button. fav() and hist()
 * build entities with fixed field values so assertions can name them, row() fetches a bound
 * favourite row, px() samples a drawn colour, and wide() checks the dialog's width. Tests that
 * never build MainActivity call SugarContext.init before touching the database.
 */
package com.bralaria.painelled;

import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.attrs.FavoritesAdapter.FavoriteViewHolder;
import com.bralaria.painelled.Entities.Favorite;
import com.bralaria.painelled.Entities.History;
import com.orm.SugarContext;
import com.orm.SugarRecord;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FavoritesAndHistoryTest {

    /**
     * Advances the main looper by 300 ms of fake time, so posted work and short animations finish
     * before any assertion.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); }
    static void click(View v) { v.performClick(); idle(); }

    /**
     * Casts to AlertDialog, so it throws if the newest dialog is another type.
     */
    static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    static String msg() { return txt(dialog().findViewById(android.R.id.message)); }

    /**
     * w is a DialogInterface button constant such as BUTTON_POSITIVE.
     */
    static void press(int w) { click(dialog().getButton(w)); }

    /**
     * Only the direction and the two blink flags vary. The four colours, speed 40, size 80, blink
     * speed 4 and timestamp 2000 ms are fixed, and the row-text assertions depend on them.
     */
    static Favorite fav(String t, int dir, boolean bt, boolean bb) {
        Favorite f = new Favorite();
        f.setText(t); f.setDirection(dir); f.setSpeed(40); f.setSize(80); f.setBlinkSpeed(4);
        f.setColor(0xFF112233); f.setColor2(0xFF445566); f.setColor3(0xFF778899); f.setColor4(0xFFAABBCC);
        f.setBlinkText(bt); f.setBlinkBackground(bb); f.setTimestamp(2000);
        return f;
    }

    static History hist(String t, int speed) {
        History h = new History();
        h.setText(t); h.setSpeed(speed); h.setSize(70); h.setDirection(1); h.setColor(0xFF00FF00);
        return h;
    }

    /**
     * Returns null for a position that is not laid out, so callers must lay the list out first.
     */
    static FavoriteViewHolder row(RecyclerView l, int i) { return (FavoriteViewHolder) l.findViewHolderForAdapterPosition(i); }

    /**
     * Draws the view into an offscreen bitmap and returns the centre pixel as ARGB. For example, a
     * 96×48 view is sampled at (48, 24).
     */
    static int px(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    static void wide(android.app.Activity a) {
        // 360dp at xhdpi is 720 px, so the dialog's decor view must be at least 648 px wide.
        assertTrue(a.getWindow().getDecorView().getWidth() >= a.getResources().getDisplayMetrics().widthPixels * 0.9);
    }

    static int vis(View v) { return v.getVisibility(); }
    static String txt(TextView v) { return v.getText().toString(); }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void favoriteSavedOnceThenPickedAndLoaded() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Sets the activity's fields directly; the favourite saved from them is what the list row
        // later returns.
        main.text = "Saved"; main.direction = 0; main.speed = 70; main.size = 60; main.textColor = 0xFF0000FF;
        click(main.binding.favoritesButton);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // 456 is the favourites request code; the history test expects 123.
        assertEquals(456, started.requestCode);
        FavoritesDialogActivity fa = Robolectric.buildActivity(FavoritesDialogActivity.class, started.intent).setup().get();
        wide(fa);
        View save = fa.findViewById(R.id.btnSave), empty = fa.findViewById(R.id.emptyView);
        assertEquals(VISIBLE, vis(empty));
        // The first save asks for confirmation and then shows a "saved" message. Saving the same
        // values again shows "already saved", and the count stays at 1.
        click(save);
        press(BUTTON_POSITIVE);
        assertEquals(fa.getString(R.string.favorite_saved), msg());
        press(BUTTON_POSITIVE);
        assertTrue(fa.saved);
        assertEquals(GONE, vis(empty));
        click(save);
        assertEquals(fa.getString(R.string.favorite_already_saved), msg());
        press(BUTTON_POSITIVE);
        assertEquals(1, SugarRecord.count(Favorite.class));

        main.text = "Other"; main.direction = -1; main.speed = 10; main.size = 100; main.textColor = 0;
        // Main's fields were changed first, so loading the favourite shows up as a return to the
        // saved values.
        row(fa.findViewById(R.id.favoritesList), 0).cardView.performClick();
        assertEquals(RESULT_OK, shadowOf(fa).getResultCode());
        Intent data = shadowOf(fa).getResultIntent();
        shadowOf(main).receiveResult(started.intent, RESULT_OK, data);
        assertEquals("Saved", main.text);
        assertArrayEquals(new int[]{0, 70, 60, 0xFF0000FF},
                new int[]{main.direction, main.speed, main.size, main.textColor});

        // The same result intent is reused with a replaced favourite. Blank text and colour 0 are
        // still applied, and blinkTextColor takes color3 (0xFF778899), blinkSpeed 4 and direction
        // 1.
        Favorite plain = fav("", 1, false, false);
        plain.setColor(0);
        data.putExtra("selectedFavorite", plain);
        shadowOf(main).receiveResult(started.intent, RESULT_OK, data);
        assertEquals("", main.text);
        assertArrayEquals(new int[]{0, 0xFF778899, 4, 1},
                new int[]{main.textColor, main.blinkTextColor, main.blinkSpeed, main.direction});
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void favoriteRowsShowDetailsAndDeleteAsks() {
        SugarContext.init(RuntimeEnvironment.getApplication());
        fav("Still", 0, false, false).save();
        fav("Blink", -1, true, false).save();
        fav("Back", 1, false, true).save();
        FavoritesDialogActivity fa = Robolectric.buildActivity(FavoritesDialogActivity.class, new Intent()).setup().get();
        idle();
        RecyclerView list = fa.findViewById(R.id.favoritesList);
        // OR-ing 1 << 30 sets the EXACTLY mode bits of a MeasureSpec for 720 and 3000 px.
        // Measuring and laying out by hand binds all three rows, so the holders can be found.
        list.measure(720 | 1 << 30, 3000 | 1 << 30);
        list.layout(0, 0, 720, 3000);
        // Rows run newest first: "Back" was saved last and sits at position 0.
        FavoriteViewHolder back = row(list, 0), mid = row(list, 1), still = row(list, 2);
        assertEquals("Back Blink Still", txt(back.titleView) + " " + txt(mid.titleView) + " " + txt(still.titleView));
        // A static favourite (direction 0) hides its speed line, and a non-blinking one hides its
        // blink speed. The other rows read "Speed: 40", "Size: 80%" and "Blink speed: 4".
        assertEquals(GONE, vis(still.speedView));
        assertEquals("Speed: 40", txt(mid.speedView));
        assertEquals("Size: 80%", txt(still.sizeView));
        assertEquals(GONE, vis(still.blinkSpeedView));
        assertEquals("Blink speed: 4", txt(mid.blinkSpeedView));
        // Compared against a freshly formatted 2000 ms, so the check holds in any default locale
        // and time zone.
        assertEquals(fav("", 0, false, false).getTimestampBasedOnLocale(), txt(mid.timestampView));
        assertArrayEquals(new int[]{0xFF112233, 0xFF445566, 0xFF778899, 0xFFAABBCC},
                new int[]{px(still.colorView), px(still.colorView2), px(mid.colorView3), px(back.colorView4)});
        // The blink-text colour and label show only when the text blinks, and the blink-background
        // colour and label only when the background blinks.
        int[] shown = {vis(still.colorView3), vis(still.blinkTextLabel),
                vis(still.colorView4), vis(still.blinkBgLabel),
                vis(mid.colorView3), vis(mid.blinkTextLabel), vis(mid.colorView4),
                vis(back.colorView3), vis(back.colorView4), vis(back.blinkBgLabel)};
        assertArrayEquals(new int[]{GONE, GONE, GONE, GONE, VISIBLE, VISIBLE, GONE, GONE, VISIBLE, VISIBLE}, shown);

        // Preset to true so the test can see that starting a delete clears it.
        fa.saved = true;
        click(mid.primaryButton);
        assertFalse(fa.saved);
        // The confirmation quotes the title. Negative keeps all three rows; positive deletes the
        // favourite from the database.
        assertTrue(msg().contains("\"Blink\""));
        press(BUTTON_NEGATIVE);
        assertEquals(3, list.getAdapter().getItemCount());
        click(mid.primaryButton);
        press(BUTTON_POSITIVE);
        assertEquals(2, SugarRecord.count(Favorite.class));
        // Deleting row 0 twice removes the two remaining favourites, after which the empty view
        // shows.
        for (int i = 0; i < 2; i++) {
            click(row(list, 0).primaryButton);
            press(BUTTON_POSITIVE);
        }
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(VISIBLE, vis(fa.findViewById(R.id.emptyView)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void historyPickedLoadedAndStoredOnStop() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        idle();
        // Stores h0, h1 and h2 with speeds 20, 21 and 22.
        for (int i = 0; i < 3; i++) hist("h" + i, 20 + i).addNewHistory();
        click(main.binding.historyButton);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(123, started.requestCode);
        HistoryDialogActivity ha = Robolectric.buildActivity(HistoryDialogActivity.class, started.intent).setup().get();
        ListView list = ha.findViewById(R.id.historyList);
        idle();
        wide(ha);
        // -2 is WRAP_CONTENT: with three entries the list height is not capped.
        assertEquals(-2, list.getLayoutParams().height);
        // Entries are listed newest first, so h2 comes first and position 1 holds h1 with speed
        // 21.
        assertEquals("h2", txt((TextView) list.getChildAt(0)));
        list.getChildAt(1).performClick();
        assertEquals(RESULT_OK, shadowOf(ha).getResultCode());
        Intent data = shadowOf(ha).getResultIntent();
        shadowOf(main).receiveResult(started.intent, RESULT_OK, data);
        assertEquals("h1", txt(main.binding.ledText));
        int[] want = {21, 70, 1, 0xFF00FF00};
        assertArrayEquals(want, new int[]{main.speed, main.size, main.direction, main.textColor});

        // A History with direction -2 is ignored on receipt, so every field keeps its h1 values.
        History none = new History();
        none.setDirection(-2);
        data.putExtra("selectedHistory", none);
        shadowOf(main).receiveResult(started.intent, RESULT_OK, data);
        assertEquals("h1", main.text);
        assertArrayEquals(want, new int[]{main.speed, main.size, main.direction, main.textColor});

        // Stopping stores the current panel as history, so 3 + 1 = 4 entries with h1 last. A
        // second stop with an unchanged panel adds nothing, and saveHistory() with direction -2
        // stores nothing.
        c.pause().stop();
        assertEquals(4, SugarRecord.count(History.class));
        assertEquals("h1", SugarRecord.last(History.class).getText());
        c.restart().resume().pause().stop();
        assertEquals(4, SugarRecord.count(History.class));
        main.direction = -2;
        main.text = "skip";
        main.saveHistory();
        assertEquals(4, SugarRecord.count(History.class));
    }

    @Test
    public void historyListCapClearAndStorageRules() {
        SugarContext.init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 7; i++) hist("r" + i, 5).addNewHistory();
        HistoryDialogActivity ha = Robolectric.buildActivity(HistoryDialogActivity.class).setup().get();
        ListView list = ha.findViewById(R.id.historyList);
        View clear = ha.findViewById(R.id.btnClear);
        idle();
        int h = list.getChildAt(0).getHeight();
        assertTrue(h > 0);
        // With more entries than fit, the height is capped at 5.5 rows; for example, 100 px rows
        // give 550 px.
        assertEquals((int) (h * 5.5), list.getLayoutParams().height);
        assertEquals("r6", ((History) list.getAdapter().getItem(0)).getText());
        click(clear);
        // Clear asks first: negative keeps all 7, and positive deletes them all. The empty view
        // then shows, while the list and the clear button are gone.
        press(BUTTON_NEGATIVE);
        assertEquals(7, SugarRecord.count(History.class));
        click(clear);
        press(BUTTON_POSITIVE);
        assertEquals(0, SugarRecord.count(History.class));
        assertArrayEquals(new int[]{VISIBLE, GONE, GONE}, new int[]{
                vis(ha.findViewById(R.id.emptyView)), vis(list), vis(clear)});

        // The store keeps at most 30 entries: the 31st add drops the oldest, so c1 comes first.
        for (int i = 0; i < 31; i++) hist("c" + i, 5).addNewHistory();
        assertEquals(30, SugarRecord.count(History.class));
        assertEquals("c1", SugarRecord.first(History.class).getText());
        // equals compares field values, not the saved id, so a saved a equals an unsaved b until
        // blinkSpeed differs. Two entries with null text are never equal.
        History a = hist("x", 5), b = hist("x", 5);
        a.save();
        assertEquals(a, b);
        b.setBlinkSpeed(2);
        assertNotEquals(a, b);
        assertNotEquals(hist(null, 5), hist(null, 5));
    }
}
