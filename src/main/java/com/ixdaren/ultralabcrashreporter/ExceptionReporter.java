package com.ixdaren.ultralabcrashreporter;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Becomes the default uncaught-exception handler when created. An uncaught exception is reported
 * first and then handed on to the handler that was in place before.
 */
public abstract class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;

    protected ExceptionReporter() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        report(ex);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    protected abstract void report(Throwable ex);

    protected String getStackTrace(Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
