/*
 * Shows the phone number from the ad data in the launching intent, and opens the dialer with it
 * when the button is tapped. onCreate reads the serialized extra, logs a CALL click, stores the
 * number in mPhoneNumber and wires the button only when the ad data reports a valid call; onClick
 * relies on that field being set.
 */
package com.obdaro.android.adagogo.cta;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdaro.android.adagogo.LauncherActivity;
import com.obdaro.android.adagogo.R;
import com.obdaro.android.adagogo.components.AdagogoAdData;
import com.obdaro.android.ads.adagogo.AdagogoMetricServiceUtils;

import java.io.Serializable;

public class CallCallToAction extends Activity implements View.OnClickListener {
	private String mPhoneNumber;
	private AdagogoAdData mAdData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cta_call);

		Intent launchedIntent = getIntent();
		Serializable data = launchedIntent
				.getSerializableExtra(LauncherActivity.EXTRA_AD_DATA);

		boolean errorLoading = false;

		TextView phoneNumberTextView = (TextView) findViewById(R.id.contactInfo);

		// A missing extra or one of another type falls through to the error text, and no click is
		// logged in that case.
		if (data != null && data instanceof AdagogoAdData) {
			Log.d("Adagogo", "CallCallToAction Found Ad Data");
			mAdData = (AdagogoAdData) data;
			// log our click
			AdagogoMetricServiceUtils.logAdagogoClick(getApplicationContext(),
					mAdData, AdagogoCallToActionType.CALL);
			if (mAdData.hasValidCall()) {
				mPhoneNumber = mAdData.getCall();
				Log.d("Adagogo", "CallCallToAction Found Valid Call info");
				phoneNumberTextView.setText(mPhoneNumber);
				Button callButton = (Button) findViewById(R.id.callButton);
				// The listener is attached only here, so onClick never runs while mPhoneNumber is
				// still null.
				callButton.setOnClickListener(this);
			} else {
				errorLoading = true;
			}
		} else {
			errorLoading = true;
		}

		if (errorLoading) {
			phoneNumberTextView.setText("Error Loading Data");
		}
	}

	@Override
	public void onClick(View v) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		// Dashes are removed before the URI is built, e.g. 555-0100 becomes tel:5550100.
		// ACTION_DIAL only fills in the dialer and does not place the call.
		String telUri = "tel:" + mPhoneNumber.replace("-", "");
		callIntent.setData(Uri.parse(telUri));
		startActivity(callIntent);
	}
}
