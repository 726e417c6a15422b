/*
 * Startup hooks the base activities call in onCreate; returning 0 from getContentViewId skips
 * setContentView, and null terms skip the dialog.
 */
package com.obdaro.android.activity;

public interface IDoAppActivity {

    public void willSetContentView();

    public void didSetContentView();

    public void willShowTerms();

    public void didAgreeToTerms();

    public void didNotAgreeToTerms();

    public CharSequence getTerms();

    public boolean shouldHideStatusBar();

    public int getContentViewId();

    public int getSplashScreenLayoutId();

}
