package com.pritavex.utilities.connection;

import android.content.Context;

import com.pritavex.utilities.dsc.TUUpdaterFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network-queue job: asks the check-ip server for the device's public address, stores it and
 * broadcasts the outcome.
 */
public class TUConnectionIPReceiver implements Runnable {
    private final int requestId;
    private final Context context;

    public TUConnectionIPReceiver(int requestId, Context context) {
        this.requestId = requestId;
        this.context = context;
    }

    @Override
    public void run() {
        boolean success = false;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(TUUpdaterFactory.getATuUpdater(context).getLatestCheckIPUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String ip;
                try {
                    ip = br.readLine();
                } finally {
                    br.close();
                }
                if (ip != null && ip.trim().matches("[0-9a-fA-F.:]+")) {
                    TUConnectionInformation.setPublicIpAddress(ip.trim());
                    success = true;
                }
            }
        } catch (Exception e) {
            success = false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (!success) {
            TUConnectionInformation.setPublicIpAddress("0.0.0.0");
        }
        TUConnectionInformation.broadcastPublicIpAddress(success, requestId);
    }
}
