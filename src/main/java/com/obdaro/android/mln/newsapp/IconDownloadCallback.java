/*
 * Records the outcome of one category icon download for NewsAppIconDownloadRunnable. On success it
 * stores the temp file in the runnable's iconFiles map under key and icon name, then posts an
 * IconFinishedRunnable to the runnable's handler. Success and failure both count the shared latch
 * down once, so a waiter can tell when every icon has ended.
 */
package com.obdaro.android.mln.newsapp;

import com.obdaro.android.platform.utils.services.download.DownloadCallback;
import com.obdaro.android.platform.utils.services.download.DownloadManager;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Icon download callback
 */
class IconDownloadCallback implements DownloadCallback
{
	final NewsAppIconDownloadRunnable outer;
	final CountDownLatch finishedDownloadLatch;
	final File tempFile;
	final String key;
	final String categoryIconName;

	/**
	 * Constructor
	 */
	IconDownloadCallback(final NewsAppIconDownloadRunnable outer,
			             final CountDownLatch downloadLatch,
			             final File tempFile,
			             final String key,
			             final String categoryIconName)
	{
		this.outer = outer;
		this.finishedDownloadLatch = downloadLatch;
		this.tempFile = tempFile;
		this.key = key;
		this.categoryIconName = categoryIconName;
	}

	@Override
	public void downloadFinished(String url, File file)
	{
		iconFinished();
		finishedDownloadLatch.countDown();
	}

	@Override
	public void downloadFailed(String url, Exception ex)
	{
		outer.log(ex.getMessage());
		finishedDownloadLatch.countDown();
		DownloadManager.download(url, true, null);
	}

	public void iconFinished()
	{
		// Requires iconFiles to already hold a map for key; otherwise this throws
		// NullPointerException before downloadFinished reaches its countDown.
		outer.iconFiles.get(key).put(categoryIconName, tempFile);
		outer.handler.post(new IconFinishedRunnable(this, tempFile));
	}

}
