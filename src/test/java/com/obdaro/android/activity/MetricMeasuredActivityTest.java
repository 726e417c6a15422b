package com.obdaro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;

import com.obdaro.android.location.Location;
import com.obdaro.android.mln.metrics.MLNMetricsTest;
import com.obdaro.android.testing.Host;
import com.obdaro.android.utilities.network.DoAppRnMetrics;
import com.obdaro.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** MetricMeasuredActivity's start for a subclass: the GPS location and the run metrics. */
@RunWith(RobolectricTestRunner.class)
public class MetricMeasuredActivityTest {

	public static class Screen extends MetricMeasuredActivity {
		Location location() {
			// Gives the test the activity's current location.
			return getLocation();
		}
	}

	private StubServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	private static android.location.Location fix(double lat, double lng) {
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		return fix;
	}

	@Test
	public void locationFromGpsGoesIntoTheNextRunsReport() throws Exception {
		server = Host.serve(Host.TEST_SITE);
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Set before setup so the location read at start finds this fix.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(38.97, -95.24));
		DoAppRnMetrics.forceMetricReset(); // a new process: this start is a new run
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		assertEquals(38.97, controller.get().location().getLatitude(), 1e-6);
		assertTrue(Host.idleUntil(() -> server.requests("/services/rnmetrics.php?").size() == 1, 10000));
		// Kept to pick out this run's report among the next start's requests.
		String firstRun = DoAppRnMetrics.getRunId(app);

		shadowOf(lm).simulateLocation(fix(41.59, -93.62));
		// Delivers the simulated fix on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(41.59, controller.get().location().getLatitude(), 1e-6);
		Host.idleUntil(() -> false, 1100); // the run lasts whole seconds
		controller.pause();
		SharedPreferences metrics = app.getSharedPreferences(DoAppRnMetrics.METRICS_PREFERENCES, Context.MODE_PRIVATE);
		// Pausing saves this run's run time under its id.
		assertTrue(Host.idleUntil(() -> metrics.contains(firstRun + DoAppRnMetrics.PREF_RUNTIME), 10000));
		// a destroyed screen no longer listens for GPS updates
		controller.stop().destroy();
		assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(controller.get()));

		DoAppRnMetrics.forceMetricReset(); // the app starts again
		Screen next = Robolectric.buildActivity(Screen.class).setup().get();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(next));
		assertTrue(Host.idleUntil(() -> server.requests("/services/rnmetrics.php?").size() == 2, 10000));
		// The report carrying the first run's id holds its last fix, not the one it started with.
		Map<String, String> report = MLNMetricsTest.sent(server, "&e=" + firstRun);
		// Whole seconds, at least 1 after the 1.1 s wait.
		assertTrue(Integer.parseInt(report.get("s")) >= 1);
		// l and ll are the latitude and longitude of the later fix.
		assertEquals("41.59", report.get("l"));
		assertEquals("-93.62", report.get("ll"));
	}
}
