package com.pritavex.utilities.googleplayservices;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.pritavex.utilities.TUException;
import com.pritavex.utilities.TUSDKCallbacks;
import com.pritavex.utilities.TUUtilityFunctions;

/**
 * Location state is static and shared by all instances, so the last connect call decides the
 * client and callbacks in use.
 */
public class TUGooglePlayLocationServices implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = "TUGoogleLocationService";

    // Static Google API Client object, ensuring only one is created
    private static GoogleApiClient googleApiClient = null;

    // Static Android Location object, ensuring only one is created and
    // referenced
    private static Location lastLocation = null;

    // Latitude and Longitude access global
    private static double lastKnownLat = TUException.getDefaultErrorCode();
    /**
     * All fields start at the default error code until a first location arrives.
     */
    private static double lastKnownLng = TUException.getDefaultErrorCode();
    private static double lastKnownAltitude = TUException.getDefaultErrorCode();

    private static double lastKnownSpeed = TUException.getDefaultErrorCode();
    private static double lastKnownBearing = TUException.getDefaultErrorCode();
    private static double lastKnownHorizontalAccuracy = TUException.getDefaultErrorCode();
    private static double lastKnownVerticalAccuracy = TUException.getDefaultErrorCode();
    private static boolean isConnecting = false;
    private static boolean isConnected = false;

    public static void setIsConnecting(boolean flagIn) {
        isConnecting = flagIn;
    }

    public static void setIsConnected(boolean flagIn) {
        isConnected = flagIn;
    }

    private static boolean getConnected() {
        return isConnected;
    }

    /**
     * Returns whether or not {@link TUGooglePlayLocationServices#googleApiClient} is connected
     *
     * @return boolean that represents whether or not the
     * {@link TUGooglePlayLocationServices#googleApiClient} is connected
     */
    public static boolean isConnected() {
        // If the client throws, even an IncompatibleClassChangeError, the flag kept by the
        // callbacks is used instead.
        boolean isConnected;
        if (googleApiClient == null) {
            isConnected = false;
        } else {
            try {
                isConnected = googleApiClient.isConnected();
            } catch (IncompatibleClassChangeError ice) {
                isConnected = getConnected();
            } catch (Exception ex) {
                isConnected = getConnected();
            }
        }
        return isConnected;
    }

    /**
     * Returns whether or not {@link TUGooglePlayLocationServices#googleApiClient} is connecting
     *
     * @return boolean that represents whether or not the
     * {@link TUGooglePlayLocationServices#googleApiClient} is connecting
     */
    public static boolean isConnecting() {
        // Same fallback as isConnected, using the flag set on connect start and on callback.
        boolean isConnecting;
        if (googleApiClient == null) {
            isConnecting = false;
        } else {
            try {
                isConnecting = googleApiClient.isConnecting();
            } catch (IncompatibleClassChangeError ice) {
                isConnecting = TUGooglePlayLocationServices.isConnecting;
            } catch (Exception ex) {
                isConnecting = TUGooglePlayLocationServices.isConnecting;
            }
        }
        return isConnecting;
    }

    public static Location getLastKnownLocation() {
        return lastLocation;
    }

    /**
     * Accessor for the GPS latitude.
     *
     * @return Current latitude value.
     */

    public static double getLastKnownLatitude() {
        return lastKnownLat;
    }

    /**
     * Accessor for the GPS longitude.
     *
     * @return Current longitude value.
     */

    public static double getLastKnownLongitude() {
        return lastKnownLng;
    }

    /**
     * Accessor for obtaining the last known altitude.
     *
     * @returns Last known altitude.
     */

    public static double getLastKnownAltitude() {
        return lastKnownAltitude;
    }

    public static double getLastKnownSpeed() {
        return lastKnownSpeed;
    }

    public static double getLastKnownBearing() {
        return lastKnownBearing;
    }

    public static double getLastKnownHorizontalAccuracy() {
        return lastKnownHorizontalAccuracy;
    }

    public static double getLastKnownVerticalAccuracy() {
        return lastKnownVerticalAccuracy;
    }

    public static String getFormatedLastKnownSpeedDirectionInfo() {
        return "[" + getLastKnownSpeed() + "," + getLastKnownBearing() + "]";
    }

    public static boolean validLocation(Location l) {
        return validLatitudeAndLongitude(l.getLatitude(), l.getLongitude());
    }

    public static boolean validLatitudeAndLongitude(double latitude,
                                                    double longitude) {
        // Bounds are inclusive, so exactly 90 and 180 count as valid.
        return -90 <= latitude && latitude <= 90 && -180 <= longitude
                && longitude <= 180;
    }

    public static boolean locationInRange(Location location, double swLat,
                                          double swLon, double neLat, double neLon) {
        // Only works for boxes that do not cross the 180 meridian, since swLon must be at most
        // neLon.
        return swLat <= location.getLatitude()
                && location.getLatitude() <= neLat
                && swLon <= location.getLongitude()
                && location.getLongitude() <= neLon;
    }

    private Context context = null;
    private LocationRequest locationRequest = new LocationRequest();
    private boolean requestingLocationUpdates = false;
    private long lastLocationChange = 0;
    private long updateDistance = 20;
    /**
     * Ten seconds, which is also used as the broadcast throttle in updateLocation.
     */
    private long updateTime = 1000 * 10;
    private TULocationRequestType requestType = TULocationRequestType.PRIORITY_BALANCED_POWER_ACCURACY;

    /**
     * Connects to Google Location Services and starts sending location updates
     * if requested.
     *
     * @param context         The context for this object
     * @param getLocation     A boolean indicating whether or not updates to location are
     *                        desired
     * @param updateDistance  The smallest displacement in meters the user must move
     *                        between location updates
     * @param updateTime      The interval between location updates, in millisecond
     * @param locationRequest The TULocationRequestType value indicating the level of
     *                        accuracy to return with the location updates
     */

    public void connectToLocationServicesAndStart(final Context context,
                                                  final boolean getLocation, final int updateDistance,
                                                  final int updateTime, final TULocationRequestType locationRequest) {
        // Set before any work so that isConnecting reports true while the client is being built.
        setIsConnecting(true);
        try {
            this.context = context;

            // An existing client is disconnected and dropped before a new one is built with the
            // new settings.
            if (googleApiClient != null) {
                stopLocationUpdates();
                if (googleApiClient != null) {
                    googleApiClient.disconnect();
                    googleApiClient = null;
                }
            }

            requestingLocationUpdates = getLocation;
            this.updateTime = updateTime;
            this.updateDistance = updateDistance;
            requestType = locationRequest;

            // Either fine or coarse permission is enough; with neither no client is built and the
            // connecting flag stays set.
            if (TUUtilityFunctions.advancedCheckforPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    || TUUtilityFunctions
                    .advancedCheckforPermission(context,
                            Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // The request is rebuilt here, after the new interval, distance and priority are
                // stored, so it picks them up.
                buildGoogleApiClient();
                if (!isConnected()) {
                    // Connected when the call back is completed
                    googleApiClient.connect();
                } else {
                    // Get location updates if still connected from previous
                    // connection
                    if (requestingLocationUpdates) {
                        startLocationUpdates();
                    }
                }
            } else {
                Log.w(TAG, "No Location permissions enabled.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a GoogleApiClient instance, requesting the LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        try {
            setIsConnected(false);
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
            // Must follow the field updates in connectToLocationServicesAndStart, or the request
            // would use the old settings.
            createLocationRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        // Refer to the javadoc for ConnectionResult to see what error codes
        // might be returned in onConnectionFailed.
        Log.e(TAG, "Connection failed: ConnectionResult.getErrorCode() = "
                + result.getErrorCode());

        setIsConnecting(false);

        if (result.hasResolution()) {
            try {
                if (context instanceof Activity) {
                    Log.v(TAG, "failed but starting resolution");
                    // Resolution can only be shown from an Activity; with any other context the
                    // failure is only logged.
                    result.startResolutionForResult((Activity) context, 9000);
                } else {
                    Log.v(TAG, "failed and not starting resolution");
                }
            } catch (IntentSender.SendIntentException cause) {
                Log.v(TAG, "failed and error trying to find resolution");
                // There was an error with the resolution intent.
            }
        } else {
            Log.v(TAG, "failed and no resolution");
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        try {
            setIsConnecting(false);
            setIsConnected(true);
            final Intent in = new Intent();
            in.setAction(TUSDKCallbacks.getLocationServiceConnected());
            // Listeners are told about the connection before the first location is stored and
            // broadcast.
            LocalBroadcastManager.getInstance(context).sendBroadcast(in);

            // Gets the best and most recent location currently
            // available, which may be null
            // in rare cases when a location is not available.
            updateLocation(LocationServices.FusedLocationApi
                    .getLastLocation(googleApiClient));

            // If location updates were requested before onConnected() was
            // invoked, start them now
            if (requestingLocationUpdates) {
                startLocationUpdates();
            }
        } catch (SecurityException cause) {
            cause.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection has been interrupted; reconnect.
        googleApiClient.connect();
    }

    /**
     * Creates a new LocationRequest object from the current update interval,
     * displacement and priority settings.
     */
    private void createLocationRequest() {
        // Interval and fastest interval are the same, so updates arrive no faster than updateTime.
        locationRequest = new LocationRequest();
        // Set the desired interval for active location updates, in milliseconds.
        locationRequest.setInterval(updateTime);

        // Explicitly set the fastest interval for location updates, in milliseconds
        locationRequest.setFastestInterval(updateTime);

        // Set the smallest displacement of distance for location updates in meters
        locationRequest.setSmallestDisplacement(updateDistance);

        // Set the high accuracy, balanced power and accuracy requestType
        // value as requestType
        locationRequest.setPriority(requestType
                .getLocationRequestPriority());
    }

    /**
     * Method that handles startLocationUpdates. This function requests a
     * location update
     * <code>LocationServices.FusedLocationApi.requestLocationUpdates</code> if
     * connected to the Google API client. Otherwise, ensures connection to
     * services and starts location updates.
     */
    private void startLocationUpdates() {
        try {
            if (!isConnected()) {
                if (!isConnecting()) {
                    // Calls back into connectToLocationServicesAndStart only when no connection is
                    // under way, to avoid starting a second connect.
                    connectToLocationServicesAndStart(context,
                            requestingLocationUpdates, (int) updateDistance,
                            (int) updateTime, requestType);
                }
            } else {
                if (requestingLocationUpdates) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                            googleApiClient, locationRequest, this);
                }
            }
        } catch (SecurityException cause) {
            cause.printStackTrace();
        }
    }

    public void stopLocationUpdates() {
        try {
            // Cleared first so that a late onConnected does not restart updates.
            requestingLocationUpdates = false;
            if (isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(
                        googleApiClient, this);
                // The client is only dropped when it was connected; one still connecting is kept.
                googleApiClient.disconnect();
                googleApiClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location);
    }

    /**
     * Method to handle updateLocation. When location changes in real time, this
     * method is called. If the location is in a valid format, our
     * <code>lastLocation</code> attribute is set, and the lat/long fields are
     * updated with the latest lat/long values.
     *
     * @param location The current Location object for this class
     */
    protected synchronized void updateLocation(Location location) {
        // A null location, as getLastLocation can return, leaves all fields unchanged.
        if (location != null) {
            try {
                final long thisTime = System.currentTimeMillis();
                lastLocation = location;
                if (lastLocation.getLatitude() >= -90
                        && lastLocation.getLatitude() <= 90) {

                    lastKnownLat = lastLocation.getLatitude();
                } else {
                    // An out-of-range coordinate is replaced by the test-not-performed code rather
                    // than the error code.
                    lastKnownLat = TUException
                            .getDefaultTestNotPerformedCode();
                }

                if (lastLocation.getLongitude() >= -180
                        && lastLocation.getLongitude() <= 180) {
                    lastKnownLng = lastLocation.getLongitude();
                } else {
                    lastKnownLng = TUException
                            .getDefaultTestNotPerformedCode();
                }

                if (lastLocation.hasAltitude()) {
                    lastKnownAltitude = lastLocation.getAltitude();
                } else {
                    lastKnownAltitude = TUException
                            .getDefaultTestNotPerformedCode();
                }

                if (lastLocation.hasSpeed()) {
                    lastKnownSpeed = lastLocation.getSpeed();
                } else {
                    lastKnownSpeed = TUException
                            .getDefaultTestNotPerformedCode();
                }

                if (lastLocation.hasBearing()) {
                    lastKnownBearing = lastLocation.getBearing();
                } else {
                    lastKnownBearing = TUException
                            .getDefaultTestNotPerformedCode();
                }

                if (lastLocation.hasAccuracy()) {
                    lastKnownHorizontalAccuracy = lastLocation.getAccuracy();
                } else {
                    lastKnownHorizontalAccuracy = TUException
                            .getDefaultTestNotPerformedCode();
                }

                // Broadcasts are throttled to about one per updateTime less one second; with 10000
                // ms a new broadcast needs at least 9000 ms since the last.
                if (thisTime - lastLocationChange >= updateTime - 1000) {
                    lastLocationChange = thisTime;
                    sendLocationChangeBroadcast();
                }
            } catch (Exception cause) {
                cause.printStackTrace();
            }
        }
    }

    /**
     * Broadcast the lat, lng, altitude, horizontal accuracy, and vertical accuracy
     */
    private void sendLocationChangeBroadcast() {
        final Intent in = new Intent();
        in.setAction(TUSDKCallbacks.getLocationChangedAction());
        // Order in the array is latitude, longitude, altitude, horizontal accuracy, vertical
        // accuracy; receivers depend on it.
        in.putExtra(
                TUSDKCallbacks.getLocationChangedExtra(),
                new double[]{getLastKnownLatitude(), getLastKnownLongitude(),
                        getLastKnownAltitude(),
                        getLastKnownHorizontalAccuracy(),
                        getLastKnownVerticalAccuracy()});
        LocalBroadcastManager.getInstance(context).sendBroadcast(in);
    }

    public long getMinDistance() {
        return updateDistance;
    }

    public long getMinTime() {
        return updateTime;
    }

    public TULocationRequestType getLocationRequestType() {
        return requestType;
    }

    public enum TULocationRequestType {
        PRIORITY_BALANCED_POWER_ACCURACY(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY),
        PRIORITY_HIGH_ACCURACY(LocationRequest.PRIORITY_HIGH_ACCURACY),
        PRIORITY_LOW_POWER(LocationRequest.PRIORITY_LOW_POWER);

        private final int requestPriority;

        TULocationRequestType(int requestType) {
            requestPriority = requestType;
        }

        public int getLocationRequestPriority() {
            return requestPriority;
        }

    }

}
