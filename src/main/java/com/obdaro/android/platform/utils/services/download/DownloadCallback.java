package com.obdaro.android.platform.utils.services.download;

import java.io.File;

/**
 * Interface that gets called with the results of a download request.
 */
public interface DownloadCallback {
	/**
	 * This gets called upon the successful completion of a download request.
	 * 
	 * The method passed into download should be invoked when the download is
	 * complete
	 * 
	 * @param url
	 *            the URL that was downloaded
	 * @param downloadedFile
	 *            the result of the download, which is also the local file
	 *            cached in the cache folder
	 */
	void downloadFinished(String url, File downloadedFile);

	/**
	 * This should get called if the initial download is cancelled or fails.
	 * 
	 * @param url
	 *            the url the download was for
	 * @param e
	 *            an exception describing the reason the download was cancelled
	 *            or failed
	 */
	void downloadFailed(String url, Exception e);
}
