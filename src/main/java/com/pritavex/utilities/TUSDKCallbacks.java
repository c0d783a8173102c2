package com.pritavex.utilities;

/**
 * This class is a wrapper for methods that provide keys for Broadcast Actions
 * and extras for Intents The methods return static strings that can not be
 * changed
 */
public class TUSDKCallbacks {

	/** key for the populator request ID **/
	private final static String Populator_Request_ID = "TU: POPULATOR_REQUEST_ID";

	/** callback for retrieving Deployment Key **/
	private final static String DeploymentKeyReceivedAction = "TU: DEPLOYMENT_KEY_CALLBACK_RECEIVED";
	/** callback to determine if retrieving Deployment Key was successful **/
	private final static String DeploymentKeyReceived_Success_Extra = "TU: DEPLOYMENT_KEY_SUCCESS";

	/** callback for when deployment key validation completes **/
	private final static String DeploymentKeyValidationComplete = "TU: DK_VALIDATION_COMPLETE";
	/** callback for the status of the deployment key check **/
	private final static String DeploymentKeyValidation_Success_Extra = "TU: DK_VALIDATION_SUCCESSFUL";

	/** callback for when Location Update occurs **/
	private final static String LocationChanged = "TU: LOCATION_CHANGE";
	/**
	 * The value must stay identical to the string senders use when they put the location into the
	 * Intent, since receivers look up the extra by this exact key.
	 */
	private final static String LocationChangedExtra = "TU: LOCATION_CHANGE_EXTRA1";
	
	/** callback for indicating that the location service is connected and running **/
	private final static String LocationServiceConnected = "TU: LOCATION_SERVICE_CONNECTED";

	/** callback for when Battery Level block hit **/
	private final static String BatteryLevelChanged = "TU: BATTERY_CHANGE";
	/**
	 * Renaming this value breaks any receiver already reading the battery level under the old key.
	 */
	private final static String BatteryLevelChanged_Extra = "TU: BATTERY_LEVEL";

	/** callback for when DB File Size exceed limit **/
	private final static String DBFileSizeLimit = "TU: Database_Limit_Reached";
	/**
	 * The extra holds which size limit was reached, soft or hard, as the getter's documentation
	 * describes.
	 */
	private final static String DBFileSizeLimit_Extra = "TU: SOFTorHARD";

	/** callback for when exporting is complete **/
	private final static String ExportSuccessKey = "TU: EXPORT_SUCCESS";
	/**
	 * The field name starts with "get" but it holds the key string that getExportFromStart_Extra
	 * returns.
	 */
	private final static String getExportFromStart_Extra = "TU: EXPORT_FROM_START";
	private final static String ExportComplete = "TU: EXPORT_COMPLETE";

	/** callback for when connectivity changes **/
	private final static String ConnectivityChanged = "TU: CONNECTIVITY_CHANGE";
	/**
	 * Connectivity broadcasts carry two extras, type and time, each under its own key.
	 */
	private final static String ConnectivityChanged_Type = "TU: CONNECTIVITY_TYPE";
	private final static String ConnectivityChanged_Time = "TU: CONNECTIVITY_TIME";

	/** callback for when public IP Address is retrieved **/
	private final static String PublicIpAddress = "TU: PUBLIC_IP_ADDRESS";
	/**
	 * All action and extra strings share the "TU: " prefix, so they stay distinct from the action
	 * names of other libraries on the same local broadcast manager.
	 */
	private final static String PublicIpAddress_Extra = "TU: PUBLIC_IP_ADDRESS_EXTRA";

	/**
	 * Provides the key for the populator request ID extra.
	 * 
	 * @return A String containing the key for the populator request ID
	 */
	public static String getPopulator_RequestID_Extra() {
		// Each getter returns a final constant, so the same key always comes back for the life of
		// the process.
		return Populator_Request_ID;
	}

	/**
	 * Provides a key for an extra meant to indicate if the deployment key
	 * validation was successful.
	 * 
	 * @return A String containing the key for finding if the deployment key
	 *         validation was successful
	 */
	public static String getDKValidationSuccessExtra() {
		// The extra holds the whole result object sent by TURegistration, not a plain boolean.
		return (DeploymentKeyValidation_Success_Extra);
	}

	/**
	 * TURegistration sends this action through LocalBroadcastManager, so receivers must register
	 * with the local manager to get it.
	 */
	public static String getDKValidationCompleteAction() {
		return (DeploymentKeyValidationComplete);
	}

	/**
	 * This method returns a Broadcast Action string that can be registered with
	 * a broadcast receiver. The Broadcast Receive will get an Intent containing
	 * a Deployment Key Object in the Extras with the key obtained using
	 * getDeploymentKeyReceivedSuccessExtra() Used to indicate that the library
	 * acquired a deployment key
	 * 
	 * @return A String containing the Broadcast Action for deployment key retrieval
	 */
	public static String getDeploymentKeyReceivedAction() {
		// Receivers registered for this action get the result object under
		// getDeploymentKeyReceivedSuccessExtra(), and should check its success flag before reading
		// the key.
		return DeploymentKeyReceivedAction;
	}

	/**
	 * Provides a key for an extra meant to indicate if the deploymentkey
	 * retrieval was successful.
	 * 
	 * @return A String containing key for finding if the retrieval was
	 *         successful
	 */
	public static String getDeploymentKeyReceivedSuccessExtra() {
		// The name says success, but the value stored under this key is the whole result object
		// from TURegistration.
		return DeploymentKeyReceived_Success_Extra;
	}

	/**
	 * This method returns a Broadcast Action string that can be registered with
	 * a broadcast receiver to receive Broadcasts when the location information
	 * is updated. The location is in the Extras with the key obtained using
	 * getLocationChangedExtra()
	 * 
	 * @return A String containing the Broadcast Action for location updates
	 */
	public static String getLocationChangedAction() {
		return (LocationChanged);
	}

	/**
	 * Provides a key for the extra carrying the updated location.
	 * 
	 * @return A String containing the key for the location update extra
	 */
	public static String getLocationChangedExtra() {
		return (LocationChangedExtra);
	}

	/**
	 * Provides the Broadcast Action for when the location service is
	 * connected and running.
	 * 
	 * @return A String containing The Action string for when the location service is connected and running
	 */
	public static String getLocationServiceConnected() {
		// This names the action itself, not an extra, even though the method name has no _Action
		// suffix.
		return (LocationServiceConnected);
	}

	/**
	 * This method returns a Broadcast Action string that can be registered with
	 * a broadcast receiver for battery level changes.
	 * 
	 * @return A String containing the key for Battery Level Change
	 */
	public static String getBatteryLevelChanged_Action() {
		return (BatteryLevelChanged);
	}

	/**
	 * Provides a key for the extra carrying the battery level change.
	 * 
	 * @return A String containing the key for Battery Level Change
	 */
	public static String getBatteryLevelChanged_Extra() {
		return (BatteryLevelChanged_Extra);
	}

	/**
	 * This method returns a Broadcast Action string that can be registered with
	 * a broadcast receiver It is characterized by the database file reaching
	 * a set size limit.
	 * 
	 * @return A String containing the key when the database size limit exceeded
	 */
	public static String getMaximumDBFileSizeLimitExceeded_Action() {
		return (DBFileSizeLimit);
	}

	/**
	 * Provides a key for an extra meant to indicate whether the soft or the
	 * hard database size limit was reached.
	 * 
	 * @return A String containing the key for the exceeded limit attribute
	 */
	public static String getMaximumDBFileSizeLimitExceeded_Extra() {
		return (DBFileSizeLimit_Extra);
	}

	/**
	 * Provides a key for an extra meant to indicate if the export was successfully completed
	 * @return A String containing the key for if the export was completed successfully
	 */
	public static String getExportCompleteSuccess_Extra() {
		// This is an extra key, not an action; use it with the Intent sent for
		// getExportComplete_Action().
		return (ExportSuccessKey);
	}
	
	/**
	 * Provides a key for an extra meant to indicate that an export is starting from the beginning and not from any resume point. Set to true
	 * if an export is happening from the beginning, set to false if an export is resuming
	 * @return A String containing the key for if the export will happen from beginning or not
	 */
	public static String getExportFromStart_Extra() {
		// True means the export starts from the beginning; false means it resumes from an earlier
		// point.
		return (getExportFromStart_Extra);
	}

	/**
	 * This method returns a Broadcast Action string that can be registered with
	 * a broadcast receiver to receive Broadcasts when exporting is complete.
	 * 
	 * @return A String containing the action for when the data has completed
	 *         exporting.
	 */
	public static String getExportComplete_Action() {
		return (ExportComplete);
	}

	/**
	 * This method returns a Broadcast Action string that can be registered with
	 * a broadcast receiver to receive Broadcasts when a change in the
	 * connectivity status happens. 
	 * @return A String containing the Broadcast Action for connectivity changes
	 */
	public static String getConnectivityChanged_Action() {
		return ConnectivityChanged;
	}

	/**
	 * Provides a key for an extra meant to indicate the type of connectivity we
	 * connected with.
	 * 
	 * @return A String containing the key for Connectivity type that has been
	 *         connected.
	 */
	public static String getConnectivityChangedType_Extra() {
		return ConnectivityChanged_Type;
	}

	/**
	 * Provides a key for an extra meant to provide the time that the
	 * connectivity was changed.
	 * 
	 * @return A String containing the key for the time when the
	 *         connectivity was changed.
	 */
	public static String getConnectivityChangedTime_Extra() {
		return ConnectivityChanged_Time;
	}

	/**
	 * This method returns a Broadcast Action string that can be registered with
	 * a broadcast receiver.
	 * 
	 * @return A String containing the Broadcast Action for the public IP found
	 */
	public static String getPublicIpAddress_Action() {
		return PublicIpAddress;
	}

	/**
	 * Provides a key for the extra carrying the public IP address found.
	 * 
	 * @return A String containing the key for the public IP address
	 */
	public static String getPublicIpAddress_Extra() {
		return PublicIpAddress_Extra;
	}
}
