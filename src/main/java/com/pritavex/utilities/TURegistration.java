package com.pritavex.utilities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.pritavex.utilities.deviceinformation.TUDeviceInfo;
import com.pritavex.utilities.dsc.TUUpdaterFactory;
import com.pritavex.utilities.security.TUConversions;
import com.pritavex.utilities.security.TUSecurity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyManagementException;

import javax.net.ssl.HttpsURLConnection;

/**
 * This class handles the registration of the device online and the decoding
 * of responses from the registration server
 */
public class TURegistration {
	private final static String TAG = "TURegistration";
	private final static String securityKey = "YOUR_SECURITY_KEY";
 
	// Public key to test the signature
	static String certificate = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEApFT5CClGFiJPF3rPDb9FJatQ8fRw/S6ov/t/X/jr9YMD9gPY2TpRviJ7Z1z99tFYOJSKdUgbCVMIxhbqiV/h/1Z/QfGSmxWnLIwxgODSezH6M9EJ0OhIIUbWcCVf/ejWv4nD6d3QZyI1uRy7AgGAcl7cdk72ri5ibSZ8WqOopM6f2hFFSqcRNI+FdRSGpsfel9GSO9lf9oacMJVl1YuAxaq4xF7p7/0jvITnEVfDcJ9yBQd46RXWAA932D/htYDLqYgM4MweW08HiakZXaqGtMzdtxtlzDnz9beQklpQH64IBkDbOBk9qVmOBcxpEo8hgU0T3dmCVqaSuStr/nS7E4rhs+frszY3f+JZMR0GHy7rkswvahBHEkd/DGj1KmSQPKQoNuoPPPnToMEqhQCDzmQzxEeT0H1+KdD933SYkRGpnUDVs1H99TBcoHORL7R9JtHRWW31sTx3LaZMHNAO55Ya1vHzJE1ARbBj9zxlo3W9jDQuFyIF1yVux4lO8mqWJrzDj53LgnzUbxhiJe7axOOl2qQ0ytl7SacARfF1ZtU5hI0uI/u70akZiQFZab7j43n/Ohtopcktehl5hLEHnGgCb3vIm2uWRHMRSKOLw9HJKmVg3GjAtjlRyjcg3W+OMfiUlMlS7lTYXnLBqRmewXbEezLGiveZjm5WBjajoBkCAwEAAQ==";

	// To keep the number of checks down if the key doesn't change
	private static String lastCheckedDeploymentKey = "";

	// long for storing the date from the header returned by the online
	// test
	static long headerDate = 0L;

	// A string to store the various error codes to be sent to the server
	private static String errorCode = "";

	/**
	 * setErrorCode stops replacing the code once its length passes this, so the string can end up
	 * a few digits longer than the limit, because a call that sees 41 characters still appends
	 * another four-digit code.
	 */
	static int MAX_ERROR_CODE_LENGTH = 41; // Ensures repetitive hits over
											// time don't keep growing the
											// error code in memory

	/** The freshness of the date in the header */
	private final static int MAX_HEADER_DATE_DIFFERENCE = 86400; // Seconds in a
																	// day =
																	// 60*60*24

	/**
	 * Retrieves a deployment key given a registration ID
	 */
	public static void registerDevicesWithRegistrationID(Application app,
			String registrationKey, boolean serviceIntegration) {
		TURegistration.retrieveDeploymentKeyGivenKey(app, registrationKey,
				null, serviceIntegration);
	}

	/**
	 * Retrieves a deployment key given an API key (and init status for calling
	 * service)
	 */
	public static void registerDevicesWithAPIKey(Application app,
			String apiKey, String referrer, boolean serviceIntegration) {
		TURegistration.retrieveDeploymentKeyGivenKey(app, apiKey, referrer,
				serviceIntegration);
	}

	/**
	 * Check to see that a deployment token is stored and also perform an
	 * internal check on the key for validity and correctness. This method first
	 * completes the off line check and also runs the next step completing the
	 * check of the deployment key against the server. 4 cases exist which will
	 * return false: - the token is not stored - the token fails the offline
	 * check - the token is expired - the token is generally invalid The method
	 * will return true if: - the token passes both the offline and online
	 * check - the token is not expired
	 * 
	 * @param cont
	 *            The context in which this is being called from.
	 * @return Returns a boolean indicating success or failure.
	 */
	public static boolean isDeviceRegistered(Context cont) {

		// A missing key fails at once without any network call; a stored key goes through both
		// checks, and a key that fails either one is removed from preferences.
		String DeploymentToken = TUConfiguration.getValueFromPreferenceKey(
				cont, "DeploymentKey");
		if (DeploymentToken == null)
			return false;
		boolean validDeploymentKey = TURegistration.isTokenValidBlocking(cont,
				DeploymentToken);
		return validDeploymentKey;
	}

	/**
	 * This method stores the deployment key in the preferences.
	 * 
	 * @param cont
	 *            The context in which this is being called from.
	 */
	protected static void setDeploymentKeyAsPreference(Context cont,
			String deploymentKey) {

		TUConfiguration.setValueFromPreferenceKey(cont,
				"DeploymentKey", deploymentKey);
	}

	/**
	 * This method stores the date of expiration of the deployment key.
	 * 
	 * @param cont
	 *            The context in which this is being called from.
	 * @param time
	 *            time in seconds
	 */
	protected static void setDeploymentKeyExpirationTime(Context cont, long time) {

		try {
			String timeString = String.valueOf(time);
			TUConfiguration.setValueFromPreferenceKey(cont,
					"GetDKExpirationTime", timeString);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

	}

	/**
	 * Stored as the text "true" or "false" and read back by getTokenExpiredPreference.
	 */
	protected static void setTokenExpiredPreference(Context cont,
			boolean tokenExpired) {
		try {
			TUConfiguration.setValueFromPreferenceKey(cont,
					"GetDKExpired", String.valueOf(tokenExpired));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * When nothing is stored the result is false, but any exception while reading counts as
	 * expired.
	 */
	public static boolean getTokenExpiredPreference(Context cont) {
		boolean expired = false;
		try {
			String value = TUConfiguration.getValueFromPreferenceKey(cont,
					"GetDKExpired");

			if (value != null) {
				expired = Boolean.valueOf(value);
			}
		} catch (Exception e) {

			expired = true;
		}

		return expired;

	}

	/**
	 * This method retrieves the date which the Deployment key will expire.
	 * 
	 * @param cont
	 *            The context in which this is being called from.
	 */
	public static long getDeploymentKeyExpirationTimeInSeconds(Context cont) {
		// Zero means no expiry is known, so the short circuit in onlineDeploymentTokenTest can
		// only apply when the current time is zero or earlier.
		long expirationTime = 0l;

		try {
			String DKExpiration = TUConfiguration.getValueFromPreferenceKey(
					cont, "GetDKExpirationTime");
			if (DKExpiration != null && !DKExpiration.equals(""))
				expirationTime = Long.parseLong(DKExpiration);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		return expirationTime;
	}

	/**
	 * The result object itself goes into the extra, so receivers read the success flag and key
	 * from it rather than from a boolean extra.
	 */
	protected static void sendDKValidationCompleteBroadcast(
			TUInitialization_Object result) {
		Intent initBroadcast = new Intent(
				TUSDKCallbacks.getDKValidationCompleteAction());
		initBroadcast.putExtra(TUSDKCallbacks.getDKValidationSuccessExtra(),
				result);
		LocalBroadcastManager.getInstance(
				result.getApplication().getApplicationContext()).sendBroadcast(
				initBroadcast);
	}

	/**
	 * This is a blocking check to assess a deployment token's validity and set
	 * the separate values for the key in the applications shared preferences
	 * 
	 * @param cont
	 *            The context in which this is being called from.
	 * @return Returns a boolean indicating success or failure.
	 */
	public static boolean isTokenValidBlocking(Context cont,
			String deploymentToken) {

		// The offline test runs first so that a malformed key never reaches the network. Either
		// failure deletes the stored key, so the next isDeviceRegistered returns false without
		// asking the server.
		boolean passCheck = offlineDeploymentTokenTest(cont, deploymentToken);

		if (!passCheck) {
			TUConfiguration.removeValueFromPreferenceKey(cont,
					"DeploymentKey");
			return false;
		}
		passCheck = onlineDeploymentTokenTest(cont, deploymentToken, null);
		if (!passCheck) {
			TUConfiguration.removeValueFromPreferenceKey(cont,
					"DeploymentKey");
			return false;
		} else {
			// store the deployment key
			setDeploymentKeyAsPreference(cont, deploymentToken);
		}

		return true;
	}

	/**
	 * Performs an asynchronous call for checking the deployment key
	 * 
	 * @param app
	 *            The application
	 * @param shouldBroadcast
	 *            Whether to broadcast the result once done
	 */
	public static void isTokenValidNonBlocking(Application app,
			String deploymentToken, boolean fromService,
			boolean fromCreate, boolean shouldBroadcast) {

		TUInitialization_Object tok = new TUInitialization_Object(app,
				deploymentToken, null, fromService, fromCreate,
				shouldBroadcast, null);

		// The task calls the blocking check off the main thread and only broadcasts afterwards if
		// the caller asked for it.
		AsyncTask<TUInitialization_Object, Void, TUInitialization_Object> tokenCheck = new tokenCheckClass();

		TUUtilityFunctions
				.executeConcurrentAsync(tokenCheck,
						new TUInitialization_Object[] { tok });

	}

	static class tokenCheckClass extends
			AsyncTask<TUInitialization_Object, Void, TUInitialization_Object> {
		protected void onPostExecute(TUInitialization_Object result) {
			super.onPostExecute(result);

			try {
				// A null result or a failing broadcast is caught here so that it cannot crash the
				// main thread.
				if (result.shouldBroadcast()) {
					sendDKValidationCompleteBroadcast(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected TUInitialization_Object doInBackground(
				TUInitialization_Object... params) {
			TUInitialization_Object tok = params[0];
			boolean success = isTokenValidBlocking(tok.getApplication()
					.getApplicationContext(), tok.getDeploymentKey());
			tok.setWasSuccessFull(success);
			return (tok);
		}

	}

	/**
	 * Offline check for the deployment token is complete using the following
	 * steps 1. Split the deployment token into three strings by separating on
	 * the dash character 2. Use the first and the last of the three new
	 * strings to hash the package name of the application 3. Check that the
	 * newly created hash matches the middle string to see if there are any
	 * offline discrepancies
	 * 
	 * @param cont
	 *            The context in which this is being called from.
	 * @return Returns a boolean indicating success or failure.
	 */
	private static boolean offlineDeploymentTokenTest(Context cont,
			String deploymentToken) {

		try {

			// steps one and two
			String[] elements = deploymentToken.split("-");
			// A token needs exactly three dash-separated parts. Any other count records 6851, and
			// the shared failure path below then appends 6757 as well.
			if (elements.length == 3) {
				String referrer = elements[0];
				String hash = elements[1];
				String salt = elements[2];
				String packageName = cont.getPackageName();

				String finalHash = TUEncryption.hashAString(referrer, salt,
						packageName);

				// The comparison ignores case on both sides, so a hex hash in either case matches.
				if (finalHash != null
						&& hash.toLowerCase().equals(finalHash.toLowerCase())) {
					return true;
				}
			} else {
				setErrorCode(getErrorCode()
						+ String.valueOf(6851));
			}

		} catch (Exception e) { // not checking for specific errors since it is
								// implied that if any error is thrown here, then
								// the test failed
			Log.w("Offline_DK_Check", e.getMessage() + " ");
		}
		// Reached on every path that did not return true, including exceptions such as a null
		// token.
		setErrorCode(getErrorCode()
				+ String.valueOf(6757));
		return false;
	}

	/**
	 * The online check of the deployment token is complete using the following
	 * steps 1. Open a url connection with the server asking for the
	 * validity of the deployment key 2. Check the return string from the server
	 * to see if pass or fail was in the string. If fail returning the result at
	 * this point is enough
	 * 
	 * @param thisContext
	 *            The context in which this is being called from.
	 * @param URLString
	 *            A URL string to override the existing one.
	 * @return Returns a boolean indicating success or failure.
	 */
	protected static boolean onlineDeploymentTokenTest(Context thisContext,
			String deploymentKey, String URLString) {

		boolean success = false;

		// The cached result is reused only when this same key passed last time and the stored
		// expiry is still in the future, so a new key or an expired one always goes to the server.
		long expiryDate = getDeploymentKeyExpirationTimeInSeconds(thisContext);
		long currentDate = (System.currentTimeMillis()) / 1000;

		// Already checked this Deployment key so short circuit the process
		if (lastCheckedDeploymentKey.equals(deploymentKey)
				&& expiryDate >= currentDate) {

			success = true;

		} else {
			// 1. Open a url connection with the server asking for the
			// validity of the deployment key
			StrictMode.ThreadPolicy oldPolicy = TUUtilityFunctions
					.turnOffNetworkPolicyStrictMode();

			try {
				// The accumulated error codes are appended straight after tutDebug=3, so the
				// server receives them as one run of digits.
				String param = "token=" + deploymentKey
						+ "&credentialVersion=0&algorithmVersion=1&tutDebug=3"
						+ errorCode;
				URL url;

				if (URLString == null) {
					url = new URL(TUUpdaterFactory.getATuUpdater(thisContext)
							.getLatestDeploymentCheckUrl() + "?" + param);
				} else {
					url = new URL(URLString);
				}

				URLConnection conn = url.openConnection();

				// Prepare the connection
				conn.setDoInput(true);
				// Unless a URL override is passed in, the query string, error codes included,
				// changes whenever a new code is recorded.
				conn.setUseCaches(true);

				InputStream Reader;
				int respCode;

				if (conn instanceof HttpsURLConnection) {
					HttpsURLConnection https = (HttpsURLConnection) conn;

					// The custom socket factory is set only for this host; other HTTPS hosts use
					// the platform default.
					if (url.getHost().contains("sdk-server.example")) {

						https.setSSLSocketFactory(TUSecurity.getSSLFactory(
								thisContext, null));

					}

					// Create the request and send it
					https.setRequestMethod("GET");
					respCode = https.getResponseCode();

					// For 4xx responses the body is read from the error stream, since
					// getInputStream throws on those codes and the body would then be lost.
					if (respCode >= HttpURLConnection.HTTP_BAD_REQUEST
							&& respCode <= 499) {
						Reader = https.getErrorStream();
					} else {
						Reader = https.getInputStream();
					}

				} else {
					HttpURLConnection con = (HttpURLConnection) conn;

					// Create the request and send it
					con.setRequestMethod("GET");
					respCode = con.getResponseCode();

					if (respCode >= HttpURLConnection.HTTP_BAD_REQUEST
							&& respCode <= 499) {
						Reader = con.getErrorStream();
					} else {
						Reader = con.getInputStream();
					}
				}
				InputStreamReader reain = new InputStreamReader(Reader, "UTF-8");
				BufferedReader br = new BufferedReader(reain);

				StringBuilder sb = new StringBuilder();
				String output;
				while ((output = br.readLine()) != null) {
					sb.append(output);
				}
				br.close();

				// 2. Check the return string from the server to see if pass or
				// fail was in the string
				String passts = sb.toString();

				// Only the substring "pass" counts as success. A body containing "fail" also marks
				// the token as expired, while any other body fails without changing the expired
				// flag. This early return has to restore StrictMode itself.
				if (!(passts.contains("pass"))) {
					if (passts.contains("fail")) {
						setTokenExpiredPreference(thisContext, true);
					}
					setErrorCode(getErrorCode()
							+ String.valueOf(9508));
					TUUtilityFunctions.turnStrictModeBackToDefaults(oldPolicy);
					return false;
				}
				setTokenExpiredPreference(thisContext, false);
				// Checks over. Token must be valid

				// Get the headers for checking and verifying
				String uTime = conn.getHeaderField("uTimeSeconds");

				// A missing header leaves headerDate at 0, so the delta check below then fails for
				// any current clock.
				if (uTime != null) {
					headerDate = Long.parseLong(uTime);
				} else {
					headerDate = 0l;
				}

				String encodedSanitizedSalt = conn
						.getHeaderField("uTimeSecondsSalt");

				boolean timestampExpired = false;
				boolean deltaTimestampOK = false;

				// Without the salt header both flags keep their defaults, so deltaTimestampOK
				// stays false and the response is rejected as a delta timestamp error.
				if (encodedSanitizedSalt != null) {
					// The salt header carries the expiry time in seconds as text, and that value
					// is stored as the new key expiry when the signature verifies.
					expiryDate = Long.parseLong(new String(TUConversions
							.decode(encodedSanitizedSalt), "UTF-8"));
					currentDate = (System.currentTimeMillis()) / 1000;
					if (expiryDate < currentDate) {
						timestampExpired = true;
					} else {
						timestampExpired = false;
					}
					if (Math.abs(currentDate - headerDate) < MAX_HEADER_DATE_DIFFERENCE) {
						deltaTimestampOK = true;
					} else {
						deltaTimestampOK = false;
					}
				}

				// A key is accepted only if the response is 200, the expiry has not passed, the
				// clocks agree and the signature checks out against the token, body, salt and
				// public key together.
				if (respCode == HttpURLConnection.HTTP_OK && !timestampExpired
						&& deltaTimestampOK) {

					String signature = conn.getHeaderField("Signature");

					if (TUSecurity.checkSignature(deploymentKey, passts,
							certificate, encodedSanitizedSalt, signature)) {
						// Remembering the key here enables the short circuit on later calls;
						// clearing errorCode stops earlier failures from being reported again.
						lastCheckedDeploymentKey = deploymentKey;
						errorCode = "";
						success = true;
						setDeploymentKeyExpirationTime(thisContext, expiryDate);
					} else {
						setErrorCode(getErrorCode()
								+ String.valueOf(9518));
						success = false;
					}
				} else {
					if (respCode == HttpURLConnection.HTTP_FORBIDDEN) {
						Log.w(TAG, "Deployment Key Check Server Error 403");
						setErrorCode(getErrorCode()
								+ String.valueOf(5112));
					} else if (timestampExpired) {
						Log.w(TAG,
								"Deployment Key Check Timestamp Expired");
						setErrorCode(getErrorCode()
								+ String.valueOf(4896));
					} else if (!deltaTimestampOK) {
						Log.w(TAG,
								"Deployment Key Check Delta Timestamp Error");
						setErrorCode(getErrorCode()
								+ String.valueOf(5197));
					} else {
						Log.w(TAG, "Deployment Key Check Unknown Server Error with response: "
										+ respCode);
						setErrorCode(getErrorCode()
								+ String.valueOf(4898));
					}
					success = false;
				}

			} catch (MalformedURLException ex) {
				Log.w(TAG, "Deployment Key Check Error: " + ex.getMessage());
				setErrorCode(getErrorCode()
						+ String.valueOf(5636));
				success = false;
			} catch (UnknownHostException e) {
				Log.w(TAG, "Deployment Key Check Error: " + e.getMessage());

				setErrorCode(getErrorCode()
						+ String.valueOf(5651));
				success = false;
			} catch (IOException e) {
				Log.w(TAG, "Deployment Key Check Unknown Server Error: "
								+ e.getMessage());
				setErrorCode(getErrorCode()
						+ String.valueOf(5668));
				success = false;
			} catch (TUException e) {
				Log.w(TAG, "Deployment Key Check Error: " + e.getMessage());
				setErrorCode(getErrorCode()
						+ String.valueOf(5686));
				success = false;
			} catch (KeyManagementException e) {
				e.printStackTrace();
				success = false;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// This restores the thread policy on every path out of the network block except the
			// early return above, which restores it itself.
			TUUtilityFunctions.turnStrictModeBackToDefaults(oldPolicy);
		}

		return success;
	}

	/**
	 * Retrieves the deployment key asynchronously and broadcasts the result
	 * 
	 * @param app
	 *            The application
	 * @param key
	 *            The API key or Registration ID (BOTH CASE SENSITIVE)
	 * @param referer
	 *            The referrer sent along with an API key
	 * @param initializingService
	 *            Whether the call comes from the service integration
	 */
	private static void retrieveDeploymentKeyGivenKey(Application app,
			String key, String referer, boolean initializingService) {

		TUInitialization_Object tok = new TUInitialization_Object(app, null,
				key, initializingService, false, false, referer);

		AsyncTask<TUInitialization_Object, Void, TUInitialization_Object> tokenCheck = new registrationAsync();

		TUUtilityFunctions
				.executeConcurrentAsync(tokenCheck,
						new TUInitialization_Object[] { tok });

	}

	/**
	 * Blocking call to retrieve your Deployment Key using your API Key or Registration Key
	 * 
	 * @param cont
	 *            The application context
	 * @param key
	 *            This can be either your API Key or Registration Key.
	 * @param referer
	 *            The referrer; when null the key is sent as a registration key
	 * @return A String value: Either your Deployment Key or the default error code
	 */
	public static String retrieveDeploymentKeyGivenKeyBlocking(Context cont,
			String key, String referer) {

		StrictMode.ThreadPolicy oldPolicy = TUUtilityFunctions
				.turnOffNetworkPolicyStrictMode();

		boolean success = false;
		String deploymentKey = "";
		try {
			URL url = new URL(TUUpdaterFactory.getATuUpdater(cont)
					.getLatestRegistrationUrl());
			HttpURLConnection conn;

			// Both connection types are handled through the HttpURLConnection API; the cast only
			// checks that an https URL really gives an HTTPS connection.
			if (url.getProtocol().toLowerCase().equals("https")) {

				conn = (HttpsURLConnection) url.openConnection();

			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Ten-second connect and read timeouts, so a stalled server fails through IOException
			// (5668 style, here 1868) instead of blocking the task forever.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);

			// Send request
			conn.setRequestMethod("POST");

			String deviceid = TUDeviceInfo.getDeviceId(cont);
			String param = "deviceid=" + deviceid;

			// An API key is looked up together with the package name and
			// referrer; otherwise the key is sent as a registration key.
			if (referer != null) {
				String packageName = cont.getPackageName();
				param += "&apiKey=" + key + "&packageName=" + packageName + "&referrer=" + referer + "&os=android";
			} else {
				param += "&registrationKey=" + key;
			}
			param += "&security=" + securityKey;

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					os, "UTF-8"));
			writer.write(param);
			writer.close();

			os.close();

			conn.connect();

			int response = conn.getResponseCode();

			if (response == HttpURLConnection.HTTP_OK) {

				deploymentKey = conn.getHeaderField("TUTELA-DEPLOYMENTKEY");

				// A key counts only if it has the three dash-separated alphanumeric parts that the
				// offline test later expects; empty parts still match this pattern.
				if (deploymentKey != null && deploymentKey
						.matches("[0-9a-zA-Z]*-[0-9a-zA-Z]*-[0-9a-zA-Z]*")) {

					errorCode = "";
					success = true;
				} else {
					success = false;
					setErrorCode(getErrorCode()
							+ String.valueOf(1808));
				}

			} else if (conn.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
				Log.w("Registration Error", "Server Error 403");
				setErrorCode(getErrorCode()
						+ String.valueOf(5103));
				// 403 error
				success = false;
			} else {
				Log.w("Registration Error", "Unknown server error: " + response);
				setErrorCode(getErrorCode()
						+ String.valueOf(5177));
				success = false;
			}
		} catch (MalformedURLException ex) {
			Log.w("Registration Error", "error: " + ex.getMessage());
			setErrorCode(getErrorCode()
					+ String.valueOf(1836));
			success = false;
		} catch (UnknownHostException e) {
			Log.w("Registration Error", "error: " + e.getMessage());
			setErrorCode(getErrorCode()
					+ String.valueOf(1851));
			success = false;
		} catch (IOException e) {
			Log.w("Registration Error", "Unknown server error: " + e.getMessage());
			setErrorCode(getErrorCode()
					+ String.valueOf(1868));
			success = false;
		}

		TUUtilityFunctions.turnStrictModeBackToDefaults(oldPolicy);

		// Callers detect failure by comparing the result with the default error code as a string,
		// as registrationAsync does.
		if (!success)
			deploymentKey = String.valueOf(TUException.getDefaultErrorCode());

		return (deploymentKey);
	}

	static class registrationAsync
			extends
			AsyncTask<TUInitialization_Object, Void, TUInitialization_Object> {

		protected void onPostExecute(TUInitialization_Object result) {
			super.onPostExecute(result);
			try {
				sendDeploymentKeyReceivedBroadcast(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected TUInitialization_Object doInBackground(
				TUInitialization_Object... params) {
			TUInitialization_Object tok = params[0];
			String depKey = TURegistration
					.retrieveDeploymentKeyGivenKeyBlocking(tok.getApplication()
							.getApplicationContext(), tok.getKey(), tok
							.getReferrer());

			// The depKey is set only on success, so receivers should check the success flag before
			// reading it.
			if (depKey.equals(String.valueOf(TUException.getDefaultErrorCode())))
				tok.setWasSuccessFull(false);
			else {
				tok.setWasSuccessFull(true);
				tok.setDepKey(depKey);
			}
			Log.w(TAG, "About to return success: " + tok.wasSuccessFull()
					+ " in Async");

			return tok;
		}

	}

	private static void sendDeploymentKeyReceivedBroadcast(
			TUInitialization_Object tutObject) {
		Intent initBroadcast = new Intent(
				TUSDKCallbacks.getDeploymentKeyReceivedAction());
		initBroadcast.putExtra(
				TUSDKCallbacks.getDeploymentKeyReceivedSuccessExtra(),
				tutObject);
		LocalBroadcastManager.getInstance(
				tutObject.getApplication().getApplicationContext())
				.sendBroadcast(initBroadcast);
	}

	private static String getErrorCode() {
		return TURegistration.errorCode;
	}

	/**
	 * Once the stored code is longer than the limit, new codes are logged but dropped, so the
	 * oldest codes are the ones kept.
	 */
	private static void setErrorCode(String errorCode) {
		Log.w(TAG, "Token check failed with errorCode " + errorCode);
		if (TURegistration.errorCode.length() <= MAX_ERROR_CODE_LENGTH)
			TURegistration.errorCode = errorCode;
	}

}
