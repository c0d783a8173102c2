/*
 * Builds and reads rows of the connection table, where the row with the highest _id stands for the
 * current connection. A caller builds a row with createContentValues and inserts it elsewhere;
 * updateECTS later stamps the end time on that newest row, and the getters read its timestamps,
 * CID/BSSID or id back. Every reader first checks that the table is non-empty and falls back to an
 * error code, -1 or a Bundle with SUCCESS false when it is empty or a query throws. updateECTS
 * holds TNAT_DB_InsertDataHelper.insertLock while it looks up the last row and updates it; several
 * readers instead synchronize on the class.
 */
package com.pritavex.nat.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.pritavex.utilities.TUDBUtilityFunctions;
import com.pritavex.utilities.TUException;

class TNAT_DBTABLE_Connection
{
	protected static final String TAG = "TNAT_DBTABLE_Connection";
	protected static final String FROM_START = "FROM_START";
	/**
	 * Column names are short codes; these constants are the only link between a field and its
	 * column, so reads and writes must use them rather than literals.
	 */
	protected static final String CONNECTION_TYPE = "C0";
	protected static final String TECHNOLOGY = "C1";
	protected static final String CONNECTION_OPTION = "C2";
	protected static final String SERVICE_PROVIDER = "C3";
	protected static final String SCTS = "C4";
	protected static final String ECTS = "C5";
	protected static final String CID = "C6";
	protected static final String LAC = "C7";
	protected static final String BSSID = "C8";
	protected static final String SSID = "C9";
	protected static final String HESSID = "C10";
	protected static final String DHCP_RESPONSE = "T11";
	protected static final String AUTH_TIME = "T12";
	protected static final String MCC = "TC15";
	protected static final String MNC = "TC16";
	protected static final String TIMEZONE = "TC17";
	protected static final String PCI = "TC18";

	// Constant Values
	protected static final String KEY_ROWID = "_id";
	protected static final String DATABASE_TABLE = TNAT_DB_Tables.DATABASE_TABLE_CONNECTION;

	/**
	 * Build the values of a Connection record
	 * @param Connection_Type
	 * @param Tech
	 * @param Conn_opts
	 * @param SP
	 * @param scts
	 * @return the content values of the record
	 */
	protected static ContentValues createContentValues(	int Connection_Type,
													  int Tech,
													  int Conn_opts,
													  String SP,
													  long scts,
													  long ects,
													  int cid,
													  int lac,
													  String bssid,
													  String ssid,
													  String hessid,
													  long dHCPResponse,
													  long authenticationTime,
													  int mcc,
													  int mnc,
													  int tzone,
													  int pci)
	{
		// Each argument is stored under its own column key; key order in ContentValues does not
		// matter to the insert.
		ContentValues initialValues = new ContentValues();

		initialValues.put(CONNECTION_TYPE, Connection_Type);
		initialValues.put(TECHNOLOGY, Tech);
		initialValues.put(CONNECTION_OPTION, Conn_opts);
		initialValues.put(SERVICE_PROVIDER, SP);
		initialValues.put(SCTS, scts);
		initialValues.put(ECTS, ects);
		initialValues.put(CID, cid);
		initialValues.put(LAC, lac);
		initialValues.put(BSSID, bssid);
		initialValues.put(SSID, ssid);
		initialValues.put(HESSID, hessid);
		initialValues.put(DHCP_RESPONSE, dHCPResponse);
		initialValues.put(AUTH_TIME, authenticationTime);
		initialValues.put(MCC, mcc);
		initialValues.put(MNC, mnc);
		initialValues.put(TIMEZONE, tzone);
		initialValues.put(PCI, pci);

		return initialValues;
	}

	/**
	 * Set the end of connection timestamp of the last connection
	 * @param time
	 * @return the row id of the update
	 */
	protected static int updateECTS(long time)
	{
		synchronized (TNAT_DB_InsertDataHelper.insertLock){
			// Stays the default error code when the table is empty, since the body is then
			// skipped.
			int lastConnID = TUException.getDefaultErrorCode();

			if (!TNAT_DB_UtilityFunctions.isTableEmpty(DATABASE_TABLE))
			{
				try
				{
					SQLiteDatabase db = TNAT_DB_UtilityFunctions.checkDBInitialized();

					//Get the last connection so we can grab it's ID to update it
					lastConnID = TUDBUtilityFunctions.getLastRecordPkey(db, DATABASE_TABLE);

					// A last key of 0 is taken as no row, so nothing is updated and 0 is returned.
					if (lastConnID != 0)
					{
						ContentValues values = new ContentValues();
						values.put(ECTS, time);

						// Only the newest row by _id gets the end timestamp; earlier connections
						// keep theirs.
						db.update(DATABASE_TABLE, values, KEY_ROWID + "='" + lastConnID + "'", null);
					}
				}
				catch (Exception e)
				{
					String error = "Error Executing Update End Connect Timestamp";
					TNAT_SDK_Logger.e(TAG, error, e);
					// On failure the caller gets an error code in place of the row id.
					lastConnID = TNAT_SDK.getDefaultErrorCode();
				}
			}

			// Returns the updated id, 0 when there was no last key, or an error code when the
			// table is empty or the update threw.
			return lastConnID;
		}
	}

	/**
	 * Retrieves the timestamp of when the 'current' Connection began
	 * @return the millisecond representation of start of the current Connection
	 */
	protected static long getStartOfConnectionTimestamp()
	{
		long connection = TUException.getDefaultErrorCode();

		if (!TNAT_DB_UtilityFunctions.isTableEmpty(DATABASE_TABLE))
		{
			try
			{
				SQLiteDatabase db = TNAT_DB_UtilityFunctions.checkDBInitialized();

				// DESC LIMIT 1 picks the newest connection row.
				String selectString = "Select " + SCTS + " FROM " + DATABASE_TABLE + " ORDER BY "
										+ KEY_ROWID + " DESC LIMIT 1";

				Cursor result = db.rawQuery(selectString, new String[] { });

				// The result of moveToFirst is not checked; the emptiness test comes first, and if
				// getString still fails the catch returns the error code.
				result.moveToFirst();

				String conTS = result.getString(0);

				result.close();

				// A NULL start column leaves the error code; a non-numeric value makes parseLong
				// throw into the catch.
				if (conTS != null)
				{
					connection = Long.parseLong(conTS);
				}
			}
			catch (Exception e)
			{
				String error = "Error retrieving the start of Connection timestamp";
				TNAT_SDK_Logger.e(TAG, error, e);
				connection = TUException.getDefaultErrorCode();
			}
		}

		return connection;
	}

	/**
	 * Retrieves the timestamp of the provided connection ID
	 * @param whichConnID The connection to choose, typically the last one
	 * @param columnName The type of timestamp to request (e.g. Start Connect, or Termination)
	 * @return the millisecond representation of the requested timestamp
	 */
	protected static long getTimestampOfRequestedConnection(int whichConnID, String columnName)
	{
		long connection = TUException.getDefaultErrorCode();

		if (!TNAT_DB_UtilityFunctions.isTableEmpty(DATABASE_TABLE))
		{
			try
			{
				SQLiteDatabase db = TNAT_DB_UtilityFunctions.checkDBInitialized();

				// columnName is pasted into the SQL, so it must be a column constant such as SCTS
				// or ECTS; for example id 5 with SCTS gives "Select C4 FROM ... WHERE _id=5 LIMIT
				// 1".
				String selectString = "Select " + columnName + " FROM " + DATABASE_TABLE + " WHERE "
										+ KEY_ROWID + "=" + whichConnID + " LIMIT 1";

				Cursor result = db.rawQuery(selectString, new String[] { });

				// When no row has that id, the default error code is returned. The cursor is
				// closed on both branches.
				if (result.moveToFirst())
				{
					String conTS = result.getString(0);

					result.close();

					if (conTS != null)
					{
						connection = Long.parseLong(conTS);
					}
				}
				else
				{
					result.close();
				}
			}
			catch (Exception e)
			{
				String error = "Error retrieving the start of Connection timestamp";
				TNAT_SDK_Logger.e(TAG, error, e);
				connection = TUException.getDefaultErrorCode();
			}
		}

		return connection;
	}

	/**
	 * Returns the _id of the newest row, or -1 when the table is empty or the lookup throws.
	 */
	protected static synchronized int getLastConnectionID()
	{
		int connection = -1;

		if (!TNAT_DB_UtilityFunctions.isTableEmpty(DATABASE_TABLE))
		{
			try
			{
				// Uses the global database instance directly instead of going through
				// checkDBInitialized as the other methods do.
				connection = TUDBUtilityFunctions.getLastRecordPkey(TNAT_INTERNAL_Globals.getDbInstance(), DATABASE_TABLE);
			}
			catch (Exception e)
			{
				String error = "Error retrieving a Connection ID";
				TNAT_SDK_Logger.e(TAG, error, e);
				connection = -1;
			}
		}

		return connection;
	}

	/**
	 * Get the latest connection information
	 * @return Returns a Bundle
	 */
	protected static synchronized Bundle getLastConnectionInformation()
	{
		Bundle bund = new Bundle();

		if (!TNAT_DB_UtilityFunctions.isTableEmpty(DATABASE_TABLE))
		{
			try
			{
				SQLiteDatabase db = TNAT_DB_UtilityFunctions.checkDBInitialized();

				// CID here is the column constant "C6" of this table, not a connection row id.
				String selectString = "Select " + CID + ", " //1
										+ BSSID //2
										+ " FROM " + DATABASE_TABLE
										+ " ORDER BY " + KEY_ROWID + " DESC LIMIT 1";

				Cursor result = db.rawQuery(selectString, new String[] { });

				result.moveToFirst();

				// These locals shadow the column constants; the Bundle keys below are the plain
				// strings "BSSID" and "CID".
				String CID = result.getString(0);
				String BSSID = result.getString(1);

				bund.putString("BSSID", BSSID);
				bund.putString("CID", CID);
				// SUCCESS is set true only after both columns were read without an exception.
				bund.putBoolean("SUCCESS", true);

				result.close();
			}
			catch (Exception e)
			{
				String error = "Error retrieving a last connection information";
				TNAT_SDK_Logger.e(TAG, error, e);

				bund.putBoolean("SUCCESS", false);
			}
		}
		else
		{
			// An empty table and a failed query both give SUCCESS false here, with no other key to
			// tell them apart.
			bund.putBoolean("SUCCESS", false);
		}

		return bund;
	}

	/**
	 * Get the latest connection time information
	 * @return Returns a Bundle
	 */
	protected static synchronized Bundle getLastConnectionTimeInformation()
	{
		Bundle bund = new Bundle();

		if (!TNAT_DB_UtilityFunctions.isTableEmpty(DATABASE_TABLE))
		{
			try
			{
				SQLiteDatabase db = TNAT_DB_UtilityFunctions.checkDBInitialized();

				String selectString = "Select " + SCTS + ", "	//1
										+ ECTS //2
										+ " FROM " + DATABASE_TABLE
										+ " ORDER BY " + KEY_ROWID + " DESC LIMIT 1";

				Cursor result = db.rawQuery(selectString, new String[] { });

				result.moveToFirst();

				String SCTS = result.getString(0);
				String ECTS = result.getString(1);

				// If either column is NULL or not numeric, parseLong throws and the catch reports
				// ERROR true.
				long scts = Long.parseLong(SCTS);
				long ects = Long.parseLong(ECTS);

				bund.putLong("SCTS", scts);
				bund.putLong("ECTS", ects);
				bund.putBoolean("ERROR", false);
				bund.putBoolean("SUCCESS", true);


				result.close();
			}
			catch (Exception e)
			{
				String error = "Error retrieving a last connection information";
				TNAT_SDK_Logger.e(TAG, error, e);

				bund.putBoolean("ERROR", true);
				bund.putBoolean("SUCCESS", false);
			}
		}
		else
		{
			// An empty table is reported as no data rather than an error: ERROR false with SUCCESS
			// false.
			bund.putBoolean("ERROR", false);
			bund.putBoolean("SUCCESS", false);
		}

		return bund;
	}
}
