/*
 * Sends a JSON string as the body of a POST to a fixed URL by wrapping an HTTPWebServiceUrl set to
 * POST with no form encoding. The wrapper supplies the URL, the bare POST request and the first
 * part of the request id, and this class adds the body and the digest of it.
 */
package com.obdaro.android.utilities.download;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import com.obdaro.android.utilities.Utils;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

public class JSONWebServiceUrl implements ReadableUrlRequest {
    private HTTPWebServiceUrl baseHttpUrl;
    private String jsonData;

    public JSONWebServiceUrl(String baseUrl, String jsonData) {
        this.baseHttpUrl = new HTTPWebServiceUrl(baseUrl, HTTPWebServiceUrl.HttpMethod.POST, HTTPWebServiceUrl.HttpEnctype.NONE);
        this.jsonData = jsonData;
    }

    @Override
    public String getBaseUrl() {
        return baseHttpUrl.getBaseUrl();
    }

    @Override
    public String getDebuggableUrlWithParameters() {
        return baseHttpUrl.getDebuggableUrlWithParameters() + " JSONDATA:" + jsonData;
    }

    @Override
    public HttpUriRequest getHttpRequest() throws UnsupportedEncodingException {
        // The wrapped object is built as POST with enctype NONE, so it returns an HttpPost without
        // an entity and the JSON becomes its only body.
        HttpUriRequest base = baseHttpUrl.getHttpRequest();
        // UTF-8, as the parameters of GET and form POST requests.
        StringEntity entity = new StringEntity(jsonData, HTTPWebServiceUrl.UTF8);
        if (base instanceof HttpPost) {
            HttpPost post = (HttpPost) base;
            post.setEntity(entity);
        } else {
            throw new RuntimeException("Base url for json request was not instanceof HTTPPost!");
        }
        return base;
    }

    @Override
    public Set<Map.Entry<String, String>> getParams() {
        // No parameters are ever added to the wrapped request; all data travels in the JSON body.
        return Collections.emptySet();
    }

    @Override
    public String getUniqueRequestId() {
        // The body tells apart requests to the same URL.
        return baseHttpUrl.getUniqueRequestId() + Utils.md5(jsonData);
    }

    @Override
    public String getUrl() {
        return baseHttpUrl.getUrl();
    }
}
