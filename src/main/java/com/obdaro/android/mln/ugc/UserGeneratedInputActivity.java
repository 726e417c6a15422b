/*
 * Collects a user-generated report (a reporter, a title and description, and one media item) and
 * hands it to UserGeneratedContentSendActivity. Taps on the reporter and description fields launch
 * ReporterInputActivity and DescriptionInputActivity for a result, and onActivityResult copies
 * their answers into the reporter, title and description fields. The media URI is set by
 * subclasses through setUri or setImageURI after their own requestInput screen. Submit runs
 * verifyInput and, only if it passes, starts the send screen, whose result code picks the closing
 * dialog. Subclasses override the label, placeholder drawable, file name, requestInput and
 * verifyInput.
 */
package com.obdaro.android.mln.ugc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaro.android.mln.R;
import com.obdaro.android.utilities.Utils;
import com.obdaro.android.views.MessageDialog;

import java.io.InputStream;

/**
 * Declares no abstract methods: every method has a body, and requestInput does nothing, so a
 * subclass must override it for the image tap to pick media.
 */
public abstract class UserGeneratedInputActivity extends Activity {

    /**
     * Extra keys for the send screen's intent, each prefixed with UserGeneratedContentActivity's
     * class name rather than this class's, so the receiver must build the same strings to read
     * them.
     */
    public static final String REPORTER =
            UserGeneratedContentActivity.class.getName() + ":ugc_regporter";
    public static final String TITLE =
            UserGeneratedContentActivity.class.getName() + ":ugc_title";
    public static final String DESCRIPTION =
            UserGeneratedContentActivity.class.getName() + ":ugc_description";
    public static final String INPUT_URI =
            UserGeneratedContentActivity.class.getName() + ":ugc_input_uri";
    public static final String FILENAME =
            UserGeneratedContentActivity.class.getName() + ":ugc_filename";
    /**
     * onActivityResult switches on these codes to tell the reporter, description and send screens
     * apart.
     */
    public static final int REQUEST_REPORTER = 1;
    public static final int REQUEST_DESCRIPTION = 2;
    public static final int SEND_REPORT = 3;

    /**
     * Form state: reporter, title and description come from child screen results, and uri comes
     * from a subclass. sendReport and verifyInput read all but uri through the overridable
     * getters.
     */
    private Reporter reporter;
    private String title;
    private String description;
    private Uri uri;
    private ImageView imageView;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.hideTitleBar(this);
      	setContentView(R.layout.ugc_input);

        // In test mode the title and description are preset, so verifyInput can pass without
        // visiting DescriptionInputActivity.
        if (Utils.isTestMode()) {
            title = "Test";
            description = "Test description";
        }

      	TextView inputLabel = (TextView) findViewById(R.id.inputLabel);
      	inputLabel.setText(getInputLabelText());

      	imageView = (ImageView) findViewById(R.id.ugcImage);
      	imageView.requestFocus();
      	// The placeholder comes from getImageResourceId, so each subclass shows its own, and
      	// tapping it runs requestInput.
      	imageView.setImageResource(getImageResourceId());
      	imageView.setOnClickListener( new View.OnClickListener() {
      		@Override
      		public void onClick( View v ) {
      			requestInput();
      		}
      	});

      	EditText reporterText = (EditText) findViewById(R.id.reporter);
      	reporterText.setHint(R.string.reporter_hint);
      	// Returning true consumes every touch, so the EditText never runs its own touch handling
      	// (focus, cursor, keyboard). The reporter can only be changed through
      	// ReporterInputActivity, opened when the finger lifts.
      	reporterText.setOnTouchListener(new View.OnTouchListener() {
      		@Override
      		public boolean onTouch(View v, MotionEvent event) {
      			switch (event.getAction()) {
      			case MotionEvent.ACTION_UP:
      				// prompt
      				Intent intent = new Intent();
      				intent.setComponent(new ComponentName(UserGeneratedInputActivity.this,
      				                                         ReporterInputActivity.class));
      				startActivityForResult(intent, REQUEST_REPORTER);
      				break;
      			default:
      				// do nothing
      				break;
      			}
				return true;
      		}
      	});
      	// Pre-fills the field with the reporter saved by ReporterInputActivity; setReporter calls
      	// getName on it, so it must be non-null.
      	setReporter(ReporterInputActivity.getLastReporter(this));

      	EditText descriptionText = (EditText) findViewById(R.id.description);
      	// Same touch-consuming pattern as the reporter field; the current title and description
      	// are passed along as extras to the description screen.
      	descriptionText.setOnTouchListener(new View.OnTouchListener() {
      		@Override
      		public boolean onTouch(View v, MotionEvent event) {
      			switch (event.getAction()) {
      			case MotionEvent.ACTION_UP:
      				// prompt
      				Intent intent = new Intent();
      				intent.putExtra(DescriptionInputActivity.TITLE, title);
      				intent.putExtra(DescriptionInputActivity.DESCRIPTION, description);
      				intent.setComponent(new ComponentName(UserGeneratedInputActivity.this,
      				                                         DescriptionInputActivity.class));
      				startActivityForResult(intent, REQUEST_DESCRIPTION);
      				break;
      			default:
      				// do nothing
      				break;
      			}
				return true;
      		}
      	});

      	Button submitButton = (Button) findViewById(R.id.submit);
      	submitButton.setOnClickListener( new View.OnClickListener() {
      		@Override
      		public void onClick( View v ) {
      			sendReport();
      		}
      	});
    }


    /**
     * Builds the send intent only when verifyInput passes; verifyInput shows its own error dialog
     * otherwise, so a failed check just returns. Values are read through the getters so subclass
     * overrides take effect, while APP_ID and LOCATION are forwarded unchanged from the intent
     * that started this screen.
     */
    protected void sendReport() {
    	if (verifyInput()) {
			Reporter reporter = getReporter();
			String title = getTitleText();
			String description = getDescriptionText();

			Intent intent = new Intent();
			intent.putExtra(REPORTER, reporter);
			intent.putExtra(TITLE, title);
			intent.putExtra(DESCRIPTION, description);
			intent.putExtra(INPUT_URI, uri);
			intent.putExtra(FILENAME, getFileName());
			intent.putExtra(UserGeneratedContentActivity.APP_ID, getIntent().getStringExtra(UserGeneratedContentActivity.APP_ID));
			intent.putExtra(UserGeneratedContentActivity.LOCATION, getIntent().getSerializableExtra(UserGeneratedContentActivity.LOCATION));
	        Log.d("UGC", "input location: "+getIntent().getSerializableExtra(UserGeneratedContentActivity.LOCATION));

	        intent.setComponent(new ComponentName(UserGeneratedInputActivity.this, UserGeneratedContentSendActivity.class));
			// The outcome comes back to onActivityResult under SEND_REPORT.
			startActivityForResult(intent, SEND_REPORT);
    	}
    }

    /**
     * File name sent alongside the media; the video subclass overrides it with a .3gp name.
     */
    protected String getFileName() {
    	return "UGCPhoto.jpg";
    }

    /**
     * Checks in two stages: the text fields first, then that the media URI opens and has bytes
     * available. A failure shows an error dialog and returns false.
     */
    protected boolean verifyInput() {
    	boolean result = false;

    	Reporter reporter = getReporter();
		String title = getTitleText();
		String description = getDescriptionText();
		// The reporter name must be non-empty, and the title and description each need a character
		// other than a plain space, since replaceAll strips only ' ': "   " fails, "a b" passes.
		// The reporter's email is not checked.
		if (reporter != null && reporter.getName().length() > 0 && title != null && title.replaceAll(" ", "").length() > 0 &&
				description != null && description.replaceAll(" ", "").length() > 0) {
	    	try {
		    	Log.d("UGC", "URI: " + uri);
	    		// A null uri opens no stream and cannot pass this check.
	    		InputStream media = uri != null ? getContentResolver().openInputStream(uri) : null;
	    		// available() > 0 is the only content test; the stream is opened just to probe it.
	    		if (media != null && media.available() > 0) {
	    	    	result = true;
	    		}
	    		else {
	    			MessageDialog.showMessage(this, "Error", "Invalid media selected.");
			    	Log.d("UGC", "URI available: " + media.available());
	    		}
	    		media.close();
	    	}
	    	catch (Exception e) {
	    		MessageDialog.showMessage(this, "Error", "Invalid media selected.");
		    	Log.d("UGC", e.getMessage());
	    	}
		}
		else {
			MessageDialog.showMessage(this, "Error", "You must specify the reporter and description.");
		}

    	return result;
    }

    protected CharSequence getInputLabelText() {
    	return "Your Photo";
    }

    /**
     * Empty hook run when the placeholder image is tapped; subclasses launch their media picker
     * here and report back through setUri or setImageURI.
     */
    protected void requestInput() {
    }

    /**
     * These getters feed both verifyInput and sendReport, so an override changes what is checked
     * and what is sent alike.
     */
    protected Reporter getReporter()
    {
    	return reporter;
    }

    protected String getTitleText()
    {
    	return title;
    }

    protected String getDescriptionText()
    {
    	return description;
    }

    protected int getImageResourceId() {
    	return R.drawable.add_photo;
    }

    /**
     * Stores the reporter even when both name and email are empty. The field text, name then email
     * on a new line, is written only when one of them has content, so an empty reporter leaves the
     * earlier text or hint in place.
     */
    protected void setReporter(Reporter reporter) {
    	EditText reporterText = (EditText) findViewById(R.id.reporter);
    	String name = reporter.getName();
    	String email = reporter.getEmail();
    	if ((name != null && name.length() > 0) || (email != null && email.length() > 0)) {
    		reporterText.setText(reporter.getName() + '\n' + reporter.getEmail());
    	}
    	this.reporter = reporter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.d("UGC", "onActivityResult: " + requestCode + ": " + resultCode);
        switch (requestCode)
        {
        // Non-OK results from the reporter and description screens are ignored, keeping the
        // previous values.
        case REQUEST_REPORTER:
            if (RESULT_OK == resultCode) {
                Reporter reporter = (Reporter) data.getSerializableExtra(ReporterInputActivity.REPORTER);
                setReporter(reporter);
            }
            break;
        case REQUEST_DESCRIPTION:
            if (RESULT_OK == resultCode) {
                // Both values are stored for verifyInput and sendReport, but only the description
                // is shown in the field.
                this.title = data.getStringExtra(DescriptionInputActivity.TITLE);
                description = data.getStringExtra(DescriptionInputActivity.DESCRIPTION);
              	EditText descriptionText = (EditText) findViewById(R.id.description);
              	descriptionText.setText(description);
            }
            break;
        case SEND_REPORT:
            String title = null;
            String message = null;
            boolean finish = false;
            // Maps the send screen's result code to a dialog. Success codes set finish, so the
            // screen closes with RESULT_OK only after the user dismisses the message. Failure
            // codes leave it open for another attempt, and a code matching no case leaves title
            // null and shows nothing.
            switch (resultCode) {
            case RESULT_OK:
            case UserGeneratedContentSendActivity.RESULT_GOOD:
                title = "Report Submitted";
                message = "Your report has been submitted for approval.  Thanks you for sharing!";
                finish = true;
                break;
            case UserGeneratedContentSendActivity.RESULT_FAILED:
                title = "Failed";
                message = "Could not send your report.  An error occurred.";
                break;
            case UserGeneratedContentSendActivity.RESULT_VIDEO_TOO_LARGE:
                title = "Failed";
                message = "Your file was too large to submit.  Videos less than 15 seconds usally work best, even shorter if shooting HD video.";
                break;
            case UserGeneratedContentSendActivity.NO_EXTERNAL_STORAGE:
                title = "Failed";
                message = "No external storage.  External storage is required to send content.";
                break;
            case UserGeneratedContentSendActivity.RESULT_TRIED_TO_CANCEL_BUT_FINISHED:
                title = "Report Submitted";
                message = "Your report was submitted for approval before you were able to cancel.  Thanks for sharing!";
                finish = true;
                break;
            }
            if (null != title) {
                MessageDialog messageDialog = new MessageDialog(this, title, message);
                if (finish) {
                    messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss( DialogInterface dialog ) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
                messageDialog.show();
            }
            break;
        default:
        	// Request codes not handled here go to Activity's default handling.
        	super.onActivityResult(requestCode, resultCode, data);
        	break;
        }
    }

    /**
     * Replaces the preview with a drawable resource without touching the stored uri.
     */
    protected void setImage( int resourceId ) {
       	imageView.setImageResource(resourceId);
    }

    /**
     * Stores the media URI that verifyInput opens and sendReport forwards, without changing the
     * preview.
     */
    protected void setUri( Uri uri ) {
    	this.uri = uri;
    }

    /**
     * Decodes the picture at uri into the preview, scaled down toward the view's size, then stores
     * uri. A null uri skips the decode and leaves the preview as is, but still clears the stored
     * uri.
     */
    protected void setImageURI( Uri uri ) {
    	if (uri != null) {
        	Log.d("UGC", "Setting image uri: " + uri);

        	// Only a picture decoded here is recycled; the placeholder's bitmap is the shared
        	// resource's.
        	if (this.uri != null) {
        		((BitmapDrawable)imageView.getDrawable()).getBitmap().recycle();
        	}
        	// Detaches the old drawable so the view no longer draws the recycled bitmap.
        	imageView.setImageURI(null);

       		Bitmap bitmap = null;
    		try {
    			InputStream inputStream = getContentResolver().openInputStream(uri);

				BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
				// The first pass only reads the dimensions into outHeight and outWidth; with
				// inJustDecodeBounds no pixels are allocated and the returned bitmap is null.
				bmpFactoryOptions.inJustDecodeBounds = true;
				bitmap = BitmapFactory.decodeStream(inputStream, null,bmpFactoryOptions);


				// The first pass consumed the stream, so it is rewound when mark is supported and
				// otherwise reopened before the real decode.
				if (inputStream.markSupported()) {
					inputStream.reset();
				}
				else {
					inputStream = getContentResolver().openInputStream(uri);
				}

    			int sampleSize = getSuggestedSampleSize(bmpFactoryOptions.outHeight,
    													bmpFactoryOptions.outWidth,
    													imageView.getHeight(),
    													imageView.getWidth());

    			BitmapFactory.Options options = new BitmapFactory.Options();
    			// An inSampleSize of N keeps every Nth pixel in each direction, so 4 decodes 1/16
    			// of the pixels.
    			options.inSampleSize = sampleSize;

    			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
    		}
    		catch (Exception e) {
       			// Any failure while opening or decoding ends the screen with result code 3; bitmap
       			// is still null here, so the view is cleared.
       			setResult(3);
       			finish();
    		}
    		imageView.setImageBitmap(bitmap);
    		// Force garbage collection.
    		System.gc();
    	}
    	setUri(uri);
    }

    /**
     * Picks a power-of-two sample size that keeps the decoded image at least as large as the view
     * in both dimensions, reducing only when the image has at least as many pixels as the view.
     * E.g. an image of height 4000 and width 3000 in a 600x400 view gives 4000/600 = 6 → 4 and
     * 3000/400 = 7 → 4, so 4. Integer division rounds each ratio down first.
     */
    private int getSuggestedSampleSize(int imgHeight, int imgWidth, int viewHeight, int viewWidth){
        int sampleSize = 1;

        double viewResolution = (viewHeight * viewWidth);
        double imgResolution = (imgHeight * imgWidth);

        //If image dimensions are larger than the view that we wish to display the image in.
        if (viewResolution <= imgResolution){
            int heightRatio = nearestPowerOf2(imgHeight / viewHeight);
            int widthRatio = nearestPowerOf2(imgWidth / viewWidth);

            // A ratio of 0 (image shorter or narrower than the view) becomes 0 in nearestPowerOf2,
            // and max clamps the result to 1, meaning no reduction.
            sampleSize = Math.max(1, Math.min(heightRatio, widthRatio));
        }
        return sampleSize;
    }

    /**
     * Rounds down to a power of two, 2^floor(log2 x): 7 gives 4, 1 gives 1. For 0 the log is
     * negative infinity and 2 to that power is 0.
     */
    private int nearestPowerOf2(int x){
        return (int)Math.pow(2, Math.floor(Math.log(x)/Math.log(2)));
    }
}
