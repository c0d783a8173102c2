package com.google.firebase;

import android.content.Context;

/** Stand-in for the Firebase app (not served): there is no Firebase project here, so it only records that it was set up. */
public class FirebaseApp {
    private static FirebaseApp instance;

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) instance = new FirebaseApp();
        return instance;
    }
}
