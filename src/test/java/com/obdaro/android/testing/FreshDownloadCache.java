package com.obdaro.android.testing;

import com.obdaro.android.platform.utils.services.download.DownloadManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Each test gets a new application, but statics outlive it: DownloadManager takes its cache
 * directory once per process, so the host clears it before each application starts. It also
 * forgets the downloads that the last test left running against its stopped server, so that a
 * new request for the same URL starts its own download instead of joining one that fails.
 */
public class FreshDownloadCache implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		ReflectionHelpers.setStaticField(DownloadManager.class, "cacheDir", null);
		// These are private static fields looked up by name, so renaming one in DownloadManager
		// breaks this at run time, not at compile time.
		for (String inFlight : new String[] { "url_dl_futures", "url_dl_callbacks", "url_dl_files" }) {
			Map<?, ?> map = ReflectionHelpers.getStaticField(DownloadManager.class, inFlight);
			map.clear();
		}
	}
}
