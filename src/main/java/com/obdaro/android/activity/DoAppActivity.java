/*
 * Base Activity that runs a fixed startup sequence in onCreate and lets subclasses adjust it
 * through the IDoAppActivity hooks. The sequence is window hiding, hooks placed around
 * setContentView, and then either a terms dialog or the agreed path followed by a new-version
 * check. The version checker calls back newVersionAvailable, which counts notices in per-class
 * SharedPreferences so the update dialog appears only periodically. onResume and onPause report
 * the activity to DoAppMetrics as started and stopped.
 */
package com.obdaro.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.obdaro.android.utilities.ActivityVersionChecker;
import com.obdaro.android.utilities.Utils;
import com.obdaro.android.utilities.network.DoAppMetrics;
import com.obdaro.android.views.QuestionDialog;

public abstract class DoAppActivity extends Activity implements IDoAppActivity,
        ActivityVersionChecker.ActivityCheckerDelegate {

    public static String name = "";
    /**
     * The update dialog appears when the stored count is a multiple of this value, that is on
     * notices 1, 6, 11 and so on.
     */
    public static final int TIMES_CANCELED = 5;
    /**
     * Kept so subclasses can read the creation bundle later through getSavedInstanceState; it is
     * null on a fresh launch.
     */
    private Bundle savedInstanceState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // shouldHideStatusBar gates both this title bar call and the status bar call below, while
        // the activity title depends only on shouldHideActivityTitle.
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
        // A subclass that returns 0 gets no layout here and can install its own view in
        // didSetContentView.
        if (contentViewId != 0){
            setContentView(contentViewId);
        }
        didSetContentView();

        willShowTerms();
        CharSequence terms = getTerms();
        // The dialog appears only when terms exist and have not yet been accepted. Accepting
        // stores a flag, so later launches take the else branch. Accepting in the dialog calls
        // didAgreeToTerms but does not start the version check, which runs only on the else path.
        if (!Utils.hasAgreedToTerms(this) && terms != null) {
            QuestionDialog termsDialog = new QuestionDialog(this,
                    "Terms and Agreements", terms, "Accept", "Cancel",
                    new QuestionDialog.QuestionDialogDelegate() {

                        @Override
                        public void didPressPositiveButton() {
                            Utils.setHasAgreedToTerms(DoAppActivity.this);
                            didAgreeToTerms();
                        }

                        @Override
                        public void didPressNegativeButton() {
                            didNotAgreeToTerms();
                        }
                    });
            // setCancelable(false) keeps the user from dismissing the dialog without pressing one
            // of its buttons.
            termsDialog.setCancelable(false);
            termsDialog.show();
        } else {
            didAgreeToTerms();
            ActivityVersionChecker.checkForNewVersion(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    protected boolean shouldHideActivityTitle() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void newVersionAvailable(Activity activity, int newVersion,
            String newVersionName, final String marketUri) {

        // The preferences file and key are named after the runtime subclass, so each concrete
        // activity keeps its own counter.
        final String preferencesName = getClass().getName();
        final String prefKey = preferencesName + ":cancel_update";
        final SharedPreferences prefs = getSharedPreferences(preferencesName, MODE_PRIVATE);
        int manualUpdateCount = prefs.getInt(prefKey, 0);
        String manualUpdateMessage = "Version " + newVersionName
                + " is now available.  Please update to take advantage of all the new features.";

        // The count is stored before the decision, so every notice counts. A stored 0 shows the
        // dialog and stores 1, stored values 1 to 4 stay silent, and a stored 5 shows the dialog
        // again.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(prefKey, manualUpdateCount + 1);
        editor.commit();

        if (manualUpdateCount % TIMES_CANCELED == 0) {
            new QuestionDialog(this, "New Version: " + newVersionName,
                    manualUpdateMessage, "Update", "Cancel",
                    new QuestionDialog.QuestionDialogDelegate() {

                        @Override
                        public void didPressPositiveButton() {
                            // Choosing Update resets the counter, so the next notice prompts at
                            // once. Cancel leaves the counter alone, which defers the next prompt
                            // by five notices.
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
    }

    public void didNotAgreeToTerms() {
        // exit if the terms are declined
        finish();
    }

    /**
     * Returning null, as this default does, skips the terms dialog and goes straight to
     * didAgreeToTerms and the version check.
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
        // Paired with stopActivity in onPause, this brackets each period the activity spends in
        // the foreground.
        DoAppMetrics.startActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DoAppMetrics.stopActivity(this);
    }

}
