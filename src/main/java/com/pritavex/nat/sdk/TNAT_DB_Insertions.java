/*
 * Runs database inserts on an AsyncTask background thread and picks the kind of record from the
 * "Function" string in the first Bundle argument. doInBackground first checks the
 * export-in-progress preference, then a size limit on "TNData". It then matches Function against
 * record kinds and copies typed values from the Bundle, under fixed keys, into the matching
 * TNAT_DB_InsertDataHelper method. A connection insert also records the last known connection id,
 * starts QoS and clears the pending-connection flag. A QoS insert ends with a local broadcast of
 * the test's times and outcome.
 */
package com.pritavex.nat.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.pritavex.qos.sdk.TTQoSSDK;
import com.pritavex.utilities.TUDBUtilityFunctions;
import com.pritavex.utilities.TUUtilityFunctions;

/*!
*
* Asynchronous class used to insert data into the database so it does not run
* on the UI thread.
*/
@SuppressLint("NewApi")
class TNAT_DB_Insertions extends AsyncTask<Bundle, Void, Bundle> {
    private static final String TAG = "TNAT_DB_Insertions";

    /**
     * Only onPreExecute reads this, and it writes its log line only when the value is empty.
     */
    private String startingMessage = "";

    /**
     * The argument must be non-null, because onPreExecute calls equals on it.
     */
    TNAT_DB_Insertions(final String showLoading) {
        this.startingMessage = showLoading;
    }

    /**
     * broadcast to notify that new qos data has been inserted
     */
    protected static void broadcastNewQoSDataIn(final long startTime, final long endTime, final boolean throughputTestOccurred, final boolean testPassed) {
        TNAT_SDK_Logger.i(TAG, "broadcast new QOS data ");
        final Intent intent = new Intent();
        final String action = TNAT_SDK_StaticDefaultValues.getNAT_TP_ACTION();
        intent.setAction(action);
        // The extra keys come from the same TTQoSSDK getters that doInBackground uses to read them
        // from the incoming QoS bundle, so the values pass through under one set of names.
        intent.putExtra(TTQoSSDK.getQoSTestExtraStartTime(), startTime);
        intent.putExtra(TTQoSSDK.getQosTestExtraEndTime(), endTime);
        intent.putExtra(TTQoSSDK.getQosTestExtraHasThroughput(), throughputTestOccurred);
        intent.putExtra(TTQoSSDK.getQoSTestExtraPassed(), testPassed);
        // LocalBroadcastManager delivers the intent only to receivers registered in this process
        // for the action from getNAT_TP_ACTION.
        LocalBroadcastManager.getInstance(TNAT_INTERNAL_Globals.getContext()).sendBroadcast(intent);
    }

    @Override
    protected void onPreExecute() {
        if (startingMessage.equals("")) {
            final String msg = "In PreExecute of dataInsertion";
            TNAT_SDK_Logger.i(TAG, msg);
        }
    }

    @Override
    protected Bundle doInBackground(final Bundle... args) {
        // Function is null when the key is absent. Every branch below checks for null, so a null
        // Function reaches the unknown-function branch, or no branch at all when the size limit is
        // hit.
        final String Function = args[0].getString("Function");
        // Starts as an empty Bundle so the unknown-function branch has somewhere to put "Success".
        // Each matched branch replaces it with the helper's result.
        Bundle results = new Bundle();

        // During an export nothing is written and null is returned, which is the case
        // onPostExecute skips. The pending-connection flag is still cleared for a ConnectionData
        // request.
        if (TNAT_INTERNAL_Preference.getExportInProgressPreference(TNAT_INTERNAL_Globals.getContext())) {
            // mid export ignore inserts like ConnData, QoSData and DeviceData
            final String msg = "Mid export, not inserting " + Function + " record";
            if ((Function != null) && Function.contains("ConnectionData")) {
                TNAT_INTERNAL_Globals.setConnectionEntryPending(false);
            }
            TNAT_SDK_Logger.w(TAG, msg);
            results = null;
        } else if (!TUDBUtilityFunctions.checkIsFileSizeLimitReached(TNAT_INTERNAL_Globals.getContext(), "TNData", TNAT_INTERNAL_Globals.getDBUtilities())) {
            // The matches use contains and are tried in this order, so the first listed name found
            // wins. For example, "ConnectionDataQoSData" goes to the ConnectionData branch.
            if ((Function != null) && Function.contains("ScanResultReceiver")) {
                final String msg = "In Async inserting wifi scan results";
                TNAT_SDK_Logger.i(TAG, msg);
                final String locInfo = args[0].getString("Location");
                // Bundle.getLong gives 0 when the key is missing, so a request without "TimeStamp"
                // is stored with 0.
                final long unixTimeStamp = args[0].getLong("TimeStamp");
                // insert scanResult info
                results = TNAT_DB_InsertDataHelper.insertWifiResultsIntoDB(args[0], locInfo, unixTimeStamp);
            } else if ((Function != null) && Function.contains("DeviceData")) {
                final String msg = "In Async inserting device data";
                TNAT_SDK_Logger.i(TAG, msg);
                final String UID = args[0].getString("UID");
                final String D0 = args[0].getString("D0");
                final String D1 = args[0].getString("D1");
                final String D2 = args[0].getString("D2");
                final String D3 = args[0].getString("D3");
                final String T7 = args[0].getString("T7");
                final int T8 = args[0].getInt("T8");
                final long T9 = args[0].getLong("T9");
                final long CD = args[0].getLong("CD");
                final String TD10 = args[0].getString("TD10");
                final long TD11 = args[0].getLong("TD11");
                final long TD12 = args[0].getLong("TD12");
                final String TD13 = args[0].getString("TD13");
                final String TD14 = args[0].getString("TD14");
                final String TD16 = args[0].getString("TD16");
                // Missing int and long keys arrive here as 0 and missing strings as null, because
                // these are the Bundle getter defaults.
                results = TNAT_DB_InsertDataHelper.insertDeviceDataIntoDB(UID, D0, D1, D2, D3, T7, T8, T9, CD, TD10, TD11, TD12, TD13, TD14, TD16);
            } else if ((Function != null) && Function.contains("ConnectionData")) {
                final String msg = "In Async inserting connection data";
                final boolean fromStart = args[0].getBoolean("FROM_START");
                TNAT_SDK_Logger.i(TAG, msg);
                final int C0 = args[0].getInt("C0");
                final int C1 = args[0].getInt("C1");
                final int C2 = args[0].getInt("C2");
                final String C3 = args[0].getString("C3");
                final long C4 = args[0].getLong("C4");
                // C5 is not read from the bundle, so the insert always receives 0 for it.
                final long C5 = 0;
                final int C6 = args[0].getInt("C6");
                final int C7 = args[0].getInt("C7");
                final String C8 = args[0].getString("C8");
                final String C9 = args[0].getString("C9");
                final String C10 = args[0].getString("C10");
                final long T11 = args[0].getLong("T11");
                final long T12 = args[0].getLong("T12");
                final int TC15 = args[0].getInt("TC15");
                final int TC16 = args[0].getInt("TC16");
                final int TC17 = args[0].getInt("TC17");
                final int TC18 = args[0].getInt("TC18");
                // This step runs before the insert. A record not from a connection start passes C4
                // to UpdateConnectionsECTS, while a start record instead checks whether the
                // previous connection was closed.
                if (!fromStart) {
                    TNAT_DB_UtilityFunctions.UpdateConnectionsECTS(C4);
                } else {
                    // if the data key was from the start of a connection
                    TNAT_SDK_Helper.checkIfConnectionWasClosed();
                }
                results = TNAT_DB_InsertDataHelper.insertConnectionDataIntoDB(C0, C1, C2, C3, C4, C5, C6, C7, C8, C9, C10, T11, T12, TC15, TC16, TC17, TC18);
                // getInt gives 0 for a missing key, so only an explicit -1 from the helper
                // triggers the fallback. The fallback uses the connection table's row count: with
                // 5 rows the id becomes 5, and with an empty table it becomes 1.
                int lastKnownConnectionFromDB = results.getInt("CONN_ID");
                if (lastKnownConnectionFromDB == -1) {
                    lastKnownConnectionFromDB = TUDBUtilityFunctions.getTotalCount(TNAT_INTERNAL_Globals.getDbInstance(), TNAT_DB_Tables.DATABASE_TABLE_CONNECTION);
                    if (lastKnownConnectionFromDB == 0) {
                        lastKnownConnectionFromDB = 1;
                    }
                }
                // The id is stored globally before QoS is started. The pending flag is cleared
                // only after both steps.
                TNAT_INTERNAL_Globals.setLastKnownConnectionId(lastKnownConnectionFromDB);
                // start QoS
                TNAT_SDK_Helper.startQoS();
                TNAT_INTERNAL_Globals.setConnectionEntryPending(false);
            } else if ((Function != null) && Function.contains("QoSData")) {
                final String msg = "In Async inserting qos data";
                TNAT_SDK_Logger.i(TAG, msg);
                final int Conn_ID = args[0].getInt("CID");
                final long Q0 = args[0].getLong("Q0");
                final double Q1 = args[0].getDouble("Q1");
                final double Q2 = args[0].getDouble("Q2");
                final String Q3 = args[0].getString("Q3");
                final int Q4 = args[0].getInt("Q4");
                final int Q5 = args[0].getInt("Q5");
                final String Q6 = args[0].getString("Q6");
                // The Q7–Q12 and Q15 values come from keys "T1"–"T6" and "T10", not from keys
                // named after the Q variables.
                final String Q7 = args[0].getString("T1");
                final String Q8 = args[0].getString("T2");
                final long Q9 = args[0].getLong("T3");
                final long Q10 = args[0].getLong("T4");
                final long Q11 = args[0].getLong("T5");
                final long Q12 = args[0].getLong("T6");
                final String Q15 = args[0].getString("T10");
                // T1 is not taken from the bundle. It is the current time, passed through
                // getCurrentTimeSecondsRounded at the moment of insertion.
                final long T1 = TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis());
                final String T2 = args[0].getString("TQ11");
                final int T3 = args[0].getInt("TQ12");
                final long T4 = args[0].getLong("TQ13");
                final double T5 = args[0].getDouble("TQ14");
                final double T6 = args[0].getDouble("TQ15");
                final int T7 = args[0].getInt("TQ16");
                final long T8 = args[0].getLong("TQ17");
                final long T9 = args[0].getLong("TQ18");
                final long T10 = args[0].getLong("TQ19");
                final int T11 = args[0].getInt("TQ20");
                final int T12 = args[0].getInt("TQ21");
                final int T13 = args[0].getInt("TQ22");
                final int T14 = args[0].getInt("TQ23");
                final int T15 = args[0].getInt("TQ24");
                final long T16 = args[0].getLong("TQ25");
                final long T17 = args[0].getLong("TQ26");
                final int T18 = args[0].getInt("TQ27");
                final long T19 = args[0].getLong("TQ28");
                final String T20 = args[0].getString("TQ29");
                final String T21 = args[0].getString("TQ30");
                final String T22 = args[0].getString("TQ31");
                final boolean T23 = args[0].getBoolean("IN_PASSIVE_MODE");
                results = TNAT_DB_InsertDataHelper.insertQoSDataIntoDB(Conn_ID, Q0, Q1, Q2, Q3, Q4, Q5, Q6, Q7, Q8, Q9, Q10, Q11, Q12, Q15, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16, T17, T18, T19, T20, T21, T22, T23);
                // The broadcast is sent only after the insert call returns. A missing key makes
                // its time 0 or its flag false.
                final long startTime = args[0].getLong(TTQoSSDK.getQoSTestExtraStartTime());
                final long endTime = args[0].getLong(TTQoSSDK.getQosTestExtraEndTime());
                final boolean throughputTestOccurred = args[0].getBoolean(TTQoSSDK.getQosTestExtraHasThroughput());
                final boolean testPassed = args[0].getBoolean(TTQoSSDK.getQoSTestExtraPassed());
                broadcastNewQoSDataIn(startTime, endTime, throughputTestOccurred, testPassed);
            } else if ((Function != null) && Function.contains("ApplicationDataUsage")) {
                final String msg = "In Async inserting Application Data Usage";
                TNAT_SDK_Logger.i(TAG, msg);
                // The timestamp is read from the "CD" key.
                final long timeStamp = args[0].getLong("CD");
                final int CID = args[0].getInt("CID");
                final boolean inPassiveMode = args[0].getBoolean("IN_PASSIVE_MODE");
                results = TNAT_DB_InsertDataHelper.insertAppDataUsageIntoDB(timeStamp, CID, inPassiveMode);
            } else {
                final String msg = "In Async with unknown Function: " + Function;
                TNAT_SDK_Logger.i(TAG, msg);
                // The result is the empty starting Bundle with only "Success" false, plus
                // "Function" added below. It has no "MESSAGE", so the post-execute log shows null
                // for it.
                results.putBoolean("Success", false);
            }
            // Every Bundle that leaves this branch gets the request's Function, which replaces any
            // "Function" the helper stored. onPostExecute reads it back for its log line.
            results.putString("Function", Function);
        } else if ((Function != null) && Function.contains("ConnectionData")) {
            TNAT_INTERNAL_Globals.setConnectionEntryPending(false);
        }
        return results;
    }

    @Override
    protected void onPostExecute(final Bundle success) {
        // Runs on the UI thread with the value doInBackground returned. Null comes only from the
        // export branch. A size-limit result is an empty Bundle, so its function and message log
        // as null.
        if (success == null) {
            // null bundle is returned only when data is not inserted since it
            // is mid export
        } else {
            // non-null bundle contains "Function" and something
            final String function = success.getString("Function");
            // "MESSAGE" is read from whatever Bundle the helper returned. When that key is absent,
            // getString gives null and the log shows "null".
            final String msg = "In Async postExecute just finished " + function + " with message: " + success.getString("MESSAGE");
            TNAT_SDK_Logger.i(TAG, msg);
        }
    }
}
