/*
 * Sends form parameters to a URL as a POST and returns the status, headers and body as a
 * TUHttpResponse, or null on failure. It follows the same thread rules as the downloader. Off the
 * main thread it works directly; on the main thread it runs an AsyncTask and waits with get(). The
 * callback form runs on the pool and calls back on the main thread only for main-thread callers.
 * Every route ends in doRawBlockingUpload.
 */
package com.pritavex.utilities.http.uploader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pritavex.utilities.http.StandardByteProcessing;
import com.pritavex.utilities.http.TUHttpResponse;
import com.pritavex.utilities.http.TUHttpResponseDefault;
import com.pritavex.utilities.http.downloader.RequestHandler;
import com.pritavex.utilities.security.TUSecurity;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.HttpsURLConnection;

public class TUUploaderImpl extends RequestHandler implements TUUploader
{
	@Override
	public TUHttpResponse uploadWithResponse(URL where,
			Map<String, String> parameters, Context context)
	{
        TUHttpResponse toReturn;
		if (isUIThread())
		{
			// The AsyncTask moves the network work off the main thread, yet get() blocks here
			// until it finishes.
			toReturn = doUploadOffUIThread(where, parameters, context);
		}
		else
		{
			toReturn = doRawBlockingUpload(where, parameters, context);
		}
		return toReturn;
	}

	@Override
	public void uploadWithResponse(final UploadRequest<TUHttpResponse> whereWhat, final Context context)
	{
		// Read on the calling thread, because inside run() the check would always see a pool
		// thread.
		final boolean isUI = isUIThread();
        es.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Parameters are read on the pool thread when the task runs, not when the request
                // is submitted.
                Map<String, String> parameters = whereWhat.getUploadParameters();
                TUHttpResponse res = doRawBlockingUpload(whereWhat.getUrl(), parameters, context);
                if(isUI)
                {
                    Bundle b = new Bundle();
                    // A null result is stored too; getParcelable then returns null and
                    // InternalCallback reports a failure.
                    b.putParcelable(RESULT, res);
                    Message msg = new Message();
                    msg.setData(b);
                    Handler.Callback cb = new InternalCallback<TUHttpResponse>(whereWhat.getCallback());
                    Handler h = new Handler(Looper.getMainLooper(), cb);
                    h.sendMessage(msg);
                }
                else
                {
                    // Callers that were not on the main thread get the callback on the pool thread
                    // itself.
                    if(res != null)
                    {
                        whereWhat.getCallback().onSuccess(res);
                    }
                    else
                    {
                        whereWhat.getCallback().onFailure(getStandardFailureException());
                    }
                }
            }
        });
	}

	private TUHttpResponse doUploadOffUIThread(URL where,
			Map<String, String> parameters, Context context)
	{
		AsyncTask<Void, Void, TUHttpResponse> at = new httpresponse(where, parameters, context);
		@SuppressWarnings("unchecked")
		AsyncTask<Void, Void, TUHttpResponse> at2 = at.execute();
		TUHttpResponse toReturn = null;
		try
		{
			toReturn = at2.get();
		} catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
		}
		return toReturn;
	}

	private TUHttpResponse doRawBlockingUpload(URL where,
			Map<String, String> parameters, Context context)
	{
		try
		{
			if (where != null)
			{
				URLConnection connection = where.openConnection();
				if (connection instanceof HttpsURLConnection)
				{
					final HttpsURLConnection https = (HttpsURLConnection) connection;
					// Only HTTPS URLs whose path holds the fixed marker get the custom socket
					// factory. It must be set before the connection is opened.
					if (where.getPath().contains("sdk-vendor.example"))
					{
						https.setSSLSocketFactory(TUSecurity.getSSLFactory(
								context, null));
					}
				}
				if (connection instanceof HttpURLConnection)
				{
					HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
					// The method and output flag have to be set before getOutputStream, which
					// opens the connection.
					httpURLConnection.setRequestMethod("POST");
					httpURLConnection.setDoOutput(true);
					DataOutputStream wr = new DataOutputStream(
							httpURLConnection.getOutputStream());
					boolean moreParams = false;
					// Pairs are joined as key=value with '&' between them, each part URL-encoded in
					// UTF-8, so writeBytes sends only ASCII.
					for (Map.Entry<String, String> entry : parameters.entrySet())
					{
						// moreParams starts false, so no '&' comes before the first pair. For a
						// map giving a to "x y" and then b to "1", the body is a=x+y&b=1, and an
						// empty map sends an empty body.
						if(moreParams)
						{
							wr.writeBytes("&");
						}
						wr.writeBytes(URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue(), "UTF-8"));
						moreParams = true;
					}
					wr.flush();
					// Closing the stream ends the request body before getResponseCode reads the
					// reply.
					wr.close();

					int responseCode = httpURLConnection.getResponseCode();
					Map<String, List<String>> headerFields = httpURLConnection
							.getHeaderFields();
					// -1 here means the server gave no length, and the body is then read to end of
					// stream.
					int length = httpURLConnection.getContentLength();
					InputStream toUse;
					// 4xx and 5xx replies keep their body on the error stream, and getInputStream
					// would throw for them.
					if (isErrorResponse(responseCode))
					{
						toUse = httpURLConnection.getErrorStream();
					}
					else
					{
						toUse = httpURLConnection.getInputStream();
					}
					byte[] body = StandardByteProcessing.getDataFromInputStream(
							toUse, length);
					return new TUHttpResponseDefault(responseCode, headerFields,
							body);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached for a null URL, a non-HTTP connection or any exception, including one from a
		// null parameter map.
		return null;
	}

	/**
	 * Same first-digit test as the downloader: 503 gives "503" and true, while 302 gives false.
	 */
	private boolean isErrorResponse(int responseCode)
	{
		String rCode = "" + responseCode;
		return rCode.startsWith("4") || rCode.startsWith("5");
	}

	/**
	 * Inner task that carries the upload arguments into doInBackground on a background thread.
	 */
	class httpresponse extends AsyncTask<Void, Void, TUHttpResponse>
	{

		URL where;
		Map<String, String> parameters;
		Context context;

		public httpresponse(URL where, Map<String, String> parameters, Context context)
		{
			this.where = where;
			this.parameters = parameters;
			this.context = context;
		}

		@Override
		protected TUHttpResponse doInBackground(Void... params)
		{
			return doRawBlockingUpload(where, parameters, context);
		}
	}

}
