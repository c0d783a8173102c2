package com.crashlytics.android.answers;

import android.util.Log;

/** Stand-in for Answers analytics (not served): events go to the log. */
public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", event.toString());
    }
}
