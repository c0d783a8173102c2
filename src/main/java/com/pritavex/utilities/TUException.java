package com.pritavex.utilities;

/**
 * Exception thrown by the SDK; also holds the codes the SDK stores for values that are
 * missing (error) or for tests that did not run.
 */
public class TUException extends Exception {
    private static final int defaultErrorCode = -32768;
    private static final int defaultTestNotPerformedCode = -32767;
    private Throwable exception;

    public TUException(String message) {
        super(message);
        exception = this;
    }

    public static int getDefaultErrorCode() {
        return defaultErrorCode;
    }

    public static int getDefaultTestNotPerformedCode() {
        return defaultTestNotPerformedCode;
    }

    public Throwable getException() {
        return exception;
    }
}
