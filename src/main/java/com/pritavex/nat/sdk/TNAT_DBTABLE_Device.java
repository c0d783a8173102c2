package com.pritavex.nat.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritavex.utilities.TUDBUtilityFunctions;
import com.pritavex.utilities.TUException;

/**
 * Column names and helpers for the device table. The first row by _id is treated as the current
 * device.
 */
class TNAT_DBTABLE_Device
{
	protected static final String TAG = "TNAT_DBTABLE_Device";
	protected static final String UNIQUE_ID = "UID";
	protected static final String DEV_MANU = "D0";
	protected static final String DEV_MOD = "D1";
	protected static final String MAC = "D2";
	protected static final String OS_NAME = "D3";
	protected static final String APP_VERS = "T7";
	protected static final String DB_VERS = "T8";
	protected static final String UL_TS = "T9";
	protected static final String CDTS = "CD";

	protected static final String APP_BUILD_VRS = "TD14";
	protected static final String DEV_SCREEN_RES = "TD10";
	protected static final String TOTAL_DEV_MEM = "TD11";
	protected static final String TOTAL_DISK_STORAGE = "TD12";
	protected static final String APP_PACK_NAME = "TD13";
	protected static final String DEV_LANG = "TD16";

	// Constant Values
	protected static final String KEY_ROWID = "_id";
	protected static final String DATABASE_TABLE = TNAT_DB_Tables.DATABASE_TABLE_DEVICE;

	/**
	 * Build the values of a record for the Device table
	 * @return The content values of the device record
	 */
	protected static ContentValues createContentValues(	String id,
													  String dev_man,
													  String dev_mod,
													  String mac,
													  String os,
													  String App_v,
													  int DB_v,
													  long ults,
													  long cdts,
													  String devScrRes,
													  long totDevMem,
													  long totDevStorage,
													  String packName,
													  String buildVrs,
													  String devLang)
	{
		ContentValues initialValues = new ContentValues();

		initialValues.put(UNIQUE_ID, id);
		initialValues.put(DEV_MANU, dev_man);
		initialValues.put(DEV_MOD, dev_mod);
		initialValues.put(MAC, mac);
		initialValues.put(OS_NAME, os);
		initialValues.put(APP_VERS, App_v);
		initialValues.put(DB_VERS, DB_v);
		initialValues.put(UL_TS, ults);
		initialValues.put(CDTS, cdts);
		initialValues.put(DEV_SCREEN_RES, devScrRes);
		initialValues.put(TOTAL_DEV_MEM, totDevMem);
		initialValues.put(TOTAL_DISK_STORAGE, totDevStorage);
		initialValues.put(APP_PACK_NAME, packName);
		initialValues.put(APP_BUILD_VRS, buildVrs);
		initialValues.put(DEV_LANG, devLang);

		return initialValues;
	}

	/**
	 * Update the upload timestamp of the devices
	 * @param time
	 * @return Boolean - true if successful. False otherwise.
	 */
	protected static boolean updateULTS(long time)
	{
		// Starts as true, so it stays true when the last key is 0 and nothing is updated. Only an
		// exception makes it false.
		boolean passFail = true;

		try
		{
			SQLiteDatabase db = TNAT_DB_UtilityFunctions.checkDBInitialized();

			//Get the last device record so we can grab it's ID and update it
			int lastConnID = TUDBUtilityFunctions.getLastRecordPkey(db, DATABASE_TABLE);

			if (lastConnID != 0)
			{
				ContentValues values = new ContentValues();
				values.put(UL_TS, time);

				db.update(DATABASE_TABLE, values, KEY_ROWID + "='" + lastConnID + "'", null);
			}
		}
		catch (Exception e)
		{
			String error = "Error updating the Upload timestamp";
			TNAT_SDK_Logger.e(TAG, error, e);

			passFail = false;
		}

		return passFail;
	}

	/**
	 * Retrieve the first device ID from the database.
	 * We call this the "current" device, even though theoretically multiple devices could be programmed and report in.
	 * @return The first Device ID in the database. The default error code as a string if none found.
	 */
	protected static String getDeviceIDFromDB()
	{
		// When no device row can be read, the default error code is returned as text, for example
		// "-1" if that code is -1.
		String devID = String.valueOf(TUException.getDefaultErrorCode());

		if (!TNAT_DB_UtilityFunctions.isTableEmpty(DATABASE_TABLE))
		{
			try
			{
				SQLiteDatabase db = TNAT_DB_UtilityFunctions.checkDBInitialized();

				// Ascending order with LIMIT 1 selects the oldest row, not the most recently
				// inserted one.
				String selectString = "Select " + UNIQUE_ID + " FROM " + DATABASE_TABLE + " ORDER BY " + KEY_ROWID + " ASC LIMIT 1";

				Cursor result = db.rawQuery(selectString, new String[] { });

				if (result.getCount() != 0)
				{
					result.moveToFirst();

					devID = result.getString(0);

					result.close();
				}
			}
			catch (Exception e)
			{
				String error = "Error retrieving a device ID";
				TNAT_SDK_Logger.e(TAG, error, e);
			}
		}

		return devID;
	}

	/**
	 * Set the existing Device ID in the database to the new value
	 * @param devID The device ID to update to
	 * @return True if successful or the table is empty. False otherwise.
	 */
	protected static boolean updateDeviceID(String devID)
	{
		boolean passFail = false;

		//If the table WAS populated previously, we want to do an Update
		if (!TNAT_DB_UtilityFunctions.isTableEmpty(DATABASE_TABLE))
		{
			try
			{
				SQLiteDatabase db = TNAT_DB_UtilityFunctions.checkDBInitialized();

				ContentValues newVals = new ContentValues();
				newVals.put(UNIQUE_ID, devID);

				//Use Row ID of 1, since we should only have 1 device...so it should kick off the first record detected
				int updatedRows = db.update(DATABASE_TABLE, newVals, KEY_ROWID + "='1'", new String[] { });

				if (updatedRows == 1)
				{
					//Validate the update actually went through
					String testThisWorked = getDeviceIDFromDB();

					if (testThisWorked != null)
					{
						if (testThisWorked.equals(devID))
						{
							passFail = true;
						}
					}
				}
			}
			catch (Exception e)
			{
				String error = "Error updating the Upload timestamp";
				TNAT_SDK_Logger.e(TAG, error, e);
			}
		}
		else
		{
			// An empty table counts as success even though nothing was written.
			passFail = true;
		}

		return passFail;
	}
}
