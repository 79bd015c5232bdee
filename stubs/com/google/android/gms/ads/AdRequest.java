package com.google.android.gms.ads;

// Stand-in for the ad service's banner request: carries no options; the app only builds an empty one.
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
