/*
 * Hands out one TUDownloaderImpl, created when the class loads and shared by all callers.
 */
package com.pritavex.utilities.http.downloader;

public final class TUDownloaderFactory {

	private static final TUDownloader theInstance = new TUDownloaderImpl();

	private TUDownloaderFactory() {
	}

	public static TUDownloader getATuDownloader() {
		return theInstance;
	}
}
