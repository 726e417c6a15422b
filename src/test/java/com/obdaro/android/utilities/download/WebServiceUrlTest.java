package com.obdaro.android.utilities.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bodies and ids of POST requests. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceUrlTest {

	private static final String URL = "http://reminders.example/remind.php";

	@Test
	public void postBodiesCarryTextAsUtf8LikeGetUrls() throws Exception {
		HTTPWebServiceUrl form = new HTTPWebServiceUrl(URL, HTTPWebServiceUrl.HttpMethod.POST);
		form.addParam("city", "Łódź");
		// In UTF-8, Ł is C5 81, ó is C3 B3 and ź is C5 BA, each percent-encoded as a form body.
		assertEquals("city=%C5%81%C3%B3d%C5%BA", EntityUtils.toString(((HttpPost) form.getHttpRequest()).getEntity()));

		JSONWebServiceUrl json = new JSONWebServiceUrl(URL, "{\"city\":\"Łódź\"}");
		// A JSON body is sent as given, with no form encoding.
		assertEquals("{\"city\":\"Łódź\"}", EntityUtils.toString(((HttpPost) json.getHttpRequest()).getEntity()));
	}

	@Test
	public void jsonRequestsWithOtherBodiesAreOtherRequests() {
		// The id depends on the body as well as the URL, so equal bodies give equal ids.
		String lawrence = new JSONWebServiceUrl(URL, "{\"zip\":\"66044\"}").getUniqueRequestId();
		assertEquals(lawrence, new JSONWebServiceUrl(URL, "{\"zip\":\"66044\"}").getUniqueRequestId());
		assertNotEquals(lawrence, new JSONWebServiceUrl(URL, "{\"zip\":\"10001\"}").getUniqueRequestId());
	}
}
