/*
 * Schedules delayed retries of the deployment-key token check, keeping the number of attempts in
 * the "DKRetryAttempts" preference so the count survives across calls.
 * retryRequestToValidateDepKey copies the init object and hands it to tokenRetryCheck, which waits
 * in the background for a delay chosen by the stored count, raises the count, then re-runs the
 * non-blocking token validation. resetRetryAttempts sets the count back to "0".
 */
package com.pritavex.nat.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.pritavex.utilities.TUConfiguration;
import com.pritavex.utilities.TUInitialization_Object;
import com.pritavex.utilities.TURegistration;
import com.pritavex.utilities.TUUtilityFunctions;

/**
 * Class for token check tries.
 */
public class TNAT_SDK_Token_Check
{
	final static String TAG = "TNAT_SDK_Token_Check";
	/**
	 * Wait times in milliseconds, indexed by the stored attempt count.
	 */
	private static final int[] retryCountList = {2000, 4000};

	protected static int[] getCountList ()
	{
		return retryCountList;
	}
	
	/**
	 * A missing key is stored as "0" and reads as zero attempts.
	 */
	protected static int getRetryAttempts (Context cont)
	{
		int retryAttempts = 0;
		
		String valueObtained = TUConfiguration.getValueFromPreferenceKey(cont, "DKRetryAttempts");
		
		if (valueObtained == null)
			TUConfiguration.setValueFromPreferenceKey(cont, "DKRetryAttempts", "0");
		else
			retryAttempts = Integer.parseInt(valueObtained);
			
		return retryAttempts;
	}
	
	protected static void resetRetryAttempts (Context cont)
	{
		TUConfiguration.setValueFromPreferenceKey(cont, "DKRetryAttempts", "0");
	}
	
	// Activate this after the request has been sent.
	protected static void increaseRetryAttemptCount (Context cont)
	{
		int retryAttempts = 0;
		
		String valueObtained = TUConfiguration.getValueFromPreferenceKey(cont, "DKRetryAttempts");
		
		if (valueObtained != null)
			retryAttempts = Integer.parseInt(valueObtained);
		
		retryAttempts++;
		
		TUConfiguration.setValueFromPreferenceKey(cont, "DKRetryAttempts", String.valueOf(retryAttempts));
	}
	
	/**
	 * A new TUInitialization_Object is built from the given one's fields and passed to the
	 * concurrent task.
	 */
	protected static void retryRequestToValidateDepKey (TUInitialization_Object tutInit)
	{
		// Retry the request after a variable amount of time.
		AsyncTask<TUInitialization_Object, Void, TUInitialization_Object> tokenCheckRetry = new tokenRetryCheck();
		TUUtilityFunctions.executeConcurrentAsync(tokenCheckRetry, new TUInitialization_Object[] {new TUInitialization_Object(tutInit.getApplication(), tutInit.getDeploymentKey(), tutInit.getKey(), tutInit.getIfFromService(), tutInit.isFromCreate(), tutInit.shouldBroadcast(), tutInit.getReferrer())});
	}
	
	static class tokenRetryCheck extends AsyncTask<TUInitialization_Object, Void, TUInitialization_Object> 
	{
		@Override
		protected TUInitialization_Object doInBackground(TUInitialization_Object... params) 
		{
			int retryAttempts = TNAT_SDK_Token_Check.getRetryAttempts(params[0].getApplication().getApplicationContext());
			
			try 
			{
				// With 0 attempts the task sleeps 2000 ms, with 1 it sleeps 4000 ms, and from 2
				// upward it does not sleep at all.
				if (retryAttempts < retryCountList.length)                       
				Thread.sleep(retryCountList[retryAttempts]);
			} 
			catch (InterruptedException e)
			{                
				e.printStackTrace();
			}
			
			// The count rises even after an interrupted sleep, so the next retry picks the next
			// delay.
			TNAT_SDK_Token_Check.increaseRetryAttemptCount(params[0].getApplication().getApplicationContext()); 
   			return params[0];
		}
		@Override
	    protected void onPostExecute(TUInitialization_Object tutInit) 
		{
	        super.onPostExecute(tutInit);
	        try
	        {
	        	// Runs after the background wait has finished, and any exception is logged rather
	        	// than thrown.
	        	TURegistration.isTokenValidNonBlocking(tutInit.getApplication(), tutInit.getDeploymentKey(), tutInit.getIfFromService(), tutInit.isFromCreate(), tutInit.shouldBroadcast());
	        } 
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        	TNAT_SDK_Logger.e(TAG, e.getMessage(), e);
	        }
	    }
	}
}
