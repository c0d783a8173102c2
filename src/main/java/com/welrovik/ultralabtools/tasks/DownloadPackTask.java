/*
 * Downloads a pack into a folder, starting with the first model's pack icon saved as the preview
 * image and then each model's file. After every item it publishes the growing file list. Any
 * single failure cancels the task and discards the batch, so the listener sees either all files or
 * one error message.
 */
package com.welrovik.ultralabtools.tasks;

import com.welrovik.ultralabtools.models.StoreDetailModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class DownloadPackTask extends BaseBackgroundTask<List<File>> {

    public static final String ERROR_MESSAGE = "Download Error";
    private DownloadListener downloadListener;
    private final List<StoreDetailModel> storeDetailList;
    private final File folder;

    public DownloadPackTask(DownloadListener downloadListener, List<StoreDetailModel> storeDetailList, File folder) {
        super(downloadListener);
        this.downloadListener = downloadListener;
        this.storeDetailList = storeDetailList;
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
        Connection.Response resultImageResponse;
        File f;
        OutputStream fOut;
        try {
            // An empty model list throws here and ends in the same cancel path as a failed
            // download.
            resultImageResponse = Jsoup.connect(storeDetailList.get(0).getPackIcon()).ignoreContentType(true).execute();
            f = new File(folder, "preview_image.png");
            fOut = new FileOutputStream(f);
            try {
                fOut.write(resultImageResponse.bodyAsBytes());
                fOut.flush();
            } finally {
                fOut.close();
            }
            // The preview image counts in the list, so the first progress report after an item is
            // 2.
            files.add(f);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
            cancel(true);
            return null;
        }

        for (int i = 0; i < storeDetailList.size(); i++) {
            StoreDetailModel detailModel = storeDetailList.get(i);
            try {
                resultImageResponse = Jsoup.connect(detailModel.getFile()).ignoreContentType(true).execute();
                // The extension is the subtype of the content type: title "Sunset" with
                // "image/jpeg" gives "Sunset.jpeg". A content type without a slash throws here and
                // cancels the task.
                f = resolveInFolder(detailModel.getTitle() + "." + resultImageResponse.contentType().split("/")[1]);
                fOut = new FileOutputStream(f);
                try {
                    fOut.write(resultImageResponse.bodyAsBytes());
                    fOut.flush();
                } finally {
                    fOut.close();
                }
                files.add(f);
            } catch (Throwable ignored) {
                ignored.printStackTrace();
                cancel(true);
                return null;
            }
            publishProgress(files);
        }
        return files;
    }

    /**
     * Rejects any name whose canonical path falls outside the folder, such as a title containing
     * "../", by throwing IOException. The caller turns that exception into cancellation.
     */
    private File resolveInFolder(String name) throws IOException {
        File file = new File(folder, name);
        String folderPath = folder.getCanonicalPath();
        // Appending the separator keeps a sibling such as "/data/pack2" from passing as inside
        // "/data/pack".
        if (!file.getCanonicalPath().startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    @Override
    protected void onPostExecute(List<File> files) {
        // Null comes from a cancelled run. A successful run cannot return an empty list, because
        // the preview is always added first.
        if (files == null || files.isEmpty()) {
            downloadListener.onDownloadError(ERROR_MESSAGE);
        } else {
            downloadListener.success(files);
        }
    }
}
