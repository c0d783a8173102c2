/*
 * Keeps a locally stored configuration in step with a remote one. A fetcher builds the lookup URL
 * from the deployment key, downloads it, checks the header timestamps and signature, and returns
 * the body or an empty string. refreshConfiguration splits the body into top-level JSON sections,
 * replaces the stored sections, records the refresh time, and broadcasts locally whether the
 * download succeeded and whether the signature changed. An optional fixed-rate task refreshes only
 * after the expiry time saved from the last download's headers has passed. Times are kept as
 * millisecond strings in the same persistence provider as the sections.
 */
package com.pritavex.utilities.dsc;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.pritavex.utilities.TUConfiguration;
import com.pritavex.utilities.http.TUHttpResponse;
import com.pritavex.utilities.http.downloader.TUDownloader;
import com.pritavex.utilities.http.downloader.TUDownloaderFactory;
import com.pritavex.utilities.security.TUConversions;
import com.pritavex.utilities.security.TUSecurity;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateManagerImpl implements UpdateManager {

    private static final String TAG = "UpdateManagerImpl";
    /**
     * Both versions are sent as query parameters when the lookup URL is built.
     */
    private static final int credentialVersion = 0; //integer associated with credential
    private static final int algorithmVersion = 1; //integer associated with version
    Context context;
    private final ConfigurationPersistenceProvider cpp;
    private final ConfigurationFetcher fetcher;
    private final LocalBroadcastManager broadcastManager;
    private final UpdateManagerMetaTracker updateManagerMetaTracker;

    /**
     * Interval in seconds (3600, one hour) and initial delay that the timer uses when no custom
     * refresh time has been set.
     */
    static long DEFAULTUPDATEINTERVAL = 60 * 60L;
    static long DEFAULTDSCDELAY = 0;

    /**
     * Created already running, so isAutomaticRefreshActive reports true until the constructor
     * shuts it down; startAutomaticRefresh then replaces it with a new pool, because a shut-down
     * executor cannot be restarted.
     */
    private ScheduledExecutorService esTimer = Executors
            .newScheduledThreadPool(1);
    /**
     * Zero means no custom interval is set, and startAutomaticRefresh then uses the defaults; a
     * change here only applies to the next start.
     */
    private long UPDATEINTERVAL = 0;
    private long UPDATE_DELAY = 0;

    UpdateManagerImpl(Context contextIn) {
        context = contextIn;
        cpp = new CPPSharedPreferences(context);
        String depKey = TUConfiguration.getDeploymentKey(contextIn);
        fetcher = new ConfigurationFetcher(depKey, contextIn);
        broadcastManager = LocalBroadcastManager.getInstance(context);
        updateManagerMetaTracker = new UpdateManagerMetaTracker(cpp);
        // Setting the expiry to the epoch makes the first scheduled run treat the configuration as
        // expired and refresh, unless a refresh has stored a new expiry before then.
        updateManagerMetaTracker.resetConfigurationExpiryTime();
        // Shuts down the executor created by the field initialiser, so automatic refresh stays off
        // until it is started explicitly.
        stopAutomaticRefresh();//if started, turn off
    }

    /**
     * Maps each top-level key of the downloaded JSON to its object serialised back to a string.
     * Every top-level value must be an object: a single array, string or number makes
     * getJSONObject throw, and the map is cleared so the caller treats the whole download as
     * failed rather than storing part of it. For example, {"tut":{"a":1},"x":2} yields an empty
     * map.
     */
    private Map<String, String> extractTopLevelPieces(String newConfig) {
        Map<String, String> toReturn = new HashMap<String, String>();
        if (isInvalidConfig(newConfig)) {
            Log.w(TAG,
                    "Unable to download new configuration, result was [" + newConfig + "]");
        } else {
            JSONObject jobj;
            try {
                jobj = new JSONObject(newConfig);
                Iterator<String> keys = jobj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String val = jobj.getJSONObject(key).toString();
                    toReturn.put(key, val);
                }
            } catch (JSONException e) {
                Log.w(TAG,
                        "Problem pulling top-level keys out of raw configuration");
                toReturn.clear();
            }
        }
        return toReturn;
    }

    /**
     * Only a shape check: the text must be non-null, non-empty and start with '{' with no leading
     * whitespace, so the fetcher's empty-string failure result is rejected here.
     */
    private boolean isInvalidConfig(String newConfig) {
        return ((newConfig == null) || newConfig.isEmpty() || !newConfig
                .startsWith("{"));
    }

    @Override
    public synchronized String getConfigurationJSON(String topLevelKey) {
        return cpp.getLatestConfiguration(topLevelKey);
    }

    @Override
    public synchronized void refreshConfiguration(boolean shouldBroadcast) {
        // Read before the download, because a successful fetch overwrites the stored signature;
        // comparing the two afterwards tells whether the new configuration carries the same
        // signature.
        String oldSignature = getLastValidSignature();
        boolean sameSigs = false;
        String newConfig = fetcher.downloadConfiguration(updateManagerMetaTracker);
        Map<String, String> extractedPieces = extractTopLevelPieces(newConfig);

        // The clear runs before the writes, so nothing it removes can include the new sections; an
        // empty map skips both steps and leaves the stored configuration untouched.
        if (!extractedPieces.isEmpty()) {
                cpp.clearAllConfigurationData();
                updateManagerMetaTracker.updateLastRefreshTime();
                for (Map.Entry<String, String> ent : extractedPieces.entrySet()) {
                    String key = ent.getKey();
                    String val = ent.getValue();
                    cpp.putLatestConfiguration(key, val);
                }

                String newSignature = getLastValidSignature();
                if (newSignature.equals(oldSignature)) {
                    sameSigs = true;
                }

                // Success is broadcast only when the caller asks for it, but the failure broadcast
                // below is sent regardless of shouldBroadcast.
                if (shouldBroadcast) {
                    sendRefreshBroadcast(true, sameSigs);
                }

        } else {
            sendRefreshBroadcast(false, false);
            Log.w(TAG, "Refresh configuration did not replace local, due to no configuration downloaded.");
        }
    }

    private void sendRefreshBroadcast(boolean successDownloading, boolean sameSignatures) {
        broadcastManager.sendBroadcast(getRefreshIntent(successDownloading,
                sameSignatures));
    }

    /**
     * The action and extra names are plain string literals, so any receiver has to use exactly the
     * same strings.
     */
    private Intent getRefreshIntent(boolean successDownloading, boolean samesigs) {
        Intent returnIntent = new Intent("TU: Configuration_Refreshed");
        returnIntent.putExtra("TU: UNCHANGED_CONFIGURATION", samesigs);
        returnIntent.putExtra("TU: DOWNLOAD_DSC_SUCCESS", successDownloading);
        return returnIntent;
    }

    @Override
    public synchronized void startAutomaticRefresh() {
        if (!isAutomaticRefreshActive()) {
            // Runs on the timer thread; refreshConfiguration is synchronized on this manager, so a
            // scheduled refresh and a manual one never run at the same time.
            Runnable command = new Runnable() {
                @Override
                public void run() {
                    Log.w("UpdateManager", "Expiry Time: " + updateManagerMetaTracker.getConfigurationExpiryTime());
                    // Skips the network call until the expiry time saved from the previous
                    // download's headers has passed.
                    if (new Date().after(updateManagerMetaTracker.getConfigurationExpiryTime()))
                        refreshConfiguration(true);
                }
            };
            esTimer = Executors.newScheduledThreadPool(1);
            long updateTime;
            long initialDelay;
            // The custom delay is used only together with a non-zero custom interval; with an
            // interval of 0, both fall back to the defaults, which gives an hourly schedule
            // starting at once.
            if (getAutomaticRefreshTime() != 0) {
                updateTime = getAutomaticRefreshTime();
                initialDelay = getAutomaticRefreshTimeDelay();
            } else {
                updateTime = DEFAULTUPDATEINTERVAL;
                initialDelay = DEFAULTDSCDELAY;
            }
            esTimer.scheduleAtFixedRate(command, initialDelay,
                    updateTime, TimeUnit.SECONDS);
        }
    }

    @Override
    public long getAutomaticRefreshTime() {
        return UPDATEINTERVAL;
    }

    @Override
    public void setAutomaticRefreshTime(long refreshTime) {
        UPDATEINTERVAL = refreshTime;
    }

    @Override
    public long getAutomaticRefreshTimeDelay() {
        return UPDATE_DELAY;
    }

    @Override
    public void setAutomaticRefreshTimeDelay(long delay) {
        UPDATE_DELAY = delay;
    }

    @Override
    public synchronized void stopAutomaticRefresh() {
        if (isAutomaticRefreshActive()) {
            // shutdown prevents further runs but lets a run already in progress finish.
            esTimer.shutdown();
        }
    }

    @Override
    public boolean isAutomaticRefreshActive() {
        return !esTimer.isShutdown();
    }

    @Override
    public Date getLastRefreshTime() {
        return updateManagerMetaTracker.getLastRefreshTime();
    }

    @Override
    public void resetLastRefreshTime() {
        updateManagerMetaTracker.resetLastRefreshTime();
    }

    /**
     * Stores the refresh and expiry times as decimal millisecond strings under their own keys in
     * the configuration provider, and reads a missing or empty value as the epoch.
     */
    private static class UpdateManagerMetaTracker {
        private static final String UPDATEMANAGERMETAKEY = "updateManagerMeta";

        private static final String UPDATEMANAGEREXPIRYKEY = "updateManagerExpiry";

        private final ConfigurationPersistenceProvider cpp;

        public UpdateManagerMetaTracker(ConfigurationPersistenceProvider cpp) {
            super();
            this.cpp = cpp;
        }

        private Date getLastRefreshTime() {
            Date date;
            String metaVal = cpp.getLatestConfiguration(UPDATEMANAGERMETAKEY);
            if ((metaVal == null) || (metaVal.isEmpty())) {
                date = new Date(0);
            } else {
                // A non-numeric stored value makes parseLong throw NumberFormatException to the
                // caller.
                long time = Long.parseLong(metaVal);
                date = new Date(time);
            }
            return date;
        }

        private void updateLastRefreshTime() {
            String data = Long.toString(System.currentTimeMillis());
            cpp.putLatestConfiguration(UPDATEMANAGERMETAKEY,
                    data);
        }

        private void resetLastRefreshTime() {
            String data = Long.toString(0);
            cpp.putLatestConfiguration(UPDATEMANAGERMETAKEY,
                    data);
        }

        private Date getConfigurationExpiryTime() {
            Date date;
            String metaVal = cpp.getLatestConfiguration(UPDATEMANAGEREXPIRYKEY);
            if ((metaVal == null) || (metaVal.isEmpty())) {
                date = new Date(0);
            } else {
                long time = Long.parseLong(metaVal);
                date = new Date(time);
            }
            return date;
        }

        private void setConfigurationExpiryTime(Date expiryTime) {
            String data = Long.toString(expiryTime.getTime());
            cpp.putLatestConfiguration(UPDATEMANAGEREXPIRYKEY,
                    data);
        }

        private void resetConfigurationExpiryTime() {
            setConfigurationExpiryTime(new Date(0));
        }

    }

    /**
     * Downloads and validates one configuration, returning the body only if it passes every check
     * and an empty string otherwise.
     */
    private static class ConfigurationFetcher {

        private final TUDownloader downloader = TUDownloaderFactory.getATuDownloader();
        private final String deploymentKey;
        /**
         * Limit, in seconds, on how far the server's header time may differ from the device clock.
         */
        private static final int MAX_HEADER_DATE_DIFFERENCE = 86400; //24 hours in seconds
        private final Context context;

        public ConfigurationFetcher(String depKey, Context context) {
            deploymentKey = depKey;
            this.context = context;
        }

        public String downloadConfiguration(UpdateManagerMetaTracker updateManagerMetaTracker) {
            try {
                URL where = assembleURL();
                TUHttpResponse response = downloader.downloadAsResponse(where, context);
                String newConfig = response.getBodyAsString();
                TUResponseHeader responseHeader = processHeaders(response.getHeaders());

                // The expiry arrives in seconds and is stored in milliseconds; it is saved even
                // when the checks below reject the download.
                long expiryTime = responseHeader.getExpiryDate();
                long currentDate = System.currentTimeMillis() / 1000L;
                updateManagerMetaTracker.setConfigurationExpiryTime(new Date(expiryTime * 1000L));
                boolean timestampExpired = false;
                if (expiryTime < currentDate)
                    timestampExpired = true;
                boolean deltaTimestampOK = false;
                // For example, a device time of 1,000,000 and a header time of 1,090,000 differ by
                // 90,000 seconds, which is not under 86,400, so the download is rejected.
                if (Math.abs(currentDate - responseHeader.getHeaderDate()) < MAX_HEADER_DATE_DIFFERENCE)
                    deltaTimestampOK = true;

                if (!timestampExpired && deltaTimestampOK) {
                    String encodedSanitizedSalt = responseHeader.getEncodedSanitizedSalt();
                    String signature = responseHeader.getSignature();
                    // This exact body is turned into the empty failure result, so nothing is
                    // stored for it.
                    if (newConfig.equals("Deployment Configuration Not Available.")) {
                        return "";
                    } else if (TUSecurity.passesSecurityCheck(context, deploymentKey, newConfig, encodedSanitizedSalt, signature)) {
                        TUConfiguration.setValueFromPreferenceKey(context, "LastSuccessfulDSCSignature", signature);
                        return newConfig;
                    }
                } else {
                    if (timestampExpired)
                        Log.w(TAG, "DSC Download Timestamp Expired");
                    else
                        Log.w(TAG, "DSC Download Check Delta Timestamp Error");
                }
            } catch (Exception e) {
                // Any exception ends here and yields the empty result, including the
                // NullPointerException that processHeaders throws for a missing header.
                Log.w(TAG, "DSC Download Check  Error: " + e.getMessage());
            }
            return "";
        }

        /**
         * Builds the URL from the updater's fixed lookup address plus token, credential version
         * and algorithm version query parameters; the token is the deployment key with a literal
         * suffix. Returns null if the assembled text is not a valid URL.
         */
        private URL assembleURL() {
            URL toReturn = null;
            StringBuilder sb = new StringBuilder(TUUpdaterFactory.getATuUpdater(context).getLatestDSCUrl());
            sb.append("?token=");
            sb.append(deploymentKey);
            sb.append("_4");
            sb.append("&credentialVersion=");
            sb.append(credentialVersion);
            sb.append("&algorithmVersion=");
            sb.append(algorithmVersion);
            try {
                toReturn = new URL(sb.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return toReturn;
        }
    }

    /**
     * Reads each header as the first entry of its value list, so an absent header throws a
     * NullPointerException. The salt header is decoded with TUConversions, and its UTF-8 text is
     * parsed as the expiry in seconds. The signature is the four parts joined in order 0 to 3.
     */
    private static TUResponseHeader processHeaders(Map<String, List<String>> headers) throws UnsupportedEncodingException {
        TUResponseHeader responseHeaderToReturn = new TUResponseHeader();

        String uTime = headers.get("uTimeSeconds").get(0);
        if (null != uTime)
            responseHeaderToReturn.setHeaderDate(Long.valueOf(headers.get("uTimeSeconds").get(0)));
        else
            responseHeaderToReturn.setHeaderDate(0L);

        String encodedSanitizedSalt = headers.get("uTimeSecondsSalt").get(0);
        responseHeaderToReturn.setEncodedSanitizedSalt(encodedSanitizedSalt);
        if (null != encodedSanitizedSalt) {
            String decodedSalt = new String(TUConversions.decode(encodedSanitizedSalt), "UTF-8");
            responseHeaderToReturn.setExpiryDate(Long.valueOf(decodedSalt));
        } else
            responseHeaderToReturn.setExpiryDate(0L);

        String signature0 = headers.get("Signature0").get(0);
        String signature1 = headers.get("Signature1").get(0);
        String signature2 = headers.get("Signature2").get(0);
        String signature3 = headers.get("Signature3").get(0);

        if (null != signature0 && null != signature1 && null != signature2 && null != signature3)
            responseHeaderToReturn.setSignature(signature0.concat(signature1.concat(signature2.concat(signature3))));
        else
            responseHeaderToReturn.setSignature("");

        return responseHeaderToReturn;
    }

    @Override
    public String getLastValidSignature() {
        // Returns the signature the fetcher saved after the last download that passed the security
        // check.
        return TUConfiguration.getValueFromPreferenceKey(context, "LastSuccessfulDSCSignature");
    }

    /**
     * Holder for the values parsed from response headers; the header and expiry times are in Unix
     * seconds, and the expiry is unboxed by the fetcher, so it is always set in processHeaders.
     */
    protected static final class TUResponseHeader {
        public Long headerDate;
        public String encodedSanitizedSalt;
        public String signature;
        public Long expiryDate;

        public Long getHeaderDate() {
            return headerDate;
        }

        public void setHeaderDate(Long headerDateIn) {
            this.headerDate = headerDateIn;
        }

        public String getEncodedSanitizedSalt() {
            return encodedSanitizedSalt;
        }

        public void setEncodedSanitizedSalt(String encodedSanitizedSaltIn) {
            this.encodedSanitizedSalt = encodedSanitizedSaltIn;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signatureIn) {
            this.signature = signatureIn;
        }

        public Long getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(Long expiryDateIn) {
            this.expiryDate = expiryDateIn;
        }
    }
}
