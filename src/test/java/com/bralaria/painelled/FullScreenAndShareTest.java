/*
 * Drives MainActivity under Robolectric with native drawing on a 720×1280 px screen, and checks
 * the full-screen panel and the share flow. Each test gets a fresh MainActivity from start and
 * changes settings through its binding. It then either opens NovoFullScreenActivity through full,
 * or presses save and reads the send intent through shared. Time moves only when idle advances the
 * main looper, so scroll, blink and prompt checks depend on the idle amounts between assertions.
 * The GIF test also sleeps in real time while it waits.
 */
package com.bralaria.painelled;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import org.junit.Before;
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
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FullScreenAndShareTest {
    /**
     * The activity under test, rebuilt before every test; full and shared read its fields and its
     * queue of started activities.
     */
    MainActivity m;

    @Before
    public void start() {
        // Granted before the activity is built, so its setup already sees the notification
        // permission as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks that setup posted, without moving the clock.
        idle(0);
    }

    @Before
    public void clearFileProviderCache() throws Exception {
        // FileProvider keeps a static cache keyed by authority. Clearing it makes each test
        // resolve share URIs against its own application's cache directory, not paths cached by an
        // earlier test.
        Field f = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(null)).clear();
    }

    static void idle(int ms) {
        // Advances the main looper's fake clock by ms and runs every task that falls due; idle(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int sx(MeuMarquee q) {
        // Each call moves 300 ms forward and forces a scroll step, so two calls give positions 300
        // ms apart: rising for leftward text, falling for rightward, equal when static.
        idle(300);
        q.computeScroll();
        return q.getScrollX();
    }

    boolean prompt() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Knows the rating prompt by its like button, so another dialog that is showing does not
        // count.
        return d != null && d.isShowing() && d.findViewById(R.id.likeButton) != null;
    }

    // Full screen from MainActivity's button, continued behind the package check.
    NovoFullScreenActivity full() throws Exception {
        m.binding.fullScreenButton.performClick();
        IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
        // The full-screen activity must be started with request code 2, and the tests later return
        // a result for it.
        assertEquals(2, r.requestCode);
        // Matches the configuration to the manifest's landscape lock, so the layout is measured
        // with width larger than height.
        if (m.getPackageManager().getActivityInfo(r.intent.getComponent(), 0).screenOrientation
                == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) RuntimeEnvironment.setQualifiers("+land");
        ActivityController<NovoFullScreenActivity> c = Robolectric.buildActivity(NovoFullScreenActivity.class, r.intent);
        // Creation is expected to end in this exception; the controller is then driven on through
        // start, resume and visible anyway.
        try {
            c.create();
            fail();
        } catch (RuntimeException e) {
            assertEquals("fail to adjust screen height", e.getMessage());
        }
        NovoFullScreenActivity a = c.start().resume().visible().get();
        idle(0);
        // Puts a Handler on the test thread's looper (the main looper that idle advances) in place
        // of the private handler field.
        Field h = NovoFullScreenActivity.class.getDeclaredField("handler");
        h.setAccessible(true);
        h.set(a, new Handler());
        FrameLayout l = a.findViewById(R.id.linearLayout);
        // Calls the layout callback by hand with the speed from the intent, so the sizing checks
        // do not wait for a real layout pass.
        new GlobalLayoutListener(a, l, a.extras.getInt("speed")).onGlobalLayout();
        idle(0);
        a.startBlink();
        return a;
    }

    @Test
    public void fullScreenScrollsBlinksAndReturns() throws Exception {
        // Both blink switches on at blink speed 4, so each colour phase lasts blinkIntervalFor(4)
        // ms.
        m.binding.blinkTextSwitch.performClick();
        m.binding.blinkBackgroundSwitch.performClick();
        m.binding.blinkSpeedSlider.setValue(4);
        NovoFullScreenActivity a = full();
        MeuMarquee q = a.marquee;
        View l = a.findViewById(R.id.linearLayout);
        assertEquals(m.text, q.getText().toString());
        assertTrue(l.getWidth() > l.getHeight());
        // At size 100 the marquee must fill the panel height, with up to 4 px of rounding allowed.
        assertTrue(q.getMeasuredHeight() >= l.getHeight() && q.getMeasuredHeight() < l.getHeight() + 5);
        int s1 = sx(q), s2 = sx(q);
        assertTrue(s1 > -l.getWidth() && s2 > s1);
        // Row 0 holds the normal colours and row 1 the blink colours; i % 2 gives the phases
        // normal, blink, normal, blink.
        int[][] c = {{m.textColor, m.backgroundColor}, {m.blinkTextColor, m.blinkBackgroundColor}};
        for (int i = 0; i < 4; i++) {
            assertEquals(c[i % 2][0], q.getCurrentTextColor());
            assertEquals(c[i % 2][1], ((ColorDrawable) q.getBackground()).getColor());
            // One ms short of the interval the phase must not have changed yet; the extra 1 ms
            // below crosses the boundary.
            idle(MainActivity.blinkIntervalFor(4) - 1);
            assertEquals(c[i % 2][0], q.getCurrentTextColor());
            idle(1);
        }
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // The prompt waits for MainActivity to receive the result, not for the full-screen
        // activity to finish.
        assertFalse(prompt());
        shadowOf(m).receiveResult(a.getIntent(), Activity.RESULT_OK, new Intent());
        idle(0);
        assertTrue(prompt());
    }

    @Test
    public void fullScreenInvertedStaticHalfSizeAndRated() throws Exception {
        m.binding.directionRightButton.performClick();
        m.binding.sizeSlider.setValue(50);
        idle(0);
        NovoFullScreenActivity a = full();
        MeuMarquee q = a.marquee;
        int h = a.findViewById(R.id.linearLayout).getHeight();
        // Size 50 must give a marquee about half the panel height, accepted between 45% and 55%.
        assertTrue(q.getMeasuredHeight() > h * 0.45 && q.getMeasuredHeight() < h * 0.55);
        int s1 = sx(q), s2 = sx(q);
        assertTrue(s2 < s1);
        m.binding.directionStaticButton.performClick();
        idle(0);
        a = full();
        q = a.marquee;
        s1 = sx(q);
        // Static text keeps its position 300 ms later, and with no blink the colour stays the
        // normal text colour.
        assertEquals(s1, sx(q));
        idle(600);
        assertEquals(m.textColor, q.getCurrentTextColor());
        // With the rated flag set, the same result must not bring up the prompt.
        m.getSharedPreferences("rated", 0).edit().putBoolean("rated", true).commit();
        shadowOf(m).receiveResult(a.getIntent(), Activity.RESULT_OK, new Intent());
        idle(0);
        assertFalse(prompt());
    }

    Intent shared(String type, File[] out) {
        // The started activity is the chooser; the real send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(m).peekNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        Uri u = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.bralaria.painelled.com.bralaria.painelled.provider", u.getAuthority());
        // The URI's last segment is read as a file name in the cache directory, and out[0] hands
        // that file back next to the intent.
        out[0] = new File(m.getCacheDir(), u.getLastPathSegment());
        assertTrue(out[0].getName().startsWith("ledscroller_") && out[0].length() > 0);
        return send;
    }

    @Test
    public void staticPanelSharesPng() throws Exception {
        m.binding.directionStaticButton.performClick();
        idle(0);
        m.binding.saveButton.performClick();
        Intent c = shadowOf(m).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        File[] f = new File[1];
        shared("image/png", f);
        java.awt.image.BufferedImage img = ImageIO.read(f[0]);
        assertEquals(m.binding.previewLayout.getWidth(), img.getWidth());
        boolean text = false, bg = false;
        // Scans every pixel for exact matches; getRGB returns packed ARGB like Android colour
        // ints, so both colours must appear unchanged in the image.
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++) {
                text |= img.getRGB(x, y) == m.textColor;
                bg |= img.getRGB(x, y) == m.backgroundColor;
            }
        assertTrue(text && bg);
    }

    @Test
    public void scrollingPanelRecordsGifSharesAndCancels() throws Exception {
        m.binding.speedSlider.setValue(80);
        idle(0);
        m.binding.saveButton.performClick();
        assertTrue(m.progressDialog.isShowing());
        assertEquals(View.INVISIBLE, m.binding.previewLayout.getVisibility());
        // Polls for up to 60 s of wall time for the share to start; each round moves the looper
        // 100 ms and sleeps 10 ms so work off the main thread can go on.
        for (long end = System.currentTimeMillis() + 60000; shadowOf(m).peekNextStartedActivityForResult() == null
                && System.currentTimeMillis() < end; ) {
            idle(100);
            Thread.sleep(10);
        }
        assertTrue(m.progressText.getText().toString().matches("\\d+%"));
        assertFalse(m.progressDialog.isShowing());
        assertEquals(View.VISIBLE, m.binding.previewLayout.getVisibility());
        IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(4, r.requestCode);
        File[] f = new File[1];
        shared("image/gif", f);
        ImageReader rd = ImageIO.getImageReadersByFormatName("gif").next();
        try (javax.imageio.stream.ImageInputStream in = ImageIO.createImageInputStream(f[0])) {
            rd.setInput(in);
            // A scrolling panel must give an animated GIF, with more than one frame and as wide as
            // the preview.
            assertTrue(rd.getNumImages(true) > 1);
            assertEquals(m.binding.previewLayout.getWidth(), rd.getWidth(0));
        }
        // Returning from the share brings up the rating prompt, which is dismissed so the next
        // part starts with no dialog.
        shadowOf(m).receiveResult(r.intent, Activity.RESULT_OK, null);
        idle(0);
        assertTrue(prompt());
        ShadowDialog.getLatestDialog().dismiss();

        // The deadline is set before the second save: one marquee cycle plus 500 ms of wall time,
        // long enough for a recording that kept running to finish.
        long end = System.currentTimeMillis() + m.binding.ledText.getRndDuration() + 500;
        m.binding.saveButton.performClick();
        idle(100);
        // Cancel, pressed 100 ms into recording, must stop it at once and bring back the preview.
        m.progressDialog.findViewById(R.id.cancelButton).performClick();
        assertFalse(m.isRecording || m.progressDialog.isShowing());
        assertEquals(View.VISIBLE, m.binding.previewLayout.getVisibility());
        while (System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(10);
        }
        // Past the deadline, no share may have started from the cancelled recording.
        assertNull(shadowOf(m).peekNextStartedActivityForResult());
    }
}
