package com.pritavex.nat.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkLoggingTest {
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
    public void messagesGoToTheLogFileAndAnErrorUploadsTheLogs() throws Exception {
        File log = new File(sdk.app.getFilesDir(), "TLogs/TNATLogs/TNATLogs.tlog");
        TNAT_SDK_Logger.i("Test", "an info message");
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("|an info message|"));
        assertEquals(0, sdk.servers.hits("/upload.php"));

        TNAT_SDK_Logger.e("Test", "an error", new IllegalStateException("broken"));

        assertTrue(SdkTestSupport.await(() -> sdk.servers.hits("/upload.php") == 1, 20000));
        File[] uploaded = sdk.servers.getUploadsDir().listFiles((dir, name) -> name.contains("TNATLogs.tlog_") && name.endsWith(".zip"));
        assertEquals(1, uploaded.length);
        String params = new String(Files.readAllBytes(new File(uploaded[0].getPath() + ".txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(params.contains("type=log"));
    }
}
