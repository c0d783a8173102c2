package com.ixdaren.ultralabcrashreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.IOException;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UltralabExceptionReporterTest {

    @Test
    public void recordsUnderCauseMessageAndDeviceThenHandsUncaughtOn() throws Exception {
        ShadowBuild.setManufacturer("motorola");
        ShadowBuild.setModel("XT1068");
        Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            UltralabExceptionReporter reporter = UltralabExceptionReporter.getInstance(RuntimeEnvironment.getApplication());
            reporter.logException(new IllegalStateException("no file", new IOException("disk full")));
            RuntimeException uncaught = new NullPointerException();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), uncaught);
            assertSame(uncaught, handedOn[0]);

            Firebase app = new Firebase("https://crash-reports.example/Crashes/com_welrovik_filterloop/1_0");
            Map<?, ?> withCause = read(app.child("IOException/no file/Motorola XT1068"));
            assertEquals("no file", withCause.get("message"));
            assertEquals("com.welrovik.filterloop", withCause.get("project"));
            assertEquals("1.0", withCause.get("version"));
            assertEquals("35", withCause.get("android version"));
            assertTrue(((String) withCause.get("trace")).contains("Caused by: java.io.IOException: disk full"));
            Map<?, ?> withoutCause = read(app.child("NullPointerException/NullPointerException/Motorola XT1068"));
            assertEquals("NullPointerException", withoutCause.get("message"));
            assertTrue(((String) withoutCause.get("trace")).startsWith("java.lang.NullPointerException"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void recordsFromADeviceWhoseNameHoldsADollarSign() throws Exception {
        ShadowBuild.setManufacturer("motorola");
        ShadowBuild.setModel("XT$1068");
        UltralabExceptionReporter.getInstance(RuntimeEnvironment.getApplication()).logException(new IOException("disk full"));

        Firebase app = new Firebase("https://crash-reports.example/Crashes/com_welrovik_filterloop/1_0");
        assertEquals("disk full", read(app.child("IOException/disk full/Motorola XT 1068")).get("message"));
    }

    /** The client answers from its local record; its events arrive on the main looper. */
    private static Map<?, ?> read(Firebase ref) throws InterruptedException {
        Object[] value = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
        for (int i = 0; i < 100 && value[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (Map<?, ?>) value[0];
    }
}
