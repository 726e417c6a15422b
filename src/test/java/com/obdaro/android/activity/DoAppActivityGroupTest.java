package com.obdaro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.obdaro.android.mln.MLNActivity;
import com.obdaro.android.testing.Host;
import com.obdaro.android.utilities.Utils;
import com.obdaro.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The version check of the main screen, which runs on a start after the terms were accepted. */
@RunWith(RobolectricTestRunner.class)
public class DoAppActivityGroupTest {

	/** The vendor's record of the app: published version 1.1 (code 2), or 1.0 (code 1, as installed). */
	static final File NEWER = new File("src/test/site-vendor/newer");
	/**
	 * Vendor answer with the installed version, which must not prompt.
	 */
	static final File EQUAL = new File("src/test/site-vendor/equal");

	private StubServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	private static MLNActivity startWithTermsAccepted() throws Exception {
		Host.allowActivityGroups();
		ActivityController<MLNActivity> controller = Robolectric.buildActivity(MLNActivity.class);
		// Agreed before setup, so the start skips the terms dialog and goes on to the version
		// check.
		Utils.setHasAgreedToTerms(controller.get());
		return controller.setup().get();
	}

	/** The shown dialog with the given text, or null. */
	static AlertDialog dialogWith(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only dialogs still showing count; dismissed ones stay in the shown list.
			if (dialog.isShowing() && Host.texts(dialog.getWindow().getDecorView()).contains(text)) return (AlertDialog) dialog;
		}
		return null;
	}

	/** Lets the answer to the version check arrive and be handled. */
	private void idleAfterVersionCheck() {
		assertTrue(Host.idleUntil(() -> !server.requests("clip.vendor.example/services/androidAppInfo.php?packageName=com.obdaro.android.mln").isEmpty(), 10000));
		// A further second with a never-true condition, so the answer is handled and any dialog
		// has had time to show.
		Host.idleUntil(() -> false, 1000);
	}

	@Test
	public void newerVersionPromptsAndUpdateOpensTheMarket() throws Exception {
		server = Host.serve(NEWER);
		MLNActivity activity = startWithTermsAccepted();
		assertTrue(Host.idleUntil(() -> dialogWith("New Version: 1.1") != null, 10000));

		dialogWith("New Version: 1.1").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the click's posted work before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=pname:com.obdaro.android.mln", market.getDataString());
	}

	@Test
	public void equalVersionDoesNotPrompt() throws Exception {
		server = Host.serve(EQUAL);
		startWithTermsAccepted();
		idleAfterVersionCheck();
		assertNull(dialogWith("New Version: 1.0"));
	}

	@Test
	public void newerVersionPromptsOnlyOnEveryFifthNotice() throws Exception {
		server = Host.serve(NEWER);
		String key = MLNActivity.class.getName() + ":cancel_update";
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(MLNActivity.class.getName(), Context.MODE_PRIVATE);
		// This start is the fourth notice, which is not one of those that prompt, so no dialog is
		// expected.
		prefs.edit().putInt(key, 3).commit(); // three notices so far; the first one prompted
		startWithTermsAccepted();
		idleAfterVersionCheck();
		assertNull(dialogWith("New Version: 1.1"));
		// The notice is counted even though nothing was shown.
		assertEquals(4, prefs.getInt(key, 0));
	}
}
