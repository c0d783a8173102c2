package com.pritavex.nat.sdk;

/**
 * This object allows us to send back the QoS results to the Network Estimator in a variable
 * container.
 *
 */
class TNAT_SDK_QoS_Result_Container {
    
    /**
     * Holds one QoS result. Fields without a measurement carry the SDK default error code, and
     * server ids carry "[,]".
     */
    private int ConnectionID;
    private boolean ThroughputTestOccurred;
    private long QoSStartTime;
    private long QoSEndTime;
    private boolean testPassed;
    private long QoSTxBytes;
    private long QoSRxBytes;
    private long QoSTxPackets;
    private long QoSRxPackets;
    private long DLTP_TestSize;
    private long ULTP_TestSize;
    private double AvgJitt;
    private double MaxJitt;
    private double MinJitt;
    private double AvgLat;
    private double MaxLat;
    private double MinLat;
    private long PacketsSent;
    private long PacketsLost;
    private double PacketsLostPercent;
    private long PacketsOutOfSeq;
    private long PacketsDiscarded;
    private double PacketsDiscardPercent;
    private int Test_Trigger;
    private double DlTp;
    private double UlTp;
    private String DlTpServer;
    private String ULTPServer;
    private String SRServer;
    
    /**
     * Constructor
     * 
     * @param ConnID
     *            Unique connection id
     * @param tpOccured
     *            If a throughput test occurred
     * @param start
     *            start time in seconds
     * @param end
     *            end time in seconds
     * @param passFail
     *            pass fail boolean
     * @param txBytes
     *            Number of bytes transmitted
     * @param rxBytes
     *            Number of bytes received
     * @param txPack
     *            Number of packets transmitted
     * @param rxPack
     *            Number of packets received
     * @param trig
     *            What triggered this QoS test
     */
    public TNAT_SDK_QoS_Result_Container(int ConnID,
            boolean tpOccured,
            long start,
            long end,
            boolean passFail,
            long txBytes,
            long rxBytes,
            long txPack,
            long rxPack,
            int trig) {
        // The short constructor is for results without the detailed metrics: every jitter,
        // latency, packet, throughput and test size field is set to the error code sentinel, so
        // readers must check for that value before using it.
        DlTpServer = "[,]";
        DLTP_TestSize = TNAT_SDK.getDefaultErrorCode();
        // The error code is widened to long or double for each field, so comparisons must use the
        // same numeric type.
        DlTp = TNAT_SDK.getDefaultErrorCode();
        UlTp = TNAT_SDK.getDefaultErrorCode();
        ULTP_TestSize = TNAT_SDK.getDefaultErrorCode();
        ULTPServer = "[,]";
        AvgJitt = TNAT_SDK.getDefaultErrorCode();
        MaxJitt = TNAT_SDK.getDefaultErrorCode();
        MinJitt = TNAT_SDK.getDefaultErrorCode();
        AvgLat = TNAT_SDK.getDefaultErrorCode();
        MaxLat = TNAT_SDK.getDefaultErrorCode();
        MinLat = TNAT_SDK.getDefaultErrorCode();
        PacketsSent = TNAT_SDK.getDefaultErrorCode();
        PacketsLost = TNAT_SDK.getDefaultErrorCode();
        PacketsLostPercent = TNAT_SDK.getDefaultErrorCode();
        PacketsOutOfSeq = TNAT_SDK.getDefaultErrorCode();
        PacketsDiscarded = TNAT_SDK.getDefaultErrorCode();
        PacketsDiscardPercent = TNAT_SDK.getDefaultErrorCode();
        // "[,]" marks the server id as unset for all three servers.
        SRServer = "[,]";
        // Only the identity, timing, pass flag, byte, packet and trigger values come from the
        // arguments.
        ConnectionID = ConnID;
        ThroughputTestOccurred = tpOccured;
        QoSStartTime = start;
        QoSEndTime = end;
        testPassed = passFail;
        QoSTxBytes = txBytes;
        QoSRxBytes = rxBytes;
        QoSTxPackets = txPack;
        QoSRxPackets = rxPack;
        Test_Trigger = trig;
    }
    
    /**
     * Constructor
     * 
     * @param ConnID
     *            Unique Connection Id
     * @param tpOccured
     *            If a throughput test occured
     * @param start
     *            start time in seconds
     * @param end
     *            end time in seconds
     * @param passFail
     *            pass fail bolean
     * @param txBytes
     *            Number of bytes transmitted
     * @param rxBytes
     *            Number of bytes received
     * @param txPack
     *            Number of packets transmitted
     * @param rxPack
     *            Number of packets received
     * @param dltp_Size
     *            download test size
     * @param ultp_Size
     *            upload test size
     * @param test_Trigger
     *            What triggered the QoS Test
     * @param avgJitt
     *            average jitter
     * @param maxJitt
     *            Maximum jitter
     * @param minJitt
     *            Minimum jitter
     * @param avgLat
     *            Average latency
     * @param maxLat
     *            Maximum latency
     * @param minLat
     *            Minimum latency
     * @param packetsSent
     *            number of packets sent
     * @param packetsLost
     *            number of packets lost
     * @param packetsLostPercent
     *            percentage of packet loss
     * @param packetsOutOfSeq
     *            number of packets out of sequence
     * @param packetsDiscarded
     *            number of packets discarded
     * @param discardPercent
     *            percentage of discarded packets
     * @param dlTp
     *            download thoughput
     * @param ulTp
     *            upload throughput
     * @param dltpServer
     *            dl throughput server id
     * @param ultpServer
     *            ul throughput server id
     * @param srServer
     *            server response server id
     */
    public TNAT_SDK_QoS_Result_Container(int ConnID,
            boolean tpOccured,
            long start,
            long end,
            boolean passFail,
            long txBytes,
            long rxBytes,
            long txPack,
            long rxPack,
            long dltp_Size,
            long ultp_Size,
            int test_Trigger,
            double avgJitt,
            double maxJitt,
            double minJitt,
            double avgLat,
            double maxLat,
            double minLat,
            long packetsSent,
            long packetsLost,
            double packetsLostPercent,
            long packetsOutOfSeq,
            long packetsDiscarded,
            double discardPercent,
            double dlTp,
            double ulTp,
            String dltpServer,
            String ultpServer,
            String srServer) {
        
        // The full constructor copies every argument as given and performs no validation; strings
        // may be null here, unlike in the short constructor.
        ConnectionID = ConnID;
        ThroughputTestOccurred = tpOccured;
        QoSStartTime = start;
        QoSEndTime = end;
        testPassed = passFail;
        QoSTxBytes = txBytes;
        QoSRxBytes = rxBytes;
        QoSTxPackets = txPack;
        QoSRxPackets = rxPack;
        DLTP_TestSize = dltp_Size;
        ULTP_TestSize = ultp_Size;
        Test_Trigger = test_Trigger;
        AvgJitt = avgJitt;
        MaxJitt = maxJitt;
        MinJitt = minJitt;
        AvgLat = avgLat;
        MaxLat = maxLat;
        MinLat = minLat;
        PacketsSent = packetsSent;
        PacketsLost = packetsLost;
        PacketsLostPercent = packetsLostPercent;
        PacketsOutOfSeq = packetsOutOfSeq;
        PacketsDiscarded = packetsDiscarded;
        PacketsDiscardPercent = discardPercent;
        DlTp = dlTp;
        UlTp = ulTp;
        DlTpServer = dltpServer;
        ULTPServer = ultpServer;
        SRServer = srServer;
    }
    
    /**
     * May return "[,]" when built with the short constructor.
     */
    public String getDlTpServer() {
        return DlTpServer;
    }
    
    public String getULTPServer() {
        return ULTPServer;
    }
    
    public String getSRServer() {
        return SRServer;
    }
    
    /**
     * Get the unique connection id attached to the results
     * 
     * @return Unique connection id used to attach results to a connection
     */
    public int getConnectionID() {
        return ConnectionID;
    }
    
    /**
     * If this is a througout test result or not
     * 
     * @return If this is a throughput test
     */
    public boolean isThroughputTestOccurred() {
        return ThroughputTestOccurred;
    }
    
    /**
     * The test start time
     * 
     * @return Test start time in seconds
     */
    public long getQoSStartTime() {
        // Start and end are in seconds per the constructor docs; the duration is end minus start.
        return QoSStartTime;
    }
    
    /**
     * The test end time
     * 
     * @return Test end time in seconds
     */
    public long getQoSEndTime() {
        return QoSEndTime;
    }
    
    /**
     * If the test passed or failed
     * 
     * @return If the test passed or failed
     */
    public boolean getTestPassed() {
        return testPassed;
    }
    
    /**
     * Get the number of bytes transmitted
     * 
     * @return Returns the total number of transferred bytes
     */
    public long getQoSTxBytes() {
        return QoSTxBytes;
    }
    
    /**
     * Get the number of bytes received
     * 
     * @return Returns the total number of received bytes
     */
    public long getQoSRxBytes() {
        return QoSRxBytes;
    }
    
    /**
     * Get the number of packets transmitted
     * 
     * @return Returns total number of packets transferred
     */
    public long getQoSTxPackets() {
        return QoSTxPackets;
    }
    
    /**
     * Get the number of packets received
     * 
     * @return Returns total number of packets received
     */
    public long getQoSRxPackets() {
        return QoSRxPackets;
    }
    
    /**
     * Get the download part of the test size
     * 
     * @return Returns download test size
     */
    public long getDLTPSize() {
        // Holds the error code when no throughput test values were supplied.
        return DLTP_TestSize;
    }
    
    /**
     * Get the upload part of the test size
     * 
     * @return Returns upload test size
     */
    public long getULTPSize() {
        return ULTP_TestSize;
    }
    
    /**
     * This states which event triggered a QoS test
     * 
     * @return Returns the ID of the trigger that originated the test
     */
    public int getQoSTestTrigger() {
        return Test_Trigger;
    }
    
    /**
     * The Average Jitter of the Test
     * 
     * @return Returns the Average Jitter of the Test
     */
    public double getAvgJitt() {
        return AvgJitt;
    }
    
    /**
     * The Maximum Jitter of the Test
     * 
     * @return Returns the Maximum Jitter of the Test
     */
    public double getMaxJitt() {
        return MaxJitt;
    }
    
    /**
     * The Minimum Jitter of the Test
     * 
     * @return Returns the Minimum Jitter of the Test
     */
    public double getMinJitt() {
        return MinJitt;
    }
    
    /**
     * The Average Latency of the Test
     * 
     * @return Returns the Average Latency of the Test
     */
    public double getAvgLat() {
        return AvgLat;
    }
    
    /**
     * The Maximum Latency of the Test
     * 
     * @return Returns the Maximum Latency of the Test
     */
    public double getMaxLat() {
        return MaxLat;
    }
    
    /**
     * The Minimum Latency of the Test
     * 
     * @return Returns the Minimum Latency of the Test
     */
    public double getMinLat() {
        return MinLat;
    }
    
    /**
     * The Packets Sent for the Test
     * 
     * @return Returns the Packets Sent for the Test
     */
    public long getPacketsSent() {
        return PacketsSent;
    }
    
    /**
     * The Packets Lost for the Test
     * 
     * @return Returns the Packets Lost for the Test
     */
    public long getPacketsLost() {
        return PacketsLost;
    }
    
    /**
     * The Packets Lost Percent for the Test
     * 
     * @return Returns the Packets Lost Percent for the Test
     */
    public double getPacketsLostPercent() {
        // Percent values are stored as given; their scale is set by whoever builds the container.
        return PacketsLostPercent;
    }
    
    /**
     * The Packets Out Of Sequence for the Test
     * 
     * @return Returns the Packets Out Of Sequence for the Test
     */
    public long getPacketsOutOfSeq() {
        return PacketsOutOfSeq;
    }
    
    /**
     * The Packets Discarded for the Test
     * 
     * @return Returns the Packets Discarded for the Test
     */
    public long getPacketsDiscarded() {
        return PacketsDiscarded;
    }
    
    /**
     * The Packets Discarded Percent for the Test
     * 
     * @return Returns the Packets Discarded Percent for the Test
     */
    public double getPacketsDiscardPercent() {
        return PacketsDiscardPercent;
    }
    
    /**
     * The Download Throughput of the Test
     * 
     * @return Returns the Download Throughput of the Test
     */
    public double getDlTp() {
        // Holds the error code unless the full constructor supplied a measured value.
        return DlTp;
    }
    
    /**
     * The Upload Throughput of the Test
     * 
     * @return Returns the Upload Throughput of the Test
     */
    public double getUlTp() {
        return UlTp;
    }
}
