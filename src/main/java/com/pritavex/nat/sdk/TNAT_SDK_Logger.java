package com.pritavex.nat.sdk;

import com.pritavex.utilities.TUException;
import com.pritavex.utilities.logger.TUBaseLogCode;
import com.pritavex.utilities.logger.TULogger;

/**
 * <p>
 * The SDK wrapper class around the SDK logger. This class also includes logic to limit the number of
 * errors reported by the SDK; once the limit is reached within the error period the SDK is shut down.
 * </p>
 */
public class TNAT_SDK_Logger {
  /**
   * Set through setLogger. getLogger recurses until setupLogging has installed a logger, so it
   * would loop if setup never sets one.
   */
  private static TULogger logger;
  private static final int maxErrorCount = 3;
  private static final int errorDayPeriod = 1;
  /**
   * 86,400,000 ms.
   */
  static final long msInDay = 24 * 60 * 60 * 1000;

  private static TULogger getLogger() {
    if (logger != null) {
      return logger;
    }
    else {
      //In case we have a weird case where the in app callback hasn't fired yet but something launches the sdk.
      TNAT_SDK_Helper.setupLogging();
      return getLogger();
    }
  }
  
  protected static void setLogger(TULogger logger) {
    TNAT_SDK_Logger.logger = logger;
  }
  
  /**
   * Returns the length of the error count period in days. <strong>NOT RECOMMENDED FOR USE</strong>
   *
   * @return the length of the error count period in days.
   */
  protected static int getErrordayperiod() {
    return errorDayPeriod;
  }

  /**
   * Returns the number of maximum errors in errordayperiod number of days. <strong>NOT RECOMMENDED FOR USE</strong>
   *
   * @return the number of maximum errors in errordayperiod number of days.
   */
  protected static int getMaxErrorCount() {
    int errors = getLogger().getMaximumNumberOfDailyErrors(TNAT_INTERNAL_Globals.getContext());
    // Integer.MIN_VALUE or the default error code means no limit is stored, so the built-in 3
    // applies.
    if ((errors == Integer.MIN_VALUE) || (errors == TUException.getDefaultErrorCode())) {
      return maxErrorCount;
    }
    return errors;
  }

  /**
   * Use internally to track an error from the log function. <strong>DO NOT USE OUTSIDE OF SDK</strong>
   *
   * @return true if the error limit was reached and the SDK was shut down.
   */
  protected static boolean trackError() {

    // The expiry check runs before incrementing, so the first error of a new period counts as 1,
    // not as the old total plus 1.
    long currentTime = System.currentTimeMillis();
    boolean shutdown = false;

    resetErrorCountTrackingIfExpired(currentTime);

    int numErrors = incrementErrorCount();

    // With the default limit of 3, the third error within one day sets the kill flag and stops the
    // SDK, and that error's message is not logged.
    if (numErrors >= getMaxErrorCount()) {
      try {
        TNAT_INTERNAL_Preference.setKillFlag(TNAT_INTERNAL_Globals.getContext(), true);
        TNAT_SDK.stop();
        TNAT_SDK_Helper.uninitializeSDK();
      } catch (TUException e) {
        e.printStackTrace();
      }
      shutdown = true;
    }

    return shutdown;
  }

  /**
   * Resets the error count if count time period has elapsed. <strong>DO NOT USE OUTSIDE OF SDK</strong>
   *
   * @param currentTime The current time in milliseconds.
   * @return true if the error count was reset.
   */
  protected static boolean resetErrorCountTrackingIfExpired(long currentTime) {

    boolean expired = hasCountTimeExpired(currentTime);

    if (expired) {
      resetCurrentTime(currentTime);
      resetErrorCount();
      // A new period also clears the kill flag, so a shut-down SDK can become usable again after a
      // day.
      TNAT_INTERNAL_Preference.setKillFlag(TNAT_INTERNAL_Globals.getContext(), false);
    }

    return expired;
  }

  /**
   * Increments the error count. <strong>DO NOT USE OUTSIDE OF SDK</strong>
   *
   * @return Incremented error count.
   */
  protected static int incrementErrorCount() {
    int count = TNAT_INTERNAL_Preference.getErrorCount(TNAT_INTERNAL_Globals.getContext());
    count++;

    // The count is stored in preferences, so it survives process restarts within the period.
    return TNAT_INTERNAL_Preference.setErrorCount(TNAT_INTERNAL_Globals.getContext(), count);
  }

  /**
   * Resets the error count. <strong>DO NOT USE OUTSIDE OF SDK</strong>
   *
   * @return the stored error count.
   */
  protected static int resetErrorCount() {
    return TNAT_INTERNAL_Preference.setErrorCount(TNAT_INTERNAL_Globals.getContext(), 0);
  }

  /**
   * Reset start time for error count time period to current time. <strong>DO NOT USE OUTSIDE OF SDK</strong>
   *
   * @param currentTime the current time.
   */
  protected static void resetCurrentTime(long currentTime) {
    TNAT_INTERNAL_Preference.setLastErrorCountTimer(TNAT_INTERNAL_Globals.getContext(), currentTime);

  }

  /**
   * Checks if error count time period has expired.<strong>DO NOT USE OUTSIDE OF SDK</strong>
   *
   * @param currentTime the current time in milliseconds.
   * @return true if error count time period has expired. False if not.
   */
  protected static boolean hasCountTimeExpired(long currentTime) {
    long dayStart = TNAT_INTERNAL_Preference.getLastErrorCountTimer(TNAT_INTERNAL_Globals.getContext());
    // 1 day * 86,400,000 = 86,400,000 ms. A stored timer of 0 makes the period expired right away.
    long errorPeriodInMs = getErrordayperiod() * msInDay;

    // The boundary counts as expired: exactly 24 h after the start, the count resets.
    if (currentTime >= (dayStart + errorPeriodInMs))
      return true;

    return false;
  }

  /**
   * Internal call to log(). <strong>DO NOT USE OUTSIDE OF SDK</strong>
   *
   * @param code given error code,
   * @param tag message tag.
   * @param msg message body.
   * @param tr throwable from exception.
   * @return true if the error limit was reached and the message was not logged.
   */
  protected static boolean log(int code, String tag, String msg, Throwable tr) {
    boolean errorFail = false;

    // Only error codes count toward the limit. Other levels are always logged.
    if (TUBaseLogCode.isError(code)) {
      errorFail = trackError();
    }

    if (!errorFail)
      getLogger().log(code, tag, msg, tr);

    return errorFail;
  }

  /**
   * Internal call to e(). <strong>DO NOT USE OUTSIDE OF SDK</strong>
   *
   * @param tag message tag.
   * @param msg message body.
   * @param stackTrace stack trace string.
   * @return true if the error limit was reached and the message was not logged.
   */
  protected static boolean e(String tag, String msg, String stackTrace) {
    boolean errorFail = trackError();

    if (!errorFail)
      getLogger().e(tag, msg, stackTrace);

    return errorFail;
  }

  /**
   * Internal call to e(). <strong>DO NOT USE OUTSIDE OF SDK</strong>
   *
   * @param tag message tag.
   * @param msg message body.
   * @param tr throwable from exception.
   * @return true if the error limit was reached and the message was not logged.
   */
  protected static boolean e(String tag, String msg, Throwable tr) {
    boolean errorFail = trackError();

    if (!errorFail)
      getLogger().e(tag, msg, tr);

    return errorFail;
  }

  // The following API calls don't need to be blocked, just wrapped.
  /**
   * Internal call to w(). <strong>DO NOT USE OUTSIDE OF SDK</strong>
   *
   * @param tag message tag.
   * @param msg message body.
   */
  protected static void w(String tag, String msg) {
    getLogger().w(tag, msg);
  }

  /**
   * Internal call to i(). <strong>DO NOT USE OUTSIDE OF SDK</strong>
   *
   * @param tag message tag.
   * @param msg message body.
   */
  protected static void i(String tag, String msg) {
    getLogger().i(tag, msg);
  }

  /**
   * Internal call to d(). <strong>DO NOT USE OUTSIDE OF SDK</strong>
   *
   * @param tag message tag.
   * @param msg message body.
   */
  protected static void d(String tag, String msg) {
    getLogger().d(tag, msg);
  }
}
