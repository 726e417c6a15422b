/*
 * At process start, points DownloadManager at the app cache directory and caches phone properties
 * through Utils, before any activity is created.
 */
package com.obdaro.android.activity;

import android.app.Application;

import com.obdaro.android.platform.utils.services.download.DownloadManager;
import com.obdaro.android.utilities.Utils;

public class DoAppApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    DownloadManager.setCache(getCacheDir());
    Utils.cachePhoneProperties(getApplicationContext());
  }

}
