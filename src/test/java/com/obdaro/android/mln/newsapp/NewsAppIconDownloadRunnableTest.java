package com.obdaro.android.mln.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.obdaro.android.testing.Host;
import com.obdaro.android.utilities.xml.XMLParserUtility;
import com.obdaro.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The category icons: each selected and unselected icon is fetched and reported, then completion. */
@RunWith(RobolectricTestRunner.class)
public class NewsAppIconDownloadRunnableTest implements NewsAppImageDownloaderDelegate {

	/**
	 * Every delegate call is appended here in arrival order.
	 */
	private final List<String> reported = new ArrayList<String>();
	private StubServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	@Override
	public void didFinishDownloadingIconFile(String key, String categoryIconName, File file) {
		// Each reported icon file must have content.
		assertTrue(file.length() > 0);
		// Recorded as name_key, for example news_selected.
		reported.add(categoryIconName + "_" + key);
	}

	@Override
	public void didFinishDownloadingHeaderImage(File file) {
		reported.add("header");
	}

	@Override
	public void didFinishDownloading() {
		reported.add("done");
	}

	private void download(String icon) throws Exception {
		server = Host.serve(Host.TEST_SITE);
		// A single category whose icon attribute names the icons to fetch.
		NewsApp app = new NewsApp(XMLParserUtility.parse("<RSSApp name=\"t\" adOption=\"4\"><feedCategory name=\"C\" icon=\""
				+ icon + "\"><feed name=\"F\" type=\"1\"><path>p</path></feed></feedCategory></RSSApp>"));
		// The runnable runs on its own thread and reports back through a main-looper handler.
		new Thread(new NewsAppIconDownloadRunnable(RuntimeEnvironment.getApplication(), app, this,
				new Handler(Looper.getMainLooper()))).start();
		assertTrue(Host.idleUntil(() -> reported.contains("done"), 10000));
	}

	@Test
	public void reportsEachIconThenCompletion() throws Exception {
		download("news");
		// Two icons and the completion, with the completion last.
		assertEquals(3, reported.size());
		assertTrue(reported.containsAll(List.of("news_selected", "news_unselected")));
		assertEquals("done", reported.get(2));
	}

	@Test
	public void missingIconStillEndsWithCompletion() throws Exception {
		download("absent");
		// A missing icon reports nothing, but completion is still reported.
		assertEquals(List.of("done"), reported);
	}
}
