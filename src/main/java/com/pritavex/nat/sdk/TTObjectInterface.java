package com.pritavex.nat.sdk;

import org.json.JSONObject;

/**
 * The information a TTObject gives the host application.
 */
public interface TTObjectInterface {

	interface TTObjectCallback {
		void preparedTutelaObject(TTObject ttObject);
	}

	String getConnection();
	String getIp();
	String getBssid();
	String getSsid();
	int getCid();
	int getLac();
	int getMcc();
	int getMnc();
	String getProvider();
	String getTechnology();
	String getManufacturer();
	String getModel();
	String getOs();
	String getLanguage();
	double getAltitude();
	double getVerticalAccuracy();
	double getLatitude();
	double getLongitude();
	double getHorizontalAccuracy();
	String getCity();
	String getRegion();
	String getCountry();
	String getMailCode();
	JSONObject getJsonEncoding();
}
