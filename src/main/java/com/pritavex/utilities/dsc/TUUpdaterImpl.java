/*
 * Resolves service endpoints, feature flags and limits from the most recently stored "tut" section
 * of the downloaded configuration, falling back to built-in defaults. Each public getter calls one
 * of four private typed helpers. Each helper fetches the raw JSON string from the persistence
 * provider and parses it again on every call, so a newly stored configuration takes effect on the
 * next call with no cache to invalidate. Each helper reports a missing value with its own
 * sentinel: an empty string, Integer.MIN_VALUE, or a null Boolean. A missing, empty or unparsable
 * section makes every getter return its default.
 */
package com.pritavex.utilities.dsc;

import android.content.Context;
import android.util.Log;

import com.pritavex.utilities.TUConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class TUUpdaterImpl implements TUUpdater {

    private static final String TAG = "TUUpdaterImpl";

    /**
     * These defaults are returned when the stored section lacks the matching key or holds an empty
     * string for it; the export and logging defaults are the same endpoint.
     */
    static final boolean DEFAULTENABLEPOPULATOR = false;
    static final String DEFAULTPOPULATORURL = "https://populator.vendor.example/rest/augment/";
    static final String DEFAULTCHECKIPURL = "https://reporting-util.vendor.example/checkip.php";
    static final String DEFAULTEXPORTSERVERURLUrl = "https://reporting2.vendor.example/upload.php";
    static final String DEFAULTLOGGINGURL = "https://reporting2.vendor.example/upload.php";
    static final String DEFAULTCONFIGLOOKUPURL = "https://config-cdn.vendor.example/config/configlookup";

    static final String DEFAULTCONNECTIONREPORTINGURL = "https://api-gateway.vendor.example/prod/reportSecure";
    static final String DEFAULTDEPLOYMNETKEYCHECKURL = "https://token-cdn.vendor.example/tokenCheck.php";
    static final String DEFAULTREGISTRATIONURL = "https://token-cdn.vendor.example/register.php";

    static final boolean DEFAULTENABLECONNECTIONREPORTING = true;
    static final boolean DEFAULTCHECKIPFLAG = false;
    static final boolean DEFAULTENABLEIDREPORTING = false;

    /**
     * 3000 * 1000 is computed as an int (3,000,000, well within range), and the final multiply by
     * 1000L widens it to long, giving 3,000,000,000 bytes; an all-int product would exceed
     * Integer.MAX_VALUE.
     */
    long DEFAULTMONTHLYQUOTA = 3000 * 1000 * 1000L;
    int DEFAULT_DAILY_ERROR_COUNT = 3;
    /**
     * Read from TUConfiguration once, when this object is constructed.
     */
    long DEFAULT_UID_REFRESH_FREQUENCY = TUConfiguration.getDefaultDeviceIDRefreshFrequency();

    /**
     * Source of the raw configuration text; every helper below reads its "tut" section.
     */
    private final ConfigurationPersistenceProvider cpp;

    public TUUpdaterImpl(Context context) {
        cpp = new CPPSharedPreferences(context);

    }

    @Override
    public String getLatestDeploymentCheckUrl() {
        String url;
        url = getLatestConfigurationStringWithKey("tutDeploymentCheckUrl");

        // Null and empty both count as absent, because the string helper reports a missing key as
        // an empty string.
        if (url == null || url.isEmpty()) {
            url = DEFAULTDEPLOYMNETKEYCHECKURL;
        }
        return url;
    }

    @Override
    public String getLatestExportLogServerUrl() {
        String url;
        url = getLatestConfigurationStringWithKey("tutExportLogServerUrl");

        if (url == null || url.isEmpty()) {
            url = DEFAULTEXPORTSERVERURLUrl;
        }
        return url;
    }

    @Override
    public String getLatestLogDefaultLoggingUrl() {
        String url;
        url = getLatestConfigurationStringWithKey("tutLogDefaultLoggingUrl");

        if (url == null || url.isEmpty()) {
            url = DEFAULTLOGGINGURL;
        }
        return url;
    }

    @Override
    public String getLatestRegistrationUrl() {
        String url;
        url = getLatestConfigurationStringWithKey("tutRegistrationUrl");

        if (url == null || url.isEmpty()) {
            url = DEFAULTREGISTRATIONURL;
        }
        return url;
    }

    @Override
    public String getLatestDSCUrl() {
        // The lookup URL is never read from stored configuration; it is always the built-in
        // constant, so a downloaded configuration cannot redirect where the next one is fetched
        // from.
        String url = DEFAULTCONFIGLOOKUPURL;
        return url;
    }

    @Override
    public long getMobileMonthlyQuota() {
        long quota;
        quota = getLatestConfigurationLongWithKey("tutMonthlyCellularQuota");
        // The long helper reports absence as Integer.MIN_VALUE widened to long, so that is the
        // value compared here; a stored quota of exactly that number is also treated as absent and
        // replaced by the default.
        if (quota == Integer.MIN_VALUE) {
            quota = DEFAULTMONTHLYQUOTA;
        }
        return quota;
    }

    @Override
    public int getMaxDailyErrors() {
        int maxDailyErrors = getLatestConfigurationIntWithKey("tutMaxDailyErrors");
        if (maxDailyErrors == Integer.MIN_VALUE) {
            maxDailyErrors = DEFAULT_DAILY_ERROR_COUNT;
        }
        return maxDailyErrors;
    }

    @Override
    public boolean getLatestCheckIPFlag() {
        // A null Boolean means the key was absent or unreadable, and only then is the default
        // used; a stored false or true always wins over the default.
        Boolean stub = getLatestConfigurationBooleanWithKey("tutCheckIP");
        boolean checkIPFlag = DEFAULTCHECKIPFLAG;
        if (stub != null) {
            checkIPFlag = stub.booleanValue();
        }
        return checkIPFlag;
    }

    @Override
    public long getLatestDeviceIDRefreshInterval() {
        long uidRefreshInterval = getLatestConfigurationLongWithKey("tutUIDRefreshFrequency");

        // Same Integer.MIN_VALUE sentinel as the quota, so an absent or unreadable interval yields
        // the value captured from TUConfiguration at construction.
        if (uidRefreshInterval == Integer.MIN_VALUE) {
            uidRefreshInterval = DEFAULT_UID_REFRESH_FREQUENCY;
        }

        return uidRefreshInterval;
    }

    @Override
    public String getLatestCheckIPUrl() {
        String url;
        url = getLatestConfigurationStringWithKey("tutCheckIPUrl");
        if (url == null || url.isEmpty()) {
            url = DEFAULTCHECKIPURL;
        }
        return url;
    }

    @Override
    public String getLatestPopulatorUrl() {
        String url;
        url = getLatestConfigurationStringWithKey("tutPopulatorUrl");
        if (url == null || url.isEmpty()) {
            url = DEFAULTPOPULATORURL;
        }
        return url;
    }

    @Override
    public boolean getLatestEnablePopulator() {
        Boolean stub = getLatestConfigurationBooleanWithKey("tutEnablePopulator");
        boolean enablePopulator = DEFAULTENABLEPOPULATOR;
        if (stub != null) {
            enablePopulator = stub.booleanValue();
        }
        return enablePopulator;
    }

    @Override
    public String getLatestConnectionChangeReportingUrl() {
        String connectionChangeReportingUrl;
        connectionChangeReportingUrl = getLatestConfigurationStringWithKey("tutConnectionChangeReportingUrl");
        if (connectionChangeReportingUrl == null || connectionChangeReportingUrl.isEmpty()) {
            connectionChangeReportingUrl = DEFAULTCONNECTIONREPORTINGURL;
        }
        return connectionChangeReportingUrl;
    }

    @Override
    public boolean getLatestOnConnectionChangeReporting() {
        // This is the one flag whose default is true, so only an explicit false in the
        // configuration turns it off; an absent key or a parse failure leaves reporting on.
        Boolean stub = getLatestConfigurationBooleanWithKey("tutOnConnectionChangeReporting");
        boolean enableConnectionChangeReporting = DEFAULTENABLECONNECTIONREPORTING;
        if (stub != null) {
            enableConnectionChangeReporting = stub.booleanValue();
        }
        return enableConnectionChangeReporting;
    }

    @Override
    public boolean getLatestIdReporting() {
        Boolean stub = getLatestConfigurationBooleanWithKey("tutIdReporting");
        boolean enableIdReporting = DEFAULTENABLEIDREPORTING;
        if (stub != null) {
            enableIdReporting = stub.booleanValue();
        }
        return enableIdReporting;
    }

    /**
     * Returns the string for key from the "tut" section, or "" when the section is missing or
     * empty, the key is absent, or parsing fails; callers treat "" as absent.
     */
    private String getLatestConfigurationStringWithKey(String key) {
        String toReturn = "";
        String rawConfig = cpp.getLatestConfiguration("tut");
        if (rawConfig != null && !rawConfig.isEmpty()) {
            try {
                JSONObject tutConfig = new JSONObject(rawConfig);
                if (tutConfig.has(key)) {
                    toReturn = tutConfig.getString(key);
                }
            } catch (JSONException e) {
                Log.w(TAG,
                        "Problem pulling latest configuration string out of raw configuration, likely caused by no input for this field in the DSC.");
            }
        }
        return toReturn;
    }

    /**
     * Works like the string helper but returns Integer.MIN_VALUE, as a long, for any absent or
     * unreadable value, leaving the choice of default to the caller.
     */
    private long getLatestConfigurationLongWithKey(String key) {
        long toReturn = Integer.MIN_VALUE;
        String rawConfig = cpp.getLatestConfiguration("tut");
        if (rawConfig != null && !rawConfig.isEmpty()) {
            try {
                JSONObject tutConfig = new JSONObject(rawConfig);
                if (tutConfig.has(key)) {
                    toReturn = tutConfig.getLong(key);
                }
            } catch (JSONException e) {
                Log.w(TAG,
                        "Problem pulling latest configuration long out of raw configuration");
                e.printStackTrace();
            }
        }
        return toReturn;
    }

    /**
     * Int counterpart of the long helper with the same sentinel; the daily error limit is read
     * through it.
     */
    private int getLatestConfigurationIntWithKey(String key) {
        int toReturn = Integer.MIN_VALUE;
        String rawConfig = cpp.getLatestConfiguration("tut");
        if (rawConfig != null && !rawConfig.isEmpty()) {
            try {
                JSONObject tutConfig = new JSONObject(rawConfig);
                if (tutConfig.has(key)) {
                    toReturn = tutConfig.getInt(key);
                }
            } catch (JSONException e) {
                Log.w(TAG,
                        "Problem pulling latest configuration long out of raw configuration");
                e.printStackTrace();
            }
        }
        return toReturn;
    }

    /**
     * Returns a boxed Boolean so that null can mean absent or unreadable, which a primitive
     * boolean could not express.
     */
    private Boolean getLatestConfigurationBooleanWithKey(String key) {
        Boolean toReturn = null;
        String rawConfig = cpp.getLatestConfiguration("tut");
        if (rawConfig != null && !rawConfig.isEmpty()) {
            try {
                JSONObject tutConfig = new JSONObject(rawConfig);
                if (tutConfig.has(key)) {
                    toReturn = tutConfig.getBoolean(key);
                }
            } catch (JSONException e) {
                Log.w(TAG,
                        "Problem pulling latest configuration boolean out of raw configuration");
                e.printStackTrace();
            }
        }
        return toReturn;
    }
}
