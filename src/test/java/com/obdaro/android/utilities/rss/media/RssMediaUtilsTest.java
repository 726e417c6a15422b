package com.obdaro.android.utilities.rss.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obdaro.android.utilities.rss.RssFeed;
import com.obdaro.android.utilities.xml.XMLParserUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Media RSS items: which media they link and which video file is picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // parsing only: the app's own start (download cache) is not needed
public class RssMediaUtilsTest {

	/**
	 * Wraps the media markup in a one-item RSS 2.0 feed that binds the media prefix to the Media
	 * RSS namespace, and returns that item.
	 */
	private static RssMediaFeedItem item(String media) throws Exception {
		String xml = "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Video</title>"
				+ "<item><title>Clip</title>" + media + "</item></channel></rss>";
		return new RssFeed(XMLParserUtility.parse(xml).getChild("rss")).getItems().get(0);
	}

	@Test
	public void itemLevelContentIsFoundWithoutGroups() throws Exception {
		// The content sits directly in the item, with no media:group around it.
		RssMediaFeedItem item = item("<media:content url=\"http://v.example/clip.mp4\" medium=\"video\"/>");
		assertTrue(RssMediaUtils.hasMediumMediaLinks(item, RssMediaNameSpaceConstants.MEDIA_MEDIUM_VIDEO));
	}

	@Test
	public void contentWithoutTypeIsSkippedWhenPickingTheVideo() throws Exception {
		// The first content has no type attribute, so the pick must pass over it even though it
		// comes first.
		RssMediaFeedItem item = item("<media:group><media:content url=\"http://v.example/clip\" medium=\"video\"/>"
				+ "<media:content url=\"http://v.example/clip.mp4\" type=\"video/mp4\" bitrate=\"300\"/></media:group>");
		MediaContentElement picked = RssMediaUtils.getMediaLink(RuntimeEnvironment.getApplication(),
				item.getMediaGroups().get(0), new String[] { "mp4" }, 500);
		assertEquals("http://v.example/clip.mp4", picked.getUrl());
	}
}
