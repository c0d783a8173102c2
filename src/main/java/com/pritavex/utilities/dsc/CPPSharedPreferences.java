package com.pritavex.utilities.dsc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the downloaded configuration in a shared preferences file of its own.
 */
class CPPSharedPreferences implements ConfigurationPersistenceProvider {
    private static final String PREFERENCESUFFIX = ":DSCConfiguration";
    private final SharedPreferences preferences;

    CPPSharedPreferences(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + PREFERENCESUFFIX, Context.MODE_PRIVATE);
    }

    @Override
    public String getLatestConfiguration(String key) {
        return preferences.getString(key, null);
    }

    @Override
    public void putLatestConfiguration(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    @Override
    public void clearAllConfigurationData() {
        preferences.edit().clear().commit();
    }
}
