/*
 * Shows a video call-to-action screen that logs the ad click and, when the ad has a valid video,
 * lets the view button open VideoPlayerActivity with the video URL.
 */
package com.obdaro.android.adagogo.cta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.obdaro.android.adagogo.LauncherActivity;
import com.obdaro.android.adagogo.R;
import com.obdaro.android.adagogo.components.AdagogoAdData;
import com.obdaro.android.adagogo.components.VideoPlayerActivity;
import com.obdaro.android.ads.adagogo.AdagogoMetricServiceUtils;

import java.io.Serializable;

public class VideoCallToAction extends Activity implements View.OnClickListener {

	private AdagogoAdData mAdData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cta_video);

		Intent launchedIntent = getIntent();
		Serializable mSerData = launchedIntent.getSerializableExtra(LauncherActivity.EXTRA_AD_DATA);

		Button viewButton = (Button) findViewById(R.id.viewButton);

		if (mSerData != null && (mSerData instanceof AdagogoAdData)) {
			Log.d("Adagogo", "WebsiteCallToAction Found Ad Data");
			mAdData = (AdagogoAdData) mSerData;
			AdagogoMetricServiceUtils.logAdagogoClick(getApplicationContext(), mAdData, AdagogoCallToActionType.VIDEO);
			// Without a valid video the button gets no listener, so onClick never runs while
			// mAdData is null.
			if (mAdData.hasValidVideo()) {
				viewButton.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Context ctx = getApplicationContext();
		String videourl = mAdData.getVideo();

		// An explicit intent to the in-app player, carrying the URL under the player's own
		// EXTRA_VIDEO_URL key rather than handing it to another app.
		Intent mVidPlay = new Intent(ctx, VideoPlayerActivity.class);
		mVidPlay.putExtra(VideoPlayerActivity.EXTRA_VIDEO_URL, videourl);

		startActivity(mVidPlay);
	}

}
