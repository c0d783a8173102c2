package com.pritavex.nat.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.pritavex.servers.VendorServers;
import com.pritavex.utilities.TUConfiguration;
import com.pritavex.utilities.TUDBUtilityFunctions;
import com.pritavex.utilities.networkcontrol.TUNetworkQueue_Controller;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Starts the vendor stand-ins, points the SDK at them and clears the SDK's process-wide state. */
class SdkTestSupport {
    final Application app = RuntimeEnvironment.getApplication();
    final VendorServers servers;

    SdkTestSupport() throws Exception {
        File data = Files.createTempDirectory("pritavexserver").toFile();
        Files.copy(new File("stubs/pritavexserver/config.json").toPath(), new File(data, "config.json").toPath());
        servers = new VendorServers(0, data);
        servers.start();
        System.setProperty("pritavex.server", "http://127.0.0.1:" + servers.getPort());
        for (String[] f : new String[][]{{"com.pritavex.nat.sdk.TNAT_DB_Helper", "sInstance"},
                {"com.pritavex.utilities.dsc.UpdateManagerFactory", "theInstance"},
                {"com.pritavex.nat.sdk.TNAT_SDK_Logger", "logger"},
                {"android.support.v4.content.LocalBroadcastManager", "mInstance"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        TUNetworkQueue_Controller.flushOperationsQueue(); // work left queued by an earlier test
        TNAT_INTERNAL_Globals.setRunning(false);
        TNAT_INTERNAL_Globals.registerSDK(false);
        TNAT_INTERNAL_Globals.setDbInstance(null);
        TNAT_INTERNAL_Globals.setReadDB(null);
        TNAT_INTERNAL_Globals.setUpdateManager(null);
        TNAT_INTERNAL_Globals.setLastKnownConnectionId(-1);
        TNAT_INTERNAL_Globals.setContext(app);
        TNAT_INTERNAL_Globals.setApplicationReference(app);
        TNAT_INTERNAL_Globals.setDBUtilities(new TUDBUtilityFunctions());
        TNAT_INTERNAL_Globals.setConfiguration(new TNAT_SDK_ConfigurationContainer());
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** What a passed token check leaves behind (key stored, expiry ahead); the token itself passes no check. */
    String grantAsTokenCheckWould() {
        String token = "granted+by/test==";
        TUConfiguration.setValueFromPreferenceKey(app, "DeploymentKey", token);
        TUConfiguration.setValueFromPreferenceKey(app, "GetDKExpirationTime",
                String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        return token;
    }

    void close() throws Exception {
        if (TNAT_SDK.isRunning()) {
            TNAT_SDK.stop();
        }
        servers.stop();
        System.clearProperty("pritavex.server");
    }

    static int count(String table) {
        return TUDBUtilityFunctions.getTotalCount(TNAT_INTERNAL_Globals.getDbInstance(), table);
    }

    /** Runs the main looper until the condition holds (background threads do the work meanwhile). */
    static boolean await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
