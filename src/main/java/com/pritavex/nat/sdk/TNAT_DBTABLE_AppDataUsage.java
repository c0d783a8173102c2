package com.pritavex.nat.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

/**
 * Column names and row helpers for the application data usage table. Rows are tied to a connection
 * through the CID column.
 */
class TNAT_DBTABLE_AppDataUsage
{
	protected static final String TAG = "TNAT_DBTABLE_AppDataUsage";
	protected static final String CID = "CID";
	protected static final String CD = "CD";
	protected static final String APP_NAME = "TA0";
	protected static final String APP_PACK_NAME = "TA1";
	protected static final String UL_BYTES = "TA2";
	protected static final String DL_BYTES = "TA3";
	protected static final String TOT_TX_BYTES = "TA4";
	protected static final String TOT_RX_BYTES = "TA5";
	protected static final String DELTA_APP_UPTIME = "TA6";
	protected static final String TOT_APP_UPTIME = "TA7";
	protected static final String FIRST_INST_TIME = "TA8";
	protected static final String LAST_UPDATE_TIME = "TA9";

	// Constant Values
	protected static final String KEY_ROWID = "_id";
	/**
	 * Table name is shared with TNAT_DB_Tables, so the columns named here must match the schema
	 * created there.
	 */
	protected static final String DATABASE_TABLE = TNAT_DB_Tables.DATABASE_TABLE_APPLICATIONDATAUSAGE;

	/**
	 * Build the values of a record for the Application Data Usage table
	 * @return The content values of the record
	 */
	protected static ContentValues createContentValues(long CreatedDate,
													  int Conn_ID,
													  String AppName,
													  String AppPackName,
													  long ULBytes,
													  long DLBytes,
													  long totTxBytes,
													  long totRxBytes,
													  long deltaAppUptime,
													  long totAppUptime,
													  long firstInstall,
													  long lastUpdate)
	{
		// Keys follow the short column codes above. Renaming a constant changes which column the
		// value lands in.
		ContentValues initialValues = new ContentValues();

		initialValues.put(CD, CreatedDate);
		initialValues.put(CID, Conn_ID);
		initialValues.put(APP_NAME, AppName);
		initialValues.put(APP_PACK_NAME, AppPackName);
		initialValues.put(UL_BYTES, ULBytes);
		initialValues.put(DL_BYTES, DLBytes);
		initialValues.put(TOT_TX_BYTES, totTxBytes);
		initialValues.put(TOT_RX_BYTES, totRxBytes);
		initialValues.put(DELTA_APP_UPTIME, deltaAppUptime);
		initialValues.put(TOT_APP_UPTIME, totAppUptime);
		initialValues.put(FIRST_INST_TIME, firstInstall);
		initialValues.put(LAST_UPDATE_TIME, lastUpdate);

		return initialValues;
	}


	/**
	 * Retrieve a bundle of the ADU records of the given connection.
	 * @param connID
	 * @return Bundle with the package name as key and the table PKEY (_id) as value
	 */
	protected static Bundle getLatestADU(int connID)
	{
		Bundle bund = new Bundle();

		// An empty table returns an empty Bundle without opening a query.
		if (!TNAT_DB_UtilityFunctions.isTableEmpty(DATABASE_TABLE))
		{
			try
			{
				SQLiteDatabase db = TNAT_DB_UtilityFunctions.checkDBInitialized();

				// connID is an int, so concatenating it into the WHERE clause yields only a
				// numeric literal.
				String selectString = "Select " + KEY_ROWID + ", " + APP_PACK_NAME + " FROM " + DATABASE_TABLE + " WHERE "
										+ CID + "=" + connID + " ORDER BY " + KEY_ROWID + " ASC";

				Cursor result = db.rawQuery(selectString, new String[] { });

				// Rows come oldest first by _id. A package that appears more than once is
				// overwritten by each later, newer row, so the Bundle ends up holding its highest
				// row id.
				while (result.moveToNext())
				{
					int rowID = result.getInt(0);
					String packageName = result.getString(1);

					bund.putInt(packageName, rowID);
				}

				result.close();
			}
			catch (Exception e)
			{
				// Any failure is logged and leaves whatever entries were already put in the
				// Bundle.
				String error = "Error retrieving a ADU records";
				TNAT_SDK_Logger.e(TAG, error, e);
			}
		}

		return bund;
	}

	/**
	 * Update the ADU record with the given row ID
	 * @param values
	 * @param rowID
	 * @return TRUE if the connection table is empty and nothing was updated, FALSE otherwise
	 */
	protected static boolean updateADUrecord(ContentValues values, int rowID)
	{
		boolean logInternalErrorOnExit = false;

		// The guard checks the Connection table, not this one. The update runs only when at least
		// one connection row exists.
		if (!TNAT_DB_UtilityFunctions.isTableEmpty(TNAT_DBTABLE_Connection.DATABASE_TABLE))
		{
			try
			{
				SQLiteDatabase db = TNAT_DB_UtilityFunctions.checkDBInitialized();

				// Update failures are only logged, so the method still returns false after a
				// failed update.
				db.update(DATABASE_TABLE, values, KEY_ROWID + "='" + rowID + "'", null);
			}
			catch (Exception e)
			{
				String error = "Error Executing Update of ADU record in DB";
				TNAT_SDK_Logger.e(TAG, error, e);
			}
		}
		else
		{
			// True means the update was skipped because the connection table was empty.
			logInternalErrorOnExit = true;
		}

		return logInternalErrorOnExit;
	}
}
