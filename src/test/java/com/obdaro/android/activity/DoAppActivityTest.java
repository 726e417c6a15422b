package com.obdaro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import com.obdaro.android.testing.Host;
import com.obdaro.android.utilities.Utils;
import com.obdaro.android.utilities.network.DoAppMetrics;
import com.obdaro.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Set;

/** DoAppActivity's start for a subclass: the terms, the version check on the next start, and the run report. */
@RunWith(RobolectricTestRunner.class)
public class DoAppActivityTest {

	/** A subclass as an app would write it: terms to accept, no layout. */
	public static class Screen extends DoAppActivity {
		int agreed;

		@Override
		public int getContentViewId() {
			// 0 for both layouts: this screen has none.
			return 0;
		}

		@Override
		public int getSplashScreenLayoutId() {
			return 0;
		}

		@Override
		public CharSequence getTerms() {
			return "Play fair.";
		}

		@Override
		public void didAgreeToTerms() {
			super.didAgreeToTerms();
			// Counted so the test can tell that the second start did not ask again.
			agreed++;
		}
	}

	private StubServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void termsFirstThenTheNextStartChecksTheVersion() throws Exception {
		server = Host.serve(DoAppActivityGroupTest.NEWER);
		Screen first = Robolectric.buildActivity(Screen.class).setup().get();
		// Accepting calls didAgreeToTerms; idling lets its posted work finish.
		DoAppActivityGroupTest.dialogWith("Terms and Agreements").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, first.agreed);

		// a fresh acceptance skips the version check; the next start asks and prompts
		Screen next = Robolectric.buildActivity(Screen.class).setup().get();
		// Still 1: the second start finds the saved acceptance and shows no terms.
		assertEquals(1, next.agreed);
		assertTrue(Host.idleUntil(() -> DoAppActivityGroupTest.dialogWith("New Version: 1.1") != null, 10000));
		// Exactly one check, because the first start, right after accepting, sent none.
		assertEquals(1, server.requests("/services/androidAppInfo.php?packageName=com.obdaro.android.mln").size());
	}

	@Test
	public void theRunAfterASavedRunReportsItsTotalsAndSuccessClearsThem() throws Exception {
		server = Host.serve(new File("src/test/site-vendor/metrics"));
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class);
		// Must come before setup so the start goes straight past the terms to the report.
		Utils.setHasAgreedToTerms(controller.get());
		// an earlier run saved three runs and 125.4 s in the foreground
		SharedPreferences totals = controller.get().getPreferences(Context.MODE_PRIVATE);
		// Time is kept in milliseconds and reported in whole seconds: 125400 ms is sent as
		// seRun=125.
		totals.edit().putInt("android.Local News.count", 3).putLong("android.Local News.timeRun", 125400).commit();

		controller.setup();
		assertTrue(Host.idleUntil(() -> server.requests("metrics.php").size() == 1
				&& !(Boolean) ReflectionHelpers.getStaticField(DoAppMetrics.class, "isStarting"), 10000));
		assertEquals(Set.of("aid=android.Local+News", "ver=1.0", "seRun=125", "count=3"), report(0));
		assertEquals("https", server.requests("metrics.php").get(0).scheme);

		// the server answered success: the next report counts only the run since
		controller.pause();
		// After the success the saved count starts over and holds only this run.
		assertTrue(Host.idleUntil(() -> totals.getInt("android.Local News.count", 0) == 1, 10000));
		controller.resume();
		assertTrue(Host.idleUntil(() -> server.requests("metrics.php").size() == 2, 10000));
		assertTrue(report(1).contains("count=1"));
	}

	/** The parameters of the app's nth run report. */
	private Set<String> report(int n) {
		String pathAndQuery = server.requests("metrics.php").get(n).pathAndQuery;
		// Parameter order does not matter; they are compared still URL-encoded, as in
		// aid=android.Local+News.
		return Set.of(pathAndQuery.substring(pathAndQuery.indexOf('?') + 1).split("&"));
	}
}
