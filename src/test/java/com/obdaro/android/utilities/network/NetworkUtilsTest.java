package com.obdaro.android.utilities.network;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What a web service call reports, and where a login given for one server goes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

	@Test
	public void aServerThatCannotBeReachedIsAFailure() {
		// offline.example is in no hosts file: the request never leaves the phone
		assertEquals(-1, NetworkUtils.executeWebServiceRequest(new HttpGet("http://offline.example/services/mln_metrics.php")));
	}

	@Test
	public void aLoginGoesOnlyToTheServerItWasGivenFor() throws Exception {
		// both servers ask for a login; the hosts that answered with one are noted
		List<String> loggedIn = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 picks a free port. Both hosts below reach this one server, and the Host header
		// tells them apart.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean login = exchange.getRequestHeaders().containsKey("Authorization");
			// The port is stripped from the Host header, so "reminders.example:50123" is noted as
			// "reminders.example".
			if (login) loggedIn.add(exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", ""));
			else exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"news\"");
			// A length of -1 means the response has no body. A request without a login gets a 401
			// with a Basic challenge.
			exchange.sendResponseHeaders(login ? 200 : 401, -1);
			exchange.close();
		});
		server.start();
		int port = server.getAddress().getPort();
		try {
			NetworkUtils.executeHttpRequest(new HttpGet("http://reminders.example:" + port + "/remind.php"), null,
					new UsernamePasswordCredentials("reader", "secret")).consumeContent();
			try {
				// This request carries no login, so a refusal is expected and tolerated.
				NetworkUtils.executeHttpRequest(new HttpGet("http://feeds.newsvendor.example:" + port + "/news/top.rss"));
			} catch (HttpException refused) {
				// no login for this server
			}
		} finally {
			server.stop(0);
		}
		assertEquals(List.of("reminders.example"), loggedIn);
	}
}
