package com.pritavex.nat.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper for the "TNData" database. A version change reported by
 * TNAT_SDK_SystemConfiguration triggers onUpgrade.
 */
class TNAT_DB_Helper extends SQLiteOpenHelper {

    static final String TAG = "TNAT_DB_Helper";

    TNAT_DB_Helper(Context context) {
        super(context, "TNData", null, TNAT_SDK_SystemConfiguration.getDatabaseVersion());
    }

    private static TNAT_DB_Helper sInstance;

    /**
     * Single process-wide helper built on the application context, so it does not hold on to a
     * caller's Activity context.
     */
    public static synchronized TNAT_DB_Helper getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new TNAT_DB_Helper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Method to insert a row into a table and return the last inserted row ID.
     * 
     * @param initialValues
     *            Value to insert into the table.
     * @param DBTable
     *            The Table to insert the data into.
     * @param operation
     *            The operation storing data into the table
     * @return The row ID of the inserted row, -1 if the insert failed
     */
    protected static synchronized long insertTitle(ContentValues initialValues, String DBTable,
                                                   String operation) {
        // Only SQLException is caught. An exception of another type thrown while getting the
        // database is passed up to the caller.
        long PassOrFail = 0;

        try {
            SQLiteDatabase db = TNAT_DB_UtilityFunctions.checkDBInitialized();
            // insertOrThrow signals failure by throwing, and the catch block leaves the value at
            // 0, so a failed insert returns 0 here rather than -1.
            PassOrFail = db.insertOrThrow(DBTable, null, initialValues);

            if (PassOrFail == -1) {
                String error = "Error inserting title";
                TNAT_SDK_Logger.w(operation, error);
            }
        } catch (SQLException e) {
            String error = "Error inserting title";
            TNAT_SDK_Logger.e(operation, error, e);
        }

        return PassOrFail;
    }

    /**
     * method automatically called by Android Framework. Called when the Database is created for
     * first time. Used to create all of initial tables
     * 
     * @param db
     *            The database from the SQLiteOpenHelper
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        TNAT_DB_Tables.createTables(db);
    }

    /**
     * method automatically called by Android Framework. Called when the Database is updated. The
     * old tables are updated and then the tables are created again.
     * 
     * @param db
     *            - The database from the SQLiteOpenHelper
     * @param oldVersion
     *            - Old version of the database
     * @param newVersion
     *            - New version of the database
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            TNAT_SDK_Logger.i(TAG, "Upgrading DB from Vrs:" + oldVersion + " to Vrs: " + newVersion);

            // Without a global context the upgrade does nothing. Android still records the new
            // version, so this upgrade will not run again.
            if (TNAT_INTERNAL_Globals.getContext() != null) {
                //Upgrade the old tables to the new table structure.
                TNAT_DB_UtilityFunctions.hardUpdateOldTables(db);
                // Tables are created again after the old ones are converted, so createTables must
                // cope with tables that already exist.
                onCreate(db);
            }
        } catch (Exception e) {
            String error = "Error Message: " + e.getMessage() + " Cause: " + e.getCause();
            TNAT_SDK_Logger.e(TAG, error, e);
            throw new SQLException(error, e);
        }
    }

}
