package com.pritavex.utilities.networkcontrol;

import android.util.Log;

import java.util.LinkedList;

/**
 * This class orchestrates the operations that are running in the network
 * queue. An operation added to the end of the queue is only added if no
 * operation with the same tag is currently running or already pending in the
 * queue. An accelerated operation removes any pending operation with the same
 * tag and is placed in front of the queue, unless an operation with that tag
 * is currently running.
 */

public class TUNetworkQueue_Controller {

	/**
	 * Indicates the network operation is retrieving the IP Address from the SDK
	 * api
	 */
	public final static String RetrieveIPTag = "RETRIEVE_IP_ADDRESS";
	/**
	 * Indicates the network operation is exporting the json rtt, throughput,
	 * etc data to a server
	 */
	public final static String ExportJSONDataTag = "EXPORT_JSON_DATA";
	/**
	 * Indicates the network operation is exporting the sqlite rtt, throughput,
	 * connection details, etc data to a server
	 */
	public final static String ExportDBDataTag = "EXPORT_DATABASE_DATA";
	/**
	 * Indicates the network operation is running a throughput test to a server
	 */
	public final static String ThroughputTestTag = "THROUGHPUT_TEST";
	/**
	 * Indicates the network operation is downloading a new DSC
	 */
	public final static String DownloadNewDSCTag = "DOWNLOAD_NEW_DSC";
	/**
	 * Indicates the network operation is exporting the logs from the SDK to a
	 * server
	 */
	public final static String ExportLogsSDKTag = "EXPORT_LOGS_SDK";
	/**
	 * Indicates the network operation is exporting the logs from the App that
	 * the SDK is running in to a server
	 */
	public final static String ExportLogsAppTag = "EXPORT_LOGS_APP";
	/**
	 * Indicates the network operation is enhancing the TUObject
	 */
	public final static String TutelaObjectEnhancerTag = "TUOBJECT_ENHANCER";
	/**
	 * Indicates the network operation is testing the response from a server
	 */
	public final static String ServerResponseTestTag = "SERVER_RESPONSE_TEST";

	/**
	 * Indicates the network operations that are exporting out details about the
	 * the connection.
	 */
	public final static String ConnectionDetailsReporterTag = "CONNECTION_REPORTING";

	/**
	 * The number of rejected additions after which the running operation is
	 * reset and the queue is flushed
	 */
	static int MAX_FAIL_COUNT = 5;
	/**
	 * Counts consecutive rejected additions. Any accepted addition resets it to 0.
	 */
	private static int failCount = 0;

	/**
	 * 
	 * @param networkObject
	 *            The runnable object that needs to be ran in the queue
	 * @param tag
	 *            The tag associated with the object so it can be uniquely
	 *            matched in relation to other objects
	 */
	public static void addToEndOfQueue(Runnable networkObject, String tag) {

		if (shouldAddToQueue(tag)) // true if nothing currently has that tag
									// running or is pending in the queue
			TUNetworkQueue.addToEndOfQueue(networkObject, tag);
	}

	/**
	 * This command will add to front of the queue, potentially bypassing
	 * commands that are already in the queue. The command is only added if a
	 * command with the same tag is not currently running; any pending command
	 * with the same tag is removed from the queue first
	 * 
	 * @param operation
	 *            The runnable object that needs to be ran in the queue
	 * @param tag
	 *            The tag associated with the object so it can be uniquely
	 *            matched in relation to other objects
	 */
	public static void acceleratedNetworkOperation(Runnable operation,
			String tag) {

		// If the same tag is running, the accelerated request is dropped entirely.
		if (!isCurrentlyRunning(tag)) {
			// Old entries are removed before the push, so at most one pending entry per tag
			// remains.
			removeAnyOldValuesFromQueue(tag);
			TUNetworkQueue.addToFrontOfQueue(operation, tag);
		}

	}

	/**
	 * 
	 * @param tag
	 *            The tag of the operation to add
	 * @return true if the tag is not currently running and not in the queue
	 */
	private static boolean shouldAddToQueue(String tag) {
		boolean shouldAdd = false;

		// After MAX_FAIL_COUNT (5) rejections, the running marker is cleared and the queue is
		// flushed, so a stuck tag cannot block additions forever. The current addition is then
		// checked against an empty queue, so it is accepted.
		if (failCount >= MAX_FAIL_COUNT) {
			TUNetworkQueueExecutor.setCurrentlyRunningOperation(null);
			flushOperationsQueue();
		}

		if (isCurrentlyRunning(tag))
			failCount++;
		else if (isObjectInQueue(tag))
			failCount++;
		else {
			failCount = 0;
			shouldAdd = true;
		}
		return shouldAdd;

	}

	/**
	 * This will tell you if the tag passed to this method is currently running
	 * 
	 * @param tag
	 *            The tag to look for
	 * @return true if the tag passed in is currently running
	 */
	private static boolean isCurrentlyRunning(String tag) {
		boolean isRunning = false;
		String currentProcess = TUNetworkQueueExecutor
				.getCurrentlyRunningOperation();
		// tag must be non-null because equals is called on it.
		if (currentProcess != null && tag.equals(currentProcess))
			isRunning = true;
		return isRunning;
	}

	/**
	 * This will tell you if the tag exists in the queue
	 * 
	 * @param tag
	 *            The tag to look for
	 * @return true if the tag is in the queue
	 */
	private static boolean isObjectInQueue(String tag) {
		boolean isObjectInQueue = false;
		LinkedList<TUNetworkQueue_Object> queue = getTheQueue();
		// Scans the whole list without stopping at the first match. This read is done under the
		// list lock, like the removal below.
		synchronized (queue) {
		for (int i = 0; i < queue.size(); i++) {
			if (tag.equals(queue.get(i).getTag()))
				isObjectInQueue = true;
		}
		}

		return isObjectInQueue;
	}

	public static TUNetworkQueue_Object retrieveFirstElementFromQueue() {
		return TUNetworkQueue.retrieveFirstElementFromQueue();
	}

	public static int getNumberOfOperationsInTheQueue() {

		return TUNetworkQueue.numberOfElementsInQueue();
	}

	/**
	 * If for whatever reason the queue is no longer working correctly or if the
	 * queue needs to be flushed
	 */
	public static void flushOperationsQueue() {
		TUNetworkQueue.flushOperationsQueue();
	}

	/**
	 * Removes any tag from the queue that is the same as the tag that is passed
	 * in
	 * 
	 * @param tag
	 *            The tag to remove
	 */
	public static void removeAnyOldValuesFromQueue(String tag) {
		LinkedList<TUNetworkQueue_Object> queue = getTheQueue();

		synchronized (queue) {
		for (int i = 0; i < queue.size(); i++) {
			if (tag.equals(queue.get(i).getTag())) {
				// Each removal logs a warning under the operation's tag.
				queue.remove(i--);
				Log.w(tag,
						"Already have this object in the queue, it will be removed");

			}
		}
		}
	}

	/**
	 * Retrieves the linked list queue object
	 * 
	 * @return The list of queued operations
	 */
	public static LinkedList<TUNetworkQueue_Object> getTheQueue() {
		// Returns the live list, not a copy, so changes made through it alter the queue directly.
		return TUNetworkQueue.getTheListOfOperations();
	}

	/**
	 * Will stop all queue executions from continuing
	 */
	public static void stopQueueExecutions() {
		TUNetworkQueue.stopQueueExecutions();
	}

	/**
	 * Will start up all queue executions
	 */
	public static void startQueueExecutions() {
		TUNetworkQueue.startQueueExecutions();
	}

}
