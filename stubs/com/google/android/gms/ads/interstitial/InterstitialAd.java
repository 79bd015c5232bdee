/*
 * load ignores the ad unit ID and the request and succeeds whenever a network is connected,
 * fetching no ad, unlike the real service, which asks its servers for one.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

// Stand-in for the ad service's interstitial: loads only when a network is connected and shows a
// plain full-screen placeholder dialog. Callbacks arrive later on the main looper, as from the
// real service.
public class InterstitialAd {

    private FullScreenContentCallback contentCallback;
    private boolean shown;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback callback) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        final boolean online = info != null && info.isConnected();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) {
                callback.onAdLoaded(new InterstitialAd());
            } else {
                callback.onAdFailedToLoad(new LoadAdError(2, "Network error"));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback contentCallback) {
        this.contentCallback = contentCallback;
    }

    public void show(final Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shown) {
                showFailed(new AdError(1, "The ad has already been shown"));
                return;
            }
            if (activity.isFinishing() || activity.isDestroyed()) {
                showFailed(new AdError(3, "The activity is finishing or destroyed"));
                return;
            }
            shown = true;
            showPlaceholder(activity);
            if (contentCallback != null) {
                contentCallback.onAdShowedFullScreenContent();
            }
        });
    }

    private void showFailed(AdError failure) {
        if (contentCallback != null) {
            contentCallback.onAdFailedToShowFullScreenContent(failure);
        }
    }

    /**
     * A local dialog with a Close button takes the place of the ad content that the real service
     * would display.
     */
    private void showPlaceholder(Activity activity) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextColor(Color.BLACK);
        label.setTextSize(32);
        label.setGravity(Gravity.CENTER);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(label);
        root.addView(close);
        dialog.setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnDismissListener(d -> {
            if (contentCallback != null) {
                contentCallback.onAdDismissedFullScreenContent();
            }
        });
        dialog.show();
    }
}
