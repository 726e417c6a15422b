/*
 * Checks on a background thread whether a web service reports a published version code higher than
 * the installed one, and if so calls the delegate back on the thread that called
 * checkForNewVersion. The package name is appended to the service URL, and the XML reply is parsed
 * and its androidApp child read through AndroidApp. The Handler is made before the thread starts,
 * so the callback is posted to the caller's looper. Any exception during the check ends it with no
 * callback.
 */
package com.obdaro.android.utilities;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.obdaro.android.activity.AndroidApp;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl;
import com.obdaro.android.utilities.download.ReadableUrlRequest;
import com.obdaro.android.utilities.network.NetworkUtils;
import com.obdaro.android.utilities.xml.XMLParserUtility;
import com.obdaro.android.utilities.xml.XMLRoot;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public final class ActivityVersionChecker {
	
	protected static final String ACTIVITY_VERSION_URL = "http://clip.vendor.example/services/androidAppInfo.php?packageName=";
	
	private ActivityVersionChecker() { }
	
	public interface ActivityCheckerDelegate {
		public void newVersionAvailable(Activity activityToReconnect, int newVersionCode, String versionName, String marketUrl);
	}
	
	public static void checkForNewVersion(final Activity activity, final ActivityCheckerDelegate delegate) {
		// Created on the calling thread, so checkForNewVersion must run on a thread with a Looper,
		// such as the UI thread, and the delegate runs there too.
		final Handler handler = new Handler();
		Thread t = new Thread(new Runnable() {
			
			public void run() {
				final String packageName = activity.getPackageName();
				final String url = ACTIVITY_VERSION_URL + packageName;
				
				try {
					// running version
					final PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
					final int currentVersionCode = packageInfo.versionCode;
					
					ReadableUrlRequest webUrl = new HTTPWebServiceUrl(url, HTTPWebServiceUrl.HttpMethod.GET);
					HttpEntity entity = NetworkUtils.executeHttpRequest(webUrl.getHttpRequest());
					
					String versionXml = EntityUtils.toString(entity);
					
					XMLRoot root = XMLParserUtility.parse(versionXml);
					AndroidApp app = new AndroidApp(root.getChild("androidApp"));
					
					final int newVersionCode = app.getVersionCodePublished();
					final String newVersionName = app.getVersionNamePublished();
					
					// Only a strictly higher published code fires the callback; for example
					// installed 5 and published 6 posts it, while 6 and 6 stays silent.
					if(newVersionCode > currentVersionCode) {
						handler.post(new Runnable() {
							
							public void run() {
								delegate.newVersionAvailable(activity, newVersionCode, newVersionName, "market://search?q=pname:" + packageName);
							}
						});
					}
				} catch (Exception e) {
				}
			}
		});
		
		t.start();
	}

}
