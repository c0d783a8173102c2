/*
 * Keeps the SDK's process-wide state in static fields: application and context, the shared
 * database handle and helper, system service managers, listeners, timers, configuration, the
 * current connection record and run flags. Other classes read and replace this state through
 * static getters and setters instead of passing it around. Three getters create their object on
 * demand: getDbInstance opens the database through TNAT_DB_UtilityFunctions, getWifiManager asks
 * TNAT_SDK_Helper to enable the manager, and getBackgroundCheck builds its instance. Locking is
 * per accessor only: some accessors are synchronized on the class and most are not, so no group of
 * fields is updated together atomically.
 */
package com.pritavex.nat.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.pritavex.utilities.TUDBUtilityFunctions;
import com.pritavex.utilities.TUException;
import com.pritavex.utilities.TU_PhoneStateListener;
import com.pritavex.utilities.dsc.UpdateManager;
import com.pritavex.utilities.googleplayservices.TUGooglePlayLocationServices;

import java.util.Timer;

class TNAT_INTERNAL_Globals {

    public static final String SDKREPORTINGNAME_LOGS = "TNATLogs";
    /**
     * Built once when the class loads, with the load time in milliseconds passed to its
     * constructor. It has no setter, so the same receiver is returned for the life of the process.
     */
    private static final BroadcastReceiver wifireceiver = new TNAT_LISTENER_Wifi(
            System.currentTimeMillis());
    private static SQLiteDatabase dbInstance;
    private static Application natApplication;
    private static WifiManager wifiManager;

    /**
     * Starts as a default configuration object, so getConfiguration returns a non-null value until
     * a setter replaces it.
     */
    private static TNAT_SDK_ConfigurationContainer configuration = new TNAT_SDK_ConfigurationContainer();
    private static boolean isRunning = false;
    private static String deployToken = "";
    /**
     * Holds -1 until a connection id is stored. The field is volatile and its accessors are
     * synchronized, so every thread reads the latest value.
     */
    private static volatile int lastKnownConnectionId = -1;
    private static TUGooglePlayLocationServices locListener = null;
    private static TelephonyManager telephonyManager = null;
    private static TU_PhoneStateListener phoneListener = new TU_PhoneStateListener();
    private static Context thisContext = null;
    private static TNAT_DB_Helper readDB = null;
    private static String BSSID = "";
    /**
     * Both timers are created when the class loads, and each java.util.Timer starts its own
     * background thread at that point. The setters only replace the reference held here.
     */
    private static Timer networkTestTimer = new Timer();
    private static Timer exportTimer = new Timer();

    private static boolean isInitialized = false;
    /**
     * Starts as the empty container (zeros and empty strings) rather than null.
     */
    private static TNAT_INTERNAL_Connection_Result_Container connectionContainer = new TNAT_INTERNAL_Connection_Result_Container();
    private static TUDBUtilityFunctions dbUtilityClass = new TUDBUtilityFunctions();
    /**
     * The device-wide traffic totals are read once when the class loads and kept until a setter
     * replaces them.
     */
    private static long initialTXBytes = TrafficStats.getTotalTxBytes();
    private static long initialRXBytes = TrafficStats.getTotalRxBytes();
    private static UpdateManager updateManager = null;
    private static boolean isRegistered = false;
    private static boolean hasPermission = true;
    /**
     * Holds whatever TUException.getDefaultErrorCode returns until setLastCPU stores a reading.
     */
    private static double lastCPU = TUException.getDefaultErrorCode();
    private static boolean isRunningServiceIntegration = true;
    /**
     * Each synchronized accessor is atomic on its own, but a check followed by a separate set is
     * not, so two threads can both see false before either sets it.
     */
    private static volatile boolean isConnectionEntryPending = false;
    private static TNAT_SDK_BackgroundCheck backgroundCheck = null;

    public static double getLastCPU() {
        return lastCPU;
    }

    public static void setLastCPU(double setCPU) {
        lastCPU = setCPU;
    }

    public static synchronized boolean isConnectionEntryPending() {
        return isConnectionEntryPending;
    }

    public static synchronized void setConnectionEntryPending(boolean connectionEntryPending) {
        TNAT_INTERNAL_Globals.isConnectionEntryPending = connectionEntryPending;
    }

    public static UpdateManager getUpdateManager() {
        return updateManager;
    }

    public static void setUpdateManager(UpdateManager anUpdateManager) {
        updateManager = anUpdateManager;
    }

    public static synchronized int getLastKnownConnectionId() {
        return lastKnownConnectionId;
    }

    public static synchronized void setLastKnownConnectionId(int lastKnownConnectionId) {
        TNAT_INTERNAL_Globals.lastKnownConnectionId = lastKnownConnectionId;
    }

    public static long getInitialTXBytes() {
        return initialTXBytes;
    }

    public static void setInitialTXBytes(long initialTXBytes) {
        TNAT_INTERNAL_Globals.initialTXBytes = initialTXBytes;
    }

    public static long getInitialRXBytes() {
        return initialRXBytes;
    }

    public static void setInitialRXBytes(long initialRXBytes) {
        TNAT_INTERNAL_Globals.initialRXBytes = initialRXBytes;
    }

    public static TU_PhoneStateListener getPhoneListener() {
        return phoneListener;
    }

    protected static TNAT_INTERNAL_Connection_Result_Container getConnectionContainer() {
        return connectionContainer;
    }

    protected static void setConnectionContainer(TNAT_INTERNAL_Connection_Result_Container connContainer) {
        connectionContainer = connContainer;
    }

    protected static String getBSSID() {
        return BSSID;
    }

    protected static void setBSSID(String bSSID) {
        BSSID = bSSID;
    }

    protected static BroadcastReceiver getWifireceiver() {
        return wifireceiver;
    }

    protected static Timer getNetworkTestTimer() {
        return networkTestTimer;
    }

    protected static void setNetworkTestTimer(Timer eTimer) {
        networkTestTimer = eTimer;
    }

    protected static Timer getExportTimer() {
        return exportTimer;
    }

    protected static void setExportTimer(Timer eTimer) {
        exportTimer = eTimer;
    }

    protected static TNAT_SDK_ConfigurationContainer getConfiguration() {
        return configuration;
    }

    protected static void setConfiguration(TNAT_SDK_ConfigurationContainer config) {
        configuration = config;
    }

    protected static Context getContext() {
        return thisContext;
    }

    protected static void setContext(Context thisCont) {
        thisContext = thisCont;
    }

    protected static TelephonyManager getTelephonyManager() {
        return telephonyManager;
    }

    protected static void setTelephonyManager(TelephonyManager telephonyManager) {
        TNAT_INTERNAL_Globals.telephonyManager = telephonyManager;
    }

    protected static TUGooglePlayLocationServices getLocListener() {
        return locListener;
    }

    protected static void setLocListener(TUGooglePlayLocationServices locList) {
        locListener = locList;
    }

    protected static boolean isRunning() {
        return isRunning;
    }

    protected static void setRunning(boolean isRunning) {
        TNAT_INTERNAL_Globals.isRunning = isRunning;
    }

    /**
     * When no handle is stored, this runs initializeDBs, which stores one through setDbInstance.
     * If that fails, the error is logged there and null is returned here. The class lock keeps two
     * callers from opening at the same time, though setDbInstance itself takes no lock.
     */
    protected synchronized static SQLiteDatabase getDbInstance() {
        if (dbInstance == null) {
            TNAT_DB_UtilityFunctions.initializeDBs();
        }

        return dbInstance;
    }

    protected static void setDbInstance(SQLiteDatabase db) {
        dbInstance = db;
    }

    /**
     * Returns the field after the enable call, so the result stays null unless that call stored a
     * manager through setWifiManager.
     */
    protected static WifiManager getWifiManager() {
        if (wifiManager == null) {
            TNAT_SDK_Helper.enableWifiManager();
        }

        return wifiManager;
    }

    protected static void setWifiManager(WifiManager wifi) {
        wifiManager = wifi;
    }

    protected static TNAT_DB_Helper getReadDB() {
        return readDB;
    }

    protected static void setReadDB(TNAT_DB_Helper DB) {
        readDB = DB;
    }

    protected static void setisInitialized(boolean isInit) {
        isInitialized = isInit;
    }

    protected static boolean isInitialized() {
        return isInitialized;
    }

    protected static String getDeploymentToken() {
        return deployToken;
    }

    protected static void setDeploymentToken(String deploymentToken) {
        TNAT_INTERNAL_Globals.deployToken = deploymentToken;
    }

    protected static TUDBUtilityFunctions getDBUtilities() {
        return dbUtilityClass;
    }

    protected static void setDBUtilities(TUDBUtilityFunctions tudbUtilityFunctions) {
        TNAT_INTERNAL_Globals.dbUtilityClass = tudbUtilityFunctions;
    }

    protected static boolean isRegistered() {
        return isRegistered;
    }

    protected static void registerSDK(boolean reg) {
        TNAT_INTERNAL_Globals.isRegistered = reg;
    }

    public static Application getApplicationReference() {
        return natApplication;
    }

    public static void setApplicationReference(Application natApp) {
        natApplication = natApp;
    }

    public static boolean isRunningServiceIntegration() {
        return isRunningServiceIntegration;
    }

    public static void setRunningServiceIntegration(boolean isRunningServiceIntegration) {
        TNAT_INTERNAL_Globals.isRunningServiceIntegration = isRunningServiceIntegration;
    }

    /**
     * Created on the first call while holding the class lock, so every caller shares one instance.
     */
    protected synchronized static TNAT_SDK_BackgroundCheck getBackgroundCheck() {
        if (backgroundCheck == null) {
            backgroundCheck = new TNAT_SDK_BackgroundCheck();
        }
        return backgroundCheck;
    }

}
