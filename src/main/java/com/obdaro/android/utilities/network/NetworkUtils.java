package com.obdaro.android.utilities.network;

import android.util.Log;

import com.obdaro.android.utilities.download.ReadableUrlRequest;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * This class provides utility methods and methods that simplify performing
 * network requests
 * 
 */
public class NetworkUtils {

	private static final String TAG = "NETWORK_UTILS";

	private static ClientConnectionManager http_client_mgr = null;
	private static HashMap<String, DefaultHttpClient> ccmToHttpClientMap = null;

	/**
	 * Returns true if the host of the given URL is reachable in the time given.
	 * The time is defaulted to 60 seconds.
	 * 
	 * @param url
	 *            The URL whose host is checked
	 * 
	 * @return boolean which is true if the host can be reached
	 */
	public static boolean isHostReachable(String url) {
		// Default 60 seconds
		return NetworkUtils.isHostReachable(url, 60);
	}

	/**
	 * Returns true if the host of the given URL is reachable in the time given.
	 * 
	 * @param url
	 *            The URL whose host is checked
	 * @param timeout
	 *            The number of seconds to wait before timing out
	 * 
	 * @return boolean which is true if the host can be reached
	 */
	public static boolean isHostReachable(String url, int timeout) {
		boolean result = false;
		try {
			URL targetURL = new URL(url);
			String targetHost = targetURL.getHost();
			InetAddress address = InetAddress.getByName(targetHost);
			// isReachable takes milliseconds, so seconds are converted, e.g. 60 becomes 60000.
			result = address.isReachable(timeout * 1000);
		} catch (Exception ex) {
			// Do nothing.. the url is not workable
		}

		return result;
	}

	/**
	 * Execute a web service request using the provided HttpUriRequest. No
	 * return is given for this type of call. As such there needs to be some
	 * assumption that the webservice will return a 200 code
	 * 
	 * @param requestToExecute
	 *            The HttpUriRequest request to be executed
	 * 
	 * @return Returns the status code for the result of the request. 200 if the
	 *         request worked, -1 if there was a failure performing the request
	 *         or 0 if no request was provided
	 */
	public static int executeWebServiceRequest(
			HttpUriRequest requestToExecute) {

		int result = 0;
		if (requestToExecute != null) {
			Log.d(TAG, "Executing request");
			try {
				HttpEntity entity = executeHttpRequest(requestToExecute);
				// the unread answer would keep its pooled connection
				if (entity != null) entity.consumeContent();
				// Reached only when no exception escaped.
				result = HttpStatus.SC_OK;
			} catch (Exception e) {
				Log.d(TAG,
						"Error using HttpClient got exception "
								+ e.getMessage() + " for url "
								+ requestToExecute.getURI());
				// Non-200 statuses and failed requests arrive here as HttpException.
				result = -1;
			}
		}

		return result;
	}

	/**
	 * Execute a web service request using the provided ReadableUrlRequest. No
	 * return is given for this type of call. As such there needs to be some
	 * assumption that the webservice will return a 200 code
	 * 
	 * @param urlRequestToExecute
	 *            The ReadableUrlRequest request to be executed
	 * 
	 * @return Returns the status code for the result of the request. 200 if the
	 *         request worked, -1 if there was a failure performing the request
	 *         or 0 if no request was provided or it could not be built
	 */
	public static int executeWebServiceRequest(
			ReadableUrlRequest urlRequestToExecute) {
		// Stays 0 when the request cannot be built because of an unsupported encoding.
		int result = 0;
		try {
			HttpUriRequest requestToExecute = urlRequestToExecute
					.getHttpRequest();
			result = executeWebServiceRequest(requestToExecute);
		} catch (UnsupportedEncodingException e) {
			Log.d(TAG,
					"Error using HttpClient: got exception " + e.getMessage()
							+ " for url " + urlRequestToExecute.getUrl());
		}
		return result;
	}

	/**
	 * Will perform the given HttpUriRequest, return the HttpEntity that is
	 * responded, and allow the option to create a user specific
	 * ClientConnectionManager and provide user authentication
	 * 
	 * @param httpRequest
	 *            The request to be executed
	 * @param ccm
	 *            The ClientConnectionManager that is used for this request
	 * @param userCredentials
	 *            The credentials for authentication required by the url
	 * @return The HttpEntity that is response.
	 * @throws HttpException
	 *             if the response status is not 200 or the request fails
	 */
	public static HttpEntity executeHttpRequest(
			HttpUriRequest httpRequest, ClientConnectionManager ccm,
			Credentials userCredentials) throws HttpException {

		HttpEntity result = null;

		if (httpRequest != null) {

			DefaultHttpClient httpClient = null;

			// Lazy setup of the shared maps is unlocked; concurrent first calls can create
			// separate instances.
			if (ccmToHttpClientMap == null)
				ccmToHttpClientMap = new HashMap<String, DefaultHttpClient>(5);
			// Use the connection manager, the default, or setup the default ccm
			ClientConnectionManager ccmToUse = ccm;
			if (ccmToUse == null) {
				if (http_client_mgr == null)
					NetworkUtils.setupHTTPClientMgr();
				ccmToUse = http_client_mgr;
			}

			// Clients are cached by the manager's hash code as a string, so two managers with
			// equal hash codes share one client.
			if (ccmToUse != null) {
				// See if we have a client for this connection manager
				if (ccmToHttpClientMap.containsKey(Integer.toString(ccmToUse
						.hashCode()))) {
					httpClient = ccmToHttpClientMap.get(Integer
							.toString(ccmToUse.hashCode()));
				} else {
					// Add the mapping for this.
					httpClient = new DefaultHttpClient(ccmToUse, null);
					ccmToHttpClientMap.put(Integer.toString(ccmToUse.hashCode()),
							httpClient);
				}
			}

			if (httpClient != null) {

				if (userCredentials != null) {
					// Credentials apply only to this request's host (and port, when the URL names
					// one), and remain on the cached client for later requests to it.
					httpClient.getCredentialsProvider().setCredentials(
							new AuthScope(httpRequest.getURI().getHost(), httpRequest.getURI().getPort()),
							userCredentials);
				}

				try {
					Log.d(TAG, "HTTP REQUEST: " + httpRequest.getURI());
					HttpResponse response = httpClient.execute(httpRequest);
					Log.d(TAG,
							"Response status: "
									+ response.getStatusLine());
					switch (response.getStatusLine().getStatusCode()) {
					// Only 200 returns an entity; any other status, including other 2xx, throws.
					case HttpStatus.SC_OK:
						Log.d(TAG, "getting entity");
						result = response.getEntity();
						break;

					default:
						// the unread answer would keep its pooled connection
						if (response.getEntity() != null) response.getEntity().consumeContent();
						throw new HttpException("Error making HTTP request.");
					}
				} catch (HttpException he) {
					// Re-Throw
					throw he;
				} catch (Exception e) {
					Log.d(TAG, "Error using HttpClient" + e.getMessage());
					throw new HttpException("Error making HTTP request.", e);
				}
			}
		}

		return result;

	}

	/**
	 * Will perform the given HttpUriRequest and return the HttpEntity that is
	 * responded
	 * 
	 * @param httpRequest
	 *            The request to be executed
	 * @param ccm
	 *            The ClientConnectionManager that is used for this request
	 * @return The HttpEntity that is response.
	 */
	public static HttpEntity executeHttpRequest(
			HttpUriRequest httpRequest, ClientConnectionManager ccm) throws HttpException {

		return NetworkUtils.executeHttpRequest(httpRequest, ccm, null);
	}

	/**
	 * Will perform the given HttpUriRequest and return the HttpEntity that is
	 * responded using the default ClientConnectionManager
	 * 
	 * @param httpRequest
	 *            The request to be executed
	 * @return The HttpEntity that is response.
	 */
	public static HttpEntity executeHttpRequest(
			HttpUriRequest httpRequest) throws HttpException {
		return NetworkUtils.executeHttpRequest(httpRequest, null);
	}

	/**
	 * If the default HTTP client manager is required, it will be setup in a
	 * thread safe format so that the pooling that is provided will actually be
	 * perform such that performance increase will happen appropriately
	 */
	private static void setupHTTPClientMgr() {
		if (http_client_mgr == null) {
			HttpParams httpParams = new BasicHttpParams();
			// At most 30 connections in total and 30 per route, so one host may use the whole
			// pool.
			ConnManagerParams.setMaxTotalConnections(httpParams, 30);
			ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
					new ConnPerRouteBean(30));
			// Sends request bodies straight away instead of waiting for 100-continue.
			httpParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE,
					false);
			// Wait in ms for a free pooled connection before failing.
			httpParams.setParameter(ConnManagerPNames.TIMEOUT, 20000);
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

			// Create and initialize scheme registry
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			schemeRegistry.register(new Scheme("https",
					SSLSocketFactory.getSocketFactory(), 443));

			// Create an HttpClient with the ThreadSafeClientConnManager. This
			// connection manager must be used if more than one thread will
			// be using the HttpClient.
			http_client_mgr = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
		}
	}
	
	/**
	 * Used to cleanup the static class if required.
	 */
	public static void cleanup() {
		// Cached clients in ccmToHttpClientMap still refer to the closed manager; a new manager
		// gets a different hash code and so a new client.
		if(http_client_mgr != null)
			http_client_mgr.shutdown();
		http_client_mgr = null;
	}

}
