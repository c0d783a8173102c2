// Stand-in for the vendor's QoS test engine (com.pritavex.qos.sdk, not available): measures latency, jitter and loss with HTTP requests to the server-response host and throughput with a download and an upload, against the test servers it is given.
package com.pritavex.qos.sdk;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Bundle;

import com.pritavex.utilities.TUConfiguration;
import com.pritavex.utilities.TUException;
import com.pritavex.utilities.TUUtilityFunctions;
import com.pritavex.utilities.dsc.TUUpdaterFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

/**
 * Test servers: the preferences "TTQoSSDK.getServerResponseTestHost" (host or URL), "DownloadURL"
 * and "UploadURL" that the SDK's configuration sets; where unset, the paths /qos/ping,
 * /qos/download and /qos/upload of the server setting (TUUpdaterFactory.getServerSetting).
 * With no server no test is run. Each finished test is handed to the result listener as a Bundle
 * (keys RESULT_*).
 */
public class TTQoSSDK {

    public interface ResultListener {
        void onQoSResult(Bundle result);
    }

    public static final String RESULT_CONNECTION_ID = "CONNECTION_ID";
    public static final String RESULT_TRIGGER = "TRIGGER";
    public static final String RESULT_THROUGHPUT = "THROUGHPUT";
    public static final String RESULT_START = "START";
    public static final String RESULT_END = "END";
    public static final String RESULT_PASSED = "PASSED";
    public static final String RESULT_TX_BYTES = "TX_BYTES";
    public static final String RESULT_RX_BYTES = "RX_BYTES";
    public static final String RESULT_TX_PACKETS = "TX_PACKETS";
    public static final String RESULT_RX_PACKETS = "RX_PACKETS";
    public static final String RESULT_DL_SIZE = "DL_SIZE";
    public static final String RESULT_UL_SIZE = "UL_SIZE";
    public static final String RESULT_DL_SERVER = "DL_SERVER";
    public static final String RESULT_UL_SERVER = "UL_SERVER";
    public static final String RESULT_SR_SERVER = "SR_SERVER";

    private static Context context;
    private static ResultListener listener;

    private static TTQoSTestSize.TestSize throughputTestSize = TTQoSTestSize.TestSize.Small;
    private static int numberOfPackets = 10;
    private static int packetSize = 32;
    private static int serverResponseTimeOut = 2000;
    private static int downloadTimeOut = 10000;
    private static int uploadTimeOut = 10000;

    private static double downloadThroughput, uploadThroughput;
    private static double avgJitter, maxJitter, minJitter, avgLatency, maxLatency, minLatency;
    private static double packetLossPercentage, packetDiscardPercentage;
    private static int packetsSent, packetsLost, packetsDiscarded, packetsOutOfSequence;

    static {
        resetResults();
    }

    public static void initialize(Context cont, ResultListener resultListener) {
        context = cont.getApplicationContext();
        listener = resultListener;
    }

    public static int getDefaultTestNotPerformedCode() {
        return TUException.getDefaultTestNotPerformedCode();
    }

    public static TTQoSTestSize.TestSize getThroughputTestSize() {
        return throughputTestSize;
    }

    public static void setThroughputTestSize(TTQoSTestSize.TestSize size) {
        throughputTestSize = size;
    }

    public static int getNumberOfServerResponseTestPackets() {
        return numberOfPackets;
    }

    public static void setNumberOfServerResponseTestPackets(int n) {
        numberOfPackets = Math.max(n, getMinimumNumberOfPackets());
    }

    public static int getServerResponseTestPacketSize() {
        return packetSize;
    }

    public static void setServerResponseTestPacketSize(int size) {
        packetSize = Math.max(size, getMinimumServerResponseTestPacketSize());
    }

    public static void setServerResponseTestTimeOut(int ms) {
        serverResponseTimeOut = Math.max(ms, getMinimumServerResponseTimeOut());
    }

    public static void setThroughputTestDownloadTimeOut(int ms) {
        downloadTimeOut = Math.max(ms, getMinimumThroughputTestDownloadTimeout());
    }

    public static void setThroughputTestUploadTimeOut(int ms) {
        uploadTimeOut = Math.max(ms, getMinimumThroughputTestUploadTimeout());
    }

    public static Integer getMinimumNumberOfPackets() {
        return 5;
    }

    public static Integer getMinimumServerResponseTestPacketSize() {
        return 32;
    }

    public static Integer getMinimumServerResponseTimeOut() {
        return 2000;
    }

    public static Integer getMinimumThroughputTestDownloadTimeout() {
        return 10000;
    }

    public static Integer getMinimumThroughputTestUploadTimeout() {
        return 10000;
    }

    public static double getDownloadThroughputMeasurement() { return downloadThroughput; }
    public static double getUploadThroughputMeasurement() { return uploadThroughput; }
    public static double getAverageJitterResults() { return avgJitter; }
    public static double getMaximumJitterResults() { return maxJitter; }
    public static double getMinimumJitterResults() { return minJitter; }
    public static double getAverageLatency() { return avgLatency; }
    public static double getMaximumLatency() { return maxLatency; }
    public static double getMinimumLatency() { return minLatency; }
    public static double getPacketLossPercentage() { return packetLossPercentage; }
    public static double getPacketDiscardPercentage() { return packetDiscardPercentage; }
    public static int getNumPacketsSent() { return packetsSent; }
    public static int getNumberofPacketsLost() { return packetsLost; }
    public static int getPacketsDiscarded() { return packetsDiscarded; }
    public static int getPacketsOutOfSequence() { return packetsOutOfSequence; }

    public static long getLastServerResponseTestTimeInSeconds(Context cont) {
        return readTime(cont, "TTQoSSDK.lastServerResponseTestTime");
    }

    public static long getLastThroughputTestTimeInSeconds(Context cont) {
        return readTime(cont, "TTQoSSDK.lastThroughputTestTime");
    }

    public static String getQoSTestExtraStartTime() { return "TTQoS: TEST_START_TIME"; }
    public static String getQosTestExtraEndTime() { return "TTQoS: TEST_END_TIME"; }
    public static String getQosTestExtraHasThroughput() { return "TTQoS: TEST_HAS_THROUGHPUT"; }
    public static String getQoSTestExtraPassed() { return "TTQoS: TEST_PASSED"; }

    public static void startServerResponseTestBlocking(int connId, int trigger) throws TUException, InterruptedException {
        runTests(null, connId, trigger);
    }

    public static void startActiveThroughputandServerResponseTest(TTQoSTestSize.TestSize size, int connId, int trigger)
            throws TUException, InterruptedException {
        runTests(size, connId, trigger);
    }

    private static synchronized void runTests(TTQoSTestSize.TestSize size, int connId, int trigger)
            throws TUException, InterruptedException {
        if (context == null) {
            throw new TUException("The QoS engine has not been initialized.");
        }
        resetResults();
        // Seconds rounded, as the SDK stamps its connections, so a test started after a new
        // connection never reads as older than it.
        long start = TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis());
        String srUrl = testUrl(TUConfiguration.getValueFromPreferenceKey(context, "TTQoSSDK.getServerResponseTestHost"), "/qos/ping");
        String dlUrl = testUrl(TUConfiguration.getValueFromPreferenceKey(context, "DownloadURL"), "/qos/download");
        String ulUrl = testUrl(TUConfiguration.getValueFromPreferenceKey(context, "UploadURL"), "/qos/upload");
        boolean passed = srUrl != null && serverResponseTest(srUrl);
        TUConfiguration.setValueFromPreferenceKey(context, "TTQoSSDK.lastServerResponseTestTime", String.valueOf(start));
        long dlSize = TUException.getDefaultTestNotPerformedCode();
        long ulSize = TUException.getDefaultTestNotPerformedCode();
        if (size != null) {
            TestSizeCalculator calc = new TestSizeCalculator(size);
            dlSize = calc.getDownloadSize();
            ulSize = calc.getUploadSize();
            downloadThroughput = dlUrl == null ? getDefaultTestNotPerformedCode() : download(dlUrl, dlSize);
            uploadThroughput = ulUrl == null ? getDefaultTestNotPerformedCode() : upload(ulUrl, ulSize);
            passed &= downloadThroughput >= 0 && uploadThroughput >= 0;
            TUConfiguration.setValueFromPreferenceKey(context, "TTQoSSDK.lastThroughputTestTime", String.valueOf(start));
        }
        Bundle result = new Bundle();
        result.putInt(RESULT_CONNECTION_ID, connId);
        result.putInt(RESULT_TRIGGER, trigger);
        result.putBoolean(RESULT_THROUGHPUT, size != null);
        result.putLong(RESULT_START, start);
        result.putLong(RESULT_END, TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis()));
        result.putBoolean(RESULT_PASSED, passed);
        result.putLong(RESULT_TX_BYTES, TrafficStats.getTotalTxBytes());
        result.putLong(RESULT_RX_BYTES, TrafficStats.getTotalRxBytes());
        result.putLong(RESULT_TX_PACKETS, TrafficStats.getTotalTxPackets());
        result.putLong(RESULT_RX_PACKETS, TrafficStats.getTotalRxPackets());
        result.putLong(RESULT_DL_SIZE, dlSize);
        result.putLong(RESULT_UL_SIZE, ulSize);
        result.putString(RESULT_DL_SERVER, size == null ? "[,]" : serverField(dlUrl));
        result.putString(RESULT_UL_SERVER, size == null ? "[,]" : serverField(ulUrl));
        result.putString(RESULT_SR_SERVER, serverField(srUrl));
        if (listener != null) {
            listener.onQoSResult(result);
        }
    }

    private static String testUrl(String configured, String path) {
        if (configured != null && !configured.isEmpty()) {
            return configured.contains("://") ? configured : "http://" + configured + path;
        }
        String server = TUUpdaterFactory.getServerSetting(context);
        return (server == null || server.isEmpty()) ? null : server + path;
    }

    private static String serverField(String url) {
        if (url == null) {
            return "[,]";
        }
        try {
            String host = new URL(url).getHost();
            return "[" + host + "," + InetAddress.getByName(host).getHostAddress() + "]";
        } catch (Exception e) {
            return "[" + url + ",]";
        }
    }

    /** Sends the packets one after another; latency is the round trip, jitter the change between round trips. */
    private static boolean serverResponseTest(String url) throws InterruptedException {
        double sum = 0, jitterSum = 0, previous = -1;
        int received = 0, jitters = 0;
        minLatency = minJitter = Double.MAX_VALUE;
        maxLatency = maxJitter = 0;
        for (int i = 0; i < numberOfPackets; i++) {
            packetsSent++;
            long t0 = System.nanoTime();
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url + "?seq=" + i + "&size=" + packetSize).openConnection();
                conn.setConnectTimeout(serverResponseTimeOut);
                conn.setReadTimeout(serverResponseTimeOut);
                InputStream in = conn.getInputStream();
                while (in.read() != -1) {
                    // read the echo
                }
                in.close();
                double rtt = (System.nanoTime() - t0) / 1e6;
                received++;
                sum += rtt;
                minLatency = Math.min(minLatency, rtt);
                maxLatency = Math.max(maxLatency, rtt);
                if (previous >= 0) {
                    double j = Math.abs(rtt - previous);
                    jitterSum += j;
                    jitters++;
                    minJitter = Math.min(minJitter, j);
                    maxJitter = Math.max(maxJitter, j);
                }
                previous = rtt;
            } catch (Exception e) {
                packetsLost++;
            }
            Thread.sleep(20);
        }
        packetLossPercentage = packetsSent == 0 ? 0 : 100.0 * packetsLost / packetsSent;
        packetDiscardPercentage = 0;
        if (received == 0) {
            minLatency = maxLatency = avgLatency = TUException.getDefaultErrorCode();
            minJitter = maxJitter = avgJitter = TUException.getDefaultErrorCode();
            return false;
        }
        avgLatency = sum / received;
        if (jitters == 0) {
            minJitter = maxJitter = avgJitter = 0;
        } else {
            avgJitter = jitterSum / jitters;
        }
        return true;
    }

    /** Kilobits per second, or the default error code when the download fails. */
    private static double download(String url, long bytes) {
        try {
            long t0 = System.nanoTime();
            HttpURLConnection conn = (HttpURLConnection) new URL(url + "?bytes=" + bytes).openConnection();
            conn.setConnectTimeout(downloadTimeOut);
            conn.setReadTimeout(downloadTimeOut);
            InputStream in = conn.getInputStream();
            byte[] buffer = new byte[16384];
            long total = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                total += n;
            }
            in.close();
            return kbps(total, System.nanoTime() - t0);
        } catch (Exception e) {
            return TUException.getDefaultErrorCode();
        }
    }

    private static double upload(String url, long bytes) {
        try {
            long t0 = System.nanoTime();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(uploadTimeOut);
            conn.setReadTimeout(uploadTimeOut);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(bytes);
            OutputStream out = conn.getOutputStream();
            byte[] buffer = new byte[16384];
            for (long left = bytes; left > 0; left -= buffer.length) {
                out.write(buffer, 0, (int) Math.min(buffer.length, left));
            }
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return TUException.getDefaultErrorCode();
            }
            return kbps(bytes, System.nanoTime() - t0);
        } catch (Exception e) {
            return TUException.getDefaultErrorCode();
        }
    }

    private static double kbps(long bytes, long nanos) {
        return bytes * 8.0 / 1000.0 / Math.max(nanos / 1e9, 1e-6);
    }

    private static long readTime(Context cont, String key) {
        String value = TUConfiguration.getValueFromPreferenceKey(cont, key);
        return value == null ? 0 : Long.parseLong(value);
    }

    private static void resetResults() {
        int notDone = TUException.getDefaultTestNotPerformedCode();
        downloadThroughput = uploadThroughput = notDone;
        avgJitter = maxJitter = minJitter = avgLatency = maxLatency = minLatency = notDone;
        packetLossPercentage = packetDiscardPercentage = notDone;
        packetsSent = packetsLost = packetsDiscarded = packetsOutOfSequence = 0;
    }
}
