/*
 * Contract for a downloadable request: its parameters, base and full URL, a ready HttpClient
 * request, an identity string for comparing requests, and a text form for logs.
 */
package com.obdaro.android.utilities.download;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpUriRequest;

public interface ReadableUrlRequest {

    public Set<Map.Entry<String, String>> getParams();

    public String getBaseUrl();

    public String getUrl();

    public HttpUriRequest getHttpRequest() throws UnsupportedEncodingException;

    public String getUniqueRequestId();

    public String getDebuggableUrlWithParameters();
}
