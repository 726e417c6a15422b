package com.obdaro.android.ads.adagogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obdaro.android.adagogo.components.AdagogoAdData;
import com.obdaro.android.adagogo.cta.AdagogoCallToActionType;
import com.obdaro.android.location.Location;
import com.obdaro.android.mln.metrics.MLNMetricsTest;
import com.obdaro.android.testing.Host;
import com.obdaro.android.utilities.Utils;
import com.obdaro.android.utilities.network.DoAppRnMetrics;
import com.obdaro.android.utilities.xml.XMLParserUtility;
import com.obdaro.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

/** The ad metric a call-to-action click sends. */
@RunWith(RobolectricTestRunner.class)
public class AdagogoMetricServiceUtilsTest {

	private StubServer server;

	@After
	public void tearDown() {
		// Each test assigns the server before anything can fail.
		server.stop();
	}

	@Test
	public void clickMetricCarriesTheAdAndAHashTheServerCanCheck() throws Exception {
		server = Host.serve(Host.TEST_SITE);
		Application app = RuntimeEnvironment.getApplication();
		// A fixed run id makes runId and the hash predictable.
		app.getSharedPreferences(DoAppRnMetrics.METRICS_PREFERENCES, 0).edit().putString(DoAppRnMetrics.PREF_RUN_ID, "run1").commit();
		AdagogoAdData ad = new AdagogoAdData(AdTypes.BANNER,
				XMLParserUtility.parse("<results><result><uid>48213</uid><call>515-555-0123</call></result></results>"),
				new Location(38.97, -95.24));
		// The request advice is copied into the metric, so subCatId 11 is expected back.
		ad.setRequestAdvice(Map.of("subCatId", "11"));

		AdagogoMetricServiceUtils.logAdagogoClick(app, ad, AdagogoCallToActionType.CALL);
		// The metric is sent in the background, hence the wait.
		assertTrue(Host.idleUntil(() -> !server.requests("metrics.vendor.example/services/ad_metrics.php?").isEmpty(), 10000));

		Map<String, String> sent = MLNMetricsTest.sent(server, "/services/ad_metrics.php?");
		assertEquals("run1", sent.get("runId"));
		assertEquals("7", sent.get("linkId"));
		assertEquals("1.0", sent.get("appVersion"));
		assertEquals("1", sent.get("adNetwork"));
		assertEquals("clicked", sent.get("status"));
		assertEquals("banner", sent.get("adType"));
		assertEquals("48213", sent.get("adagogoId"));
		// A CALL click is sent as clickType 2.
		assertEquals("2", sent.get("clickType"));
		assertEquals("11", sent.get("subCatId"));
		assertEquals("38.97", sent.get("latitude"));
		assertEquals("1", sent.get("p_type"));
		// The hash is md5 of runId, linkId, adNetwork, status, timestamp and the salt joined with
		// no separators; the timestamp is read from the sent request, so the test needs no clock.
		assertEquals(Utils.md5("run1" + "7" + "1" + "clicked" + sent.get("timestamp") + "YOUR_AD_NETWORK_REQUEST_SALT"), sent.get("hash"));
	}

	@Test
	public void metricsKeepReachingTheServerPastTheConnectionPool() throws Exception {
		server = Host.serve(new File("src/test/site-vendor/metrics")); // the metrics server answers 200
		Application app = RuntimeEnvironment.getApplication();
		// Thirty failures reach the per-host connection limit.
		for (int i = 0; i < 30; i++) AdagogoMetricServiceUtils.logFailure(app, AdNetworkType.ADMOB, null); // 30 connections per host
		assertTrue(Host.idleUntil(() -> server.requests("/services/ad_metrics.php?").size() == 30, 10000));
		// One more must still get through, which only happens if finished connections are handed
		// back to the pool.
		AdagogoMetricServiceUtils.logFailure(app, AdNetworkType.ADMOB, null);
		assertTrue(Host.idleUntil(() -> server.requests("/services/ad_metrics.php?").size() == 31, 5000));
	}
}
