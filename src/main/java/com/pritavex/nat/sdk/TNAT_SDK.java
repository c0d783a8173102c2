package com.pritavex.nat.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.pritavex.utilities.TUConfiguration;
import com.pritavex.utilities.TUException;
import com.pritavex.utilities.TUInitialization_Object;
import com.pritavex.utilities.TURegistration;
import com.pritavex.utilities.TUSDKCallbacks;

/**
 * The host application's entry to the network-measurement SDK.
 * <p>
 * initialize() registers the SDK's lifecycle callbacks in the application, registers the device
 * with the registration server (unless a deployment key is stored), checks the deployment key
 * (offline, then with the token server) and, when the check passes, starts collecting. When
 * either is refused nothing is collected, the reason is logged, and the broadcast
 * TNAT_SDK_StaticDefaultValues.getNatInitializationComplete() carries success false.
 */
public class TNAT_SDK {
	private static final String TAG = "TNAT_SDK";

	/** Location accuracy asked of the location service; a configuration value n selects values()[n-1]. */
	public enum TTNATLocationRequestType {
		PRIORITY_BALANCED_POWER_ACCURACY,
		PRIORITY_HIGH_ACCURACY,
		PRIORITY_LOW_POWER
	}

	private static final BroadcastReceiver deploymentKeyReceived = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			TUInitialization_Object result = intent.getParcelableExtra(TUSDKCallbacks.getDeploymentKeyReceivedSuccessExtra());
			if (result != null && result.wasSuccessFull()) {
				TURegistration.isTokenValidNonBlocking(result.getApplication(), result.getDeploymentKey(), false, true, true);
			} else {
				refuse(context, "Registration was refused by the registration server; nothing is collected.");
			}
		}
	};

	private static final BroadcastReceiver tokenChecked = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			TUInitialization_Object result = intent.getParcelableExtra(TUSDKCallbacks.getDKValidationSuccessExtra());
			if (result == null) {
				return;
			}
			if (result.wasSuccessFull()) {
				TNAT_SDK_Token_Check.resetRetryAttempts(context);
				try {
					TNAT_SDK_Helper.resumeOperations(context, result.getDeploymentKey());
				} catch (TUException e) {
					refuse(context, e.getMessage());
				}
			} else if (!TURegistration.getTokenExpiredPreference(context)
					&& TNAT_SDK_Token_Check.getRetryAttempts(context) < TNAT_SDK_Token_Check.getCountList().length) {
				TNAT_SDK_Token_Check.retryRequestToValidateDepKey(result);
			} else {
				TNAT_SDK_Token_Check.resetRetryAttempts(context);
				refuse(context, "The deployment key failed the token check; nothing is collected.");
			}
		}
	};

	/**
	 * Sets the SDK up in the host application and starts it once its deployment key has passed
	 * the token check (see the class comment).
	 *
	 * @param app             the host application
	 * @param registrationKey the key the registration server exchanges for a deployment key
	 */
	public static void initialize(Application app, String registrationKey) throws TUException {
		Context cont = app.getApplicationContext();
		TNAT_INTERNAL_Globals.setContext(cont);
		TNAT_INTERNAL_Globals.setRunningServiceIntegration(false);
		TNAT_SDK_BackgroundCheck.registerSDKInApplication(app, TNAT_INTERNAL_Globals.getBackgroundCheck());
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(cont);
		lbm.unregisterReceiver(deploymentKeyReceived);
		lbm.unregisterReceiver(tokenChecked);
		lbm.registerReceiver(deploymentKeyReceived, new IntentFilter(TUSDKCallbacks.getDeploymentKeyReceivedAction()));
		lbm.registerReceiver(tokenChecked, new IntentFilter(TUSDKCallbacks.getDKValidationCompleteAction()));
		String deploymentKey = TUConfiguration.getDeploymentKey(cont);
		if (deploymentKey == null) {
			TURegistration.registerDevicesWithRegistrationID(app, registrationKey, false);
		} else if (TNAT_SDK_Helper.getDKExpiryTimeInMilliseconds(cont) >= System.currentTimeMillis()) {
			// The stored key passed the token check and the check's grant has not expired.
			TNAT_SDK_Helper.resumeOperations(cont, deploymentKey);
		} else {
			TURegistration.isTokenValidNonBlocking(app, deploymentKey, false, true, true);
		}
	}

	public static boolean isRunning() {
		return TNAT_INTERNAL_Globals.isRunning();
	}

	public static void stop() throws TUException {
		TNAT_SDK_Helper.stop(false);
	}

	public static int getDefaultErrorCode() {
		return TUException.getDefaultErrorCode();
	}

	private static void refuse(Context context, String reason) {
		Log.w(TAG, reason);
		TNAT_SDK_Logger.w(TAG, reason);
		Intent intent = new Intent(TNAT_SDK_StaticDefaultValues.getNatInitializationComplete());
		intent.putExtra(TNAT_SDK_StaticDefaultValues.getNatInitializationComplete_SuccessExtra(), false);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
