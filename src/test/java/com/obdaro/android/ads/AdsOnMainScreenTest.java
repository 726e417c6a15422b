package com.obdaro.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obdaro.android.adagogo.LauncherActivity;
import com.obdaro.android.ads.adagogo.StandardAdagogoAdView;
import com.obdaro.android.ads.admob.AdMobAdapter;
import com.obdaro.android.mln.MLNActivity;
import com.obdaro.android.mln.R;
import com.obdaro.android.mln.ads.AdagogoAdRssFeedItem;
import com.obdaro.android.mln.ads.RssFeedItemAdagogoView;
import com.obdaro.android.testing.Host;
import com.obdaro.android.testing.RealTabs;
import com.obdaro.stubs.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

/** The main screen's banner (ad server, backfill) and the feed's ads, served from src/test/site-ads (ads with backfill, integrated ads). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.HostShadow.class, RealTabs.SpecShadow.class, RealTabs.ActivityShadow.class, RealTabs.GroupShadow.class })
public class AdsOnMainScreenTest {

	// Root of the files the stub server serves for these tests; the two paths below are matched as
	// substrings of each recorded request's path and query.
	static final File SITE = new File("src/test/site-ads");
	static final String AD_PUSH = "clip.adpush.example/adPush/adPush.php";
	static final String METRIC = "metrics.vendor.example/services/ad_metrics.php";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	// Set by each test; tearDown checks both for null because not every test starts the main
	// screen.
	private StubServer server;
	private MLNActivity main;

	@After
	public void tearDown() {
		// detaching the frame stops its rotations (shared scheduler threads outlive the test)
		if (main != null) ((ViewGroup) main.findViewById(R.id.mainLayout)).removeView(main.findViewById(R.id.adFrame));
		if (server != null) server.stop();
	}

	/** The banner's image once it shows on the main screen, else null. */
	private Bitmap banner() {
		// Null until the frame is shown, holds a StandardAdagogoAdView and that view's background
		// is a bitmap; the empty check comes first so get(0) is only reached when a view exists.
		View frame = main.findViewById(R.id.adFrame);
		List<StandardAdagogoAdView> ads = Host.find(frame, StandardAdagogoAdView.class);
		return frame.isShown() && !ads.isEmpty() && ads.get(0).getBackground() instanceof BitmapDrawable
				? ((BitmapDrawable) ads.get(0).getBackground()).getBitmap() : null;
	}

	// True if any recorded metric request names both this network and this status.
	private boolean metric(String network, String status) {
		return server.requests(METRIC).stream().anyMatch(r -> r.pathAndQuery.contains("adNetwork=" + network)
				&& r.pathAndQuery.contains("status=" + status));
	}

	// Builds the launcher from the intent the click started and returns its tab titles in order.
	static List<String> tabTitles(Intent launch) throws Exception {
		LauncherActivity tabs = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
		return Host.texts(tabs.getTabWidget());
	}

	@Test
	public void bannerShowsTheServedAdSendsItsMetricAndOpensItsTabs() throws Exception {
		server = Host.serve(SITE);
		main = Host.startMain();
		assertTrue(Host.idleUntil(() -> banner() != null, 15000));
		assertEquals(320, banner().getWidth());
		assertEquals(50, banner().getHeight());
		// The ad request must carry reqAd=1 and the app's link id, 7, the same linkId the metric
		// tests expect.
		assertTrue(server.requests(AD_PUSH).stream().anyMatch(r -> r.pathAndQuery.contains("reqAd=1") && r.pathAndQuery.contains("linkId=7")));
		// The shown ad's own metric is found by its adagogoId.
		assertTrue(Host.idleUntil(() -> !server.requests("adagogoId=48213").isEmpty(), 5000));
		assertTrue(metric("1", "success"));

		// Clicking the first ad view starts the launcher; the intent is read from the
		// application's queue of started activities.
		Host.find(main.findViewById(R.id.adFrame), StandardAdagogoAdView.class).get(0).performClick();
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
		// One tab per call-to-action of the served ad, in this order.
		assertEquals(List.of("Call", "Coupon", "Map", "Email", "Facebook", "Twitter", "Download", "Remind Me", "Video",
				"YouTube", "Website"), tabTitles(launch));
	}

	@Test
	public void noFillFallsToTheBackfillAndBack() throws Exception {
		// Copies the whole site into the fresh temp folder so the ad server's answer can be
		// rewritten without touching src/test/site-ads.
		Path site = temp.getRoot().toPath();
		// Files.walk also yields directories, so only regular files are copied, each after its
		// parent directories exist.
		for (Path p : Files.walk(SITE.toPath()).filter(Files::isRegularFile).toList()) {
			Path to = site.resolve(SITE.toPath().relativize(p));
			Files.createDirectories(to.getParent());
			Files.copy(p, to);
		}
		Path answer = site.resolve(AD_PUSH);
		// An answer that tells the app to use another ad service instead of serving an ad.
		Files.writeString(answer, "<results><result><use_other_adservice>1</use_other_adservice></result></results>");
		server = Host.serve(site.toFile());
		main = Host.startMain();
		// the server says no: the AdMob backfill is asked and does not fill either
		assertTrue(Host.idleUntil(() -> metric("1", "failed") && metric("2", "failed"), 15000));
		// With neither network filling, the frame stays hidden.
		assertFalse(main.findViewById(R.id.adFrame).isShown());

		// 15 s later the ad server gets the slot back, asked for the chosen subcategory
		Files.copy(SITE.toPath().resolve(AD_PUSH), answer, StandardCopyOption.REPLACE_EXISTING);
		// The copy above needs REPLACE_EXISTING because the rewritten answer is still there; 25000
		// ms leaves room for the 15 s wait plus loading the ad.
		assertTrue(Host.idleUntil(() -> banner() != null, 25000));
		assertTrue(server.requests(AD_PUSH).stream().anyMatch(r -> r.pathAndQuery.contains("catId=1") && r.pathAndQuery.contains("subCatId=11")));
	}

	@Test
	public void bannerListensForLocationOnlyWhileOnScreen() throws Exception {
		server = Host.serve(SITE);
		main = Host.startMain();
		// Once the first ad request is seen, the frame's networks have started and registered for
		// location.
		assertTrue(Host.idleUntil(() -> !server.requests(AD_PUSH).isEmpty(), 15000));
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		// no fix came before the frame left the screen: its ad networks stop listening
		ViewGroup layout = (ViewGroup) main.findViewById(R.id.mainLayout);
		View frame = main.findViewById(R.id.adFrame);
		layout.removeView(frame);
		// Checked with no idling between: the listeners are gone as soon as the frame is detached.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		// and listen again when it is back
		layout.addView(frame);
		// Registering again is waited for rather than expected at once.
		assertTrue(Host.idleUntil(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty(), 5000));
	}

	@Test
	public void adsThatCannotBeMadeFailWithoutACrash() throws Exception {
		// No main screen is started here, so tearDown only stops the server.
		server = Host.serve(Host.TEST_SITE); // no ad server answers there
		// Null arguments must end in a RuntimeException from the constructor.
		assertThrows(RuntimeException.class, () -> new AdagogoAdRssFeedItem(RuntimeEnvironment.getApplication(), null, null));
		// an AdMob adapter given a context that is no activity has no ad view: starting it does nothing
		AdMobAdapter admob = new AdMobAdapter();
		admob.initialize(RuntimeEnvironment.getApplication());
		admob.start(-1);
		// Runs whatever start queued before the test ends, so a crash there would fail this test.
		Host.idleUntil(() -> true, 0);
	}

	@Test
	public void feedAdClickOpensItsTabs() throws Exception {
		server = Host.serve(SITE);
		main = Host.startMain();
		// Waits both for the list and for the ad's title among its rows.
		assertTrue(Host.idleUntil(() -> !Host.find(main.findViewById(R.id.contentLayout), ListView.class).isEmpty()
				&& Host.texts(main.findViewById(R.id.contentLayout)).contains("Main Street Pizza: 2-for-1 Tuesdays"), 15000));
		ListView list = Host.find(main.findViewById(R.id.contentLayout), ListView.class).get(0);
		// the ad's row: its title and the ad badge
		assertTrue(list.getChildAt(2) instanceof RssFeedItemAdagogoView);
		// The ad's row at position 2 is clicked with that position as its id; no view is passed.
		list.performItemClick(null, 2, 2);
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
		// This ad offers only Call and Website.
		assertEquals(List.of("Call", "Website"), tabTitles(launch));
	}
}
