/*
 * Reports news app usage to a metrics web service as GET requests: an opened subcategory, an
 * opened article, a failed subcategory read and a failed feed. Each public method captures its
 * arguments in a Runnable and submits it to one shared thread pool, so the caller never waits on
 * the network. The runnable then builds the URL and sends it. Subcategory and article events share
 * the parameter set built by getBaseUrl. Feed errors send only the run id, link id, location and
 * error flag.
 */
package com.obdaro.android.mln.metrics;

import android.content.Context;
import android.util.Log;

import com.obdaro.android.location.Location;
import com.obdaro.android.mln.newsapp.NewsApp;
import com.obdaro.android.mln.newsapp.NewsFeedCategory;
import com.obdaro.android.mln.newsapp.NewsFeedSubcategory;
import com.obdaro.android.utilities.Utils;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl;
import com.obdaro.android.utilities.network.DoAppRnMetrics;
import com.obdaro.android.utilities.network.NetworkUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class MLNMetrics {
    /**
     * Computed once, when the class loads, from the metrics base URL.
     */
    private static final String WEB_SERVICE_URL = Utils.getMetricsBaseUrl() + "/mln_metrics.php";
    private static final String RUN_ID = "runId";
    private static final String LINK_ID = "linkId";
    private static final String CAT_ID = "catId";
    private static final String SUBCAT_ID = "subcatId";
    private static final String APP_VERSION = "appVersion";
    private static final String ARTICLE = "article";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String SELELECTED_CAT = "selectedCat";
    private static final String ERROR = "error";
    /**
     * These strings are the request's query parameter names, so renaming one changes what the
     * server receives.
     */
    private static final String TEST = "test";

    /**
     * Shared by all calls. A cached pool reuses idle threads and creates new ones when all are
     * busy, so a burst of metrics is not queued behind a slow request.
     */
    private static ExecutorService metrics_thread_executor = Executors.newCachedThreadPool();

    /**
     * Requires non-null app, cat and subcat, because all three are dereferenced. A null location
     * is sent as latitude and longitude "0".
     */
    private static HTTPWebServiceUrl getBaseUrl(Context context, NewsApp app, NewsFeedCategory cat,
            NewsFeedSubcategory subcat, Location location, boolean selected) {
        HTTPWebServiceUrl url = new HTTPWebServiceUrl(WEB_SERVICE_URL, HTTPWebServiceUrl.HttpMethod.GET);
        url.addParam(RUN_ID, DoAppRnMetrics.getRunId(context));
        url.addParam(LINK_ID, app.getLinkId());
        url.addParam(CAT_ID, cat.getId());
        url.addParam(SUBCAT_ID, subcat.getId());

        // Falls back to "Unknown" when the package lookup throws. The exception is dropped so that
        // the metric is still sent.
        String app_version = "Unknown";
        try {
            app_version = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionName;
        } catch (Exception e1) {
        }
        url.addParam(APP_VERSION, app_version);

        Utils.applyPhoneParams(url);

        // The selected flag is always sent, as "1" or "0".
        if (selected) {
            url.addParam(SELELECTED_CAT, "1");
        } else {
            url.addParam(SELELECTED_CAT, "0");
        }

        if (location != null) {
            url.addParam(LATITUDE, location.getLatitude().toString());
            url.addParam(LONGITUDE, location.getLongitude().toString());
        } else {
            url.addParam(LATITUDE, "0");
            url.addParam(LONGITUDE, "0");
        }

        if (Utils.isTestMode()) {
            // The test flag is added only in test mode and is otherwise absent.
            url.addParam(TEST, "1");
        }

        Log.d("MLN", "MLN Metrics url: " + url.getUrl());
        return url;
    }

    private static void sendMetrics(HTTPWebServiceUrl url) {
        Log.d("MLN", "MLN Metrics url: " + url.getUrl());
        // Runs the request synchronously and only logs the returned code, with no retry. This is
        // why it must run on a pool thread.
        int rc = NetworkUtils.executeWebServiceRequest(url);
        Log.d("MLN", "MLN Metrics response: " + rc);
    }

    /**
     * Reports selection of a Category (subcategory actually) by the user. Logs
     * the location, or zeros if unable to determine location (null).
     *
     * @param location
     *            - can be null
     * @param selected
     *            - true if selected by user
     */
    public static void openedSubcategory(Context context, NewsApp app, NewsFeedCategory cat,
            NewsFeedSubcategory subcat, Location location, boolean selected) {
        // Sends the selected flag as given, with no article and no error flag.
        _buildMetricAndSend(context, app, cat, subcat, location, selected, null, false);
    }

    /**
     * Reports opening of an article by the user. Logs the location, or zeros
     * if unable to determine location (null).
     *
     * @param location
     *            - can be null
     */
    public static void openedArticle(Context context, NewsApp app, NewsFeedCategory cat,
            NewsFeedSubcategory subcat, Location location, String article) {
        // Article opens always send selected as "0", along with the article parameter.
        _buildMetricAndSend(context, app, cat, subcat, location, false, article, false);
    }

    /**
     * Sends a metric when reading a subcategory fails.
     */
    public static void subcategoryError(Context context, NewsApp app, NewsFeedCategory cat,
            NewsFeedSubcategory subcat, Location location) {
        // Sends selected as "0", no article, and the error flag set.
        _buildMetricAndSend(context, app, cat, subcat, location, false, null, true);
    }

    /**
     * Builds the metric url and sends it on a background thread.
     */
    private static void _buildMetricAndSend(final Context context, final NewsApp app,
            final NewsFeedCategory cat, final NewsFeedSubcategory subcat,
            final Location location, final boolean selected, final String article,
            final boolean error) {
        // The URL is built on the worker thread, so the package lookup and run id read also stay
        // off the caller's thread.
        Runnable r = new Runnable() {
            public void run() {
                HTTPWebServiceUrl url = getBaseUrl(context, app, cat, subcat, location, selected);
                if (article != null) {
                    url.addParam(ARTICLE, article);
                }

                if (error) {
                    url.addParam(ERROR, 1);
                }

                sendMetrics(url);
            }
        };

        // Run it off the UI thread
        try {
            // The Future is discarded, so anything the runnable throws is lost. A rejected
            // submission is also swallowed, so a metric never fails the caller.
            metrics_thread_executor.submit(r);
        } catch (RejectedExecutionException rx) {
            // oh well can't report metric
        }
    }

    /**
     * Builds its own URL instead of calling getBaseUrl, because no category or subcategory exists.
     * The request therefore has no app version, phone params, selected flag or test flag.
     */
    public static void feedError(final Context context, final NewsApp app, final Location location) {
        Runnable r = new Runnable() {
            public void run() {
                HTTPWebServiceUrl url = new HTTPWebServiceUrl(WEB_SERVICE_URL,
                        HTTPWebServiceUrl.HttpMethod.GET);
                url.addParam(RUN_ID, DoAppRnMetrics.getRunId(context));
                url.addParam(LINK_ID, app.getLinkId());

                if (location != null) {
                    url.addParam(LATITUDE, location.getLatitude().toString());
                    url.addParam(LONGITUDE, location.getLongitude().toString());
                } else {
                    url.addParam(LATITUDE, "0");
                    url.addParam(LONGITUDE, "0");
                }

                url.addParam(ERROR, 1);

                sendMetrics(url);
            }
        };

        // Run it off the UI thread
        try {
            metrics_thread_executor.submit(r);
        } catch (RejectedExecutionException e) {
            // oh well can't report metric
        }
    }

}
