package com.pritavex.utilities;

import android.content.Context;
import android.util.Base64;

import com.pritavex.utilities.deviceinformation.TUDeviceInfo;
import com.pritavex.utilities.dsc.TUUpdater;
import com.pritavex.utilities.dsc.TUUpdaterFactory;
import com.pritavex.utilities.http.TUHttpResponse;
import com.pritavex.utilities.http.uploader.TUUploaderFactory;
import com.pritavex.utilities.security.TUUploadSaltGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uploads an exported database or log zip to the export server (logs to the logging server),
 * as form parameters with the file in URL-safe Base64 and its upload salt.
 */
public class TUUploadFile {

    public static boolean uploadFile(Context cont, String deploymentKey, String name, File file, boolean isLogFile) {
        if (file == null || !file.isFile()) {
            return false;
        }
        try {
            TUUpdater updater = TUUpdaterFactory.getATuUpdater(cont);
            URL url = new URL(isLogFile ? updater.getLatestLogDefaultLoggingUrl() : updater.getLatestExportLogServerUrl());
            String deviceId = TUDeviceInfo.getDeviceId(cont);
            Map<String, String> params = new LinkedHashMap<>();
            params.put("deploymentKey", deploymentKey);
            params.put("deviceId", deviceId);
            params.put("name", name);
            params.put("type", isLogFile ? "log" : "data");
            params.put("fileName", file.getName());
            String salt = TUUploadSaltGenerator.getSalt(file, deploymentKey, deviceId);
            if (salt == null) {
                return false;
            }
            params.put("salt", salt);
            params.put("file", Base64.encodeToString(readFile(file), Base64.URL_SAFE | Base64.NO_WRAP));
            TUHttpResponse response = TUUploaderFactory.getATUUploader().uploadWithResponse(url, params, cont);
            return response != null && response.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readFile(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
        } finally {
            in.close();
        }
        return data;
    }
}
