/*
 * Holds the SDK's settings and applies DSC configuration, fetched through an update manager, to
 * them. Constructing an instance copies the current values from the automation, location and
 * system configuration classes into its fields. It then pushes the file size limits to
 * TUDBUtilityFunctions and the QoS parameters to TTQoSSDK. A refresh starts at
 * downloadAndProcessDSC, which either queues a network job or calls setUpNATConfiguration
 * directly. That method compares the last valid signature before and after a refresh. When a new
 * signature appears, or when no refresh was asked for, it parses the "nat" deployment through
 * inputConfigurationSettings and then the "meta" deployment, which sets the static auto update
 * flag and period and can reschedule the refresh timer. One UpdateManager cached in
 * TNAT_INTERNAL_Globals is reused by every method that goes through getUpdateManager, and a local
 * broadcast reports whether a new configuration was processed.
 */
package com.pritavex.nat.sdk;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pritavex.qos.sdk.TTQoSSDK;
import com.pritavex.qos.sdk.TTQoSTestSize;
import com.pritavex.utilities.TUConfiguration;
import com.pritavex.utilities.TUDBUtilityFunctions;
import com.pritavex.utilities.TUException;
import com.pritavex.utilities.dsc.UpdateManager;
import com.pritavex.utilities.dsc.UpdateManagerFactory;
import com.pritavex.utilities.networkcontrol.TUNetworkQueue_Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that has control over most app configuration settings Also has all of the handling and
 * processing of signed configurations.
 *
 */
class TNAT_SDK_ConfigurationContainer {

    /**
     * Log tag passed to every TNAT_SDK_Logger call in this class, including the parser in the
     * nested QtServer class.
     */
    private static final String TAG = "TNAT_SDK_ConfigurationContainer";
    /**
     * Set to true at the start of every inputConfigurationSettings call, before any value is
     * parsed, so it stays true even when that call later fails and returns false; nothing in this
     * class sets it back to false.
     */
    protected static boolean updateQoSParams = false;
    // dsc settings
    protected static long SHOULD_AUTO_UPDATE_FREQ = TNAT_SDK_StaticDefaultValues.shouldAutoUpdateFreq;
    /**
     * This flag and the period above are class-wide state shared by all instances.
     * parseOutMetaConfigAndDSCRefresh writes both from the "updateFrequency" meta entry, and
     * startDSCAutoUpdateIfEnabled reads them to restart or stop the update manager's timer. Both
     * start from the static defaults and keep those values until meta configuration is parsed.
     */
    protected static boolean SHOULD_AUTO_UPDATE = TNAT_SDK_StaticDefaultValues.shouldAutoUpdate;
    // qos parameters
    protected static TTQoSTestSize.TestSize testSize = TTQoSSDK.getThroughputTestSize();
    /**
     * Every instance field from here down is reassigned in the constructor from the automation,
     * location or system configuration classes, so none of these initial values survives
     * construction. To change what an instance carries, change the configuration class that the
     * value is read from.
     */
    protected boolean enablePassiveMode = TNAT_SDK_StaticDefaultValues.enablePassiveMode;
    protected boolean enablePeriodicServerResponse = true;
    protected int periodicServerResponseTestFrequency = 60;
    protected boolean enablePeriodicThroughputTest = true;
    protected int periodicThroughputTestFrequency = 300;
    protected boolean enableQoSTestOnConnectivityChange = true;
    protected boolean enableQoSTestOnLocationChange =
            TNAT_SDK_StaticDefaultValues.enableQoSTestOnLocationChange;
    protected boolean enableServerResponseTestOverCellular = true;
    protected boolean enableThroughputTestOverCellular = false;
    protected boolean exportTimerEnabled = true;
    protected int exportFrequency = 1440;
    protected boolean exportOnCellular = TNAT_SDK_StaticDefaultValues.exportOnCellular;
    protected boolean exportOnWifi = TNAT_SDK_StaticDefaultValues.exportOnWifi;
    protected long softFileLimit = 5242880L;
    protected long hardFileLimit = 8388608L;
    protected int locationUpdateDistance = 30;
    protected int locationUpdateTime = 20;
    /**
     * In DSC input this type arrives as a 1-based position: inputConfigurationSettings maps "1" to
     * the first TTNATLocationRequestType constant.
     */
    protected TNAT_SDK.TTNATLocationRequestType locationRequestType = TNAT_SDK_StaticDefaultValues.locationType;
    protected int locationServerResponseTestDelta = 1;
    protected int locationThroughputTestDelta = 1;
    protected boolean dynamicConfigurationEnabled =
            TNAT_SDK_StaticDefaultValues.dynamicConfigurationEnabled;
    protected boolean enableCollectingWifiScans = false;
    protected boolean enableCollectingApplicationDataUsage =
            TNAT_SDK_StaticDefaultValues.enableCollectingApplicationDataUsage;
    protected boolean enableExportingLogsWithData = TNAT_SDK_StaticDefaultValues.exportLogsWithData;
    protected ArrayList<String> networkProviderTestFilter = TNAT_SDK_StaticDefaultValues.networkTestFilter;
    protected ArrayList<Double[]> locationRangeFilter = TNAT_SDK_StaticDefaultValues.locationFilter;
    protected long minPassiveTestDelta = TNAT_SDK_StaticDefaultValues.minPassiveTestDeltaInSeconds;
    protected long minResponseTestDelta = TNAT_SDK_StaticDefaultValues.minResponseTestDeltaInSeconds;
    protected long minThroughputTestDelta = TNAT_SDK_StaticDefaultValues.minThroughputTestDeltaInSeconds;
    protected int numberOfApplicationsToTrack = TNAT_SDK_StaticDefaultValues.minNumberOfApplicationsToTrack;
    protected boolean includeAllSystemApps = TNAT_SDK_StaticDefaultValues.includeSystemApps;
    protected ArrayList<String> systemPackagesToInclude = TNAT_SDK_StaticDefaultValues.systemAppsToInclude;

    /**
     * Takes a snapshot of the current configuration into this instance, then pushes two parts of
     * it outward: the file size limits to TUDBUtilityFunctions and, through changeQoSConfig, the
     * QoS test parameters to TTQoSSDK. The fields are read only here, so an instance does not see
     * later changes made by inputConfigurationSettings; a fresh instance is needed to pick them
     * up.
     */
    protected TNAT_SDK_ConfigurationContainer() {
        // All local variables can be assigned here, all static variables are set
        // in the class where they are used.

        // application data usage configurations
        enableCollectingApplicationDataUsage = TNAT_SDK_AutomationConfiguration.isCollectingAppDataUsage();
        numberOfApplicationsToTrack = TNAT_SDK_AutomationConfiguration.getNumberOfApplicationsToTrack();

        includeAllSystemApps = TNAT_SDK_AutomationConfiguration.getIncludeSystemApps();
        systemPackagesToInclude = TNAT_SDK_AutomationConfiguration.getSystemAppsToInclude();

        // wifi scanning configuration
        enableCollectingWifiScans = TNAT_SDK_AutomationConfiguration.isCollectingWifiScans();

        dynamicConfigurationEnabled = TNAT_SDK_AutomationConfiguration.isDynamicConfigurationEnabled();

        // export configuration
        exportTimerEnabled = TNAT_SDK_AutomationConfiguration.isPeriodicExportEnabled();
        exportFrequency = TNAT_SDK_AutomationConfiguration.getPeriodicExportTimerFrequency();
        exportOnCellular = TNAT_SDK_AutomationConfiguration.isExportingOnCellular();
        exportOnWifi = TNAT_SDK_AutomationConfiguration.isExportingOnWifi();

        // test configuration
        enablePeriodicThroughputTest = TNAT_SDK_AutomationConfiguration.isPeriodicThroughputTestEnabled();
        periodicThroughputTestFrequency = TNAT_SDK_AutomationConfiguration.getPeriodicThroughputFrequency();
        enablePeriodicServerResponse = TNAT_SDK_AutomationConfiguration.isPeriodicServerResponseTestEnabled();
        periodicServerResponseTestFrequency =
                TNAT_SDK_AutomationConfiguration.getServerResponseTestFrequency();

        enableServerResponseTestOverCellular =
                TNAT_SDK_AutomationConfiguration.isServerResponseTestOverCellularEnabled();
        enableThroughputTestOverCellular =
                TNAT_SDK_AutomationConfiguration.isThroughputOverCellularEnabled();
        enableExportingLogsWithData = TNAT_SDK_AutomationConfiguration.isExportingLogsWithData();

        networkProviderTestFilter = TNAT_SDK_AutomationConfiguration.getNetworkTestFilter();
        locationRangeFilter = TNAT_SDK_AutomationConfiguration.getLocationFilter();

        enableQoSTestOnConnectivityChange =
                TNAT_SDK_AutomationConfiguration.isQoSTestOnConnectivityChangeEnabled();
        enableQoSTestOnLocationChange = TNAT_SDK_AutomationConfiguration.isQoSTestOnLocationChange();
        enablePassiveMode = TNAT_SDK_AutomationConfiguration.isPassiveModeEnabled();

        minPassiveTestDelta = TNAT_SDK_AutomationConfiguration.getMinPassiveTestDelta();
        minResponseTestDelta = TNAT_SDK_AutomationConfiguration.getMinResponseTestDelta();
        minThroughputTestDelta = TNAT_SDK_AutomationConfiguration.getMinThroughputTestDelta();

        locationUpdateDistance = TNAT_SDK_LocationConfiguration.getLocationUpdateDistance();
        locationUpdateTime = TNAT_SDK_LocationConfiguration.getLocationUpdateTime();
        locationRequestType = TNAT_SDK_LocationConfiguration.getLocationType();
        locationServerResponseTestDelta = TNAT_SDK_LocationConfiguration.getLocationServerResponseTestDelta();
        locationThroughputTestDelta = TNAT_SDK_LocationConfiguration.getLocationThroughputTestDelta();

        softFileLimit = TNAT_SDK_SystemConfiguration.getSoftFileSizeLimitation();
        hardFileLimit = TNAT_SDK_SystemConfiguration.getHardFileSizeLimitation();

        // A TUException from either limit setter is only printed, and construction still finishes.
        // If the soft limit setter throws, the hard limit is not applied in that call.
        try {
            TUDBUtilityFunctions.setSoftFileSizeLimitation(softFileLimit);
            TUDBUtilityFunctions.setHardFileSizeLimitation(hardFileLimit);
        } catch (TUException e) {
            e.printStackTrace();
        }

        // Its success flag is ignored here. On failure the error is logged, and any QoS setters
        // that ran before the failure stay applied.
        changeQoSConfig();
    }

    // checks for auto updates and calls appropriately
    protected static void startDSCAutoUpdateIfEnabled() {
        // Uses the cached update manager without refreshing it. When auto update is on, the timer
        // is stopped before the new period is set and then started again, so a changed
        // SHOULD_AUTO_UPDATE_FREQ takes effect. When it is off, the period is set to zero and the
        // timer is stopped. Example: after meta sets updateFrequency to 3600, the flag is true and
        // the timer restarts with period 3600.
        UpdateManager um = getUpdateManager(TNAT_INTERNAL_Globals.getContext(), false, false);

        if (SHOULD_AUTO_UPDATE) {
            um.stopAutomaticRefresh();
            um.setAutomaticRefreshTime(SHOULD_AUTO_UPDATE_FREQ);
            um.startAutomaticRefresh();
        } else {
            um.setAutomaticRefreshTime(0L);
            um.stopAutomaticRefresh();
        }

    }

    // stops auto update
    protected static void stopDSCAutoUpdate() {
        // Stops the timer on the shared update manager without touching SHOULD_AUTO_UPDATE, so a
        // later startDSCAutoUpdateIfEnabled call restarts it if the flag is still true.
        UpdateManager um = getUpdateManager(TNAT_INTERNAL_Globals.getContext(), false, false);
        um.stopAutomaticRefresh();
    }

    /**
     * Reset QOS test config to corresponding value
     */
    private static boolean changeQoSConfig() {
        // Copies six QoS values from TNAT_SDK_QOS_Configuration into TTQoSSDK in a fixed order and
        // returns true only when all six setters have run. Any exception stops the sequence, is
        // logged and yields false, leaving the earlier setters applied. inputConfigurationSettings
        // only stores values in TNAT_SDK_QOS_Configuration; in this class they reach TTQoSSDK when
        // this method runs from the constructor.
        boolean isSuccess = false;
        try {

            TTQoSSDK.setNumberOfServerResponseTestPackets(TNAT_SDK_QOS_Configuration
                    .getNumberOfServerResponseTestPackets());
            TTQoSSDK.setServerResponseTestPacketSize(TNAT_SDK_QOS_Configuration
                    .getServerResponseTestPacketSize());
            TTQoSSDK.setServerResponseTestTimeOut(TNAT_SDK_QOS_Configuration
                    .getServerResponseTestTimeout());
            TTQoSSDK.setThroughputTestDownloadTimeOut(TNAT_SDK_QOS_Configuration
                    .getThroughputTestDownloadTimeout());
            TTQoSSDK.setThroughputTestUploadTimeOut(TNAT_SDK_QOS_Configuration
                    .getThroughputTestUploadTimeout());
            TTQoSSDK.setThroughputTestSize(TNAT_SDK_QOS_Configuration.getTestSize());
            isSuccess = true;

        } catch (Exception e) {
            TNAT_SDK_Logger.e(TAG, " Change QOS config error   ", e);
        }
        return isSuccess;
    }

    /**
     * Inputs configuration settings based on string; null values are left unchanged
     *
     * @param SREnabled                       Server response test enabled
     * @param TPEnabled                       throughput test enabled
     * @param ConChangeQoSTest                QOS test on connectivity change enabled
     * @param MobileTPEnabled                 throughput test over cellular
     * @param MobileSREnabled                 server response test over cellular enabled
     * @param ScanForWifi                     wifi scanning enabled
     * @param exportFrequency                 how often to export
     * @param exportOnCell                    export on cellular enabled
     * @param exportOnWifi                    export on wifi enabled
     * @param collectApplicationDataUsage     collect data per application
     * @param LocDist                         location request distance
     * @param LocTime                         location request time
     * @param LocType                         the location request type
     * @param locationServerResponseTestDelta location server response test delta
     * @param locationThroughputTestDelta     location throughput test delta
     * @param SRFreq                          server response test freq
     * @param TPFreq                          throughput test frequency
     * @param SoftFileLimit                   soft file limit
     * @param HardFileLimit                   hard file limit
     * @param sRPackets                       server response test packets
     * @param sRPacketSize                    server response test packet size
     * @param SRTimeout                       server response test timeout
     * @param DLTPTimeout                     download throughput test timeout
     * @param tSize                           throughput test size
     * @param ULTPTimeout                     upload throughput test timeout
     * @param sRURL                           server response test URL
     * @param dlTPURL                         download throughput test URL
     * @param ulTPURL                         upload throughput test URL
     * @param qtServersJson                   array of QT servers
     * @param passiveModeEnabled              passive mode enabled
     * @param qosTestOnLocChange              QOS test on location change enabled
     * @param exportErrorLogsWithData         export logs with data enabled
     * @param networkTestFilter               Array of types of networks to run tests over
     * @param locationFilter                  Array of locations to run tests in
     * @param minPassiveTestDelta             minimum passive test delta
     * @param minResponseTestDelta            minimum server response test delta
     * @param minThroughputTestDelta          minimum throughput test delta
     * @param numberOfApplicationToTrack      number of applications to track
     * @param includeSystemApps               include system apps
     * @param systemAppsToInclude             Array of system packages to include
     * @throws TUException
     */
    protected static boolean inputConfigurationSettings(String SREnabled, String TPEnabled,
                                                     String ConChangeQoSTest, String MobileTPEnabled, String MobileSREnabled,
                                                     String ScanForWifi, String exportFrequency, String exportOnCell, String exportOnWifi,
                                                     String collectApplicationDataUsage, String LocDist, String LocTime, String LocType,
                                                     String locationServerResponseTestDelta, String locationThroughputTestDelta, String SRFreq,
                                                     String TPFreq, String SoftFileLimit, String HardFileLimit, String sRPackets,
                                                     String sRPacketSize, String SRTimeout, String DLTPTimeout, String tSize, String ULTPTimeout,
                                                     String sRURL, String dlTPURL, String ulTPURL, JSONArray qtServersJson, String passiveModeEnabled,
                                                     String qosTestOnLocChange, String exportErrorLogsWithData, JSONArray networkTestFilter,
                                                     JSONArray locationFilter, String minPassiveTestDelta, String minResponseTestDelta,
                                                     String minThroughputTestDelta, String numberOfApplicationToTrack, String includeSystemApps,
                                                     JSONArray systemAppsToInclude) throws TUException {

        // Each argument is optional: null leaves the matching setting as it is, and each non-null
        // value is parsed and written into its configuration class as soon as it is reached.
        // Booleans go through Boolean.parseBoolean, so any text other than a case-insensitive
        // "true" becomes false and never fails. Numbers go through Integer or Long parsing, and a
        // bad number throws. The catch below then logs and returns false, but every setting
        // already written in this call stays written, so the order of these blocks decides which
        // settings survive a failure.
        try {
            updateQoSParams = true;

            if (passiveModeEnabled != null) {
                TNAT_SDK_AutomationConfiguration.setPassiveModeEnabled(Boolean.parseBoolean(passiveModeEnabled));
            }

            if (qosTestOnLocChange != null) {
                TNAT_SDK_AutomationConfiguration.setQoSTestOnLocationChange(Boolean.parseBoolean(qosTestOnLocChange));
            }

            if (SREnabled != null) {
                TNAT_SDK_AutomationConfiguration.enablePeriodicServerResponseTest(Boolean
                        .parseBoolean(SREnabled));
            }

            if (TPEnabled != null) {
                TNAT_SDK_AutomationConfiguration.enablePeriodicThroughputTest(Boolean.parseBoolean(TPEnabled));
            }

            if (ConChangeQoSTest != null) {
                TNAT_SDK_AutomationConfiguration.enableQoSTestOnConnectivityChange(Boolean
                        .parseBoolean(ConChangeQoSTest));
            }

            if (MobileTPEnabled != null) {
                TNAT_SDK_AutomationConfiguration.enableThroughputTestOverCellular(Boolean
                        .parseBoolean(MobileTPEnabled));
            }

            if (MobileSREnabled != null) {
                TNAT_SDK_AutomationConfiguration
                        .enableServerResponseTestOverCellular(Boolean.parseBoolean(MobileSREnabled));
            }

            if(exportErrorLogsWithData != null) {
                TNAT_SDK_AutomationConfiguration.enableExportingLogsWithData(Boolean.parseBoolean(exportErrorLogsWithData));
            }

            if (ScanForWifi != null) {
                TNAT_SDK_AutomationConfiguration.enableCollectingWifiScans(Boolean.parseBoolean(ScanForWifi));
            }

            // The exact text "0" turns periodic export off and anything else turns it on, but the
            // value is parsed and stored in both cases. Non-numeric text throws only after
            // enablePeriodicExport has already been called.
            if (exportFrequency != null) {
                if (exportFrequency.equals("0")) {
                    TNAT_SDK_AutomationConfiguration.enablePeriodicExport(false);
                } else {
                    TNAT_SDK_AutomationConfiguration.enablePeriodicExport(true);
                }
                TNAT_SDK_AutomationConfiguration.setPeriodicExportTimerFrequency(Integer
                        .parseInt(exportFrequency));
            }

            if (exportOnCell != null) {
                TNAT_SDK_AutomationConfiguration.exportOnCellular(Boolean.parseBoolean(exportOnCell));
            }

            if (exportOnWifi != null) {
                TNAT_SDK_AutomationConfiguration.exportOnWifi(Boolean.parseBoolean(exportOnWifi));
            }

            if (collectApplicationDataUsage != null) {
                TNAT_SDK_AutomationConfiguration
                        .enableCollectingAppDataUsage(Boolean.parseBoolean(collectApplicationDataUsage));
            }

            if (numberOfApplicationToTrack != null) {
                TNAT_SDK_AutomationConfiguration.setNumberOfApplicationsToTrack(Integer
                        .parseInt(numberOfApplicationToTrack));
            }

            if(includeSystemApps != null){
                TNAT_SDK_AutomationConfiguration.setIncludeSystemApps(Boolean
                        .parseBoolean(includeSystemApps));
            }

            // A non-null array replaces the stored list. JSONArray.isNull(0) is true for an empty
            // array, because index 0 is out of range, so an empty array and an array whose first
            // element is JSON null both store an empty list. Only a null argument leaves the
            // current list unchanged.
            if (systemAppsToInclude != null){
                ArrayList<String> newFilterArray = new ArrayList<String>();
                if (!(systemAppsToInclude.isNull(0) || systemAppsToInclude.length() == 0)) {
                    newFilterArray = getArrayFromJSONString(systemAppsToInclude);
                }

                TNAT_SDK_AutomationConfiguration.setSystemAppsToInclude(newFilterArray);
            }

            // Same rule as the system package list: an empty array or a leading JSON null clears
            // the network test filter.
            if(networkTestFilter != null){
                ArrayList<String> newFilterArray = new ArrayList<String>();
                if(!(networkTestFilter.isNull(0) || networkTestFilter.length() == 0)) {
                    newFilterArray = getArrayFromJSONString(networkTestFilter);
                }
                TNAT_SDK_AutomationConfiguration
                        .setNetworkTestFilter(newFilterArray);
            }

            // Location ranges go through getLocationArrayFromJSONString, which keeps only entries
            // of four numbers. For example, [[1,2,3,4],[5,6]] stores a single range, and an empty
            // array clears the filter.
            if(locationFilter != null){
                ArrayList<Double[]> newFilterArray = new ArrayList<Double[]>();
                if(!(locationFilter.isNull(0) || locationFilter.length() == 0)) {
                    newFilterArray = getLocationArrayFromJSONString(locationFilter);
                }
                TNAT_SDK_AutomationConfiguration.setLocationFilter(newFilterArray);
            }

            if(minPassiveTestDelta != null){
                long newDelta = Long.parseLong(minPassiveTestDelta);
                TNAT_SDK_AutomationConfiguration.setMinPassiveTestDelta(newDelta);
            }

            if(minResponseTestDelta != null){
                long newMin = Long.parseLong(minResponseTestDelta);
                TNAT_SDK_AutomationConfiguration.setMinResponseTestDelta(newMin);
            }
            if(minThroughputTestDelta != null){
                long newMin = Long.parseLong(minThroughputTestDelta);
                TNAT_SDK_AutomationConfiguration.setMinThroughputTestDelta(newMin);
            }

            if (TPFreq != null) {
                TNAT_SDK_AutomationConfiguration.setPeriodicThroughputFrequency(Integer.parseInt(TPFreq));
            }

            if (SRFreq != null) {
                TNAT_SDK_AutomationConfiguration.setServerResponseTestFrequency(Integer.parseInt(SRFreq));
            }

            if (LocDist != null) {
                TNAT_SDK_LocationConfiguration.setLocationUpdateDistance(Integer.parseInt(LocDist));
            }

            if (LocTime != null) {
                TNAT_SDK_LocationConfiguration.setLocationUpdateTime(Integer.parseInt(LocTime));
            }

            // The value is a 1-based position in TTNATLocationRequestType.values(): "1" selects
            // the first constant and "2" the second. "0", or a number past the last constant,
            // throws ArrayIndexOutOfBoundsException, which the catch below turns into a false
            // return.
            if (LocType != null) {
                TNAT_SDK.TTNATLocationRequestType lType = TNAT_SDK.TTNATLocationRequestType.values()[Integer
                        .parseInt(LocType) - 1];
                TNAT_SDK_LocationConfiguration.setLocationType(lType);
            }

            if (locationServerResponseTestDelta != null) {
                TNAT_SDK_LocationConfiguration.setLocationServerResponseTestDelta(Integer
                        .parseInt(locationServerResponseTestDelta));
            }

            if (locationThroughputTestDelta != null) {
                TNAT_SDK_LocationConfiguration.setLocationThroughputeTestDelta(Integer
                        .parseInt(locationThroughputTestDelta));
            }

            // The file limits are parsed with Integer.parseInt, so text outside the int range
            // throws even though the instance fields are long. In this class the limits reach
            // TUDBUtilityFunctions only when a new container is constructed.
            if (SoftFileLimit != null) {
                TNAT_SDK_SystemConfiguration.setSoftFileSizeLimitation(Integer.parseInt(SoftFileLimit));
            }

            if (HardFileLimit != null) {
                TNAT_SDK_SystemConfiguration.setHardFileSizeLimitation(Integer.parseInt(HardFileLimit));
            }

            if (sRPackets != null) {
                TNAT_SDK_QOS_Configuration.setNumberOfServerResponseTestPackets(Integer.parseInt(sRPackets));
            }

            if (sRPacketSize != null) {
                TNAT_SDK_QOS_Configuration.setServerResponseTestPacketSize(Integer.parseInt(sRPacketSize));
            }

            if (SRTimeout != null) {
                TNAT_SDK_QOS_Configuration.setServerResponseTestTimeout(Integer.parseInt(SRTimeout));
            }

            if (DLTPTimeout != null) {
                TNAT_SDK_QOS_Configuration.setThroughputTestDownloadTimeout(Integer
                        .parseInt(DLTPTimeout));
            }

            if (ULTPTimeout != null) {
                TNAT_SDK_QOS_Configuration.setThroughputTestUploadTimeout(Integer.parseInt(ULTPTimeout));
            }

            // TTQoSTestSize.TestSize.getTestSizeFromInt decides which number maps to which test
            // size.
            if (tSize != null) {
                TNAT_SDK_QOS_Configuration.setTestSize(TTQoSTestSize.TestSize.getTestSizeFromInt(Integer
                        .parseInt(tSize)));
            }

            // The test URLs are saved as preferences under the fixed keys "DownloadURL",
            // "UploadURL" and "ServerResponseURL", and a null URL leaves the saved one in place.
            if (dlTPURL != null) {
                TUConfiguration.setValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(),
                        "DownloadURL", dlTPURL);
            }

            if (ulTPURL != null) {
                TUConfiguration.setValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(),
                        "UploadURL", ulTPURL);
            }

            if (sRURL != null) {
                TUConfiguration.setValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(),
                        "ServerResponseURL", sRURL);
            }

            // Unlike every other argument, a null server list is not ignored: it overwrites
            // "QTServers" with an empty JSON object, so a configuration without a qos.qtServers
            // array clears previously saved servers. A list that is present is stored wrapped as
            // {"qtServers": [...]}.
            if (qtServersJson != null) {
                JSONObject qtServersJsonObject = new JSONObject();
                qtServersJsonObject.put("qtServers", qtServersJson);
                TUConfiguration.setValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(),
                        "QTServers", qtServersJsonObject.toString());
            } else {
                TUConfiguration.setValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(),
                        "QTServers", new JSONObject().toString());
            }
            // Reached only when every value present was parsed and stored. A TUException named in
            // the signature cannot leave this method, because the catch below takes every
            // Exception.
            return true;
        } catch (Exception e) {
            TNAT_SDK_Logger.e(TAG,"Input configuration  error   ", e);
        }
        return false;
    }

    /**
     * Return null if fail
     */
    protected static Map<String, String> getConfigurationForDeployment(UpdateManager um,
                                                                     String deployment) {
        // Returns the named deployment's JSON as a flat map from key to string. It returns null
        // when the update manager gives null or an empty string, or when the text is not valid
        // JSON. Callers treat null as "skip this part".
        Map<String, String> map = null;
        try {
            String deploy = um.getConfigurationJSON(deployment);
            if (deploy != null && !deploy.equals("")) {
                JSONObject jsonObject = new JSONObject(deploy);
                map = getKeysFromJson(jsonObject);
            }
        } catch (JSONException e) {
            TNAT_SDK_Logger.e(TAG,"get configuration for deployment  error   ", e);
        }
        return map;
    }

    /**
     * Setup or get UM
     *
     * @param shouldRefresh
     * @param shouldBroadcast
     * @return UM
     */
    protected static UpdateManager getUpdateManager(Context cont, boolean shouldRefresh,
                                                boolean shouldBroadcast) {

        // The update manager is created once through the factory and cached in
        // TNAT_INTERNAL_Globals, so later calls get the same instance. shouldBroadcast is passed
        // on only when shouldRefresh is true; with shouldRefresh false the call just returns the
        // cached instance.
        UpdateManager um = TNAT_INTERNAL_Globals.getUpdateManager();
        if (um == null) {
            um = UpdateManagerFactory.getAnUpdateManager(cont);
            TNAT_INTERNAL_Globals.setUpdateManager(um);
        }
        if (shouldRefresh) {
            um.refreshConfiguration(shouldBroadcast);
        }
        return um;
    }

    /**
     * Convert a json to a map
     *
     * @param jsonObject
     * @return Map of String key and String entry
     */
    protected static Map<String, String> getKeysFromJson(JSONObject jsonObject) throws JSONException {
        // Each value is read with getString, which under Android's org.json returns nested objects
        // and arrays as their JSON text. That lets callers parse entries such as "default" and
        // "qos" again from the map. Only keys that exist are iterated, so getString is never asked
        // for a missing key.
        Map<String, String> map = new HashMap<String, String>();
        Iterator<?> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            String value = jsonObject.getString(key);
            map.put(key, value);
        }
        return map;
    }

    /**
     * Get Signature of dsc
     */
    protected static String getSignature() {
        // Asks the factory for an update manager built from the application reference, rather than
        // reading the instance cached in TNAT_INTERNAL_Globals, and returns its last valid
        // signature. setUpNATConfiguration compares this value before and after a refresh and
        // treats null as having no signature.
        return UpdateManagerFactory.getAnUpdateManager(TNAT_INTERNAL_Globals.getApplicationReference())
                .getLastValidSignature();
    }

    /**
     * Setup DSC and make sure its activated correctly
     */
    protected static UpdateManager setUpDSCAutoRefreshOnStart(Context cont) {
        // Applies only the stored "meta" deployment, without refreshing and with restartDSCRefresh
        // true, so at start the refresh timer is rescheduled from the stored update frequency if
        // the SDK is running. The "nat" settings are not touched, and a missing meta deployment
        // leaves the timer as it is.
        UpdateManager um = getUpdateManager(cont, false, false);

        Map<String, String> meta = getConfigurationForDeployment(um, "meta");

        if (meta != null) {
            try {
                parseOutMetaConfigAndDSCRefresh(meta, um, true);
            } catch (JSONException e) {
                TNAT_SDK_Logger.log(121,
                        TAG, "Error in setUpNATConfiguration()", e);
            } catch (TUException e) {
                TNAT_SDK_Logger.e(TAG, e.getMessage(), e.getException());
            }

        }

        return um;

    }

    /**
     * Process out the new values to put in during meta and nat config and set them locally
     */
    protected static void setLocalValues(UpdateManager um, Map<String, String> meta,
                                       Map<String, String> nat, boolean restartDSCRefresh) {
        // Applies "nat" before "meta", so the meta step runs only if the nat step returns
        // normally. A RuntimeException rethrown by parseOutNatConfigurationsAndInsert is not
        // caught here and skips the meta step. A null map skips only its own step.
        // restartDSCRefresh goes only to the meta step and decides whether the refresh timer is
        // rescheduled.
        try {
            if (nat != null) {
                parseOutNatConfigurationsAndInsert(nat);
            }
            if (meta != null) {
                parseOutMetaConfigAndDSCRefresh(meta, um, restartDSCRefresh);
            }
        } catch (JSONException e) {
            TNAT_SDK_Logger.log(121,
                    TAG, "Error in setUpNATConfiguration()", e);
        } catch (TUException e) {
            TNAT_SDK_Logger.e(TAG, e.getMessage(), e.getException());
        }
    }

    /**
     * Get DSC info and process it
     */
    protected static boolean downloadAndProcessDSC(Context cont, boolean shouldRefresh,
                                               boolean shouldBroadcast, boolean shouldblock) {
        // With shouldRefresh true and shouldblock false, the work is queued on
        // TUNetworkQueue_Controller as a TNAT_SDK_DSC_Pull job named "DOWNLOAD_NEW_DSC", and true
        // is returned at once whatever that job later does. In every other case
        // setUpNATConfiguration runs on the calling thread with sameSigs false, and its result is
        // returned.
        boolean isSuccess = true;
        if (shouldRefresh && !shouldblock) {
            TUNetworkQueue_Controller.addToEndOfQueue(new TNAT_SDK_DSC_Pull(cont, true, shouldBroadcast),
                    "DOWNLOAD_NEW_DSC");
        } else {
            isSuccess = setUpNATConfiguration(cont, shouldRefresh, shouldBroadcast, false);
        }
        return isSuccess;
    }

    /**
     * 1. Check if signature is the same 2. If not update 3. get meta and nat configs
     */
    private static boolean setUpNATConfiguration(Context cont, boolean shouldRefresh,
                                                       boolean shouldBroadcast, boolean sameSigs) {
        // With shouldRefresh, the update manager refreshes between two signature reads, and
        // configuration is applied only when a signature now exists that differs from the old one.
        // Old "A" with new "A", old "A" with new null, and both null each broadcast false and
        // return false. Old null with new "A", or old "A" with new "B", go on to apply. Without
        // shouldRefresh the stored configuration is applied directly.
        boolean isSuccess = false;
        UpdateManager um;
        if (shouldRefresh) {

            String oldSignature = getSignature();

            um = getUpdateManager(cont, true, shouldBroadcast);
            String newSignature = getSignature();

            if (oldSignature != null) {
                if (newSignature == null || oldSignature.equals(newSignature)) {
                    broadcastNewDSCIn(false);
                    return isSuccess;
                }
            } else if (newSignature == null) {
                broadcastNewDSCIn(false);
                return isSuccess;
            }
        } else {
            um = getUpdateManager(cont, false, shouldBroadcast);
        }
        Map<String, String> meta = getConfigurationForDeployment(um, "meta");
        Map<String, String> nat = getConfigurationForDeployment(um, "nat");
        // Inverting the flag turns a caller's sameSigs false (signatures differ) into
        // restartDSCRefresh true, so the meta step reschedules the refresh timer. sameSigs true
        // means the timer is not restarted.
        sameSigs = !sameSigs;
        setLocalValues(um, meta, nat, sameSigs);
        // The broadcast and the true return happen even when parsing inside setLocalValues failed,
        // because that method only logs errors. True here means the configuration was read, not
        // that every value was accepted.
        broadcastNewDSCIn(true);
        isSuccess = true;
        return isSuccess;
    }

    /**
     * Restart the app with new config
     */
    protected static void restartAppWithNewConfig(Context cont, boolean sameSigs) {
        // Applies the stored configuration without refreshing, and sameSigs true suppresses the
        // refresh timer restart. The SDK is then restarted when the signatures differed or
        // TNAT_SDK_Helper.DSCProfileRequested is set. Example: sameSigs true with no pending
        // request applies the values but leaves the running SDK as it is.
        setUpNATConfiguration(cont, false, false, sameSigs);
        if (!sameSigs || TNAT_SDK_Helper.DSCProfileRequested) {
            restartSDKAfterNewDSC();
        }
    }

    /**
     * Restarts SDK if e new DSC was detected
     */
    protected static void restartSDKAfterNewDSC() {
        // Clears the pending profile request before restarting, so one request leads to one
        // restart. Errors from TNAT_SDK_Helper.start(false) are logged and swallowed, and the flag
        // stays cleared.
        try {
            if (TNAT_SDK_Helper.DSCProfileRequested) {
                TNAT_SDK_Helper.DSCProfileRequested = false;
            }
            TNAT_SDK_Helper.start(false);
        } catch (Exception e) {
            TNAT_SDK_Logger.e(TAG,"Error: " + e.getMessage(), e);
        }
    }

    /**
     * Parse out the configuration settings for NAT
     */
    protected static boolean parseOutNatConfigurationsAndInsert(Map<String, String> natConfig) throws JSONException,
            TUException {
        // Only the "default" entry of the nat deployment is read; when it is absent the method
        // returns false without changing anything. Some JSON keys differ from the parameters they
        // feed: "enablePassiveTest", "exportOnWiFi" and "enableApplicationDataUsage" feed passive
        // mode, export over Wi-Fi and app data usage. A RuntimeException is logged and rethrown,
        // while any checked exception, including bad JSON, is logged and returns false.
        boolean isSuccess = false;
        try {
            String configString = natConfig.get("default");

            if (configString != null) {
                JSONObject jObject = new JSONObject(configString);
                Map<String, String> map = getKeysFromJson(jObject);

                // get variables
                String enablePeriodicServerResponseTest = map.get("enablePeriodicServerResponseTest");
                String enablePeriodicThroughputTest = map.get("enablePeriodicThroughputTest");
                String enableQoSTestOnConnectivityChange = map.get("enableQoSTestOnConnectivityChange");
                String enableQoSTestOnLocationChange = map.get("enableQoSTestOnLocationChange");
                String enablePassiveTesting = map.get("enablePassiveTest");
                String enableThroughputTestOverCellular = map.get("enableThroughputTestOverCellular");
                String exportErrorLogsWithData = map.get("exportErrorLogsWithData");
                String enableServerResponseTestOverCellular =
                        map.get("enableServerResponseTestOverCellular");
                String enableCollectingWifiScans = map.get("enableCollectingWifiScans");
                String exportFrequency = map.get("exportFrequency");
                String exportOnCellular = map.get("exportOnCellular");
                String exportOnWifi = map.get("exportOnWiFi");
                String collectApplicationDataUsage = map.get("enableApplicationDataUsage");

                String numberOfApplicationsToTrack = map.get("numberOfApplicationsToTrack");
                String includeSystemApps = map.get("includeSystemApps");
                // The three list settings are read from jObject rather than from the string map,
                // so they stay JSONArrays. A non-array value throws and ends parsing with false.
                // An absent key yields an empty array, which inputConfigurationSettings treats as
                // clearing that filter; absent scalar keys instead leave their settings unchanged.
                JSONArray systemAppsToInclude = new JSONArray();
                if(jObject.has("systemAppsToInclude"))
                    systemAppsToInclude = jObject.getJSONArray("systemAppsToInclude");

                String locationUpdateDistance = map.get("locationUpdateDistance");
                String locationUpdateTime = map.get("locationUpdateTime");
                String locationRequestType = map.get("locationRequestType");
                String locationServerResponseTestDelta = map.get("locationServerResponseTestDelta");
                String locationThroughputTestDelta = map.get("locationThroughputTestDelta");

                String periodicServerResponseTestFrequency = map.get("periodicServerResponseTestFrequency");
                String periodicThroughputTestFrequency = map.get("periodicThroughputTestFrequency");
                String softFileSizeLimitation = map.get("softFileSizeLimitation");
                String hardFileSizeLimitation = map.get("hardFileSizeLimitation");

                JSONArray networkTestFilterJSON = new JSONArray();
                if(jObject.has("networkTestFilter"))
                    networkTestFilterJSON = jObject.getJSONArray("networkTestFilter");

                JSONArray locationFilterJSON = new JSONArray();
                if(jObject.has("locationFilter"))
                    locationFilterJSON = jObject.getJSONArray("locationFilter");

                String minPassiveTestDelta = map.get("minPassiveTestDelta");
                String minResponseTestDelta = map.get("minResponseTestDelta");
                String minThroughputTestDelta = map.get("minThroughputTestDelta");

                // QoS values sit in a nested "qos" object. Without it all ten QoS arguments stay
                // null, which keeps the existing QoS settings and URLs but clears the saved QT
                // server list in inputConfigurationSettings.
                String qosString = map.get("qos");

                String numberOfServerResponseTestPackets = null;
                String serverResponseTestPacketSize = null;
                String serverResponseTestTimeout = null;
                String throughputTestDownloadTimeout = null;
                String throughputTestSize = null;
                String throughputTestUploadTimeout = null;
                String qosServerResponseTestUrl = null;
                String downloadThroughputTestUrl = null;
                String uploadThroughputTestUrl = null;
                JSONArray qtServersJson = null;

                if (qosString != null) {
                    JSONObject jsonObject = new JSONObject(qosString);
                    Map<String, String> qoSParams = getKeysFromJson(jsonObject);

                    numberOfServerResponseTestPackets = qoSParams.get("numberOfServerResponseTestPackets");
                    serverResponseTestPacketSize = qoSParams.get("serverResponseTestPacketSize");
                    serverResponseTestTimeout = qoSParams.get("serverResponseTestTimeout");
                    throughputTestDownloadTimeout = qoSParams.get("throughputTestDownloadTimeout");
                    throughputTestSize = qoSParams.get("throughputTestSize");
                    throughputTestUploadTimeout = qoSParams.get("throughputTestUploadTimeout");
                    qosServerResponseTestUrl = qoSParams.get("qosServerResponseTestUrl");
                    downloadThroughputTestUrl = qoSParams.get("downloadThroughputTestUrl");
                    uploadThroughputTestUrl = qoSParams.get("uploadThroughputTestUrl");
                    if(jsonObject.has("qtServers"))
                        qtServersJson = jsonObject.getJSONArray("qtServers");
                }
                // The arguments are positional and 36 of the 40 are String, so swapping two of
                // them still compiles. Keep this list in the same order as the
                // inputConfigurationSettings signature.
                isSuccess = inputConfigurationSettings(enablePeriodicServerResponseTest,
                        enablePeriodicThroughputTest, enableQoSTestOnConnectivityChange,
                        enableThroughputTestOverCellular, enableServerResponseTestOverCellular,
                        enableCollectingWifiScans, exportFrequency, exportOnCellular,
                        exportOnWifi, collectApplicationDataUsage, locationUpdateDistance,
                        locationUpdateTime, locationRequestType, locationServerResponseTestDelta,
                        locationThroughputTestDelta, periodicServerResponseTestFrequency,
                        periodicThroughputTestFrequency, softFileSizeLimitation, hardFileSizeLimitation,
                        numberOfServerResponseTestPackets, serverResponseTestPacketSize,
                        serverResponseTestTimeout, throughputTestDownloadTimeout, throughputTestSize,
                        throughputTestUploadTimeout, qosServerResponseTestUrl,
                        downloadThroughputTestUrl, uploadThroughputTestUrl, qtServersJson,
                        enablePassiveTesting, enableQoSTestOnLocationChange, exportErrorLogsWithData,
                        networkTestFilterJSON, locationFilterJSON, minPassiveTestDelta,
                        minResponseTestDelta, minThroughputTestDelta, numberOfApplicationsToTrack,
                        includeSystemApps, systemAppsToInclude);
            }

        } catch (RuntimeException e) {
            TNAT_SDK_Logger.e(TAG, "Error in parsing configuration", e);
            throw e;
        } catch (Exception e) {
            TNAT_SDK_Logger.e(TAG, "Error in parsing configuration", e);
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Parse out meta data and set up auto refresh
     */
    public static void parseOutMetaConfigAndDSCRefresh(Map<String, String> metaConfig,
                                                       UpdateManager um, boolean restartDSCRefresh) throws JSONException, TUException {
        // Reads only "updateFrequency". Absent or empty text stops the timer and clears
        // SHOULD_AUTO_UPDATE but keeps the stored period. "0" stops the timer, sets the flag false
        // and the period to 0. Any other number, negative included, sets the flag true and the
        // period to that number. The timer is rescheduled only when the SDK is running and
        // restartDSCRefresh is true; otherwise its state is left alone. Non-numeric text lands in
        // the catch, which stops the timer and clears the flag.
        try {
            String updateFreq = metaConfig.get("updateFrequency");
            if (updateFreq != null && !updateFreq.equals("")) {
                long freqAsLong = Long.parseLong(updateFreq);

                if (freqAsLong == 0) {
                    um.stopAutomaticRefresh();
                    SHOULD_AUTO_UPDATE = false;
                    SHOULD_AUTO_UPDATE_FREQ = 0;
                } else {
                    SHOULD_AUTO_UPDATE = true;
                    SHOULD_AUTO_UPDATE_FREQ = freqAsLong;
                    setLastDSCUpdateFrequency(freqAsLong);
                    if (TNAT_SDK.isRunning() && restartDSCRefresh) {
                        um.stopAutomaticRefresh();
                        // The timer is stopped first. Its first run is then delayed by the time
                        // TNAT_SDK_Helper computes until the next DSC, and later runs repeat every
                        // freqAsLong.
                        long delay = TNAT_SDK_Helper
                                .getTimeBetweenNowAndNextDSC(TNAT_INTERNAL_Globals.getContext());
                        um.setAutomaticRefreshTimeDelay(delay);
                        um.setAutomaticRefreshTime(freqAsLong);
                        um.startAutomaticRefresh();
                    }
                }
            } else {
                // stop automatic refresh when no update frequency is given
                um.stopAutomaticRefresh();
                SHOULD_AUTO_UPDATE = false;
            }
        } catch (Exception e) {
            TNAT_SDK_Logger.e(TAG, " Parse out meta data  error   ", e);
            // if and exception occurred in this block then the values should be
            // defaulted
            um.stopAutomaticRefresh();
            SHOULD_AUTO_UPDATE = false;
        }
    }

    /**
     * Get last DSC update frequency to see if it has changed.
     */
    protected static long getLastDSCUpdateFrequency() {
        // Returns the same static period that startDSCAutoUpdateIfEnabled uses, so reading it
        // before and after meta is parsed shows whether the frequency changed.
        return SHOULD_AUTO_UPDATE_FREQ;
    }

    /**
     * Set last DSC update frequency to see if it has changed.
     */
    protected static void setLastDSCUpdateFrequency(long updateFrequency) {
        // Writes the shared period read by startDSCAutoUpdateIfEnabled; the running timer is not
        // touched until that method or the meta parser restarts it.
        SHOULD_AUTO_UPDATE_FREQ = updateFrequency;
    }

    /**
     * Broadcasts a message for new DSC processed Action: TNAT_SDK_StaticDefaultValues.getNewDscProcessedAction()
     * Extra: TNAT_SDK_StaticDefaultValues.getNewDSCProcessedExtra()
     *
     * @param isNew
     *              wether the newly processed DSC is new
     */
    protected static void broadcastNewDSCIn(boolean isNew) {
        // Sent through LocalBroadcastManager, so only receivers registered with that manager in
        // this process get it. The boolean extra is true after configuration was applied and false
        // when a refresh brought no new signature.
        Intent intent = new Intent();
        String Action = TNAT_SDK_StaticDefaultValues.getNewDscProcessedAction();
        intent.setAction(Action);
        intent.putExtra(TNAT_SDK_StaticDefaultValues.getNewDSCProcessedExtra(), isNew);
        LocalBroadcastManager.getInstance(
                TNAT_INTERNAL_Globals.getContext()).sendBroadcast(intent);
    }

    /**
     * Converts each element with getString, and a null array gives an empty list. A JSONException
     * stops the loop and returns the elements gathered so far instead of failing. Used for both
     * the system package list and the network test filter.
     */
    protected static ArrayList<String> getArrayFromJSONString(JSONArray array){
        ArrayList<String> returnArray = new ArrayList<String>();

        if(array != null) {
            try {
                for(int i = 0; i < array.length(); i++) {
                    returnArray.add(array.getString(i));
                }
            } catch (JSONException e) {
                TNAT_SDK_Logger.e(TAG, " JSONException getting Network Test Filter: ", e);
            }
        }

        return returnArray;
    }

    /**
     * Each element must itself be an array. Only those with exactly four numbers are kept, as a
     * Double[4] in the same order, and the others are skipped. Example:
     * [[1,2,3,4],[5,6],[7,8,9,10]] gives two entries. A non-array element or a non-numeric value
     * throws JSONException, which ends parsing and returns the entries gathered so far.
     */
    protected static ArrayList<Double[]> getLocationArrayFromJSONString(JSONArray array) {
        ArrayList<Double[]> returnArray = new ArrayList<Double[]>();

        if(array != null) {
            try {
                for(int i = 0; i < array.length(); i++) {
                    JSONArray locationRange = array.getJSONArray(i);

                    if(locationRange.length() == 4) {
                        Double location[] = new Double[] {locationRange.getDouble(0), locationRange.getDouble(1), locationRange.getDouble(2), locationRange.getDouble(3)};
                        returnArray.add(location);
                    }
                }
            } catch (JSONException e) {
                TNAT_SDK_Logger.e(TAG, " JSONException getting Location Filter: ", e);
            }

        }

        return returnArray;
    }

    /**
     * One QT server entry holding a server string and its coordinates. A new instance holds
     * TUException.getDefaultErrorCode() in both coordinates until setLatitude and setLongitude are
     * called.
     */
    protected static class QtServer {
        private String server;
        private double latitude;
        private double longitude;

        public QtServer () {
            latitude = TUException.getDefaultErrorCode();
            longitude = TUException.getDefaultErrorCode();
        }

        public String getServer() {
            return server;
        }

        public void setServer(String server) {
            this.server = server;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        /**
         * Returns the server string itself, so the server response test host is always the same
         * value as getServer.
         */
        public String getServerResponseTestHost() {
            return getServer();
        }

        /**
         * Builds JSON-shaped text by concatenation, with longitude before latitude. The server
         * string is inserted without escaping, and a null server prints as null inside the quotes.
         */
        @Override
        public String toString() {
            return "{\"server\": \"" + getServer() + "\",\"longitude\": " + getLongitude() + "" + ",\"latitude\": " + getLatitude() + "" + "}";
        }

        /**
         * Reads "server", "latitude" and "longitude" from each object in the array. A missing key
         * or a non-object element throws JSONException, which ends the loop and returns the
         * servers parsed so far; only the exception's message is logged.
         */
        public static ArrayList<QtServer> getQTSeverArrayFromJSONString(JSONArray array) {
            ArrayList<QtServer> returnArray = new ArrayList<QtServer>();
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject serverJson = array.getJSONObject(i);

                    if (serverJson != null) {
                        QtServer server = new QtServer();
                        server.setServer(serverJson.getString("server"));
                        server.setLatitude(serverJson.getDouble("latitude"));
                        server.setLongitude(serverJson.getDouble("longitude"));
                        returnArray.add(server);
                    }
                }
            } catch (JSONException e) {
                TNAT_SDK_Logger.e(TAG, " JSONException getting QT server array: ", e.getLocalizedMessage());
            }

            return returnArray;
        }
    }

}
