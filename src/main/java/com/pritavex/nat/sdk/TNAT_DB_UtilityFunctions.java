/*
 * Wraps database access for the SDK. It opens the shared writable handle through the helper,
 * answers whether tables are empty, updates connection and device timestamps, and rebuilds the
 * schema. Its state lives in TNAT_INTERNAL_Globals, whose getDbInstance calls initializeDBs
 * whenever its handle is null, so most methods here open the database lazily on first use. A
 * rebuild drops the known tables first and then calls TNAT_DB_Tables.createTables.
 */
package com.pritavex.nat.sdk;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.pritavex.utilities.TUDBUtilityFunctions;

class TNAT_DB_UtilityFunctions {
    private final static String TAG = "TNAT_DB_UtilityFunctions";

    /**
     * Reuses the stored helper and creates one only when none is stored, then always asks it for a
     * writable database and stores that as the shared handle. Any exception is logged and
     * swallowed, which leaves the shared handle as it was, possibly null.
     */
    protected static void initializeDBs() {
        try {
            TNAT_SDK_Logger.i(TAG, "  initialize databases ");

            if (TNAT_INTERNAL_Globals.getReadDB() == null) {

                TNAT_INTERNAL_Globals.setReadDB(TNAT_DB_Helper
                        .getInstance(TNAT_INTERNAL_Globals.getContext()));
            }

            TNAT_INTERNAL_Globals.setDbInstance(TNAT_INTERNAL_Globals.getReadDB()
                    .getWritableDatabase());
        } catch (Exception e) {
            String error = "Error initializing databases";
            TNAT_SDK_Logger.e(TAG, error, e);
        }
    }

    /**
     * Goes through getDbInstance, so calling this also opens the database when no handle is
     * stored.
     */
    protected static SQLiteDatabase checkDBInitialized() {
        return TNAT_INTERNAL_Globals.getDbInstance();
    }

    /**
     * Returns -1 without touching the table when the guard below is false; otherwise returns
     * whatever updateECTS returns.
     */
    protected static int UpdateConnectionsECTS(long unixTS) {
        if (!LastConnectionHasSameSCTSandECTS()) {
            return -1;
        }
        return TNAT_DBTABLE_Connection.updateECTS(unixTS);
    }

    /**
     * True only when the lookup reports SUCCESS, SCTS is present and ECTS is exactly 0. For
     * example, SCTS 1700 with ECTS 0 gives true, while ECTS 1800, or a missing key read as -1,
     * gives false.
     */
    protected static boolean LastConnectionHasSameSCTSandECTS() {
        Bundle bund = TNAT_DBTABLE_Connection.getLastConnectionTimeInformation();
        boolean success = bund.getBoolean("SUCCESS");
        if (success) {
            long SCTS = bund.getLong("SCTS", -1);
            long ECTS = bund.getLong("ECTS", -1);
            return (SCTS != -1 && ECTS != -1 && ECTS == 0);
        }
        return false;
    }

    protected static boolean UpdateDeviceUploadTime(long unixTS) {
        return TNAT_DBTABLE_Device.updateULTS(unixTS);
    }

    /**
     * A count of zero or below is treated as empty.
     */
    protected static boolean isTableEmpty(String TableName) {
        int count = TUDBUtilityFunctions.getTotalCount(TNAT_INTERNAL_Globals.getDbInstance(), TableName);

        return count <= 0;
    }

    protected static boolean deleteLastTableRow(String TableName, String tablePkey) {
        return TUDBUtilityFunctions.deleteLastTableRow(TNAT_INTERNAL_Globals.getDbInstance(), TableName, tablePkey);
    }

    protected static boolean isConnectionDBEmpty() {
        int connection;
        connection = TUDBUtilityFunctions.getTotalCount(TNAT_INTERNAL_Globals.getDbInstance(),
                TNAT_DB_Tables.DATABASE_TABLE_CONNECTION);

        return connection <= 0;
    }

    /**
     * Once both references are cleared, getDbInstance finds null and runs initializeDBs, which
     * asks getInstance for a helper again instead of reusing the old one. The drops and creates
     * then run on the writable handle it stores.
     */
    protected static void deleteOldDataBaseAndReferencesThenRecreate() {
        TNAT_INTERNAL_Globals.setReadDB(null);
        TNAT_INTERNAL_Globals.setDbInstance(null);
        TNAT_DB_UtilityFunctions.hardUpdateOldTables(TNAT_INTERNAL_Globals.getDbInstance());
        TNAT_DB_Tables.createTables(TNAT_INTERNAL_Globals.getDbInstance());
    }

    /**
     * IF EXISTS turns each drop into a no-op for a missing table. Any other execSQL failure is
     * thrown to the caller, and the remaining drops are skipped. CallInfo and
     * ApplicationPerformance are dropped here, although createTables does not recreate them.
     */
    protected static void hardUpdateOldTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS  " + TNAT_DB_Tables.DATABASE_TABLE_CALLINFO);
        db.execSQL("DROP TABLE IF EXISTS  " + TNAT_DB_Tables.DATABASE_TABLE_CONNECTION);
        db.execSQL("DROP TABLE IF EXISTS  " + TNAT_DB_Tables.DATABASE_TABLE_DEVICE);
        db.execSQL("DROP TABLE IF EXISTS  " + TNAT_DB_Tables.DATABASE_TABLE_QOS);
        db.execSQL("DROP TABLE IF EXISTS  " + TNAT_DB_Tables.DATABASE_TABLE_WIFI);
        db.execSQL("DROP TABLE IF EXISTS  " + TNAT_DB_Tables.DATABASE_TABLE_APPLICATIONDATAUSAGE);
        db.execSQL("DROP TABLE IF EXISTS  " + TNAT_DB_Tables.DATABASE_TABLE_APPLICATIONPERFORMANCE);
        TNAT_SDK_Logger.i(TAG, "Hard Updating Old Tables.");
    }
}
