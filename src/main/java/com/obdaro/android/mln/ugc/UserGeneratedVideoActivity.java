/*
 * Video variant of the input screen: tapping the placeholder opens VideoSelectionActivity, and the
 * URI from its OK result is stored with setUri while the preview switches to a fixed video-added
 * drawable, so the video itself is never decoded. gotVideo gates verifyInput ahead of the base
 * checks, and the file name sent is UGCVideo.3gp.
 */
package com.obdaro.android.mln.ugc;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.obdaro.android.mln.R;
import com.obdaro.android.views.MessageDialog;

public class UserGeneratedVideoActivity extends UserGeneratedInputActivity {

    public static final String VIDEO =
            UserGeneratedVideoActivity.class.getName() + ":ugc_video";

    /**
     * SELECT_VIDEO_TYPE differs from the base request codes (1-3), so the send screen's results
     * always reach the base send handling.
     */
    public static final int SELECT_VIDEO_TYPE = 7;
    public static final int REQUEST_SELECT_VIDEO = 4;
    public static final int REQUEST_CAPTURE_VIDEO = 5;

	/**
	 * Starts false and is set only from the selection result, so a null URI leaves or puts it back
	 * at false.
	 */
	private boolean gotVideo;


    protected int getImageResourceId() {
    	return R.drawable.add_video;
    }

    protected CharSequence getInputLabelText() {
    	return "Your Video:";
    }

    protected void requestInput() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(UserGeneratedVideoActivity.this, VideoSelectionActivity.class));
        startActivityForResult(intent, SELECT_VIDEO_TYPE);
    }

    protected boolean verifyInput() {
    	boolean result;
    	if (!gotVideo) {
			MessageDialog.showMessage(this, "Error", "You must select a video.");
			result = false;
    	}
    	else {
    		result = super.verifyInput();
    	}
    	return result;
    }

    protected String getFileName() {
    	return "UGCVideo.3gp";
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (RESULT_OK == resultCode) {
    		switch (requestCode) {
    		case SELECT_VIDEO_TYPE:
       	        Uri videoUri = (Uri) data.getExtras().get(INPUT_URI);
       	        Log.d("UGC", "Video uri: " + videoUri);
       	        // The drawable changes even when the URI is null, while gotVideo stays false, so
       	        // submitting is still blocked.
       	        gotVideo = videoUri != null;
       	        setUri(videoUri);
       	        setImage(R.drawable.viddeo_added);
       	        Log.d("UGC", "got video");
   				break;
    		default:
   				super.onActivityResult(requestCode, resultCode, data);
    			break;
    		}
    	}
    	else {
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }
}
