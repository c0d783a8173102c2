/*
 * Sends exceptions to a Firebase database as records. Each record sits under a path built from the
 * package name, app version, cause class, message and device name, and holds a map of locale,
 * versions, message and stack trace. getInstance builds the one shared instance and the Firebase
 * reference, and until it has run, logIfAvailable drops reports. report writes under that path; if
 * building or writing it throws, report retries once under a "bad_cause" branch keyed by device
 * and time and swallows any second failure. Dots and similar characters are removed or replaced
 * because Firebase keys cannot contain them.
 */
package com.ixdaren.ultralabcrashreporter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.firebase.client.Firebase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UltralabExceptionReporter extends ExceptionReporter {

    /**
     * Stays null until the first getInstance call; later calls return the same object and ignore
     * the context they pass.
     */
    private static UltralabExceptionReporter instance = null;

    private static Firebase myFirebaseRef;
    /**
     * Left as "unknown" when the package lookup fails.
     */
    private String version = "unknown";
    private Context context;
    private String project;

    private UltralabExceptionReporter(Context context) {
        this.context = context;

        project = context.getPackageName();
        try {
            version = context.getPackageManager().getPackageInfo(project, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public static UltralabExceptionReporter getInstance(Context context) {
        if (instance == null) {
            // Firebase gets its context and persistence setting before the first reference is
            // created, since persistence has to be configured before any reference is used.
            Firebase.setAndroidContext(context);
            Firebase.getDefaultConfig().setPersistenceEnabled(true);
            // The application context is stored rather than the caller's, so an Activity passed in
            // is not held by the static instance.
            instance = new UltralabExceptionReporter(context.getApplicationContext());
            myFirebaseRef = new Firebase("https://crash-reports.example/");
        }
        return instance;
    }


    @Override
    public synchronized void uncaughtException(Thread thread, Throwable ex) {
        super.uncaughtException(thread, ex);
    }

    public void logException(Exception e) {
        report(e);
    }

    /**
     * Does nothing before getInstance has run, so callers need not check for an instance first.
     */
    public static void logIfAvailable(Exception e) {
        if (instance != null) {
            instance.report(e);
        }
    }

    @Override
    protected void report(Throwable ex) {
        try {
            if (myFirebaseRef != null) {
                // For package com.example.app at version 1.2 the record goes to
                // Crashes/com_example_app/1_2/<cause>/<message>/<device>. setValue replaces any
                // earlier record at that path, so a repeat of the same crash on one device keeps
                // only the latest.
                myFirebaseRef.child("Crashes").
                        child(project.replaceAll("\\.", "_")).
                        child(version.replaceAll("\\.", "_")).
                        child(getCause(ex)).
                        child(getMessage(ex)).
                        child(getDeviceName()).
                        setValue(getServiceParams(ex));
                myFirebaseRef.push();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // The fallback path leaves out the message, which is used unaltered as a key above,
            // and adds a timestamp to the second so fallback entries differ.
            try {
                if (myFirebaseRef != null) {
                    myFirebaseRef.child("Crashes").
                            child(project.replaceAll("\\.", "_")).
                            child(version.replaceAll("\\.", "_")).
                            child("bad_cause").
                            child(getDeviceName()).
                            child(getDate()).
                            setValue(getServiceParams(ex));
                    myFirebaseRef.push();
                }
            } catch (Throwable e1) {
            }
        }
    }

    /**
     * Uses the simple name of the wrapped cause when there is one, else that of ex, else that of
     * this class for a null ex. For example, a RuntimeException wrapping an IOException gives
     * "IOException".
     */
    private String getCause(Throwable ex) {
        String str = ex == null ? getClass().getSimpleName() : ex.getCause() == null ?
                ex.getClass().getSimpleName() : ex.getCause().getClass().getSimpleName();
        return str.trim().replaceAll("\\.", "").replaceAll("#", "").replaceAll("$", "").replaceAll("\\[", "").replaceAll("]", "");
    }

    private Map<String, String> getServiceParams(Throwable ex) {
        Map<String, String> value = new HashMap<String, String>();
        try {
            value.put("language", Locale.getDefault().getDisplayName());
        } catch (Throwable e) {
        }
        value.put("project", project);
        value.put("version", version);
        value.put("android version", String.valueOf(Build.VERSION.SDK_INT));
        value.put("message", getMessage(ex));
        value.put("trace", getStackTrace(ex));
        return value;
    }

    /**
     * A null or blank message falls back to the class name, so a NullPointerException without a
     * message gives "NullPointerException".
     */
    private String getMessage(Throwable ex) {
        return ex.getMessage() == null || ex.getMessage().trim().length() < 1 ? ex.getClass().getSimpleName() : ex.getMessage();
    }

    /**
     * When the model already starts with the manufacturer, only the model is used so the name is
     * not repeated. Otherwise the capitalized manufacturer is put in front, so "motorola" and
     * "XT1068" give "Motorola XT1068". Key-breaking characters become spaces, and any failure
     * keeps the fallback name.
     */
    public String getDeviceName() {
        String device = "UNKNOWN DEVICE NAME";
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            if (model.startsWith(manufacturer)) {
                device = capitalize(model).replaceAll("\\.", " ").replaceAll("#", " ").replaceAll("\\$", " ").replaceAll("\\[", " ").replaceAll("]", " ").trim();
            } else {
                device = capitalize(manufacturer) + " " + model;
                device = device.replaceAll("\\.", " ").replaceAll("#", " ").replaceAll("\\$", " ").replaceAll("\\[", " ").replaceAll("]", " ").trim();
            }
        } catch (Exception ignored) {

        }
        return device;
    }

    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    private String getDate() {
        Date d = new Date(System.currentTimeMillis());
        // The pattern contains no dots, so the result can be used as a key.
        DateFormat form = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss");
        return String.valueOf(form.format(d));
    }
}
