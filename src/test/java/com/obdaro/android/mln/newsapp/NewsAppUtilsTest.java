package com.obdaro.android.mln.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.obdaro.android.testing.Host;
import com.obdaro.android.utilities.xml.XMLParserUtility;
import com.obdaro.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The settings feed: fetched from the feed server, promoted to the final file and parsed into a NewsApp. */
@RunWith(RobolectricTestRunner.class)
public class NewsAppUtilsTest {

	private StubServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = Host.serve(Host.TEST_SITE);
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void settingsFeedIsDownloadedPromotedAndParsed() throws Exception {
		// The temp file sits in the app's files directory under the name for link id 7.
		File temp = context.getFileStreamPath(NewsAppUtils.getTempFeedsFileName("7"));
		NewsAppUtils.downloadFeedsFileToTempLocation(context, "7", "1");
		// Needs both a non-empty temp file and exactly one request.
		assertTrue(Host.idleUntil(() -> temp.length() > 0 && server.requests("/settings/legacy/1/7.xml").size() == 1, 10000));
		// A non-empty file may still be mid-write, so the download gets a little longer to finish.
		Thread.sleep(200);

		assertTrue(NewsAppUtils.copyTempFeedsFileToFinalLocation(context, "7"));
		// The temp file is moved, not copied.
		assertFalse(temp.exists());

		NewsApp app = new NewsApp(XMLParserUtility.parseFileSynchronous(context.getFileStreamPath(NewsAppUtils.getFeedsFileName("7"))));
		assertEquals("Example Local News", app.getName());
		assertEquals(3, app.getCategories().size());
		// The weather category is found by its index, not by its position.
		assertEquals("Weather", app.getCategory(app.getWeatherCategoryIndex()).getName());
		NewsFeedCategory news = app.getCategory(0);
		// Subcategory 1 of the first category.
		assertEquals("Local", news.getSubcategory(1).getName());
		assertEquals(NewsFeedSubcategory.FeedType.ARTICLE, news.getSubcategory(1).getType());
		assertEquals("http://feeds.newsvendor.example/news/local.rss", news.getSubcategory(1).getPath());
	}

	@Test
	public void missingSettingsFeedLeavesNoFinalFile() throws Exception {
		// The stub site has no settings feed for this id.
		NewsAppUtils.downloadFeedsFileToTempLocation(context, "404", "1");
		assertTrue(Host.idleUntil(() -> server.requests("/settings/legacy/1/404.xml").size() == 1, 10000));
		// Lets the failed download finish before the copy is tried.
		Thread.sleep(300);
		// With no usable temp file the copy returns false and no final file is created.
		assertFalse(NewsAppUtils.copyTempFeedsFileToFinalLocation(context, "404"));
		assertFalse(context.getFileStreamPath(NewsAppUtils.getFeedsFileName("404")).exists());
	}
}
