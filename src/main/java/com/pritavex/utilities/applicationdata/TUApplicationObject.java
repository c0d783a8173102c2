package com.pritavex.utilities.applicationdata;

/**
 * Data use of one application: totals since boot and the change since the last reading.
 */
public class TUApplicationObject {
    private final String name;
    private final String packageName;
    private final long totalTxBytes;
    private final long totalRxBytes;
    private final long uploadBytesDelta;
    private final long downloadBytesDelta;
    private final long totalAppUptime;
    private final long deltaAppUptime;
    private final long firstInstallTime;
    private final long lastUpdateTime;

    TUApplicationObject(String name, String packageName, long totalTxBytes, long totalRxBytes, long uploadBytesDelta,
                        long downloadBytesDelta, long totalAppUptime, long deltaAppUptime, long firstInstallTime,
                        long lastUpdateTime) {
        this.name = name;
        this.packageName = packageName;
        this.totalTxBytes = totalTxBytes;
        this.totalRxBytes = totalRxBytes;
        this.uploadBytesDelta = uploadBytesDelta;
        this.downloadBytesDelta = downloadBytesDelta;
        this.totalAppUptime = totalAppUptime;
        this.deltaAppUptime = deltaAppUptime;
        this.firstInstallTime = firstInstallTime;
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getTotalTxBytes() {
        return totalTxBytes;
    }

    public long getTotalRxBytes() {
        return totalRxBytes;
    }

    public long getUploadBytesDelta() {
        return uploadBytesDelta;
    }

    public long getDownloadBytesDelta() {
        return downloadBytesDelta;
    }

    public long getTotalAppUptime() {
        return totalAppUptime;
    }

    public long getDeltaAppUptime() {
        return deltaAppUptime;
    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }
}
