/*
 * Opens the app-store page for the package in the market URI and shows a short toast if no
 * activity can take it.
 */
package com.obdaro.android.mln.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

public class InstallFacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent installFb = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
        try {
            startActivityForResult(installFb, 1);
        } catch (Exception e) {
            Toast toast = Toast.makeText(this, "No Android Market App found.", Toast.LENGTH_SHORT);
            toast.show();
        }
        // Runs straight after launch, so this screen never stays open or gets the result.
        finish();
    }
}
