package com.obdaro.android.adagogo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.obdaro.android.adagogo.components.AdagogoAdData;
import com.obdaro.android.adagogo.components.VideoPlayerActivity;
import com.obdaro.android.ads.adagogo.AdTypes;
import com.obdaro.android.testing.Host;
import com.obdaro.android.testing.RealTabs;
import com.obdaro.android.utilities.xml.XMLParserUtility;
import com.obdaro.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The call-to-action tabs of the ad in src/test/site-ads, each through its button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.HostShadow.class, RealTabs.SpecShadow.class, RealTabs.ActivityShadow.class, RealTabs.GroupShadow.class })
public class LauncherActivityTest {

	// Both served by the stub server and read as files, so the ad parsed here matches what the
	// tabs fetch.
	static final File SITE = new File("src/test/site-ads");
	private StubServer server;
	private LauncherActivity launcher;

	@Before
	public void setUp() throws Exception {
		Host.allowActivityGroups();
	}

	@After
	public void tearDown() {
		// websiteOnlyAdOpensItsLinkWithoutTabs starts no server, so this may be null.
		if (server != null) server.stop();
	}

	private LauncherActivity launch(AdagogoAdData ad) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
				.putExtra(LauncherActivity.EXTRA_AD_DATA, ad).putExtra(LauncherActivity.EXTRA_APP_ID, "7");
		return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
	}

	private Activity tab(String tag) {
		launcher.getTabHost().setCurrentTabByTag(tag);
		// Lets the tab's activity start before it is read.
		Host.idleUntil(() -> true, 0);
		Activity screen = launcher.getCurrentActivity();
		// as on a device (Robolectric's getParent() answers only what it was told)
		shadowOf(screen).setParent(launcher);
		return screen;
	}

	private static Intent click(Activity screen, int button) {
		screen.findViewById(button).performClick();
		// The application's record sees a start made through the launcher as well as one made by
		// the tab itself.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Whether the image view shows the served image of the given width (the layout's art is 32 wide). */
	private static boolean shows(Activity screen, int id, int width) {
		// Polls up to 5 s, because the served image arrives after the tab shows.
		return Host.idleUntil(() -> ((ImageView) screen.findViewById(id)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap().getWidth() == width, 5000);
	}

	@Test
	public void eachTabShowsItsDataAndFiresItsAction() throws Exception {
		server = Host.serve(SITE);
		launcher = launch(new AdagogoAdData(AdTypes.BANNER,
				XMLParserUtility.parseFileSynchronous(new File(SITE, "clip.adpush.example/adPush/adPush.php")), null));
		assertEquals("Main Street Pizza", launcher.getTitle().toString());

		Activity call = tab("call");
		assertEquals("515-555-0123", text(call, R.id.contactInfo));
		Intent dial = click(call, R.id.callButton);
		// The dial number loses its dashes: 515-555-0123 becomes tel:5155550123.
		assertEquals(Intent.ACTION_DIAL + " tel:5155550123", dial.getAction() + " " + dial.getData());

		Activity coupon = tab("coupon");
		assertTrue(shows(coupon, R.id.couponImage, 60));
		Intent share = click(coupon, R.id.shareButton);
		assertEquals(Intent.ACTION_SEND + " http://mainstreetpizza.example/coupon/48213", share.getAction() + " " + share.getStringExtra(Intent.EXTRA_TEXT));

		Activity map = tab("map");
		assertEquals("Downtown|100 Main St, Des Moines, IA", text(map, R.id.headerLine) + "|" + text(map, R.id.infoLine));
		map.findViewById(R.id.fwdButton).performClick();
		assertEquals("West End", text(map, R.id.headerLine));
		// Back to the first location, Downtown.
		map.findViewById(R.id.bwdButton).performClick();
		// the selected pin is now in the middle of the map: tapping it brings up its balloon
		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		Host.idleUntil(() -> mapView.getWidth() > 0, 2000);
		long now = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, mapView.getWidth() / 2f, mapView.getHeight() / 2f - 5, 0));
		Host.idleUntil(() -> true, 0);
		assertEquals("Downtown", text(map, R.id.popupHeader));
		assertEquals("geo:41.5868,-93.625?q=100 Main St, Des Moines, IA", click(map, R.id.openButton).getDataString());

		Activity email = tab("email");
		assertEquals("orders@mainstreetpizza.example", text(email, R.id.contactInfo));
		// The send button starts a chooser; the mail itself is in its EXTRA_INTENT.
		Intent mail = click(email, R.id.sendButton).getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "orders@mainstreetpizza.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// Every view tab serves a 40-wide preview image.
		String[][] views = { { "facebook", "http://www.facebook.example/mainstreetpizza" }, { "twitter", "http://twitter.example/mainstreetpizza" },
				{ "youtube", "http://www.youtube.example/watch?v=abcdefghijk" }, { "web", "http://mainstreetpizza.example/" } };
		for (String[] view : views) {
			Activity screen = tab(view[0]);
			assertTrue(view[0], shows(screen, R.id.previewImage, 40));
			Intent open = click(screen, R.id.viewButton);
			assertEquals(Intent.ACTION_VIEW + " " + view[1], open.getAction() + " " + open.getData());
		}

		Intent market = click(tab("download"), R.id.downloadButton);
		assertEquals("market://details?id=com.example.mainstreetpizza", market.getDataString());

		Intent player = click(tab("video"), R.id.viewButton);
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("http://clip.adpush.example/media/48213.mp4", player.getStringExtra(VideoPlayerActivity.EXTRA_VIDEO_URL));

		Activity reminder = tab("reminder");
		assertEquals("2-for-1 large pizzas every Tuesday|2011-06-14", text(reminder, R.id.reminderMsg) + "|" + text(reminder, R.id.reminderDate));
		((EditText) reminder.findViewById(R.id.phoneNumber)).setText("515-555-0199");
		reminder.findViewById(R.id.reminderButton).performClick();
		// the request runs off the UI thread: the click returns before the answer is shown
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(Host.idleUntil(() -> reminderSaid("Text message reminder scheduled!"), 5000));
		String sent = server.requests("reminders.example/adPush/mktCpgn.php").get(0).pathAndQuery;
		// cid matches 48213 in the ad's coupon and video links; linkid is the app id given at
		// launch.
		assertTrue(sent, sent.contains("phone=515-555-0199") && sent.contains("sq=25125") && sent.contains("linkid=7")
				&& sent.contains("cid=48213"));
		// an address with dots in its name and a two-level domain
		((EditText) reminder.findViewById(R.id.phoneNumber)).setText("");
		((EditText) reminder.findViewById(R.id.email)).setText("jane.doe@mail.example.com");
		reminder.findViewById(R.id.reminderButton).performClick();
		assertTrue(Host.idleUntil(() -> reminderSaid("Email reminder scheduled!"), 5000));
		// The @ is percent-encoded in the query.
		assertTrue(server.requests("reminders.example/adPush/mktCpgn.php").get(1).pathAndQuery.contains("email=jane.doe%40mail.example.com"));
	}

	private static boolean reminderSaid(String message) {
		// Only the latest dialog is checked; it is null until the answer to the request is shown.
		return ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void websiteOnlyAdOpensItsLinkWithoutTabs() throws Exception {
		launcher = launch(new AdagogoAdData(AdTypes.BANNER, XMLParserUtility.parseSynchronous(
				"<results><result><uid>7001</uid><company>Web Only</company><web>http://webonly.example/</web></result></results>"), null));
		// With only a web link, the launcher opens it at once and finishes without building tabs.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://webonly.example/", open.getAction() + " " + open.getData());
		assertTrue(launcher.isFinishing());
		assertEquals(0, launcher.getTabWidget().getTabCount());
	}
}
