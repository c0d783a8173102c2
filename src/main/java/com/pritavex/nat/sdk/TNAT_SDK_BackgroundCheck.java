/*
 * Tracks whether the host app is in the foreground or the background. Each started activity is
 * marked 1 and each stopped one 0 in a shared static map, and the app counts as background when no
 * entry is 1. registerSDKInApplication hooks an instance of this class and the shared
 * BackgroundCheck into the Application, and unRegisterSDKInApplication removes them. Every
 * recorded start or stop calls applicationStatus, which stops the SDK on entering the background
 * and resumes it once on return. A configuration change sets ignoreScreenRoation, so the stop and
 * start that follow it are not recorded.
 */
package com.pritavex.nat.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.pritavex.utilities.TUException;

import java.util.HashMap;
import java.util.Map;

public class TNAT_SDK_BackgroundCheck implements Application.ActivityLifecycleCallbacks {
  
  /**
   * Static and shared by all instances; it is written only through setAppInBackgroundFlag and read
   * back through isAppinBackgroundFlagSet.
   */
  static boolean      inBackground      = false;
  /**
   * One shared component-callbacks object, so the same instance that register adds is the one
   * unregister removes.
   */
  static BackgroundCheck mBackgroundCheck = new BackgroundCheck();
  /**
   * Set when the app enters the background and cleared on the first return to the foreground, so
   * resumeOperations runs at most once per background period.
   */
  private static boolean      startOnResume     = false;
  /**
   * Keyed by getLocalClassName, so all instances of one activity class share an entry and the
   * latest start or stop wins. Example: A started (1), B started (1), A stopped (0) leaves B at 1,
   * so the app is still foreground.
   */
  static HashMap<String, Integer> activities        = new HashMap<String, Integer>();
  
  /**
   * Set true by BackgroundCheck.onConfigurationChanged and cleared again by the next
   * onActivityStarted.
   */
  private static boolean ignoreScreenRoation = false;
  
  protected static boolean getIgnoreScreenRotation(){
    return ignoreScreenRoation;
  }
  
  private static void setIgnoreScreenRotation(Boolean ignore){
    ignoreScreenRoation = ignore;
  }
  
  /**
   * A null application throws. Registration happens only while isRegistered is false, so repeated
   * calls after a success do nothing. Levels below 14 throw because the activity lifecycle
   * callbacks API needs level 14.
   */
  protected static void registerSDKInApplication(Application natApplication, TNAT_SDK_BackgroundCheck mActivityBackgroundCheck) throws TUException{
    
    if(natApplication == null){
      throw new TUException("This device is currently not registered. Please register the SDK using the API call provided to continue.");
    }
    
    if(!TNAT_INTERNAL_Globals.isRegistered()){
      
      if(android.os.Build.VERSION.SDK_INT < 14){
        throw new TUException("This device is currently not supported.");
      }
      
      //Register callback to monitor when the app goes to foreground vs background.
      TNAT_INTERNAL_Globals.setApplicationReference(natApplication);
      natApplication.registerComponentCallbacks(mBackgroundCheck);
      natApplication.registerActivityLifecycleCallbacks(mActivityBackgroundCheck);
      
      // Marked registered only after both callbacks are added, which makes the isRegistered check
      // skip any later duplicate registration.
      TNAT_INTERNAL_Globals.registerSDK(true);
      
    }
    
  }
  
  /**
   * The caller must pass the same lifecycle instance it registered, because unregistering a
   * different object leaves the first one attached.
   */
  protected static void unRegisterSDKInApplication(Application natApplication, TNAT_SDK_BackgroundCheck mActivityBackgroundCheck) throws TUException{
    
    if(natApplication == null){
      throw new TUException("This device is currently not registered. Please register the SDK using the API call provided to continue.");
    }
    
    if(TNAT_INTERNAL_Globals.isRegistered()){
      
      if(android.os.Build.VERSION.SDK_INT < 14){
        throw new TUException("This device is currently not supported.");
      }
      
      //Unregister the callbacks that monitor when the app goes to foreground vs background.
      natApplication.unregisterComponentCallbacks(mBackgroundCheck);
      natApplication.unregisterActivityLifecycleCallbacks(mActivityBackgroundCheck);
      
      TNAT_INTERNAL_Globals.registerSDK(false);
      
    }
    
  }
  
  /**
   * Sets the NAT flag to let the NAT SDK know that the app is in the background.
   *
   * @param backFlag true if the app is in the background.
   */
  protected static void setAppInBackgroundFlag(boolean backFlag) {
    inBackground = backFlag;
  }
  
  /**
   * Returns whether the NAT flag marking the app as being in the background is set.
   *
   */
  protected static boolean isAppinBackgroundFlagSet() {
    return inBackground;
  }
  /**
   * Creates the activity lifecycle callbacks with an empty activity map.
   */
  public TNAT_SDK_BackgroundCheck() {
    updatedActivityMap();
  }
  
  private void updatedActivityMap() {
    activities = new HashMap<String, Integer>();
  }
  
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    
  }
  
  @Override
  public void onActivityDestroyed(Activity activity) {
    
  }
  
  @Override
  public void onActivityResumed(Activity activity) {
    
  }
  
  @Override
  public void onActivityPaused(Activity activity) {
    
  }
  
  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    
  }
  
  @Override
  public void onActivityStarted(Activity activity) {
    
    // A start is recorded unless a configuration change is pending, but a set background flag
    // forces recording anyway. Without that, a configuration change made while in the background
    // would hide the return to the foreground.
    if(!getIgnoreScreenRotation() || isAppinBackgroundFlagSet()){
      setIgnoreScreenRotation(false);
      activities.put(activity.getLocalClassName(), 1);
      applicationStatus();
    } else {
      // This start follows a configuration change and is not recorded. Clearing the flag lets
      // later starts count again.
      setIgnoreScreenRotation(false);
    }
    
  }
  
  @Override
  public void onActivityStopped(Activity activity) {
    
    // During a configuration change the stop is skipped, so the entry stays 1 and the restart is
    // not mistaken for the background.
    if(!getIgnoreScreenRotation()){
      activities.put(activity.getLocalClassName(), 0);
      applicationStatus();
    }
  }
  
  /**
   * Returns true for an empty map as well. Values are only ever 0 or 1, so the unboxed comparison
   * against 1 decides each entry.
   */
  protected static boolean isBackGround() {
    
    for(Map.Entry<String, Integer> entry : activities.entrySet()) {
      if(activities.get(entry.getKey()) == 1) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Any TUException from stop or resume is only printed, so it never escapes into the activity
   * lifecycle callback.
   */
  public static void applicationStatus() {
    try {
      if(isBackGround()) {
        TNAT_SDK_Logger.i("TNAT_SDK_BackgroundCheck", "Application has entered background");
        setAppInBackgroundFlag(true);
        // Captured before stop runs, so it reflects whether the SDK was running, or had previously
        // failed, just before entering the background.
        startOnResume = TNAT_SDK.isRunning() || TNAT_SDK_Helper.previousFail;
        // With service integration running, the SDK is left running while the app is in the
        // background.
        if(!TNAT_INTERNAL_Globals.isRunningServiceIntegration()){
          TNAT_SDK_Helper.stop(true);
        }
      } else {
        if(startOnResume) {
          startOnResume = false;
          TNAT_SDK_Helper.resumeOperations(TNAT_INTERNAL_Globals.getContext(),
                                           TNAT_INTERNAL_Globals.getDeploymentToken());
          
        }
      }
    } catch(TUException e) {
      e.printStackTrace();
    }
  }
  
  // Component callbacks that flag configuration changes so the following
  // activity restart (e.g. screen rotation) is ignored.
  protected static class BackgroundCheck implements ComponentCallbacks2 {
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
      // Only sets the flag; onActivityStarted or onActivityStopped read and clear it.
      setIgnoreScreenRotation(true);
      Log.i("ConfigurationChanged", "The configurationChanged has changed");
    }
    
    @Override
    public void onLowMemory() {
    }
    
    /**
     * Memory trim levels are ignored; only configuration changes matter here.
     */
    @Override
    public void onTrimMemory(int level) {
      
    }
  }
  
}
