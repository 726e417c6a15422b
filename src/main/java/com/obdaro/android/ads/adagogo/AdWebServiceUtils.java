/*
 * Copies ad request parameters onto a web-service URL: key/value pairs from an advisor or from a
 * plain map, and a location's coordinates. Each helper adds nothing when its input is null, so
 * callers can pass optional data straight through.
 */
package com.obdaro.android.ads.adagogo;

import com.obdaro.android.ads.AdRequestAdvisor;
import com.obdaro.android.location.Location;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl;

import java.util.Map;

public class AdWebServiceUtils {
  private AdWebServiceUtils() {
  }

  static void attachAdviceToUrl(final HTTPWebServiceUrl ws,
                                final AdRequestAdvisor advisor) {
    // A null advisor adds no parameters. A non-null one is asked for its map on each call, and
    // every entry becomes one URL parameter.
    if (null != advisor) {
      final Map<String, String> advice = advisor.getAdRequestParams();
      for (Map.Entry<String, String> entry : advice.entrySet()) {
        ws.addParam(entry.getKey(), entry.getValue());
      }
    }
  }

  static void attachAdviceToUrl(final HTTPWebServiceUrl ws,
                                final Map<String, String> advice) {
    if (null != advice) {
      for (Map.Entry<String, String> entry : advice.entrySet()) {
        ws.addParam(entry.getKey(), entry.getValue());
      }
    }
  }

  static void attachLocationToUrl(final HTTPWebServiceUrl ws,
                                  final Location location) {
    // A location that fails isValid is dropped, the same as a null one.
    if (null != location && location.isValid()) {
      // coordinates are sent under both the short and the long parameter names
      ws.addParam(LAT, location.getLatitude());
      ws.addParam(LONG, location.getLongitude());
      ws.addParam(LATITUDE, location.getLatitude());
      ws.addParam(LONGITUDE, location.getLongitude());
    }
  }

  private static final String LAT = "lat";
  private static final String LONG = "long";

  private static final String LATITUDE = "latitude";
  private static final String LONGITUDE = "longitude";
}
