package com.obdaro.android.testing;

import com.obdaro.android.platform.utils.services.download.DownloadManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test gets a new application, but statics outlive it: DownloadManager takes its cache
 * directory once per process, so the host clears it before each application starts.
 */
public class FreshDownloadCache implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		ReflectionHelpers.setStaticField(DownloadManager.class, "cacheDir", null);
	}
}
