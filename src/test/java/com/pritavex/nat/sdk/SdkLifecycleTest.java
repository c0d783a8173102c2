package com.pritavex.nat.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkLifecycleTest {
    private SdkTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
    }

    @After
    public void tearDown() throws Exception {
        sdk.close();
    }

    @Test
    public void goingToBackgroundStopsAndComingBackResumes() throws Exception {
        sdk.grantAsTokenCheckWould();
        TNAT_SDK.initialize(sdk.app, "registration-key");
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create().start().resume();
        assertTrue(TNAT_SDK.isRunning());

        screen.pause().stop();
        assertFalse(TNAT_SDK.isRunning());

        screen.start().resume();
        assertTrue(TNAT_SDK.isRunning());
    }

    @Test
    public void comingBackAfterAConfigurationChangeInTheBackgroundResumes() throws Exception {
        sdk.grantAsTokenCheckWould();
        TNAT_SDK.initialize(sdk.app, "registration-key");
        Robolectric.buildActivity(Activity.class).create().start().resume().pause().stop();
        assertFalse(TNAT_SDK.isRunning());

        sdk.app.onConfigurationChanged(sdk.app.getResources().getConfiguration());
        Robolectric.buildActivity(Activity.class).create().start().resume();
        assertTrue(TNAT_SDK.isRunning());
    }
}
