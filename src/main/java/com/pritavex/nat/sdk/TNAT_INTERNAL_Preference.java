package com.pritavex.nat.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;

// @hide
public class TNAT_INTERNAL_Preference {

    /**
     * Tag for the warnings logged when a commit fails and for the errors logged through
     * TNAT_SDK_Logger.
     */
    static String TAG = "TNAT_INTERNAL_Preference";


    // @hide
    private static final String PREFERENCE_FILE = "com.Tutela.NAT.SDK";

    // @hide
    private static final String LAST_EXPORT_TIME_PREFERENCE = "Last_Export_Time";
    /**
     * The key strings below are what is written to storage. Renaming one orphans any value already
     * saved under the old name, and reads then fall back to their defaults.
     */
    private static final String PENDING_EXPORT = "Pending_Export";
    private static final String EXPORT_IN_PROGRESS = "EXPORT_IN_PROGRESS";
    private static final String SDK_VERSION_PREFERENCE = "sdk_vrs";

    //local values for the killSwitch error counting
    private static final String errorCount = "tut_Error_Count_In_Period";
    /**
     * These kill-switch keys follow the same rule: changing a string loses the persisted error
     * count, period start or flag.
     */
    private static final String errorPeriodStartTime = "tut_Error_Period_StartTime";
    private static final String killSwitchFlag = "tut_Kill_Switch_Activated";

    private static final String locationServerResponseTestCounter = "locationServerResponseTestCounter";
    private static final String locationThroughputTestCounter = "locationThroughputTestCounter";
    private static final String passiveTestCounter = "passiveTestCounter";
    private static final String responseTestCounter = "responseTestCounter";
    private static final String throughputTestCounter = "throughputTestCounter";
    private static final String DEVICE_ID_PREFERENCE = "DEVICE_ID_PREFERENCE";

    //----------------------------------------------------------------------------------------------
    //The below variables get the preference names, which can be set and read from.
    //Additionally these act as getters/setters that directly access the preference file.

    protected static String getSDKVersionPreferenceString(){
        return SDK_VERSION_PREFERENCE;
    }

    protected static String getSDKVersionPreference(Context applicationContext){
        // Returns "0.0.0" when no version has been stored, when the context is null, or when the
        // read throws.
        return getNATStringPreference(applicationContext,getSDKVersionPreferenceString(),"0.0.0");
    }

    protected static void setSDKVersionPreference(Context applicationContext, String SDKVersion){
        setNATStringPreference(applicationContext,getSDKVersionPreferenceString(), SDKVersion);
    }

    /**
     *
     * @return the name where the time of the last passive test is stored
     */
    public static String getPassiveTestCounterPreference() {
        return passiveTestCounter;
    }

    /**
     *
     * @return the name where the time of the last response test is stored
     */
    public static String getResponseTestCounterPreference() {
        return responseTestCounter;
    }

    /**
     *
     * @return the name where the time of the last throughput test is stored
     */
    public static String getThroughputTestCounterPreference() {
        return throughputTestCounter;
    }


    /**
     * <p>This function will read the time stored as the last time a passive test was run.</p>
     *
     * @param applicationContext the context the SDK is in
     * @return long
     * The time of the last passive test.
     */
    protected static long getLastPassiveTestCounter(Context applicationContext) {
        // Returns 0 when the key was never written, when the context is null, or when the read
        // fails. Callers cannot tell these cases from a stored 0.
        return getNATLongPreference(applicationContext, getPassiveTestCounterPreference());
    }

    /**
     * <p>This function will set the time of the last passive test run.</p>
     *
     * @param applicationContext the context the SDK is in.
     * @param timeInSeconds    the time of the last passive test.
     * @return true if successful
     * @return false if unsuccessful
     */
    protected static boolean setLastPassiveTestTime(Context applicationContext, long timeInSeconds) {
        // Stored with putLong. Reading this key back through the int or string getters throws
        // inside SharedPreferences, and those getters catch it and return their default.
        return setNATLongPreference(applicationContext, getPassiveTestCounterPreference(), timeInSeconds);
    }


    /**
     *<p>This function will read the time stored as the last time a response test was run.</p>
     *
     * @param applicationContext the context the SDK is in
     * @return long
     * The time of the last response test.
     */
    protected static long getLastResponseTestCounter(Context applicationContext) {
        return getNATLongPreference(applicationContext,getResponseTestCounterPreference());
    }

    /**
     *<p>This function will set the time of the last response test run.</p>
     *
     * @param applicationContext the context the SDK is in.
     * @param timeInSeconds    the time to be stored.
     * @return true if successful
     * @return false if unsuccessful
     */
    protected static boolean setLastResponseTestTime(Context applicationContext, long timeInSeconds) {
        return setNATLongPreference(applicationContext, getResponseTestCounterPreference(), timeInSeconds);
    }

    /**
     *<p>This function will read the time stored as the last time a throughput test was run.</p>
     *
     * @param applicationContext the context the SDK is in
     * @return long
     * The time of the last throughput test.
     */
    protected static long getLastThroughputTestCounter(Context applicationContext) {
        return getNATLongPreference(applicationContext,getThroughputTestCounterPreference());
    }

    /**
     *<p>This function will set the time of the last throughput test run.</p>
     *
     * @param applicationContext the context the SDK is in.
     * @param timeInSeconds    the time to be stored.
     * @return true if successful
     * @return false if unsuccessful
     */
    protected static boolean setLastThroughputTestTime(Context applicationContext, long timeInSeconds) {
        return setNATLongPreference(applicationContext, getThroughputTestCounterPreference(), timeInSeconds);
    }

    /**
     *<p>This function gets the String name used to get the time that the last export was initiated.</p>
     *
     * @return String
     * The name used to read/write the time for the last export
     */
    protected static String getLastExportTimePreferenceString() {
        return LAST_EXPORT_TIME_PREFERENCE;
    }

    /**
     *<p>This function will read the time stored as the last export time.</p>
     *
     * @param applicationContext the context the SDK is in
     * @return long
     * The time of the last export.
     */
    protected static long getLastExportTimePreference(Context applicationContext) {
        return getNATLongPreference(applicationContext, getLastExportTimePreferenceString());
    }

    /**
     *<p>This function will set the time the last export was started.</p>
     *
     * @param applicationContext the context the SDK is in.
     * @param currentTimeInMillis    the time the export occured.
     * @return true if successful
     * @return false if unsuccessful
     */
    protected static boolean setLastExportPreference(Context applicationContext, long currentTimeInMillis) {
        // This value is stored as given. Its unit is whatever the caller passes, and the parameter
        // name implies milliseconds.
        return setNATLongPreference(applicationContext, getLastExportTimePreferenceString(), currentTimeInMillis);
    }

    /**
     * <p>This function gets the String name used to get the pending flag.</p>
     *
     * @return String
     * The name used to read/write the boolean flag.
     */
    public static String getPendingExportPreferenceString() {
        return PENDING_EXPORT;
    }

    /**
     *<p>This function will read the boolean stored as the pending flag.</p>
     *
     *
     * @param applicationContext the context the SDK is in
     * @return boolean
     * True if the flag was set.
     * <p>False otherwise.</p>
     */
    protected static boolean getPendingExportFlagPreference(Context applicationContext) {
        return getNATBooleanPreference(applicationContext, getPendingExportPreferenceString());
    }

    /**
     *<p>This function will set the pending flag to tell the SDK to execute export.</p>
     *
     *
     * @param applicationContext the context the SDK is in
     * @param pendingExport the flag being set
     * @return true if successful
     * @return false if unsuccessful
     */
    protected static boolean setPendingExportFlagPreference(Context applicationContext,
                                                            boolean pendingExport) {
        return setNATBooleanPreference(applicationContext, getPendingExportPreferenceString(), pendingExport);
    }


    /**
     * <p>This function gets the String name used to get the export in progress flag.</p>
     *
     * @return String
     * The name used to read/write the boolean flag.
     */
    public static String getExportInProgressPreferenceString() {
        return EXPORT_IN_PROGRESS;
    }


    /**
     *<p>This function will read the export in progress flag.</p>
     *
     * @param applicationContext the context the SDK is in
     * @return boolean
     * True if the flag was set.
     * <p>False otherwise.</p>
     */
    protected static boolean getExportInProgressPreference(Context applicationContext) {
        return getNATBooleanPreference(applicationContext, getExportInProgressPreferenceString());
    }

    /**
     *<p>This function will set the export in progress flag to prevent multiple exports from running at the same time.</p>
     *
     * @param applicationContext the context the SDK is in
     * @param exportInProgress the flag being set
     * @return true if successful
     * @return false if unsuccessful
     */
    protected static boolean setExportInProgressPreference(Context applicationContext,
                                                           boolean exportInProgress) {
        return setNATBooleanPreference(applicationContext, getExportInProgressPreferenceString(), exportInProgress);
    }

    //----------------------------------------------------------------------------------------------
    // The above variables get the preference names, which can be set and read from.
    // Additionally these act as getters/setters that directly access the preference file.

    /**
     * <p>This function will provide the file name where all the settings are stored within the app.</p>
     *
     * @return String The preference file name that all settings are stored under
     */
    protected static String getNATSDKPreferenceFile() {
        return PREFERENCE_FILE;
    }

    /**
     * <p>This function will set the supplied key value to the supplied value string in the preference_file for the Tutela SDK product.</p>
     *
     * @param applicationContext the context where the SDK is located
     * @param key                the key name used to associate the value in the preference file. This will be a preference name defined above.
     * @param value              the String value to be put into the preference file
     * @return true if preference could be set
     * @return false if preference could not be set
     */
    protected static boolean setNATStringPreference(Context applicationContext, String key, String value) {
        if (applicationContext != null) {
            try {
                // All setters and getters open the same private preference file, so every key here
                // shares one namespace.
                SharedPreferences thisPreference = applicationContext.getSharedPreferences(getNATSDKPreferenceFile(), Context.MODE_PRIVATE);
                SharedPreferences.Editor preferenceToSet = thisPreference.edit();
                preferenceToSet.putString(key, value);
                // commit() writes synchronously and reports whether the write reached storage.
                // That result becomes this method's return value.
                if (!preferenceToSet.commit()) {
                    Log.w(TAG, "Could not set preference: " + key);
                    return false;
                }
                return true;
            } catch (Exception ex) {
                // The value itself appears in the logged error text.
                String error = "Error setting the " + key + " Preference with: " + value;
                TNAT_SDK_Logger.e(TAG, error, ex);
                return false;
            }
        }
        // A null context returns false without logging anything.
        return false;
    }

    /**
     * <p>This function will set the supplied key value to the supplied value long in the preference_file for the Tutela SDK product.</p>
     *
     * @param applicationContext the context where the SDK is located
     * @param key                the key name used to associate the value in the preference file. This will be a preference name defined above.
     * @param value              the long value to be put into the preference file
     * @return true if preference could be set
     * @return false if preference could not be set
     */
    protected static boolean setNATLongPreference(Context applicationContext, String key, long value) {
        if (applicationContext != null) {
            try {
                SharedPreferences thisPreference = applicationContext.getSharedPreferences(getNATSDKPreferenceFile(), Context.MODE_PRIVATE);
                SharedPreferences.Editor preferenceToSet = thisPreference.edit();
                preferenceToSet.putLong(key, value);
                if (!preferenceToSet.commit()) {
                    Log.w(TAG, "Could not set preference: " + key);
                    return false;
                }
                return true;
            } catch (Exception ex) {
                String error = "Error setting the " + key + " Preference with: " + value;
                TNAT_SDK_Logger.e(TAG, error, ex);
                return false;
            }
        }
        return false;
    }

    /**
     * <p>This function will set the supplied key value to the supplied value int in the preference_file for the Tutela SDK product.</p>
     *
     * @param applicationContext the context where the SDK is located
     * @param key                the key name used to associate the value in the preference file. This will be a preference name defined above.
     * @param value              the integer value to be put into the preference file
     * @return true if preference could be set
     * @return false if preference could not be set
     */
    protected static boolean setNATIntPreference(Context applicationContext, String key, int value) {
        if (applicationContext != null) {
            try {
                SharedPreferences thisPreference = applicationContext.getSharedPreferences(getNATSDKPreferenceFile(), Context.MODE_PRIVATE);
                SharedPreferences.Editor preferenceToSet = thisPreference.edit();
                preferenceToSet.putInt(key, value);
                if (!preferenceToSet.commit()) {
                    Log.w(TAG, "Could not set preference: " + key);
                    return false;
                }
                return true;
            } catch (Exception ex) {
                String error = "Error setting the " + key + " Preference with: " + value;
                TNAT_SDK_Logger.e(TAG, error, ex);
                return false;
            }
        }
        return false;
    }

    /**
     * <p>This function will set the supplied key value to the supplied value boolean in the preference_file for the Tutela SDK product.</p>
     *
     * @param applicationContext the context where the SDK is located
     * @param key                the key name used to associate the value in the preference file. This will be a preference name defined above.
     * @param value              the boolean value to be put into the preference file
     * @return true if preference could be set
     * @return false if preference could not be set
     */
    protected static boolean setNATBooleanPreference(Context applicationContext, String key, boolean value) {
        if (applicationContext != null) {
            try {
                SharedPreferences thisPreference = applicationContext.getSharedPreferences(getNATSDKPreferenceFile(), Context.MODE_PRIVATE);
                SharedPreferences.Editor preferenceToSet = thisPreference.edit();
                preferenceToSet.putBoolean(key, value);
                if (!preferenceToSet.commit()) {
                    Log.w(TAG, "Could not set preference: " + key);
                    return false;
                }
                return true;
            } catch (Exception ex) {
                String error = "Error setting the " + key + " Preference with: " + value;
                TNAT_SDK_Logger.e(TAG, error, ex);
                return false;
            }
        }
        return false;
    }


    /**
     * <p>This function will set the supplied key value to the supplied value as arraylist string in the preference_file for the Tutela SDK product.</p>
     *
     * @param applicationContext the context where the SDK is located
     * @param key                the key name used to associate the value in the preference file. This will be a preference name defined above.
     * @param value              the list of strings to be put into the preference file
     * @return true if preference could be set
     * @return false if preference could not be set
     */
    protected static boolean setNATArrayListStringPreference(Context applicationContext, String key, ArrayList<String> value) {
        if (applicationContext != null) {
            // The list is converted to JSON before the try block. An exception thrown here
            // propagates to the caller instead of producing a false return.
            JSONArray jsArray = new JSONArray(value);
            String jArrayStr = jsArray.toString();
            try {
                SharedPreferences thisPreference = applicationContext.getSharedPreferences(getNATSDKPreferenceFile(), Context.MODE_PRIVATE);
                SharedPreferences.Editor preferenceToSet = thisPreference.edit();
                preferenceToSet.putString(key, jArrayStr);
                if (!preferenceToSet.commit()) {
                    Log.w(TAG, "Could not set preference: " + key);
                    return false;
                }
                return true;
            } catch (Exception ex) {
                String error = "Error setting the " + key + " Preference with: " + value;
                TNAT_SDK_Logger.e(TAG, error, ex);
                return false;
            }
        }
        return false;
    }

    /**
     * <p>This function will set the supplied key value to the supplied list of double arrays in the preference_file for the Tutela SDK product.</p>
     *
     * @param applicationContext the context where the SDK is located
     * @param key                the key name used to associate the value in the preference file. This will be a preference name defined above.
     * @param value              the list of double arrays to be put into the preference file
     * @return true if preference could be set
     * @return false if preference could not be set
     */
    protected static boolean setNATArrayListDoubleArrayPreference(Context applicationContext, String key, ArrayList<Double[]> value) {
        if (applicationContext != null) {
            // Each Double[] becomes a nested JSON array. For example, a list holding {43.6, -79.4}
            // is stored as "[[43.6,-79.4]]".
            JSONArray jsArray = new JSONArray(value);
            String jArrayStr = jsArray.toString();
            try {
                SharedPreferences thisPreference = applicationContext.getSharedPreferences(getNATSDKPreferenceFile(), Context.MODE_PRIVATE);
                SharedPreferences.Editor preferenceToSet = thisPreference.edit();
                preferenceToSet.putString(key, jArrayStr);
                if (!preferenceToSet.commit()) {
                    Log.w(TAG, "Could not set preference: " + key);
                    return false;
                }
                return true;
            } catch (Exception ex) {
                String error = "Error setting the " + key + " Preference with: " + value;
                TNAT_SDK_Logger.e(TAG, error, ex);
                return false;
            }
        }
        return false;
    }

    /**
     * <p>This function gets the supplied key value in the preference_file for the Tutela SDK product.</p>
     *
     * @param applicationContext the context where the SDK is located
     * @param key                the key name used to associate the value in the preference file. This will be a preference name defined above.
     * @param defaultStr         the default String value returned if the preference is missing or could not be read
     * @return String the value stored in the preference file, or the value passed in by defaultStr if the preference could not be read
     */
    protected static String getNATStringPreference(Context applicationContext, String key, String defaultStr) {
        if (applicationContext != null) {
            try {
                SharedPreferences thisPreference = applicationContext.getSharedPreferences(getNATSDKPreferenceFile(), Context.MODE_PRIVATE);
                // A missing key yields defaultStr. If the read throws, the default passed in is
                // returned unchanged.
                defaultStr = thisPreference.getString(key, defaultStr);
            } catch (Exception ex) {
                String error = "Error getting the " + key + " preference. " + defaultStr + " will be used as the supplied default instead.";
                TNAT_SDK_Logger.e(TAG, error, ex);
            }
        }
        return defaultStr;
    }

    /**
     * <p>This function gets the supplied key value in the preference_file for the Tutela SDK product.</p>
     *
     * @param applicationContext the context where the SDK is located
     * @param key                the key name used to associate the value in the preference file. This will be a preference name defined above.
     * @return long the value stored in the preference file, or 0 if the preference could not be read
     */
    protected static long getNATLongPreference(Context applicationContext, String key) {
        if (applicationContext != null) {
            try {
                SharedPreferences thisPreference = applicationContext.getSharedPreferences(getNATSDKPreferenceFile(), Context.MODE_PRIVATE);
                // This overload fixes the default at 0. The overload below lets the caller choose
                // a default.
                return thisPreference.getLong(key, 0);
            } catch (Exception ex) {
                String error = "Error getting the " + key + " preference";
                TNAT_SDK_Logger.e(TAG, error, ex);
            }
        }
        return 0;
    }

    /**
     * <p>This function gets the supplied key value in the preference_file for the Tutela SDK product.</p>
     *
     * @param applicationContext the context where the SDK is located
     * @param key                the key name used to associate the value in the preference file. This will be a preference name defined above.
     * @param defaultLong        the long value returned if the preference is missing or could not be read
     * @return long the value stored in the preference file, or the value passed in by defaultLong if the preference could not be read
     */
    protected static long getNATLongPreference(Context applicationContext, String key, long defaultLong) {
        if (applicationContext != null) {
            try {
                SharedPreferences thisPreference = applicationContext.getSharedPreferences(getNATSDKPreferenceFile(), Context.MODE_PRIVATE);
                // If the key holds a value of another type, getLong throws. The catch then returns
                // defaultLong.
                defaultLong = thisPreference.getLong(key, defaultLong);
            } catch (Exception ex) {
                String error = "Error getting the " + key + " preference";
                TNAT_SDK_Logger.e(TAG, error, ex);
            }
        }
        return defaultLong;
    }

    /**
     * <p>This function gets the supplied key value in the preference_file for the Tutela SDK product.</p>
     *
     * @param applicationContext the context where the SDK is located
     * @param key                the key name used to associate the value in the preference file. This will be a preference name defined above.
     * @return int the value stored in the preference file, or 0 if the preference could not be read
     */
    protected static int getNATIntPreference(Context applicationContext, String key) {
        if (applicationContext != null) {
            try {
                SharedPreferences thisPreference = applicationContext.getSharedPreferences(getNATSDKPreferenceFile(), Context.MODE_PRIVATE);
                // Returns 0 on a missing key, a null context, or a type mismatch.
                return thisPreference.getInt(key, 0);
            } catch (Exception ex) {
                String error = "Error getting the " + key + " preference";
                TNAT_SDK_Logger.e(TAG, error, ex);
            }
        }
        return 0;
    }

    /**
     * <p>This function gets the supplied key value in the preference_file for the Tutela SDK product.</p>
     *
     * @param applicationContext the context where the SDK is located
     * @param key                the key name used to associate the value in the preference file. This will be a preference name defined above.
     * @param defaultInt         the default int value returned if the preference is missing or could not be read
     * @return int the value stored in the preference file, or the value passed in by defaultInt if the preference could not be read
     */
    protected static int getNATIntPreference(Context applicationContext, String key, int defaultInt) {
        if (applicationContext != null) {
            try {
                SharedPreferences thisPreference = applicationContext.getSharedPreferences(getNATSDKPreferenceFile(), Context.MODE_PRIVATE);
                defaultInt = thisPreference.getInt(key, defaultInt);
            } catch (Exception ex) {
                String error = "Error getting the " + key + " preference";
                TNAT_SDK_Logger.e(TAG, error, ex);
            }
        }
        return defaultInt;
    }

    /**
     * <p>This function gets the supplied key value in the preference_file for the Tutela SDK product.</p>
     *
     * @param applicationContext the context where the SDK is located
     * @param key                the key name used to associate the value in the preference file. This will be a preference name defined above.
     * @return boolean the value stored in the preference file, or false if the preference could not be read
     */
    protected static boolean getNATBooleanPreference(Context applicationContext, String key) {
        if (applicationContext != null) {
            try {
                SharedPreferences thisPreference = applicationContext.getSharedPreferences(getNATSDKPreferenceFile(), Context.MODE_PRIVATE);
                // Returns false on a missing key, a null context, or a read failure. The
                // pending-export, export-in-progress and kill flags therefore read as unset in all
                // of those cases.
                return thisPreference.getBoolean(key, false);
            } catch (Exception ex) {
                String error = "Error getting the " + key + " preference";
                TNAT_SDK_Logger.e(TAG, error, ex);
            }
        }
        return false;
    }

    /**
     * <p>This function gets the supplied key value in the preference_file for the Tutela SDK product.</p>
     *
     * @param applicationContext the context where the SDK is located
     * @param key                the key name used to associate the value in the preference file. This will be a preference name defined above.
     * @param defaultBoolean     the default boolean value returned if the preference is missing or could not be read
     * @return boolean the value stored in the preference file, or the value passed in by defaultBoolean if the preference could not be read
     */
    protected static boolean getNATBooleanPreference(Context applicationContext, String key, boolean defaultBoolean) {
        if (applicationContext != null) {
            try {
                SharedPreferences thisPreference = applicationContext.getSharedPreferences(getNATSDKPreferenceFile(), Context.MODE_PRIVATE);
                defaultBoolean = thisPreference.getBoolean(key, defaultBoolean);
            } catch (Exception ex) {
                String error = "Error getting the " + key + " preference";
                TNAT_SDK_Logger.e(TAG, error, ex);
            }
        }
        return defaultBoolean;
    }

    protected static ArrayList<String> getNATArrayListStringPreference(Context applicationContext, String key, ArrayList<String> defaultBoolean) {
        if (applicationContext != null) {
            try {
                // The default is serialized and then parsed again, so a missing key and a stored
                // value pass through the same conversion. The list returned comes from
                // getArrayFromJSONString, not the default object. Only a failure returns the
                // original default instance.
                JSONArray jsArray = new JSONArray(defaultBoolean);
                String jArrayStr = jsArray.toString();
                SharedPreferences thisPreference = applicationContext.getSharedPreferences(getNATSDKPreferenceFile(), Context.MODE_PRIVATE);
                String stringy = thisPreference.getString(key, jArrayStr);
                JSONArray jsArray1 = new JSONArray(stringy);
                return TNAT_SDK_ConfigurationContainer.getArrayFromJSONString(jsArray1);
            } catch (Exception ex) {
                String error = "Error getting the " + key + " preference";
                TNAT_SDK_Logger.e(TAG, error, ex);
            }
        }
        return defaultBoolean;
    }

    protected static ArrayList<Double[]> getNATArrayListDoubleArrayPreference(Context applicationContext, String key, ArrayList<Double[]> defaultBoolean) {
        if (applicationContext != null) {

            try {
                JSONArray defaultJsArray = new JSONArray(defaultBoolean);
                String defaultJsString = defaultJsArray.toString();

                SharedPreferences thisPreference = applicationContext.getSharedPreferences(getNATSDKPreferenceFile(), Context.MODE_PRIVATE);
                // The same conversion path as the string-list getter applies here. A stored string
                // that is not a JSON array throws, and the caller receives the passed-in default.
                JSONArray jsATRy = new JSONArray(thisPreference.getString(key, defaultJsString));

                return TNAT_SDK_ConfigurationContainer.getLocationArrayFromJSONString(jsATRy);
            } catch (Exception ex) {
                String error = "Error getting the " + key + " preference";
                TNAT_SDK_Logger.e(TAG, error, ex);
            }
        }
        return defaultBoolean;
    }

    //----------------------------------------------------------------------------------------------

    //Errors counter
    /**
     * gets the error count
     */
    protected static int getErrorCount(Context thisCont) {
        return getNATIntPreference(thisCont, errorCount);
    }

    /**
     * sets the error count
     */
    protected static int setErrorCount(Context thisCont, int errCount) {
        // Returns the value read back, not the value passed in. If the write fails, the caller
        // sees the previously stored count, or 0 if none was stored.
        setNATIntPreference(thisCont, errorCount, errCount);
        return getErrorCount(thisCont);
    }

    /**
     * sets the last error count timer
     */
    protected static void setLastErrorCountTimer(Context thisCont, long currentTimeMillis) {
        // Marks the start of the error-counting period. It is read back with a default of 0 when
        // never set.
        setNATLongPreference(thisCont, errorPeriodStartTime, currentTimeMillis);
    }

    /**
     * gets the last error count timer
     */
    protected static long getLastErrorCountTimer(Context thisCont) {
        return getNATLongPreference(thisCont, errorPeriodStartTime);
    }

    /**
     * Sets the flag marking the sdk as killed from too many errors
     *
     * @param thisCont the context the sdk is running in
     * @param killFlag the value to store as the kill flag
     */
    protected static void setKillFlag(Context thisCont, boolean killFlag) {
        // The flag is persisted, so it stays set across restarts until it is explicitly written as
        // false.
        setNATBooleanPreference(thisCont, killSwitchFlag, killFlag);
    }

    /**
     * Checks to see if the sdk has been killed from too many errors
     *
     * @param thisCont checks if the killFlag has been set.
     * @return boolean
     * True if "kill" flag was set within file
     * False if "kill" flag was absent/false
     */
    protected static boolean getKillFlag(Context thisCont) {
        // An absent key reads as false, so a fresh install starts with the kill switch off.
        return getNATBooleanPreference(thisCont, killSwitchFlag);
    }


    //Location Tests Counter
    protected static void setLastLocationThroughputTestCounter(Context thisCont, int count) {
        setNATIntPreference(thisCont, locationThroughputTestCounter, count);
    }

    protected static int getLastLocationThroughputTestCounter(Context thisCont) {
        return getNATIntPreference(thisCont, locationThroughputTestCounter);
    }

    protected static void setLastLocationServerResponseTestCounter(Context thisCont, int count) {
        setNATIntPreference(thisCont, locationServerResponseTestCounter, count);
    }

    protected static int getLastLocationServerResponseTestCounter(Context thisCont) {
        return getNATIntPreference(thisCont, locationServerResponseTestCounter);
    }


    //Device ID
    protected static String getLastDeviceID(Context thisCont){
      // A null default lets callers tell "no ID stored" apart from any stored string.
      return getNATStringPreference(thisCont, DEVICE_ID_PREFERENCE, null);
    }

    protected static boolean setLastDeviceID(Context thisCont, String deviceID){
        return setNATStringPreference(thisCont, DEVICE_ID_PREFERENCE,deviceID);
    }

}
