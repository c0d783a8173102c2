package com.pritavex.nat.sdk;

import android.content.Context;
import android.location.Location;

import com.pritavex.qos.sdk.TTQoSSDK;
import com.pritavex.utilities.TUConfiguration;
import com.pritavex.utilities.TUException;
import com.pritavex.utilities.TUUtilityFunctions;
import com.pritavex.utilities.connection.TUConnectionInformation;
import com.pritavex.utilities.googleplayservices.TUGooglePlayLocationServices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is the Network Estimator's network filter, its purpose is to do all network filtering not
 * related to the network itself.
 *
 */
public class TNAT_SDK_NetworkFilter {
    
    /**
     * A tag used for logging purposes.
     */
    private static String TAG = "TNAT_SDK_NetworkFilter";
    
    /**
     * Used to check if there is a service provider filter applied and if the current connected
     * service provider is within that list. If the service provider filter is empty then the current
     * service provider is not checked, and this function will return true.
     * 
     * @param spList
     *            The list of service providers to check and see if the current
     *            one is included.
     * @return True, if the service provider filter is empty or the current one is included,
     *         false otherwise.
     */
    protected static boolean isCurrentServiceProviderInList(ArrayList<String> spList) {
        // A null list fails the filter, while an empty list passes it; the two cases are not
        // interchangeable.
        boolean toReturn = false;
        if (spList != null) {
            try {
                if (spList.isEmpty()) {
                    toReturn = true;
                } else {
                    // Stays empty when neither Wi-Fi nor mobile is detected, so a non-empty filter
                    // then only matches if it holds an empty entry.
                    String currentSP = "";
                    // Wi-Fi is checked first, so on Wi-Fi the SSID is matched against the list,
                    // not the mobile carrier name.
                    if (TUConnectionInformation.isOnWifi(TNAT_INTERNAL_Globals.getContext())) {
                        currentSP =
                                TUConnectionInformation.getDeviceSsid(TNAT_INTERNAL_Globals.getContext());
                    } else if (TUConnectionInformation.isOnMobile(TNAT_INTERNAL_Globals.getContext())) {
                        currentSP =
                                TUConnectionInformation.getDeviceServiceProvider(TNAT_INTERNAL_Globals.getContext());
                    }
                    // A null SSID or carrier name leaves the result false instead of throwing
                    // inside contains.
                    if (currentSP != null) {
                        // Only the current value is lowercased, so entries in spList must already
                        // be lowercase or they can never match.
                        currentSP = currentSP.toLowerCase(); // we make
                        // everything
                        // lowercase
                        toReturn = spList.contains(currentSP);
                    }
                }
            } catch (Exception ex) {
                // Any exception is logged and the filter fails closed, returning false.
                TNAT_SDK_Logger.e(TAG, " Check if current SP is in list error.", ex);
            }
        }
        return toReturn;
    }
    
    /**
     * Checks the location filter and if there's a location filter and it's in the range then the
     * function returns true.
     * 
     * @param locationFilter The list of location access points (South West lat, long, North East
     *            lat, long) to check if the current latitude and longitude is in range
     * @return True, If the current lat and long is in one of these ranges, false otherwise
     */
    protected static boolean isCurrentLocationInRange(ArrayList<Double[]> locationFilter) {
        // As with the provider filter, a null list fails and an empty list passes.
        boolean toReturn = false;
        if (locationFilter != null) {
            try {
                if (locationFilter.isEmpty()) {
                    toReturn = true; // no filter set so it's no filter
                } else {
                    // With no location connection or no valid last location, a non-empty filter
                    // fails.
                    if (TUGooglePlayLocationServices.isConnected()) {
                        Location currentLocation =
                                TUGooglePlayLocationServices.getLastKnownLocation();
                        if (TUGooglePlayLocationServices.validLocation(currentLocation)) {
                            for (Double[] range : locationFilter) {
                                // Each range must hold exactly four values, in the order
                                // south-west latitude, south-west longitude, north-east latitude,
                                // north-east longitude, e.g. {43.0, -80.0, 44.0, -79.0}.
                                if (range.length == 4) {
                                    double swLat = range[0].doubleValue();
                                    double swLong = range[1].doubleValue();
                                    double neLat = range[2].doubleValue();
                                    double neLong = range[3].doubleValue();
                                    if (TUGooglePlayLocationServices.validLatitudeAndLongitude(swLat,
                                                                                               swLong)
                                            && TUGooglePlayLocationServices.validLatitudeAndLongitude(neLat,
                                                                                                      neLong)) {
                                        if (TUGooglePlayLocationServices.locationInRange(currentLocation,
                                                                                         swLat,
                                                                                         swLong,
                                                                                         neLat,
                                                                                         neLong)) {
                                            toReturn = true;
                                            break; // if we reach here break
                                            // out of the loop
                                            // with toReturn
                                            // being true
                                        }
                                    } else {
                                        // An invalid corner stops the scan entirely, so ranges
                                        // listed after it are never checked even if they would
                                        // match.
                                        break; // if we reach here break out
                                        // of the loop with toReturn
                                        // being false because of an
                                        // invalid lat or long
                                    }
                                } else {
                                    // A malformed entry also ends the scan, so its position in the
                                    // list matters.
                                    break; // if we reach here then it's the
                                    // wrong array format
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // A null element in a range throws on doubleValue and lands here, giving false.
                TNAT_SDK_Logger.e(TAG, "isCurrentLocationInRange error", ex);
            }
        }
        return toReturn;
    }
    
    /**
     * Used to check if the tests can be run, based on the service provider and location filters
     * and whether or not the test has been run in the given interval.
     * 
     * @param thisContext The context from the activity or service
     * @param filter      What kind of test do the filters need to run. e.g. Response or
     *                    Throughput.
     * @return Should we run this test at the moment.
     */
    public static boolean passesNetworkTestFilter(Context thisContext,
            NetworkTestTypeTag filter) {
        
        boolean shouldRunTest = false;
        // Both filters must pass before any timing check runs; the provider check runs first and
        // short-circuits the location lookup.
        if (isCurrentServiceProviderInList(TNAT_INTERNAL_Globals.getConfiguration().networkProviderTestFilter)
                && isCurrentLocationInRange(TNAT_INTERNAL_Globals.getConfiguration().locationRangeFilter)) {
            // Current time is taken once, in seconds, and shared by the per-type interval checks
            // so all compare against the same instant.
            long currentTimeInSeconds =
                    TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis());
            
            switch (filter) {
            case PassiveTAG: {
                shouldRunTest =
                        shouldRunPassiveTest(thisContext, currentTimeInSeconds);
                break;
            }
            case ResponseTAG: {
                shouldRunTest =
                        shouldRunResponseTest(thisContext, currentTimeInSeconds);
                break;
            }
            case ThroughputTAG: {
                shouldRunTest =
                        shouldRunThroughputTest(thisContext, currentTimeInSeconds);
                break;
            }
            // Unknown tags never run a test.
            default: {
                break;
            }
            }
        }
        return shouldRunTest;
    }
    
    /**
     * Determines if the location filter has passed and if the throughput or server response tests
     * should be run because of this filter. A stored counter is incremented on each call and the
     * test is allowed once it reaches the configured delta, after which the counter is reset.
     *
     * @param thisContext the context from the activity or service
     * @param performTp   if true we check the throughout location delta otherwise the server response
     * @return returns if we should run the throughput or server response test based on the location filter
     */
    protected static boolean passesNetworkLocationTestFilter(Context thisContext,
                                                             boolean performTp) {
        // Counter that lets a location-triggered test run once every delta calls. With delta 3 and
        // a stored count of 0: calls give 1 and 2, which are stored and return false, then 3,
        // which returns true and resets to 0.
        boolean returnBool = false;
        int currentCount;
        int delta;
        
        if (performTp) {
            currentCount =
                    TNAT_INTERNAL_Preference.getLastLocationThroughputTestCounter(thisContext);
            delta =
                    TNAT_INTERNAL_Globals.getConfiguration().locationThroughputTestDelta;
        } else {
            currentCount =
                    TNAT_INTERNAL_Preference.getLastLocationServerResponseTestCounter(thisContext);
            delta =
                    TNAT_INTERNAL_Globals.getConfiguration().locationServerResponseTestDelta;
        }
        
        // The increment happens before the comparison, so a delta of 0 or 1 lets every call pass.
        currentCount++;
        
        if (currentCount >= delta) {
            returnBool = true;
            // Resetting to 0 rather than storing the count means the next cycle again needs delta
            // calls.
            resetCount(thisContext, performTp);
        } else {
            incrementLocationCount(thisContext, currentCount, performTp);
        }
        
        return returnBool;
    }
    
    /**
     * This function increments the location count for either the throughput test or the server response test based on the performTp
     * parameter.
     *
     * @param thisContext         The context from the activity or service
     * @param currentCount        The current count to set the shared preference with
     * @param doTP                The throughput test count should be incremented, if not set the server response count
     */
    private static void incrementLocationCount(Context thisContext, int currentCount, boolean doTP) {
        // The throughput and server response counters are kept separately, so one test type never
        // advances the other.
        if (doTP) {
            TNAT_INTERNAL_Preference.setLastLocationThroughputTestCounter(thisContext,
                                                                          currentCount);
        } else {
            TNAT_INTERNAL_Preference.setLastLocationServerResponseTestCounter(thisContext,
                                                                               currentCount);
        }
    }
    
    /**
     * This resets the location count in the shared preference to 0
     *
     * @param thisContext The context from the activity or service
     * @param doTP        The test to reset is the throughput test otherwise we reset the server response count
     */
    private static void resetCount(Context thisContext, boolean doTP) {
        if (doTP){
            TNAT_INTERNAL_Preference.setLastLocationThroughputTestCounter(thisContext, 0);
        }
        else{
            TNAT_INTERNAL_Preference.setLastLocationServerResponseTestCounter(thisContext, 0);
        }
    }
    
    /**
     * Returns if the passive test is allowed to run
     * 
     * @param thisContext         The context from the activity or service
     * @param currentTimeInSeconds The current system time in seconds
     * @return Returns true if the passive test is allowed to run
     */
    protected static boolean shouldRunPassiveTest(Context thisContext,
                                                  long currentTimeInSeconds) {
        // Elapsed seconds since the last passive test must reach minPassiveTestDelta. With a last
        // time of 1000, now 1600 and a delta of 600, the test runs; at now 1599 it does not.
        long passiveMaxDelta =
                TNAT_INTERNAL_Globals.getConfiguration().minPassiveTestDelta;
        long pass =
                returnLastTestTime(thisContext,
                                   NetworkTestTypeTag.PassiveTAG);
        // A stored time of 0 makes the elapsed value the whole current time, so a test that has
        // never run passes.
        long timeDelta = (currentTimeInSeconds - pass);
        return (timeDelta >= passiveMaxDelta);
    }
    
    /**
     * Returns if the server response test is allowed to run
     * 
     * @param currentTimeInSeconds The current time in seconds
     * @return returns if enough time has passed since the last server response test to run another one
     */
    protected static boolean shouldRunResponseTest(Context thisContext,
                                                   long currentTimeInSeconds) {
        // The last response time comes from the QoS SDK, not from this SDK's own preferences.
        long responseMaxDelta =
                TNAT_INTERNAL_Globals.getConfiguration().minResponseTestDelta;
        long resp =
                returnLastTestTime(thisContext,
                                   NetworkTestTypeTag.ResponseTAG);
        long timeDelta = (currentTimeInSeconds - resp);
        return (timeDelta >= responseMaxDelta);
    }
    
    /**
     * Returns if the throughput test is allowed to run
     *
     * @param currentTimeInSeconds The current time in seconds
     * @param thisContext          The context from the activity or service
     * @return returns if enough time has passed since the last throughput test to run another one
     */
    protected static boolean shouldRunThroughputTest(Context thisContext,
                                                     long currentTimeInSeconds) {
        // Same rule as the response check, using the QoS SDK's last throughput time.
        long throughputMaxDelta =
                TNAT_INTERNAL_Globals.getConfiguration().minThroughputTestDelta;
        long thru =
                returnLastTestTime(thisContext,
                                   NetworkTestTypeTag.ThroughputTAG);
        long timeDelta = (currentTimeInSeconds - thru);
        return (timeDelta >= throughputMaxDelta);
    }
    
    /**
     * Sets last passive test counter for the passive test max delta
     * 
     * @param thisContext The context from the activity or service
     * @param timeInSeconds The current system time in seconds
     * @param networkTag The count type we're set, e.g. throughput network tag (not used)
     * @return If the setting succeeded.
     */
    public static boolean setLastPassiveTestTime(Context thisContext,
                                                 long timeInSeconds,
                                                 NetworkTestTypeTag networkTag) {
        // The tag argument is ignored; this always writes the passive test time.
        boolean insertedCorrectly = false;
        insertedCorrectly =
                TNAT_INTERNAL_Preference.setLastPassiveTestTime(thisContext,
                                                                timeInSeconds);
        
        return insertedCorrectly;
    }
    
    /**
     * Return last test time for the passive test. We use the QoS SDKS for getting the last
     * throughput and response times.
     * 
     * @param thisContext The context from the activity or service
     * @param networkTag  The tag for the network test type. e.g. Passive, Response, Throughput
     *                    test.
     * @return returns The last test time
     */
    public static long returnLastTestTime(Context thisContext,
            NetworkTestTypeTag networkTag) {
        // Stays 0 for an unknown tag, which makes any interval check pass.
        long returnCounter = 0;
        switch (networkTag) {
        case PassiveTAG: {
            returnCounter =
                    TNAT_INTERNAL_Preference.getLastPassiveTestCounter(thisContext);
            break;
        }
        case ResponseTAG: {
            returnCounter =
                    TTQoSSDK.getLastServerResponseTestTimeInSeconds(thisContext);
            break;
        }
        case ThroughputTAG: {
            returnCounter =
                    TTQoSSDK.getLastThroughputTestTimeInSeconds(thisContext);
            break;
        }
        default: {
            break;
        }
        }
        return returnCounter;
    }
    
    /**
     * This function checks for a qtserver object within the configuration preferences and if set
     * it will store the server response test host of the server closest to the device. Otherwise
     * the configured server response URL is stored as the server response test host.
     */
    protected static void setServerResponseTestHostByLocation() {
        // The server response host preference is always overwritten, either with the nearest qt
        // server's host or with the configured URL.
        TNAT_SDK_ConfigurationContainer.QtServer serverLoc = getServerForLocation();
        if (serverLoc != null) { // if it's null then we have an error or
            // there is no qt server stuff in the
            // triggercondition/config object
            TUConfiguration.setValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(),
                                                      "TTQoSSDK.getServerResponseTestHost",
                                                      serverLoc.getServerResponseTestHost());
        } else {
            // This fallback may copy a null value if ServerResponseURL is unset.
            String hostToSet =
                    TUConfiguration.getValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(),
                                                              "ServerResponseURL");
            TUConfiguration.setValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(),
                                                      "TTQoSSDK.getServerResponseTestHost",
                                                      hostToSet);
        }
    }
    
    
    /**
     * Determines the optimal server response test server by location and returns it otherwise
     * it returns null if there is an error.
     *
     * @return Returns the optimal server to run test on. Null if there's an error or there is no
     * server in the preferences that are location based.
     */
    private static TNAT_SDK_ConfigurationContainer.QtServer getServerForLocation() {
        TNAT_SDK_ConfigurationContainer.QtServer toReturn = null;
        try {
            ArrayList<TNAT_SDK_ConfigurationContainer.QtServer> servers = getQtServers();
            
            if (servers != null) {
                // Also accepts a connecting state, so the last known location may be stale or
                // absent; the null check below covers the absent case.
                if (TUGooglePlayLocationServices.isConnected() || TUGooglePlayLocationServices.isConnecting()) {
                    Location deviceLoc = TUGooglePlayLocationServices.getLastKnownLocation();
                    if (deviceLoc != null) {
                        // Starts at the maximum value so the first valid server always becomes the
                        // candidate; on equal distances the earlier server is kept.
                        double closetDistance = Double.MAX_VALUE;
                        for (TNAT_SDK_ConfigurationContainer.QtServer server : servers) {
                            // Servers whose coordinates equal the error code are skipped because
                            // they have no usable location.
                            if (server.getLatitude() != TUException.getDefaultErrorCode() && server.getLongitude() != TUException.getDefaultErrorCode()) {
                                Location serverLoc = new Location("Server Loc");
                                serverLoc.setLatitude(server.getLatitude());
                                serverLoc.setLongitude(server.getLongitude());
                                // The device location is validated inside the loop, so an invalid
                                // device location leaves the result null.
                                if (TUGooglePlayLocationServices.validLocation(serverLoc) && TUGooglePlayLocationServices.validLocation(deviceLoc)) {
                                    double currentDistance = serverLoc.distanceTo(deviceLoc);
                                    if (currentDistance < closetDistance) {
                                        closetDistance = currentDistance;
                                        toReturn = server;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are swallowed and the method returns null, which sends the caller to the
            // URL fallback.
            e.printStackTrace();
        }
        return toReturn;
    }
    
    /**
     * Gets us an arrayList of all the location based server response test servers that are in the shared preferences.
     * If there are none then we return null.
     *
     * @return ArrayList of qt servers that are set within the shared preferences, else null.
     */
    private static ArrayList<TNAT_SDK_ConfigurationContainer.QtServer> getQtServers() {
        ArrayList<TNAT_SDK_ConfigurationContainer.QtServer> servers = null;
        String qtServersString =
                TUConfiguration.getValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(),
                                                          "QTServers");
        if (qtServersString != null) {
            try {
                // Expects an object holding a qtServers array. A missing key or malformed JSON
                // leaves the result null.
                JSONObject qtServersJson = new JSONObject(qtServersString);
                if (qtServersJson.has("qtServers")) {
                    JSONArray qtServersArray = qtServersJson.getJSONArray("qtServers");
                    if (qtServersArray != null) {
                        servers =
                                TNAT_SDK_ConfigurationContainer.QtServer.getQTSeverArrayFromJSONString(qtServersArray);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return servers;
    }
    
    /**
     * Enum of the Network tag types.
     * 
     *
     */
    public enum NetworkTestTypeTag {
        /**
         * Passive tag.
         */
        PassiveTAG,
        /**
         * Response tag.
         */
        ResponseTAG,
        /**
         * Throughput tag.
         */
        ThroughputTAG
    }
}
