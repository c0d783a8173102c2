/*
 * Holds only string constants, with no state or methods. The first four values are short single
 * words, and each of the rest is text naming a configuration class and one of its getters.
 */
package com.pritavex.nat.sdk;

/**
 * Suppresses javadoc warnings for these undocumented protected members.
 */
@SuppressWarnings("javadoc")
public class TNAT_SDK_Configuration {

  /**
   * Every field is a static final String set from a literal, so each is a compile-time constant.
   * Java copies such values into the classes that read them, so changing one requires recompiling
   * those readers.
   */
  protected static final String sharedPreferenceDLKey = "DownloadURL";
  protected static final String sharedPreferenceULKey = "UploadURL";
  protected static final String sharedPreferenceSRKey = "ServerResponseURL";
  /**
   * All four preference key values are distinct, so none of them can overwrite another entry that
   * shares one key space.
   */
  protected static final String sharedPreferenceQtServersKey = "QTServers";

  /**
   * Server response over cellular: the values name a boolean getter and a minimum test delta
   * getter on the automation configuration.
   */
  protected static final String enableServerResponseTestOverCellular = "TNAT_SDK_AutomationConfiguration.isServerResponseTestOverCellularEnabled()";
  protected static final String minResponseTestDelta = "TNAT_SDK_AutomationConfiguration.getMinResponseTestDelta()";

  /**
   * The throughput pair has the same shape as the server response pair above.
   */
  protected static final String enableThroughputTestOverCellular = "TNAT_SDK_AutomationConfiguration.isThroughputOverCellularEnabled()";
  protected static final String minThroughputTestDelta = "TNAT_SDK_AutomationConfiguration.getMinThroughputTestDelta()";

  protected static final String minPassiveTestDelta = "TNAT_SDK_AutomationConfiguration.getMinPassiveTestDelta()";

  /**
   * The three location values each name a getter of the location configuration class.
   */
  protected static final String locationUpdateTime = "TNAT_SDK_LocationConfiguration.getLocationUpdateTime()";
  protected static final String locationUpdateDistance = "TNAT_SDK_LocationConfiguration.getLocationUpdateDistance()";
  protected static final String locationRequestType = "TNAT_SDK_LocationConfiguration.getLocationType()";

  /**
   * The values in this group and the next name getters on TTQoSSDK rather than on the automation
   * configuration.
   */
  protected static final String numberOfServerResponseTestPackets = "TTQoSSDK.getNumberOfServerResponseTestPackets()";
  protected static final String serverResponseTestHost = "TTQoSSDK.getServerResponseTestHost";
  protected static final String serverResponseTestPacketSize = "TTQoSSDK.getServerResponseTestPacketSize()";
  protected static final String serverResponseTestTimeout = "TTQoSSDK.getServerResponseTestTimeOut()";

  protected static final String testSize = "TTQoSSDK.getThroughputTestSize()";
  protected static final String throughputTestDownloadTimeout = "TTQoSSDK.getThroughputTestDownloadTimeOut()";
  protected static final String throughputTestUploadTimeout = "TTQoSSDK.getThroughputTestUploadTimeOut()";

  /**
   * Periodic tests: for each test type there is one frequency value and one enable value.
   */
  protected static final String periodicServerResponseTestFrequency = "TNAT_SDK_AutomationConfiguration.getServerResponseTestFrequency()";
  protected static final String enablePeriodicServerResponse = "TNAT_SDK_AutomationConfiguration.isPeriodicServerResponseTestEnabled()";
  protected static final String periodicThroughputTestFrequency = "TNAT_SDK_AutomationConfiguration.getPeriodicThroughputFrequency()";
  protected static final String enablePeriodicThroughputTest = "TNAT_SDK_AutomationConfiguration.isPeriodicThroughputTestEnabled()";

  /**
   * These application data usage values cover the enable switch, the tracked application count,
   * and which system apps to include.
   */
  protected static final String enableCollectingApplicationDataUsage = "TNAT_SDK_AutomationConfiguration.isCollectingAppDataUsage()";
  protected static final String numberOfApplicationsToTrack = "TNAT_SDK_AutomationConfiguration.getNumberOfApplicationsToTrack()";
  protected static final String systemAppsToInclude = "TNAT_SDK_AutomationConfiguration.getListofSystemAppsToInclude()";
  protected static final String includeSystemApps = "TNAT_SDK_AutomationConfiguration.includeSystemApps()";
  protected static final String enableExportingLogsWithData = "TNAT_SDK_AutomationConfiguration.isExportingLogsWithData()";

  /**
   * Every value in this group names an automation configuration getter except the two location
   * deltas, which name the location configuration.
   */
  protected static final String enableCollectingWifiScans = "TNAT_SDK_AutomationConfiguration.isCollectingWifiScans()";
  protected static final String enableQoSTestOnLocationChange = "TNAT_SDK_AutomationConfiguration.isQoSTestOnLocationChange()";
  protected static final String locationServerResponseTestDelta = "TNAT_SDK_LocationConfiguration.getLocationServerResponseTestDelta()";
  protected static final String locationThroughputTestDelta = "TNAT_SDK_LocationConfiguration.getLocationThroughputTestDelta()";
  protected static final String enableQoSTestOnConnectivityChange = "TNAT_SDK_AutomationConfiguration.isQoSTestOnConnectivityChangeEnabled()";
  protected static final String enablePassiveMode = "TNAT_SDK_AutomationConfiguration.isPassiveModeEnabled()";
  protected static final String exportTimerEnabled = "TNAT_SDK_AutomationConfiguration.isPeriodicExportEnabled()";
  protected static final String exportFrequency = "TNAT_SDK_AutomationConfiguration.getPeriodicExportTimerFrequency()";
  protected static final String locationRangeFilter = "TNAT_SDK_AutomationConfiguration.getLocationFilter()";
  protected static final String networkProviderTestFilter = "TNAT_SDK_AutomationConfiguration.getNetworkTestFilter()";

  /**
   * Export network choices and the dynamic configuration switch, all on the automation
   * configuration.
   */
  protected static final String exportOnWifi = "TNAT_SDK_AutomationConfiguration.isExportingOnWifi()";
  protected static final String exportOnCellular = "TNAT_SDK_AutomationConfiguration.isExportingOnCellular()";
  protected static final String dynamicConfigurationEnabled = "TNAT_SDK_AutomationConfiguration.isDynamicConfigurationEnabled()";

  /**
   * File size limits name getters on the system configuration class, in soft and hard variants.
   */
  protected static final String softFileLimit = "TNAT_SDK_SystemConfiguration.getSoftFileSizeLimitation()";
  protected static final String hardFileLimit = "TNAT_SDK_SystemConfiguration.getHardFileSizeLimitation()";

}
