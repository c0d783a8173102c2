package com.pritavex.utilities.dsc;

import android.content.Context;

/**
 * Hands out the one update manager of the process.
 */
public final class UpdateManagerFactory {
    private static UpdateManager theInstance;

    private UpdateManagerFactory() {
    }

    public static synchronized UpdateManager getAnUpdateManager(Context context) {
        if (theInstance == null) {
            theInstance = new UpdateManagerImpl(context.getApplicationContext());
        }
        return theInstance;
    }
}
