package com.obdaro.android.utilities.xml;

import static org.junit.Assert.assertEquals;

import com.obdaro.android.testing.Host;
import com.obdaro.stubs.StubServer;

import org.apache.http.auth.Credentials;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A parse of a URL reports to the delegate's URL callbacks, with the URL. */
@RunWith(RobolectricTestRunner.class)
public class XMLParserUtilityTest implements XMLParserDelegate {

	/**
	 * Callbacks are awaited with a 10 second poll, so one made on another thread still reaches the
	 * test; a missing one shows as null.
	 */
	private final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();
	private StubServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	public void didParseFile(File file, XMLRoot root) {
		calls.add("parsed file");
	}

	public void errorParsingFile(File file, String errorMessage) {
		calls.add("failed file");
	}

	public void didParseUrl(String url, XMLRoot root) {
		// Records the channel title as well, so the assertion proves the feed was parsed, not only
		// that the callback ran.
		calls.add("parsed " + url + " " + root.getChild("rss").getChild("channel").getChildText("title"));
	}

	public void errorParsingUrl(String url, String errorMessage) {
		calls.add("failed " + url);
	}

	public Credentials getCredentials() {
		return null;
	}

	@Test
	public void urlParseReportsToTheUrlCallbacks() throws Exception {
		server = Host.serve(Host.TEST_SITE);
		String feed = "http://feeds.newsvendor.example/news/top.rss";
		XMLParserUtility.parseXMLAtUrl(feed, this, false);
		assertEquals("parsed " + feed + " Top Stories", calls.poll(10, TimeUnit.SECONDS));

		String missing = "http://feeds.newsvendor.example/news/none.rss";
		// none.rss is expected to be absent from the test site, so StubServer answers 404 and the
		// parse must end in errorParsingUrl.
		XMLParserUtility.parseXMLAtUrl(missing, this, false);
		assertEquals("failed " + missing, calls.poll(10, TimeUnit.SECONDS));
	}
}
