package com.google.firebase.remoteconfig;

/** Stand-in for a Remote Config value (not served): a default read as a boolean or a long. */
public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(Object value) {
        this.value = value == null ? "" : String.valueOf(value);
    }

    public boolean asBoolean() {
        return Boolean.parseBoolean(value);
    }

    public long asLong() {
        return value.isEmpty() ? 0L : Long.parseLong(value);
    }
}
