/*
 * Collects device, connection, QoS, Wi-Fi scan and per-app data-usage measurements and writes them
 * to SQLite tables, either by packing them into a Bundle and handing it to a TNAT_DB_Insertions
 * task, or by writing rows directly. The dispatch methods tag each Bundle with a "Function" name
 * and short field keys. The matching *IntoDB methods take the same values as parameters, build
 * ContentValues through the table classes, insert through TNAT_DB_Helper.insertTitle, and return a
 * Bundle with "Success" and "MESSAGE". Shared state lives in TNAT_INTERNAL_Globals, such as the
 * TX/RX byte baselines and the last CPU sample, and in insertLock. RequestQoSData queues one of
 * the two nested runnables, which check DK expiry and either start a TTQoSSDK test or record
 * passive results when the quota check fails.
 */
package com.pritavex.nat.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;

import com.pritavex.qos.sdk.TTQoSSDK;
import com.pritavex.qos.sdk.TTQoSTestSize;
import com.pritavex.utilities.TUDBUtilityFunctions;
import com.pritavex.utilities.TUException;
import com.pritavex.utilities.TURegistration;
import com.pritavex.utilities.TUUtilityFunctions;
import com.pritavex.utilities.TU_PhoneStateListener;
import com.pritavex.utilities.applicationdata.TUApplicationDataUsage;
import com.pritavex.utilities.applicationdata.TUApplicationObject;
import com.pritavex.utilities.applicationdata.TUHostApplicationInformation;
import com.pritavex.utilities.connection.TUConnectionInformation;
import com.pritavex.utilities.connection.TUConnectivityReceiver;
import com.pritavex.utilities.connection.TUConnectivityState;
import com.pritavex.utilities.deviceinformation.TUDeviceBatteryReceiver;
import com.pritavex.utilities.deviceinformation.TUDeviceInfo;
import com.pritavex.utilities.deviceinformation.TUDeviceMetrics;
import com.pritavex.utilities.googleplayservices.TUGooglePlayLocationServices;
import com.pritavex.utilities.networkcontrol.TUNetworkQueue_Controller;

import java.util.ArrayList;
import java.util.List;

// Class for inserting data from main thread into database
class TNAT_DB_InsertDataHelper {

    private static final String TAG = "InsertDataHelper";
    /**
     * Lock held by insertConnectionData and insertQoSData while they read the container and
     * dispatch. The static synchronized methods below lock the class monitor instead, so this lock
     * does not order them against those. Because it is public, any other class can also lock on
     * it.
     */
    public static final Object insertLock = new Object();

    // ////////////////////////////////////////////////////////////////////
    // Individual insert item helper functions
    // ////////////////////////////////////////////////////////////////////
    // METHOD_NAME: getTotalDeviceMemory
    // METHOD_Description: Helper Method to get Devie total memory
    private static long getTotalDeviceMemory(Context cont) {
        // Returns the "MEMORY_TOTAL" entry of the metrics Bundle. Bundle.getLong yields 0 when
        // that key is absent.
        final Bundle devMem = TUDeviceMetrics.getDeviceMemory(cont);
        return devMem.getLong("MEMORY_TOTAL");
    }

    // ////////////////////////////////////////////////////////////////////
    // METHOD_NAME: getTotalDeviceStorage
    // METHOD_Description: Helper Method to get Devie total storage
    // ////////////////////////////////////////////////////////////////////
    @SuppressWarnings("deprecation")
    private static long getTotalDeviceStorage(Context cont) {
        // Same pattern as getTotalDeviceMemory, reading "DISK_TOTAL" from the storage Bundle, with
        // 0 when the key is missing.
        final Bundle devMem = TUDeviceMetrics.getDeviceStorage(cont);
        return devMem.getLong("DISK_TOTAL");
    }

    // ////////////////////////////////////////////////////////////////////
    // METHOD_NAME: insertDeviceData
    // METHOD_Description: method for inserting DeviceData into DB.
    // ////////////////////////////////////////////////////////////////////
    protected static boolean insertDeviceData(String deviceID, long date) {

        // The OS release and device language are read before the try. They therefore survive the
        // fallback below, and an exception from either of them is not caught in this method.
        TNAT_SDK_Logger.i(TAG, "Inserting Device Data");
        String release = Build.VERSION.RELEASE;
        int t8;
        String td16 = TUDeviceInfo.getDeviceLanguage();
        String t7, td10, td13, td14;
        long td11, td12;
        // All seven values are reset together when any call throws. For example, if the storage
        // lookup fails after the SDK version was read, t7 still becomes "0.0.0" and the screen
        // resolution becomes "".
        try {
            t7 = TNAT_SDK_SystemConfiguration.getSDKVersion();
            t8 = TNAT_SDK_SystemConfiguration.getDatabaseVersion();
            td10 = TUUtilityFunctions.getScreenResolution(TNAT_INTERNAL_Globals.getContext());
            td11 = getTotalDeviceMemory(TNAT_INTERNAL_Globals.getContext());
            td12 = getTotalDeviceStorage(TNAT_INTERNAL_Globals.getContext());
            td13 = TUHostApplicationInformation.getAppPackageName(TNAT_INTERNAL_Globals.getContext());
            td14 = TUHostApplicationInformation.getAppVersionBuild(TNAT_INTERNAL_Globals.getContext());

        } catch (Exception e) {
            // if any of the above fail, fall back to default values so the
            // basic known information (creation date and build) is kept
            t7 = "0.0.0";
            t8 = 0;
            td10 = "";
            td11 = 0;
            td12 = 0;
            td13 = "";
            td14 = "";
            String error = " insert device data ";
            TNAT_SDK_Logger.e(TAG, error, e);
        }

        // ++++++++++++++++++++++++++++++++++++++++
        // Create a bundle of all the parameters
        // ++++++++++++++++++++++++++++++++++++++++
        final Bundle extras = new Bundle();
        // "Function" names the record kind for the TNAT_DB_Insertions task. The remaining keys
        // carry the device fields in the same order as insertDeviceDataIntoDB's parameters.
        extras.putString("Function", "DeviceData");
        extras.putString("UID", deviceID);
        extras.putString("D0", Build.MANUFACTURER);
        extras.putString("D1", Build.MODEL);
        // D2 is always sent as an empty string.
        extras.putString("D2", "");
        // The OS release is prefixed, so a release of "10" is stored as "Android_10".
        extras.putString("D3", "Android_" + release);
        extras.putString("T7", t7);
        extras.putInt("T8", t8);
        // The same date is sent twice, as T9 and as CD.
        extras.putLong("T9", date);
        extras.putLong("CD", date);
        extras.putString("TD10", td10);
        extras.putLong("TD11", td11);
        extras.putLong("TD12", td12);
        extras.putString("TD13", td13);
        extras.putString("TD14", td14);
        extras.putString("TD16", td16);
        // true here means only that the dispatch call returned without throwing. This method never
        // sees whether the row was actually written.
        boolean didSucceed = false;
        try {
            @SuppressWarnings({ "rawtypes", "unchecked" })
            TNAT_DB_Insertions insertDBInfo = new TNAT_DB_Insertions("Device results in");
            // Device data uses executeConcurrentAsync, while the connection, QoS and app-usage
            // paths use executeConcurrentAsyncSerial.
            TUUtilityFunctions.executeConcurrentAsync(insertDBInfo, extras);
            didSucceed = true;
        } catch (Exception e) {
            didSucceed = false;
            String error = "Could not insert Device DB items";
            TNAT_SDK_Logger.e(TAG, error, e);
        }
        return didSucceed;
    }

    // ////////////////////////////////////////////////////////////////////
    // METHOD_NAME: insertDeviceDataIntoDB
    // METHOD_Description: method for inserting DeviceData into DB.
    // ////////////////////////////////////////////////////////////////////
    protected static Bundle insertDeviceDataIntoDB(String UID, String d0, String d1, String d2, String d3, String t7,
            int t8, long t9, long cd, String td10, long td11, long td12, String td13, String td14, String td16) {
        // Builds the Device row from the parameters and inserts it. The result Bundle holds
        // "Success" and "MESSAGE" ("SUCCESS" or "FAILED"). The value returned by insertTitle is
        // not kept, unlike in the connection path.
        Bundle extras = new Bundle();
        boolean success = false;
        String MSG = "";
        try {
            ContentValues devVals = TNAT_DBTABLE_Device.createContentValues(UID, d0, d1, d2, d3, t7, t8, t9, cd, td10,
                    td11, td12, td13, td14, td16);
            TNAT_DB_Helper.insertTitle(devVals, TNAT_DBTABLE_Device.DATABASE_TABLE, "TNAT_DBTABLE_Device");
            MSG = "SUCCESS";
            success = true;
        } catch (Exception e) {
            success = false;
            MSG = "FAILED";
            String error = "Device SQL Insert Failed";
            TNAT_SDK_Logger.e(TAG, error, e);
        }
        extras.putBoolean("Success", success);
        extras.putString("MESSAGE", MSG);
        return extras;
    }

    // ////////////////////////////////////////////////////////////////////
    // METHOD_NAME: insertConnectionDataToObject
    // METHOD_Description: method for building a Connection result container
    // from the start time and the current connectivity state
    // ////////////////////////////////////////////////////////////////////
    protected static TNAT_INTERNAL_Connection_Result_Container insertConnectionDataToObject(long scts,
            TUConnectivityState connState) {

        // Set up default values for Connection details
        int Tech = 0;
        // Conn_Opt is never changed after this line, so every container carries the not-performed
        // code for it. HESSID likewise stays "" on every path.
        int Conn_Opt = TUException.getDefaultTestNotPerformedCode();
        // re-define the new data according to what connection type changed to
        String SP = "", BSSID = "", SSID = "", HESSID = "";
        int cid, lac, mcc, mnc, tzone, pci;
        long DHCPResponseTime, AuthenticationTime;
        // Chained assignment gives every cellular and location field the not-performed code.
        // Fields that the branch below does not fill keep that code.
        cid = lac = mcc = mnc = tzone = pci = TUException.getDefaultTestNotPerformedCode();
        DHCPResponseTime = AuthenticationTime = TUException.getDefaultTestNotPerformedCode();
        // The BSSID default is the not-performed code rendered as text, not an empty string.
        // Non-Wi-Fi containers therefore carry that string.
        BSSID = String.valueOf(TUException.getDefaultTestNotPerformedCode());
        // The time zone and PCI are overwritten for every connectivity state, so their defaults
        // from the chained assignment never reach the container.
        tzone = TUUtilityFunctions.getCurrentTimeZone();
        pci = TUConnectionInformation.getPCI(TNAT_INTERNAL_Globals.getContext());
        // Only Wi-Fi and Wi-Fi roaming fill BSSID/SSID and the DHCP/authentication times. Any
        // state that is neither Wi-Fi nor mobile keeps all defaults apart from the time zone and
        // PCI.
        if ((connState == TUConnectivityState.Wifi) || (connState == TUConnectivityState.WifiRoaming)) {
            // only on wifi will we be able to get BSSID, SSID
            try {
                // If the BSSID lookup throws, SSID is never read and stays "", and BSSID keeps its
                // default string.
                BSSID = TUConnectionInformation.getDeviceBssid(TNAT_INTERNAL_Globals.getContext());
                SSID = TUConnectionInformation.getDeviceSsid(TNAT_INTERNAL_Globals.getContext());
            } catch (Exception e) {
                String error = "Could not retrieve BSSID or SSID when creating container object";
                TNAT_SDK_Logger.e(TAG, error, e);
            }

            // and DHCP Response time
            if (TUConnectivityReceiver.getDHCPResponseTime() != TUException.getDefaultErrorCode()) {
                DHCPResponseTime = TUConnectivityReceiver.getDHCPResponseTime();
            }
            if (TUConnectivityReceiver.getAuthenticationTime() != TUException.getDefaultErrorCode()) {
                AuthenticationTime = TUConnectivityReceiver.getAuthenticationTime();
            }

        } else if ((connState == TUConnectivityState.Mobile) || (connState == TUConnectivityState.MobileRoaming)) {
            // check what the current service provider is
            SP = TUConnectionInformation.getDeviceServiceProvider(TNAT_INTERNAL_Globals.getContext());
            // query the TechNumber
            Tech = TUConnectionInformation.getMobileTechnology(TNAT_INTERNAL_Globals.getContext()).getRepNumber();
            cid = TUConnectionInformation.getDeviceCellId(TNAT_INTERNAL_Globals.getContext());
            lac = TUConnectionInformation.getDeviceLac(TNAT_INTERNAL_Globals.getContext());
            // The returned array is read as [MCC, MNC], so it must have at least two entries.
            int[] mccmnc = TUConnectionInformation.getDeviceMCCandMNC(TNAT_INTERNAL_Globals.getContext());
            mcc = mccmnc[0];
            mnc = mccmnc[1];
        }
        // The connectivity state is stored through its rep number as the connection type, and scts
        // becomes the container's start time.
        TNAT_INTERNAL_Connection_Result_Container ConTainer = new TNAT_INTERNAL_Connection_Result_Container(connState
                .getRepNumber(), Tech, Conn_Opt, SP, scts, cid, lac, BSSID, SSID, HESSID, DHCPResponseTime,
                AuthenticationTime, mcc, mnc, tzone, pci);
        return ConTainer;

    }

    // ////////////////////////////////////////////////////////////////////
    // METHOD_NAME: insertConnectionData
    // METHOD_Description: method for inserting Connection data into DB, must
    // use insertConnectionDataToObject first
    // ////////////////////////////////////////////////////////////////////
    protected static boolean insertConnectionData(TNAT_INTERNAL_Connection_Result_Container ConTainer,
            long CreationDate, boolean fromStart) {
        // Unpacks the container and dispatches it while holding insertLock. Each return inside the
        // block releases the lock.
        synchronized (insertLock) {

            // pull out all required data from the Container
            int conn_type = ConTainer.getCONN_TYPE();
            int tech = ConTainer.getTECH();
            int conn_opt = ConTainer.getCONN_OPT();
            String sp = ConTainer.getSP();
            long scts = ConTainer.getSCTS();
            int Cid = ConTainer.getCID();
            int Lac = ConTainer.getLAC();
            String bssid = ConTainer.getBSSID();
            String ssid = ConTainer.getSSID();
            String hessid = ConTainer.getHESSID();
            long DHCPResponse = ConTainer.getDHCPResponseTime();
            long AuthenticationTime = ConTainer.getAuthenticationTime();
            int mcc = ConTainer.getMCC();
            int mnc = ConTainer.getMNC();
            int tzone = ConTainer.getTZONE();
            int pci = ConTainer.getPCI();

            // ++++++++++++++++++++++++++++++++++++++++
            // Create a bundle of all the parameters
            // ++++++++++++++++++++++++++++++++++++++++
            Bundle extras = new Bundle();
            extras.putString("Function", "ConnectionData");
            extras.putInt("C0", conn_type);
            extras.putInt("C1", tech);
            extras.putInt("C2", conn_opt);
            extras.putString("C3", sp);
            extras.putLong("C4", scts);
            // C4 is the connection start time from the container, and C5 is the separately
            // supplied creation date.
            extras.putLong("C5", CreationDate);
            extras.putInt("C6", Cid);
            extras.putInt("C7", Lac);
            extras.putString("C8", bssid);
            extras.putString("C9", ssid);
            extras.putString("C10", hessid);
            extras.putLong("T11", DHCPResponse);
            extras.putLong("T12", AuthenticationTime);
            extras.putInt("TC15", mcc);
            extras.putInt("TC16", mnc);
            extras.putInt("TC17", tzone);
            extras.putInt("TC18", pci);
            // FROM_START is passed through unchanged to the insertion task.
            extras.putBoolean("FROM_START", fromStart);

            try {
                @SuppressWarnings({ "rawtypes", "unchecked" })
                TNAT_DB_Insertions insertDBInfo = new TNAT_DB_Insertions("Connection results in");
                // The serial executor is used here, as it is for QoS and app-usage data.
                TUUtilityFunctions.executeConcurrentAsyncSerial(insertDBInfo, extras);
                return true;
            } catch (Exception e) {
                String error = "Could not insert Connection DB items";
                TNAT_SDK_Logger.e(TAG, error, e);
                return false;
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////
    // METHOD_NAME: insertConnectionDataIntoDB
    // METHOD_Description: method for inserting Connection data into DB.
    // ////////////////////////////////////////////////////////////////////
    protected static synchronized Bundle insertConnectionDataIntoDB(int conn_type, int tech, int conn_opt, String sp,
            long scts, long CreationDate, int Cid, int Lac, String bssid, String ssid, String hessid,
            long DHCPResponse, long AuthenticationTime, int mcc, int mnc, int tzone, int pci) {

        // makes a bundle of the information to return to the main thread
        // contains:
        // did the query succeed?
        // a message
        // a connection_id that must be stored to correlate data per connection
        Bundle extras = new Bundle();
        // ConnectionID stays -1 when the insert throws, so callers receive CONN_ID -1 together
        // with Success false.
        boolean success = false;
        String MSG = "";
        int ConnectionID = -1;
        try {
            // insert all of the content values from the parameters of this
            // connection
            ContentValues connVals = TNAT_DBTABLE_Connection.createContentValues(conn_type, tech, conn_opt, sp, scts,
                    CreationDate, Cid, Lac, bssid, ssid, hessid, DHCPResponse, AuthenticationTime, mcc, mnc, tzone, pci);
            // The long returned by insertTitle is narrowed to int and handed back as CONN_ID. It
            // is the value that correlates later data with this connection.
            ConnectionID = (int) TNAT_DB_Helper.insertTitle(connVals, TNAT_DBTABLE_Connection.DATABASE_TABLE,
                    "TNAT_DBTABLE_Connection");
            success = true;
            MSG = "SUCCESS";
        } catch (Exception e) {
            success = false;
            MSG = "FAILED";
            String error = "Could not insert Connection DB items";
            TNAT_SDK_Logger.e(TAG, error, e);
        }
        // write return information
        extras.putBoolean("Success", success);
        extras.putString("MESSAGE", MSG);
        extras.putInt("CONN_ID", ConnectionID);
        return extras;
    }

    // ////////////////////////////////////////////////////////////////////
    // METHOD_NAME: checkDKTimeisExpired
    // METHOD_Description: method for checking if the DK has expired, in
    // which case a non-blocking registration check is started
    // ////////////////////////////////////////////////////////////////////
    protected static boolean checkDKTimeisExpired() {
        boolean CurrentDKTimeisExpired = false;
        // Both values are epoch milliseconds. The comparison is strict: with an expiry of 1000 and
        // a current time of 1000, the DK counts as valid, while at 1001 it has expired.
        final long currentTime = System.currentTimeMillis();
        final long DK_Time_in_milliseconds = TNAT_SDK_Helper.getDKExpiryTimeInMilliseconds(TNAT_INTERNAL_Globals
                .getContext());
        if (currentTime > DK_Time_in_milliseconds) {
            // Current Time is expired, DK must have expired
            // call Device Registration
            TURegistration.isTokenValidNonBlocking(TNAT_INTERNAL_Globals.getApplicationReference(),
                    TNAT_INTERNAL_Globals.getDeploymentToken(), TNAT_INTERNAL_Globals.isRunningServiceIntegration(),
                    false, true);
            // true is returned right after the non-blocking registration check is started, without
            // waiting for its result. The runnables below then skip their test on this run.
            CurrentDKTimeisExpired = true;
        }

        return CurrentDKTimeisExpired;
    }

    // ////////////////////////////////////////////////////////////////////
    // METHOD_NAME: insertQoSData
    // METHOD_Description: method for inserting QoS data into DB.
    // ////////////////////////////////////////////////////////////////////
    protected static synchronized boolean insertQoSData(TNAT_SDK_QoS_Result_Container qosCont,
            boolean inPassiveMode, boolean fromMainThread) {

        // Runs while holding both the class monitor, taken through static synchronized, and
        // insertLock, in that order. The method ends with return true on every path, and
        // exceptions from the collection step are only logged.
        synchronized (insertLock) {

            double UploadThroughput = 0;
            double DownloadThroughput = 0;
            double AvgJitter = 0;
            double MaxJitter = 0;
            double MinJitter = 0;
            double AvgLat = 0;
            double MaxLat = 0;
            double MinLat = 0;
            long PackSent, PackLost, PackDiscarded;
            double PackLostPercent, PackDiscardedPercent;

            // Set default values; passive mode keeps these
            UploadThroughput = DownloadThroughput = TTQoSSDK.getDefaultTestNotPerformedCode();
            AvgJitter = MaxJitter = MinJitter = TTQoSSDK.getDefaultTestNotPerformedCode();
            AvgLat = MaxLat = MinLat = TTQoSSDK.getDefaultTestNotPerformedCode();
            PackSent = PackLost = TTQoSSDK.getDefaultTestNotPerformedCode();
            PackLostPercent = TTQoSSDK.getDefaultTestNotPerformedCode();
            PackDiscarded = TTQoSSDK.getDefaultTestNotPerformedCode();
            PackDiscardedPercent = TTQoSSDK.getDefaultTestNotPerformedCode();
            if (!inPassiveMode) {
                // set values to insert if throughput test occured
                // changes if throughput test was performed or not
                if (!qosCont.isThroughputTestOccurred()) {
                    DownloadThroughput = TTQoSSDK.getDefaultTestNotPerformedCode();
                    UploadThroughput = TTQoSSDK.getDefaultTestNotPerformedCode();
                } else {
                    UploadThroughput = qosCont.getUlTp();
                    DownloadThroughput = qosCont.getDlTp();
                }

                // get all other variables
                AvgJitter = qosCont.getAvgJitt();
                MaxJitter = qosCont.getMaxJitt();
                MinJitter = qosCont.getMinJitt();
                AvgLat = qosCont.getAvgLat();
                MaxLat = qosCont.getMaxLat();
                MinLat = qosCont.getMinLat();
                // Packet counts are longs and are later widened to double for the array strings,
                // so 120 packets sent becomes 120.0.
                PackSent = qosCont.getPacketsSent();
                PackLost = qosCont.getPacketsLost();
                PackLostPercent = qosCont.getPacketsLostPercent();
                PackDiscarded = qosCont.getPacketsDiscarded();
                PackDiscardedPercent = qosCont.getPacketsDiscardPercent();
            }

            // link speed is only available when on wifi
            int LinkSpeed;
            // Link speed has three outcomes. Without the Wi-Fi state permission, or when not on
            // Wi-Fi or without a WifiManager, it gets the not-performed code. On Wi-Fi it gets the
            // reported speed, or the error code when that speed is unknown.
            if (TUUtilityFunctions.advancedCheckforPermission(TNAT_INTERNAL_Globals.getContext(),
                    "android.permission.ACCESS_WIFI_STATE")) {
                if (TUConnectionInformation.isOnWifi(TNAT_INTERNAL_Globals.getContext())
                        && TNAT_INTERNAL_Globals.getWifiManager() != null) {
                    final WifiInfo wifiInfo = TNAT_INTERNAL_Globals.getWifiManager().getConnectionInfo();
                    // WifiInfo.getLinkSpeed reports megabits per second and returns -1 when the
                    // speed is unknown, which is mapped to the SDK error code below.
                    LinkSpeed = wifiInfo.getLinkSpeed();
                    if (LinkSpeed == -1) {
                        LinkSpeed = TUException.getDefaultErrorCode();
                    }

                } else {
                    // cannot retrieve it on this connection type
                    LinkSpeed = TUException.getDefaultTestNotPerformedCode();

                }
            } else {
                LinkSpeed = TUException.getDefaultTestNotPerformedCode();
            }

            // convert from array to string
            try {

                // Each triple is flattened to one string in a fixed order: latency and jitter as
                // [max, min, avg], packet loss as [sent, lost, percent] and packet discard as
                // [sent, discarded, percent]. The QoS row stores these strings rather than
                // separate columns.
                String LArray = TUUtilityFunctions.convertArrayToString(new double[] { MaxLat, MinLat, AvgLat });

                // jitter is set [maxjit minjit avgjit]
                String JArray = TUUtilityFunctions.convertArrayToString(new double[] { MaxJitter, MinJitter, AvgJitter });

                // packet lost is set [Sent Lost Percent]
                String PLostArray = TUUtilityFunctions.convertArrayToString(new double[] { PackSent, PackLost,
                        PackLostPercent });
                // PacketDiscarded is set! [Sent Discarded Percent]
                String PDiscardArray = TUUtilityFunctions.convertArrayToString(new double[] { PackSent,
                        PackDiscarded, PackDiscardedPercent });

                final String LocArray = TNAT_LISTENER_Location.getFormatedLastKnownLocationInfo();

                String velocity = TUGooglePlayLocationServices.getFormatedLastKnownSpeedDirectionInfo();
                // Motion activity is always sent as 0 from this method.
                int activity = 0;

                // Get memory, battery and storage information
                final Bundle memory = TUDeviceMetrics.getDeviceMemory(TNAT_INTERNAL_Globals.getContext());
                final Bundle batteryInfo = TUDeviceBatteryReceiver.getDeviceBattery();
                final Bundle devStorage = TUDeviceMetrics.getDeviceStorage(TNAT_INTERNAL_Globals.getContext());
                
                final long free_memory = memory.getLong("MEMORY_FREE");
                // The last CPU sample is read and then reset to the not-performed code. A sample
                // therefore reaches at most one QoS row, and the next call reports not-performed
                // unless a new sample is set in between.
                final double devCPU = TNAT_INTERNAL_Globals.getLastCPU();
                TNAT_INTERNAL_Globals.setLastCPU(TUException.getDefaultTestNotPerformedCode());
                final double battLvl = batteryInfo.getDouble("BATTERY_LEVEL");
                final long longBattState = batteryInfo.getLong("BATTERY_STATE");
                // The battery state arrives as a long in the Bundle and is narrowed to int for the
                // row.
                final int battState = (int) longBattState;
                final long devFreeStorage = devStorage.getLong("DISK_FREE");
                
                // get transmit and receive bytes and packets
                final long txpack = qosCont.getQoSTxPackets();
                final long rxpack = qosCont.getQoSRxPackets();
                final long currentTX = qosCont.getQoSTxBytes();
                final long currentRX = qosCont.getQoSRxBytes();
                // When a counter drops below its baseline, the baseline is lowered to the current
                // value. For example, a baseline of 5000 and a current count of 3000 give a delta
                // of 0 instead of -2000.
                if (currentTX < TNAT_INTERNAL_Globals.getInitialTXBytes()) {
                    // bytes are less than what we started with, so reset the
                    // base to the lower value so that we don't have negative
                    // values
                    TNAT_INTERNAL_Globals.setInitialTXBytes(currentTX);
                }
                if (currentRX < TNAT_INTERNAL_Globals.getInitialRXBytes()) {
                    // bytes are less than what we started with, so reset the
                    // base to the lower value so that we don't have negative
                    // values
                    TNAT_INTERNAL_Globals.setInitialRXBytes(currentRX);
                }

                // Deltas are measured against the baselines, which insertQoSDataIntoDB moves to
                // this sample's counters when the result is not dropped.
                final long deltaTxBytes = currentTX - TNAT_INTERNAL_Globals.getInitialTXBytes();
                final long deltaRxBytes = currentRX - TNAT_INTERNAL_Globals.getInitialRXBytes();
                
                // qos stats
                final SignalStrength lastKnownSignalStrength = TU_PhoneStateListener.getCellularSignalStrength();
                final int RSSI = TUConnectionInformation.getDeviceRssi(TNAT_INTERNAL_Globals.getContext());
                final CellSignalStrengthLte lteSignal = TUConnectionInformation.getLTESignal(TNAT_INTERNAL_Globals.getContext());

                final int rsrp = TUConnectionInformation.getLTERSRP(lastKnownSignalStrength, lteSignal);
                final int rsrq = TUConnectionInformation.getLTERSRQ(lastKnownSignalStrength, lteSignal);
                final int rssnr = TUConnectionInformation.getLTERSSNR(lastKnownSignalStrength, lteSignal);
                final int cqi = TUConnectionInformation.getLTECQI(lastKnownSignalStrength, lteSignal);
                final int ta = TUConnectionInformation.getLTETA(lastKnownSignalStrength, lteSignal);
                
                // throughput test sizes
                final long DL_TPSize = qosCont.getDLTPSize();
                final long UL_TPSize = qosCont.getULTPSize();
                
                // qos trigger
                final int trigger = qosCont.getQoSTestTrigger();
                
                // The container's connection ID is sent as "CID" and later checked by
                // validateConnectionAndQoSStartTimes.
                final int connectionCount = qosCont.getConnectionID();
                
                // server areas
                final String dltpServer = qosCont.getDlTpServer();
                final String ultpServer = qosCont.getULTPServer();
                final String srServer = qosCont.getSRServer();
                
                // other stats
                final long systemUptime = TUDeviceInfo.getTotalTimeSinceLastBootMillis();
                
                // From the main thread, the values go into a Bundle for the serial insertion task.
                // From any other thread, they are written at once by insertQoSDataIntoDB, followed
                // by a broadcast.
                if (fromMainThread) {
                    // ++++++++++++++++++++++++++++++++++++++++
                    // Create a bundle of all the parameters
                    // ++++++++++++++++++++++++++++++++++++++++
                    final Bundle extras = new Bundle();
                    extras.putString("Function", "QoSData");
                    extras.putInt("CID", connectionCount);
                    extras.putLong("Q0", qosCont.getQoSStartTime());
                    extras.putDouble("Q1", UploadThroughput);
                    extras.putDouble("Q2", DownloadThroughput);
                    extras.putString("Q3", LArray);
                    extras.putInt("Q4", LinkSpeed);
                    extras.putInt("Q5", RSSI);
                    extras.putString("Q6", LocArray);
                    extras.putString("T1", JArray);
                    extras.putString("T2", PDiscardArray);
                    extras.putLong("T3", currentTX);
                    extras.putLong("T4", txpack);
                    extras.putLong("T5", currentRX);
                    extras.putLong("T6", rxpack);
                    extras.putString("T10", PLostArray);
                    // On this path CD is the QoS end time. The direct path uses the current time
                    // rounded to seconds as the creation time instead.
                    extras.putLong("CD", qosCont.getQoSEndTime());
                    extras.putString("TQ11", velocity);
                    extras.putInt("TQ12", activity);
                    extras.putLong("TQ13", free_memory);
                    extras.putDouble("TQ14", devCPU);
                    extras.putDouble("TQ15", battLvl);
                    extras.putInt("TQ16", battState);
                    extras.putLong("TQ17", devFreeStorage);
                    extras.putLong("TQ18", deltaTxBytes);
                    extras.putLong("TQ19", deltaRxBytes);
                    extras.putInt("TQ20", rsrp);
                    extras.putInt("TQ21", rsrq);
                    extras.putInt("TQ22", rssnr);
                    extras.putInt("TQ23", cqi);
                    extras.putInt("TQ24", ta);
                    extras.putLong("TQ25", DL_TPSize);
                    extras.putLong("TQ26", UL_TPSize);
                    extras.putInt("TQ27", trigger);
                    extras.putString("TQ29", dltpServer);
                    extras.putString("TQ30", ultpServer);
                    extras.putString("TQ31", srServer);
                    // The start/end times and the throughput and pass flags are also stored under
                    // TTQoSSDK's own extra keys, alongside the short keys.
                    extras.putLong(TTQoSSDK.getQoSTestExtraStartTime(), qosCont.getQoSStartTime());
                    extras.putLong(TTQoSSDK.getQosTestExtraEndTime(), qosCont.getQoSEndTime());
                    extras.putBoolean(TTQoSSDK.getQosTestExtraHasThroughput(), qosCont.isThroughputTestOccurred());
                    extras.putBoolean(TTQoSSDK.getQoSTestExtraPassed(), qosCont.getTestPassed());
                    extras.putLong("TQ28", systemUptime);
                    // The passive flag travels with the Bundle so that the later insert can pass
                    // it to the connection/start-time validation.
                    extras.putBoolean("IN_PASSIVE_MODE", inPassiveMode);
                    
                    @SuppressWarnings({ "rawtypes", "unchecked" })
                    final TNAT_DB_Insertions insertDBInfo = new TNAT_DB_Insertions("QoS results in");
                    TUUtilityFunctions.executeConcurrentAsyncSerial(insertDBInfo, extras);
                    
                } else {
                    // creation time in rounded seconds
                    final long currentTime = TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis());
                    
                    // non main thread, directly insert into database
                    insertQoSDataIntoDB(connectionCount, qosCont.getQoSStartTime(), UploadThroughput, DownloadThroughput,
                            LArray, LinkSpeed, RSSI, LocArray, JArray, PDiscardArray, currentTX, txpack, currentRX,
                            rxpack, PLostArray, currentTime, velocity, activity, free_memory, devCPU, battLvl,
                            battState, devFreeStorage, deltaTxBytes, deltaRxBytes, rsrp, rsrq, rssnr, cqi, ta,
                            DL_TPSize, UL_TPSize, trigger, systemUptime, dltpServer, ultpServer, srServer, inPassiveMode);
                    
                    // The broadcast is sent once the direct insert returns. The Bundle that insert
                    // returns is not consulted.
                    final long startTime = qosCont.getQoSStartTime();
                    final long endTime = qosCont.getQoSEndTime();
                    final boolean throughputTestOccurred = qosCont.isThroughputTestOccurred();
                    final boolean testPassed = qosCont.getTestPassed();
                    
                    TNAT_DB_Insertions.broadcastNewQoSDataIn(startTime, endTime, throughputTestOccurred, testPassed);
                }

            } catch (Exception e) {
                String error = "Could not insert Device DB items";
                TNAT_SDK_Logger.e(TAG, error, e);
            }

            return true;
        }
    }

    // ////////////////////////////////////////////////////////////////////
    // METHOD_NAME: insertQoSDataIntoDB
    // METHOD_Description: method for actually insering QoS data into DB.
    // ////////////////////////////////////////////////////////////////////
    protected static synchronized Bundle insertQoSDataIntoDB(int Conn_ID, long date, double UploadThroughput,
            double DownloadThroughput, String LArray, int LinkSpeed, int RSSI, String LocArray, String JArray,
            String PDiscardArray, long txbytes, long txpack, long rxbytes, long rxpack, String PLostArray,
            long currentTime, String velocity, int MotionActivity, long devFreeMem, double devCPU, double battLvl,
            int battState, long devFreeStorage, long deltaTxBytes, long deltaRxBytes,

            int rsrp, int rsrq, int rssnr, int cqi, int ta, long DLTPSize, long ULTPSize, int QoSTrigger,
            long sysUptime, String dltpServer, String ultpServer, String srServer, boolean inPassiveMode) {

        // makes a bundle of the information to return to the main thread
        // contains:
        // did the query succeed?
        // a message
        final Bundle extras = new Bundle();
        boolean success = false;
        String MSG;
        // check to see if we have a valid qos timestamp to insert;
        // a return code of -1 means the result is dropped
        int validateConnectionAndQoSStartTimes = TNAT_SDK_Helper.validateConnectionAndQoSStartTimes(date, Conn_ID, inPassiveMode);
        // A result of -1 drops the sample without writing anything or touching the byte baselines.
        // Any other value is the connection id written to the QoS row, in place of Conn_ID.
        if (validateConnectionAndQoSStartTimes == -1) {
            MSG = "QOS DROPPED - Active Test - Trigger: " + QoSTrigger;
            TNAT_SDK_Logger.d(TAG, MSG);
            extras.putBoolean("Success", false);
            extras.putString("MESSAGE", MSG);
        } else {
            // first check if it was the End of QoS Trigger Type, if so update
            // the connection ECTS
            if (QoSTrigger == TNAT_SDK_TEST_TRIGGER_ENUM.OnStop.getValue()) {
                // For the OnStop trigger, the connection's ECTS is updated with this QoS start
                // time before the QoS row is inserted.
                TNAT_DB_UtilityFunctions.UpdateConnectionsECTS(date);
            }

            // reset initial bytes to reflect new state of server

            TNAT_INTERNAL_Globals.setInitialTXBytes(txbytes);
            // The baselines move to this sample's counters before the insert is attempted, so a
            // failed insert still moves them. For example, with a baseline of 1000 and txbytes of
            // 4000, this row's delta was 3000, and the next delta is counted from 4000.
            TNAT_INTERNAL_Globals.setInitialRXBytes(rxbytes);
            
            // continue instead, this is a valid ID from CONNECTION table
            try {
                // insert all of the content values from the parameters of this
                // connection
                final ContentValues qosVals = TNAT_DBTABLE_QoS.createContentValues(validateConnectionAndQoSStartTimes, date, UploadThroughput,
                        DownloadThroughput, LArray, LinkSpeed, RSSI, LocArray, JArray, PDiscardArray, txbytes, txpack,
                        rxbytes, rxpack, PLostArray, currentTime, velocity, MotionActivity, devFreeMem, devCPU, battLvl,
                        battState, devFreeStorage, deltaTxBytes, deltaRxBytes, rsrp, rsrq, rssnr, cqi, ta, DLTPSize,
                        ULTPSize, QoSTrigger, sysUptime, dltpServer, ultpServer, srServer);
                // The return value of insertTitle is not used here, and success depends only on
                // the insert not throwing.
                TNAT_DB_Helper.insertTitle(qosVals, TNAT_DBTABLE_QoS.DATABASE_TABLE, "TNAT_DBTABLE_QoS");
                success = true;
                MSG = "SUCCESS";
            } catch (Exception e) {
                success = false;
                MSG = "FAILED";
                String error = "Could not insert QoS items into DB";
                TNAT_SDK_Logger.e(TAG, error, e);
            }

            extras.putBoolean("Success", success);
            extras.putString("MESSAGE", MSG);
        }
        return extras;
    }

    // ////////////////////////////////////////////////////////////////////
    // METHOD_NAME: insertWifiResultsIntoDB
    // METHOD_Description: method for actually inserting Wifi Results into DB.
    // ////////////////////////////////////////////////////////////////////
    protected static synchronized Bundle insertWifiResultsIntoDB(Bundle extras, String locInfo, long unixTimeStamp) {
        // On a null or empty scan list, only "MESSAGE" is set, and Bundle.getBoolean("Success")
        // then yields false. The catch sets "Success" false but no "MESSAGE".
        Bundle returnMessage = new Bundle();
        String EmptyStringMsg = "No Access Points Detected";
        try {
            // helper instance used for the wifi insertion
            TNAT_DB_InsertDataHelper insertInto = new TNAT_DB_InsertDataHelper();
            // get Array of AP,s
            @SuppressWarnings("unchecked")
            ArrayList<ScanResult> scanResults = extras.getParcelableArrayList("ScanResults");
            // only insert if we have data
            if ((scanResults != null) && (scanResults.size() != 0)) {
                // insertWifiData is an instance method, which is why a helper instance is created
                // above.
                boolean inputWifi = insertInto.insertWifiData(scanResults, unixTimeStamp, locInfo);
                if (inputWifi) {
                    returnMessage.putBoolean("Success", true);
                    returnMessage.putString("MESSAGE", "Wifi Data Inserted");
                } else {
                    returnMessage.putBoolean("Success", false);
                    returnMessage.putString("MESSAGE", "Could not input wifi data into DB");
                }
            } else {
                // arraylist is null or empty
                returnMessage.putString("MESSAGE", EmptyStringMsg);
            }
        } catch (Exception e) {
            String error = "Error sending data to Asyc for Wifi insertion.";
            TNAT_SDK_Logger.e(TAG, error, e);
            returnMessage.putBoolean("Success", false);
        }
        return returnMessage;

    }

    // ////////////////////////////////////////////////////////////////////
    // METHOD_NAME: insertAppDataUsageIntoDB
    // METHOD_Description: method for actually inserting App Data Usage Results
    // into DB.
    // ////////////////////////////////////////////////////////////////////
    protected static synchronized Bundle insertAppDataUsageIntoDB(long timestamp, int cID, boolean inPassive) {
        Bundle extras = new Bundle();
        boolean success = false;
        String MSG = "";
        // Uses the same validation as QoS rows. -1 drops the whole batch, and any other value is
        // the connection id stamped on every app row.
        int validateConnectionAndQoSStartTimes = TNAT_SDK_Helper.validateConnectionAndQoSStartTimes(timestamp, cID, inPassive);
        // check if AUD is valid
        if (validateConnectionAndQoSStartTimes == -1) {
            MSG = "AUD insert DROPPED for connectio ID: " + cID;
            TNAT_SDK_Logger.d(TAG, MSG);
            extras.putBoolean("Success", false);
            extras.putString("MESSAGE", MSG);
        } else {
            // The list is built from three configuration settings: whether to include all system
            // apps, extra system packages to include, and how many applications to track. It is
            // built outside the try, so an exception here reaches the caller.
            List<Object> processedApplicationDataUsageList = TUApplicationDataUsage.getProcessedApplicationDataUsageList(
                    TNAT_INTERNAL_Globals.getContext(),
                    TNAT_INTERNAL_Globals.getConfiguration().includeAllSystemApps,
                    TNAT_INTERNAL_Globals.getConfiguration().systemPackagesToInclude,
                    TNAT_INTERNAL_Globals.getConfiguration().numberOfApplicationsToTrack);
            // continue instead, this is a valid ID from CONNECTION table
            try {
                int rowID;
                // The latest rows are fetched once before the loop, so each package lookup below
                // sees the table state from before this batch.
                List<Object> appDataList = processedApplicationDataUsageList;
                // latest record row IDs keyed by package name, for comparison
                Bundle bundle = TNAT_DBTABLE_AppDataUsage.getLatestADU(validateConnectionAndQoSStartTimes);
                for (Object tObject : appDataList) {
                    // Each element is cast to TUApplicationObject. A failed cast or insert jumps
                    // to the catch and reports FAILED, while the rows already written in this loop
                    // stay.
                    TUApplicationObject tempObject = (TUApplicationObject)tObject;
                    // input all of the content values from the parameters
                    ContentValues appDataVals = TNAT_DBTABLE_AppDataUsage.createContentValues(timestamp,
                            validateConnectionAndQoSStartTimes, tempObject.getName(),
                            tempObject.getPackageName(), tempObject.getUploadBytesDelta(),
                            tempObject.getDownloadBytesDelta(), tempObject.getTotalTxBytes(),
                            tempObject.getTotalRxBytes(), tempObject.getDeltaAppUptime(),
                            tempObject.getTotalAppUptime(), tempObject.getFirstInstallTime(),
                            tempObject.getLastUpdateTime());
                    
                    // A package with no entry gets -1 and a new row is inserted. Otherwise the
                    // existing row with that id is updated with the new delta and total values.
                    rowID = bundle.getInt(tempObject.getPackageName(), -1);
                    if (rowID == -1) {
                        // no application record exists
                        TNAT_DB_Helper.insertTitle(appDataVals, TNAT_DBTABLE_AppDataUsage.DATABASE_TABLE,
                                "TNAT_DBTABLE_AppDataUsage");
                    } else {
                        // application record exists, update it instead
                        TNAT_DBTABLE_AppDataUsage.updateADUrecord(appDataVals, rowID);
                    }
                }
                success = true;
                MSG = "SUCCESS";
            } catch (Exception e) {
                success = false;
                MSG = "FAILED";
                String error = "Could not insert Application Data Usage items into DB";
                TNAT_SDK_Logger.e(TAG, error, e);
            }
            extras.putBoolean("Success", success);
            extras.putString("MESSAGE", MSG);
        }
        return extras;
    }

    // ////////////////////////////////////////////////////////////////////
    // METHOD_NAME: insertAppDataUsageData
    // METHOD_Description: method for inserting app data usage into DB.
    // ////////////////////////////////////////////////////////////////////
    public synchronized static boolean insertAppDataUsageData(int connection, boolean fromMainThread, boolean inPassive) {
        // The timestamp is the current time in rounded seconds and is used as the record's
        // creation time on both paths.
        long timeStamp = TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis());

        // From the main thread, a Bundle goes to the serial insertion task. Otherwise the rows are
        // written directly, and the Bundle returned by insertAppDataUsageIntoDB is not checked.
        if (fromMainThread) {
            TNAT_SDK_Logger.i(TAG, "Inserting Application Usage Data");
            final Bundle extras = new Bundle();
            extras.putString("Function", "ApplicationDataUsage");
            extras.putLong("CD", timeStamp);
            extras.putInt("CID", connection);
            extras.putBoolean("IN_PASSIVE_MODE", inPassive);
            try {
                @SuppressWarnings({ "rawtypes", "unchecked" })
                TNAT_DB_Insertions insertDBInfo = new TNAT_DB_Insertions("Application Data Usage");
                TUUtilityFunctions.executeConcurrentAsyncSerial(insertDBInfo, extras);
            } catch (Exception e) {
                String error = "Could not insert application data usage items due to : ";
                TNAT_SDK_Logger.e(TAG, error, e);
                // false is returned only when the dispatch itself throws. Every other path reaches
                // the final return true.
                return false;
            }
        } else {
            insertAppDataUsageIntoDB(timeStamp, connection, inPassive);
        }
        return true;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // WIFI VISIBILITY
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////
    // METHOD_NAME: insertWifiData
    // METHOD_Description: Helper function for Inserting Wifi Data
    // ////////////////////////////////////////////////////////////////////
    protected boolean insertWifiData(final List<ScanResult> scanResults, long timeStamp, String locationInfo) {
        // A null list throws inside the try and yields false. If one insert throws midway, the
        // rows already inserted stay and false is returned.
        boolean didInsert = false;
        try {
            ScanResult result;
            // inserts at most the first 10 scan results
            int sizeLimit = 10;
            int itemsInList = scanResults.size();
            // Caps the count at the smaller of 10 and the list size. With 25 scan results, the
            // first 10 are inserted; with 4, all 4 are.
            if (itemsInList < sizeLimit) {
                sizeLimit = itemsInList;
            }

            // insert Wifi Visibility information to the DB
            for (int i = 0; i < sizeLimit; i++) {
                result = scanResults.get(i);
                // Every row in the batch shares the same timestamp and location string, and only
                // BSSID, SSID, signal level, frequency and capabilities vary per access point.
                final ContentValues WifiDBContent = TNAT_DBTABLE_WifiVisibility.createContentValues(timeStamp, result.BSSID,
                        result.SSID, result.level, result.frequency, locationInfo, result.capabilities);
                TNAT_DB_Helper.insertTitle(WifiDBContent, TNAT_DBTABLE_WifiVisibility.DATABASE_TABLE,
                        "TNAT_DBTABLE_WifiVisibility");
            }
            didInsert = true;
        } catch (Exception e) {
            String error = "Could not insert Wifi items into DB";
            TNAT_SDK_Logger.e(TAG, error, e);
            didInsert = false;
        }

        return didInsert;

    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // QOS METHODs
    protected synchronized boolean RequestQoSData(final boolean PerformTPTest, final int Trigger) {
        // Returns true only when a test was queued. A test rejected by the network filter returns
        // false without logging an error.
        boolean RequestSucceeded = false;
        try {
            // check NetworkFilter to see if we should test or not first
            boolean canDoTest = true;
            // The filter checked depends on the test type: the throughput filter for throughput
            // tests and the response filter for server response tests.
            if (PerformTPTest) {
                // check throughput filter
                if (!TNAT_SDK_NetworkFilter.passesNetworkTestFilter(TNAT_INTERNAL_Globals.getContext(),
                        TNAT_SDK_NetworkFilter.NetworkTestTypeTag.ThroughputTAG)) {
                    canDoTest = false;
                }
            } else {
                // check Response Filter
                if (!TNAT_SDK_NetworkFilter.passesNetworkTestFilter(TNAT_INTERNAL_Globals.getContext(),
                        TNAT_SDK_NetworkFilter.NetworkTestTypeTag.ResponseTAG)) {
                    canDoTest = false;
                }
            }

            // should we perform a test? if not, just continue, nothing's wrong
            if (canDoTest) {
                if (PerformTPTest) {
                    // enqueue TP Test
                    TNAT_SDK_Logger.i(TAG, "Adding to Queue: Throughput test at time: " + System.currentTimeMillis());
                    // Tests are appended to the end of the shared network queue, so they run after
                    // any work already queued there.
                    TUNetworkQueue_Controller.addToEndOfQueue(new ThroughputRunnableClass(Trigger), "THROUGHPUT_TEST");
                } else {
                    // Enqueue SR
                    TNAT_SDK_Logger.i(TAG, "Adding to Queue: Server Response test at time: " + System.currentTimeMillis());
                    TUNetworkQueue_Controller.addToEndOfQueue(new ServerResponseRunnableClass(Trigger), "SERVER_RESPONSE_TEST");
                }
                RequestSucceeded = true;
            }

        } catch (Exception e) {
            String error = "Error occurred while doing QoS with. Had_TP?: " + String.valueOf(PerformTPTest);
            TNAT_SDK_Logger.e(TAG, error, e);
        }
        return RequestSucceeded;
    }

    // internal implementation of throughput test class
    public static class ThroughputRunnableClass implements Runnable {
        /**
         * The trigger passed to the constructor replaces the -1 initial value and is forwarded to
         * the QoS SDK when the test runs.
         */
        int trig = -1;

        ThroughputRunnableClass(int trigger) {
            trig = trigger;
        }

        /**
         * When the DK has expired, this run does nothing apart from the registration check that
         * checkDKTimeisExpired starts.
         */
        @Override
        public void run() {

            // check DK
            if (!checkDKTimeisExpired()) {
                // DK is good

                // get the way the test sizes are indicated in SDK
                TTQoSTestSize.TestSize testSize = TTQoSTestSize.TestSize
                        .getTestSizeFromInt(TNAT_SDK_QOS_Configuration.getTestSize().getNumberValue());
                // The configured test size is converted to the QoS SDK's TestSize through its
                // numeric value.
                try {
                    // find the connectionID run test
                    int connid = TNAT_SDK_Helper.returnConnectionID();

                    // adjust quota count
                    if (!TNAT_SDK_MonthlyCellQuota.adjustMonthlyQuotaForThroughputTest(TNAT_INTERNAL_Globals.getContext(), testSize)) {
                        // When the quota adjustment returns false, no throughput test runs.
                        // Instead, passive QoS and app data are inserted through the queue with
                        // the OnThroughputTimer trigger and the current connection id.
                        TNAT_SDK_Helper.insertPassiveTestQoSandAppDataOffQueue(System.currentTimeMillis(), false, true, TNAT_SDK_TEST_TRIGGER_ENUM.OnThroughputTimer, false, connid);
                    } else {
                        // set up hosts for test
                        TNAT_SDK_NetworkFilter.setServerResponseTestHostByLocation();

                        // uses the qos sdk to perform a throughput test NON
                        // passive.
                        TTQoSSDK.startActiveThroughputandServerResponseTest(testSize, connid, trig);
                    }
                } catch (TUException e) {
                    // A TUException is only printed to the stack trace, while an
                    // InterruptedException is logged through the SDK logger.
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    String error = " throughput test error ";
                    TNAT_SDK_Logger.e(TAG, error, e);
                }
            }

        }
    }

    // internal implementation of SR test class
    public static class ServerResponseRunnableClass implements Runnable {
        /**
         * As in the throughput runnable, the constructor's trigger replaces -1 and is passed to
         * the server response test.
         */
        int trig = -1;

        ServerResponseRunnableClass(int trigger) {
            trig = trigger;
        }

        @Override
        public void run() {

            // Unlike the throughput runnable, this try also covers the DK check and the connection
            // lookup.
            try {
                // check DK
                if (!checkDKTimeisExpired()) {
                    // DK is good

                    // find the connectionID run tests
                    int lastKnownConnectionFromDB = TUDBUtilityFunctions.getLastRecordPkey(TNAT_INTERNAL_Globals.getDbInstance(), 
                            TNAT_DB_Tables.DATABASE_TABLE_CONNECTION);

                    // set to default connectionID(internal connection ID =1) if
                    // 0 returned
                    if (lastKnownConnectionFromDB == 0) {
                        // A last connection primary key of 0 is replaced by 1, so the test is
                        // attributed to connection 1.
                        lastKnownConnectionFromDB = 1;
                    }

                    // adjust quota count
                    if (!TNAT_SDK_MonthlyCellQuota.adjustMonthlyQuotaForSRTest(TNAT_INTERNAL_Globals.getContext())) {
                        // The passive fallback uses returnConnectionID, while the server response
                        // test itself uses the last connection table key looked up above.
                        int connid = TNAT_SDK_Helper.returnConnectionID();
                        TNAT_SDK_Helper.insertPassiveTestQoSandAppDataOffQueue(System.currentTimeMillis(), false, true, TNAT_SDK_TEST_TRIGGER_ENUM.OnServerResponseTimer, false, connid);
                    } else {
                        // set up hosts for test
                        TNAT_SDK_NetworkFilter.setServerResponseTestHostByLocation();

                        // uses the qos sdk to perform a blocking server
                        // response test
                        TTQoSSDK.startServerResponseTestBlocking(lastKnownConnectionFromDB, trig);
                    }
                }
            } catch (TUException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                // An InterruptedException is both printed and logged, while a TUException is only
                // printed.
                e.printStackTrace();
                String error = " server Response Runnable error ";
                TNAT_SDK_Logger.e(TAG, error, e);
            }
        }
    }

}
