/*
 * Collects a name, email and phone number, prefilled with the last saved values, and on Save
 * stores them in private shared preferences and returns them to the caller as a Reporter extra
 * under REPORTER. getLastReporter reads the same keys, so other code can get the last entries
 * without opening this screen. Save is blocked with an error dialog unless all three fields hold
 * something besides spaces.
 */
package com.obdaro.android.mln.ugc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obdaro.android.mln.R;
import com.obdaro.android.utilities.Utils;
import com.obdaro.android.views.MessageDialog;

public class ReporterInputActivity extends Activity {

	public static final String SHARED_PREFERENCES_NAME = ReporterInputActivity.class.getName();
	public static final String REPORTER = ReporterInputActivity.class.getName() + ":ugc_user";
	public static final String NAME_KEY = SHARED_PREFERENCES_NAME + ":ugc_name";
	public static final String EMAIL_KEY = SHARED_PREFERENCES_NAME + ":ugc_email";
	public static final String PHONE_KEY = SHARED_PREFERENCES_NAME + ":ugc_phone";

	/**
	 * A key never saved reads as "", so on a first run the Reporter holds three empty strings and
	 * the fields start blank.
	 */
	public static Reporter getLastReporter(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		String name = preferences.getString(NAME_KEY, "");
		String email = preferences.getString(EMAIL_KEY, "");
		String phone = preferences.getString(PHONE_KEY, "");
		return new Reporter(name, email, phone);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utils.hideTitleBar(this);
		setContentView(R.layout.reporter);

		// Find views
		EditText nameEditText = (EditText) findViewById(R.id.name);
		EditText emailEditText = (EditText) findViewById(R.id.email);
		EditText phoneEditText = (EditText) findViewById(R.id.phone);

		Reporter reporter = getLastReporter(this);
		nameEditText.setText(reporter.getName());
		emailEditText.setText(reporter.getEmail());
		phoneEditText.setText(reporter.getPhone());
		
		final Button saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = ((EditText) findViewById(R.id.name)).getText().toString();
				String email = ((EditText) findViewById(R.id.email)).getText().toString();
				String phone = ((EditText) findViewById(R.id.phone)).getText().toString();
				// Only spaces are stripped before each length check, so "  " fails while "a b"
				// passes; all three fields must pass.
				if ((name != null) && 
					(name.replaceAll(" ", "").length() > 0) &&
					(email != null) && 
					(email.replaceAll(" ", "").length() > 0) &&
					(phone != null) && 
					(phone.replaceAll(" ", "").length() > 0)) {
					
					SharedPreferences.Editor preferencesEditor = getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
					preferencesEditor.putString(NAME_KEY, name);
					preferencesEditor.putString(EMAIL_KEY, email);
					preferencesEditor.putString(PHONE_KEY, phone);
					// commit() writes before returning, so getLastReporter sees the new values as
					// soon as this screen finishes.
					preferencesEditor.commit();

					Intent intent = new Intent();
					Reporter reporter = new Reporter(name, email, phone);
					intent.putExtra(REPORTER, reporter);
					setResult(Activity.RESULT_OK, intent);
					finish();		
				}
				else {
					MessageDialog.showMessage(ReporterInputActivity.this, "Error", "You must specify a name, email and phone number");
				}
			}
		});
	}
}
