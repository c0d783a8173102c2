package com.pritavex.utilities.connection;

import android.content.Context;

import com.pritavex.utilities.TUConfiguration;
import com.pritavex.utilities.deviceinformation.TUDeviceInfo;
import com.pritavex.utilities.dsc.TUUpdaterFactory;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network-queue job: reports the Wi-Fi network the device joined (BSSID and SSID) to the
 * connection-reporting server.
 */
public class TUConnectionDetailsReporter implements Runnable {
    private final String bssid;
    private final String ssid;
    private final Context context;

    public TUConnectionDetailsReporter(String bssid, String ssid, Context context) {
        this.bssid = bssid;
        this.ssid = ssid;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            JSONObject report = new JSONObject();
            report.put("deviceId", TUDeviceInfo.getDeviceId(context));
            report.put("deploymentKey", TUConfiguration.getDeploymentKey(context));
            report.put("bssid", bssid);
            report.put("ssid", ssid);
            report.put("timestamp", System.currentTimeMillis() / 1000);
            URL url = new URL(TUUpdaterFactory.getATuUpdater(context).getLatestConnectionChangeReportingUrl());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream os = conn.getOutputStream();
            os.write(report.toString().getBytes("UTF-8"));
            os.close();
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
            // The report is best effort; a later connection change sends a new one.
        }
    }
}
