package com.google.android.gms.ads;

// Stand-in for the ad service's load error (reported to InterstitialAdLoadCallback.onAdFailedToLoad).
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
