/*
 * Shows a waiting screen while one report uploads. On the first onStart it collects the report
 * fields and the file URI from its intent, builds a single UserGeneratedContentSendTask and runs
 * it. The task's callback maps the outcome onto this screen's result codes and finishes the
 * screen. The back key and CancelDialog read the same sendTask's state to decide between
 * confirming, cancelling or closing.
 */
package com.obdaro.android.mln.ugc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.obdaro.android.location.Location;
import com.obdaro.android.mln.R;
import com.obdaro.android.utilities.Utils;

public class UserGeneratedContentSendActivity extends Activity {
	/**
	 * Result codes returned to the caller; the values 2 to 6 differ from RESULT_OK (-1),
	 * RESULT_CANCELED (0) and RESULT_FIRST_USER (1).
	 */
	public final static int RESULT_TRIED_TO_CANCEL_BUT_FINISHED = 2;
	public final static int RESULT_FAILED = 3;
	public final static int RESULT_GOOD = 4;
	protected final static int RESULT_VIDEO_TOO_LARGE = 5;
	public final static int NO_EXTERNAL_STORAGE = 6;

	/**
	 * Null until the first onStart, then the one task for this screen's lifetime.
	 */
	private UserGeneratedContentSendTask sendTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utils.hideTitleBar(this);

		setContentView(R.layout.ugc_send);
	}

	@Override
	protected void onStart() {
		// onStart runs again when the user comes back to this screen; the report is sent once.
		if (sendTask != null) {
			super.onStart();
			return;
		}

		Intent i = getIntent();

		Reporter reporter = (Reporter) i.getSerializableExtra(UserGeneratedInputActivity.REPORTER);
		String title = i.getStringExtra(UserGeneratedInputActivity.TITLE);
		String desc = i.getStringExtra(UserGeneratedInputActivity.DESCRIPTION);
		String fileName = i.getStringExtra(UserGeneratedInputActivity.FILENAME);

		String appId = i.getStringExtra(UserGeneratedContentActivity.APP_ID);
		Location loc = (Location) i.getSerializableExtra(UserGeneratedContentActivity.LOCATION);
		
		Uri inputUri = null;
		
		// getExtras returns null when the intent has no extras, and then inputUri stays null.
		Bundle b = i.getExtras();
		if (b != null) {
			inputUri = (Uri) i.getExtras().get(UserGeneratedInputActivity.INPUT_URI);
		}
		
		Log.d("UGC", "Sending with location: " + loc);
		// The delegate runs from onPostExecute on the UI thread, after the background work has set
		// its flags.
		sendTask = new UserGeneratedContentSendTask(this, fileName, inputUri, title, desc, reporter, appId, loc,
				new UserGeneratedContentSendTask.AsyncTaskDelegate() {
					@Override
					public void didFinish(boolean failed) {
						if(failed) {
							// A size rejection sets both failed and videoTooLarge, so it is
							// checked inside the failure branch to give the caller the more
							// specific code.
							if(sendTask.isVideoTooLarge()) {
								setResult(RESULT_VIDEO_TOO_LARGE);
							}
							else {
								setResult(RESULT_FAILED);
							}							
						}
						else {
							setResult(RESULT_GOOD);
						}
						
						finish();
					}
		});
		sendTask.execute();

		super.onStart();
	}

	/**
	 * onKeyDown: Confirm, then cancel any pending requests when user presses
	 * back.
	 * 
	 * @param keyCode
	 * @param event
	 * 
	 * @return boolean Indicates whether the key event was handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handeled = false;

		// Back is always consumed here. A failed send closes with RESULT_FAILED, a running send
		// asks for confirmation, and a finished send closes with RESULT_OK. A task still PENDING
		// matches no case, so the key does nothing.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (sendTask.didFail()) {
				setResult(RESULT_FAILED);
				finish();
			}
			else {
				switch (sendTask.getStatus()) {
					case RUNNING:
						new CancelDialog(this).show();
					break;
					case FINISHED:
						setResult(RESULT_OK);
						finish();
					break;
				}
			}
			
			handeled = true;
		} 
		else {
			handeled = super.onKeyDown(keyCode, event);
		}

		return handeled;
	}

	/**
	 * Asks before cancelling an upload; the positive button has an empty handler, so pressing it
	 * only dismisses the dialog and the upload continues.
	 */
	private class CancelDialog extends AlertDialog {
		protected CancelDialog(Context context) {
			super(context);

			this.setTitle("Cancel");
			
			this.setMessage("We are still sending your report.  Are you sure you want to cancel sending?  " +
					"NOTE: When uploading files over a 3G network it can take some time to complete.");
			this.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel Send",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The status is read again at click time because the upload may have
							// completed while the dialog was open, which leads to
							// RESULT_TRIED_TO_CANCEL_BUT_FINISHED.
							switch (sendTask.getStatus()) {
								case RUNNING:
									// AsyncTask does not call onPostExecute for a cancelled task,
									// so the delegate never runs and this handler sets the result
									// and finishes itself.
									sendTask.cancel(true);
									setResult(RESULT_CANCELED);
									finish();
								break;
								case FINISHED:
									setResult(RESULT_TRIED_TO_CANCEL_BUT_FINISHED);
									finish();
								break;
							}
						}
					});
			this.setButton(DialogInterface.BUTTON_POSITIVE, "Continue Sending",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
	}
}
