/*
 * Opens the ad's social page link and previews a screenshot of the page when one is provided.
 * onCreate logs a FACEBOOK click. Only when the ad data reports valid page data does it store the
 * link, wire the view button and start an asynchronous screenshot download. With missing or
 * invalid data, the screen stays without a listener. downloadFinished decodes the file and posts
 * the image to the preview view on the UI thread.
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
import java.io.Serializable;

public class FacebookCallToAction extends Activity implements View.OnClickListener,
		DownloadCallback {
	private String mFacebookLink;
	private AdagogoAdData mAdData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cta_facebook);

		Intent launchedIntent = getIntent();
		Serializable data = launchedIntent
				.getSerializableExtra(LauncherActivity.EXTRA_AD_DATA);

		if (data != null && data instanceof AdagogoAdData) {
			Log.d("Adagogo", "FacebookCallToAction Found Ad Data");
			mAdData = (AdagogoAdData) data;
			// log our click
			AdagogoMetricServiceUtils.logAdagogoClick(getApplicationContext(),
					mAdData, AdagogoCallToActionType.FACEBOOK);
			if (mAdData.hasValidFacebookData()) {
				Log.d("Adagogo", "FacebookCallToAction Found Valid facebook data");
				mFacebookLink = mAdData.getFacebookLink();
				Button openButton = (Button) findViewById(R.id.viewButton);
				openButton.setOnClickListener(this);
				String ssUrl = mAdData.getFacebookScreenShotUrl();
				// The download starts only for a non-empty screenshot URL; otherwise the preview
				// stays empty.
				if (ssUrl != null && ssUrl.length() > 0) {
					DownloadManager.download(mAdData.getFacebookScreenShotUrl(),
							true, this);
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		// mFacebookLink is set in the same branch that wires the button, so it is non-null when
		// this runs.
		Intent dlIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(mFacebookLink));
		startActivity(dlIntent);
	}

	/**
	 * A failed screenshot download leaves the preview empty, while the link button keeps working.
	 */
	@Override
	public void downloadFailed(String url, Exception e) {

	}

	@Override
	public void downloadFinished(String url, final File outputFile) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(outputFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.d("Adagogo", "Could not decode bitmap for coupon");
			// Returning here leaves the preview unchanged.
			return;
		}
		Bitmap mBitmap = BitmapFactory.decodeStream(fis);
		final BitmapDrawable b = new BitmapDrawable(mBitmap);

		// The view change is posted through runOnUiThread because views must be changed on the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageView imageView = (ImageView) findViewById(R.id.previewImage);
				if (imageView != null) {
					if (outputFile != null) {
						imageView.setImageDrawable(b);
						Log.d("Adagogo",
								"FacebookCallToAction Download image displayed");
					}
				}
			}
		});
	}

}
