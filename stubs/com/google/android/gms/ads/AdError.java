package com.google.android.gms.ads;

// Stand-in for the ad service's error, with its message.
public class AdError {

    private final String message;

    public AdError(int code, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
