/*
 * Tracks the device battery through one shared receiver that is registered for system
 * battery-change broadcasts, and reports it as a Bundle. setUpDeviceBatteryReceiver must run
 * before getDeviceBattery has real data; until then the fields keep the default error code. Each
 * broadcast overwrites the receiver's fields, re-broadcasts the level locally when it changes, and
 * getDeviceBattery later reads those fields.
 */
package com.pritavex.utilities.deviceinformation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.pritavex.utilities.TUException;
import com.pritavex.utilities.TUSDKCallbacks;

public class TUDeviceBatteryReceiver {

	public static final String BATTERY_LEVEL = "BATTERY_LEVEL";
	public static final String BATTERY_STATE = "BATTERY_STATE";
	
	/**
	 * The single instance that both registration methods and getDeviceBattery share.
	 */
	static BatteryReceiver batteryReceiver = new BatteryReceiver();
	
	// Flag that lets us only register the broadcast receiver once
	private static boolean isBatteryReceiverAlreadyRegistered = false;
	
	private static class BatteryReceiver extends BroadcastReceiver {
		
		public static int scale = (int) TUException.getDefaultErrorCode();
		public static int level = (int) TUException.getDefaultErrorCode();
		public static int voltage = (int) TUException.getDefaultErrorCode();
		public static int temp = (int) TUException.getDefaultErrorCode();
		
		public int status = (int) TUException.getDefaultErrorCode();  
	    public double batteryPercent = (int) TUException.getDefaultErrorCode();

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // What we are trying to retrieve  
	        level	= 	intent.getIntExtra(BatteryManager.EXTRA_LEVEL, TUException.getDefaultErrorCode());  
	        scale	= 	intent.getIntExtra(BatteryManager.EXTRA_SCALE, TUException.getDefaultErrorCode());  
	        temp	= 	intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, TUException.getDefaultErrorCode());  
	        voltage	= 	intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, TUException.getDefaultErrorCode());
	        status 	= 	intent.getIntExtra(BatteryManager.EXTRA_STATUS, TUException.getDefaultErrorCode());
	        
	        // Calculate battery percentage.
	        double newPercentage = (float)level/scale;
	        // A local broadcast goes out only when the ratio changes, so repeated intents at the
	        // same level stay silent; for example, level 45 with scale 100 gives 0.45.
	        if(batteryPercent != newPercentage){
	        	// Update battery percentage.
	        	batteryPercent = newPercentage;
	        
		        // Trigger battery level update callback.
		        Intent batteryChangedIntent = new Intent();
		        batteryChangedIntent.setAction(TUSDKCallbacks.getBatteryLevelChanged_Action());
		        batteryChangedIntent.putExtra(TUSDKCallbacks.getBatteryLevelChanged_Extra(), batteryPercent);
		        // LocalBroadcastManager delivers only to receivers inside this app's process.
		        LocalBroadcastManager.getInstance(context).sendBroadcast(batteryChangedIntent);
	        }
	    }
	}
	
	public static void setUpDeviceBatteryReceiver(Context cont) {
		// Guards against registering the same receiver twice.
		if (!isBatteryReceiverAlreadyRegistered) {
			cont.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			isBatteryReceiverAlreadyRegistered = true;
		}
	}

	public static void removeDeviceBatteryReceiver(Context cont) {
		try{
			if(isBatteryReceiverAlreadyRegistered) {
				// If unregisterReceiver throws, the flag stays true because the assignment below
				// is skipped.
				cont.unregisterReceiver(batteryReceiver);
				isBatteryReceiverAlreadyRegistered = false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static Bundle getDeviceBattery() {
		
		Bundle mBundle = new Bundle();
		
		/* Get battery percent value */
		mBundle.putDouble(BATTERY_LEVEL, batteryReceiver.batteryPercent);
		
		/* Get battery status */
		
		int s = batteryReceiver.status;
        
        // An unset status is folded into the unknown status so that it maps to the unknown state
        // below.
        if(s == (int)TUException.getDefaultErrorCode() ) {
        	s = BatteryManager.BATTERY_STATUS_UNKNOWN;
        }
        
		// Translates the platform status into this library's state value; a status matching none
		// of these branches is passed through as its raw platform value.
		if (s == BatteryManager.BATTERY_STATUS_UNKNOWN){
			s = TUDeviceBatteryState.TUDeviceBatteryStateUnknown.getValue();
		}
		else if (s == BatteryManager.BATTERY_STATUS_CHARGING){
			s =  TUDeviceBatteryState.TUDeviceBatteryStateCharging.getValue();
		}
		else if (s == BatteryManager.BATTERY_STATUS_DISCHARGING){
			s = TUDeviceBatteryState.TUDeviceBatteryStateDischarging.getValue();
		}
		else if (s == BatteryManager.BATTERY_STATUS_NOT_CHARGING){
			s = TUDeviceBatteryState.TUDeviceBatteryStateNotCharging.getValue();
		}
		else if (s == BatteryManager.BATTERY_STATUS_FULL){
			s = TUDeviceBatteryState.TUDeviceBatteryStateFull.getValue();
		}
			
        // Stored as a long, so readers must call getLong for this key.
        mBundle.putLong(BATTERY_STATE, (long)s);
    
		return mBundle;
	}
}
