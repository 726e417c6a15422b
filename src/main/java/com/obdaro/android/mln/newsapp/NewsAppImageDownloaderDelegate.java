/*
 * Callbacks for finished image downloads: each icon file, the header image, and the whole batch.
 */
package com.obdaro.android.mln.newsapp;

import java.io.File;

public interface NewsAppImageDownloaderDelegate
{
	public void didFinishDownloadingIconFile(String key, String categoryIconName, File file);
	public void didFinishDownloadingHeaderImage(File file);
	public void didFinishDownloading();
}
