/*
 * Starts a user report: it reads an app id from an optional NewsApp extra and a location,
 * substituting an empty Location when none is given. Devices that support video capture get a
 * layout offering photo or video, and devices that don't go straight to the photo screen. Both
 * child screens are started for a result with the same APP_ID and LOCATION extras.
 * onActivityResult then decides from the request and result codes whether this screen should
 * close.
 */
package com.obdaro.android.mln.ugc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.obdaro.android.location.Location;
import com.obdaro.android.mln.R;
import com.obdaro.android.mln.newsapp.NewsApp;
import com.obdaro.android.utilities.Utils;

public class UserGeneratedContentActivity extends Activity {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
	 * child screen returned.
	 */
	protected static final int REQUEST_PHOTO = 1;
	protected static final int REQUEST_VIDEO = 2;
	
	/**
	 * Extra keys are prefixed with this class name to keep them apart from other extras; the send
	 * screen reads APP_ID and LOCATION with these same keys.
	 */
	public static final String APP_ID = UserGeneratedContentActivity.class.getName() + ":ugc_app_id";
	public static final String NEWS_APP = UserGeneratedContentActivity.class.getName() + ":ugc_news_app";
	public static final String LOCATION = UserGeneratedContentActivity.class.getName() + ":ugc_location";

	/**
	 * appId stays null when no NewsApp extra arrives, while location is set on every path through
	 * onCreate.
	 */
	private String appId;
	private Location location;

	private void startVideoSelectionActivity() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(this, UserGeneratedVideoActivity.class));
		intent.putExtra(APP_ID, appId);
		intent.putExtra(LOCATION, location);
		startActivityForResult(intent, REQUEST_VIDEO);
	}

	private void startPhotoSelectionActivity() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(this, UserGeneratedPhotoActivity.class));
		intent.putExtra(APP_ID, appId);
		intent.putExtra(LOCATION, location);
		startActivityForResult(intent, REQUEST_PHOTO);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utils.hideTitleBar(this);

		// Read first: both branches start a screen that is given the app id and location.
		NewsApp newsApp = (NewsApp) getIntent().getSerializableExtra(NEWS_APP);
		if(newsApp != null) {
			this.appId = newsApp.getLinkId();
		}
		
		// A missing location is replaced by an empty Location so the child screens always receive
		// one.
		Location location = (Location)getIntent().getSerializableExtra(LOCATION);
		if (location != null) {
			this.location = location;
		} else {
			this.location = new Location();
		}

		// Without video capture there is no choice to offer, so no layout is set and the photo
		// screen opens at once.
		if (Utils.supportsVideoCapture()) {
			setContentView(R.layout.photo_video_selection);
			
			Button photoButton = (Button) findViewById(R.id.photoButton);
			photoButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startPhotoSelectionActivity();
				}
			});
			
			Button videoButton = (Button) findViewById(R.id.videoButton);
			videoButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startVideoSelectionActivity();
				}
			});
		}
		else {
			startPhotoSelectionActivity();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("UGC", "UGC.onActivityResult: " + requestCode + ": " + resultCode);
		
		switch (requestCode) {
		case REQUEST_PHOTO:
			// On a device without video support this screen has no layout, so any photo result,
			// including a cancel, closes it and goes back to the caller.
			if (!Utils.supportsVideoCapture()) {
				finish() ;
				break;
			}
			// with video support, a photo result is handled like a video result
			
		case REQUEST_VIDEO:
			// Only RESULT_OK closes the chooser; a cancel or any other code leaves it on screen so
			// the user can pick again.
			switch (resultCode) {
			case Activity.RESULT_OK:
				finish();
			}
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
