package com.pritavex.utilities.deviceinformation;

import android.content.Context;
import android.util.Log;

import com.pritavex.utilities.TUConfiguration;
import com.pritavex.utilities.TUEncryption;
import com.pritavex.utilities.dsc.TUUpdaterFactory;

import java.security.SecureRandom;

/**
 * Stores the pieces of a rotating random device ID in configuration preferences: the ID itself,
 * its creation time in milliseconds, and a refresh interval.
 */
public class TUDeviceID {

	/**		  Sets the device ID creation date for the device.
		@param  cont    Used to communicate with the Android operating system.
		@param  CD      The device CD to set for the device.
		@return Returns true if the value was set successfully,
				or false if the value was not set successfully.
    */
	public static boolean setDeviceIdCD(Context cont, long CD){
		// Returns false instead of throwing, so callers can ignore storage failures.
		boolean success = false;
		try{
			TUConfiguration.setValueFromPreferenceKey(cont, "DeviceCreationDate",
					String.valueOf(CD));
			success = true;
		}catch(Exception e){
			/* failed to save value */
		}
		return success;
	}
	
	/**		  Get the device creation date for the device if/when it was set 
		      through TUDeviceID.setDeviceIdCD.
		@param  cont    Used to communicate with the Android operating system.
		@return Returns the device creation date (in milliseconds) from the epoch, 
				or 0 if one has not yet been set.
    */
	protected static long getDeviceIdCD(Context cont){
		// Zero doubles as "never set" and as "unreadable": a parse failure also returns 0, which
		// makes getDeviceId create a new ID.
		long CD = 0;
		try{
			String strCD = TUConfiguration.getValueFromPreferenceKey(cont,
					"DeviceCreationDate");
			if(strCD != null)
				CD = Long.parseLong(strCD);
		}catch(Exception e){
			
		}
		return CD;
	}
	
	/**		  Set the device ID refresh Frequency for the device for
		      TUDeviceID to properly calculate if a new device ID
		      should be generated.
		@param  cont    Used to communicate with the Android operating system.
		@param  refreshFreq   The device refresh frequency to set to.
		@return Returns true if the value was set successfully,
				or false if the value was not set successfully.
    */
	public static boolean setDeviceIDRefreshFrequency(Context cont, long refreshFreq){
		boolean success = false;
		try{
			TUConfiguration.setValueFromPreferenceKey(cont, "DeviceIDRefreshFreq",
					String.valueOf(refreshFreq));
			success = true;
		}catch(Exception e){
			/* failed to save value */
		}
		return success;
	}
	
	/**		  Get the device ID refresh frequency for the device from Service Info if it has been
	 		  successfully set, otherwise get the default device ID refresh frequency value.
		@param  cont    Used to communicate with the Android operating system.
		@return Returns the device ID refresh frequency (in minutes).
    */
	protected static long getDeviceIDRefreshFrequency(Context cont){
		// The interval is in minutes; getDeviceId turns it into milliseconds. Any failure in
		// reading the updater value falls back to the configured default.
		long freq;
		try{
			freq = TUUpdaterFactory.getATuUpdater(cont).getLatestDeviceIDRefreshInterval();
		}catch(Exception e){// If there is an error getting from Service Info, use default value
			freq = TUConfiguration.getDefaultDeviceIDRefreshFrequency();
		}
		return freq;
	}
	
	/**		  Get a new device ID for the device.
		@return Returns the new device ID for the device.
    */
	protected static String createNewDeviceID(){
		// 64 hex characters from SecureRandom.
		return TUEncryption.generateHexString(64, new SecureRandom());
	}
	
	/**		  Get device ID from TUConfiguration preferences data.
		@param  cont    Used to communicate with the Android operating system.
	 @return Returns the device ID from the TUConfiguration preferences data or null if not set.
   */
	public static String getDeviceIDPreference(Context cont){
		// A read failure is logged and returns null, the same as "not set", so callers then create
		// a new ID.
		String strID = null;
		try{
			strID = TUConfiguration.getValueFromPreferenceKey(cont, "DeviceID");
		}catch(Exception e){
			Log.w("getDeviceIDPreference", "Could not retrieve device ID");
		}
		return strID;
	}
	
	/**		  Set device ID preference for the device.
	  @param cont The Android Context
	  @param deviceId The new Device ID to store. 
	  @return Returns boolean if successful or not.
    */
	public static boolean setDeviceIDPreference(Context cont, String deviceId){
		boolean success = false;
		try{
			TUConfiguration.setValueFromPreferenceKey(cont, "DeviceID", deviceId);
			success = true;
		}catch(Exception e){
			/* failed to save value */
		}
		return success;
	}
	
}
