/*
 * Robolectric tests of MainActivity's drawer menu, back handling, rating dialogs, banner ad and
 * notification permission request. The helpers share the static activity a: start() builds a fresh
 * activity and stores it, idle() settles that activity's drawer, nav() fires a drawer item and
 * returns the next started intent, prompt() opens the rate dialog, and click() taps a dialog
 * button and returns the newest dialog. start() must therefore run before idle() is called in each
 * test. rated() reads the flag that the rating flow persists.
 */
package com.bralaria.painelled;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerAndRatingTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /**
     * Static so that the static idle() can reach it. Each start() overwrites it, so idle() always
     * acts on the most recently built activity.
     */
    private static MainActivity a;

    // Robolectric draws no frames, so the drawer's slide is settled as a frame would settle it.
    private static void idle() {
        // Runs one second of pending main-looper work. computeScroll then lets the drawer advance
        // its slide, and a final idle runs whatever that step posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.binding.drawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        while (shadowOf(a).getNextStartedActivity() != null) ; // the permission request
        return a;
    }

    private static Intent nav(MainActivity a, int id) {
        a.binding.navigationView.getMenu().performIdentifierAction(id, 0);
        idle();
        // Returns null when the item starts no activity, which prompt() relies on for the rate
        // item.
        return shadowOf(a).getNextStartedActivity();
    }

    private static Dialog prompt(MainActivity a) {
        // The rate item must open a dialog instead of starting an activity, and the likeButton
        // marks that dialog as the rate prompt.
        assertNull(nav(a, R.id.nav_rate));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(R.id.likeButton));
        return d;
    }

    private static Dialog click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
        assertFalse(d.isShowing());
        // After asserting that the tapped dialog closed, this returns the newest dialog. That is
        // the follow-up dialog if the button opened one, otherwise the same closed dialog.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads key "rated" from preferences file "rated" in mode 0 (private). The default of false
     * means an absent key counts as not rated.
     */
    private static boolean rated() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("rated", 0).getBoolean("rated", false);
    }

    @Test
    public void drawerMenuButtonItemsAndBack() {
        MainActivity a = start();
        assertFalse(a.binding.drawerLayout.isOpen());
        a.binding.menuButton.performClick();
        idle();
        assertTrue(a.binding.drawerLayout.isOpen());
        // Choosing a drawer item also closes the drawer.
        prompt(a);
        assertFalse(a.binding.drawerLayout.isOpen());

        Intent i = nav(a, R.id.nav_apps);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Apps", i.getDataString());
        i = nav(a, R.id.nav_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://privacy.example/privacy_led.html", i.getDataString());
        i = nav(a, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        assertEquals("Share app via", i.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(STORE + "com.example.ledpanel", send.getStringExtra(Intent.EXTRA_TEXT));

        a.binding.menuButton.performClick();
        idle();
        assertTrue(a.binding.drawerLayout.isOpen());
        // The first back closes the open drawer without finishing; only the second back finishes
        // the activity.
        a.onBackPressed();
        idle();
        assertFalse(a.binding.drawerLayout.isOpen());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void likeThanksAndDislikeRatesInStore() {
        MainActivity a = start();
        assertFalse(rated());
        // Liking shows a thanks dialog with a close button but no rate button, and it already sets
        // the rated flag.
        Dialog like = click(prompt(a), R.id.likeButton);
        assertTrue(like.isShowing());
        assertNotNull(like.findViewById(R.id.closeButton));
        assertNull(like.findViewById(R.id.rateButton));
        assertTrue(rated());
        click(like, R.id.closeButton);

        Dialog dislike = click(prompt(a), R.id.dislikeButton);
        assertTrue(dislike.isShowing());
        assertNotNull(dislike.findViewById(R.id.rateButton));
        // No store handler is registered here, and the rate button still starts the market: scheme
        // intent.
        click(dislike, R.id.rateButton);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), i.getDataString());
    }

    @Test
    public void dislikeMarksRatedAndFallsBackToWebListing() {
        MainActivity a = start();
        Application app = RuntimeEnvironment.getApplication();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + a.getPackageName()));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = "com.browser";
        ri.activityInfo.name = "com.browser.Main";
        // A handler is registered only for the web listing URL, and activity checking is switched
        // on. The market intent then cannot resolve, and the activity starts the web listing
        // instead. The final assertNull shows that exactly one intent was recorded.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, ri);
        shadowOf(app).checkActivities(true);

        Dialog dislike = click(prompt(a), R.id.dislikeButton);
        assertTrue(rated());
        click(dislike, R.id.rateButton);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(web.getDataString(), i.getDataString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void bannerAdLoadedOnMainScreen() {
        MainActivity a = start();
        AdView ad = a.findViewById(R.id.adView);
        // Passes only if the banner holds exactly one child, a TextView reading "Ad". isShown also
        // requires the ad view and all its ancestors to be visible.
        assertEquals(1, ad.getChildCount());
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
        assertTrue(ad.getChildAt(0).isShown());
    }

    @Test
    public void notificationPermissionRequestedOnlyWhenNotGranted() {
        // The first launch asks for POST_NOTIFICATIONS alone. After the permission is granted, a
        // fresh activity records no request at all.
        ShadowActivity.PermissionsRequest r = shadowOf(start()).getLastRequestedPermission();
        assertNotNull(r);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, r.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }
}
