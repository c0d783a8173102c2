package com.pritavex.utilities.logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of loggers by reporting name: created from a TULoggerConfig, looked up by name.
 */
public final class TULog {
    private static final Map<String, TULogger> loggers = new HashMap<>();

    private TULog() {
    }

    public static synchronized TULogger createLogger(TULoggerConfig config) {
        TULogger logger = new TULoggerImpl(config);
        loggers.put(config.getSdkReportingName(), logger);
        return logger;
    }

    public static synchronized TULogger getLogger(String reportingName) {
        return loggers.get(reportingName);
    }
}
