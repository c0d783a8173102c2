package com.pritavex.utilities.logger;

/**
 * Ranges of log codes by level.
 */
public enum TUBaseLogCode {
    ERROR(100, 199),
    WARNING(200, 299),
    INFO(300, 399),
    DEBUG(400, 499);

    public final int low;
    public final int high;

    TUBaseLogCode(int low, int high) {
        this.low = low;
        this.high = high;
    }

    public static boolean isError(int code) {
        return code >= ERROR.low && code <= ERROR.high;
    }
}
