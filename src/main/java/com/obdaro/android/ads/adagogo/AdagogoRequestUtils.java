/*
 * Builds GET URLs that request ads from the ad push service. Each URL carries a request flag, the
 * link id, the advisor's parameters, the location when one is given, and then the phone
 * parameters. getIntegratedAdPushUrl builds the same URL with one extra parameter that marks a
 * feed request.
 */
package com.obdaro.android.ads.adagogo;

import com.obdaro.android.ads.AdRequestAdvisor;
import com.obdaro.android.location.Location;
import com.obdaro.android.utilities.Utils;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl;

public class AdagogoRequestUtils {

  public static final String REQUEST_TYPE_FEED = "feed";
  /**
   * Parameter name for the request type; REQUEST_TYPE_FEED is the value sent under it.
   */
  public static final String REQUEST_TYPE = "loc";
  private static final String AD_PUSH_URL_PREFIX =
          "http://clip.adpush.example/adPush/adPush.php";

  private static final String REQ_AD = "reqAd";

  private static final String LINK_ID = "linkId";

  static HTTPWebServiceUrl getAdRequestUrl(final String linkId,
                                           final AdRequestAdvisor advisor,
                                           final Location location) {

    final HTTPWebServiceUrl result =
            new HTTPWebServiceUrl(AD_PUSH_URL_PREFIX, HTTPWebServiceUrl.HttpMethod.GET);
    result.addParam(REQ_AD, "1");
    result.addParam(LINK_ID, linkId);
    AdWebServiceUtils.attachAdviceToUrl(result, advisor);
    // attachLocationToUrl also skips invalid locations, so only a valid, non-null location adds
    // coordinates.
    if (null != location) {
      AdWebServiceUtils.attachLocationToUrl(result, location);
    }
    // Phone parameters go on last, after the advice and the location.
    Utils.applyPhoneParams(result);

    return result;
  }

  public static HTTPWebServiceUrl getIntegratedAdPushUrl(final String linkId,
                                                         final AdRequestAdvisor advisor,
                                                         final Location location) {
    final HTTPWebServiceUrl wsUrl =
            new HTTPWebServiceUrl(AD_PUSH_URL_PREFIX, HTTPWebServiceUrl.HttpMethod.GET);
    wsUrl.addParam(REQ_AD, "1");
    wsUrl.addParam(LINK_ID, linkId);
    AdWebServiceUtils.attachAdviceToUrl(wsUrl, advisor);
    if (null != location) {
      AdWebServiceUtils.attachLocationToUrl(wsUrl, location);
    }
    // This is the only difference from getAdRequestUrl: loc=feed, added before the phone
    // parameters.
    wsUrl.addParam(REQUEST_TYPE, REQUEST_TYPE_FEED);
    Utils.applyPhoneParams(wsUrl);
    return wsUrl;
  }

}
