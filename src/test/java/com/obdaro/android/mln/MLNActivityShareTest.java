package com.obdaro.android.mln;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obdaro.android.mln.views.rss.RssFeedItemActivity;
import com.obdaro.android.testing.Host;
import com.obdaro.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;

/** The main screen's Share menu, which asks the shown screen what to share. */
@RunWith(RobolectricTestRunner.class)
public class MLNActivityShareTest {

	private StubServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * A fresh menu each call, created and then prepared as the framework does, since the item's
	 * visibility is decided at prepare.
	 */
	private static boolean shareOffered(MLNActivity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		// The share item's id is the R.string.share resource id.
		return menu.findItem(R.string.share).isVisible();
	}

	@Test
	public void sharingAnArticleGivesAChooserWithItsLinkAndTitle() throws Exception {
		server = Host.serve(Host.TEST_SITE);
		MLNActivity activity = Host.startMain();
		assertTrue(Host.idleUntil(() -> String.join("|", Host.texts(activity.findViewById(R.id.contentLayout))).contains("City council approves new park"), 15000));
		assertFalse(shareOffered(activity)); // a list has nothing to share

		// The shown screen is the local activity manager's current activity; the first child of
		// its content root is the list.
		ViewGroup screen = (ViewGroup) activity.getLocalActivityManager().getCurrentActivity().findViewById(android.R.id.content);
		ListView list = (ListView) screen.getChildAt(0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// One second of main looper time covers the menu hiding and the article showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the menu hides, then the article shows
		assertTrue(activity.getLocalActivityManager().getCurrentActivity() instanceof RssFeedItemActivity);
		assertTrue(shareOffered(activity));

		// clickMenuItem returns true only when the activity handled the item.
		assertTrue(shadowOf(activity).clickMenuItem(R.string.share));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Tell others about this by", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the ACTION_SEND intent that carries the link and the title.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("http://www.test.newsvendor.example/park", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("City council approves new park", share.getStringExtra(Intent.EXTRA_TITLE));
	}
}
