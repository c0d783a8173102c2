package com.welrovik.filterloop;

import android.app.Application;

import com.welrovik.basecomponents.BaseApp;
import com.welrovik.basecomponents.utils.PrefsUtils;
import com.welrovik.filterloop.app.FilterloopApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's part: Robolectric creates the application from the manifest; this prints what it set up. */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("prefs.sessions.count: " + PrefsUtils.prefsGetLong("prefs.sessions.count", 0));
        System.out.println("cache folders: " + BaseApp.cacheDirectory + " exists=" + BaseApp.cacheDirectory.exists()
                + ", " + BaseApp.photoCacheDirectory + " exists=" + BaseApp.photoCacheDirectory.exists());
        System.out.println("pack/filter types: " + FilterloopApp.Companion.getPackFilterType() + " " + FilterloopApp.Companion.getPackTextureType()
                + " " + FilterloopApp.Companion.getFilterFilterType() + " " + FilterloopApp.Companion.getFilterTextureType());
    }
}
