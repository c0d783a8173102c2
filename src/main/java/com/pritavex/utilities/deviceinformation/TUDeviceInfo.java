package com.pritavex.utilities.deviceinformation;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers that read identity and platform properties of the device.
 */
public class TUDeviceInfo {
    
	static final String TAG = "TUDeviceInfo";

	/**		        Gets the unique id assigned to the device.
				@param  cont    Used to communicate with the Android operating system.
				@return The unique id assigned to the device at that moment.
    */
	public static String getDeviceId(Context cont){
		String devID;
		// These product names mark an emulator; it always gets a fixed ID and touches no stored
		// preferences.
		if("google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT)  
				|| "sdk_x86".equals(Build.PRODUCT) ||"vbox86p".equals(Build.PRODUCT)) {
			devID = "ANDROID_TEST_DEVICE";
		} else {
			long deviceIDCreationDate = TUDeviceID.getDeviceIdCD(cont);
			// Minutes times 60 times 1000 gives milliseconds, so 1440 minutes is 86,400,000 ms
			// (one day).
			long deviceIDRefreshFrequency = TUDeviceID.getDeviceIDRefreshFrequency(cont) * 60L 
													* 1000L;
			
			// An interval of 0 means the stored ID is kept for good; a new one is made only when
			// none is saved.
			if (deviceIDRefreshFrequency == 0) { /* Refresh is explicitly set to don't refresh */
				devID = TUDeviceID.getDeviceIDPreference(cont); // Try to get saved preference.
				if (devID == null){// If no preference, setup new device id.
					devID = setupNewDeviceID(cont);
				}
			} else if ((deviceIDCreationDate == 0) || ((deviceIDCreationDate +
					deviceIDRefreshFrequency) < System.currentTimeMillis())) { 
									// if it is time to refresh the device ID
									
				devID = setupNewDeviceID(cont);
			} else {/* use the saved device ID */
				devID = TUDeviceID.getDeviceIDPreference(cont); // Try to get saved preference.
	
				if (devID == null){// If no preference, setup new device id.
					devID = setupNewDeviceID(cont);
				}
			}
		}
		
		return devID;
	}
	
	/**
	 * The creation time is written before the ID, and neither write result is checked, so a failed
	 * save only means a new ID is made on a later call.
	 */
	private static String setupNewDeviceID(Context cont) {
		String newDeviceID =  TUDeviceID.createNewDeviceID();
		TUDeviceID.setDeviceIdCD(cont, System.currentTimeMillis());
		TUDeviceID.setDeviceIDPreference(cont, newDeviceID);
		return newDeviceID;
	}

	/**		  Gets the manufacturer of the device.
		@return The manufacturer of the device.
	 */
	public static String getDeviceManufacturer(){
			return Build.MANUFACTURER;
	}
	
	 /**		  Gets the model of the device.
		@return The model of the device.
	*/
	public static String getDeviceModel(){  
			return Build.MODEL;
	}
	
	public static String getBuildNumber() {
		return Build.DISPLAY;
	}
	
	 /**		  Gets the mac address of the given network interface, or of the first
		interface if no name is given.
		@param  interfaceName   The interface name to match, or null for any.
		@return The mac address, or an empty string if none was found.
	*/
	public static String getDeviceMacAddress(String interfaceName) {
		try {
	        // Only the first interface that matches is used; with a null name that is the first
	        // interface listed.
	        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	        for (NetworkInterface intf : interfaces) {
	            if (interfaceName != null) {
	                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
	            }
	            byte[] mac = intf.getHardwareAddress();
	            // A matching interface with no hardware address ends the search with an empty
	            // string; later interfaces are not tried.
	            if (mac==null) return "";
	            StringBuilder buf = new StringBuilder();
	            // Bytes are written as uppercase hex pairs joined by colons, and the trailing
	            // colon is removed.
	            for (byte b : mac) buf.append(String.format("%02X:", b));
	            if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
	            return buf.toString();
	        }
	    } catch (Exception ex) {
	    	Log.w(TAG , ex.getMessage());
	    }
	    return "";
	}
	
	public static String getWifiMacAddress(Context cont) {
		String macAddr = "";
		{
			try {
				WifiManager wiFiManager = (WifiManager) cont.getSystemService(Context.WIFI_SERVICE);
				// Any failure, such as a missing service, is logged and leaves the empty string.
				macAddr = wiFiManager.getConnectionInfo().getMacAddress();
			} catch (Exception ex) {
				Log.w(TAG , ex.getMessage());
	        }
		}
	    return macAddr;
	}
    
	 /**		  Gets the operating system (including version) for the device.
		@return The operating system (including version) for the device.
	*/
	public static String getDeviceOperatingSystem(){
		String release = Build.VERSION.RELEASE;
		return "Android_" + release;
	}
	
	 /**		  Gets the language code of the device default Locale.
		@return Language code of the device default Locale.
	 */
	public static String getDeviceLanguage(){
	    // Legacy language codes are replaced by their current forms.
		return getLanguageCode(java.util.Locale.getDefault());
	}
    private static String getLanguageCode(Locale locale) {
        String specialLang = locale.getLanguage();
        // The legacy ISO codes iw, in and ji are mapped to he, id and yi, whatever their case.
        if ("IW".equalsIgnoreCase(specialLang)) {
            specialLang = "he";
        }
        else if ("IN".equalsIgnoreCase(specialLang)) {
            specialLang = "id";
        }
        else if ("JI".equalsIgnoreCase(specialLang)) {
            specialLang = "yi";
        }
        return specialLang;
    }
	
	/**	
	 * @return Returns the total time the device has been on since the last boot.
	 */
	public static long getTotalTimeSinceLastBootMillis() {
		 // Counts time since boot, including deep sleep.
		 return SystemClock.elapsedRealtime();
	}
	
	public static String getAaid(Context cont) {
		String aaid = TUDevicePreferences.getAaid(cont);
		return aaid;
	}
	
	public static void setAaid(String aaid, Context cont) {
		TUDevicePreferences.setAaid(aaid, cont);
	}

	public static String getUserAgent() {
		String ua = System.getProperty("http.agent");
		return ua;
	}
	
	private static class TUDevicePreferences {
		private static String DEVICE_PREFERENCE_KEY = "com.pritavex.Prefs.DeviceInfoPreferences";

		/**
		 * Returns null when no value is stored or the preferences cannot be read.
		 */
		private static String getAaid(Context context) {
			String aaid = null;
			try{
				SharedPreferences sharedPreferences = 
						context.getSharedPreferences(DEVICE_PREFERENCE_KEY, Context.MODE_PRIVATE);
				aaid = sharedPreferences.getString("AppAAID", null);
	    	}catch(Exception ex){
	    		Log.w(TAG , ex.getMessage());
	    	}
	    	return aaid;
	    }
		
		private static void setAaid(String aaid, Context context) {
			try{
				SharedPreferences sharedPreferences = 
							context.getSharedPreferences(DEVICE_PREFERENCE_KEY, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("AppAAID", aaid);
				// apply writes in the background, so a failure to persist is not reported here.
				editor.apply();
	    	}catch(Exception ex){
	    		Log.w(TAG , ex.getMessage());
	    	}
	    }
	}
}
