/*
 * Lets the user take a new photo or pick an existing image, and returns the image URI to the
 * caller under UserGeneratedPhotoActivity.INPUT_URI with RESULT_OK. On first creation it inserts a
 * media store entry and gives that URI to the camera as its output, keeping it across recreation
 * through onSaveInstanceState. onActivityResult branches on the request code of the launched
 * activity and finishes with the result. Non-OK results go to the superclass and leave this screen
 * open.
 */
package com.obdaro.android.mln.ugc;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.obdaro.android.mln.R;
import com.obdaro.android.utilities.Utils;

public class PhotoSelectionActivity extends Activity {

    /**
     * Media store entry the camera and crop write into; null if the insert gives back no URI.
     */
    private Uri imageURI;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.hideTitleBar(this);

        // Pre-create a media store entry for the camera to write the photo into
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.IS_PRIVATE, false);
        // Example: a clock of 1000 ms names the entry ugc_1000.
        String name = "ugc_" + String.valueOf(System.currentTimeMillis());
        values.put(MediaStore.Images.Media.TITLE, name);
        
        try {
            // Recreated while the camera is open, the screen keeps the entry the camera writes into.
            imageURI = savedInstanceState != null
                    ? (Uri) savedInstanceState.getParcelable(UserGeneratedPhotoActivity.INPUT_URI)
                    : getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        catch(Exception e) {
        	// A failed insert ends the screen with the crop request code as its result code
        	// instead of RESULT_OK; finish() doesn't return early, so the layout setup below still
        	// runs.
        	setResult(UserGeneratedPhotoActivity.PHOTO_REQUEST_CROP_PHOTO);
        	finish();
        }

        setContentView(R.layout.photo_selection);

        final Button newPhotoButton = (Button) findViewById(R.id.newPhotoButton);
        newPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                startPhotoCaptureActivity();
            }
        });

        final Button existingPhotoButton = (Button) findViewById(R.id.existingPhotoButton);
        existingPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                startPhotoSelectionActivity();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(UserGeneratedPhotoActivity.INPUT_URI, imageURI);
    }

    protected void startPhotoSelectionActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        Log.d("MLN", "Starting user generated photo activity: " + UserGeneratedPhotoActivity.PHOTO_REQUEST_EXISTING_PHOTO);
        // The picked image arrives as data.getData() under PHOTO_REQUEST_EXISTING_PHOTO.
        startActivityForResult(intent, UserGeneratedPhotoActivity.PHOTO_REQUEST_EXISTING_PHOTO);        
    }

    protected void startPhotoCaptureActivity() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera saves the photo into imageURI, so its result may carry no data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageURI);
        Log.d("MLN", "Starting user generated photo activity: " + UserGeneratedPhotoActivity.PHOTO_REQUEST_NEW_PHOTO);        
        startActivityForResult(intent, UserGeneratedPhotoActivity.PHOTO_REQUEST_NEW_PHOTO);
    }
    
    /**
     * Asks the camera's crop activity to crop the image from data, when given, into imageURI
     * without face detection; the result returns as PHOTO_REQUEST_CROP_PHOTO.
     */
    protected void cropPhoto(Intent data) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setClassName("com.android.camera", "com.android.camera.CropImage");
        if(data != null) {
        	intent.setData(data.getData());
        }
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageURI);
        startActivityForResult(intent, UserGeneratedPhotoActivity.PHOTO_REQUEST_CROP_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MLN", "PhotoSelectionActivity.onActivityResult: " + requestCode + ":" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
        	switch(requestCode) {
        	case UserGeneratedPhotoActivity.PHOTO_REQUEST_NEW_PHOTO: {
                Log.d("MLN", "Data: " + data);
        		// The camera's own URI is used only when no entry was pre-created; otherwise, or
        		// when no data came back, a fresh intent carries imageURI.
        		if((data != null) && (imageURI == null)) {
                    Log.d("MLN", "Data: " + data.getData());
        			data.putExtra(UserGeneratedPhotoActivity.INPUT_URI, data.getData());
        		}
        		else {
        			data = new Intent();
        			data.putExtra(UserGeneratedPhotoActivity.INPUT_URI, imageURI);
        		}
    			setResult(Activity.RESULT_OK, data);
    			finish();
    			break;
        	}
        	case UserGeneratedPhotoActivity.PHOTO_REQUEST_CROP_PHOTO: {
        		// The crop wrote into imageURI, so that URI is returned on the crop's own result
        		// intent.
        		data.putExtra(UserGeneratedPhotoActivity.INPUT_URI, imageURI);
    			setResult(Activity.RESULT_OK, data);
    			finish();
    			break;
        	}
        	case UserGeneratedPhotoActivity.PHOTO_REQUEST_EXISTING_PHOTO: {
        		// A picked image has no pre-created entry, so its URI comes from the picker's
        		// result.
        		data.putExtra(UserGeneratedPhotoActivity.INPUT_URI, data.getData());
    			setResult(Activity.RESULT_OK, data);
    			finish();
    			break;
        	}
        	default: {
        		super.onActivityResult(requestCode, resultCode, data);
        	}
        	}
        }
        else {
            // Cancelled or failed requests leave this screen open for another choice.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
