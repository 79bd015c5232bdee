package com.google.firebase.messaging;

import android.util.Log;

// Stand-in for Firebase Cloud Messaging: push needs Google's servers, so a topic subscription is
// only logged.
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        Log.i("FirebaseMessaging", "subscribeToTopic " + topic);
    }
}
