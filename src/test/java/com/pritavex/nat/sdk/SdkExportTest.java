package com.pritavex.nat.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pritavex.utilities.TUUtilityFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkExportTest {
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
    public void exportZipsUploadsAndCollectionGoesOnUnderANewConnection() throws Exception {
        String token = sdk.grantAsTokenCheckWould();
        TNAT_SDK.initialize(sdk.app, "registration-key");
        assertTrue(SdkTestSupport.await(() -> SdkTestSupport.count("Connection") == 1 && SdkTestSupport.count("Device") == 1, 10000));

        Thread export = new Thread(new TNAT_SDK_ExportHelper(true, false));
        export.start();
        export.join(20000);

        File[] zips = sdk.servers.getUploadsDir().listFiles((dir, name) -> name.matches("\\d+_TNData_\\d+\\.zip"));
        assertEquals(1, zips.length);
        try (ZipFile zip = new ZipFile(zips[0])) {
            assertTrue(zip.stream().anyMatch(e -> e.getName().startsWith("TNData_")));
        }
        assertTrue(TUUtilityFunctions.findFilesWithExtension(sdk.app.getFilesDir(), "zip").isEmpty());
        String params = new String(Files.readAllBytes(new File(zips[0].getPath() + ".txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(params, params.contains("deploymentKey=" + token));

        // Collection goes on under a new connection row: a QoS test requested now writes its row.
        assertTrue(SdkTestSupport.await(() -> SdkTestSupport.count("Connection") == 1, 10000));
        assertTrue(new TNAT_DB_InsertDataHelper().RequestQoSData(true, TNAT_SDK_TEST_TRIGGER_ENUM.OnRequest.getValue()));
        assertTrue(SdkTestSupport.await(() -> SdkTestSupport.count("QoS WHERE TQ27 = "
                + TNAT_SDK_TEST_TRIGGER_ENUM.OnRequest.getValue()) == 1, 20000));
    }
}
