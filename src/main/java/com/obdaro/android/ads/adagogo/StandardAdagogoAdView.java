/*
 * Image view that shows one ad. setAd stores the ad and asks DownloadManager for its image, and
 * the download callback sets that image as the background and installs a click handler. UI work is
 * posted through a Handler created with the view, so it runs on the thread that built the view. A
 * click sends the click metric on AdFrame's executor and starts LauncherActivity with the ad and
 * the link id.
 */
package com.obdaro.android.ads.adagogo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.obdaro.android.adagogo.LauncherActivity;
import com.obdaro.android.adagogo.components.AdagogoAdData;
import com.obdaro.android.platform.utils.services.download.DownloadCallback;
import com.obdaro.android.platform.utils.services.download.DownloadManager;
import com.obdaro.android.utilities.Utils;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl;
import com.obdaro.android.utilities.network.NetworkUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class StandardAdagogoAdView extends ImageView implements DownloadCallback {

  public StandardAdagogoAdView(Context context) {
    super(context);
    wContext = new WeakReference<Context>(context);
  }

  /**
   * These are to implement the standard Adagogo Listener Functionality. Please feel free to ignore
   * if you need to implement this yourself.
   */
  private static StandardAdagogoClickListener acl = null;

  /**
   * Holds the context that created the ad view
   */
  private WeakReference<Context> wContext = null;

  private AdagogoAdData ad = null;

  public AdagogoAdData getAd() {
    return this.ad;
  }

  public void setAd(AdagogoAdData ad) {
    // Ads flagged for another ad service are ignored entirely: the field keeps its previous ad and
    // no download starts.
    if (!ad.shouldUseOtherAdService()) {
      this.ad = ad;
      String imagePath = ad.getAdPath();
      // A null or empty path skips the download, so this ad sets no image and no click handler.
      if (imagePath != null && imagePath.length() > 0) {
        DownloadManager.download(imagePath, true, this);
      }
    }
  }

  private final Handler mHandler = new Handler();

  @Override
  public void downloadFinished(String luri, File filePath) {
    // A null file means there is nothing to show, and the view is left as it is.
    if (filePath != null) {
      final BitmapDrawable bitmapDrawable =
              new BitmapDrawable(filePath.getAbsolutePath());

      if (null != bitmapDrawable) {
        // View changes go through mHandler so they run on the handler's thread, not on the thread
        // delivering the callback.
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            setBackgroundDrawable(bitmapDrawable);
            setFocusable(true);
            setOnClickListener(new OnClickListener() {

              @Override
              public void onClick(final View v) {

                if (v instanceof StandardAdagogoAdView) {
                  // The context is held weakly; once it has been collected, clicks do nothing.
                  final Context ctx = wContext.get();
                  if (null != ctx) {

                    final StandardAdagogoAdView adView = (StandardAdagogoAdView) v;

                    final HTTPWebServiceUrl wsUrl =
                            adView.getClickUrl(ctx);

                    // send metrics request
                    final Runnable r = new Runnable() {
                      @Override
                      public void run() {
                        final int result = NetworkUtils.executeWebServiceRequest(wsUrl);
                        Log.d("MLN", "Posting: Ad Metrics Click url: " + wsUrl
                                .getUniqueRequestId() + " :" + result);

                      }
                    };

                    // The metric request runs on AdFrame's executor, and the activity launch below
                    // proceeds at once without waiting for it.
                    AdFrame.executeOnExecutor(r);

                    // The ad is read from the view at click time, so it is the one setAd stored
                    // last.
                    AdagogoAdData ad = adView.getAd();
                    String appId = Utils.getLinkId();
                    Intent intent = new Intent();
                    ComponentName comp =
                            new ComponentName(ctx, LauncherActivity.class);
                    intent.setComponent(comp);
                    intent.putExtra(LauncherActivity.EXTRA_AD_DATA, ad);
                    intent.putExtra(LauncherActivity.EXTRA_APP_ID, appId);
                    ctx.startActivity(intent);
                  }
                }
              }
            });
          }
        });
      }
    }
  }

  @Override
  public void downloadFailed(String url, Exception e) {
    // Nothing to do, we'll just leave the ad invisible
  }

  public HTTPWebServiceUrl getClickUrl(Context mContext) {
    return AdagogoMetricServiceUtils.getAdagogoClickUrl(mContext, ad);
  }

  /**
   * One listener instance is shared by every view through the static field and is created on the
   * first request.
   */
  public AdagogoClickListener getAdagogoClickListener() {
    if (acl == null) {
      acl = new StandardAdagogoClickListener();
    }
    return acl;
  }

}
