package com.obdaro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (settings feed, icons, RSS feeds, weather, ads, metrics, reminders,
 * uploads): a small HTTP server on 127.0.0.1:80, and HTTPS on 127.0.0.1:443, that serves the files of
 * a site folder laid out as <site>/<host>/<path> (the query is not part of the file name), answers 404
 * for a missing file and records every request, so a run can show what the app sent. HTTPS uses the
 * JVM's default key (javax.net.ssl.keyStore: the key the build makes for the hosts in stubs/hosts).
 */
public class StubServer {

	/** One request as the server received it. */
	public static class Request {
		public final String scheme;
		public final String method;
		public final String host;
		public final String pathAndQuery;
		public final byte[] body;

		Request(String scheme, String method, String host, String pathAndQuery, byte[] body) {
			this.scheme = scheme;
			this.method = method;
			this.host = host;
			this.pathAndQuery = pathAndQuery;
			this.body = body;
		}

		public String bodyText() {
			return new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
		}

		@Override
		public String toString() {
			return method + " " + scheme + "://" + host + pathAndQuery + (body.length > 0 ? " (" + body.length + " bytes)" : "");
		}
	}

	private final HttpServer server;
	private final HttpsServer secureServer;
	private final File site;
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

	private StubServer(File site) throws IOException {
		this.site = site;
		HttpsConfigurator tls;
		try {
			tls = new HttpsConfigurator(SSLContext.getDefault());
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		server = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50));
		HttpsServer secure;
		try {
			secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		} catch (IOException e) {
			server.stop(0);
			throw e;
		}
		secure.setHttpsConfigurator(tls);
		secureServer = serve(secure);
	}

	private <T extends HttpServer> T serve(T listener) {
		listener.createContext("/", this::handle);
		listener.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
		listener.start();
		return listener;
	}

	/** Starts serving the given site folder on 127.0.0.1:80 and :443, waiting up to two minutes for the ports. */
	public static StubServer start(File site) throws IOException {
		for (long deadline = System.currentTimeMillis() + 120000; ; ) {
			try {
				return new StubServer(site);
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > deadline) throw e;
				try {
					Thread.sleep(200);
				} catch (InterruptedException interrupted) {
					throw e;
				}
			}
		}
	}

	/**
	 * Stops serving once no request has come for a quarter second, so that the requests that the app
	 * already has under way get their answers and not a closed port.
	 */
	public void stop() {
		for (int seen = -1; seen != requests.size(); ) {
			seen = requests.size();
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				break;
			}
		}
		server.stop(0);
		secureServer.stop(0);
	}

	/** Every request received so far, oldest first. */
	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	/** The requests whose host and path (with query) contain the given text. */
	public List<Request> requests(String part) {
		List<Request> found = new ArrayList<Request>();
		for (Request request : requests()) {
			if ((request.scheme + "://" + request.host + request.pathAndQuery).contains(part)) {
				found.add(request);
			}
		}
		return found;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "localhost" : host.replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(new Request(exchange instanceof HttpsExchange ? "https" : "http", exchange.getRequestMethod(), host,
				path + (query == null ? "" : "?" + query), readAll(exchange.getRequestBody())));

		File file = new File(new File(site, host), java.net.URLDecoder.decode(path, "UTF-8"));
		boolean found = file.isFile() && file.getCanonicalPath().startsWith(site.getCanonicalPath());
		byte[] body = found ? Files.readAllBytes(file.toPath()) : ("Not found: " + path).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", found ? contentType(file.getName()) : "text/plain");
		exchange.sendResponseHeaders(found ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".gif")) return "image/gif";
		if (n.endsWith(".pls")) return "audio/x-scpls";
		if (n.endsWith(".mp3")) return "audio/mpeg";
		if (n.endsWith(".mp4")) return "video/mp4";
		if (n.endsWith(".css")) return "text/css";
		if (n.endsWith(".json")) return "application/json";
		if (n.endsWith(".html")) return "text/html";
		return "text/xml";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
