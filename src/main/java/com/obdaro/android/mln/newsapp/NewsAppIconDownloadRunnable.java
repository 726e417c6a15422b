package com.obdaro.android.mln.newsapp;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.obdaro.android.platform.utils.services.download.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Downloads the selected and unselected icon of every category and the app logo, telling the
 * delegate about each file on the handler's thread, then that everything is done. Blocks while
 * running, so run it on a background thread.
 */
public class NewsAppIconDownloadRunnable implements Runnable
{
	/** "selected"/"unselected" to the icon files by category icon name */
	final HashMap<String, HashMap<String, File>> iconFiles = new HashMap<String, HashMap<String, File>>();
	final Handler handler;
	final NewsAppImageDownloaderDelegate delegate;
	private final Context context;
	private final NewsApp newsApp;

	public NewsAppIconDownloadRunnable(Context context, NewsApp newsApp,
			NewsAppImageDownloaderDelegate delegate, Handler handler)
	{
		this.context = context;
		this.newsApp = newsApp;
		this.delegate = delegate;
		this.handler = handler;
		// Both maps exist before run, so the callbacks can fill them by key.
		iconFiles.put(NewsAppUtils.SELECTED_KEY, new HashMap<String, File>());
		iconFiles.put(NewsAppUtils.UNSELECTED_KEY, new HashMap<String, File>());
	}

	void log(String msg)
	{
		if (msg != null) Log.d(NewsAppUtils.MLN_LOG_TAG, msg);
	}

	@Override
	public void run()
	{
		final ArrayList<String> iconNames = new ArrayList<String>();
		for (NewsFeedCategory category : newsApp.getCategories())
		{
			// Null and repeated icon names are skipped, so categories sharing an icon download it
			// once.
			if (category.getIconName() != null && !iconNames.contains(category.getIconName()))
				iconNames.add(category.getIconName());
		}
		final String[] keys = { NewsAppUtils.SELECTED_KEY, NewsAppUtils.UNSELECTED_KEY };
		// One count per file: 3 icon names give 6 downloads. Each callback must count down once,
		// on success or failure, or await never returns; with no icons it is 0 and await returns
		// at once.
		final CountDownLatch latch = new CountDownLatch(iconNames.size() * keys.length);
		final File iconDir = context.getDir("icons", Context.MODE_PRIVATE);
		for (String iconName : iconNames)
		{
			for (String key : keys)
			{
				// For example the icon "news" and the selected key give news_selected.png.
				final File tempFile = new File(iconDir, iconName + "_" + key + ".png");
				DownloadManager.download(NewsAppUtils.getIconUrl(iconName + "_" + key), false,
						new IconDownloadCallback(this, latch, tempFile, key, iconName), null, tempFile);
			}
		}
		try
		{
			// The logo is fetched only after every icon has finished.
			latch.await();
			if (newsApp.getAppLogoUrl() != null)
			{
				final File logo = DownloadManager.downloadSynchronous(newsApp.getAppLogoUrl(), false);
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						delegate.didFinishDownloadingHeaderImage(logo);
					}
				});
			}
		}
		catch (Exception e)
		{
			// An interruption or a failed logo leaves the header to its default; the finish below
			// is still posted.
			log("header image: " + e.getMessage());
		}
		// Always posted, so the screen is set up even when every download failed.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				delegate.didFinishDownloading();
			}
		});
	}
}
