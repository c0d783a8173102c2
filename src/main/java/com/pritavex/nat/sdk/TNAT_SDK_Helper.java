package com.pritavex.nat.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pritavex.qos.sdk.TTQoSSDK;
import com.pritavex.utilities.TUConfiguration;
import com.pritavex.utilities.TUException;
import com.pritavex.utilities.TURegistration;
import com.pritavex.utilities.TUSDKCallbacks;
import com.pritavex.utilities.TUUtilityFunctions;
import com.pritavex.utilities.connection.TUConnectionInformation;
import com.pritavex.utilities.connection.TUConnectivityReceiver;
import com.pritavex.utilities.deviceinformation.TUDeviceBatteryReceiver;
import com.pritavex.utilities.dsc.UpdateManager;
import com.pritavex.utilities.logger.TULog;
import com.pritavex.utilities.logger.TULogger;
import com.pritavex.utilities.logger.TULoggerConfig;
import com.pritavex.utilities.networkcontrol.TUNetworkQueue_Controller;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Starts, stops and coordinates the SDK's collection: the connection, device, passive QoS and
 * application data usage rows, the periodic QoS tests, Wi-Fi scans, exports and the remote
 * configuration.
 */
class TNAT_SDK_Helper {
	private static final String TAG = "TNAT_SDK_Helper";
	private static final String CONFIGURATION_REFRESHED = "TU: Configuration_Refreshed";

	static boolean DSCProfileRequested = false;
	static boolean previousFail = false;

	private static final BroadcastReceiver connectivityReceiver = new TUConnectivityReceiver();

	/** A new connection: close the last one and write its row (which restarts the QoS timers). */
	private static final BroadcastReceiver connectionChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TNAT_INTERNAL_Globals.isRunning()) {
				insertConnection(false);
				if (TUConnectionInformation.isOnWifi(context)) {
					TUConnectionInformation.reportConnectionDetails(context);
				}
			}
		}
	};

	private static final BroadcastReceiver exportComplete = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra(TUSDKCallbacks.getExportCompleteSuccess_Extra(), false)) {
				TNAT_INTERNAL_Preference.setLastExportPreference(context, System.currentTimeMillis());
			}
		}
	};

	/** A verified configuration was downloaded: apply it. */
	private static final BroadcastReceiver configurationRefreshed = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("TU: DOWNLOAD_DSC_SUCCESS", false)) {
				TNAT_SDK_ConfigurationContainer.restartAppWithNewConfig(context,
						intent.getBooleanExtra("TU: UNCHANGED_CONFIGURATION", false));
			}
		}
	};

	/** Results of the QoS engine go into the QoS table. */
	private static final TTQoSSDK.ResultListener qosResults = new TTQoSSDK.ResultListener() {
		@Override
		public void onQoSResult(Bundle r) {
			TNAT_SDK_QoS_Result_Container container = new TNAT_SDK_QoS_Result_Container(
					r.getInt(TTQoSSDK.RESULT_CONNECTION_ID), r.getBoolean(TTQoSSDK.RESULT_THROUGHPUT),
					r.getLong(TTQoSSDK.RESULT_START), r.getLong(TTQoSSDK.RESULT_END), r.getBoolean(TTQoSSDK.RESULT_PASSED),
					r.getLong(TTQoSSDK.RESULT_TX_BYTES), r.getLong(TTQoSSDK.RESULT_RX_BYTES),
					r.getLong(TTQoSSDK.RESULT_TX_PACKETS), r.getLong(TTQoSSDK.RESULT_RX_PACKETS),
					r.getLong(TTQoSSDK.RESULT_DL_SIZE), r.getLong(TTQoSSDK.RESULT_UL_SIZE), r.getInt(TTQoSSDK.RESULT_TRIGGER),
					TTQoSSDK.getAverageJitterResults(), TTQoSSDK.getMaximumJitterResults(), TTQoSSDK.getMinimumJitterResults(),
					TTQoSSDK.getAverageLatency(), TTQoSSDK.getMaximumLatency(), TTQoSSDK.getMinimumLatency(),
					TTQoSSDK.getNumPacketsSent(), TTQoSSDK.getNumberofPacketsLost(), TTQoSSDK.getPacketLossPercentage(),
					TTQoSSDK.getPacketsOutOfSequence(), TTQoSSDK.getPacketsDiscarded(), TTQoSSDK.getPacketDiscardPercentage(),
					TTQoSSDK.getDownloadThroughputMeasurement(), TTQoSSDK.getUploadThroughputMeasurement(),
					r.getString(TTQoSSDK.RESULT_DL_SERVER), r.getString(TTQoSSDK.RESULT_UL_SERVER),
					r.getString(TTQoSSDK.RESULT_SR_SERVER));
			TNAT_DB_InsertDataHelper.insertQoSData(container, false, false);
		}
	};

	protected static void setupLogging() {
		Context cont = TNAT_INTERNAL_Globals.getContext();
		if (cont == null) {
			throw new IllegalStateException("The SDK has no context: initialize it first.");
		}
		TULoggerConfig config = new TULoggerConfig(cont, TNAT_INTERNAL_Globals.getDeploymentToken(),
				TNAT_INTERNAL_Globals.SDKREPORTINGNAME_LOGS, TNAT_SDK_SystemConfiguration.getSDKVersion(),
				String.valueOf(TNAT_SDK_SystemConfiguration.getDatabaseVersion()));
		TNAT_SDK_Logger.setLogger(TULog.createLogger(config));
	}

	protected static void clearLogs() {
		TULogger logger = TULog.getLogger(TNAT_INTERNAL_Globals.SDKREPORTINGNAME_LOGS);
		if (logger != null) {
			logger.clearLogs(true);
		}
	}

	protected static void enableWifiManager() {
		Context cont = TNAT_INTERNAL_Globals.getContext();
		if (cont != null) {
			TNAT_INTERNAL_Globals.setWifiManager((WifiManager) cont.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
		}
	}

	/** The device row of the database holds a real device id (the data can be exported under it). */
	protected static boolean checkDeviceIDisProper() {
		String devId = TNAT_DBTABLE_Device.getDeviceIDFromDB();
		return devId != null && !devId.isEmpty() && !devId.equals(String.valueOf(TUException.getDefaultErrorCode()));
	}

	/** A connection left open (the app ended without stopping) is closed now. */
	protected static void checkIfConnectionWasClosed() {
		if (TNAT_DB_UtilityFunctions.LastConnectionHasSameSCTSandECTS()) {
			TNAT_DBTABLE_Connection.updateECTS(TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis()));
		}
	}

	/** Writes a device row when the table has none, or when forced (device id refreshed). */
	protected static void checkIfShouldInsertDeviceInfo(long currentTimeInSeconds, boolean forced) {
		Context cont = TNAT_INTERNAL_Globals.getContext();
		boolean refreshed = TNAT_SDK_SystemConfiguration.checkRefreshDeviceID(cont, currentTimeInSeconds);
		if (forced || refreshed || TNAT_DB_UtilityFunctions.isTableEmpty(TNAT_DB_Tables.DATABASE_TABLE_DEVICE)) {
			TNAT_DB_InsertDataHelper.insertDeviceData(TNAT_SDK_SystemConfiguration.getDeviceID(cont, currentTimeInSeconds),
					currentTimeInSeconds);
		}
	}

	protected static long getDKExpiryTimeInMilliseconds(Context cont) {
		return TURegistration.getDeploymentKeyExpirationTimeInSeconds(cont) * 1000L;
	}

	/** Seconds until the next configuration refresh is due (0 when due now). */
	protected static long getTimeBetweenNowAndNextDSC(Context cont) {
		UpdateManager um = TNAT_SDK_ConfigurationContainer.getUpdateManager(cont, false, false);
		long next = um.getLastRefreshTime().getTime() / 1000 + TNAT_SDK_ConfigurationContainer.getLastDSCUpdateFrequency();
		return Math.max(0, next - System.currentTimeMillis() / 1000);
	}

	protected static int returnConnectionID() {
		int connId = TNAT_INTERNAL_Globals.getLastKnownConnectionId();
		if (connId <= 0) {
			connId = TNAT_DBTABLE_Connection.getLastConnectionID();
		}
		return connId;
	}

	/**
	 * The connection a QoS or data usage record starting at timeInSeconds is filed under, or -1 when
	 * it is to be dropped: the record must not start before its connection did.
	 */
	protected static int validateConnectionAndQoSStartTimes(long timeInSeconds, int connId, boolean inPassiveMode) {
		if (connId <= 0) {
			connId = returnConnectionID();
		}
		if (connId <= 0) {
			return -1;
		}
		long scts = TNAT_DBTABLE_Connection.getTimestampOfRequestedConnection(connId, TNAT_DBTABLE_Connection.SCTS);
		if (scts == TUException.getDefaultErrorCode()) {
			return -1;
		}
		if (timeInSeconds >= scts) {
			return connId;
		}
		// A passive reading taken while the next connection was being written belongs to the last one.
		return inPassiveMode ? returnConnectionID() : -1;
	}

	/**
	 * Writes a passive QoS row (device and radio state, no test) and, when collected, the
	 * application data usage rows, under connection connId.
	 */
	protected static void insertPassiveTestQoSandAppDataOffQueue(long timeInMillis, boolean fromMainThread,
			boolean inPassiveMode, TNAT_SDK_TEST_TRIGGER_ENUM trigger, boolean checkPassiveFilter, int connId) {
		Context cont = TNAT_INTERNAL_Globals.getContext();
		if (checkPassiveFilter && !TNAT_SDK_NetworkFilter.passesNetworkTestFilter(cont,
				TNAT_SDK_NetworkFilter.NetworkTestTypeTag.PassiveTAG)) {
			return;
		}
		long seconds = TUUtilityFunctions.getCurrentTimeSecondsRounded(timeInMillis);
		TNAT_SDK_QoS_Result_Container container = new TNAT_SDK_QoS_Result_Container(connId, false, seconds, seconds,
				true, TrafficStats.getTotalTxBytes(), TrafficStats.getTotalRxBytes(), TrafficStats.getTotalTxPackets(),
				TrafficStats.getTotalRxPackets(), trigger.getValue());
		TNAT_DB_InsertDataHelper.insertQoSData(container, inPassiveMode, fromMainThread);
		if (TNAT_INTERNAL_Globals.getConfiguration().enableCollectingApplicationDataUsage) {
			TNAT_DB_InsertDataHelper.insertAppDataUsageData(connId, fromMainThread, inPassiveMode);
		}
		TNAT_SDK_NetworkFilter.setLastPassiveTestTime(cont, seconds, TNAT_SDK_NetworkFilter.NetworkTestTypeTag.PassiveTAG);
	}

	/**
	 * Restarts the test timers: after delay one reading (and, for a connectivity or location
	 * change, a test) for the trigger, then the periodic server response, throughput and passive
	 * readings.
	 */
	protected static synchronized void resetandRestartPeriodicNetworkTests(final TNAT_SDK_TEST_TRIGGER_ENUM trigger, long delay) {
		if (!TNAT_INTERNAL_Globals.isRunning()) {
			return;
		}
		TNAT_INTERNAL_Globals.getNetworkTestTimer().cancel();
		Timer timer = new Timer();
		TNAT_INTERNAL_Globals.setNetworkTestTimer(timer);
		final TNAT_SDK_ConfigurationContainer conf = TNAT_INTERNAL_Globals.getConfiguration();
		final Context cont = TNAT_INTERNAL_Globals.getContext();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				insertPassiveTestQoSandAppDataOffQueue(System.currentTimeMillis(), false, true, trigger, false, returnConnectionID());
				TNAT_DB_InsertDataHelper requester = new TNAT_DB_InsertDataHelper();
				if (trigger == TNAT_SDK_TEST_TRIGGER_ENUM.LocationChange) {
					boolean tp = TNAT_SDK_NetworkFilter.passesNetworkLocationTestFilter(cont, true);
					if (tp || TNAT_SDK_NetworkFilter.passesNetworkLocationTestFilter(cont, false)) {
						requester.RequestQoSData(tp, trigger.getValue());
					}
				} else if (trigger == TNAT_SDK_TEST_TRIGGER_ENUM.OnConnectivityChange && conf.enableQoSTestOnConnectivityChange) {
					requester.RequestQoSData(false, trigger.getValue());
				}
			}
		}, Math.max(0, delay));
		if (conf.enablePeriodicServerResponse && conf.periodicServerResponseTestFrequency > 0) {
			long period = conf.periodicServerResponseTestFrequency * 1000L;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					new TNAT_DB_InsertDataHelper().RequestQoSData(false, TNAT_SDK_TEST_TRIGGER_ENUM.OnServerResponseTimer.getValue());
				}
			}, delay + period, period);
		}
		if (conf.enablePeriodicThroughputTest && conf.periodicThroughputTestFrequency > 0) {
			long period = conf.periodicThroughputTestFrequency * 1000L;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					new TNAT_DB_InsertDataHelper().RequestQoSData(true, TNAT_SDK_TEST_TRIGGER_ENUM.OnThroughputTimer.getValue());
				}
			}, delay + period, period);
		}
		if (conf.enablePassiveMode && conf.periodicServerResponseTestFrequency > 0) {
			long period = conf.periodicServerResponseTestFrequency * 1000L;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					insertPassiveTestQoSandAppDataOffQueue(System.currentTimeMillis(), false, true,
							TNAT_SDK_TEST_TRIGGER_ENUM.OnPassiveTimer, true, returnConnectionID());
				}
			}, delay + period, period);
		}
	}

	protected static void startQoS() {
		if (TNAT_INTERNAL_Globals.isRunning()) {
			// An export empties the Connection table: collection goes on under a new row of the
			// current connection, whose insertion starts QoS again.
			if (!TNAT_INTERNAL_Globals.isConnectionEntryPending()
					&& TNAT_DB_UtilityFunctions.isTableEmpty(TNAT_DB_Tables.DATABASE_TABLE_CONNECTION)) {
				insertConnection(true);
				return;
			}
			TUNetworkQueue_Controller.startQueueExecutions();
			resetandRestartPeriodicNetworkTests(TNAT_SDK_TEST_TRIGGER_ENUM.OnConnectivityChange, 0L);
		}
	}

	protected static void stopQoS() {
		TNAT_INTERNAL_Globals.getNetworkTestTimer().cancel();
		TNAT_INTERNAL_Globals.setNetworkTestTimer(new Timer());
		TUNetworkQueue_Controller.removeAnyOldValuesFromQueue(TUNetworkQueue_Controller.ThroughputTestTag);
		TUNetworkQueue_Controller.removeAnyOldValuesFromQueue(TUNetworkQueue_Controller.ServerResponseTestTag);
	}

	/** Export is due when forced, or when enabled, its period has passed and the network allows it. */
	protected static boolean shouldExport(boolean forced) {
		Context cont = TNAT_INTERNAL_Globals.getContext();
		if (TNAT_INTERNAL_Preference.getExportInProgressPreference(cont)) {
			return false;
		}
		if (forced) {
			return true;
		}
		TNAT_SDK_ConfigurationContainer conf = TNAT_INTERNAL_Globals.getConfiguration();
		long sinceLast = System.currentTimeMillis() - TNAT_INTERNAL_Preference.getLastExportTimePreference(cont);
		boolean networkAllows = (conf.exportOnWifi && TUConnectionInformation.isOnWifi(cont))
				|| (conf.exportOnCellular && TUConnectionInformation.isOnMobile(cont));
		return conf.exportTimerEnabled && networkAllows && sinceLast >= conf.exportFrequency * 60000L;
	}

	/** Resumes collection for a deployment key that has passed the token check and not expired. */
	protected static void resumeOperations(Context cont, String deploymentToken) throws TUException {
		TNAT_INTERNAL_Globals.setContext(cont.getApplicationContext());
		if (TNAT_INTERNAL_Preference.getKillFlag(cont)) {
			throw new TUException("The SDK stopped itself for the day after repeated errors.");
		}
		if (deploymentToken == null || !deploymentToken.equals(TUConfiguration.getDeploymentKey(cont))
				|| getDKExpiryTimeInMilliseconds(cont) < System.currentTimeMillis()) {
			previousFail = false;
			throw new TUException("The deployment key has not passed the token check; nothing is collected.");
		}
		TNAT_INTERNAL_Globals.setDeploymentToken(deploymentToken);
		start(true);
	}

	protected static synchronized void start(boolean exportOnStart) throws TUException {
		final Context cont = TNAT_INTERNAL_Globals.getContext();
		if (cont == null) {
			throw new TUException("The SDK has no context: initialize it first.");
		}
		if (TNAT_INTERNAL_Globals.isRunning()) {
			stop(false);
		}
		TNAT_INTERNAL_Globals.setConfiguration(new TNAT_SDK_ConfigurationContainer());
		TNAT_SDK_ConfigurationContainer conf = TNAT_INTERNAL_Globals.getConfiguration();
		if (TNAT_INTERNAL_Globals.getDbInstance() == null) {
			previousFail = true;
			throw new TUException("The SDK database could not be opened.");
		}
		TNAT_INTERNAL_Globals.setRunning(true);
		TNAT_INTERNAL_Globals.setisInitialized(true);
		previousFail = false;
		TTQoSSDK.initialize(cont, qosResults);
		registerReceivers(cont, conf);

		if (TNAT_INTERNAL_Preference.getLastExportTimePreference(cont) <= 0) {
			// The first export period counts from the first start.
			TNAT_INTERNAL_Preference.setLastExportPreference(cont, System.currentTimeMillis());
		}
		long now = TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis());
		checkIfShouldInsertDeviceInfo(now, false);
		insertConnection(true);

		Timer exportTimer = new Timer();
		TNAT_INTERNAL_Globals.getExportTimer().cancel();
		TNAT_INTERNAL_Globals.setExportTimer(exportTimer);
		if (conf.exportTimerEnabled && conf.exportFrequency > 0) {
			long period = conf.exportFrequency * 60000L;
			exportTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					TUNetworkQueue_Controller.addToEndOfQueue(new TNAT_SDK_ExportHelper(false, false),
							TUNetworkQueue_Controller.ExportDBDataTag);
				}
			}, period, period);
		}
		if (exportOnStart) {
			TUNetworkQueue_Controller.addToEndOfQueue(new TNAT_SDK_ExportHelper(false, true),
					TUNetworkQueue_Controller.ExportDBDataTag);
		}
		if (conf.dynamicConfigurationEnabled) {
			TNAT_SDK_ConfigurationContainer.setUpDSCAutoRefreshOnStart(cont);
			TNAT_SDK_ConfigurationContainer.downloadAndProcessDSC(cont, true, true, false);
			TNAT_SDK_ConfigurationContainer.startDSCAutoUpdateIfEnabled();
		}
		Intent started = new Intent(TNAT_SDK_StaticDefaultValues.getNatInitializationComplete());
		started.putExtra(TNAT_SDK_StaticDefaultValues.getNatInitializationComplete_SuccessExtra(), true);
		LocalBroadcastManager.getInstance(cont).sendBroadcast(started);
	}

	/** Closes the connection with a last passive reading and stops all collection. */
	protected static synchronized void stop(boolean toBackground) throws TUException {
		Context cont = TNAT_INTERNAL_Globals.getContext();
		if (cont == null) {
			throw new TUException("The SDK has no context: initialize it first.");
		}
		if (!TNAT_INTERNAL_Globals.isRunning()) {
			return;
		}
		stopQoS();
		insertPassiveTestQoSandAppDataOffQueue(System.currentTimeMillis(), false, true,
				TNAT_SDK_TEST_TRIGGER_ENUM.OnStop, false, returnConnectionID());
		TNAT_INTERNAL_Globals.getExportTimer().cancel();
		TNAT_INTERNAL_Globals.setExportTimer(new Timer());
		unregisterReceivers(cont);
		if (TNAT_INTERNAL_Globals.getConfiguration().dynamicConfigurationEnabled) {
			TNAT_SDK_ConfigurationContainer.stopDSCAutoUpdate();
		}
		TNAT_INTERNAL_Globals.setRunning(false);
		TNAT_SDK_Logger.i(TAG, toBackground ? "Stopped: application in background" : "Stopped");
	}

	protected static void uninitializeSDK() throws TUException {
		stop(false);
		if (TNAT_INTERNAL_Globals.getApplicationReference() != null) {
			TNAT_SDK_BackgroundCheck.unRegisterSDKInApplication(TNAT_INTERNAL_Globals.getApplicationReference(),
					TNAT_INTERNAL_Globals.getBackgroundCheck());
		}
		TNAT_INTERNAL_Globals.setisInitialized(false);
	}

	private static void insertConnection(boolean fromStart) {
		Context cont = TNAT_INTERNAL_Globals.getContext();
		long now = TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis());
		TNAT_INTERNAL_Connection_Result_Container container = TNAT_DB_InsertDataHelper.insertConnectionDataToObject(now,
				TUConnectionInformation.getConnectivityState(cont));
		TNAT_INTERNAL_Globals.setConnectionContainer(container);
		TNAT_INTERNAL_Globals.setConnectionEntryPending(true);
		TNAT_DB_InsertDataHelper.insertConnectionData(container, 0, fromStart);
	}

	private static void registerReceivers(Context cont, TNAT_SDK_ConfigurationContainer conf) {
		Context app = cont.getApplicationContext();
		IntentFilter connectivity = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		connectivity.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		app.registerReceiver(connectivityReceiver, connectivity);
		if (conf.enableCollectingWifiScans) {
			app.registerReceiver(TNAT_INTERNAL_Globals.getWifireceiver(), new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		}
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app);
		lbm.registerReceiver(connectionChanged, new IntentFilter(TUSDKCallbacks.getConnectivityChanged_Action()));
		lbm.registerReceiver(exportComplete, new IntentFilter(TUSDKCallbacks.getExportComplete_Action()));
		lbm.registerReceiver(configurationRefreshed, new IntentFilter(CONFIGURATION_REFRESHED));
		TUDeviceBatteryReceiver.setUpDeviceBatteryReceiver(app);
		try {
			TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
			TNAT_INTERNAL_Globals.setTelephonyManager(tm);
			tm.listen(TNAT_INTERNAL_Globals.getPhoneListener(), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		} catch (Exception e) {
			TNAT_SDK_Logger.w(TAG, "No signal strength updates: " + e.getMessage());
		}
		if (TUUtilityFunctions.checkLocationAvailability(app)) {
			try {
				TNAT_LISTENER_Location.setUpLocationServices();
				TNAT_LISTENER_Location.connectToLocationServices();
			} catch (Exception e) {
				TNAT_SDK_Logger.w(TAG, "No location updates: " + e.getMessage());
			}
		}
	}

	private static void unregisterReceivers(Context cont) {
		Context app = cont.getApplicationContext();
		try {
			app.unregisterReceiver(connectivityReceiver);
		} catch (IllegalArgumentException e) {
			// was not registered
		}
		try {
			app.unregisterReceiver(TNAT_INTERNAL_Globals.getWifireceiver());
		} catch (IllegalArgumentException e) {
			// Wi-Fi scans were not collected
		}
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app);
		lbm.unregisterReceiver(connectionChanged);
		lbm.unregisterReceiver(exportComplete);
		lbm.unregisterReceiver(configurationRefreshed);
		TUDeviceBatteryReceiver.removeDeviceBatteryReceiver(app);
		if (TNAT_INTERNAL_Globals.getTelephonyManager() != null) {
			TNAT_INTERNAL_Globals.getTelephonyManager().listen(TNAT_INTERNAL_Globals.getPhoneListener(), PhoneStateListener.LISTEN_NONE);
		}
		if (TNAT_INTERNAL_Globals.getLocListener() != null) {
			TNAT_LISTENER_Location.removeLocationServices();
		}
	}
}
