package com.pritavex.nat.sdk;

import com.pritavex.qos.sdk.TTQoSSDK;
import com.pritavex.qos.sdk.TTQoSTestSize;

import java.util.ArrayList;

/**
 * Stores all of the static default values for the TNAT SDK that the end user cannot
 * interact with.
 */
class TNAT_SDK_StaticDefaultValues
{
	/**
	 * Broadcast action and extra names; each is read only through its getter below, so a rename
	 * changes what senders and receivers must match.
	 */
	private static final String NAT_INITIALIZATION_COMPLETE = "TNAT: INITIALIZATION_COMPLETE";
	private static final String NAT_INITIALIZATION_COMPLETE_SUCCESS_EXTRA = "TNAT: INITIALIZATION_SUCCESS";
	private static final String NAT_TP_ACTION = "TNAT: QoSTP_Action";
	private static final String NEW_DSC_PROCESSED_ACTION = "TNAT: DSC_PROCESSED_Action";
	private static final String NEW_DSC_PROCESSED_EXTRA = "TNAT: DSC_IS_NEW_EXTRA";
	
	// Indicates whether to run the QoS Test when the device connectivity changes
	public static final boolean enableQoSTestOnConnectivityChange = true;
	public static final boolean enableCollectingWifiScans = false;
	
	// Indicates whether the QoS Throughput Test runs on a periodic schedule.
	public static final boolean enablePeriodicThroughputTest = true;
	
	// Indicates whether the QoS Server Response Test runs on a periodic schedule.
	public static final boolean enablePeriodicServerResponseTest = true;
	
	// How many minutes will pass between automated throughput tests - 5 hours
	public static final int periodicThroughputTestFrequency = 300;
	
	// How many minutes will pass between automated response tests - 1 hour
	public static final int periodicServerResponseTestFrequency = 60;
	
	// This will indicate whether the user has enabled forced throughput testing over cellular
	//	Default is false.
	public static final boolean enableThroughputTestOverCellular = false;
	
	// This will indicate whether the user has enabled forced server response testing over cellular
	//	Default is true.
	public static final boolean enableServerResponseTestOverCellular = true;
	
	// This will indicate whether the user has enabled periodic passive test
	//	Default is true.
	public static boolean enablePassiveMode = true;

	/**
	 * Mutable, unlike the final flags above, so other code may change it at runtime.
	 */
	public static boolean enableQoSTestOnLocationChange = true;
	
	public static boolean exportOnCellular = true;
	
	public static boolean exportOnWifi = true;
	
	public static boolean dynamicConfigurationEnabled = true;
	
	public static boolean enableCollectingApplicationDataUsage = false;
	
	// Whether to perform an automatic App update at a scheduled time
	public static boolean shouldAutoUpdate = false;

	// Whether logs are exported along with the data
	public static Boolean exportLogsWithData = false;

	// Frequency in seconds for the update check
	public static long shouldAutoUpdateFreq = 0;
	
	// Limits for SDK log storage consumption
	public static final long softFileLimit =  5 * 1024 * 1024; //5MB;
	/**
	 * 8 * 1024 * 1024 = 8388608 bytes, the fallback when no hard limit has been stored in
	 * preferences.
	 */
	public static final long hardFileLimit = 8 * 1024 * 1024; //8MB;
	
	// Determines how many minutes should pass until we export data
	public static final int exportFrequency = 1440 ;
	
	// Determines whether an exportTimer should be created or not
	public static final boolean exportTimerEnabled = true;
	
	// How many minutes will be the minimum between throughput tests
	public static final int minimumPeriodicThroughputFrequency = 120;
	
	// How many minutes will be the minimum between server response tests
	public static final int minimumServerResponseTestFrequency = 30;
	
	/**
	 * Shared mutable list held by the class; every user sees the same instance and its changes.
	 */
	public static ArrayList <String> networkTestFilter = new ArrayList <String>();
	
	/**
	 * Each entry is a Double array; nothing here fixes its length or order.
	 */
	public static ArrayList <Double []> locationFilter = new ArrayList <Double []> ();

	public static long minPassiveTestDeltaInSeconds = 0;
	
	// These will store the user's omit throughput and omit server response test frequency in seconds
	public static long minResponseTestDeltaInSeconds = 0;
	/**
	 * Zero is the starting value until a user setting is stored here.
	 */
	public static long minThroughputTestDeltaInSeconds = 0;
	
	// Multiplier applied to the data export buffer
	private static final double multiplierForDataExportBuffer = .9;
	
	/**
	 * Returns 0.9, so a 5 MB buffer becomes 0.9 * 5242880 = 4718592 bytes once the caller applies
	 * it.
	 */
	public static double getMultiplierForDataExportBuffer()
	{
		return multiplierForDataExportBuffer;
	}

	// How many seconds between location updates
	public static final int locationUpdateTime = 20;
	
	// Movement distance in meters before further processing/update
	public static final int locationUpdateDistance = 30;
	
	// Minimum location time before they can request another update
	public static final int minimumLocationTime = 10;
	
	// Minimum location change in meters before they can request another update
	public static final int minimumLocationDistance = 5;
	
	// This will indicate the type of location we will use.
	public static final TNAT_SDK.TTNATLocationRequestType locationType = TNAT_SDK.TTNATLocationRequestType.PRIORITY_BALANCED_POWER_ACCURACY;
	
	// This will act as the threshold to use for tests based on location change
	public static final int locationServerResponseTestDelta = 1;
	/**
	 * With a delta of 1, any change at or above that threshold qualifies for a location-triggered
	 * test.
	 */
	public static final int locationThroughputTestDelta = 1;
	
	// Minimum frequency of the periodic export timer
	public static final int minimumPeriodicExportTimerFrequency = 0;
	
	public static String getNewDscProcessedAction()
	{
		return NEW_DSC_PROCESSED_ACTION;
	}
	
	public static String getNewDSCProcessedExtra()
	{
		return NEW_DSC_PROCESSED_EXTRA;
	}
	
	public static String getNatInitializationComplete_SuccessExtra()
	{
		return NAT_INITIALIZATION_COMPLETE_SUCCESS_EXTRA;
	}
	
	public static String getNatInitializationComplete()
	{
		return NAT_INITIALIZATION_COMPLETE;
	}
	
	public static String getNAT_TP_ACTION()
	{
		return NAT_TP_ACTION;
	}
	
	// Let the QoS SDK handle what the test size will be.
	public static TTQoSTestSize.TestSize qosTestSize = TTQoSSDK.getThroughputTestSize();
	/**
	 * Read from the QoS SDK once, when this class is first loaded; later changes in the QoS SDK
	 * are not picked up.
	 */
	public static Integer qosNumberOfServerResponseTestPackets = TTQoSSDK.getMinimumNumberOfPackets();
	public static Integer qosServerResponseTestPacketSize = TTQoSSDK.getMinimumServerResponseTestPacketSize();
	public static Integer qosServerResponseTestTimeout = TTQoSSDK.getMinimumServerResponseTimeOut();
	public static Integer qosThroughputTestDownloadTimeout = TTQoSSDK.getMinimumThroughputTestDownloadTimeout();
	public static Integer qosThroughputTestUploadTimeout = TTQoSSDK.getMinimumThroughputTestUploadTimeout();
	
	// Minimum number of applications to track
	public static int minNumberOfApplicationsToTrack = 10;
	
	// Whether to track system apps or not (default false)
	public static boolean includeSystemApps = false;
	
	/**
	 * Starts empty and is shared by all callers.
	 */
	public static ArrayList <String> systemAppsToInclude = new ArrayList<String>();
	
}
