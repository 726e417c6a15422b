/*
 * Edits a title and a description, prefilled from the launching intent's TITLE and DESCRIPTION
 * extras, and returns both as RESULT_OK extras under the same keys when Save is pressed. Save is
 * refused with an error dialog unless both fields hold something besides spaces. No preferences
 * are read or written here.
 */
package com.obdaro.android.mln.ugc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obdaro.android.mln.R;
import com.obdaro.android.utilities.Utils;
import com.obdaro.android.views.MessageDialog;

public class DescriptionInputActivity extends Activity {

	/**
	 * Serves only as the prefix of the extra keys below.
	 */
	public static final String SHARED_PREFERENCES_NAME = DescriptionInputActivity.class.getName();
	public static final String TITLE = SHARED_PREFERENCES_NAME + ":ugc_title";
	public static final String DESCRIPTION = SHARED_PREFERENCES_NAME + ":ugc_description";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utils.hideTitleBar(this);
		setContentView(R.layout.description);
		
		((EditText)findViewById(R.id.title)).setText(getIntent().getStringExtra(TITLE));
		((EditText)findViewById(R.id.description)).setText(getIntent().getStringExtra(DESCRIPTION));

		final Button saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = ((EditText) findViewById(R.id.title)).getText().toString();
				String description = ((EditText) findViewById(R.id.description)).getText().toString();
				// Only spaces are removed before the length check, so a field of nothing but
				// spaces is rejected, "a b" passes, and a tab alone still counts.
				if ((title != null) && 
						(title.replaceAll(" ", "").length() > 0) &&
						(description != null) && 
						(description.replaceAll(" ", "").length() > 0)) {
					Intent intent = new Intent();
					intent.putExtra(TITLE, title);
					intent.putExtra(DESCRIPTION, description);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				else {
					MessageDialog.showMessage(DescriptionInputActivity.this, "Error", "You must specify a title and a description");
				}
			}
		});
	}
}
