package com.pritavex.nat.sdk;

import android.content.Context;

import com.pritavex.qos.sdk.TTQoSSDK;
import com.pritavex.qos.sdk.TTQoSTestSize;
import com.pritavex.qos.sdk.TestSizeCalculator;
import com.pritavex.utilities.TUMobileMonthlyQuota;
import com.pritavex.utilities.connection.TUConnectionInformation;

/**
 * Charges planned test traffic against the monthly mobile data quota before a test runs.
 */
public class TNAT_SDK_MonthlyCellQuota {
  

  /**
   * This method adjusts the monthly quota balance to reflect the server 
   * response test that is about to occur. The quota is only adjusted
   * while on a mobile connection.
   * 
   * @param cont The application context.
   * @return true if quota has been set successfully or the device is not on mobile.
   */
  public static boolean adjustMonthlyQuotaForSRTest(Context cont){
    // Off mobile networks no quota is used, and the test is allowed.
    if(TUConnectionInformation.isOnMobile(cont)){
      int numberOfServerResponseTestPackets = TTQoSSDK.getNumberOfServerResponseTestPackets();
      int serverResponseTestPacketSize = TTQoSSDK.getServerResponseTestPacketSize();
      return TUMobileMonthlyQuota.adjustMonthlyQuotaForSRTest(cont,
                                                              numberOfServerResponseTestPackets,
                                                              serverResponseTestPacketSize);
    }
    
    return true;
  }

  /**
   * This function adjusts the monthly quota balance to reflect the throughput
   * test that is about to occur. The quota is only adjusted while on a
   * mobile connection.
   *
   * @param cont The application context.
   * @param tSize The size of the throughput test that is about to occur.
   * @return true if quota has been set successfully or the device is not on mobile.
   */
  public static boolean adjustMonthlyQuotaForThroughputTest(Context cont, 
                                                            TTQoSTestSize.TestSize tSize) {
    if(TUConnectionInformation.isOnMobile(cont)) {
      TestSizeCalculator test = new TestSizeCalculator(tSize);
      long upload = test.getUploadSize();
      long download = test.getDownloadSize();
      
      // The throughput charge also includes server response packets, taken from
      // TNAT_SDK_QOS_Configuration rather than TTQoSSDK as in the method above.
      int numberOfServerResponseTestPackets = TNAT_SDK_QOS_Configuration.getNumberOfServerResponseTestPackets();
      int serverResponseTestPacketSize = TNAT_SDK_QOS_Configuration.getServerResponseTestPacketSize();
      return TUMobileMonthlyQuota.adjustMonthlyQuotaForThroughputTest(cont, 
                                                                      numberOfServerResponseTestPackets,
                                                                      serverResponseTestPacketSize,
                                                                      download, upload);
    }
    
    return true;
  }

}
