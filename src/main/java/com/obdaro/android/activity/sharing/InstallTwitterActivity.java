/*
 * Sends the user to the store page of the Twitter app through a market: URI view intent and closes
 * itself, showing a short toast when the launch throws.
 */
package com.obdaro.android.activity.sharing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

public class InstallTwitterActivity extends Activity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Intent installTwitter = new Intent(Intent.ACTION_VIEW, Uri
                .parse("market://details?id=com.twitter.android"));

        try {
            startActivityForResult(installTwitter, 1);
        } catch ( Exception exception ) {
            Toast errorWhileAttemptingToInstallTwitter = Toast.makeText(this, "No Android Market App found.", Toast.LENGTH_SHORT);
            errorWhileAttemptingToInstallTwitter.show();
        }

        // Reached on success and on failure alike, so the activity always closes right after the
        // store launch attempt and never shows a screen of its own.
        finish();
    }
}
