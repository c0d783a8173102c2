/*
 * Names the columns of the Wi-Fi visibility table and packs one observed access point (time,
 * BSSID, SSID, signal strength, frequency, location and capabilities) into ContentValues, one
 * value per column, for insertion elsewhere.
 */
package com.pritavex.nat.sdk;

import android.content.ContentValues;

class TNAT_DBTABLE_WifiVisibility {
	protected static final String TAG = "TNAT_DBTABLE_WifiVisibility";
	protected static final String CAPABILITIES = "CAPABILITIES";
	/**
	 * Private, unlike the other columns, so only createContentValues in this class refers to it.
	 */
	private static final String TIMESTAMP = "TIMESTAMP";
    protected static final String BSSID = "BSSID";
	protected static final String LOCATION = "LOCATION";
	protected static final String RSSI = "RSSI";
	protected static final String FREQUENCY = "FREQUENCY";
	protected static final String SSID = "SSID";

	// Constant Values
	protected static final String DATABASE_TABLE = TNAT_DB_Tables.DATABASE_TABLE_WIFI;

    /**
     * Build the values of a record about the WIFI environment
     * @return The content values of the record
     */
    protected static ContentValues createContentValues(long T_Stamp, String Wifi_BSSID,
            String Wifi_SSID, int Wifi_RSSI, int Wifi_Freq, String Location, String capabilities) {
        // Signal strength and frequency are stored as integers; every other field except the
        // timestamp is stored as a string.
        ContentValues initialValues = new ContentValues();

        initialValues.put(TIMESTAMP, T_Stamp);
        initialValues.put(BSSID, Wifi_BSSID);
        initialValues.put(SSID, Wifi_SSID);
        initialValues.put(RSSI, Wifi_RSSI);
        initialValues.put(FREQUENCY, Wifi_Freq);
        initialValues.put(LOCATION, Location);
        initialValues.put(CAPABILITIES, capabilities);

        return initialValues;
    }
}
