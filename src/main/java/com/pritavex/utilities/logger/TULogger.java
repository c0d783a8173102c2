package com.pritavex.utilities.logger;

import android.content.Context;

import com.pritavex.utilities.dsc.TUUpdaterFactory;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A logger that writes to log files and uploads them; the levels map onto TUBaseLogCode.
 */
public abstract class TULogger {

    public abstract void clearLogs(boolean hardDeviceInfoReset);

    public abstract void exportAndClearLogs(boolean debugMode);

    public abstract void concludeLogsBlocking(boolean debugMode);

    public abstract void concludeLogs(boolean debugMode);

    public abstract void log(int code, String tag, String msg, String stackTrace);

    public void log(int code, String tag, String msg, Throwable tr) {
        log(code, tag, msg, getStackTrace(tr));
    }

    public void e(String tag, String msg, String stackTrace) {
        log(TUBaseLogCode.ERROR.low, tag, msg, stackTrace);
    }

    public void e(String tag, String msg, Throwable tr) {
        log(TUBaseLogCode.ERROR.low, tag, msg, tr);
    }

    public void w(String tag, String msg) {
        log(TUBaseLogCode.WARNING.low, tag, msg, "");
    }

    public void i(String tag, String msg) {
        log(TUBaseLogCode.INFO.low, tag, msg, "");
    }

    public void d(String tag, String msg) {
        log(TUBaseLogCode.DEBUG.low, tag, msg, "");
    }

    public int getMaximumNumberOfDailyErrors(Context context) {
        return TUUpdaterFactory.getATuUpdater(context).getMaxDailyErrors();
    }

    private static String getStackTrace(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
