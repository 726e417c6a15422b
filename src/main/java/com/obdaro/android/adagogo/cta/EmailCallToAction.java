/*
 * Shows the advertiser's email address from the launching intent's ad data and opens an email
 * composer addressed to it. onCreate logs an EMAIL click, stores the address in emailAdd and shows
 * it in the resizing text view, calling finish when the data or the address is missing. onClick
 * builds the message from emailAdd.
 */
package com.obdaro.android.adagogo.cta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.obdaro.android.adagogo.LauncherActivity;
import com.obdaro.android.adagogo.R;
import com.obdaro.android.adagogo.components.AdagogoAdData;
import com.obdaro.android.ads.adagogo.AdagogoMetricServiceUtils;
import com.obdaro.android.views.AutoResizeTextView;

import java.io.Serializable;

public class EmailCallToAction extends Activity implements View.OnClickListener {
	private String emailAdd;
	private AdagogoAdData mAdData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cta_email);

		Intent launchedIntent = getIntent();
		Serializable data = launchedIntent
				.getSerializableExtra(LauncherActivity.EXTRA_AD_DATA);

		boolean errorLoading = false;

		if (data != null && data instanceof AdagogoAdData) {
			Log.d("Adagogo", "EmailCallToAction Found Ad Data");
			mAdData = (AdagogoAdData) data;
			// log our click
			AdagogoMetricServiceUtils.logAdagogoClick(getApplicationContext(),
					mAdData, AdagogoCallToActionType.EMAIL);
			emailAdd = mAdData.getEmail();
			// A null address and an empty address are both treated as missing.
			if (emailAdd != null && emailAdd.length() > 0) {
				Log.d("Adagogo", "EmailCallToAction Found Valid email info");
				AutoResizeTextView emailTextView = (AutoResizeTextView) findViewById(R.id.contactInfo);
				emailTextView.setText(emailAdd);
			} else {
				errorLoading = true;
			}
		} else {
			errorLoading = true;
		}

		if (errorLoading) {
			// find some better solution for handling errors
			finish();
		}

		Button sendEmail = (Button) findViewById(R.id.sendButton);
		sendEmail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that send email. The recipient is
		// given as a one-element array because EXTRA_EMAIL expects a String array.
		sendIntent.setType("message/rfc822");
		sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { emailAdd });
		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"I saw your ad in Adagogo!");
		// Wrapping the intent in a chooser lets the user pick the mail app each time.
		Intent chooserIntent = Intent.createChooser(sendIntent,
				"Send email...");
		startActivity(chooserIntent);
	}

}
