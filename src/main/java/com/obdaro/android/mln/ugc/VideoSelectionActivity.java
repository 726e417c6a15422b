package com.obdaro.android.mln.ugc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.obdaro.android.mln.R;
import com.obdaro.android.utilities.Utils;

/**
 * Gets a video URI either from the camera or from an existing video. Returns it under INPUT_URI.
 * The camera hands back the new video's URI itself, so no store entry is made up front.
 */
public class VideoSelectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.hideTitleBar(this);

        setContentView(R.layout.video_selection);

        final Button newVideoButton = (Button) findViewById(R.id.newVideoButton);
        newVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                startVideoCaptureActivity();
            }
        });

        final Button existingVideoButton = (Button) findViewById(R.id.existingVideoButton);
        existingVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                startVideoSelectionActivity();
            }
        });
    }

    protected void startVideoSelectionActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Restricts the picker to video content.
        intent.setType("video/*");
        Log.d("MLN", "Starting user generated video activity: " + UserGeneratedVideoActivity.REQUEST_SELECT_VIDEO);
        startActivityForResult(intent, UserGeneratedVideoActivity.REQUEST_SELECT_VIDEO);
    }

    protected void startVideoCaptureActivity() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Log.d("MLN", "Starting user generated video activity: " + UserGeneratedVideoActivity.REQUEST_CAPTURE_VIDEO);
        startActivityForResult(intent, UserGeneratedVideoActivity.REQUEST_CAPTURE_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MLN", "VideoSelectionActivity.onActivityResult: " + requestCode + ":" + resultCode);
        // On cancel or failure nothing is returned and the screen stays open, so the user can
        // choose again.
        if (resultCode == Activity.RESULT_OK) {
        	switch(requestCode) {
        	// Request codes shared with UserGeneratedVideoActivity; as switch labels they must
        	// stay distinct constants.
        	case UserGeneratedVideoActivity.REQUEST_CAPTURE_VIDEO:
        	case UserGeneratedVideoActivity.REQUEST_SELECT_VIDEO: {
        		// The recorded or chosen video's URI comes from data.getData(), so null data would
        		// throw.
        		data.putExtra(UserGeneratedInputActivity.INPUT_URI, data.getData());
    			// The incoming intent is returned with the URI added, so the caller finds it under
    			// INPUT_URI.
    			setResult(Activity.RESULT_OK, data);
    			finish();
    			break;
        	}
        	default: {
        		// Request codes this screen did not start go to the default handling.
        		super.onActivityResult(requestCode, resultCode, data);
        	}
        	}
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
