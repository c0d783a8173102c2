package com.google.firebase.analytics;

import android.content.Context;

/** Stand-in for Firebase Analytics (not served): an analytics service that sends nothing from here. */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }
}
