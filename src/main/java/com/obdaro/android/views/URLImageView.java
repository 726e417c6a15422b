/*
 * Shows an image downloaded from a URL inside a frame, with a placeholder while it loads and an
 * error text if it fails. setUrl cancels the previous download, clears state and shows the
 * placeholder. downloadPhoto sends the request, and draw() calls it on every draw, so the download
 * begins at the first draw unless downloadNow asks for it at once. DownloadManager reports back
 * through downloadFinished or downloadFailed, which post the view changes to uiHandler. The url,
 * downloading and filePath fields together stop downloadPhoto from sending a second request for
 * the current URL.
 */
package com.obdaro.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdaro.android.platform.utils.services.download.DownloadCallback;
import com.obdaro.android.platform.utils.services.download.DownloadManager;

import java.io.File;

public class URLImageView extends FrameLayout implements DownloadCallback {

	private static final String TAG = URLImageView.class.getSimpleName();

	private String url = null;

	private Drawable defaultDrawable = null;

	/**
	 * Set when a request goes out and cleared only by setUrl, so after a failure later draws do
	 * not request again.
	 */
	private boolean downloading = false;

	/**
	 * Path of the downloaded file; once it is set, downloadPhoto does nothing until setUrl clears
	 * it.
	 */
	private String filePath;

	/**
	 * Bound to the Looper of the thread that builds the view, so posted work runs there.
	 */
	private final Handler uiHandler = new Handler();

	public URLImageView(Context context) {
		super(context);

		this.setBackgroundColor(0x00000000);
		// ViewGroups skip draw() by default; clearing the flag makes the framework call it, and
		// draw() is what starts the download.
		this.setWillNotDraw(false);
	}

	/**
	 * Unlike the other constructors, this one leaves the background unchanged; draw() is still
	 * enabled, since it starts the download.
	 */
	public URLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setWillNotDraw(false);
	}
	
	public URLImageView(Context context, String url) {
		this(context);
		setUrl(url);
	}

	public URLImageView(Context context, Drawable defaultDrawable) {
		this(context);

		this.defaultDrawable = defaultDrawable;
	}
	
	public URLImageView(Context context, String url, Drawable defaultDrawable) {
		// The placeholder drawable is stored before setUrl runs, so the loading view uses it
		// instead of a spinner.
		this(context, defaultDrawable);
		setUrl(url);
	}
	
	public void setUrl(String url) {
		setUrl(url, false);
	}

	public void setUrl(String url, boolean downloadNow) {
		// Any URL set again, the same one included, cancels and restarts the download, so the
		// loading view shown below is always followed by the image or the error text.
		if (this.url != null) {
			DownloadManager.cancel(this.url, this);
			this.downloading = false;
			this.filePath = null;
		}

		this.url = url;

		// Display loading indicator
		if (url != null) {
			// A null URL adds no loading view and leaves the current children in place.
			this.showLoadingView();
		}

		if (downloadNow)
			downloadPhoto();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		downloadPhoto();
	}

	private void showLoadingView() {
		this.removeAllViews();

		View loadingView;
		if (defaultDrawable != null) {
			loadingView = new ImageView(this.getContext());
			loadingView.setBackgroundDrawable(defaultDrawable);

		} else {
			loadingView = new ProgressBar(this.getContext());
		}
		this.addView(loadingView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	private void removeLoadingView() {
		this.removeAllViews();
	}

	private void showErrorView() {
		this.removeAllViews();

		TextView errorView = new TextView(this.getContext());
		errorView.setText("Could not load image.");
		this.addView(errorView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void downloadPhoto() {
		if (this.filePath == null && !downloading && this.url != null) {
			this.downloading = true;
			Log.d(TAG, "downloading : " + this.url);
			DownloadManager.download(this.url, true, this);
		}
	}

	private void showPhoto() {
		if (this.filePath != null) {
			// A file that cannot be decoded yields null, which shows the error text instead.
			Bitmap bitmap = BitmapFactory.decodeFile(this.filePath);

			if (bitmap != null) {
				ImageView imageView = new ImageView(this.getContext());
				imageView.setImageDrawable(new BitmapDrawable(bitmap));

				this.removeLoadingView();
				this.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

			} else {
				this.showErrorView();
			}
		}
	}

	// Download Callback Methods
	public void downloadFailed(String url, Exception error) {
		Log.d(TAG, "download failed : " + error + ": " + url);

		uiHandler.post(new Runnable() {
			public void run() {
				URLImageView.this.showErrorView();
			}
		});

	}

	public void downloadFinished(String url, File outputFile) {
		Log.d(TAG, "downloaded : " + url);

		// Set before posting, so the posted showPhoto finds the path.
		this.filePath = outputFile.getAbsolutePath();

		uiHandler.post(new Runnable() {
			public void run() {
				URLImageView.this.showPhoto();
			}
		});
	}

}
