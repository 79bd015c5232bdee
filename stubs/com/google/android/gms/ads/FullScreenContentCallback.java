package com.google.android.gms.ads;

// Stand-in for the ad service's full-screen content callback: what happens to a shown ad.
public interface FullScreenContentCallback {

    void onAdDismissedFullScreenContent();

    void onAdFailedToShowFullScreenContent(AdError adError);

    void onAdShowedFullScreenContent();
}
