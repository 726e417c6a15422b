/*
 * Lets the user schedule an ad reminder by text message, email or both. onCreate reads the ad and
 * the app id from the launching intent, logs the click, and shows the reminder text and date. It
 * wires the reminder button only when both are present and the ad has a valid reminder. A click
 * checks the phone and email fields. It shows a dialog for missing or invalid input, or builds one
 * GET request per valid channel and sends them on a background thread. The outcome picks a sent or
 * failure dialog, each built in onCreateDialog from the id constants.
 */
package com.obdaro.android.adagogo.cta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdaro.android.adagogo.LauncherActivity;
import com.obdaro.android.adagogo.R;
import com.obdaro.android.adagogo.components.AdagogoAdData;
import com.obdaro.android.ads.adagogo.AdagogoMetricServiceUtils;
import com.obdaro.android.utilities.Utils;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl;
import com.obdaro.android.utilities.network.NetworkUtils;

import java.io.Serializable;

import org.apache.http.HttpStatus;

public class RemindMeCallToAction extends Activity implements View.OnClickListener {

	private AdagogoAdData mAdData;
	/**
	 * Must be non-empty for the button to be wired; sent as the linkid parameter of both request
	 * kinds.
	 */
	private String mAppId;

	/**
	 * Both request builders start from this base and add sq, cid and linkid; the phone request
	 * also adds phone and service, and the email request adds email.
	 */
	public static final String REMIND_URL_BASE = "http://reminders.example/adPush/mktCpgn.php";
	public static final String SQ = "25125";
	public static final String SQ_ARG = "sq";
	public static final String PHONE_ARG = "phone";
	public static final String EMAIL_ARG = "email";
	public static final String CID_ARG = "cid";
	public static final String SERVICE_ARG = "service";
	public static final String LINK_ID = "linkid";
	/**
	 * Set from the ad's uid before the button can be wired, so every request built from a click
	 * carries it as cid.
	 */
	private String mAdUid;
	
	/**
	 * Ids passed to showDialog; onCreateDialog maps each one to its message.
	 */
	private static final int DIALOG_NEED_INFO = 1;
	private static final int DIALOG_SENT_PHONE = 2;
	private static final int DIALOG_SENT_EMAIL = 3;
	private static final int DIALOG_SENT_BOTH = 4;
	private static final int DIALOG_INVALID_PHONE = 5;
	private static final int DIALOG_INVALID_EMAIL = 6;
	private static final int DIALOG_UNABLE_TO_SEND = 7;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cta_reminder);

		Intent launchedIntent = getIntent();
		Serializable mSerData = launchedIntent.getSerializableExtra(LauncherActivity.EXTRA_AD_DATA);
		mAppId = launchedIntent.getStringExtra(LauncherActivity.EXTRA_APP_ID);

		Button mRemindBtn = (Button) findViewById(R.id.reminderButton);
		// A missing or wrongly typed ad or an empty app id leaves the button without a listener,
		// so taps do nothing.
		if (mSerData != null && (mSerData instanceof AdagogoAdData) && (mAppId != null) && (mAppId.length() > 0)) {
			Log.d("Adagogo", "RemindMeCallToAction Found Ad Data");
			mAdData = (AdagogoAdData) mSerData;
			mAdUid = mAdData.getUid();
			AdagogoMetricServiceUtils.logAdagogoClick(getApplicationContext(), mAdData, AdagogoCallToActionType.REMIND_ME);
			if (mAdData.hasValidReminder()) {
				Log.d("Adagogo", "RemindMeCallToAction Found Valid Coupon");

				TextView mRemindMsg = (TextView) findViewById(R.id.reminderMsg);
				mRemindMsg.setText(mAdData.getReminderText());

				TextView mRemindDate = (TextView) findViewById(R.id.reminderDate);
				mRemindDate.setText(mAdData.getReminderDate());

				mRemindBtn.setOnClickListener(this);
			}
		}
	}

	/**
	 * Builds the text-message request; the carrier from Utils.getCarrier goes in as service, a
	 * parameter the email request does not carry.
	 */
	public HTTPWebServiceUrl getPhoneRemindUrl(String phoneNumber) {
		HTTPWebServiceUrl url = new HTTPWebServiceUrl(REMIND_URL_BASE, HTTPWebServiceUrl.HttpMethod.GET);
		url.addParam(SQ_ARG, SQ);
		url.addParam(PHONE_ARG, phoneNumber);
		url.addParam(CID_ARG, mAdUid);
		
		String carrier = Utils.getCarrier();
		url.addParam(SERVICE_ARG, carrier);
		
		url.addParam(LINK_ID, mAppId);
		return url;		
	}
	

	public HTTPWebServiceUrl getEmailRemindUrl(String emailAddress) {
		HTTPWebServiceUrl url = new HTTPWebServiceUrl(REMIND_URL_BASE, HTTPWebServiceUrl.HttpMethod.GET);
		url.addParam(SQ_ARG, SQ);
		url.addParam(EMAIL_ARG, emailAddress);
		url.addParam(CID_ARG, mAdUid);
		url.addParam(LINK_ID, mAppId);
		return url;		
	}
	
	@Override
	public void onClick(View arg0) {
		EditText mPhoneNumberView = (EditText) findViewById(R.id.phoneNumber);
		EditText mEmailAddressView = (EditText) findViewById(R.id.email);

		String phoneNumber = mPhoneNumberView.getText().toString();
		String emailAddress = mEmailAddressView.getText().toString();

		// Each flag has three states: null means the field is empty and unused, FALSE means filled
		// but invalid, and TRUE means valid.
		Boolean validPhone = null;
		Boolean validEmail = null;
		
		if ((phoneNumber != null) && (phoneNumber.length() > 0)) {
			validPhone = Boolean.FALSE;
			
			// Accepts only digits, dashes and parentheses, so 555-0100 and (555)0100 pass while
			// 555 0100 or +15550100 fail.
			if (phoneNumber.matches("[0-9\\-\\(\\)]*")) {
				validPhone = Boolean.TRUE;
			}
		}
		if ((emailAddress != null) && (emailAddress.length() > 0)) {
			validEmail = Boolean.FALSE;
			
			if (Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
				validEmail = Boolean.TRUE;
			}
		}

		// With both fields empty only this dialog appears, because every branch below needs a
		// non-null flag.
		if (null == validPhone && null == validEmail) {
			showDialog(DIALOG_NEED_INFO);
		}
		
		// An invalid phone takes precedence over an invalid email, so one error dialog shows at a
		// time; a valid field paired with an empty one is sent alone.
		if ((null != validPhone) && (Boolean.FALSE.equals(validPhone))) {
			showDialog(DIALOG_INVALID_PHONE);
		}
		else if ((null != emailAddress) && (Boolean.FALSE.equals(validEmail))) {
			showDialog(DIALOG_INVALID_EMAIL);
		}
		else if (Boolean.TRUE.equals(validPhone) && Boolean.TRUE.equals(validEmail)) {
			HTTPWebServiceUrl emailUrl = this.getEmailRemindUrl(emailAddress);
			HTTPWebServiceUrl phoneUrl = this.getPhoneRemindUrl(phoneNumber);
			// The email request goes first and the phone request second.
			sendReminders(DIALOG_SENT_BOTH, emailUrl, phoneUrl);
		}
		else if (Boolean.TRUE.equals(validPhone)) {
			HTTPWebServiceUrl mRemindUrl = this.getPhoneRemindUrl(phoneNumber);
			sendReminders(DIALOG_SENT_PHONE, mRemindUrl);
		}
		else if (Boolean.TRUE.equals(validEmail)) {
			HTTPWebServiceUrl mRemindUrl = this.getEmailRemindUrl(emailAddress);
			sendReminders(DIALOG_SENT_EMAIL, mRemindUrl);
		}
	}

	/**
	 * Sends the requests in order on a background thread, each even if an earlier one fails, then
	 * shows the sent dialog if all of them succeeded, else unable to send, on the UI thread unless
	 * the screen was closed meanwhile.
	 */
	private void sendReminders(final int sentDialog, final HTTPWebServiceUrl... remindUrls) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean sent = true;
				for (HTTPWebServiceUrl remindUrl : remindUrls) {
					int result = NetworkUtils.executeWebServiceRequest(remindUrl);
					// Example: results 200 then 500 leave sent false, so the both-channels case
					// shows the failure dialog although the email request succeeded.
					sent = sent && (HttpStatus.SC_OK == result);
				}
				// Copied into a final local so the UI runnable can capture it.
				final boolean allSent = sent;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) return;
						if (allSent) {
							showDialog(sentDialog);
						}
						else {
							showDialog(DIALOG_UNABLE_TO_SEND);
						}
					}
				});
			}
		}).start();
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this only the first time an id is shown and then reuses the created
		// dialog, so each message is fixed text.
		Dialog dialog = null;
		Context ctx = this.getParent();
		AlertDialog.Builder builder = null;
		
		switch(id) {
		case DIALOG_NEED_INFO:
			builder = new AlertDialog.Builder(ctx);
			builder.setMessage("Please provide your email or phone number")
			.setCancelable(true)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			dialog = builder.create();
			break;
		case DIALOG_SENT_PHONE:
			builder = new AlertDialog.Builder(ctx);
			builder.setMessage("Text message reminder scheduled!")
			.setCancelable(true)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			dialog = builder.create();
			break;
		case DIALOG_SENT_EMAIL:
			builder = new AlertDialog.Builder(ctx);
			builder.setMessage("Email reminder scheduled!")
			.setCancelable(true)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			dialog = builder.create();
			break;
		case DIALOG_SENT_BOTH:
			builder = new AlertDialog.Builder(ctx);
			builder.setMessage("Email and text message reminders scheduled!")
			.setCancelable(true)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			dialog = builder.create();
			break;
		case DIALOG_INVALID_PHONE:
			builder = new AlertDialog.Builder(ctx);
			builder.setMessage("Please enter a valid phone number")
			.setCancelable(true)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Set the focus on the phone number field and select all text
							EditText phoneEdit = (EditText) findViewById(R.id.phoneNumber);
							phoneEdit.requestFocus();
							// Selecting all the text lets the next keystroke replace the rejected
							// number.
							phoneEdit.selectAll();
						}
					});
					dialog.cancel();
				}
			});
			dialog = builder.create();
			break;
		case DIALOG_INVALID_EMAIL:
			builder = new AlertDialog.Builder(ctx);
			builder.setMessage("Please enter a valid email")
			.setCancelable(true)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Set the focus on the email address field and select all text
							EditText emailEdit = (EditText) findViewById(R.id.email);
							emailEdit.requestFocus();
							// Selecting all the text lets the next keystroke replace the rejected
							// address.
							emailEdit.selectAll();
						}
					});
					dialog.cancel();
				}
			});
			dialog = builder.create();
			break;
		case DIALOG_UNABLE_TO_SEND:
			builder = new AlertDialog.Builder(ctx);
			builder.setMessage("Unable to schedule reminder. Please try again later.")
			.setCancelable(true)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			dialog = builder.create();
			break;	
		// Unknown ids return null, so showDialog displays nothing for them.
		default:
		    dialog = null;
		    break;
		}
		return dialog;
	}
}
