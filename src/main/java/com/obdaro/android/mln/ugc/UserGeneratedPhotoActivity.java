/*
 * Photo variant of the input screen: tapping the placeholder opens PhotoSelectionActivity, and its
 * OK result supplies a URI that setImageURI decodes into the preview. gotImage records whether a
 * photo was chosen, and verifyInput checks it before running the base checks. Every other result
 * goes to the base handler.
 */
package com.obdaro.android.mln.ugc;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.obdaro.android.mln.R;
import com.obdaro.android.views.MessageDialog;

public class UserGeneratedPhotoActivity extends UserGeneratedInputActivity {

    public static final String PHOTO =
            UserGeneratedPhotoActivity.class.getName() + ":ugc_photo";

    public static final int SELECT_PHOTO_TYPE = 3;
    public static final int PHOTO_REQUEST_EXISTING_PHOTO = 4;
    public static final int PHOTO_REQUEST_NEW_PHOTO = 5;
    public static final int PHOTO_REQUEST_CROP_PHOTO = 6;


	/**
	 * Reset in onCreate, then set by setImageURI whenever a result arrives: true for a non-null
	 * URI, false for null.
	 */
	private boolean gotImage;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	gotImage = false;
    }

    protected int getImageResourceId() {
    	return R.drawable.add_photo;
    }

    protected CharSequence getInputLabelText() {
    	return "Your Photo:";
    }

    protected String getFileName() {
    	return "UGCPhoto.jpg";
    }

    protected void requestInput() {
    	Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, PhotoSelectionActivity.class));
		startActivityForResult(intent, SELECT_PHOTO_TYPE);
    }

    /**
     * Records whether a URI arrived before handing it to the base decode and storage.
     */
    protected void setImageURI( Uri uri ) {
    	gotImage = uri != null;
    	Log.d("UGC", "GOT image: " + gotImage);
    	super.setImageURI(uri);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.d("UGC", "UserGeneratedPhotoActivity.onActivityResult: " + requestCode + ":" + resultCode);
    	if (RESULT_OK == resultCode) {
    		switch (requestCode) {
    		case SELECT_PHOTO_TYPE:
    	        // PhotoSelectionActivity must return the chosen URI under the base INPUT_URI key.
    	        Uri imageUri = (Uri) data.getExtras().get(INPUT_URI);
    	        Log.d("UGC", "Selected photo: " + imageUri);
    	        setImageURI(imageUri);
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

    /**
     * The photo check comes first, so without a selection only the photo error is shown and the
     * text and media checks never run.
     */
    protected boolean verifyInput() {
    	boolean result;
    	if (!gotImage) {
			MessageDialog.showMessage(UserGeneratedPhotoActivity.this, "Error", "You must select a photo.");
			result = false;
    	}
    	else {
    		result = super.verifyInput();
    	}
    	return result;
    }

}
