package com.obdaro.android.utilities.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obdaro.android.utilities.download.HTTPWebServiceUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Counts runs and total foreground time per app in the activity's private preferences;
 * startActivity reports and clears the stored totals, stopActivity adds the current run and saves
 * them.
 */
public class DoAppMetrics {

    public static final String METRICS_WEB_SERVICE_URL = "https://services.appmetrics.example/metrics.php";
    private static final String METRICS = "METRICS";
    private static final String COUNT = ".count";
    private static final String TIME_RUN = ".timeRun";
    protected static final String METRICS_SUCCESS = "success";
    private static boolean isStarting = false;
    private static long startingTime;
    /**
     * count and timeRun are shared by the UI thread and both worker threads; only some writes lock
     * on METRICS.
     */
    private static int count = 0;
    private static long timeRun = 0;
    /**
     * Milliseconds; stopActivity also divides it by its 3000 ms poll interval, giving at most 10
     * waits.
     */
    private static int TIMEOUT = 30000;

    public static void startActivity(final Activity activity) {
        // Set before the worker starts so a stopActivity that follows right away waits for this
        // report instead of saving totals it is about to clear.
        isStarting = true;
        startingTime = System.currentTimeMillis();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String packageName = activity.getPackageName();
                    PackageManager pm = activity.getPackageManager();
                    ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                    String appName = pm.getApplicationLabel(info).toString();
                    // The preference keys and the reported app id both derive from the label, so
                    // renaming the app starts fresh totals.
                    String aid = "android." + appName;
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    String ver = packageInfo.versionName;
                    SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
                    count = prefs.getInt(aid + COUNT, 0);
                    timeRun = prefs.getLong(aid + TIME_RUN, 0);
                    // Stored time is milliseconds; the service gets whole seconds, e.g. 125400 ms
                    // sends seRun=125.
                    int seRun = (int) (timeRun / 1000);
                    // Nothing is sent on the first run, when no earlier run has been saved.
                    if(count != 0) {
                        HTTPWebServiceUrl url = new HTTPWebServiceUrl(METRICS_WEB_SERVICE_URL, HTTPWebServiceUrl.HttpMethod.GET);
                        url.addParam("aid", aid);
                        url.addParam("ver", ver);
                        url.addParam("seRun", seRun);
                        url.addParam("count", count);
                        URL urlObj = new URL(url.getUrl());
                        HttpsURLConnection connection = (HttpsURLConnection) urlObj.openConnection();
                        connection.setConnectTimeout(TIMEOUT);
                        connection.setUseCaches(false);
                        connection.setDoOutput(true);
                        connection.connect();
                        int responseCode = connection.getResponseCode();
                        if(HttpsURLConnection.HTTP_OK == responseCode) {
                            InputStream in = null;
                            boolean inputSuccess = false;
                            StringBuilder stringBuilder = new StringBuilder();
                            try {
                                in = connection.getInputStream();
                                inputSuccess = true;
                                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                                String line = null;
                                while((line = br.readLine()) != null) {
                                    stringBuilder.append(line);
                                }
                            } finally {
                                if(inputSuccess) {
                                    in.close();
                                }
                            }
                            String responseString = stringBuilder.toString();
                            // Totals are cleared in memory only when the body, trimmed, is exactly
                            // "success"; the next stopActivity writes the cleared values back to
                            // preferences.
                            if(METRICS_SUCCESS.equals(responseString.trim())){
                                synchronized (METRICS) {
                                    count = 0;
                                    timeRun = 0;
                                }
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                } catch (MalformedURLException e) {
                } catch (IOException e) {
                }
                // Reached after success and after every caught exception, so the waiting
                // stopActivity is released either way.
                isStarting = false;
            }
        });
        thread.start();
    }

    public static void stopActivity(final Activity activity) {
        // Same lock as the reset in startActivity, so an increment is not lost to a concurrent
        // clear.
        synchronized (METRICS){
            count++;
            Long stop = System.currentTimeMillis();
            // Time from the last startActivity to now; if startActivity never ran, startingTime is
            // 0 and the whole epoch time is added.
            Long diff = stop - startingTime;
            timeRun += diff;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Wait (up to TIMEOUT) for a pending startActivity report to finish
                int sleepCount = 0;
                int sleepTime = 3000;
                int timeOut = TIMEOUT/sleepTime;
                // Polls every 3 s for up to TIMEOUT; after that the totals are saved even if the
                // report is still running.
                while (isStarting && sleepCount++ < timeOut) {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                    }
                }
                SharedPreferences prefs;
                try {
                    String packageName = activity.getPackageName();
                    PackageManager pm = activity.getPackageManager();
                    ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                    String appName = pm.getApplicationLabel(info).toString();
                    String aid = "android." + appName;
                    prefs = activity.getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(aid + COUNT, count);
                    editor.putLong(aid + TIME_RUN, timeRun);
                    // Synchronous write; it runs on this worker thread, not the UI thread.
                    editor.commit();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

}
