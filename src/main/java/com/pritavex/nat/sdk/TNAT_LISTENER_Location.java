/*
 * Keeps the device's last known location in static fields, seeded from the location services when
 * they are connected and then refreshed by a local broadcast receiver each time a location-changed
 * intent arrives. setUpLocationServices must run first, so that the globals hold the listener that
 * connectToLocationServices starts and removeLocationServices stops. Until a value is seeded or
 * received, each field holds TUException's default error code rather than zero. Callers read all
 * five values together through getLocations or the bracketed string form.
 */
package com.pritavex.nat.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.pritavex.utilities.TUException;
import com.pritavex.utilities.TUSDKCallbacks;
import com.pritavex.utilities.googleplayservices.TUGooglePlayLocationServices;

/**
 * This class is used to acquire the location from users waking NAT up
 */
// @hide
class TNAT_LISTENER_Location {

   /**
    * Single shared listener instance; it only becomes reachable through the globals once
    * setUpLocationServices hands it over.
    */
   static TUGooglePlayLocationServices locationListener = new TUGooglePlayLocationServices();

    private static final String TAG = "TNAT_LISTENER_Location";

    // @hide
    private static double lastKnownLatitude = TUException.getDefaultErrorCode();
    /**
     * Like latitude, these start at the default error code, so a read before any location has been
     * set returns that code instead of a real-looking 0.
     */
    private static double lastKnownLongitude = TUException.getDefaultErrorCode();
    private static double lastKnownAltitude = TUException.getDefaultErrorCode();
    private static double lastKnownHorizontalAccuracy = TUException.getDefaultErrorCode();
    private static double lastKnownVerticalAccuracy = TUException.getDefaultErrorCode();

    protected static void setUpLocationServices() {
        TNAT_INTERNAL_Globals.setLocListener(locationListener);
    }

    /**
     * Registers for location updates, starts the location services with the configured
     * update distance, time and request type, and seeds the last known location values.
     */
    protected static void connectToLocationServices() {
        TNAT_SDK_Logger.i(TAG,"connect To Location Services ");
        // The receiver is registered before updates are started, so a location-changed broadcast
        // sent as soon as updates begin is not missed.
        setUpNewLocationReceiver();

        // The configured update time is multiplied by 1000 before it is passed, so a configured
        // value of 30 reaches the listener as 30000.
        TNAT_INTERNAL_Globals.getLocListener().connectToLocationServicesAndStart(
                TNAT_INTERNAL_Globals.getContext(),
                true,
                TNAT_INTERNAL_Globals.getConfiguration().locationUpdateDistance,
                TNAT_INTERNAL_Globals.getConfiguration().locationUpdateTime*1000,
                getLocationRequestType(TNAT_INTERNAL_Globals.getConfiguration().locationRequestType)
        );

        // Seeds the fields from whatever the library already holds, so getLocations returns the
        // library's stored values right after connecting, before any broadcast has arrived.
        setLastKnownLatitude(TUGooglePlayLocationServices.getLastKnownLatitude());
        setLastKnownLongitude(TUGooglePlayLocationServices.getLastKnownLongitude());

        setLastKnownAltitude(TUGooglePlayLocationServices.getLastKnownAltitude());


        setLastKnownHorizontalAccuracy(TUGooglePlayLocationServices.getLastKnownHorizontalAccuracy());
        setLastKnownVerticalAccuracy(TUGooglePlayLocationServices.getLastKnownVerticalAccuracy());


    }


    /**
     * Maps the SDK's request type to the library's type with the same name; any value not matched
     * by the three cases keeps the balanced-power default.
     */
    private static TUGooglePlayLocationServices.TULocationRequestType getLocationRequestType(TNAT_SDK.TTNATLocationRequestType nrt) {
        TUGooglePlayLocationServices.TULocationRequestType trt = TUGooglePlayLocationServices.TULocationRequestType.PRIORITY_BALANCED_POWER_ACCURACY;
        switch (nrt) {
            case PRIORITY_BALANCED_POWER_ACCURACY:
                trt = TUGooglePlayLocationServices.TULocationRequestType.PRIORITY_BALANCED_POWER_ACCURACY;
                break;
            case PRIORITY_HIGH_ACCURACY:
                trt = TUGooglePlayLocationServices.TULocationRequestType.PRIORITY_HIGH_ACCURACY;
                break;
            case PRIORITY_LOW_POWER:
                trt = TUGooglePlayLocationServices.TULocationRequestType.PRIORITY_LOW_POWER;
                break;
        }
        return trt;
    }


    // @hide
    private static BroadcastReceiver newLocationReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context thisContext, Intent locationInformation) {
            TNAT_SDK_Logger.i(TAG, "new Location Received");
            Bundle locationExtras = locationInformation.getExtras();
            // The extra is read as five doubles in the fixed order latitude, longitude, altitude,
            // horizontal accuracy and vertical accuracy, the same order that getLocations returns;
            // if the extra is missing, the stored values stay unchanged.
            double[] locations = locationExtras.getDoubleArray(TUSDKCallbacks.getLocationChangedExtra());

            if(locations != null){
                setLastKnownLatitude(locations[0]);
                setLastKnownLongitude(locations[1]);
                setLastKnownAltitude(locations[2]);
                setLastKnownHorizontalAccuracy(locations[3]);
                setLastKnownVerticalAccuracy(locations[4]);

                // When the configuration enables it, each received location resets and restarts
                // the periodic network tests with the LocationChange trigger.
                if(TNAT_INTERNAL_Globals.getConfiguration().enableQoSTestOnLocationChange) {
                    TNAT_SDK_Helper.resetandRestartPeriodicNetworkTests(TNAT_SDK_TEST_TRIGGER_ENUM.LocationChange,0L);
                }
            }
        }

    };
    // @hide
    private static void setUpNewLocationReceiver(){
        // The filter matches only the library's location-changed action, and LocalBroadcastManager
        // delivers only broadcasts sent within this app's process.
        IntentFilter filter = new IntentFilter(TUSDKCallbacks.getLocationChangedAction());
        LocalBroadcastManager.getInstance(TNAT_INTERNAL_Globals.getContext()).registerReceiver(newLocationReceived, filter);
    }

    // @hide
    protected static void removeLocationServices() {
        TNAT_SDK_Logger.i(TAG, "Removing location services");
        // The receiver is removed before updates are stopped; a null listener, meaning
        // setUpLocationServices never ran, skips the stop call.
        removeNewLocationReceiver();
        if(TNAT_INTERNAL_Globals.getLocListener() != null) {
            TNAT_INTERNAL_Globals.getLocListener().stopLocationUpdates();
        }
    }
    // @hide
    private static void removeNewLocationReceiver(){
        if(newLocationReceived != null) {
            LocalBroadcastManager.getInstance(TNAT_INTERNAL_Globals.getContext()).unregisterReceiver(newLocationReceived);
        }
    }

    /**
     * <p>This returns the last location it got from within the SDK.</p>
     *
     * @return an array of double values
     * [latitude, longitude, altitude, horizontal accuracy, vertical accuracy]
     */
    public static double[] getLocations() {
        // Index order matches the broadcast payload: 0 latitude, 1 longitude, 2 altitude, 3
        // horizontal accuracy, 4 vertical accuracy.
        double[] location = new double[5];
        location[0] = getLastKnownLatitude();
        location[1] = getLastKnownLongitude();
        location[2] = getLastKnownAltitude();

        location[3] = getLastKnownHorizontalAccuracy();

        location[4] = getLastKnownVerticalAccuracy();


        return location;
    }

    /**
     * <p>This returns the last latitude it got from within the SDK.</p>
     *
     * @return double value
     */
    public static double getLastKnownLatitude() {
        return lastKnownLatitude;

    }
    public static void setLastKnownLatitude(double latitudeRead) {
        lastKnownLatitude = latitudeRead;
    }


    /**
     * <p>This returns the last longitude it got from within the SDK.</p>
     *
     * @return double value
     */
    public static double getLastKnownLongitude() {
        return lastKnownLongitude;
    }

    protected static void setLastKnownLongitude(double longitudeRead) {
        lastKnownLongitude = longitudeRead;
    }

    /**
     * <p>This returns the last altitude it got from within the SDK.</p>
     *
     * @return double value
     */
    public static double getLastKnownAltitude() {
        return lastKnownAltitude;
    }
    public static void setLastKnownAltitude(double lastKnownAltitude) {
        TNAT_LISTENER_Location.lastKnownAltitude = lastKnownAltitude;
    }

    public static double getLastKnownHorizontalAccuracy() {
        return lastKnownHorizontalAccuracy;
    }

    public static void setLastKnownHorizontalAccuracy(double lastKnownHorizAccuracy) {
        lastKnownHorizontalAccuracy = lastKnownHorizAccuracy;
    }

    public static double getLastKnownVerticalAccuracy() {
        return lastKnownVerticalAccuracy;
    }

    public static void setLastKnownVerticalAccuracy(double lastKnownVertAccuracy) {
        lastKnownVerticalAccuracy = lastKnownVertAccuracy;
    }

    /**
     * Joins the five values in the same order as getLocations, for example latitude 51.0 and
     * longitude -114.0 with altitude 1045.0 and accuracies 12.0 and 3.0 give
     * "[51.0,-114.0,1045.0,12.0,3.0]".
     */
    public static String getFormatedLastKnownLocationInfo(){
        return "["+TNAT_LISTENER_Location.getLastKnownLatitude()+","+TNAT_LISTENER_Location.getLastKnownLongitude()+","+ TNAT_LISTENER_Location.getLastKnownAltitude()+","+ TNAT_LISTENER_Location.getLastKnownHorizontalAccuracy()+","+ TNAT_LISTENER_Location.getLastKnownVerticalAccuracy()+"]";
    }


}
