package com.pritavex.nat.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;

import com.pritavex.utilities.TUDBUtilityFunctions;
import com.pritavex.utilities.TUException;
import com.pritavex.utilities.TUUtilityFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * Receiver that collects wifi scan results and stores them
 * 
 * @Hide
 */

class TNAT_LISTENER_Wifi extends BroadcastReceiver {
	/**
	 * Field values hold across calls because the same receiver instance handles every broadcast;
	 * lastLat/lastLong start at the error code, so the first valid fix never matches them.
	 */
	static String TAG = "TNAT_LISTENER_Wifi";
	double lastLat = TUException.getDefaultErrorCode();
	double lastLong = TUException.getDefaultErrorCode();
	double currentLat = TUException.getDefaultErrorCode();
	double currentLong = TUException.getDefaultErrorCode();
	private long timeofLastScan = -1;
	/**
	 * In milliseconds: broadcasts less than 10 seconds after the last accepted one are dropped
	 * before any location or permission check.
	 */
	static final int timeThreshold = 10000;
	/**
	 * 600000 ms; a fix identical to the previous one only gets through after this much time since
	 * the last stored scan.
	 */
	static final long timeBetweenScansInSameLocation = 60000 * 10;// 10 minutes

	private long Lastscan;
	private List<ScanResult> results;
	List<ScanResult> sortedResults;

	protected TNAT_LISTENER_Wifi(long InitialScanTime) {
		this.Lastscan = InitialScanTime;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// check time since it was last called
		long newTime = System.currentTimeMillis();
		// Lastscan moves on each accepted broadcast, even one that later returns for lack of
		// location, permission or results.
		if (newTime - Lastscan >= timeThreshold) {
			Lastscan = newTime;
		} else {
			return;
		}
		currentLat = TNAT_LISTENER_Location.getLastKnownLatitude();
		currentLong = TNAT_LISTENER_Location.getLastKnownLongitude();
		// A missing latitude or longitude reads as the error code; no scan is stored without a
		// fix.
		if (currentLat == TUException.getDefaultErrorCode() || currentLong == TUException.getDefaultErrorCode()) {
			return;
		}
		// same location: only rescan once enough time has passed since the last scan
		if (currentLat == lastLat && currentLong == lastLong
				&& (timeofLastScan == -1 || newTime - timeofLastScan < timeBetweenScansInSameLocation)) {
			return;
		}
		// update location new location from current location
		lastLat = currentLat;
		lastLong = currentLong;
		// Location and timestamp are saved before permission and results are checked, so an empty
		// or refused read still restarts the 10-minute window for this spot.
		timeofLastScan = Lastscan;
		TNAT_SDK_Logger.i(TAG, "New Scan Results in");
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		try {
			// Ensure user has allowed this permission
			if (!TUUtilityFunctions.advancedCheckforPermission(TNAT_INTERNAL_Globals.getContext(),
					android.Manifest.permission.ACCESS_WIFI_STATE)) {
				return;
			}
			// If this call throws, results keeps the list from the previous broadcast, and the
			// check below reprocesses and stores that old list again.
			results = wifiManager.getScanResults();
			// An empty list returns without storing anything.
			if (results.size() == 0) {
				return;
			}
		} catch (Exception e) {
			String error = "Error Retrieving Scan Results";
			TNAT_SDK_Logger.e(TAG, error, e);
		}
		if (results != null) {
			// sort list
			sortedResults = sortScanResults(results);
			// The sorted list is the same object as results; the sort reorders it in place.
			updateWifi(sortedResults);
		}
	}

	// sort list by signal level, strongest first
	private List<ScanResult> sortScanResults(List<ScanResult> sortedScanResults) {
		// Bubble sort in place over the given list; it stops after a pass with no swaps and does
		// nothing to lists of 0 or 1 entries.
		boolean swappedOnPrevRun = true;
		while (swappedOnPrevRun) {
			swappedOnPrevRun = false;
			for (int i = 0; i < sortedScanResults.size() - 1; i++) {
				// Strict less-than leaves equal levels in their original order, so the sort is
				// stable.
				if (sortedScanResults.get(i).level < sortedScanResults.get(i + 1).level) {
					swappedOnPrevRun = true;
					ScanResult temp = sortedScanResults.get(i);
					sortedScanResults.set(i, sortedScanResults.get(i + 1));
					sortedScanResults.set(i + 1, temp);
				}
			}
		}
		return sortedScanResults;
	}

	private void updateWifi(List<ScanResult> scanResults) {

		// if TN database full, return
		if (TUDBUtilityFunctions.checkIsFileSizeLimitReached(TNAT_INTERNAL_Globals.getContext(),
				"TNData", TNAT_INTERNAL_Globals.getDBUtilities()) == true) {
			// Nothing is queued while the "TNData" store is at its size limit, and the scan is
			// dropped.
			return;
		}

		long unixTimeStamp = TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis());

		// create a parcelable bundle and enter information to send with event
		// generate bundle
		final Bundle parcelableScanResults = new Bundle();

		// put everything we need in it
		parcelableScanResults.putParcelableArrayList("ScanResults", (ArrayList<? extends Parcelable>) scanResults);
		parcelableScanResults.putLong("TimeStamp", unixTimeStamp);
		// The "Function" value tells the insertion task which kind of record this bundle carries.
		parcelableScanResults.putString("Function", "ScanResultReceiver");
		String locArray = TNAT_LISTENER_Location.getFormatedLastKnownLocationInfo();
		parcelableScanResults.putString("Location", locArray);

		// send to the database
		TNAT_DB_Insertions insertDBInfo = new TNAT_DB_Insertions("Wifi results in");

		// The insert runs asynchronously, so onReceive returns before the row is written.
		TUUtilityFunctions.executeConcurrentAsync(insertDBInfo, parcelableScanResults);
	}

}
