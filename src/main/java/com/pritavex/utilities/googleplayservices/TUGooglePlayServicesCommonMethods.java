/*
 * Reads the Google Play services version from the app's integer resources, logging at info level
 * and returning 0 when the lookup throws.
 */
package com.pritavex.utilities.googleplayservices;

import android.content.Context;
import android.util.Log;

import com.pritavex.utilities.R;

public class TUGooglePlayServicesCommonMethods {

    // Log Tag
    private static final String TAG = "TUGoogleServicesMethods";

    public static int getGPSVersion(final Context appContext) {
        int ret;
        try {
            ret = appContext.getResources().getInteger(
                    R.integer.google_play_services_version);
        } catch (Exception e) {
            final String message = "getGPSVersion Error Message: "
                    + e.getMessage() + " Cause: " + e.getCause();
            Log.i(TAG, message);
            // Any exception from the lookup, such as a missing resource, ends here, so callers get
            // 0 instead of an error.
            ret = 0;
        }

        return ret;
    }

}
