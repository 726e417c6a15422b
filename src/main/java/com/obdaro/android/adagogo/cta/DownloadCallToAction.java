/*
 * Offers an app download link from the launching intent's ad data behind a single button, shown
 * with an enlarged app store icon. onCreate logs a DOWNLOAD click, stores the link in dlUrl and
 * calls finish when the data or the link is missing. onClick opens dlUrl with ACTION_VIEW, so the
 * system picks the app that handles it.
 */
package com.obdaro.android.adagogo.cta;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import java.io.Serializable;

public class DownloadCallToAction extends Activity implements View.OnClickListener {

	private String dlUrl;
	private AdagogoAdData mAdData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cta_download);

		Intent launchedIntent = getIntent();
		Serializable data = launchedIntent
				.getSerializableExtra(LauncherActivity.EXTRA_AD_DATA);

		boolean errorLoading = false;

		if (data != null && data instanceof AdagogoAdData) {
			Log.d("Adagogo", "DownloadCallToAction Found Ad Data");
			mAdData = (AdagogoAdData) data;
			// log our click
			AdagogoMetricServiceUtils.logAdagogoClick(getApplicationContext(),
					mAdData, AdagogoCallToActionType.DOWNLOAD);
			dlUrl = mAdData.getAppDownloadLink();
			// Both a null link and an empty link count as missing.
			if (dlUrl != null && dlUrl.length() > 0) {
				Log.d("Adagogo", "DownloadCallToAction Found Valid dl info");
			} else {
				errorLoading = true;
			}
		} else {
			errorLoading = true;
		}

		// finish only schedules the close, so the rest of onCreate still runs afterwards.
		if (errorLoading) {
			// find some better solution for handling errors
			finish();
		}

		// The icon is looked up for the activity that would handle a fixed market details URI. If
		// none resolves, NameNotFoundException is swallowed and the image keeps its layout
		// default.
		Intent testIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.facebook.katana"));
		PackageManager pm = getPackageManager();
		Drawable icon = null;
		try {
			icon = pm.getActivityIcon(testIntent);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (icon != null) {
			ImageView iconView = (ImageView) findViewById(R.id.appStoreImage);

			// Only bitmap-backed icons are enlarged, at four times per side with filtering; e.g. a
			// 48 by 48 icon becomes 192 by 192.
			if (icon instanceof BitmapDrawable) {
				Bitmap bm = ((BitmapDrawable) icon).getBitmap();

				// create a matrix for the manipulation
				Matrix matrix = new Matrix();
				// resize the bit map
				matrix.postScale(4f, 4f);

				// resize the bit map
				Bitmap nbm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight(), matrix, true);

				icon = new BitmapDrawable(nbm);
			}
			iconView.setImageDrawable(icon);
		}

		Button dlButton = (Button) findViewById(R.id.downloadButton);
		dlButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// dlUrl is passed unchanged, so its scheme decides which app opens it.
		Intent dlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dlUrl));
		startActivity(dlIntent);

	}

}
