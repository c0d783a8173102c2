package com.pritavex.utilities.tuobject;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.pritavex.utilities.TUException;
import com.pritavex.utilities.connection.TUConnectionInformation;
import com.pritavex.utilities.deviceinformation.TUDeviceInfo;
import com.pritavex.utilities.googleplayservices.TUGooglePlayLocationServices;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Collects the asked groups of connection, Wi-Fi, cellular, device and location information off
 * the main thread, then hands itself to the callback on the main thread. Fields not asked for
 * stay null or the default error code.
 */
public class TUObject implements TUObjectInterface {
    private String connection, ip, bssid, ssid, provider, technology;
    private String manufacturer, model, os, language, city, region, country, mailCode;
    private int cid, lac, mcc, mnc;
    private double altitude, verticalAccuracy, latitude, longitude, horizontalAccuracy;

    public TUObject(final Context context, final TUObjectCallback callback, TUObjectFieldFlags... flags) {
        cid = lac = mcc = mnc = TUException.getDefaultErrorCode();
        altitude = verticalAccuracy = latitude = longitude = horizontalAccuracy = TUException.getDefaultErrorCode();
        final List<TUObjectFieldFlags> asked = Arrays.asList(flags);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                collect(context.getApplicationContext(), asked);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.preparedTutelaObject(TUObject.this);
                        }
                    }
                });
            }
        }).start();
    }

    private void collect(Context cont, List<TUObjectFieldFlags> asked) {
        try {
            if (asked.contains(TUObjectFieldFlags.TUObjectConnection)) {
                connection = TUConnectionInformation.getConnectivityState(cont).name();
                ip = TUConnectionInformation.getPublicIpAddress();
            }
            if (asked.contains(TUObjectFieldFlags.TUObjectWiFi) && TUConnectionInformation.isOnWifi(cont)) {
                bssid = TUConnectionInformation.getDeviceBssid(cont);
                ssid = TUConnectionInformation.getDeviceSsid(cont);
            }
            if (asked.contains(TUObjectFieldFlags.TUObjectCellular) && TUConnectionInformation.isOnMobile(cont)) {
                provider = TUConnectionInformation.getDeviceServiceProvider(cont);
                technology = TUConnectionInformation.getMobileTechnology(cont).name();
                cid = TUConnectionInformation.getDeviceCellId(cont);
                lac = TUConnectionInformation.getDeviceLac(cont);
                int[] mccmnc = TUConnectionInformation.getDeviceMCCandMNC(cont);
                mcc = mccmnc[0];
                mnc = mccmnc[1];
            }
            if (asked.contains(TUObjectFieldFlags.TUObjectDevice)) {
                manufacturer = Build.MANUFACTURER;
                model = Build.MODEL;
                os = "Android_" + Build.VERSION.RELEASE;
                language = TUDeviceInfo.getDeviceLanguage();
            }
            if (asked.contains(TUObjectFieldFlags.TUObjectLocation)) {
                latitude = TUGooglePlayLocationServices.getLastKnownLatitude();
                longitude = TUGooglePlayLocationServices.getLastKnownLongitude();
                altitude = TUGooglePlayLocationServices.getLastKnownAltitude();
                horizontalAccuracy = TUGooglePlayLocationServices.getLastKnownHorizontalAccuracy();
                verticalAccuracy = TUGooglePlayLocationServices.getLastKnownVerticalAccuracy();
                if (latitude != TUException.getDefaultErrorCode() && Geocoder.isPresent()) {
                    List<Address> found = new Geocoder(cont, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                    if (found != null && !found.isEmpty()) {
                        city = found.get(0).getLocality();
                        region = found.get(0).getAdminArea();
                        country = found.get(0).getCountryCode();
                        mailCode = found.get(0).getPostalCode();
                    }
                }
            }
        } catch (Exception e) {
            // Fields that could not be read keep their defaults.
        }
    }

    public String getConnection() { return connection; }
    public String getIp() { return ip; }
    public String getBssid() { return bssid; }
    public String getSsid() { return ssid; }
    public String getProvider() { return provider; }
    public String getTechnology() { return technology; }
    public String getManufacturer() { return manufacturer; }
    public String getModel() { return model; }
    public String getOs() { return os; }
    public String getLanguage() { return language; }
    public String getCity() { return city; }
    public String getRegion() { return region; }
    public String getCountry() { return country; }
    public String getMailCode() { return mailCode; }
    public int getCid() { return cid; }
    public int getLac() { return lac; }
    public int getMcc() { return mcc; }
    public int getMnc() { return mnc; }
    public double getAltitude() { return altitude; }
    public double getVerticalAccuracy() { return verticalAccuracy; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public double getHorizontalAccuracy() { return horizontalAccuracy; }
}
