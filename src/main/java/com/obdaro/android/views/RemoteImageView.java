/*
 * Shows an image taken from ImageCache by URL, polling the cache on a shared two-thread scheduler
 * until the drawable appears or the retries run out. setUrl starts a poll for a new URL, and a hit
 * is handed to the handler, which sets the drawable on the thread that created the view. mUrl is
 * the state shared by the pool threads and that thread; each poll and each posted update checks it
 * against its own URL, so only the latest URL's image is shown.
 */
package com.obdaro.android.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.obdaro.android.utilities.images.ImageCache;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RemoteImageView extends ImageView {
	/**
	 * Ten cache lookups happen, at 0, 1, 3, 6, 10, 15, 21, 28, 36 and 45 seconds after setUrl, and
	 * the run at 55 seconds logs and stops.
	 */
	private static final int       MAX_RETRIES = 10;
	private static final int       TRY_DELAY = 1;
	/**
	 * Shared by every instance of the view.
	 */
	private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2);
	private static final String TAG = RemoteImageView.class.getSimpleName();
	//------------------------------------------------
	private Handler handler = new Handler();
	private volatile String mUrl;
	private int     mRetryCnt = 0;
	//------------------------------------------------
	
	public RemoteImageView(Context context) {
		super(context);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(final String url) {
		// Setting the URL already shown does nothing, so it neither restarts polling nor resets
		// the count.
		if (mUrl == null || !mUrl.equals(url)) {
			mUrl = url;
			mRetryCnt = 0;
			if (mUrl == null) {
				setImageDrawable(null);
			}
			// Polls the image cache, backing off a little longer after each miss
			Runnable r = new Runnable() {
				public void run() {
					// A poll for an earlier URL stops here, so it neither spends the counter nor
					// shows its image for the new URL.
					if (url != mUrl) return;
					if (mRetryCnt++ >= MAX_RETRIES) {
						Log.d(TAG, "Remote image view failed too many time for url " + url);
					}
					else {
						final BitmapDrawable fBitmap = ImageCache.getCachedImage(url);
						if (fBitmap != null) {
							handler.post(new Runnable() {
								public void run() {
									if (url != mUrl) return;
									RemoteImageView.this.setImageDrawable(fBitmap);
									RemoteImageView.this.setBackgroundColor(Color.TRANSPARENT);
								}
							});
						}
						else {
							EXECUTOR.schedule(this, mRetryCnt * TRY_DELAY, TimeUnit.SECONDS);
						}
					}
				}
			};
			EXECUTOR.schedule(r, 0, TimeUnit.SECONDS);
		}
	}

}
