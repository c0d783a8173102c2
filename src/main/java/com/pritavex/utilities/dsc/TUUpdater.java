package com.pritavex.utilities.dsc;

/**
 * Provides a public interface to the subset of methods in TUUpdaterImpl which
 * are accessible to external users.
 *
 */
public interface TUUpdater {

    /**
     * Returns the URL used for a deployment key check.
     *
     * @return URL used for deployment key check
     */
    String getLatestDeploymentCheckUrl();

    /**
     * Retrieves the URL which will be used to export log data to a server.
     *
     * @return URL for reporting client logs to a server.
     */
    String getLatestExportLogServerUrl();

    /**
     * Retrieves the URL for logging by default.
     *
     * @return URL that is used by default for http posting of logs.
     */
    String getLatestLogDefaultLoggingUrl();

    /**
     * Returns the URL used for registration of devices for TU SDK.
     *
     * @return URL used for registering devices for TU SDK
     */
    String getLatestRegistrationUrl();

    /**
     * Returns the URL used for looking up the Deployment Status Configuration
     * (DSC).
     *
     * @return URL used for DSC download
     */
    String getLatestDSCUrl();

    /**
     * Retrieves the monthly cellular quota. This method will automatically pull
     * the value out of the last downloaded configuration. If there was never a
     * value present in the DSC, this function will return the default value.
     *
     * @return mobile quota in bytes
     */
    long getMobileMonthlyQuota();

    /**
     * Returns the max number of daily errors.
     */
    int getMaxDailyErrors();

    /**
     * Returns the boolean which determines whether to check if the IP has
     * changed.
     */
    boolean getLatestCheckIPFlag();

    /**
     * Returns the interval after which the device ID is refreshed, falling back to the default
     * from TUConfiguration when the configuration has no value.
     */
    long getLatestDeviceIDRefreshInterval();

    /**
     * Returns the URL used for calling to an external site to check IP.
     */
    String getLatestCheckIPUrl();

    /**
     * Returns the URL used by the population service; the default is used when the configuration
     * has no value or an empty one.
     */
    String getLatestPopulatorUrl();

    /**
     * Returns the boolean which enables/disables the population service.
     *
     * @return True if the population service should be run, False otherwise.
     */
    boolean getLatestEnablePopulator();

    /**
     * Returns the URL used for posting information about connection changes.
     */
    String getLatestConnectionChangeReportingUrl();

    /**
     * Returns the boolean which enables/disables reporting information about
     * connection changes.
     *
     * @return True if information about connection changes should be reported.
     */
    boolean getLatestOnConnectionChangeReporting();

    /**
     *
     * @return True if ID reporting is enabled, false otherwise
     */
    boolean getLatestIdReporting();

}
