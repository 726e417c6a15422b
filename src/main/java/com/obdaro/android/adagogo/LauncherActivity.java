/*
 * Shows one ad's calls to action as tabs, each tab hosting its own activity. onCreate reads the ad
 * data and app id from the launching intent, logs an ad click, and then adds a tab for every
 * action the data reports as valid. setupTab gives each tab's activity the same two extras, so the
 * child activities read the ad data the same way. When the website is the only valid action, the
 * link opens directly and no tabs are shown. With no usable data or no tabs at all, the activity
 * finishes.
 */
package com.obdaro.android.adagogo;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obdaro.android.adagogo.components.AdagogoAdData;
import com.obdaro.android.adagogo.cta.AdagogoCallToActionType;
import com.obdaro.android.adagogo.cta.CallCallToAction;
import com.obdaro.android.adagogo.cta.CouponCallToAction;
import com.obdaro.android.adagogo.cta.DownloadCallToAction;
import com.obdaro.android.adagogo.cta.EmailCallToAction;
import com.obdaro.android.adagogo.cta.FacebookCallToAction;
import com.obdaro.android.adagogo.cta.MapCallToAction;
import com.obdaro.android.adagogo.cta.RemindMeCallToAction;
import com.obdaro.android.adagogo.cta.TwitterCallToAction;
import com.obdaro.android.adagogo.cta.VideoCallToAction;
import com.obdaro.android.adagogo.cta.WebsiteCallToAction;
import com.obdaro.android.adagogo.cta.YouTubeCallToAction;
import com.obdaro.android.ads.adagogo.AdagogoMetricServiceUtils;

import java.io.Serializable;

public class LauncherActivity extends TabActivity {
    /**
     * Extra key built from the class's simple name. The same key is reused on each tab's intent,
     * so child activities read the ad data under it.
     */
    public static final String EXTRA_AD_DATA = LauncherActivity.class.getSimpleName() + ":"
            + "EXTRA_AD_DATA";
    public static final String EXTRA_APP_ID = LauncherActivity.class.getSimpleName() + ":"
            + "EXTRA_APP_ID";
    /**
     * Stays null unless the launching intent carried an AdagogoAdData extra. onCreate finishes and
     * returns while it is still null.
     */
    private AdagogoAdData mData;
    private String mAppId;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        Intent launchedIntent = getIntent();
        if ( launchedIntent == null ) {
            // finish() does not leave onCreate, so the null-data check below is what stops
            // execution here.
            finish();
        } else {
            Serializable extra;
                extra = launchedIntent.getSerializableExtra( EXTRA_AD_DATA );
                if ( extra != null && extra instanceof AdagogoAdData ) {
                    mData = (AdagogoAdData) extra;
                    // The click is logged only once usable data has been read, and it is logged
                    // before any tab exists.
                    AdagogoMetricServiceUtils.logAdagogoClick( getApplicationContext(), mData, AdagogoCallToActionType.AD_CLICK );
                }
            mAppId = launchedIntent.getStringExtra( EXTRA_APP_ID );
        }
        if ( mData == null ) {
            finish();
            return;
        }

        setContentView( R.layout.adagogo_tab_host );

        final TabHost tabHost = getTabHost();
        final TabWidget tabWidget = tabHost.getTabWidget();
        final Resources res = getResources();
        final Configuration cfg = res.getConfiguration();
        // In landscape the tab strip is laid out vertically instead of horizontally.
        final boolean hor = ( cfg.orientation == Configuration.ORIENTATION_LANDSCAPE );
        if ( hor ) {
            tabWidget.setOrientation( LinearLayout.VERTICAL );
        }
        final LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Counts the tabs added so far. It decides whether the website opens directly and whether
        // any tab UI is shown at all.
        int viewCnt = 0;
        // Tabs are added in the order of these checks, so tab 0 is the first valid action in the
        // sequence call, coupon, map, and so on.
        if ( mData.hasValidCall() ) {
            setupTab( CallCallToAction.class, tabWidget, "Call", R.drawable.call, "call", tabHost, inflater );
            viewCnt++;
        }
        if ( mData.hasValidCoupon() ) {
            setupTab( CouponCallToAction.class, tabWidget, "Coupon", R.drawable.coupon, "coupon", tabHost, inflater );
            viewCnt++;
        }
        if ( mData.hasValidMap() ) {
            setupTab( MapCallToAction.class, tabWidget, "Map", R.drawable.map, "map", tabHost, inflater );
            viewCnt++;
        }
        if ( mData.hasValidEmail() ) {
            setupTab( EmailCallToAction.class, tabWidget, "Email", R.drawable.email, "email", tabHost, inflater );
            viewCnt++;
        }
        if ( mData.hasValidFacebookData() ) {
            setupTab( FacebookCallToAction.class, tabWidget, "Facebook", R.drawable.facebook, "facebook", tabHost, inflater );
            viewCnt++;
        }
        if ( mData.hasValidTwitterData() ) {
            setupTab( TwitterCallToAction.class, tabWidget, "Twitter", R.drawable.twitter, "twitter", tabHost, inflater );
            viewCnt++;
        }
        if ( mData.hasValidDownload() ) {
            setupTab( DownloadCallToAction.class, tabWidget, "Download", R.drawable.download, "download", tabHost, inflater );
            viewCnt++;
        }
        if ( mData.hasValidReminder() ) {
            setupTab( RemindMeCallToAction.class, tabWidget, "Remind Me", R.drawable.reminder, "reminder", tabHost, inflater );
            viewCnt++;
        }
        if ( mData.hasValidVideo() ) {
            setupTab( VideoCallToAction.class, tabWidget, "Video", R.drawable.video, "video", tabHost, inflater );
            viewCnt++;
        }
        if ( mData.hasValidYouTube() ) {
            setupTab( YouTubeCallToAction.class, tabWidget, "YouTube", R.drawable.youtube, "youtube", tabHost, inflater );
            viewCnt++;
        }
        // The website is a tab only when another action exists. If it is the only one, viewCnt is
        // 0, the link opens in a viewer, and viewCnt stays 0, so the final else also calls finish.
        if ( mData.hasValidWebsite() && viewCnt == 0 ) {
            final String url = mData.getWebLink();
            Intent dlIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
            startActivity( dlIntent );
            finish();
        } else if ( mData.hasValidWebsite() ) {
            setupTab( WebsiteCallToAction.class, tabWidget, "Website", R.drawable.web, "web", tabHost, inflater );
            viewCnt++;
        }
        // The title defaults to the company name, and a child activity's title change can replace
        // it later through onChildTitleChanged.
        if ( viewCnt > 0 ) {
            setTitle( mData.getCompany() );
            tabHost.setCurrentTab( 0 );
        } else {
            finish();
        }
    }

    @Override
    protected void onChildTitleChanged( Activity childActivity, CharSequence title ) {
        // The host copies whatever title the active tab's activity sets.
        setTitle( title );
        super.onChildTitleChanged( childActivity, title );
    }

    /**
     * Builds one tab whose content is an activity of class c, started with copies of mData and
     * mAppId as extras. The indicator view shows titleStr and the icon iconRes.
     */
    private void setupTab( final Class<?> c, final ViewGroup vg, final String titleStr, final int iconRes, final String tabName, final TabHost tabHost, final LayoutInflater layoutInflater ) {
        final Intent intent = new Intent().setClass( this, c );
        intent.putExtra( EXTRA_AD_DATA, mData );
        intent.putExtra( EXTRA_APP_ID, mAppId );

        // The view is inflated against vg so it gets its layout parameters, but it is not
        // attached, because the TabHost attaches it when the tab is added.
        final View tabIndicator = layoutInflater.inflate( R.layout.cta_tab_indicator, vg, false );
        final TextView title = (TextView) tabIndicator.findViewById( R.id.title );
        title.setText( titleStr );

        final ImageView icon = (ImageView) tabIndicator.findViewById( R.id.icon );
        icon.setImageResource( iconRes );

        // tabName becomes the tab's tag. Each call in onCreate passes a distinct value.
        final TabHost.TabSpec spec = tabHost.newTabSpec( tabName );
        spec.setContent( intent );
        spec.setIndicator( tabIndicator );
        tabHost.addTab( spec );
    }

}
