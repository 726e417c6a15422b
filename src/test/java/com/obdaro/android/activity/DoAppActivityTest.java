package com.obdaro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.obdaro.android.testing.Host;
import com.obdaro.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** DoAppActivity's start for a subclass: the terms, and the version check on the next start. */
@RunWith(RobolectricTestRunner.class)
public class DoAppActivityTest {

	/** A subclass as an app would write it: terms to accept, no layout. */
	public static class Screen extends DoAppActivity {
		int agreed;

		@Override
		public int getContentViewId() {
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
		DoAppActivityGroupTest.dialogWith("Terms and Agreements").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, first.agreed);

		// a fresh acceptance skips the version check; the next start asks and prompts
		Screen next = Robolectric.buildActivity(Screen.class).setup().get();
		assertEquals(1, next.agreed);
		assertTrue(Host.idleUntil(() -> DoAppActivityGroupTest.dialogWith("New Version: 1.1") != null, 10000));
		assertEquals(1, server.requests("/services/androidAppInfo.php?packageName=com.obdaro.android.mln").size());
	}
}
