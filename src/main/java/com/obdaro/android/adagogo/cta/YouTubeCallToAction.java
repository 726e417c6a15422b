/*
 * Shows a YouTube call-to-action screen for the ad passed in the launching intent. onCreate reads
 * the ad and logs a YouTube click metric. Only when the ad has a valid YouTube link does it wire
 * the view button and start a screenshot download. The download callback decodes the file, closes
 * it and posts the preview to the UI thread, and pressing the button opens the YouTube link
 * through a view intent.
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

public class YouTubeCallToAction extends Activity implements View.OnClickListener, DownloadCallback {

	/**
	 * Assigned only when the extra is an AdagogoAdData. onClick can dereference it because the
	 * button listener is registered only after this assignment.
	 */
	private AdagogoAdData mAdData;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cta_youtube);
		
		final Intent launchedIntent = getIntent();
        final Serializable data = launchedIntent.getSerializableExtra(LauncherActivity.EXTRA_AD_DATA);
        
        final Button viewButton = (Button) findViewById(R.id.viewButton);
        
        if(data != null && data instanceof AdagogoAdData){
        	Log.d("Adagogo", "YouTubeCallToAction Found Ad Data");
        	mAdData = (AdagogoAdData)data;
        	AdagogoMetricServiceUtils.logAdagogoClick(getApplicationContext(), mAdData, AdagogoCallToActionType.YOUTUBE);
        	
        	if(mAdData.hasValidYouTube()){
        		Log.d("Adagogo", "YouTubeCallToAction Found Valid Youtube link");
        		viewButton.setOnClickListener(this);
        		
        		String ssUrl = mAdData.getYoutubeScreenShotUrl();
		        // A null or empty screenshot URL skips the download, so the preview image keeps
		        // whatever the layout gives it.
		        if(ssUrl != null && ssUrl.length() > 0){
		        	DownloadManager.download(mAdData.getYoutubeScreenShotUrl(), true, this);
		        }
        	}
        }
	}

	public void downloadFailed(String url, Exception exception) {}

	public void downloadFinished(String url, final File outputFile) {
		FileInputStream fis;
		try {
			fis = new FileInputStream(outputFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.d("Adagogo", "Could not decode bitmap for website");
			return;
		}
		
		Bitmap mBitmap = BitmapFactory.decodeStream(fis);
		// The stream is closed once decoding has consumed it. A failure to close is only printed,
		// and the decoded bitmap is still shown.
		try {
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		final BitmapDrawable mBitmapDrawable = new BitmapDrawable(mBitmap);
		
		// Only the view update runs on the UI thread; the file read and decode stay on the thread
		// that delivered the callback.
		this.runOnUiThread(new Runnable() {
			
			public void run() {
				ImageView iv = (ImageView)findViewById(R.id.previewImage);
				if(iv != null && outputFile != null){
					iv.setImageDrawable(mBitmapDrawable);
					Log.d("Adagogo", "YouTubeCallToAction Download image displayed");
				}
				
			}
		});
	}

	
	public void onClick(View v) {
		String url = mAdData.getYoutubeLink();
		Intent dlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(dlIntent);
	}

}
