/*
 * ActivityGroup counterpart of DoAppActivity, with the same startup sequence in onCreate, the same
 * terms dialog and the same throttled update prompt. After the layout is set, it may replace the
 * background of a splash layout with an image file downloaded earlier. Runtime metrics go to
 * DoAppRnMetrics without a location when terms are agreed and on pause, and with the subclass's
 * getLocation() on stop. Unlike DoAppActivity, it hides the activity title by default.
 */
package com.obdaro.android.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.obdaro.android.location.Location;
import com.obdaro.android.utilities.ActivityVersionChecker;
import com.obdaro.android.utilities.Utils;
import com.obdaro.android.utilities.network.DoAppRnMetrics;
import com.obdaro.android.views.QuestionDialog;

import java.io.File;

public abstract class DoAppActivityGroup extends ActivityGroup implements
        IDoAppActivity, ActivityVersionChecker.ActivityCheckerDelegate {

    public static String name = "";
    /**
     * The update dialog appears when the stored count is a multiple of this value, that is on
     * notices 1, 6, 11 and so on.
     */
    public static final int TIMES_CANCELED = 5;
    /**
     * Kept for getSavedInstanceState; it is null on a fresh launch.
     */
    private Bundle savedInstanceState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        if (shouldHideStatusBar()) {
            Utils.hideTitleBar(this);
        }
        if (shouldHideActivityTitle()) {
            Utils.hideActivityTitle(this);
        }
        if (shouldHideStatusBar()) {
            Utils.hideStatusBar(this);
        }
        // call will set content view before setting the content view so that
        // views can be setup before.
        willSetContentView();
        int contentViewId = getContentViewId();
        // This id is used only after a content view has been set, because findViewById needs the
        // inflated layout.
        int splashLayoutViewId = getSplashScreenLayoutId();

        if (contentViewId != 0){
            setContentView(contentViewId);

            if(splashLayoutViewId != 0){
                // getDir opens or creates an app-private directory. A file named splash in that
                // directory takes the place of the bundled background.
                File downloaded_contents = getDir("downloaded_content", MODE_PRIVATE);
                File splashLoc = new File(downloaded_contents, "splash");
                if(splashLoc.exists()){
                    Log.d("NFC", "found alternate splash image");
                    Bitmap bitmap = BitmapFactory.decodeFile(splashLoc.getAbsolutePath());
                    // The id must name a RelativeLayout in the layout just set; otherwise
                    // findViewById returns null or the cast throws.
                    RelativeLayout rl = (RelativeLayout)findViewById(splashLayoutViewId);
                    rl.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
                else{
                    Log.d("NFC", "using bundled splash image");
                }
            }
        }
        didSetContentView();

        willShowTerms();
        CharSequence terms = getTerms();
        // The dialog appears only when terms exist and have not been accepted. Accepting in the
        // dialog calls didAgreeToTerms but skips the version check, which runs only on the else
        // path.
        if (!Utils.hasAgreedToTerms(this) && terms != null) {
            QuestionDialog termsDialog = new QuestionDialog(this,
                    "Terms and Agreements", terms, "Accept", "Cancel",
                    new QuestionDialog.QuestionDialogDelegate() {

                        @Override
                        public void didPressPositiveButton() {
                            Utils.setHasAgreedToTerms(DoAppActivityGroup.this);
                            didAgreeToTerms();
                        }

                        @Override
                        public void didPressNegativeButton() {
                            didNotAgreeToTerms();
                        }
                    });
            // setCancelable(false) forces a choice between the two buttons.
            termsDialog.setCancelable(false);
            termsDialog.show();
        } else {
            didAgreeToTerms();
            ActivityVersionChecker.checkForNewVersion(this, this);
        }
    }

    /**
     * Called in onStop to attach a location to the runtime metrics, while the other metric calls
     * pass null.
     */
    protected abstract Location getLocation();

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    protected boolean shouldHideActivityTitle() {
        // Titles are hidden by default here, while DoAppActivity returns false.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This is the only lifecycle metrics call that includes a location, so a stop follows the
        // null-location update made on pause.
        DoAppRnMetrics.updateRuntimeMetrics(this, getLocation());
    }

    @Override
    public void newVersionAvailable(Activity activity, int newVersion,
            String newVersionName, final String marketUri) {

        // The preferences file and key are named after the runtime subclass, so each concrete
        // group keeps its own counter.
        final String preferencesName = getClass().getName();
        final String prefKey = preferencesName + ":cancel_update";
        final SharedPreferences prefs = getSharedPreferences(preferencesName, MODE_PRIVATE);
        int manualUpdateCount = prefs.getInt(prefKey, 0);
        String manualUpdateMessage = "Version " + newVersionName
                + " is now available.  Please update to take advantage of all the new features.";

        // The incremented count is stored before the check. Stored 0 shows the dialog, 1 to 4 stay
        // silent, and 5 shows it again.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(prefKey, manualUpdateCount + 1);
        editor.commit();

        if (manualUpdateCount % TIMES_CANCELED == 0) {
            new QuestionDialog(this, "New Version: " + newVersionName,
                    manualUpdateMessage, "Update", "Cancel",
                    new QuestionDialog.QuestionDialogDelegate() {

                        @Override
                        public void didPressPositiveButton() {
                            // Update resets the counter to 0; Cancel leaves it, so the next prompt
                            // comes five notices later.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt(prefKey, 0);
                            editor.commit();
                            Intent viewMarketIntent = new Intent(
                                    Intent.ACTION_VIEW);
                            viewMarketIntent.setData(Uri.parse(marketUri));
                            startActivity(viewMarketIntent);
                        }

                        @Override
                        public void didPressNegativeButton() {

                        }
                    }).show();
        }
    }

    protected Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    public void willSetContentView() {

    }

    public void didSetContentView() {

    }

    public void willShowTerms() {

    }

    public void didAgreeToTerms() {
        // This default records runtime metrics, so an override that does not call super loses that
        // update at startup.
        DoAppRnMetrics.updateRuntimeMetrics(this, (Location) null);
    }

    public void didNotAgreeToTerms() {
        // exit if the terms are declined
        finish();
    }

    /**
     * Returning null skips the terms dialog and goes straight to didAgreeToTerms and the version
     * check.
     */
    public CharSequence getTerms() {
        return null;
    }

    public boolean shouldHideStatusBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing records metrics without a location; onStop later records them again with
        // getLocation().
        DoAppRnMetrics.updateRuntimeMetrics(this, (Location) null);
    }

}
