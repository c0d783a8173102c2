package com.pritavex.nat.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.pritavex.utilities.TUConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkConfigurationTest {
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
    public void anUnsignedConfigurationIsFetchedAndRejectedAndTheDefaultsStay() {
        assertFalse(TNAT_SDK_ConfigurationContainer.downloadAndProcessDSC(sdk.app, true, false, true));

        assertEquals(1, sdk.servers.hits("/config/configlookup"));
        assertNull(TUConfiguration.getValueFromPreferenceKey(sdk.app, TUConfiguration.sharedPreferenceSignatureKey));
        assertNull(TNAT_INTERNAL_Globals.getUpdateManager().getConfigurationJSON("nat"));
        assertEquals(300, TNAT_SDK_AutomationConfiguration.getPeriodicThroughputFrequency()); // served: 900
        assertFalse(TNAT_SDK_AutomationConfiguration.isCollectingWifiScans()); // served: true
    }
}
