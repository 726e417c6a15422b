/*
 * Describes an HTTP request to a web service and turns it into an HttpClient request. The
 * description is a base URL, a GET or POST method, a body encoding and a map of string parameters.
 * addParam fills the map and marks both the cached encoded URL and the request id as stale. getUrl
 * rebuilds the GET query string lazily, while POST keeps the bare URL and sends the parameters as
 * a form body from getHttpRequest. getUniqueRequestId builds an identity string from the URL and
 * parameters, and equals and hashCode rest on it, so requests built the same way compare equal.
 */
package com.obdaro.android.utilities.download;

import android.util.Log;

import com.obdaro.android.utilities.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.WeakHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class HTTPWebServiceUrl implements ReadableUrlRequest {
    /**
     * Separates the URL from the digest of the POST values inside a request id.
     */
    private static final String POST_ARGS_TAG = "/POSTARGS/";

    /**
     * Shared by every instance and thread, so each lookup and insert locks on the map itself; keys
     * are raw parameter values, and an entry can drop out once its key string is no longer
     * strongly held elsewhere.
     */
    public final static WeakHashMap<String, String> encoding_cache = new WeakHashMap<String, String>(2 * (20 + 4));
    public static final String GET_ARG_START = "?";
    public static final String UTF8 = "UTF-8";
    public static final String ARG_EQUALS = "=";
    public static final String GET_ARG_SEP = "&";
    private String baseUrl = null;
    private HttpEnctype enctype = null;
    private HttpMethod method = null;
    /**
     * Valid only while isUrlEncoded is true; addParam clears that flag so the next getUrl rebuilds
     * the string.
     */
    private String encodedUrl = null;
    private boolean isUrlEncoded = false;
    /**
     * True after construction and after each addParam; getUniqueRequestId recomputes the id while
     * it is true.
     */
    private boolean shouldRegenUniqueRequestId = true;
    private String uniqueRequestId = null;
    private HashMap<String, String> params = null;

    public HTTPWebServiceUrl(String url, HttpMethod method) {
        this(url, method, HttpEnctype.X_WWW_FORM_URLENCODE);
    }

    public HTTPWebServiceUrl(String url, HttpMethod method, HttpEnctype enctype) {
        baseUrl = url;
        this.method = method;
        this.enctype = enctype;
    }

    /**
     * A null value is ignored, so it cannot remove an earlier value; a repeated key replaces the
     * old value, and values are stored as their toString text.
     */
    public void addParam(String arg, Object value) {
        if (value != null) {
            synchronized (this) {
                if (params == null) {
                    params = new HashMap<String, String>(10);
                }
                isUrlEncoded = false;
                shouldRegenUniqueRequestId = true;
                params.put(arg, value.toString());
            }
        }
    }

    @Override
    public Set<Map.Entry<String, String>> getParams() {
        // The map is created lazily; with no parameter added yet the set is empty.
        return (params != null) ? params.entrySet() : Collections.<Map.Entry<String, String>>emptySet();
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String getUrl() {
        String result = null;
        // Only GET carries parameters in the URL; POST returns the base URL and sends them in the
        // body instead.
        if (HttpMethod.GET.equals(method)) {
            if (!isUrlEncoded) {
                encodeParamsIntoUrl();
            }
            result = encodedUrl;
        } else {
            result = baseUrl;
        }
        return result;
    }

    @Override
    public HttpUriRequest getHttpRequest() throws UnsupportedEncodingException {
        HttpUriRequest result = null;
        String requestUrl = getUrl();
        // With a method other than GET or POST, such as null, the result stays null.
        if (HttpMethod.GET.equals(method)) {
            result = new HttpGet(requestUrl);
        } else if (HttpMethod.POST.equals(method)) {
            HttpPost tempPost = new HttpPost(requestUrl);
            if (HttpEnctype.X_WWW_FORM_URLENCODE.equals(enctype)) {
                // Pairs follow HashMap iteration order, not the order of addParam calls.
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                if (params != null) {
                    for (String key : params.keySet()) {
                        nvps.add(new BasicNameValuePair(key, params.get(key)));
                    }
                }
                tempPost.setEntity(new UrlEncodedFormEntity(nvps, UTF8));
            } else if (HttpEnctype.MULTIPART_FORM_DATA.equals(enctype)) {
                throw new RuntimeException("Multipart form data is not supported!");
            } else if (HttpEnctype.NONE.equals(enctype)) {

            }
            // For NONE the POST has no entity, so a caller such as JSONWebServiceUrl can set its
            // own body afterwards.
            result = tempPost;
        }
        return result;
    }

    private void encodeParamsIntoUrl() {
        StringBuilder url = new StringBuilder(baseUrl);
        if (params != null && params.size() > 0) {
            url.append(GET_ARG_START);
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                url.append(entry.getKey()).append(ARG_EQUALS);
                String val_to_encode = entry.getValue();
                try {
                    String enc_val;
                    synchronized (encoding_cache) {
                        enc_val = encoding_cache.get(val_to_encode);
                        if (enc_val == null) {
                            enc_val = URLEncoder.encode(val_to_encode, UTF8);
                            encoding_cache.put(val_to_encode, enc_val);
                        }
                    }
                    url.append(enc_val);
                } catch (Exception e) {
                    // On failure the raw value is appended, so the URL is still built.
                    Log.d("PHPURLEnc", "error " + e.getMessage());
                    url.append(val_to_encode);
                }
                if (iterator.hasNext()) {
                    url.append(GET_ARG_SEP);
                }
            }
        }
        isUrlEncoded = true;
        encodedUrl = url.toString();
    }

    @Override
    public String getUniqueRequestId() {
        synchronized (this) {
            if (shouldRegenUniqueRequestId) {
                uniqueRequestId = generateUniqueRequestId();
            }
        }
        return uniqueRequestId;
    }

    /**
     * For GET the id is the full encoded URL; for POST it is the base URL, the tag, and Utils.md5
     * of the values joined in case-insensitive key order, so the id does not depend on HashMap
     * order, and the keys themselves are left out.
     */
    private String generateUniqueRequestId() {
        String uniqueString = null;
        if (HttpMethod.GET.equals(method)) {
            uniqueString = getUrl();
        }
        if (HttpMethod.POST.equals(method)) {
            StringBuilder sb = new StringBuilder(100);
            SortedSet<String> keys = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
            if (params != null) {
                keys.addAll(params.keySet());
            }
            for (String key : keys) {
                sb.append(params.get(key));
            }
            uniqueString = new StringBuilder(getUrl()).append(POST_ARGS_TAG).append(Utils.md5(sb.toString())).toString();
        }
        return uniqueString;
    }

    /**
     * Equality rests only on the unique request id, and so does hashCode.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof HTTPWebServiceUrl) {
            if (((ReadableUrlRequest) o).getUniqueRequestId().equals(getUniqueRequestId())) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Matches equals; adding a parameter changes the id, so an instance used as a map or set
        // key should not get new parameters while stored.
        return getUniqueRequestId().hashCode();
    }

    public static enum HttpEnctype {

        X_WWW_FORM_URLENCODE,
        MULTIPART_FORM_DATA,
        NONE;
    }

    public static enum HttpMethod {

        GET,
        POST
    }

    @Override
    public String getDebuggableUrlWithParameters() {
        StringBuffer result = new StringBuffer();
        result.append(method.name());
        result.append(" ");
        result.append(getBaseUrl());
        if (params != null) {
            result.append(" PARAMS[");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                result.append(entry.getKey());
                result.append("=");
                result.append(entry.getValue());
                result.append("&");
            }
            result.append("]");
        }
        return result.toString();
    }
}
