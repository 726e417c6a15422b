package com.obdaro.android.platform.utils.services.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obdaro.android.testing.Host;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl;
import com.obdaro.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Downloads report to their callbacks; a cancel ends only the cancelled download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	private StubServer stub;
	/**
	 * A raw socket lets the test choose when, and whether, each request gets an answer.
	 */
	private ServerSocket slow;

	@After
	public void tearDown() throws Exception {
		if (stub != null) stub.stop();
		if (slow != null) slow.close();
	}

	/** Records what a download reports, in order. */
	private static class Events implements DownloadCallback {
		final BlockingQueue<String> seen = new LinkedBlockingQueue<String>();

		public void downloadFinished(String url, File file) {
			seen.add("finished " + file.length());
		}

		public void downloadFailed(String url, Exception e) {
			seen.add("failed");
		}

		String next(long seconds) throws InterruptedException {
			return seen.poll(seconds, TimeUnit.SECONDS);
		}
	}

	/** The next request to the slow server, read but not yet answered. */
	private Socket nextRequest() throws Exception {
		// The request head is read up to its empty line, and any body is left unread.
		Socket s = slow.accept();
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
		while (in.readLine().length() > 0) {
		}
		return s;
	}

	/**
	 * In ISO-8859-1, Content-Length counts characters and bytes alike. Closing the socket ends the
	 * response.
	 */
	private static void answer(Socket s, String status, String body) throws Exception {
		s.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length()
				+ "\r\nConnection: close\r\n\r\n" + body).getBytes("ISO-8859-1"));
		s.close();
	}

	@Test
	public void postRequestTellsItsCallbackWhenDone() throws Exception {
		stub = Host.serve(Host.TEST_SITE);
		HTTPWebServiceUrl post = new HTTPWebServiceUrl("http://feeds.newsvendor.example/news/top.rss",
				HTTPWebServiceUrl.HttpMethod.POST);
		post.addParam("q", "park");
		Events events = new Events();
		DownloadManager.download(post, false, events, null);
		// The callback reports the size of the file that the stub server serves for this host and
		// path.
		assertEquals("finished " + new File(Host.TEST_SITE, "feeds.newsvendor.example/news/top.rss").length(),
				events.next(10));
	}

	@Test
	public void cancelEndsOnlyTheCancelledDownload() throws Exception {
		// Port 0 takes a free port, and the socket listens on loopback only.
		slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		String url = "http://127.0.0.1:" + slow.getLocalPort() + "/story.png";
		Events cached = new Events();
		DownloadManager.download(url, false, cached);
		answer(nextRequest(), "200 OK", "cached");
		// 6 is the length of "cached".
		assertEquals("finished 6", cached.next(10));

		// a download of the same url into its own file, cancelled while a caller waits on it
		Events cancelled = new Events();
		DownloadManager.download(url, false, cancelled, null,
				new File(RuntimeEnvironment.getApplication().getFilesDir(), "story.png"));
		// This request is left unanswered so that the download stays in flight until it is
		// cancelled.
		Socket first = nextRequest();
		AtomicReference<Throwable> waited = new AtomicReference<Throwable>();
		Thread waiter = new Thread(() -> {
			try {
				DownloadManager.downloadSynchronous(url, false);
			} catch (Throwable e) {
				waited.set(e);
			}
		});
		waiter.start();
		// The test cancels only once the waiter blocks, so the waiter is waiting on the download
		// being cancelled.
		assertTrue(Host.idleUntil(() -> waiter.getState() == Thread.State.WAITING, 10000));
		assertTrue(DownloadManager.cancel(url));
		assertEquals("failed", cancelled.next(10));
		waiter.join(10000);
		// The message shows whatever was thrown when it is not a FileDownloadException.
		assertTrue(String.valueOf(waited.get()), waited.get() instanceof FileDownloadException);
		assertNotNull("the cached copy stays", DownloadManager.getCachedFile(url));

		// a new download of the url hears nothing from the cancelled one's end, only its own
		Events next = new Events();
		DownloadManager.download(url, false, next);
		Socket second = nextRequest();
		// The cancelled request's late 404 must reach nobody, so next hears nothing for a second.
		answer(first, "404 Not Found", "");
		assertNull(next.next(1));
		answer(second, "200 OK", "fresh!");
		// "fresh!" is 6 bytes.
		assertEquals("finished 6", next.next(10));
	}
}
