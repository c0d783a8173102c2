/*
 * Stores and reads string settings in one private SharedPreferences file per app, named from the
 * package name plus a fixed suffix, and reports whether the running Android API level meets a
 * fixed minimum. The public key constants name entries in that file. Other classes, such as the
 * quota tracker, read and write those entries through the get, set and remove helpers, each of
 * which resolves the file name first.
 */
package com.pritavex.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

/**
 * contains static configuration data that either gets set at runtime 
 *  ie. depKey or is being used to replace values that previously were in Java or
 *  XML files. 
 * 
 */
public class TUConfiguration {
	private static final String          TAG = "TUConfiguration";
	public static final String           sharedPreferenceSignatureKey = "LastSuccessfulDSCSignature";
	public static final String           sharedPreferenceDeploymentKey = "DeploymentKey";
	public static final String           sharedPreferenceHasErrorInLogs = "GetHasErrorInLogs";
	public static final String           sharedPreferenceDeploymentKeyExpired = "GetDKExpired";
	public static final String           sharedPreferenceGetDKFromKeyRetryAttempts = "GetDKFromKeyRetryAttempts";
	public static final String           sharedPreferenceMonthlyCellQuotaStartTimeKey = "MonthlyCellQuotaStartTime";
	public static final String           sharedPreferenceCurrentMonthlyCellUsageKey = "CurrentMonthlyCellUsage";
	public static final String           sharedPreferenceGetDKExpirationTime = "GetDKExpirationTime";
	public static final String           sharedPreferenceDKValidationRetryAttempts = "DKRetryAttempts";
	public static final String           sharedPreferenceDeviceIDCreationDate = "DeviceCreationDate";
	public static final String           sharedPreferenceDeviceID = "DeviceID";
    public static final String           sharedPreferencesDeviceIDRefreshFreq = "DeviceIDRefreshFreq";
    protected static final String         sharedPreferenceKey = ":Configuration";
    /**
     * Evaluates to 1440, returned unchanged by the getter below.
     */
    private static final long            defaultDeviceIDRefreshFrequency = 60*24;
    
    // This API Level = 4.2 (JellyBean)
    private static final int             minimumAPIVersionSupported = 17;
    
    public static long getDefaultDeviceIDRefreshFrequency(){
    	return defaultDeviceIDRefreshFrequency;
    }
	/**
	 * Builds the file name from the package name, e.g. package "a.b" gives "a.b:Configuration". A
	 * null context yields the empty string.
	 */
	public static String getConfigurationPreferenceFileName(Context cont) {
		String packageNamePreference = "";
		
		if (cont != null) {
			packageNamePreference = new StringBuilder().append(cont.getPackageName())
					.append(sharedPreferenceKey).toString();
		}
		
		return packageNamePreference;
	}

	/**
	 * Returns null both when the context is null and when the key is absent, so callers cannot
	 * tell the two cases apart. Mode 0 is the private mode.
	 */
	public static String getValueFromPreferenceKey(Context cont, String key) {
		String value = null;
		if (cont != null) {
			String packageNamePreference = getConfigurationPreferenceFileName(cont);

			final SharedPreferences settings = cont.getSharedPreferences(
					packageNamePreference, 0);

			value = settings.getString(key, null);
		}
		return value;
	}

	/**
	 * Unlike the getter, this needs a non-null context. commit() writes synchronously and returns
	 * false on failure; that failure is only logged, so the caller sees no error.
	 */
	public static void setValueFromPreferenceKey(Context cont, String key,
			String value) {
		String packageNamePreference = getConfigurationPreferenceFileName(cont);
		final SharedPreferences settings = cont.getSharedPreferences(
				packageNamePreference, 0);

		SharedPreferences.Editor preferencesEditor = settings.edit();
		preferencesEditor.putString(key, value);

		if (!preferencesEditor.commit()) {
			Log.w(TAG, "Could not commit preference: " + key);
		}

	}

	public static String getDeploymentKey(Context cont) {
		return TUConfiguration.getValueFromPreferenceKey(cont, 
				TUConfiguration.sharedPreferenceDeploymentKey);
	}


	/**
	 * When the key is absent, no editor is opened and nothing is committed, so removing twice is
	 * harmless.
	 */
	public static void removeValueFromPreferenceKey(Context cont, String key) {
		String packageNamePreference = getConfigurationPreferenceFileName(cont);
		final SharedPreferences settings = cont.getSharedPreferences(
				packageNamePreference, 0);

		if (settings.contains(key)) {
			SharedPreferences.Editor preferencesEditor = settings.edit();
			preferencesEditor.remove(key);
			if (!preferencesEditor.commit()) {
				Log.w(TAG, "Could not remove preference: " + key);
			}
		}
	}

	public static int getMinimumSupportedAPIVersion() {
		return minimumAPIVersionSupported;
	}

	/**
	 * True when SDK_INT is at least 17; for example, 16 gives false and 17 gives true.
	 */
	public static boolean checkAPIVersionCompatibility() {
		int currentapiVersion = Build.VERSION.SDK_INT;

		if (currentapiVersion >= getMinimumSupportedAPIVersion()) {
			return true;
		} else {
			return false;
		}
	}
}
