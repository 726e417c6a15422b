package com.obdaro.android.utilities.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.obdaro.android.utilities.xml.XMLParserUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** An item's picture comes from its enclosures, and survives the trip as an intent extra. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // parsing only: the app's own start (download cache) is not needed
public class RssFeedItemTest {

	/**
	 * The items are wrapped in the smallest RSS 2.0 channel the parser takes.
	 */
	private static RssFeed parse(String items) throws Exception {
		String xml = "<rss version=\"2.0\"><channel><title>News</title>" + items + "</channel></rss>";
		return new RssFeed(XMLParserUtility.parse(xml).getChild("rss"));
	}

	@Test
	public void imageEnclosureIsTheItemsPictureAfterSerialization() throws Exception {
		// The audio enclosure comes first, so the picture has to be chosen by its type rather than
		// its position.
		RssFeed feed = parse("<item><title>Bridge</title>"
				+ "<enclosure url=\"http://img.example/a.mp3\" type=\"audio/mpeg\" length=\"9\"/>"
				+ "<enclosure url=\"http://img.example/bridge.jpg\" type=\"image/jpeg\" length=\"48\"/></item>");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// An in-memory Java serialization round trip, which the item has to survive to be passed
		// as an intent extra.
		new ObjectOutputStream(bytes).writeObject(feed);
		RssFeed copy = (RssFeed) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		RssFeedItem item = copy.getItems().get(0);
		assertEquals("Bridge", item.getTitle());
		// A typed image enclosure serves as both the thumbnail and the full image.
		assertEquals("http://img.example/bridge.jpg", item.getThumbnailUrl());
		assertEquals("http://img.example/bridge.jpg", item.getImageUrl());
	}

	@Test
	public void untypedEnclosureIsAnImageButNotAThumbnail() throws Exception {
		RssFeedItem item = parse("<item><title>Storm</title>"
				+ "<enclosure url=\"http://img.example/storm\"/></item>").getItems().get(0);

		// An enclosure without a type is taken as the image, but it is never used as the
		// thumbnail.
		assertEquals("http://img.example/storm", item.getImageUrl());
		assertNull(item.getThumbnailUrl());
	}
}
