package com.pritavex.nat.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.pritavex.utilities.TUConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkRegistrationTest {
    private SdkTestSupport sdk;
    private final List<Boolean> outcomes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
        LocalBroadcastManager.getInstance(sdk.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                outcomes.add(intent.getBooleanExtra(TNAT_SDK_StaticDefaultValues.getNatInitializationComplete_SuccessExtra(), true));
            }
        }, new IntentFilter(TNAT_SDK_StaticDefaultValues.getNatInitializationComplete()));
    }

    @After
    public void tearDown() throws Exception {
        sdk.close();
    }

    @Test
    public void registrationIsRefusedByTheLicenceServerAndNothingIsCollected() throws Exception {
        TNAT_SDK.initialize(sdk.app, "registration-key");

        assertTrue(SdkTestSupport.await(() -> !outcomes.isEmpty(), 10000));
        assertEquals(1, sdk.servers.hits("/register.php"));
        assertFalse(outcomes.get(0));
        assertFalse(TNAT_SDK.isRunning());
        assertTrue(ShadowLog.getLogsForTag("TNAT_SDK").get(0).msg.contains("Registration was refused"));
    }

    @Test
    public void aStoredKeyThatFailsTheTokenCheckStartsNothing() throws Exception {
        TUConfiguration.setValueFromPreferenceKey(sdk.app, "DeploymentKey", "abc-def-123");
        TUConfiguration.setValueFromPreferenceKey(sdk.app, "DKRetryAttempts", "2");

        TNAT_SDK.initialize(sdk.app, "registration-key");

        assertTrue(SdkTestSupport.await(() -> !outcomes.isEmpty(), 10000));
        assertFalse(outcomes.get(0));
        assertFalse(TNAT_SDK.isRunning());
        assertEquals(null, TUConfiguration.getDeploymentKey(sdk.app));
        assertTrue(ShadowLog.getLogsForTag("TNAT_SDK").get(0).msg.contains("failed the token check"));
    }
}
