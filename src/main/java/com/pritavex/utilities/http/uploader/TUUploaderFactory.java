/*
 * Hands out one TUUploaderImpl, created at class load and shared by every caller.
 */
package com.pritavex.utilities.http.uploader;

public final class TUUploaderFactory
{
	private static final TUUploader theInstance = new TUUploaderImpl();

	private TUUploaderFactory()
	{
	}
	
	public static TUUploader getATUUploader()
	{
		return theInstance;
	}
}
