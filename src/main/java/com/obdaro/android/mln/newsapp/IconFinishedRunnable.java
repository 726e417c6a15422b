/*
 * Runs on the handler's thread and passes the finished icon file, with the callback's key and icon
 * name, to the downloader's delegate.
 */
package com.obdaro.android.mln.newsapp;

import java.io.File;

/**
 * Icon download finished runnable
 */
class IconFinishedRunnable implements Runnable
{
	final IconDownloadCallback callback;
	final File iconFile;

	/**
	 * Constructor
	 */
	IconFinishedRunnable(final IconDownloadCallback callback, final File iconFile)
	{
		this.callback = callback;
		this.iconFile = iconFile;
	}

	@Override
	public void run()
	{
		callback.outer.delegate.didFinishDownloadingIconFile(callback.key, callback.categoryIconName, iconFile);
	}

}
