// Stand-in for the vendor's QoS test engine (com.pritavex.qos.sdk, not available): bytes moved by a throughput test.
package com.pritavex.qos.sdk;

public class TestSizeCalculator {
    private static final long[] DOWNLOAD = {256 * 1024L, 1024 * 1024L, 4 * 1024 * 1024L};
    private static final long[] UPLOAD = {128 * 1024L, 512 * 1024L, 2 * 1024 * 1024L};
    private final TTQoSTestSize.TestSize size;

    public TestSizeCalculator(TTQoSTestSize.TestSize size) {
        this.size = size;
    }

    public long getDownloadSize() {
        return DOWNLOAD[size.getNumberValue() - 1];
    }

    public long getUploadSize() {
        return UPLOAD[size.getNumberValue() - 1];
    }
}
