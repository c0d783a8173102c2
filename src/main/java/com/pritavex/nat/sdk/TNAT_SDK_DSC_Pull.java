/*
 * A Runnable that pulls configuration through TNAT_SDK_ConfigurationContainer and then tells it
 * whether to broadcast the new configuration.
 */
package com.pritavex.nat.sdk;

import android.content.Context;

public class TNAT_SDK_DSC_Pull implements Runnable{

  boolean shouldRefresh = false;
  boolean shouldBroadcast = false;
  Context cont = null;

  public TNAT_SDK_DSC_Pull(Context cont, boolean shouldRefresh, boolean shouldBroadcast){
    this.cont = cont;
    this.shouldRefresh = shouldRefresh;
    this.shouldBroadcast = shouldBroadcast;
  }

  @Override
  public void run() {

    boolean broadCastNewConfig = true;

    if(shouldRefresh){
      
      String oldSignature = TNAT_SDK_ConfigurationContainer.getSignature();
      
      TNAT_SDK_ConfigurationContainer.getUpdateManager(cont, shouldRefresh, shouldBroadcast);
      
      String newSignature = TNAT_SDK_ConfigurationContainer.getSignature();
      
      // When refreshing, a broadcast happens only if the new signature is non-null and differs
      // from the old one. Example: old "a", new "a" gives false, while old null, new "b" gives
      // true. Without a refresh it stays true.
      if(oldSignature != null){
        if(newSignature == null || oldSignature.equals(newSignature)){
          broadCastNewConfig = false;
        }
      } else if(newSignature == null){
        broadCastNewConfig = false;
      }
      
      
    } else {
      TNAT_SDK_ConfigurationContainer.getUpdateManager(cont, false, shouldBroadcast);
    }
    
    TNAT_SDK_ConfigurationContainer.broadcastNewDSCIn(broadCastNewConfig);

  }
}
