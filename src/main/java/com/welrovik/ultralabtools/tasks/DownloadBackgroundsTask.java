/*
 * Fetches the list of background image URLs for the project and downloads each one into the
 * folder, unless the folder already holds as many files as the server lists. Progress reports how
 * many files have been saved so far. The listener gets either the file list or a single error
 * message, and it also gets that message on cancellation or any failure.
 */
package com.welrovik.ultralabtools.tasks;

import com.welrovik.ultralabtools.app.IxdaRen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class DownloadBackgroundsTask extends BaseBackgroundTask<List<File>> {

    public static final String ERROR_MESSAGE = "Download Error";
    private DownloadListener downloadListener;
    private final File folder;

    public DownloadBackgroundsTask(DownloadListener downloadListener, File folder) {
        super(downloadListener);
        this.downloadListener = downloadListener;
        this.folder = folder;
    }

    @Override
    protected void onProgressUpdate(List<File>... values) {
        super.onProgressUpdate(values);
        downloadListener.onProgressUpdate(values[0].size());
    }

    @Override
    protected void onCancelled(List<File> files) {
        super.onCancelled(files);
        downloadListener.onDownloadError(ERROR_MESSAGE);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        downloadListener.onDownloadError(ERROR_MESSAGE);
    }

    @Override
    protected List<File> doInBackground(List<File>... params) {
        List<File> files = new ArrayList<>();
        try {
            JSONArray bgIcons = null;
            try {
                bgIcons = new JSONArray(Jsoup.connect("http://store.photopacks.example/background/get?name=" + getProjectName()).ignoreContentType(true).ignoreHttpErrors(true).get().body().text());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed listing, or a matching file count, reuses the folder as it is: 12 local
            // files against 12 URLs returns those 12 without another request, while 11 against 12
            // downloads all 12 again.
            if (bgIcons == null || folder.listFiles().length == bgIcons.length()) {
                for (File file : folder.listFiles()) {
                    files.add(file);
                }
            } else {
                for (int i = 0; i < bgIcons.length(); i++) {
                    String bgIconURL = bgIcons.getString(i);
                    Connection.Response resultImageResponse = Jsoup.connect(bgIconURL).ignoreContentType(true).execute();
                    // Each file is named by the last path segment of its URL, so URLs ending in
                    // the same segment overwrite each other.
                    File f = new File(folder, bgIconURL.split("/")[bgIconURL.split("/").length - 1]);
                    OutputStream fOut = new FileOutputStream(f);
                    try {
                        fOut.write(resultImageResponse.bodyAsBytes());
                        fOut.flush();
                    } finally {
                        fOut.close();
                    }
                    files.add(f);
                    publishProgress(files);
                }
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
            // Any download or write failure abandons the whole batch: the task is cancelled and
            // returns null.
            cancel(true);
            return null;
        }
        return files;
    }

    private String getProjectName() {
        String name;
        try {
            // Only the first space-separated word of the project name is sent, so "Foo Bar"
            // becomes "Foo"; if splitting throws, the whole value is used.
            name = IxdaRen.projectName.split(" ")[0];
        } catch (Throwable ignored) {
            name = IxdaRen.projectName;
        }
        return name;
    }

    @Override
    protected void onPostExecute(List<File> files) {
        if (files == null || files.isEmpty()) {
            downloadListener.onDownloadError(ERROR_MESSAGE);
        } else {
            downloadListener.success(files);
        }
    }
}
