package com.pritavex.nat.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.pritavex.utilities.TUDBUtilityFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkCollectionTest {
    private SdkTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
        sdk.grantAsTokenCheckWould();
    }

    @After
    public void tearDown() throws Exception {
        sdk.close();
    }

    @Test
    public void startWritesConnectionDeviceQoSAndAppDataRows() throws Exception {
        TNAT_SDK_AutomationConfiguration.enableCollectingAppDataUsage(true);
        TNAT_SDK.initialize(sdk.app, "registration-key");

        assertTrue(SdkTestSupport.await(() -> SdkTestSupport.count("Connection") == 1 && SdkTestSupport.count("Device") == 1
                && SdkTestSupport.count("QoS") >= 1 && SdkTestSupport.count("ApplicationDataUsage") >= 1, 10000));
        Cursor connection = TUDBUtilityFunctions.getAllData(TNAT_INTERNAL_Globals.getDbInstance(), "Connection");
        connection.moveToFirst();
        assertEquals(4, connection.getInt(connection.getColumnIndex("C0"))); // Wi-Fi
        Cursor app = TNAT_INTERNAL_Globals.getDbInstance().rawQuery(
                "SELECT TA1 FROM ApplicationDataUsage WHERE TA1 = ?", new String[]{sdk.app.getPackageName()});
        assertEquals(1, app.getCount());
    }

    @Test
    public void aWifiScanWritesTheVisibleAccessPoints() throws Exception {
        TNAT_SDK_AutomationConfiguration.enableCollectingWifiScans(true);
        shadowOf(sdk.app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        List<ScanResult> seen = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ScanResult ap = new ScanResult();
            ap.BSSID = "00:11:22:33:44:5" + i;
            ap.SSID = "net" + i;
            ap.level = -40 - 10 * i;
            ap.frequency = 2412;
            ap.capabilities = "[WPA2-PSK-CCMP]";
            seen.add(ap);
        }
        shadowOf((WifiManager) sdk.app.getSystemService(Context.WIFI_SERVICE)).setScanResults(seen);
        TNAT_LISTENER_Location.setLastKnownLatitude(45.5);
        TNAT_LISTENER_Location.setLastKnownLongitude(-73.6);
        TNAT_SDK.initialize(sdk.app, "registration-key");

        // The listener takes at most one scan per 10 s (counted from the SDK's loading): offer one each second.
        boolean written = false;
        for (int i = 0; i < 15 && !written; i++) {
            sdk.app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            written = SdkTestSupport.await(() -> SdkTestSupport.count("WifiVisibility") == 3, 1000);
        }
        assertTrue(written);
        Cursor strongest = TUDBUtilityFunctions.getAllData(TNAT_INTERNAL_Globals.getDbInstance(), "WifiVisibility");
        strongest.moveToFirst();
        assertEquals("net0", strongest.getString(strongest.getColumnIndex("SSID")));
    }
}
