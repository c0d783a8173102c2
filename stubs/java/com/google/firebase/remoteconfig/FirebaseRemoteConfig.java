package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (not served): no console can be reached, so it answers with the
 * defaults it was given.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, Object> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setDefaults(Map<String, Object> values) {
        defaults.putAll(values);
    }

    public FirebaseRemoteConfigValue get(String key) {
        return new FirebaseRemoteConfigValue(defaults.get(key));
    }

    public boolean getBoolean(String key) {
        return get(key).asBoolean();
    }

    public long getLong(String key) {
        return get(key).asLong();
    }
}
