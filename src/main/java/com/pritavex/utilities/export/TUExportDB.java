package com.pritavex.utilities.export;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.pritavex.utilities.TUDBUtilityFunctions;
import com.pritavex.utilities.TUMobileMonthlyQuota;
import com.pritavex.utilities.TUUploadFile;
import com.pritavex.utilities.TUUtilityFunctions;
import com.pritavex.utilities.connection.TUConnectionInformation;

import java.io.File;

/**
 * Holds the export entry points; both run the same steps and then hand the result to
 * ExportCommon.finishOffExport.
 */
public final class TUExportDB {
    // Log Tag
    private static final String TAG = "TUExportDB";

    /**
     * The AsyncTask used to prevent blocking the thread that calls
     * exportDatabase.
     */
    static ExportDB exportTask;

    /**
     * Exports the database to a zip file and uploads it.
     *
     * This method executes the export on a background thread and therefore will
     * not block the thread that calls it.
     *
     * @param c
     *            The application's current context.
     * @param deploymentKey
     *            The key for the particular deployment.
     * @param useFile
     *            Whether to upload the given file instead of the temporary zip file.
     * @param fromStart
     *            Whether to start the foreground service after Export has been
     *            completed.
     */
    public static void exportDatabase(final Context c,
            final String databaseName, final SQLiteDatabase dbInstance,
            final String deploymentKey, final String file, final boolean useFile,
            final boolean fromStart) {
        // Each call replaces the static reference, so only the most recent task stays reachable
        // through exportTask.
        exportTask = new ExportDB();
        TUUtilityFunctions.executeConcurrentAsync(exportTask,
                new ExportParameterHolder[]{new ExportParameterHolder(c, databaseName, dbInstance, deploymentKey, file,
                        useFile, fromStart)});
    }

    /**
     * Runs the export on the calling thread, then finishes off the export with the same result the
     * async path would report.
     */
    public static boolean exportDatabaseBlocking(final Context c, final String databaseName,
            final SQLiteDatabase dbInstance, final String deploymentKey, final String file,
            final boolean useFile, final boolean fromStart) {
        final boolean isSuccessful = exportdbBlocking(c, databaseName, dbInstance, deploymentKey,
                file, useFile);
        ExportCommon.finishOffExport(c, isSuccessful, fromStart);
        return isSuccessful;
    }

    /**
     * Exports the database to a zip file and uploads it.
     *
     * WARNING: This method has the potential to block the thread that calls it,
     * potentially causing an ANR.
     *
     * @param c
     *            The application's current context.
     * @param deploymentKey
     *            The key for the particular deployment.
     * @param useFile
     *            Whether to upload the given file instead of the temporary zip file.
     */
    private static boolean exportdbBlocking(final Context c, final String databaseName,
                                            final SQLiteDatabase dbInstance, final String deploymentKey, final String file, final boolean useFile) {
        // Every path that does not reach a successful upload leaves this false, and any exception
        // also ends as false.
        boolean isSuccessful = false;

        try {
            if (!useFile){
                File fDB;
                // Seconds, not milliseconds, so the zip is named like "db_1700000000.zip" for a
                // given database name.
                final long currentTime = System.currentTimeMillis() / 1000;
                // This call is expected to produce TEMPZIP.zip in the files folder; its absence is
                // treated as a failed archive.
                TUUtilityFunctions.archiveExistingDBFile(c, databaseName);
                fDB = new File(c.getFilesDir() + "/TEMPZIP.zip");

                if (fDB.exists() && fDB.isFile()) {
                    // Change filename to be correct and
                    // create new temp zip file
                    final String source = c.getFilesDir()
                            + "/"
                            + databaseName
                            + "_" + currentTime + ".zip";

                    final File dbFile = new File(source);

                    // The renamed file must exist and the temp name must be gone before the upload
                    // is tried, so a half-done rename is treated as failure.
                    final boolean temp = fDB.renameTo(dbFile);

                    if (dbFile.exists() && !fDB.exists() && temp) {
                        boolean isEnoughQuotaLeft = true;
                        // The quota is only charged when on a mobile connection; on other
                        // connections the upload always goes ahead.
                        if (TUConnectionInformation.isOnMobile(c)) {
                            isEnoughQuotaLeft = TUMobileMonthlyQuota.adjustMonthlyQuotaForExport(c, dbFile.length());
                        }
                        if (!isEnoughQuotaLeft) {
                            // Out of quota keeps the new zip and deletes the other zips, so the
                            // export can be retried later without re-archiving.
                            if (!TUUtilityFunctions.deleteAllZipFilesInFilesFolderWithException(c, dbFile.getAbsolutePath())) {
                                Log.w(TAG, "Could not delete dbFile)");
                            }
                        } else {
                            isSuccessful = TUUploadFile.uploadFile(c, deploymentKey, databaseName, dbFile, false);
                            if (isSuccessful) {
                                // After a successful upload every zip in the files folder is
                                // removed, including the one just sent.
                                if (!TUUtilityFunctions.deleteAllZipFilesInFilesFolder(c)) {
                                    Log.w(TAG, "Could not delete dbFile)");
                                }

                                try {
                                    // The database is only cleared after the upload succeeded, and
                                    // a failure to clear does not turn the result into a failure.
                                    if (dbInstance.isOpen()) {
                                        TUDBUtilityFunctions.clearDatabase(dbInstance, true, false);
                                    }
                                } catch (Exception ex) {
                                    Log.w(TAG, ex.getMessage());
                                }
                            } else {
                                // Keep the last zip file saved in case of error.
                                if (!TUUtilityFunctions.deleteAllZipFilesInFilesFolderWithException(c, dbFile.getAbsolutePath())) {
                                    Log.w(TAG, "Could not delete dbFile)");
                                }
                            }
                        }

                    } else {
                        // Something went wrong in the process of saving
                        TUUtilityFunctions.deleteAllZipFilesInFilesFolder(c);
                        isSuccessful = false;
                    }
                } else {
                    // Something went wrong in dbFile creation
                    TUUtilityFunctions.deleteAllZipFilesInFilesFolder(c);
                    isSuccessful = false;
                }
            }else{
                // In this mode the given path is uploaded as is; no archive is made, nothing is
                // deleted and the database is not cleared.
                final File fDB = new File(file);

                boolean isInvalidFile = true;
                if (fDB.isFile() && fDB.exists()){
                    isInvalidFile = false;
                }
                if (isInvalidFile){
                    isSuccessful = false;
                }else {
                    isSuccessful = TUUploadFile.uploadFile(c, deploymentKey, databaseName, fDB, false);
                }
            }
        } catch (Exception e) {
            isSuccessful = false;
        }
        return isSuccessful;
    }

    private static class ExportDB extends
            AsyncTask<ExportParameterHolder, Void, ExportResultHolder> {

        @Override
        public void onPreExecute() {
            // Do Nothing
        }

        @Override
        public ExportResultHolder doInBackground(ExportParameterHolder... params) {
            final Bundle result = new Bundle();

            // Only the first parameter holder is used; exportDatabase always passes exactly one.
            final boolean isSuccessful = exportdbBlocking(params[0].context, params[0].databaseName, params[0].dbInstance,
                    params[0].deploymentKey, params[0].fileLocation, params[0].useFile);

            // These keys must match the ones read back in onPostExecute.
            result.putBoolean("Success", isSuccessful);
            result.putBoolean("FROM_START", params[0].fromStart);
            return new ExportResultHolder(result, params[0]);
        }

        @Override
        public void onPostExecute(ExportResultHolder resultHolder) {
            final Bundle result = resultHolder.result;
            final boolean isSuccessful = result.getBoolean("Success", false);
            final boolean fromStart = result.getBoolean("FROM_START", false);
            ExportCommon.finishOffExport(resultHolder.parameterHolder.context, isSuccessful, fromStart);
        }
    }
}
