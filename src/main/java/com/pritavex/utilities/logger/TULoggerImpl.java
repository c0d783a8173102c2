/*
 * Buffers log records as pipe-separated lines in a main log file inside a log directory, tracks
 * the directory's size against a soft and a hard byte limit, and then either discards the records
 * or packages them for upload. The constructor runs initialize, which creates the directory,
 * rewrites the device-info file, opens an append writer and measures the directory. log() formats
 * and appends records and, on errors or size triggers, calls concludeLogs. The conclude and export
 * paths read a persisted error flag: without it they clear the logs, and with it they run
 * smartZipDirectory, which builds a JSON snapshot and a zip, then upload the zip over Wi-Fi and
 * clear and reinitialize on success. Consecutive failures are counted, and reaching the limit
 * pauses exporting for an hour through a Timer, while isExporting stops overlapping exports.
 */
package com.pritavex.utilities.logger;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pritavex.utilities.TUConfiguration;
import com.pritavex.utilities.TUException;
import com.pritavex.utilities.TUUploadFile;
import com.pritavex.utilities.TUUtilityFunctions;
import com.pritavex.utilities.connection.TUConnectionInformation;
import com.pritavex.utilities.googleplayservices.TUGooglePlayLocationServices;
import com.pritavex.utilities.networkcontrol.TUNetworkQueue_Controller;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class TULoggerImpl  extends TULogger {

    private static final boolean isConsoleLoggingTurnedOn = false;
    private static final String TAG = "TULoggerImpl";
    /**
     * Hard cap of 1,048,576 bytes on the tracked directory size. Once it is reached, writeToFile
     * drops new records and log() only tries to conclude.
     */
    private static final long HARDDIRLIMIT = 1048576;//1M
    /**
     * Soft threshold of 524,288 bytes. A record logged while the tracked size is at or above it
     * triggers concludeLogs right after it is written.
     */
    private static final long SOFTDIRLIMIT = 524288;//0.5M
    /**
     * Set in addMessageLogsToNetworkQueue just before the shared logRunnable is queued, so the
     * runnable knows which logger to conclude. If several instances queue exports, the last one to
     * set it is used.
     */
    private static TULogger thisLogger = null;
    /**
     * Queued by addMessageLogsToNetworkQueue. It runs the blocking conclude path with debugMode
     * false, so it uploads only if the error preference is still set when it runs, and clears the
     * logs otherwise.
     */
    private static Runnable logRunnable = new Runnable() {
        @Override
        public void run() {
            if(thisLogger !=null){
                thisLogger.concludeLogsBlocking(false);
            }
        }
    };
    private final TULoggerConfig configuration;
    /**
     * While set, writeToFile skips writes. initialize recomputes it from the size on disk, and
     * log() sets it when the pre-write size reaches HARDDIRLIMIT.
     */
    private boolean isHardLimitReached;
    /**
     * Measured from disk in initialize and then increased in writeToFile by message length plus
     * one for the newline. That counts characters, not UTF-8 bytes, so it can drift from the real
     * file size until the next initialize.
     */
    private long logDirectorySize;
    private BufferedWriter out;
    /**
     * Keeps a second export from starting while one is queued or running. The export paths set it
     * and completion clears it.
     */
    public volatile boolean isExporting = false;
    /**
     * Gates log(). Only a full run of initialize sets it, and clearLogs clears it at its start.
     */
    private volatile boolean isInitialized = false;

    /*
     * Timer that determines when the to export again
     */
    Timer timer;
    /**
     * 1000 * 60 * 60 = 3,600,000 ms, the pause after exporting is shut down.
     */
    long exportWaitingPeriod = 1000 * 60 * 60;//every hour
    /**
     * Compared with >= against exportFailCount, so with the default 3 the third consecutive failed
     * upload makes shouldExport(false) pause exporting.
     */
    private int numberOfConsecutiveExportsToAttempt = 3;
    /**
     * Switch for exporting. shutDownExport sets it false, and it stays false until MyTask calls
     * resetExportStats or shouldExport(true) is called.
     */
    private boolean shouldExport = true;
    private int exportFailCount = 0;

    /**
     * A null configuration is allowed here: initialize then leaves the logger uninitialized and
     * log() records nothing.
     */
    TULoggerImpl(TULoggerConfig initWith) {
        configuration = initWith;
        initialize();
    }

    /**
     * Recursively sums file lengths. A missing directory or a null listFiles result gives 0.
     * Example: a 100-byte file plus a subdirectory holding a 50-byte file gives 150.
     */
    private static long getDirectorySize(File dir) {
        long size = 0;
        if (dir.exists()) {
            File[] fileList = dir.listFiles();
            if (fileList == null) {
                return 0;
            }
            for (File file : fileList) {
                if (file.isDirectory()) {
                    size += getDirectorySize(file);
                } else {
                    size += file.length();
                }

            }
        }
        return size;
    }

    /**
     * True only when "messages" holds a non-empty JSONArray. A missing key, or a value that is not
     * a JSONArray, throws inside the try and yields false.
     */
    static boolean greaterThanZeroMessages(JSONObject objectToSend){
        boolean result = false;
        try{
            Object messagesValue = objectToSend.get("messages");
            JSONArray jsonArray = (JSONArray) messagesValue;
            if(jsonArray.length() > 0){
                result = true;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The directory must exist before the device-info and log files can be opened in it, and size
     * and hard-limit state are read from disk last. Any failing step returns early with
     * isInitialized false, so log() drops records. Export and clearLogs call this again to reopen
     * the writer on fresh files.
     */
    private synchronized void initialize() {
        if (isValidConfiguration()) {
            if (!configuration.getMainLogDirectory().exists()) {
                if (!configuration.getMainLogDirectory().mkdirs()) {
                    return;
                }
            }
            if (!refreshDeviceInfoFile()) {
                return;
            }
            if (!reopenMainBuffer()) {
                return;
            }
            refreshDirectorySize();
            refreshHardLimit();
            isInitialized = true;
        } else {
            logToConsole(TUBaseLogCode.ERROR.low, TAG, "TULogger configuration invalid.  Logger not initialized.");
        }
    }

    /**
     * Strictly greater than the limit, whereas log() uses >= before writing, so a size of exactly
     * 1,048,576 is flagged only through log().
     */
    private void refreshHardLimit() {
        isHardLimitReached = logDirectorySize > HARDDIRLIMIT;
    }

    private void refreshDirectorySize() {
        File dir = configuration.getMainLogDirectory();
        logDirectorySize = getDirectorySize(dir);
    }

    /**
     * Every field must be non-null. The reporting name is later compared with equals and the
     * deployment key is passed to the upload.
     */
    private boolean isValidConfiguration() {
        return configuration != null &&
                configuration.getContext() != null &&
                configuration.getDbVer() != null &&
                configuration.getDeploymentKey() != null &&
                configuration.getMainDeviceInfoFile() != null &&
                configuration.getMainLogDirectory() != null &&
                configuration.getMainLogFile() != null &&
                configuration.getSdkReportingName() != null &&
                configuration.getSdkVer() != null;
    }

    /**
     * Opens the device-info file without append, so each call replaces it with a fresh JSON
     * snapshot built from the configuration. Returning false on IOException aborts initialize.
     */
    private boolean refreshDeviceInfoFile() {
        try {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new
                    FileOutputStream(configuration.getMainDeviceInfoFile(), false), "UTF-8"));
            DeviceInformation currDeviceInfo = new DeviceInformation(configuration);
            bw.write(currDeviceInfo.toStringJSON());
            bw.flush();
            bw.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Closes the previous writer before opening the next one. Append mode keeps any lines already
     * in the main log file.
     */
    private boolean reopenMainBuffer() {
        try {
            if (out != null) {
                out.close();
            }
            out = new BufferedWriter(new OutputStreamWriter(new
                    FileOutputStream(configuration.getMainLogFile(), true), "UTF-8"));
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Deletes only plain files at the top of the log directory and leaves subdirectories. If one
     * delete fails it returns at once with isInitialized false, and logging stays off until
     * initialize runs again. initialize rewrites the device-info file in any case, so the
     * hardDeviceInfoReset write is followed by a second one. The error preference is reset only
     * after a full pass.
     */
    @Override
    public synchronized void clearLogs(boolean hardDeviceInfoReset) {
        isInitialized = false;
        File[] theList = configuration.getMainLogDirectory().listFiles();
        if (theList != null) {
            for (File file : theList) {
                if (file.isFile()) {
                    if (!file.delete()) {
                        return;
                    }
                }
            }
            if (hardDeviceInfoReset) {
                refreshDeviceInfoFile();
            }
            initialize();
            setHasErrorPref(false);
        }
    }

    /**
     * In non-debug mode with no recorded error the logs are simply discarded. Otherwise an
     * asynchronous export is attempted through doWifiExport.
     */
    @Override
    public synchronized void exportAndClearLogs(boolean debugMode) {
        if (!debugMode && !getHasErrorPref())
            clearLogs(false);
        else
            doWifiExport();
    }

    /**
     * Makes the same choice as exportAndClearLogs but uploads on the calling thread. This is the
     * path logRunnable runs from the network queue, and each branch resets isExporting so the flag
     * set when queuing is released.
     */
    @Override
    public synchronized void concludeLogsBlocking(boolean debugMode) {
        if (!debugMode && !getHasErrorPref()){
            clearLogs(false);
            isExporting = false;
        }
        else {
            boolean export = shouldExport(false);
            boolean wifiOn = TUConnectionInformation.isOnWifi(configuration.getContext());
            if (wifiOn && export) {
                isExporting = true;
                uploadLogsBlocking();
                isExporting = false;
            } else {
                isExporting = false;
                logToConsole(TUBaseLogCode.WARNING.low, "TULog",
                        "Connect to Wifi To Upload Error Logs");
            }
        }
    }

    /**
     * Not synchronized itself. When called from log() it runs under the lock log() already holds.
     */
    @Override
    public void concludeLogs(boolean debugMode) {
        if (!debugMode && !getHasErrorPref())
            clearLogs(false);
         else
            addMessageLogsToNetworkQueue();
    }

    /**
     * The decision made here is checked again when the queued runnable runs concludeLogsBlocking,
     * which re-reads the error preference and Wi-Fi state at that time.
     */
    private void addMessageLogsToNetworkQueue() {
        if (!isExporting) {
            boolean shouldExport = shouldExport(false);
            boolean wifiOn = TUConnectionInformation.isOnWifi(configuration.getContext());
            // shouldExport(false) can move the logger into the paused state and start the reset
            // timer as a side effect.
            if (wifiOn && shouldExport) {
                if (!isExporting) {
                    isExporting = true;
                    thisLogger = this;
                    logToConsole(TUBaseLogCode.WARNING.low, TAG,
                            "Adding to Queue: Export Logs at time: " +
                                    System.currentTimeMillis());
                    String exportTag;
                    // Only the reporting name "TNATAppLogs" selects the app tag; every other name
                    // uses the SDK tag.
                    if (configuration.getSdkReportingName().equals("TNATAppLogs")) {
                        exportTag = "EXPORT_LOGS_APP";
                    } else {
                        exportTag = "EXPORT_LOGS_SDK";
                    }
                    TUNetworkQueue_Controller.acceleratedNetworkOperation(logRunnable,
                            exportTag);
                }
            } else {
                String msg = "Unable to export at this time";
                if (!wifiOn) {
                    msg = "Connect to Wifi To Upload Error Logs";
                }
                logToConsole(TUBaseLogCode.WARNING.low, "TULog", msg);
            }
        }
    }

    /**
     * Each record is one line: timestamp|code|msg|stackTrace|tag|latitude|longitude|altitude.
     * loadMessages reads the fields back by position, so the order here must match its indexes. A
     * null msg is kept and concatenates as the text "null".
     */
    @Override
    public synchronized void log(int code, String tag, String msg, String stackTrace) {
        if (isInitialized) {
            boolean isError = TUBaseLogCode.isError(code);
            if (isError) {
                // Recording the error flag makes later conclude calls upload instead of clear.
                setHasErrorPref(true);
            }

            // With the hard limit reached, the new record is not written and only a conclude is
            // attempted.
            if (isHardLimitReached) {
                concludeLogs(false);
            } else {
                long timestamp = System.currentTimeMillis();
                // An empty string keeps the stack-trace field in place, so the record still has
                // eight fields.
                if(stackTrace == null){
                    stackTrace = "";
                }
                final String NEW_LINE = System.getProperty("line.separator");
                // Stack traces and messages are flattened to one line so each record stays on a
                // single line for loadMessages.
                if(stackTrace.contains(NEW_LINE)){
                    // Only the platform line separator is replaced in the stack trace, whereas msg
                    // below has every CR and LF replaced.
                    stackTrace = stackTrace.replace(NEW_LINE, " ");
                }
                if(msg != null){
                    msg = msg.replace('\r', ' ').replace('\n', ' ');
                }

                String logMessage;

                // Only error records carry location. Non-error records get the 0.0|0.0|0.0 triple.
                if (isError) {
                    double LastKnownLatitude = TUGooglePlayLocationServices.getLastKnownLatitude();
                    double LastKnownLongitude = TUGooglePlayLocationServices.getLastKnownLongitude();
                    double LastKnownAltitude = TUGooglePlayLocationServices.getLastKnownAltitude();
                    // Real coordinates are written only when none of the three equals
                    // TUException.getDefaultErrorCode(). If any one matches, all three are written
                    // as 0.0.
                    if (LastKnownLatitude != TUException.getDefaultErrorCode() &&
                            LastKnownLongitude != TUException.getDefaultErrorCode() &&
                                LastKnownAltitude != TUException.getDefaultErrorCode()){
                            logMessage = String.valueOf(timestamp) + "|" +
                                    String.valueOf(code) + "|" +
                                        msg + "|" +
                                            stackTrace + "|" + tag + "|" +
                                                String.valueOf(LastKnownLatitude) + "|" +
                                                    String.valueOf(LastKnownLongitude) + "|" +
                                                        String.valueOf(LastKnownAltitude);
                    } else{
                        logMessage = String.valueOf(timestamp) + "|" +
                                String.valueOf(code) + "|" +
                                    msg + "|" +
                                        stackTrace + "|" + tag + "|" +
                                                "0.0" + "|" +
                                                "0.0" + "|" +
                                                "0.0";
                    }
                } else{
                    logMessage = String.valueOf(timestamp) + "|" +
                            String.valueOf(code) + "|" +
                                msg + "|" + stackTrace + "|" + tag + "|" +
                                    "0.0" + "|" +
                                        "0.0" + "|" +
                                            "0.0";
                }
                //Send the logs if messageFile is too big
                long testPreWrite = logDirectorySize;
                // The size before this write decides both triggers. Example: 600,000 is at least
                // 524,288, so concludeLogs runs after the write. At 1,048,576 the hard flag is
                // also set, so writeToFile skips this very record.
                if (testPreWrite >= HARDDIRLIMIT) {
                    isHardLimitReached = true;
                }
                //Write to the file
                writeToFile(logMessage);
                //Send the logs if it occurred pre write or if its an error
                if (testPreWrite >= SOFTDIRLIMIT || isError) {
                    // Any error record calls concludeLogs, which still depends on Wi-Fi, the fail
                    // counter and isExporting.
                    concludeLogs(false);
                }
                logToConsole(code, tag, msg);
            }
        } else {
            logToConsole(TUBaseLogCode.WARNING.low, TAG, "TULogger not initialized correctly.  Logging disabled.");
        }
    }

    private void logToConsole(int code, String tag, String msg) {
    }

    /**
     * The flush runs even when the write is skipped.
     */
    private synchronized void writeToFile(String message) {
        try {
            if (!isHardLimitReached) {
                out.write(message + '\n');
                logDirectorySize += (message.length() + 1);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reinitializes whether or not the upload succeeded, because smartZipDirectory deletes the
     * main log and device-info files and the writer must be reopened. Success zeroes the
     * consecutive-failure count and failure increments it, which is what shouldExport(false)
     * compares against the limit.
     */
    public void uploadLogsBlocking() {
        boolean isUploadSuccessful = parseAndUploadLogs();
        initialize();
        if (isUploadSuccessful) {
            logToConsole(TUBaseLogCode.INFO.low, "TULog", "Logs Uploaded Successfully");
            exportFailCount = 0;
        }
        else {
            logToConsole(TUBaseLogCode.ERROR.low, "TULog", "fully");
            //increase the export fail count
            exportFailCount += 1;
        }

    }

    public void doWifiExport() {
        boolean shouldExport = shouldExport(false);
        boolean wifiOn = TUConnectionInformation.isOnWifi(configuration.getContext());
        if (wifiOn && shouldExport) {
            if (!isExporting) {
                isExporting = true;
                // The single null Void argument is ignored by doInBackground.
                TUUtilityFunctions.executeConcurrentAsync(new ExportLog(), new Void[1]);
            }
        } else {
            String msg = "Unable to export at this time";
            if (!wifiOn) {
                msg = "Connect to Wifi To Upload Error Logs";
            }
            logToConsole(TUBaseLogCode.WARNING.low, "TULog", msg);
        }
    }
    
    /**
     * doInBackground zips, uploads and reinitializes on a worker thread, then onPostExecute clears
     * isExporting and updates exportFailCount. doWifiExport and onPreExecute both set the flag
     * before the work starts.
     */
    private class ExportLog extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPostExecute(Boolean success) {
            isExporting = false;
            if (success) {
                logToConsole(TUBaseLogCode.INFO.low, "TULog", "Logs Uploaded Successfully");
                exportFailCount = 0;
            } else {
                logToConsole(TUBaseLogCode.ERROR.low, "TULog", "Logs Failed to Upload Successfully");
                exportFailCount += 1;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isExporting = true;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isUploadSuccessful = parseAndUploadLogs();
            initialize();
            return isUploadSuccessful;
        }
    }

    /**
     * Holding the logger lock blocks log() calls during zipping and uploading. On success
     * clearLogs empties the directory and resets the error preference. On failure the zip stays in
     * the directory, counts toward its size, and is merged into the next snapshot by
     * smartZipDirectory.
     */
    private synchronized boolean parseAndUploadLogs() {
        try {

            File zFile = smartZipDirectory();
            if (uploadZipFile(zFile)) {
                clearLogs(false);
                return true;
            }
        } catch (Exception e) {
            logToConsole(TUBaseLogCode.ERROR.high, TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Writes a JSON snapshot next to the main log file, named with '_' plus the current millis,
     * then deletes the log and device-info files. It then either appends the snapshot to an
     * existing zip and renames that zip to the snapshot name plus ".zip", or zips the whole
     * directory. Returns null when no zip exists afterwards or when any exception escapes.
     */
    public synchronized File smartZipDirectory() {
        File zFile = null;
        File jsonFile = null;
        try {
            String jsonFileName = configuration.getMainLogFile().getAbsolutePath() + '_' + System.currentTimeMillis();
            //add up all of the json messages in the messages file into a JSONObject
            JSONObject objectToSend = getJSONToSend();
            if (objectToSend != null) {
                String toWrite = null;
                try {
                    // While the hard limit is set, a snapshot with zero messages is not written.
                    // Otherwise the JSON file is written even when messages is empty.
                    if(!isHardLimitReached || greaterThanZeroMessages(objectToSend)){
                        jsonFile = new File(jsonFileName);
                        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(jsonFile), "UTF-8"));
                        toWrite = objectToSend.toString();
                        out.write(toWrite);
                        out.close();
                    }
                } catch (Exception e) {
                    // A partly written snapshot is removed so it is not zipped or counted later.
                    e.printStackTrace();

                    //remove the json file if there was a problem creating it
                    if(jsonFile != null) {
                        if (jsonFile.isFile()) {
                            if (!jsonFile.delete()) {
                                Log.w(TAG,"Could not delete file");
                            }
                        }
                    }

                } finally {
                    if (toWrite != null) {
                        System.out.println("Json payload size = " + toWrite.length());
                    }
                }

                // The source files are deleted whether or not the snapshot was written, and the
                // following initialize recreates them.
                if (!configuration.getMainLogFile().delete()) {
                    Log.w(TAG,"Could not delete main config file");
                }
                if (!configuration.getMainDeviceInfoFile().delete()) {
                    Log.w(TAG,"Could not delete main info file");
                }
                //now get a list of files ending in .zip in mainlogdir
                String zFileName = jsonFileName + ".zip";
                zFile = new File(zFileName);
                File oldZipFile = null;
                ArrayList<File> zipFiles = TUUtilityFunctions.findFilesWithExtension(configuration.getMainLogDirectory(), "zip");
                // When several zips exist only the first one in the returned list is merged; the
                // others stay in the directory.
                if (zipFiles.size() >= 2) {
                    logToConsole(TUBaseLogCode.ERROR.low, "TULog", "Multiple zip files found when only 1 is expected");

                    oldZipFile = zipFiles.get(0);
                } else if (zipFiles.size() == 1) {
                    oldZipFile = zipFiles.get(0);
                }
                File jsonFiles[] = {jsonFile};
                if (oldZipFile != null) {
                    TUUtilityFunctions.addFilesToExistingZip(oldZipFile, jsonFiles);
                    // The rename gives the merged archive the new name built from the current
                    // snapshot.
                    if(!oldZipFile.renameTo(zFile)){
                        Log.w(TAG,"Could not delete oldZipFile");
                    }
                } else {
                    // With no earlier archive, the directory, which by now holds the JSON
                    // snapshot, is zipped as a whole.
                    TUUtilityFunctions.zipDirectory(configuration.getMainLogDirectory(), zFile);
                }
                // The snapshot is removed once it is archived, so it is not zipped again or
                // counted toward the directory size.
                if (jsonFile != null) {
                    if (jsonFile.exists()) {
                        if(!jsonFile.delete()){
                            Log.w(TAG,"Could not delete jsonFile");
                        }
                    }
                }

                // A null result makes parseAndUploadLogs treat the attempt as having nothing
                // uploaded.
                if (!zFile.exists()) {
                    zFile = null;
                } else {
                    System.out.println("Zip file size = " + zFile.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            zFile = null;
        }
        return zFile;
    }

    /**
     * Any exception from the upload is caught and returned as false, so it counts as one failed
     * export instead of propagating.
     */
    private boolean uploadZipFile(File zFile) {
        boolean upload = false;
        try {
            upload =
                    TUUploadFile.uploadFile(configuration.getContext(),
                            configuration.getDeploymentKey(),
                            configuration.getSdkReportingName(),
                            zFile,
                            true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return upload;
    }

    /**
     * Builds {"device": ..., "messages": [...]}. If the device info could not be read, device is
     * null, and org.json's put with a null value leaves the key out.
     */
    private JSONObject getJSONToSend() {
        JSONObject objectToSend = null;
        JSONObject device = loadDeviceInformation();
        JSONArray messages = loadMessages();
        try {
            objectToSend = new JSONObject();
            objectToSend.put("device", device);
            objectToSend.put("messages", messages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objectToSend;
    }

    /**
     * Joins all lines with no separator, which matches the single JSON line written by
     * refreshDeviceInfoFile. Any read or parse failure returns null.
     */
    JSONObject loadDeviceInformation() {
        JSONObject object;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(configuration.getMainDeviceInfoFile()), "UTF-8"));
            String line;
            StringBuilder wholeFile = new StringBuilder();
            while ((line = br.readLine()) != null) {
                wholeFile.append(line);
            }
            br.close();
            object = new JSONObject(wholeFile.toString());
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * Each non-empty line becomes one object. Example: "42|3|boom||Main|0.0|0.0|0.0" gives
     * timestamp 42, code 3, message "boom", an empty stackTrace, className "Main" and a location
     * of zeros. A line with too few or non-numeric fields is skipped alone, but a failure while
     * opening or reading the file discards every parsed line and returns an empty array.
     */
    JSONArray loadMessages() {
        JSONArray messages;
        JSONObject jsonObject;
        BufferedReader br;
        try {

            br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(configuration.getMainLogFile()), "UTF-8"));
            String line;
            messages = new JSONArray();
            while ((line = br.readLine()) != null) {
                if (!line.isEmpty()) {
                    String[] fields = line.split("\\|");
                    try {
                        HashMap<String, Object> hashObject = new HashMap<>();
                        hashObject.put("timestamp", Long.valueOf(fields[0]));
                        hashObject.put("code", Integer.valueOf(fields[1]));
                        hashObject.put("message", fields[2]);
                        hashObject.put("stackTrace", fields[3]);
                        // The tag written by log() is sent under the key "className".
                        hashObject.put("className", fields[4]);
                        HashMap<String, Object> locationHashMap = new HashMap<>();
                        locationHashMap.put("latitude", Double.valueOf(fields[5]));
                        locationHashMap.put("longitude", Double.valueOf(fields[6]));
                        locationHashMap.put("altitude", Double.valueOf(fields[7]));
                        JSONObject jsonLocationObject = new JSONObject(locationHashMap);
                        hashObject.put("location", jsonLocationObject);
                        jsonObject = new JSONObject(hashObject);
                        messages.put(jsonObject);
                    } catch (Exception e) {
                        logToConsole(TUBaseLogCode.ERROR.low, TAG,
                                "Problem reading json line: " + e.getMessage() + " [" + line + "]");
                    }
                }
            }

            br.close();
        } catch (Exception e) {
            logToConsole(TUBaseLogCode.ERROR.low, TAG, "Problem reading main message file: " + e.getMessage());
            messages = new JSONArray();
        }

        return messages;
    }

    /***
     * Determine if logs should be exported from last attempt
     * @param override If true, the logs are exported definitely. If false, logs are exported if applicable
     * @return shouldExport If true, export. If false, logs can be cleared
     */
    public boolean shouldExport(boolean override) {
        // Passing true always resumes exporting. Otherwise exporting pauses once the fail count
        // reaches the limit, or stays paused if already paused. Example: limit 3 and count 3 gives
        // false and starts the one-hour timer, and a later call while paused returns false without
        // a new timer.
        boolean shouldExport;

        if (override) {
            shouldExport = startUpExport();
        } else if (getExportFailCount() >= getNumberOfConsecutiveExportsToAttempt() || !this.shouldExport)
            shouldExport = shutDownExport();
        else
            shouldExport = startUpExport();

        return shouldExport;
    }

/*****************************************************************************************
*                            Code for Error Detection and Resending
******************************************************************************************/

    protected boolean getHasErrorPref() {
        // Boolean.valueOf is true only for "true", ignoring case, so a missing or null value gives
        // false, as does any exception, which is swallowed.
        Context cont = configuration.getContext();
        boolean hasError = false;
        if (cont != null) {
            try {
                String hasErrorString = TUConfiguration.getValueFromPreferenceKey(cont,
                        "GetHasErrorInLogs");
                hasError = Boolean.valueOf(hasErrorString);
            } catch (Exception e) {

            }
        }

        return hasError;
    }

    /**
     * Stores the flag as the string "true" or "false" under the key read by getHasErrorPref.
     * Failures are only logged.
     */
    protected void setHasErrorPref(boolean trueFalse) {
        Context cont = configuration.getContext();
        if (cont != null) {
            try {
                String hasErrorString = String.valueOf(trueFalse);
                TUConfiguration.setValueFromPreferenceKey(cont, "GetHasErrorInLogs", hasErrorString);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    public int getNumberOfConsecutiveExportsToAttempt() {
        return numberOfConsecutiveExportsToAttempt;
    }

    /**
     * There is no range check. Zero or a negative value makes shouldExport(false) pause on every
     * call, since the fail count is never below it.
     */
    public void setNumberOfConsecutiveExportsToAttempt(int attempts) {
        numberOfConsecutiveExportsToAttempt = attempts;
    }

    protected int getExportFailCount() {
        return exportFailCount;
    }

    /**
     * The timer starts only on the change from enabled to paused, so repeated calls while paused
     * do not push the resume time back.
     */
    private boolean shutDownExport(){
        if (shouldExport) {
            startExportTimer();
        }
        shouldExport = false;
        return shouldExport;
    }

    private boolean startUpExport(){
        shouldExport = true;
        return shouldExport;
    }

    /**
     * Called from the timer thread after the waiting period. It re-enables exporting and forgets
     * earlier failures, without taking the logger lock.
     */
    protected void resetExportStats() {
        startUpExport();
        exportFailCount = 0;
    }

    /**
     * Cancelling and purging the previous Timer leaves at most one pending reset, and each
     * schedule uses a new Timer.
     */
    private void startExportTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = new Timer();
        timer.schedule(new MyTask(), exportWaitingPeriod);
    }

    /**
     * A one-shot task: after resetting the export stats it cancels itself so it never runs again.
     */
    private class MyTask extends TimerTask {
        @Override
        public void run() {
            resetExportStats();
            this.cancel();
        }
    }
}
