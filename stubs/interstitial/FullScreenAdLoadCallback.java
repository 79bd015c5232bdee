package interstitial;

import ads.AdLoadFailure;

// Stand-in for the ad service's interstitial load callback.
public abstract class FullScreenAdLoadCallback {

    public abstract void onLoadFailed(AdLoadFailure loadAdError);

    public abstract void onLoaded(FullScreenAd ad);
}
