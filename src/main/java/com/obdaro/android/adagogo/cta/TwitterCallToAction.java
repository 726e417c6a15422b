/*
 * Shows a Twitter call-to-action screen. The launching ad is read and its click logged. When it
 * has valid Twitter data, the view button is enabled and the screenshot, if it has a URL, is
 * downloaded. The download callback decodes the file into a bitmap and sets it on the preview
 * image on the UI thread, and a button click opens the ad's Twitter link with ACTION_VIEW.
 */
package com.obdaro.android.adagogo.cta;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obdaro.android.adagogo.LauncherActivity;
import com.obdaro.android.adagogo.R;
import com.obdaro.android.adagogo.components.AdagogoAdData;
import com.obdaro.android.ads.adagogo.AdagogoMetricServiceUtils;
import com.obdaro.android.platform.utils.services.download.DownloadCallback;
import com.obdaro.android.platform.utils.services.download.DownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

public class TwitterCallToAction extends Activity implements DownloadCallback, View.OnClickListener {

	private AdagogoAdData mAdData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cta_twitter);

		Intent launchedIntent = getIntent();
		Serializable mSerData = launchedIntent.getSerializableExtra(LauncherActivity.EXTRA_AD_DATA);

		Button mOpenButton = (Button) findViewById(R.id.viewButton);
		if (mSerData != null && (mSerData instanceof AdagogoAdData)) {
			Log.d("Adagogo", "TwitterCallToAction Found Ad Data");
			mAdData = (AdagogoAdData) mSerData;
			AdagogoMetricServiceUtils.logAdagogoClick(getApplicationContext(), mAdData, AdagogoCallToActionType.TWITTER);
			if (mAdData.hasValidTwitterData()) {
				Log.d("Adagogo", "TwitterCallToAction Found Valid twitter data");
				// The button is wired only here, after mAdData is set, so onClick can read it
				// without a null check.
				mOpenButton.setOnClickListener(this);
				
				String ssUrl = mAdData.getTwitterScreenShotUrl();
				// A null or empty screenshot URL skips the download, so the preview keeps whatever
				// the layout gives it.
				if ((ssUrl != null) && (ssUrl.length() > 0)) {
					DownloadManager.download(mAdData.getTwitterScreenShotUrl(), true, this);
				}
			}
		}
	}

	@Override
	public void downloadFailed(String resourceUrl, Exception failureException) {
	}

	@Override
	public void downloadFinished(String resourceUrl, final File outputFile) {
		FileInputStream fis = null;
		try {
			// If the file cannot be opened, the method returns and the preview stays unchanged.
			fis = new FileInputStream(outputFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.d("Adagogo", "Could not decode bitmap for coupon");
			return;
		}
		
		// If decoding fails, mBitmap is null and the drawable is empty.
		Bitmap mBitmap = BitmapFactory.decodeStream(fis);
		try {
			// Closed right after decoding because the bitmap no longer needs the stream; a failed
			// close is only printed.
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		final BitmapDrawable mBitmapDrawable = new BitmapDrawable(mBitmap);
		
		// Views may only be changed on the UI thread, so the drawable is built here and the
		// runnable just sets it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageView previewImageView = (ImageView) findViewById(R.id.previewImage);

				// The check on the image view covers a layout that has no previewImage.
				if (previewImageView != null && outputFile != null) {
					previewImageView.setImageDrawable(mBitmapDrawable);
					Log.d("Adagogo", "TwitterCallToAction Download image displayed");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		String twitterUrl = mAdData.getTwitterLink();
		Intent dlIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse(twitterUrl));
		startActivity(dlIntent);
	}

}
