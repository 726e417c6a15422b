/*
 * Sends the user to the store page for the package named in the market URI, with a toast when no
 * store app handles it.
 */
package com.obdaro.android.mln.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

public class InstallTwitterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent installTwitter = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android"));
        try {
            startActivityForResult(installTwitter, 1);
        } catch (Exception e) {
            Toast toast = Toast.makeText(this, "No Android Market App found.", Toast.LENGTH_SHORT);
            toast.show();
        }
        // Finishes right after launching, so the requested result never comes back here.
        finish();
    }
}
