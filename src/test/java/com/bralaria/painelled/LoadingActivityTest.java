/*
 * Tests LoadingActivity's start-up paths and NewAppActivity. Network state is switched by
 * replacing ConnectivityManager's active network, and private steps such as loadAd and
 * inscreverTopico are called by reflection. opened counts and consumes MainActivity starts, so
 * each check sees only the starts made since the last count. Most tests first run refused, which
 * brings an online start to its expected exception and leaves the activity in place for the ad and
 * timeout checks.
 */
package com.bralaria.painelled;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.attrs.UpdateChecker;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    /**
     * Both fields are set once when the test object is built; online keeps the default network so
     * net(true) can restore it after net(false) cleared it.
     */
    private final ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    private final NetworkInfo online = cm.getActiveNetworkInfo();
    private ActivityController<LoadingActivity> c;
    private LoadingActivity a;

    private void net(boolean on) { shadowOf(cm).setActiveNetworkInfo(on ? online : null); }
    /**
     * Runs the tasks already due without moving the clock; idleMs moves the clock and runs what
     * falls due.
     */
    private static void idle() { shadowOf(getMainLooper()).idle(); }
    private static void idleMs(long ms) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    private void call(String name) throws Exception {
        Method m = LoadingActivity.class.getDeclaredMethod(name);
        m.setAccessible(true);
        m.invoke(a);
    }

    private int opened() {
        int n = 0;
        // Drains the queue of started activities and fails if anything other than MainActivity was
        // started.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; n++)
            assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        return n;
    }

    // Online start: the update check delivers, consent passes, the package check refuses.
    private void refused() throws Exception {
        c = Robolectric.buildActivity(LoadingActivity.class);
        // The activity is fetched before setup so the catch can still inspect it when setup
        // throws.
        a = c.get();
        // Up to 600 rounds of 50 ms, about 30 s of wall time, for answers to arrive; round 0 runs
        // setup and later rounds run the tasks those answers posted.
        for (int i = 0; i < 600; i++) {
            try {
                if (i == 0) c.setup(); else idle();
            } catch (RuntimeException e) {
                assertEquals("fail to adjust screen height", e.getMessage());
                assertNull(shadowOf(a).getNextStartedActivity());
                idle();
                return;
            }
            Thread.sleep(50);
        }
        fail("package check not reached");
    }

    // The ad service never answers the pending load.
    private static void dropAdAnswer() {
        // mMessages is the head of the main queue; the assertion makes sure the next pending task
        // is the ad library's interstitial callback before it is removed.
        Message m = ReflectionHelpers.getField(getMainLooper().getQueue(), "mMessages");
        assertTrue(m.getCallback().getClass().getName().startsWith("com.google.android.gms.ads.interstitial."));
        m.getTarget().removeCallbacks(m.getCallback());
    }

    @Test
    public void j1OfflineStartOpensMainOnce() {
        net(false);
        a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        idleMs(20000);
        assertEquals(1, opened());
    }

    @Test
    public void j2OnlineCheckDeliversNullAndIsRefused() throws Exception {
        String[] got = {"none"};
        // The checker is built directly with a callback that writes into the array; "none" marks
        // that no answer has come yet, so a null answer can be told apart from no call.
        new UpdateChecker(r -> got[0] = r, RuntimeEnvironment.getApplication());
        for (int i = 0; i < 600 && "none".equals(got[0]); i++) { Thread.sleep(50); idle(); }
        assertNull(got[0]);
        refused();
        // A non-null result opens NewAppActivity with the URL and never opens MainActivity.
        a.onResult("https://new.example/app");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(NewAppActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://new.example/app", i.getStringExtra("url"));
        assertEquals(0, opened());
    }

    @Test
    public void j3TopicIsIso3CountryLedOrSkipped() throws Exception {
        refused();
        Locale def = Locale.getDefault();
        try {
            // For BR the log shows a subscription to BRA-led; the second locale's country adds no
            // log entry, so only one entry is expected.
            Locale.setDefault(new Locale("pt", "BR"));
            call("inscreverTopico");
            Locale.setDefault(new Locale("en", "XY"));
            call("inscreverTopico");
        } finally {
            Locale.setDefault(def);
        }
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseMessaging").size());
        assertEquals("subscribeToTopic BRA-led", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);
    }

    @Test
    public void j3AdShownDismissOpensMainOnce() throws Exception {
        refused();
        call("loadAd");
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(0, opened());
        // The close button is the second child of the first content child; the text check guards
        // this path.
        Button close = (Button) ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals("Close", close.getText().toString());
        close.performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals(1, opened());
        // Once the main screen is open, later loads, offline or online, show no further dialog and
        // open nothing.
        idleMs(15000);
        net(false);
        call("loadAd");
        idle();
        net(true);
        call("loadAd");
        idle();
        assertEquals(0, opened());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void j3LoadFailureRetriesOnceThenOpens() throws Exception {
        refused();
        net(false);
        call("loadAd");
        // The first task is the failed load; nothing opens until the retry has also run.
        shadowOf(getMainLooper()).runOneTask();
        assertEquals(0, opened());
        idle();
        assertEquals(1, opened());
        // The 15 s timeout must not open the main screen a second time.
        idleMs(15000);
        assertEquals(0, opened());
    }

    @Test
    public void j3ShowFailureSharesRetryBudget() throws Exception {
        refused();
        net(false);
        call("loadAd");
        net(true);
        // Runs the failed load and then its retry, which now runs with the network back.
        shadowOf(getMainLooper()).runOneTask();
        shadowOf(getMainLooper()).runOneTask();
        assertEquals(0, opened());
        // The test expects no dialog and a single main start here, so the show failure gets no
        // retry of its own.
        a.finish();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, opened());
        idleMs(15000);
        assertEquals(0, opened());
    }

    @Test
    public void j3TimeoutOpensMainAfter15s() throws Exception {
        refused();
        call("loadAd");
        dropAdAnswer();
        // With the ad answer dropped only the timeout is left: nothing at 14999 ms, and main opens
        // at exactly 15000 ms.
        idleMs(14999);
        assertEquals(0, opened());
        idleMs(1);
        assertEquals(1, opened());
    }

    @Test
    public void j3NothingOpensWhileStoppedButMainOpensOnReturn() throws Exception {
        refused();
        // While stopped, the timeout passes without opening anything, and the open happens on
        // restart.
        c.pause().stop();
        call("loadAd");
        dropAdAnswer();
        idleMs(15000);
        assertEquals(0, opened());
        c.restart();
        assertEquals(1, opened());
        c.stop();
        // appOpened is reset by hand so that a later load may open the main screen again.
        a.appOpened = false;
        call("loadAd");
        idle();
        // An ad that loads while stopped is not shown, and the open again waits for restart.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, opened());
        c.restart();
        assertEquals(1, opened());
        c.stop();
        a.appOpened = false;
        net(false);
        call("loadAd");
        idle();
        assertEquals(0, opened());
    }

    @Test
    public void j4NewAppShowsNoticeAndButtonOpensUrl() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NewAppActivity.class).putExtra("url", "https://new.example/app");
        NewAppActivity n = Robolectric.buildActivity(NewAppActivity.class, in).setup().get();
        assertEquals(n.getString(R.string.new_app_notice), ((TextView) n.findViewById(R.id.newAppText)).getText().toString());
        // The button must open the passed URL with ACTION_VIEW.
        n.findViewById(R.id.newAppButton).performClick();
        Intent v = shadowOf(n).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, v.getAction());
        assertEquals(Uri.parse("https://new.example/app"), v.getData());
    }
}
