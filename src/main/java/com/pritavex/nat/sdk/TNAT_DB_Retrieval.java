package com.pritavex.nat.sdk;

import android.database.Cursor;

import com.pritavex.utilities.TUDBUtilityFunctions;
import com.pritavex.utilities.TUException;

/*!
*
* Class serves as a wrapper for the TUDBUtilityFunctions class so that we can
* retrieve data from our outputs in our own proscribed way.
*/
class TNAT_DB_Retrieval {
    private static final String TAG = "TNAT_DB_Retrieval";

    /**
     * Returns a dataCursor containing connection data
     *
     * @return (Cursor) connection data
     */
    protected static Cursor getConnectionDataAsCursor() throws TUException {
        Cursor c;
        if (!TNAT_INTERNAL_Globals.isInitialized()) {
            throw new TUException("Initialization Exception. Please initialize the SDK.");
        }
        try {
            c = TUDBUtilityFunctions.getAllData(TNAT_INTERNAL_Globals.getDbInstance(), TNAT_DB_Tables.DATABASE_TABLE_CONNECTION);
        } catch (final Exception e) {
            TNAT_SDK_Logger.e(TAG, " get connection data error  ", e);
            c = null;
        }
        return c;
    }

    /**
     * Returns a String[][] containing connection data.
     *
     * @return (String[][]) connection data
     */
    protected static String[][] getConnectionDataAsStringArray() throws TUException {
        String[][] DatabaseItems;
        if (!TNAT_INTERNAL_Globals.isInitialized()) {
            throw new TUException("Initialization Exception. Please initialize the SDK.");
        }
        // The caller owns the cursor and must close it; the array version closes it once it has
        // been read.
        final Cursor conn = getConnectionDataAsCursor();
        // A failed query gives a null array rather than an exception.
        if (conn == null) {
            DatabaseItems = null;
        } else {
            DatabaseItems = TUDBUtilityFunctions.getCursorData(conn);
            conn.close();
        }
        return DatabaseItems;
    }

    /**
     * Returns a String[] containing the headers for connection data.
     *
     * @return (String[]) the headers of the connection data
     */
    protected static String[] getConnectionColumnHeaders() throws TUException {
        if (!TNAT_INTERNAL_Globals.isInitialized()) {
            throw new TUException("Initialization Exception. Please initialize the SDK.");
        }
        return TUDBUtilityFunctions.getColumnNames(TNAT_INTERNAL_Globals.getDbInstance(), TNAT_DB_Tables.DATABASE_TABLE_CONNECTION);
    }

    /**
     * Returns a dataCursor containing device data
     *
     * @return (Cursor) device data
     */
    protected static Cursor getDeviceDataAsCursor() throws TUException {
        Cursor c;
        if (!TNAT_INTERNAL_Globals.isInitialized()) {
            throw new TUException("Initialization Exception. Please initialize the SDK.");
        }
        try {
            c = TUDBUtilityFunctions.getAllData(TNAT_INTERNAL_Globals.getDbInstance(), TNAT_DB_Tables.DATABASE_TABLE_DEVICE);
        } catch (final Exception e) {
            TNAT_SDK_Logger.e(TAG, " get device  data error  ", e);
            c = null;
        }
        return c;
    }

    /**
     * Returns a String[][] containing device data.
     *
     * @return (String[][]) device data
     */
    protected static String[][] getDeviceDataAsStringArray() throws TUException {
        String[][] DatabaseItems;
        if (!TNAT_INTERNAL_Globals.isInitialized()) {
            throw new TUException("Initialization Exception. Please initialize the SDK.");
        }
        final Cursor conn = getDeviceDataAsCursor();
        // The cursor may be null here after a failed query; it is passed on to getCursorData
        // before the null check, and closing happens only when it exists.
        DatabaseItems = TUDBUtilityFunctions.getCursorData(conn);
        if (conn != null) {
            conn.close();
        }
        return DatabaseItems;
    }

    /**
     * Returns a String[] containing the headers for device data.
     *
     * @return (String[]) the headers of the device data
     */
    protected static String[] getDeviceColumnHeaders() throws TUException {
        if (!TNAT_INTERNAL_Globals.isInitialized()) {
            throw new TUException("Initialization Exception. Please initialize the SDK.");
        }
        return TUDBUtilityFunctions.getColumnNames(TNAT_INTERNAL_Globals.getDbInstance(), TNAT_DB_Tables.DATABASE_TABLE_DEVICE);
    }

    /**
     * Returns a dataCursor containing QoS (trigger) data
     *
     * @return (Cursor) QoS (trigger) data
     */
    protected static Cursor getQoSDataAsCursor() throws TUException {
        if (!TNAT_INTERNAL_Globals.isInitialized()) {
            throw new TUException("Initialization Exception. Please initialize the SDK.");
        }
        // Unlike the connection and device readers, query errors are not caught here and reach the
        // caller.
        return TUDBUtilityFunctions.getAllData(TNAT_INTERNAL_Globals.getDbInstance(), TNAT_DB_Tables.DATABASE_TABLE_QOS);
    }

    /**
     * Returns a String[][] containing QoS (trigger) data.
     *
     * @return (String[][]) QoS (trigger) data
     */
    protected static String[][] getQoSDataAsStringArray() throws TUException {
        String[][] DatabaseItems;
        if (!TNAT_INTERNAL_Globals.isInitialized()) {
            throw new TUException("Initialization Exception. Please initialize the SDK.");
        }
        final Cursor conn = getQoSDataAsCursor();
        DatabaseItems = TUDBUtilityFunctions.getCursorData(conn);
        // Closes the cursor without a null check, so this relies on getQoSDataAsCursor returning a
        // non-null cursor.
        conn.close();
        return DatabaseItems;
    }

    /**
     * Returns a String[] containing the headers for QoS (trigger) data.
     *
     * @return (String[]) the headers of the QoS (trigger) data
     */
    protected static String[] getQoSColumnHeaders() throws TUException {
        if (!TNAT_INTERNAL_Globals.isInitialized()) {
            throw new TUException("Initialization Exception. Please initialize the SDK.");
        }
        return TUDBUtilityFunctions.getColumnNames(TNAT_INTERNAL_Globals.getDbInstance(), TNAT_DB_Tables.DATABASE_TABLE_QOS);
    }

    /**
     * Returns a dataCursor containing Wifi Visibility data
     *
     * @return (Cursor) wifi visibility data
     */
    protected static Cursor getWifiDataAsCursor() throws TUException {
        if (!TNAT_INTERNAL_Globals.isInitialized()) {
            throw new TUException("Initialization Exception. Please initialize the SDK.");
        }
        // Errors from the query are not caught here; they reach the caller.
        return TUDBUtilityFunctions.getAllData(TNAT_INTERNAL_Globals.getDbInstance(), TNAT_DB_Tables.DATABASE_TABLE_WIFI);
    }

    /**
     * Returns a dataCursor based on specified Connection_ID range.
     *
     * @param fromID
     *            is the Connection_ID of the starting connection whose data we
     *            want to retrieve
     * @param toID
     *            is the Connection_ID of the ending connection whose data we
     *            want to retrieve
     * @return (Cursor) connection records
     */
    protected static Cursor getConnectionDataAsCursor(final int fromID, final int toID) throws TUException {
        // The id-range readers skip the initialization check and use the database instance as it
        // is.
        return TUDBUtilityFunctions.getCursorBasedOnIdRange(TNAT_INTERNAL_Globals.getDbInstance(), TNAT_DB_Tables.DATABASE_TABLE_CONNECTION, fromID, toID);
    }

    /**
     * Returns a dataCursor based on specified Connection_ID range.
     *
     * @param fromID
     *            is the Connection_ID of the starting connection whose data we
     *            want to retrieve
     * @param toID
     *            is the Connection_ID of the ending connection whose data we
     *            want to retrieve
     * @return (Cursor) qos (trigger) records
     */
    protected static Cursor getQoSDataAsCursor(final int fromID, final int toID) throws TUException {
        // Same range rule as the connection reader; the bounds are handed to
        // getCursorBasedOnIdRange unchanged.
        return TUDBUtilityFunctions.getCursorBasedOnIdRange(TNAT_INTERNAL_Globals.getDbInstance(), TNAT_DB_Tables.DATABASE_TABLE_QOS, fromID, toID);
    }

    /**
     * Returns a dataCursor based on specified Connection_ID range.
     *
     * @param fromID
     *            is the Connection_ID of the starting connection whose data we
     *            want to retrieve
     * @param toID
     *            is the Connection_ID of the ending connection whose data we
     *            want to retrieve
     * @return (Cursor) wifi events records
     */
    protected static Cursor getWifiDataAsCursor(final int fromID, final int toID) throws TUException {
        return TUDBUtilityFunctions.getCursorBasedOnIdRange(TNAT_INTERNAL_Globals.getDbInstance(), TNAT_DB_Tables.DATABASE_TABLE_WIFI, fromID, toID);
    }

    /**
     * Returns a dataCursor based on specified Connection_ID range.
     *
     * @param fromID
     *            is the Connection_ID of the starting connection whose data we
     *            want to retrieve
     * @param toID
     *            is the Connection_ID of the ending connection whose data we
     *            want to retrieve
     * @return (Cursor) DataUsage records
     */
    protected static Cursor getApplicationDataUsageAsCursor(final int fromID, final int toID) throws TUException {
        return TUDBUtilityFunctions.getCursorBasedOnIdRange(TNAT_INTERNAL_Globals.getDbInstance(), TNAT_DB_Tables.DATABASE_TABLE_APPLICATIONDATAUSAGE, fromID, toID);
    }

    /**
     * Returns the total count of connection data.
     *
     * @return (int) total count of connection data
     */
    protected static int getConnectionDataCount() {
        // The count readers also skip the initialization check. The count comes from
        // getTotalCountBasedOnId, not from the plain row count used in the insert path.
        return TUDBUtilityFunctions.getTotalCountBasedOnId(TNAT_INTERNAL_Globals.getDbInstance(), TNAT_DB_Tables.DATABASE_TABLE_CONNECTION);
    }

    /**
     * Returns the total count of QoS (trigger) data.
     *
     * @return (int) total count of QoS (trigger) data
     */
    protected static int getQoSDataCount() {
        return TUDBUtilityFunctions.getTotalCountBasedOnId(TNAT_INTERNAL_Globals.getDbInstance(), TNAT_DB_Tables.DATABASE_TABLE_QOS);
    }

    /**
     * Returns the total count of wifi data.
     *
     * @return (int) total count of wifi data
     */
    protected static int getWifiDataCount() {
        return TUDBUtilityFunctions.getTotalCountBasedOnId(TNAT_INTERNAL_Globals.getDbInstance(), TNAT_DB_Tables.DATABASE_TABLE_WIFI);
    }

    /**
     * Returns the total count of DataUsage data.
     *
     * @return (int) total count of DataUsage data
     */
    public static int getApplicationDataUsageCount() {
        return TUDBUtilityFunctions.getTotalCountBasedOnId(TNAT_INTERNAL_Globals.getDbInstance(), TNAT_DB_Tables.DATABASE_TABLE_APPLICATIONDATAUSAGE);
    }

    /**
     * Returns a String[][] containing wifi data.
     *
     * @return (String[][]) wifi data
     */
    protected static String[][] getWifiVisibilityDataAsStringArray() throws TUException {
        String[][] DatabaseItems;
        if (!TNAT_INTERNAL_Globals.isInitialized()) {
            throw new TUException("Initialization Exception. Please initialize the SDK.");
        }
        final Cursor conn = getWifiDataAsCursor();
        DatabaseItems = TUDBUtilityFunctions.getCursorData(conn);
        // Closes without a null check, relying on getWifiDataAsCursor returning a cursor.
        conn.close();
        return DatabaseItems;
    }

    /**
     * Returns a String[] containing the headers for wifi data.
     *
     * @return (String[]) the headers of the wifi data
     */
    protected static String[] getWifiVisibilityColumnHeaders() throws TUException {
        if (!TNAT_INTERNAL_Globals.isInitialized()) {
            throw new TUException("Initialization Exception. Please initialize the SDK.");
        }
        return TUDBUtilityFunctions.getColumnNames(TNAT_INTERNAL_Globals.getDbInstance(), TNAT_DB_Tables.DATABASE_TABLE_WIFI);
    }

    /**
     * Returns a dataCursor containing DataUsage data
     *
     * @return (Cursor) DataUsage data
     */
    public static Cursor getApplicationDataUsageAsCursor() throws TUException {
        Cursor c;
        if (!TNAT_INTERNAL_Globals.isInitialized()) {
            throw new TUException("Initialization Exception. Please initialize the SDK.");
        }
        try {
            // Errors are logged and give a null cursor, the same as the connection reader, so
            // callers must check for null.
            c = TUDBUtilityFunctions.getAllData(TNAT_INTERNAL_Globals.getDbInstance(), TNAT_DB_Tables.DATABASE_TABLE_APPLICATIONDATAUSAGE);
        } catch (final Exception e) {
            TNAT_SDK_Logger.e(TAG, " get connection data error  ", e);
            c = null;
        }
        return c;
    }

    /**
     * Returns a String[][] containing DataUsage data.
     *
     * @return (String[][]) DataUsage data
     */
    public static String[][] getApplicationDataUsageAsStringArray() throws TUException {
        String[][] DatabaseItems;
        if (!TNAT_INTERNAL_Globals.isInitialized()) {
            throw new TUException("Initialization Exception. Please initialize the SDK.");
        }
        final Cursor appDU = getApplicationDataUsageAsCursor();
        // A null cursor after a failed query gives a null array; a cursor that exists is closed
        // once it has been read.
        if (appDU == null) {
            DatabaseItems = null;
        } else {
            DatabaseItems = TUDBUtilityFunctions.getCursorData(appDU);
            appDU.close();
        }
        return DatabaseItems;
    }

    /**
     * Returns a String[] containing the headers for DataUsage data.
     *
     * @return (String[]) the headers of the DataUsage data
     */
    public static String[] getApplicationDataUsageColumnHeaders() throws TUException {
        if (!TNAT_INTERNAL_Globals.isInitialized()) {
            throw new TUException("Initialization Exception. Please initialize the SDK.");
        }
        // Column names come from the table itself, so they follow any schema change without edits
        // here.
        return TUDBUtilityFunctions.getColumnNames(TNAT_INTERNAL_Globals.getDbInstance(), TNAT_DB_Tables.DATABASE_TABLE_APPLICATIONDATAUSAGE);
    }

}
