package com.welrovik.basecomponents.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences, opened once by initPrefs and read and written by key. */
public class PrefsUtils {
    private static SharedPreferences prefs;

    public static void initPrefs(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + ".prefs", Context.MODE_PRIVATE);
    }

    public static boolean prefsContains(String key) {
        return prefs.contains(key);
    }

    public static long prefsGetLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public static void prefsPutLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static boolean prefsGetBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static void prefsPutBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static String prefsGetString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static void prefsPutString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
