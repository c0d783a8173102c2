package com.pritavex.nat.sdk;

import com.pritavex.qos.sdk.TTQoSTestSize;

/**
 * Class used to manipulate parameters of the QoS SDK.
 *
 */
public class TNAT_SDK_QOS_Configuration {
    
    /**
     * This function sets the number of packets to send in the response test.
     * 
     * @param pNum The number of packets to send
     */
    protected static void setNumberOfServerResponseTestPackets(
            int pNum) {
        // Preference keys are plain strings shared with the getter; a getter and setter must use
        // identical text or the stored value is lost.
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                                                     "TTQoSSDK.getNumberOfServerResponseTestPackets()",
                                                     pNum);
    }
    
    /**
     * This function gets the number of packets.
     * 
     * @return The number of packets for the response test.
     */
    protected static int getNumberOfServerResponseTestPackets() {
        
        // Returns the static default until a value has been set.
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                                                            "TTQoSSDK.getNumberOfServerResponseTestPackets()",
                                                            TNAT_SDK_StaticDefaultValues.qosNumberOfServerResponseTestPackets);
    }
    
    /**
     * This function sets the packet size for the response test in bytes.
     * 
     * @param pSize The packet size in bytes.
     */
    protected static void setServerResponseTestPacketSize(
            int pSize) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                                                     "TTQoSSDK.getServerResponseTestPacketSize()",
                                                     pSize);
    }
    
    /**
     * This function gets packet size for the response test in bytes.
     * 
     * @return The size of the packet in bytes.
     */
    protected static int getServerResponseTestPacketSize() {
        // Packet size is stored in bytes under its own key; the default comes from the static
        // default values.
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                                                            "TTQoSSDK.getServerResponseTestPacketSize()",
                                                            TNAT_SDK_StaticDefaultValues.qosServerResponseTestPacketSize);
    }
    
    /**
     * This function sets the response test time out in millisec.
     * 
     * @param timeout Timeout value in milliseconds to set.
     */
    protected static void setServerResponseTestTimeout(
            int timeout) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                                                     "TTQoSSDK.getServerResponseTestTimeOut()",
                                                     timeout);
    }
    
    /**
     * This function gets the response test time out in millisec.
     * 
     * @return Timeout value in milliseconds
     */
    protected static int getServerResponseTestTimeout() {
        // Timeout is stored in milliseconds as an int.
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                                                            "TTQoSSDK.getServerResponseTestTimeOut()",
                                                            TNAT_SDK_StaticDefaultValues.qosServerResponseTestTimeout);
    }
    
    /**
     * Preference value for the download timeout for the QoS.
     * 
     * @param timeout Timeout value to set.
     */
    protected static void setThroughputTestDownloadTimeout(int timeout) {
        // The download and upload timeouts use separate keys, so setting one does not affect the
        // other.
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                                                     "TTQoSSDK.getThroughputTestDownloadTimeOut()",
                                                     timeout);
    }
    
    /**
     * Get download timeout for a thoughput test of the QoS in the shared preferences.
     * 
     * @return Returns the timeout value for the throughout tests DL timeout
     */
    protected static int getThroughputTestDownloadTimeout() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                                                            "TTQoSSDK.getThroughputTestDownloadTimeOut()",
                                                            TNAT_SDK_StaticDefaultValues.qosThroughputTestDownloadTimeout);
    }
    
    /**
     * Preference value for the upload timeout for the QoS
     * 
     * @param timeout Timeout value to set
     */
    protected static void setThroughputTestUploadTimeout(int timeout) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                                                     "TTQoSSDK.getThroughputTestUploadTimeOut()",
                                                     timeout);
    }
    
    /**
     * Gets the upload timeout for a thoughput test of the QoS in the shared preferences.
     * 
     * @return Timeout value in ms for QoS get throughput test upload
     */
    protected static int getThroughputTestUploadTimeout() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                                                            "TTQoSSDK.getThroughputTestUploadTimeOut()",
                                                            TNAT_SDK_StaticDefaultValues.qosThroughputTestUploadTimeout);
    }
    
    /**
     * Sets test size value for the QoS in the shared preferences.
     * 
     * @param testSize the size of the test
     */
    protected static void setTestSize(TTQoSTestSize.TestSize testSize) {
        // The enum is stored as its number value; getTestSize maps it back, so the mapping has to
        // stay the same both ways.
        int tSize = testSize.getNumberValue();
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                                                     "TTQoSSDK.getThroughputTestSize()",
                                                     tSize);
    }
    
    /**
     * Gets test size value for the QoS in the shared preferences.
     * 
     * @return returns the test size that is set in the prefs.
     */
    protected static TTQoSTestSize.TestSize getTestSize() {
        // The default is the number value of the default test size, so an unset preference decodes
        // to qosTestSize.
        int tSize = TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
                                                                 "TTQoSSDK.getThroughputTestSize()",
                                                                 TNAT_SDK_StaticDefaultValues.qosTestSize.getNumberValue());
        // Decoding of a stored number that matches no test size is left to getTestSizeFromInt.
        return TTQoSTestSize.TestSize.getTestSizeFromInt(tSize);
    }
}
