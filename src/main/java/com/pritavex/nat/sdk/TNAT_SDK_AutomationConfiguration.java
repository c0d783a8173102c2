package com.pritavex.nat.sdk;

import java.util.ArrayList;

/**
 * Automation Configuration Class
 *
 * @Hide
 * 
 */
class TNAT_SDK_AutomationConfiguration {
    /**
     * Gets minimum period of Server Response test frequency
     *
     * @return Minimum period in seconds
     */
    protected static int getMinimumServerResponseFrequency() {
        // In seconds.
        return 30;
    }

    /**
     * Gets minimum period of Periodic Throughput test frequency
     *
     * @return Minimum period in seconds
     */
    protected static int getMinimumPeriodicTPFrequency() {
        // In seconds.
        return 120;
    }

    /**
     * Gets minimum period of Periodic Export frequency
     *
     * @return Minimum period
     */
    protected static int getMinPeriodicExportFrequency() {
        // Zero puts no lower bound on the export period.
        return 0;
    }

    /**
     * Enable or disable the timer for throughput tests
     *
     * @param periodicThroughputTestEnabled
     *            enable the timer
     */
    protected static void enablePeriodicThroughputTest(boolean periodicThroughputTestEnabled) {
        // Each setter writes the same key its getter reads; the keys are the getter names as
        // strings, so renaming a getter must not change its key, or values already saved stop
        // being read.
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isPeriodicThroughputTestEnabled()", periodicThroughputTestEnabled);
    }

    /**
     * Is the timer for throughput tests enabled
     *
     * @return periodic Throughput Test Enabled
     */
    protected static boolean isPeriodicThroughputTestEnabled() {
        // Each getter returns its default only when nothing has been stored under the key.
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isPeriodicThroughputTestEnabled()",
                true);
    }

    /**
     * Set the frequency for periodic throughput tests.
     *
     * @param periodicThroughputFrequency
     *            frequency in seconds
     */
    protected static void setPeriodicThroughputFrequency(int periodicThroughputFrequency) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getPeriodicThroughputFrequency()", periodicThroughputFrequency);
    }

    /**
     * Get the frequency for periodic throughput tests.
     *
     * @return frequency in seconds
     */
    protected static int getPeriodicThroughputFrequency() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getPeriodicThroughputFrequency()",
                300);
    }

    /**
     * Enable or disable the timer for server response tests
     *
     * @param enablePeriodicServerResponseTest
     *            enable the timer
     */
    protected static void enablePeriodicServerResponseTest(boolean enablePeriodicServerResponseTest) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isPeriodicServerResponseTestEnabled()", enablePeriodicServerResponseTest);
    }

    /**
     * Is the timer for server response tests enabled
     *
     * @return periodic Server Response Test Enabled
     */
    protected static boolean isPeriodicServerResponseTestEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isPeriodicServerResponseTestEnabled()",
                true);
    }

    /**
     * Set the frequency for periodic server response tests.
     *
     * @param serverResponseTestFrequency
     *            frequency in seconds
     */
    protected static void setServerResponseTestFrequency(int serverResponseTestFrequency) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getServerResponseTestFrequency()", serverResponseTestFrequency);
    }

    /**
     * Get the frequency for periodic server response tests.
     *
     * @return frequency in seconds
     */
    protected static int getServerResponseTestFrequency() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getServerResponseTestFrequency()",
                60);
    }

    /**
     * Enable or disable the timer for periodic export
     *
     * @param periodicExportEnabled
     *            enable the timer
     */
    protected static void enablePeriodicExport(boolean periodicExportEnabled) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isPeriodicExportEnabled()", periodicExportEnabled);
    }

    /**
     * Is the timer for periodic export enabled
     *
     * @return periodic Export Enabled
     */
    protected static boolean isPeriodicExportEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isPeriodicExportEnabled()",
                true);
    }

    /**
     * Set the frequency for periodic export.
     *
     * @param frequency
     *            frequency in minutes
     */
    protected static void setPeriodicExportTimerFrequency(int frequency) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getPeriodicExportTimerFrequency()", frequency);
    }

    /**
     * Get the frequency for periodic export.
     *
     * @return frequency in minutes
     */
    protected static int getPeriodicExportTimerFrequency() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getPeriodicExportTimerFrequency()",
                1440);
    }

    /**
     * Set on whether or not to upload data collected over cellular.
     *
     * @param exportOnCellularIn
     *            Upload data flag
     */
    protected static void exportOnCellular(boolean exportOnCellularIn) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isExportingOnCellular()", exportOnCellularIn);
    }

    /**
     * Return to the caller on whether or not the SDK is set to export logs on a
     * Cellular network.
     *
     * @return Export on cellular flag
     */
    protected static boolean isExportingOnCellular() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isExportingOnCellular()",
                TNAT_SDK_StaticDefaultValues.exportOnCellular);
    }

    /**
     * Set on whether or not to upload data collected over WiFi.
     *
     * @param exportOnWifiIn
     *            Upload data on WiFi flag.
     */
    public static void exportOnWifi(Boolean exportOnWifiIn) {
        // The boxed Boolean parameter is unboxed when passed on, so null throws
        // NullPointerException.
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isExportingOnWifi()", exportOnWifiIn);
    }

    /**
     * Return to the caller on whether or not the SDK is set to export logs on a
     * Wifi network.
     *
     * @return Export on WiFi flag
     */
    protected static boolean isExportingOnWifi() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isExportingOnWifi()", TNAT_SDK_StaticDefaultValues.exportOnWifi);
    }

    /**
     * Enables exporting logs when exporting data
     *
     * @param exportLogsWithDataFlag
     *            export logs flag
     */
    public static void enableExportingLogsWithData(Boolean exportLogsWithDataFlag) {
        // The boxed Boolean parameter is unboxed when passed on, so null throws
        // NullPointerException.
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isExportingLogsWithData()", exportLogsWithDataFlag);
    }

    /**
     * Returns whether or not the logs will be exported with data
     *
     * @return export logs flag
     */
    public static boolean isExportingLogsWithData() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isExportingLogsWithData()",
                TNAT_SDK_StaticDefaultValues.exportLogsWithData);
    }

    /**
     * Enables collecting application data usage
     *
     * @param enableCollectingAppData
     *            collect app data flag
     */
    public static void enableCollectingAppDataUsage(boolean enableCollectingAppData) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isCollectingAppDataUsage()", enableCollectingAppData);
    }

    /**
     * Returns whether or not collecting application data usage is enabled
     *
     * @return collecting application data usage
     */
    public static boolean isCollectingAppDataUsage() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isCollectingAppDataUsage()",
                TNAT_SDK_StaticDefaultValues.enableCollectingApplicationDataUsage);
    }

    /**
     * Sets the number of applications to track
     *
     * @param numAppsToTrack
     *            number of applications to track
     */
    public static void setNumberOfApplicationsToTrack(int numAppsToTrack) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getNumberOfApplicationsToTrack()", numAppsToTrack);
    }

    /**
     * Returns the number of applications to track
     *
     * @return number of applications to track
     */
    public static int getNumberOfApplicationsToTrack() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getNumberOfApplicationsToTrack()",
                TNAT_SDK_StaticDefaultValues.minNumberOfApplicationsToTrack);
    }

    /**
     * Sets whether or not to include systems apps
     *
     * @param includeSystemApps
     *            flag
     */
    public static void setIncludeSystemApps(boolean includeSystemApps) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.includeSystemApps()", includeSystemApps);
    }

    /**
     * Returns whether or not to include systems apps
     *
     * @return include system apps flag
     */
    public static boolean getIncludeSystemApps() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.includeSystemApps()",
                TNAT_SDK_StaticDefaultValues.includeSystemApps);
    }

    /**
     * Sets the list of system apps to include
     *
     * @param systemAppsToInclude
     *            apps to be included
     */
    public static void setSystemAppsToInclude(ArrayList<String> systemAppsToInclude) {
        TNAT_INTERNAL_Preference.setNATArrayListStringPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getListofSystemAppsToInclude()", systemAppsToInclude);
    }

    /**
     * Returns the list of system apps to include
     *
     * @return list of system apps to be included
     */
    public static ArrayList<String> getSystemAppsToInclude() {
        return TNAT_INTERNAL_Preference.getNATArrayListStringPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getListofSystemAppsToInclude()",
                TNAT_SDK_StaticDefaultValues.systemAppsToInclude);
    }

    /**
     * Enable or disable collecting wifi info
     *
     * @param collectWifiInfo
     *            collect wifi info
     */
    protected static void enableCollectingWifiScans(boolean collectWifiInfo) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isCollectingWifiScans()", collectWifiInfo);
    }

    /**
     * Is Collecting Wifi Info enabled
     *
     * @return Collect Wifi Info
     */
    protected static boolean isCollectingWifiScans() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isCollectingWifiScans()",
                false);
    }

    /**
     * Sets if the SDK is to download and use dynamic configuration. If the value
     * changes to enabled, this method will download the DSC file.
     *
     * @param dynamicConfiguration
     *            Dynamic configuration flag.
     */
    protected static void setDynamicConfigurationEnabled(boolean dynamicConfiguration) {
        boolean oldValue = isDynamicConfigurationEnabled();
        // Setting the value that is already stored does nothing, so no download is started.
        if (oldValue == dynamicConfiguration) {
            return;
        }
        // The download comes before the flag is written, so isDynamicConfigurationEnabled still
        // returns false while it runs.
        if (dynamicConfiguration == true) {
            TNAT_SDK_ConfigurationContainer.downloadAndProcessDSC(TNAT_INTERNAL_Globals.getContext(), true, false,
                    false);
        }
        // Turning the flag off only writes it; nothing is downloaded.
        directSetDynamicConfiguration(dynamicConfiguration);
    }

    // helper function for above
    private static void directSetDynamicConfiguration(boolean dynamicConfiguration) {
        // Writes the flag directly, with no comparison and no download.
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isDynamicConfigurationEnabled()", dynamicConfiguration);
    }

    /**
     * Get whether the SDK should be in Dynamic Configuration mode.
     *
     * @return Dynamic configuration flag.
     */
    protected static boolean isDynamicConfigurationEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isDynamicConfigurationEnabled()",
                TNAT_SDK_StaticDefaultValues.dynamicConfigurationEnabled);
    }

    /**
     * Set whether or not the SDK should run in Passive Mode.
     *
     * @param passiveModeEnabled
     *            Passive mode flag
     */
    protected static void setPassiveModeEnabled(boolean passiveModeEnabled) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isPassiveModeEnabled()", passiveModeEnabled);
    }

    /**
     * Get whether or not the SDK is in Passive Mode.
     *
     * @return Passive mode flag
     */
    protected static boolean isPassiveModeEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isPassiveModeEnabled()",
                TNAT_SDK_StaticDefaultValues.enablePassiveMode);
    }

    /**
     * Whether the SDK should run LI (QoS) tests on location change.
     *
     * @param qoSTestOnLocationChange
     *            Run QoS on location change flag
     */
    protected static void setQoSTestOnLocationChange(boolean qoSTestOnLocationChange) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isQoSTestOnLocationChange()", qoSTestOnLocationChange);
    }

    /**
     * Get whether the SDK should run L.I. (Quality of Service) tests on
     * location change.
     *
     * @return Run QoS on location change flag.
     */
    protected static boolean isQoSTestOnLocationChange() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isQoSTestOnLocationChange()",
                TNAT_SDK_StaticDefaultValues.enableQoSTestOnLocationChange);
    }

    /**
     * Set whether the SDK will run Quality of Service tests on connectivity
     * change.
     *
     * @param ConnQoS
     *            flag
     */
    protected static void enableQoSTestOnConnectivityChange(boolean ConnQoS) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isQoSTestOnConnectivityChangeEnabled()", ConnQoS);
    }

    /**
     * Get whether the SDK will run Quality of Service tests on connectivity
     * change.
     *
     * @return Run Quality of Service on connectivity change flag.
     */
    protected static boolean isQoSTestOnConnectivityChangeEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isQoSTestOnConnectivityChangeEnabled()",
                true);
    }

    /**
     * Enable/Disable Server Response test over Cellular
     */
    protected static void enableServerResponseTestOverCellular(boolean enable) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isServerResponseTestOverCellularEnabled()", enable);
    }

    /**
     * Get whether to perform server response test over cellular network
     *
     * @return Run probe on cellular flag.
     */
    protected static boolean isServerResponseTestOverCellularEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isServerResponseTestOverCellularEnabled()",
                true);
    }

    /**
     * Enable/Disable Throughput test over Cellular
     */
    protected static void enableThroughputTestOverCellular(boolean enable) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isThroughputOverCellularEnabled()", enable);
    }

    /**
     * Get whether to perform throughput test over cellular network
     *
     * @return Run throughput test on cellular flag.
     */
    protected static boolean isThroughputOverCellularEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.isThroughputOverCellularEnabled()",
                false);
    }

    /**
     * Set the minimum time (seconds) between each passive test
     *
     * @param passiveTestDelta
     *            time in seconds
     */
    public static void setMinPassiveTestDelta(long passiveTestDelta) {
        TNAT_INTERNAL_Preference.setNATLongPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getMinPassiveTestDelta()", passiveTestDelta);
    }

    /**
     * Get the minimum time (seconds) between each passive test
     *
     * @return time in seconds
     */
    public static long getMinPassiveTestDelta() {
        return TNAT_INTERNAL_Preference.getNATLongPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getMinPassiveTestDelta()",
                TNAT_SDK_StaticDefaultValues.minPassiveTestDeltaInSeconds);
    }

    /**
     * Set the minimum time (seconds) between each Server Response test
     *
     * @param responseTestDelta
     *            time in seconds
     */
    public static void setMinResponseTestDelta(long responseTestDelta) {
        TNAT_INTERNAL_Preference.setNATLongPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getMinResponseTestDelta()", responseTestDelta);
    }

    /**
     * Get the minimum time (seconds) between each Server Response test
     *
     * @return time in seconds
     */
    public static long getMinResponseTestDelta() {
        return TNAT_INTERNAL_Preference.getNATLongPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getMinResponseTestDelta()",
                TNAT_SDK_StaticDefaultValues.minResponseTestDeltaInSeconds);
    }

    /**
     * Set the minimum time (seconds) between each Throughput test
     *
     * @param throughputTestDelta
     *            time in seconds
     */
    public static void setMinThroughputTestDelta(long throughputTestDelta) {
        TNAT_INTERNAL_Preference.setNATLongPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getMinThroughputTestDelta()", throughputTestDelta);
    }

    /**
     * Get the minimum time (seconds) between each Throughput test
     *
     * @return time in seconds
     */
    public static long getMinThroughputTestDelta() {
        return TNAT_INTERNAL_Preference.getNATLongPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getMinThroughputTestDelta()",
                TNAT_SDK_StaticDefaultValues.minThroughputTestDeltaInSeconds);
    }

    /**
     * Sets the Network Test Filter
     *
     * @param networkTestFilter
     *            a list of networks to allow run probes
     */
    public static void setNetworkTestFilter(ArrayList<String> networkTestFilter) {
        TNAT_INTERNAL_Preference.setNATArrayListStringPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getNetworkTestFilter()", networkTestFilter);
    }

    /**
     * Get the Network Test Filter
     *
     * @return a list of networks to allow run probes
     */
    public static ArrayList<String> getNetworkTestFilter() {
        return TNAT_INTERNAL_Preference.getNATArrayListStringPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getNetworkTestFilter()",
                TNAT_SDK_StaticDefaultValues.networkTestFilter);
    }

    /**
     * Set the Location Filter
     *
     * @param filterLocations
     *            a list of lat-lon location pairs
     */
    protected static void setLocationFilter(ArrayList<Double[]> filterLocations) {
        // Each entry is a lat-lon pair stored as a Double array.
        TNAT_INTERNAL_Preference.setNATArrayListDoubleArrayPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getLocationFilter()", filterLocations);
    }

    /**
     * Get the Location Filter
     */
    protected static ArrayList<Double[]> getLocationFilter() {
        return TNAT_INTERNAL_Preference.getNATArrayListDoubleArrayPreference(TNAT_INTERNAL_Globals.getContext(),
                "TNAT_SDK_AutomationConfiguration.getLocationFilter()", TNAT_SDK_StaticDefaultValues.locationFilter);
    }

}
