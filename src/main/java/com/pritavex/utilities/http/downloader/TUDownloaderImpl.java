/*
 * Fetches a URL and returns its status, headers and body as a TUHttpResponse, or null on failure.
 * Every path ends in doRawBlockingDownload. The synchronous form calls it directly off the main
 * thread, or through an AsyncTask when on the main thread. The callback form runs it on the thread
 * pool and sends the result back to the main thread only when called from there.
 */
package com.pritavex.utilities.http.downloader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pritavex.utilities.http.StandardByteProcessing;
import com.pritavex.utilities.http.TUHttpResponse;
import com.pritavex.utilities.http.TUHttpResponseDefault;
import com.pritavex.utilities.security.TUSecurity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.HttpsURLConnection;

public class TUDownloaderImpl extends RequestHandler implements TUDownloader {
    protected TUDownloaderImpl() {}

	@Override
	public TUHttpResponse downloadAsResponse(URL where, Context cont) {
        TUHttpResponse toReturn;
		if (isUIThread()) {
			// On the main thread the download runs in an AsyncTask, but get() still makes this
			// call wait for the result.
			toReturn = doDownloadOffUIThread(where, cont);
		} else {
			toReturn = doRawBlockingDownload(where, cont);
		}
		return toReturn;
	}

	@Override
	public void downloadAsResponse(final DownloadRequest<TUHttpResponse> whereWhat, final Context cont) {
        // Checked here on the caller's thread, because inside run() the code is always on a pool
        // thread.
        final boolean isUI = isUIThread();
        es.execute(new Runnable() {
            @Override
            public void run() {
                TUHttpResponse res = doRawBlockingDownload(
                        whereWhat.getUrl(), cont);
                // A main-thread caller gets the result through a Handler on the main Looper, so
                // InternalCallback calls onSuccess or onFailure there. A null result is still put
                // in the Bundle and ends as onFailure.
                if (isUI) {
                    Bundle b = new Bundle();
                    b.putParcelable(RESULT, res);
                    Message msg = new Message();
                    msg.setData(b);
                    Handler.Callback cb = new InternalCallback<>(whereWhat.getCallback());
                    Handler h = new Handler(Looper.getMainLooper(), cb);
                    h.sendMessage(msg);
                } else {
                    // Other callers get the callback directly on the pool thread.
                    if (res != null) {
                        whereWhat.getCallback().onSuccess(res);
                    } else {
                        whereWhat.getCallback().onFailure(getStandardFailureException());
                    }
                }
            }
        });
	}

	private TUHttpResponse doDownloadOffUIThread(URL where, Context cont) {
		AsyncTask<Void, Void, TUHttpResponse> at = new httpresponse(where, cont);
		@SuppressWarnings("unchecked")
		AsyncTask<Void, Void, TUHttpResponse> at2 = at.execute();
		TUHttpResponse toReturn = null;
		try {
			toReturn = at2.get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}
		return toReturn;
	}

	private TUHttpResponse doRawBlockingDownload(URL where, Context cont) {
		TUHttpResponseDefault tuhrd = null;
		try {
			if (where != null) {
				URLConnection connection = where.openConnection();
				// Only HTTPS URLs whose path contains the fixed marker get the custom socket
				// factory. It must be set before getResponseCode below opens the connection.
				if (connection instanceof HttpsURLConnection) {
					final HttpsURLConnection https = (HttpsURLConnection) connection;
					if (where.getPath().contains("sdk-vendor.example")) {
						https.setSSLSocketFactory(TUSecurity.getSSLFactory(
								cont, null));
					}
				}
				if (connection instanceof HttpURLConnection) {
					HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
					int responseCode = httpURLConnection.getResponseCode();
					Map<String, List<String>> headerFields = httpURLConnection
							.getHeaderFields();
					// Content length is -1 when the server gives none, which makes the reader read
					// to end of stream.
					int length = httpURLConnection.getContentLength();
					InputStream toUse;
					// For 4xx and 5xx statuses the body is read from the error stream, since
					// getInputStream throws for them.
					if (isErrorResponse(responseCode)) {
						toUse = httpURLConnection.getErrorStream();
					} else {
						toUse = httpURLConnection.getInputStream();
					}
					byte[] body = StandardByteProcessing.getDataFromInputStream(
							toUse, length);
					return new TUHttpResponseDefault(responseCode, headerFields,
							body);
				}
			}
		} catch (IOException e) {
			// failures are reported as a null response
		} catch (Exception e) {
			// failures are reported as a null response
		}
		// Reached for a null URL, a non-HTTP connection or a caught exception, and returns null.
		return tuhrd;
	}

	/**
	 * Tests the first digit of the code as text: 404 gives "404" and true, while 200 and -1 give
	 * false.
	 */
	private boolean isErrorResponse(int responseCode) {
		String rCode = "" + responseCode;
		return rCode.startsWith("4") || rCode.startsWith("5");
	}

	/**
	 * A non-static inner task, so doInBackground can call the outer download method on a
	 * background thread.
	 */
	class httpresponse extends AsyncTask<Void, Void, TUHttpResponse> {

		URL where;
		Context cont;

		public httpresponse(URL where, Context cont) {
			this.where = where;
			this.cont = cont;
		}

		@Override
		protected TUHttpResponse doInBackground(Void... params) {
			return doRawBlockingDownload(where, cont);
		}
	}

}
