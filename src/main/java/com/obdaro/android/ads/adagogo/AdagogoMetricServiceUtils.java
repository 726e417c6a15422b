/*
 * Reports ad events such as successes, failures and clicks to the metrics endpoint as GET
 * requests. getBaseMetricUrl builds the base of each request: identifiers, status, a timestamp and
 * an MD5 hash of those values, then phone parameters and location. The Adagogo variants add ad
 * type, ad id and advice on top. Each log method builds its URL on the calling thread and hands
 * the send to a shared thread pool, so callers never wait on the network and the response code is
 * only logged.
 */
package com.obdaro.android.ads.adagogo;

import android.content.Context;
import android.util.Log;

import com.obdaro.android.adagogo.components.AdagogoAdData;
import com.obdaro.android.adagogo.cta.AdagogoCallToActionType;
import com.obdaro.android.location.Location;
import com.obdaro.android.utilities.Utils;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl;
import com.obdaro.android.utilities.network.DoAppRnMetrics;
import com.obdaro.android.utilities.network.NetworkUtils;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdagogoMetricServiceUtils {

  public static final String CLICK_TYPE = "clickType";
  public static final String AD_TYPE = "adType";
  public static final String ADAGOGO_ID = "adagogoId";

  /**
   * Each constant's string is sent as the status parameter and is also part of the hashed value.
   */
  public enum AdMetricStatus {
    STATUS_REQUESTED("requested"),
    STATUS_SUCCESS("success"),
    STATUS_CLICKED("clicked"),
    STATUS_FAILED("failed"),
    STATUS_ERROR("error"),

    ;

    private String value;

    private AdMetricStatus(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  /**
   * Computed once when the class loads; every metric request uses this same string.
   */
  private static final String AD_METRIC_URL =
          Utils.getMetricsBaseUrl() + "/ad_metrics.php";

  /**
   * A cached pool runs a submitted task on an idle thread if there is one, or starts a new thread
   * with no upper bound, so bursts of metrics run in parallel.
   */
  private static final ExecutorService execServ = Executors.newCachedThreadPool();

  private static final String RUN_ID = "runId";
  private static final String LINK_ID = "linkId";
  private static final String APP_VERSION = "appVersion";
  private static final String AD_NETWORK = "adNetwork";
  private static final String STATUS = "status";
  private static final String TIMESTAMP = "timestamp";
  private static final String HASH = "hash";
  private static final String SALT = "YOUR_AD_NETWORK_REQUEST_SALT";

  private static HTTPWebServiceUrl getBaseMetricUrl(final Context context,
                                                    final Location location,
                                                    final AdNetworkType adNetwork,
                                                    final AdMetricStatus status) {
    String runId = DoAppRnMetrics.getRunId(context);
    String appVersion = Utils.getAppVersion();
    String linkId = Utils.getLinkId();
    int adNetworkId = adNetwork.getValue();
    long timestamp = System.currentTimeMillis();
    // The hash covers runId, linkId, network id, status and timestamp in that order, then the
    // salt. For example, runId "r1", linkId "L", network 3, status "clicked" and time 1000 give
    // "r1L3clicked1000" followed by the salt, then MD5. The parameters below reuse these same
    // locals, so the sent values equal the hashed ones.
    String hash = runId + linkId + adNetworkId + status.getValue() + timestamp + SALT;
    hash = Utils.md5(hash);

    HTTPWebServiceUrl url = new HTTPWebServiceUrl(AD_METRIC_URL, HTTPWebServiceUrl.HttpMethod.GET);
    url.addParam(RUN_ID, runId);
    url.addParam(LINK_ID, linkId);
    url.addParam(APP_VERSION, appVersion);
    url.addParam(AD_NETWORK, adNetworkId);
    url.addParam(STATUS, status.getValue());
    url.addParam(TIMESTAMP, timestamp);
    url.addParam(HASH, hash);
    // Phone parameters follow the fixed ones; location is added last and only when one is given.
    Utils.applyPhoneParams(url, true);
    if (location != null) {
      AdWebServiceUtils.attachLocationToUrl(url, location);
    }
    return url;
  }

  public static void logSuccess(final Context context,
                                final AdNetworkType adNetwork,
                                final Location location) {
    logAdMetric(context, adNetwork, location, AdMetricStatus.STATUS_SUCCESS);
  }

  public static void logFailure(final Context context,
                                final AdNetworkType adNetwork,
                                final Location location) {
    logAdMetric(context, adNetwork, location, AdMetricStatus.STATUS_FAILED);
  }

  public static void logClick(final Context context,
                              final AdNetworkType adNetwork,
                              final Location location) {
    logAdMetric(context, adNetwork, location, AdMetricStatus.STATUS_CLICKED);
  }

  private static void logAdMetric(final Context context,
                                  final AdNetworkType adNetwork,
                                  final Location location,
                                  final AdMetricStatus status) {
    // The URL, and so its timestamp and hash, is fixed here on the caller's thread, not when the
    // pool runs the request.
    final HTTPWebServiceUrl url = getBaseMetricUrl(context, location, adNetwork, status);

    final Runnable r = new Runnable() {

      @Override
      public void run() {
        // The response code is only logged; a failed request is neither retried nor reported to
        // the caller.
        final int response = NetworkUtils.executeWebServiceRequest(url);
        Log.d("MLN", "Posting: Ad Metrics Success url: " + url.getUniqueRequestId()
                + " :" + response);
      }

    };

    execServ.submit(r);
  }

  public static HTTPWebServiceUrl getAdagogoClickUrl(final Context context,
                                                     final AdagogoAdData ad) {
    // Defaults the call-to-action to a plain ad click.
    return getAdagogoClickUrl(context, ad, AdagogoCallToActionType.AD_CLICK);
  }

  /**
   * The location sent is the ad's latitude and longitude, the device position kept with the ad.
   */
  public static HTTPWebServiceUrl getAdagogoClickUrl(final Context context,
                                                     final AdagogoAdData ad,
                                                     final AdagogoCallToActionType callToAction) {
    // The coordinates come from the ad, not a fresh fix. If they don't form a valid location,
    // attachLocationToUrl leaves them off.
    final Location location = new Location(ad.getLatitude(), ad.getLongitude());

    final HTTPWebServiceUrl url = getBaseMetricUrl(context, location, AdNetworkType.ADAGOGO,
            AdMetricStatus.STATUS_CLICKED);

    // The ad-specific parameters come after the base ones, so the request carries status clicked
    // plus ad type, ad id, request advice and click type.
    url.addParam(AD_TYPE, ad.getType().getValue());
    url.addParam(ADAGOGO_ID, ad.getUid());
    AdWebServiceUtils.attachAdviceToUrl(url, ad.getRequestAdvice());
    if (callToAction != null) {
      url.addParam(CLICK_TYPE, callToAction.getValue());
    } else {
      url.addParam(CLICK_TYPE, AdagogoCallToActionType.AD_CLICK);
    }

    return url;
  }

  public static void logAdagogoClick(final Context context,
                                     final AdagogoAdData ad,
                                     final AdagogoCallToActionType callToAction) {
    // Builds the same URL that getAdagogoClickUrl returns, but sends it on the shared pool instead
    // of returning it.
    final HTTPWebServiceUrl url = getAdagogoClickUrl(context, ad, callToAction);

    final Runnable r = new Runnable() {
      @Override
      public void run() {
        final int response = NetworkUtils.executeWebServiceRequest(url);
        Log.d("MLN", "Posting: Ad Metrics Success url: " + url.getUniqueRequestId()
                + " :" + response);
      }
    };

    execServ.submit(r);
  }

  /**
   * Same as a click log but with success status and no click type; the coordinates are taken from
   * the ad as in the click URL.
   */
  public static void logAdagogoSuccess(final Context context,
                                       final AdagogoAdData ad) {
    final Location location = new Location(ad.getLatitude(), ad.getLongitude());

    final HTTPWebServiceUrl url = getBaseMetricUrl(context, location, AdNetworkType.ADAGOGO,
            AdMetricStatus.STATUS_SUCCESS);

    // Advice is added before the id and type here, the reverse of the order in the click URL.
    AdWebServiceUtils.attachAdviceToUrl(url, ad.getRequestAdvice());
    url.addParam(ADAGOGO_ID, ad.getUid());
    url.addParam(AD_TYPE, ad.getType().getValue());

    final Runnable r = new Runnable() {

      @Override
      public void run() {
        final int response = NetworkUtils.executeWebServiceRequest(url);
        Log.d("MLN", "Posting: Ad Metrics Success url: " + url.getUniqueRequestId()
                + " :" + response);
      }

    };

    execServ.submit(r);
  }

  /**
   * No ad object exists on failure, so the caller supplies location, ad type and advice directly.
   * A null location or a null advice map adds nothing.
   */
  public static void logAdagogoFailure(final Context context,
                                       final Location location,
                                       final AdTypes adType,
                                       final Map<String, String> advice) {
    final HTTPWebServiceUrl url = getBaseMetricUrl(context, location, AdNetworkType.ADAGOGO,
            AdMetricStatus.STATUS_FAILED);
    AdWebServiceUtils.attachAdviceToUrl(url, advice);
    url.addParam(AD_TYPE, adType.getValue());

    final Runnable r = new Runnable() {

      @Override
      public void run() {
        final int response = NetworkUtils.executeWebServiceRequest(url);
        Log.d("MLN", "Posting: Ad Metrics Failure url: " + url.getUniqueRequestId()
                + " :" + response);
      }

    };

    execServ.submit(r);
  }

}
