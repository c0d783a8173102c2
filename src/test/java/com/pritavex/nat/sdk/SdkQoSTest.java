package com.pritavex.nat.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;

import com.pritavex.qos.sdk.TTQoSSDK;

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
public class SdkQoSTest {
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
    public void aThroughputTestWritesItsRowAndBroadcastsTheResult() throws Exception {
        sdk.grantAsTokenCheckWould();
        TNAT_SDK.initialize(sdk.app, "registration-key");
        final List<Intent> results = new ArrayList<>();
        LocalBroadcastManager.getInstance(sdk.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getBooleanExtra(TTQoSSDK.getQosTestExtraHasThroughput(), false)) {
                    results.add(intent);
                }
            }
        }, new IntentFilter(TNAT_SDK_StaticDefaultValues.getNAT_TP_ACTION()));

        assertTrue(new TNAT_DB_InsertDataHelper().RequestQoSData(true, TNAT_SDK_TEST_TRIGGER_ENUM.OnRequest.getValue()));

        assertTrue(SdkTestSupport.await(() -> !results.isEmpty(), 20000));
        assertTrue(results.get(0).getBooleanExtra(TTQoSSDK.getQoSTestExtraPassed(), false));
        Cursor row = TNAT_INTERNAL_Globals.getDbInstance().rawQuery("SELECT * FROM QoS WHERE TQ27 = ?",
                new String[]{String.valueOf(TNAT_SDK_TEST_TRIGGER_ENUM.OnRequest.getValue())});
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(38, row.getColumnCount()); // _id and the 37 values
        assertTrue(row.getDouble(row.getColumnIndex("Q2")) > 0); // download kbit/s
        assertTrue(row.getString(row.getColumnIndex("Q3")).startsWith("[")); // latency max, min, avg
        assertEquals(1, sdk.servers.hits("/qos/download"));
        assertEquals(1, sdk.servers.hits("/qos/upload"));
    }
}
