/*
 * Displays a downloaded coupon image from the launching intent's ad data and lets the user share
 * the coupon link or save the image to the device's media store. onCreate logs a COUPON click,
 * wires both buttons and starts an asynchronous image download. downloadFinished decodes the file
 * into mBitmap and posts it to the UI thread, while downloadFailed closes the screen. The save
 * listener reads mBitmap, so it depends on the download having finished; the share listener needs
 * only mCouponUrl. Save results are reported through the managed dialogs built in onCreateDialog.
 */
package com.obdaro.android.adagogo.cta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import java.io.OutputStream;
import java.io.Serializable;

public class CouponCallToAction extends Activity implements DownloadCallback {

	/**
	 * Set when the extra is absent, is not ad data, or lacks a valid coupon; it leads to both
	 * buttons being disabled.
	 */
	private boolean errorLoading = false;

	/**
	 * Ids passed to showDialog and matched in onCreateDialog to choose the message.
	 */
	private static final int DIALOG_IMG_SAVED = 1;
	private static final int DIALOG_IMG_SAVE_FAILED = 2;

	private AdagogoAdData mAdData;
	private String mCouponUrl;
	/**
	 * The decoded coupon image, which stays null until downloadFinished has run.
	 */
	private Bitmap mBitmap = null;
	private Bitmap mBitmapDrawable = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cta_coupon);

		Intent launchedIntent = getIntent();
		Serializable data = launchedIntent
				.getSerializableExtra(LauncherActivity.EXTRA_AD_DATA);

		Button shareButton = (Button) findViewById(R.id.shareButton);
		Button saveButton = (Button) findViewById(R.id.saveButton);

		if (data != null && data instanceof AdagogoAdData) {
			Log.d("Adagogo", "CouponActivity Found Ad Data");
			mAdData = (AdagogoAdData) data;
			// log our click
			AdagogoMetricServiceUtils.logAdagogoClick(getApplicationContext(),
					mAdData, AdagogoCallToActionType.COUPON);

			if (mAdData.hasValidCoupon()) {
				Log.d("Adagogo", "CouponActivity Found Valid Coupon");
				mCouponUrl = mAdData.getCouponLink();
				shareButton.setOnClickListener(getShareOnClickListener());
				saveButton.setOnClickListener(getSaveOnClickListener());
				// The listeners are wired before the download starts, and this activity is passed
				// as the callback that receives downloadFinished or downloadFailed.
				DownloadManager.download(mAdData.getCouponImg(), true, this);
			} else {
				errorLoading = true;
			}
		} else {
			errorLoading = true;
		}
		if (errorLoading) {
			// Set both button enabled states to false
			shareButton.setEnabled(false);
			saveButton.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.mBitmapDrawable != null) {
			this.mBitmapDrawable.recycle();
		}
	}

	@Override
	public void downloadFailed(String url, Exception e) {
		Log.d("Adagogo", "CouponActivity Could not download image");
		// A failed download ends the activity instead of leaving an empty coupon view.
		finish(); // just finish it
	}

	@Override
	public void downloadFinished(String url, final File outputFile) {
		Log.d("Adagogo",
				"CouponActivity Download image finished @"
						+ outputFile.getAbsolutePath());
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(outputFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.d("Adagogo", "Could not decode bitmap for coupon");
			// Returning here leaves mBitmap null and the image view empty.
			return;
		}
		mBitmap = BitmapFactory.decodeStream(fis);
		final BitmapDrawable b = new BitmapDrawable(mBitmap);

		// Only the view update is posted through runOnUiThread, because views must be changed on
		// the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageView imageView = (ImageView) findViewById(R.id.couponImage);
				if (imageView != null) {
					if (outputFile != null) {
						imageView.setImageDrawable(b);
						Log.d("Adagogo", "CouponActivity Download image displayed");
					}
				}
			}
		});
	}

	private View.OnClickListener getShareOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared text is the coupon link, and the title names the company from the ad
				// data.
				String shareTitle = "Check out this coupon from "
						+ mAdData.getCompany();
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, mCouponUrl);
				share.putExtra(Intent.EXTRA_TITLE, shareTitle);
				startActivity(share);
			}
		};
	}

	private View.OnClickListener getSaveOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, "title");
				values.put(MediaStore.Images.ImageColumns.BUCKET_ID, "test");
				values.put(MediaStore.Images.Media.DESCRIPTION, "test Image taken");
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				// Inserting the row first yields a content URI that the JPEG is then streamed
				// into; title, bucket and description are fixed values.
				Uri uri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				try {
					OutputStream outstream;
					outstream = getContentResolver().openOutputStream(uri);
					// Quality 100 is the top of the JPEG 0 to 100 scale. Any exception thrown
					// while opening, compressing or closing shows the failure dialog instead.
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
					outstream.close();
					showDialog(DIALOG_IMG_SAVED);
					// The button is disabled only after a successful save, so the same coupon is
					// not saved twice from this screen.
					v.setEnabled(false);
				} catch (Exception e) {
					showDialog(DIALOG_IMG_SAVE_FAILED);
				}
			}
		};
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder;
		AlertDialog alert;
		Dialog dialog = null;
		Context ctx = this.getParent();
		switch (id) {
		case DIALOG_IMG_SAVED:
			builder = new AlertDialog.Builder(ctx);
			builder.setMessage("Image was saved successfully!")
					.setCancelable(true)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			alert = builder.create();
			dialog = alert;
			break;
		case DIALOG_IMG_SAVE_FAILED:
			builder = new AlertDialog.Builder(ctx);
			builder.setMessage("Unable to save image!")
					.setCancelable(true)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			alert = builder.create();
			dialog = alert;
			break;
		}
		// Any id other than the two constants returns null.
		return dialog;
	}
}
