package com.pritavex.nat.sdk;

import android.content.Context;

import com.pritavex.utilities.TUDBUtilityFunctions;
import com.pritavex.utilities.TUUtilityFunctions;
import com.pritavex.utilities.deviceinformation.TUDeviceInfo;
import com.pritavex.utilities.logger.TULog;
import com.pritavex.utilities.logger.TULogger;

/**
 * <p>Holds all of the value for the SDK that the system/internal layers/code can interact with.</p>
 */
class TNAT_SDK_SystemConfiguration
{
	/**
	 * Tag used for error log output from this class.
	 */
	private static final String 	TAG = 					"TNAT_SDK_SystemConfiguration";
	// SDK Version
	private static final String 	SDK_Version = 			"4.2.52";
	/**
	 * Changing this number changes the version reported for the local database.
	 */
	private static final int  	database_version = 		8;
	
	// Permissions required by the SDK
	private static String[] REQUIRED_PERMISSIONS = new String[]
	{
			android.Manifest.permission.ACCESS_NETWORK_STATE,
			android.Manifest.permission.ACCESS_WIFI_STATE,
			android.Manifest.permission.INTERNET
	};

	/**
	 * The key ends in ".getSoftFileSizeLimitation()" for both setter and getter; the two strings
	 * must stay identical or stored values are lost.
	 */
	protected static void setSoftFileSizeLimitation (long bytes)
	{
		TNAT_INTERNAL_Preference.setNATLongPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_SystemConfiguration.class.getSimpleName() + ".getSoftFileSizeLimitation()", bytes);
	}
	
	protected static long getSoftFileSizeLimitation ()	
	{
		// Falls back to 5 MB (5242880 bytes) when nothing is stored.
		return TNAT_INTERNAL_Preference.getNATLongPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_SystemConfiguration.class.getSimpleName() + ".getSoftFileSizeLimitation()", TNAT_SDK_StaticDefaultValues.softFileLimit);
	}
	
	protected static void setHardFileSizeLimitation (long bytes)
	{
		TNAT_INTERNAL_Preference.setNATLongPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_SystemConfiguration.class.getSimpleName() + ".getHardFileSizeLimitation()", bytes);
	}
	
	protected static long getHardFileSizeLimitation ()	
	{
		// Falls back to 8 MB (8388608 bytes) when nothing is stored.
		return TNAT_INTERNAL_Preference.getNATLongPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_SystemConfiguration.class.getSimpleName() + ".getHardFileSizeLimitation()", TNAT_SDK_StaticDefaultValues.hardFileLimit);
	}
	
	protected static String getSDKVersion()
	{
		return SDK_Version;
	}
	
	protected static int getDatabaseVersion()
	{
		return database_version;
	}
	
	protected static String[] getAllRequiredPermissions ()
	{
		// Returns the array itself, so a caller writing into it changes it for every later caller.
		return REQUIRED_PERMISSIONS;
	}
	
	// Checks the device id, but only checks against the sharedPreference id this will not do a internet/ json call.
	protected static boolean checkRefreshDeviceID (Context cont, long currentTimeInSeconds)
	{
		// Read before getDeviceID, which may overwrite the stored id; reading it afterwards would
		// always compare equal.
		String oldId = TNAT_INTERNAL_Preference.getLastDeviceID(cont);
		// getDeviceID has side effects here: it may store the new id, clear logs and archive the
		// database.
		String newDevId = getDeviceID(cont, currentTimeInSeconds);
		
		// Returns true if different, false if same
		return !newDevId.equals(oldId);
	}
	
	protected static String getDeviceID (Context cont, long currentTimeInSeconds)
	{
		// Check if we have previously set a device id.
		String oldID = TNAT_INTERNAL_Preference.getLastDeviceID(cont);
		// Once the database is over its size limit, a stored id is returned and no new id is
		// looked up.
		String newDevID = null;

		// Also check if the database has exceeded its size limitation.
		if ((oldID != null) && TUDBUtilityFunctions.checkIsFileSizeLimitReached(TNAT_INTERNAL_Globals.getContext(), "TNData", TNAT_INTERNAL_Globals.getDBUtilities()))
			return oldID;
				
		newDevID = TUDeviceInfo.getDeviceId(cont);
		
		// First run: the id is stored, with no log clearing or archiving.
		if (oldID == null)
		{
			TNAT_INTERNAL_Preference.setLastDeviceID(cont, newDevID);
			return newDevID;
		}
		
		// An unchanged id leaves the stored preference as it is.
		if (oldID.equals(newDevID))
			return newDevID;
		else
		{
			// The new id is stored before any early return below, so a later call sees it as
			// unchanged.
			TNAT_INTERNAL_Preference.setLastDeviceID(cont, newDevID);
			TULogger natSdkLogger = TULog.getLogger("TNATLogs");
			natSdkLogger.clearLogs(true);
			
			// Check if the DB is empty, if so, don't save it.
			if (TUDBUtilityFunctions.isDbEmpty(TNAT_INTERNAL_Globals.getDbInstance()) == 1)
				return newDevID;

			// Check if the device is proper.
			if (!TNAT_SDK_Helper.checkDeviceIDisProper())
			{
				// Returns without updating upload times or archiving the database.
				TNAT_SDK_Helper.clearLogs();
				return newDevID;
			}
			
			// Set the Export Time in the database and update the connections ECTS.
			TNAT_DB_UtilityFunctions.UpdateDeviceUploadTime(currentTimeInSeconds);
			// Upload time and connection timestamps are set before archiving, so the archived file
			// carries them.
			TNAT_DB_UtilityFunctions.UpdateConnectionsECTS(currentTimeInSeconds);
			
			// Archive the existing DB.
			if(!TUUtilityFunctions.archiveExistingDBFile(cont, "TNData"))
				TNAT_SDK_Logger.e(TAG, "Could not archive existing DB file", "");
			else
				TNAT_SDK_Helper.clearLogs();
			
			// The new id is returned even when archiving fails.
			return newDevID;
		}
	}
}
