package com.obdaro.android.mln.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdaro.android.mln.MLNActivity;
import com.obdaro.android.testing.Host;
import com.obdaro.android.utilities.network.DoAppRnMetrics;
import com.obdaro.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/** What the main screen's start sends to the metrics server: the run metric and the opened subcategory. */
@RunWith(RobolectricTestRunner.class)
public class MLNMetricsTest {

	private StubServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	/** The query of the first recorded request to the path. */
	public static Map<String, String> sent(StubServer server, String path) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// Drops everything up to and including the first "?".
		String query = server.requests(path).get(0).pathAndQuery.replaceFirst("^[^?]*\\?", "");
		for (String pair : query.split("&")) params.put(pair.split("=", 2)[0], URLDecoder.decode(pair.split("=", 2)[1], "UTF-8"));
		return params;
	}

	@Test
	public void startSendsTheRunMetricAndTheOpenedSubcategory() throws Exception {
		server = Host.serve(Host.TEST_SITE);
		DoAppRnMetrics.forceMetricReset(); // a new process: this start is a new run
		MLNActivity activity = Host.startMain();
		assertTrue(Host.idleUntil(() -> !server.requests("metrics.vendor.example/services/rnmetrics.php?").isEmpty()
				&& !server.requests("metrics.vendor.example/services/mln_metrics.php?").isEmpty(), 15000));

		Map<String, String> run = sent(server, "/services/rnmetrics.php?");
		// The run id is read back from the app, not chosen by the test.
		String runId = DoAppRnMetrics.getRunId(activity);
		assertEquals("1", run.get("m_v"));
		assertEquals(runId, run.get("r"));
		assertEquals("7", run.get("a"));
		assertEquals("1.0", run.get("v"));
		// The "1" for phoneType matches the "1" that the ad metric sends as p_type.
		assertEquals("1", run.get("phoneType"));
		assertFalse(run.containsKey("e")); // no earlier run to report

		Map<String, String> opened = sent(server, "/services/mln_metrics.php?");
		assertEquals(runId, opened.get("runId"));
		assertEquals("7", opened.get("linkId"));
		assertEquals("1", opened.get("catId"));
		assertEquals("11", opened.get("subcatId"));
		assertEquals("1.0", opened.get("appVersion"));
		assertEquals("1", opened.get("selectedCat"));
	}
}
