/*
 * Shows the images of an RSS feed as a looping slideshow, downloading them one at a time. update
 * resets all state, builds the URL list and starts the first download. Each finished download is
 * posted to the UI thread, where the file is added, the next image is shown and the next download
 * is requested. showNextImage cycles through the stored paths and, once two or more exist,
 * restarts an ImageTimer that calls it again. pause and resume stop and restart both the timer and
 * the download chain.
 */
package com.obdaro.android.mln.views.rss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obdaro.android.layouts.LoadingLayout;
import com.obdaro.android.mln.R;
import com.obdaro.android.platform.utils.services.download.DownloadCallback;
import com.obdaro.android.platform.utils.services.download.DownloadManager;
import com.obdaro.android.utilities.rss.RssFeed;
import com.obdaro.android.utilities.rss.media.RssMediaFeedItem;

import java.io.File;
import java.util.ArrayList;

public class AnimationView extends FrameLayout implements DownloadCallback
{
	public static int MAX_IMAGES = 5;
	/**
	 * Delay between slides in milliseconds, as used by ImageTimer.
	 */
	public static int TIME_BETWEEN_IMAGES = 1000; 

	/**
	 * Created on the constructing thread, so download callbacks posted through it touch the views
	 * on that thread.
	 */
	private final Handler uiHandler = new Handler();
	
	private ImageView imageView;
	private ArrayList<String> image_urls;
	/**
	 * Decides whether a failed download or an exhausted URL list shows the error image.
	 */
	private boolean atLeastOneImage;
	private int indexToDownload;
	private int indexToShow;
	private boolean paused;
	/**
	 * Set when the download chain reached downloadImage while paused, so resume knows to restart
	 * it.
	 */
	private boolean downloadPaused;
	private RssFeed rssFeed;
	private ImageTimer imageTimer;
	private ArrayList<String> imagePaths;
	private LoadingLayout loadingLayout;
	
	public AnimationView(Context context, RssFeed theRssFeed)
	{
		super(context);
		update(theRssFeed);
	}
	
	public void update(RssFeed theRssFeed)
	{
		Log.d("MLN", "AnimationView.update:" + (theRssFeed != null ? theRssFeed.getLink() : null));
		
		rssFeed = theRssFeed;
		indexToDownload = 0;
		indexToShow = 0;
		atLeastOneImage = false;
		paused = false;
		downloadPaused = false;
		// Clearing imageView makes the first finished download replace the loading layout with a
		// fresh ImageView.
		imageView = null;
		imagePaths = null;
		
		// An empty or null feed goes straight to the error image.
		if(rssFeed != null && rssFeed.getItems().size() > 0)
		{
			final Context context = getContext();
	        indexToDownload = 0;
		    loadingLayout = new LoadingLayout(context, context.getResources().getDrawable(R.drawable.loading));
		    addView(loadingLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER));
			setImagesToAnimate();
			downloadImage();
		}
		else
		{
			showErrorView();
		}
	}
	
	protected void showErrorView()
	{
		Context context = getContext();
		
		removeAllViews();
		
		// Error Image
		ImageView errorView = new ImageView(context);
		Drawable errorDrawable = context.getResources().getDrawable(R.drawable.error);
		errorView.setImageDrawable(errorDrawable);
		LayoutParams layoutParams = new LayoutParams(
				errorDrawable.getMinimumWidth(),
				errorDrawable.getMinimumHeight(), Gravity.CENTER);
		addView(errorView,layoutParams);
	}
	
	private void setImagesToAnimate()
	{
		image_urls = new ArrayList<String>();
		
		for (RssMediaFeedItem item : rssFeed.getItems())
		{
			// The item link is preferred, and the image URL is used only when the link is null or
			// empty.
			String url = item.getLink();
			if ((url == null) || "".equals(url))
			{
				url = item.getImageUrl();
				if ((url == null) || "".equals(url))
				{
					continue;
				}
			}

			// Only adjacent duplicates are dropped. For example, a, a, b, a becomes a, b, a.
			if (image_urls.size() == 0)
			{
				image_urls.add(url);
			}
			else if (image_urls.get(image_urls.size() - 1).equals(url) == false)
			{
				image_urls.add(url);
			}
		}
		
		// The oldest entries are removed from the front. For example, 7 URLs with MAX_IMAGES 5
		// lose the first 2.
		if (image_urls.size() > MAX_IMAGES)
		{
			int num_img_to_remove = image_urls.size() - MAX_IMAGES;
			for (int i = 0; i < num_img_to_remove; i++)
			{
				image_urls.remove(0);
			}
		}
	}
	
	protected void downloadImage()
	{
		// While paused, or once every URL has been requested, the branches below decide between
		// the error image and deferring.
		if ((paused == false) && (indexToDownload < image_urls.size()))
		{
			Log.d("MLN", "AnimationView.downloadImage: " + indexToDownload);

			String url = image_urls.get(indexToDownload);
			if ((url != null) && (url.length() > 0))
			{
				DownloadManager.download(url, true, this);
			}
		}
		else if (atLeastOneImage == false)
		{
			showErrorView();
		}
		else if (paused)
		{
			// The paused index is kept; resume() downloads it.
			downloadPaused = true;
			return;
		}
		// Incremented even when nothing was requested, so a later call moves on past a skipped
		// index.
		indexToDownload += 1;
	}
	
	public void pause()
	{
		paused = true;
		if (imageTimer != null)
		{
			imageTimer.cancel();
		}
	}
	
	public void resume()
	{
		paused = false;
		showNextImage();
		if (downloadPaused)
		{
			downloadPaused = false;
			downloadImage();
		}
	}

	protected void showNextImage()
	{
		if (paused == false)
		{
			if (imagePaths != null)
			{
				int numberOfImages = imagePaths.size();
				Log.d("MLN", "AnimationView.showNextImage: " + indexToShow + "(" + numberOfImages + ")");
				// The image count is read on each call, so the cycle grows as downloads arrive.
				if (numberOfImages > indexToShow)
				{
					// Clean up memory
					System.gc();
					
					String imagePath = imagePaths.get(indexToShow);
					Log.d("MLN", "AnimationView.showNextImage: " + indexToShow + ": " + imagePath);
					
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					imageView.setImageBitmap(bitmap);
					indexToShow += 1;
				    // For example, with 3 paths, showing index 2 moves indexToShow to 3, which
				    // wraps to 0.
				    if (indexToShow >= numberOfImages)
				    {
				    	indexToShow = 0;
				    }
				}
				
				if (numberOfImages > 1)
				{
					if (imageTimer == null)
					{
						imageTimer = new ImageTimer();
					}
				}
				
				// Once the timer exists, every call restarts it, and each onFinish comes back
				// here, which keeps the loop going.
				if (imageTimer != null)
				{
					imageTimer.start();
				}
			}
		}
	}
	
	protected void addImageFromFileDownload(String filePath)
	{
		// This branch runs only for the first image after update.
		if (imageView == null)
		{
			imageView = new ImageView(getContext());

			imagePaths = new ArrayList<String>();
			
			removeAllViews();
			addView(imageView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}

		Log.d("MLN", "addImage: " + indexToDownload);
		try
		{
			imagePaths.add(filePath);
			atLeastOneImage = true;
			showNextImage();
		}
		catch (Exception e)
		{
			Log.d("MLN", "Error decoding bitmap: " + e.getMessage());
		}
	}
	
	@Override
	public void downloadFailed(String url, Exception error)
	{
		// An error appears only if nothing has been shown yet, and downloadImage is not called
		// here, so no further download is requested from this callback.
		if (atLeastOneImage == false)
		{
			uiHandler.post(new Runnable() 
			{
				public void run() 
				{
					showErrorView();
				}
			});
		}
	}

	@Override
	public void downloadFinished(String url, final File outputFile) 
	{
		// A null file posts nothing, so the download chain does not continue.
		if(outputFile != null)
		{
			uiHandler.post(new Runnable() 
			{
				public void run() 
				{
					addImageFromFileDownload(outputFile.getAbsolutePath());
					// The file is added before the next download is requested, so indexToDownload
					// already points past it.
					downloadImage();
				}
			});
		}
	}
	
	private class ImageTimer extends CountDownTimer
	{
	    public ImageTimer()
	    {
	    	// The tick interval equals the duration, so only onFinish matters, and it fires once
	    	// per TIME_BETWEEN_IMAGES.
	    	super(TIME_BETWEEN_IMAGES, TIME_BETWEEN_IMAGES);
	    }
		@Override
		public void onFinish()
		{
			showNextImage();
		}
		@Override
		public void onTick(long millisUntilFinished)
		{}
	}
}
