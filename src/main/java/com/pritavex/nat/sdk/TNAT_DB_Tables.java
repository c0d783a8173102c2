/*
 * Defines the SQLite schema for the SDK's local store as table-name constants and CREATE TABLE
 * statements, and builds those tables on a given database. createTables runs five create
 * statements in a fixed order, each guarded on its own, and reports at most one failure through
 * the SDK logger once all have been tried. The table-name constants are shared with
 * TNAT_DB_UtilityFunctions, which drops the same tables by name before recreating them here. A
 * renamed table therefore changes both the drop and the create side.
 */
package com.pritavex.nat.sdk;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

class TNAT_DB_Tables {
    static final String TAG = "TNAT_DB_Tables";
    protected static final String DATABASE_NAME = "TNData";
    protected static final String IN_PASSIVE_MODE = "IN_PASSIVE_MODE";

    /**
     * These names are read when the CREATE strings below are built during class initialization.
     * Reassigning one of these mutable fields later changes the DROP statements built elsewhere,
     * but not the CREATE strings already built.
     */
    protected static String DATABASE_TABLE_DEVICE = "Device";
    protected static String DATABASE_TABLE_CONNECTION = "Connection";
    protected static String DATABASE_TABLE_QOS = "QoS";
    protected static String DATABASE_TABLE_WIFI = "WifiVisibility";
    protected static String DATABASE_TABLE_CALLINFO = "CallInfo";
    protected static String DATABASE_TABLE_APPLICATIONDATAUSAGE = "ApplicationDataUsage";
    protected static String DATABASE_TABLE_APPLICATIONPERFORMANCE = "ApplicationPerformance";

    /**
     * These are the bookkeeping tables that Android (android_metadata) and SQLite
     * (sqlite_sequence, which holds the AUTOINCREMENT counters) add by themselves; no statement
     * here creates them.
     */
    protected static String DATABASE_TABLE_META_DATA = "android_metadata";
    protected static String DATABASE_TABLE_SQLITE_SEQUENCE = "sqlite_sequence";

    /**
     * Every Device column except _id is NOT NULL, so an insert must supply all fifteen values
     * (UID, D0 to D3, T7 to T9, CD, TD10 to TD14 and TD16) or SQLite rejects the row.
     */
    private static String DATABASE_CREATE_DEVICE = "CREATE TABLE "
            + DATABASE_TABLE_DEVICE
            + " (_id INTEGER PRIMARY KEY autoincrement, UID TEXT not null, D0 TEXT not null, D1 TEXT not null,"
            + "D2 TEXT not null, D3 TEXT not null, T7 TEXT not null, T8 INTEGER not null, T9 INTEGER not null, CD INTEGER not null,"
            + " TD10 TEXT not null, TD11 INTEGER not null, TD12 INTEGER not null, TD13 TEXT not null, TD14 TEXT not null, TD16 TEXT not null)";

    /**
     * Connection accepts NULL in C1, C2, C3, C6, C7 and C8 to C10, and every other column must be
     * supplied. C3 is declared STRING, which SQLite maps to NUMERIC affinity, so text that looks
     * like a number is stored as a number in that column.
     */
    private static String DATABASE_CREATE_CONNECTION = "CREATE TABLE "
            + DATABASE_TABLE_CONNECTION
            + " (_id INTEGER PRIMARY KEY autoincrement, C0 INTEGER not null, C1 INTEGER,C2 INTEGER, C3 STRING, C4 INTEGER not null,"
            + " C5 INTEGER not null, C6 INTEGER, C7 INTEGER, C8 TEXT, C9 TEXT, C10 TEXT, T11 INTEGER not null, T12 INTEGER not null,"
            + " TC15 INTEGER not null, TC16 INTEGER not null, TC17 INTEGER not null, TC18 INTEGER not null)";

    /**
     * All QoS columns are NOT NULL. The DOUBLE columns get REAL affinity under SQLite's type
     * rules. CID and CD also appear in ApplicationDataUsage.
     */
    private static String DATABASE_CREATE_QOS = "CREATE TABLE "
            + DATABASE_TABLE_QOS
            + " (_id INTEGER PRIMARY KEY autoincrement, CID INTEGER not null, Q0 INTEGER not null, Q1 "
            + "DOUBLE not null,Q2 DOUBLE not null, Q3 TEXT not null, Q4 DOUBLE not"
            + " null, Q5 INTEGER not null, Q6 TEXT not null, T1 TEXT not null, T2 TEXT not null,"
            + " T3 INTEGER not null, T4 INTEGER not null, T5 INTEGER not null, T6 INTEGER not null, T10 TEXT not null,"
            + " CD INTEGER not null, TQ11 TEXT not null, TQ12 INTEGER not null, TQ13 INTEGER not null, TQ14 DOUBLE not null,"
            + "TQ15 DOUBLE not null, TQ16 INTEGER not null, TQ17 INTEGER not null, TQ18 INTEGER not null,"
            + " TQ19 INTEGER not null, TQ20 INTEGER not null, TQ21 INTEGER not null,"
            + " TQ22 INTEGER not null, TQ23 INTEGER not null, TQ24 INTEGER not null,"
            + " TQ25 INTEGER not null, TQ26 INTEGER not null, TQ27 INTEGER not null,"
            + " TQ28 INTEGER not null, TQ29 TEXT not null, TQ30 TEXT not null, TQ31 TEXT not null)";

    private static String DATABASE_CREATE_WIFI = "CREATE TABLE "
            + DATABASE_TABLE_WIFI
            + " (_id INTEGER PRIMARY KEY autoincrement, TIMESTAMP INTEGER not null, BSSID TEXT not null, "
            + "SSID TEXT not null, RSSI INTEGER not null, FREQUENCY INTEGER not null, "
            + "LOCATION TEXT not null, CAPABILITIES TEXT not null)";

    private static String DATABASE_CREATE_APP_DATA_USAGE = "CREATE TABLE "
            + DATABASE_TABLE_APPLICATIONDATAUSAGE
            + "(_id INTEGER PRIMARY KEY autoincrement, "
            + "CD INTEGER not null, CID INTEGER not null, TA0 TEXT not null, TA1 TEXT not null, "
            + "TA2 INTEGER not null, TA3 INTEGER not null, TA4 INTEGER not null, TA5 INTEGER not null,"
            + " TA6 INTEGER not null, TA7 INTEGER not null, TA8 INTEGER not null, TA9 INTEGER not null)";


    /**
     * Each statement has its own try block, so a failure on one table does not stop the others
     * from being created. Because the statements have no IF NOT EXISTS, a table that already
     * exists also counts as a failure.
     */
    protected static void createTables(SQLiteDatabase db) {
        // Each failure overwrites errorTable and stack, so only the last failing table is
        // reported. For example, if both Wifi and Device fail, the log names only Device.
        String errorTable = null;
        StackTraceElement[] stack = null;

        TNAT_SDK_Logger.i(TAG, "Creating new database tables");

        try {
            db.execSQL(DATABASE_CREATE_WIFI);
        } catch (Exception e) {
            errorTable = DATABASE_TABLE_WIFI;
            stack = e.getStackTrace();
        }
        try {
            db.execSQL(DATABASE_CREATE_CONNECTION);
        } catch (Exception e) {
            errorTable = DATABASE_TABLE_CONNECTION;
            stack = e.getStackTrace();
        }
        try {
            db.execSQL(DATABASE_CREATE_QOS);
        } catch (Exception e) {
            errorTable = DATABASE_TABLE_QOS;
            stack = e.getStackTrace();
        }
        try {
            db.execSQL(DATABASE_CREATE_DEVICE);
        } catch (Exception e) {
            errorTable = DATABASE_TABLE_DEVICE;
            stack = e.getStackTrace();
        }
        try {
            db.execSQL(DATABASE_CREATE_APP_DATA_USAGE);
        } catch (Exception e) {
            errorTable = DATABASE_TABLE_APPLICATIONDATAUSAGE;
            stack = e.getStackTrace();
        }
        // The method never throws and returns nothing, so callers cannot learn from it whether any
        // table was created; the only trace of a failure is this single error log.
        if (errorTable != null) {
            String error = "Error Creating table: " + errorTable;
            TNAT_SDK_Logger.e(TAG, error, Arrays.toString(stack));
        }
    }
}
