package com.obdaro.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaro.android.mln.MLNActivity;

import com.obdaro.stubs.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Host-side support for the tests and the start: the stub server on a site folder, the fix that lets
 * ActivityGroup children launch under Robolectric, and idling the paused main looper.
 */
public final class Host {

	/** The test site folder (src/test/site). */
	public static final File TEST_SITE = new File("src/test/site");

	/**
	 * This class has no instances.
	 */
	private Host() {
	}

	/** Starts the stub server on the given site folder. */
	public static StubServer serve(File site) throws Exception {
		return StubServer.start(site);
	}

	/**
	 * ActivityThread.performLaunchActivity meets a null system context in the SDK-sandbox check on
	 * SDK 35 under Robolectric; the sandbox flags answer false, as on a device without the sandbox.
	 */
	public static void allowActivityGroups() throws Exception {
		// The flag classes are loaded by name. Class.forName throws ClassNotFoundException where
		// they are absent.
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		Object answersFalse = Proxy.newProxyInstance(featureFlags.getClassLoader(), new Class<?>[] { featureFlags },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
		ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", answersFalse);
	}

	/** Runs the main looper until the condition holds; false when the deadline passes first. */
	public static boolean idleUntil(BooleanSupplier condition, long millis) {
		// The condition is checked at least once, after one looper pass, even when millis is 0.
		long deadline = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > deadline) return false;
			try {
				// Between passes, other threads get time to post their results to the looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait with false, and sleep leaves the interrupt flag
				// cleared.
				return false;
			}
		}
	}

	/**
	 * Launches the main screen as the host does and accepts the terms as a user would, in the dialog of
	 * this screen: one of an earlier test's screens may have shown a dialog since.
	 */
	public static MLNActivity startMain() throws Exception {
		allowActivityGroups();
		MLNActivity activity = Robolectric.buildActivity(MLNActivity.class).setup().get();
		AlertDialog terms = null;
		// Only a dialog whose context wraps this activity counts. If none does, terms stays null
		// and the click throws.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (((ContextWrapper) dialog.getContext()).getBaseContext() == activity) terms = (AlertDialog) dialog;
		}
		terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return activity;
	}

	/** The views of the type under the view, itself included, in layout order. */
	public static <T> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) found.add(type.cast(view));
		// A view that is not a ViewGroup adds at most itself.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(find(((ViewGroup) view).getChildAt(i), type));
		}
		return found;
	}

	/** The texts of the shown text views under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Views that are hidden themselves, or sit under a hidden parent, are skipped. An empty
		// text is still added.
		if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
