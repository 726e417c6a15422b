package com.obdaro.android.mln.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.obdaro.android.location.Location;
import com.obdaro.android.mln.MLNActivity;
import com.obdaro.android.mln.R;
import com.obdaro.android.mtsc.MultiTieredSlideControl;
import com.obdaro.android.testing.Host;
import com.obdaro.android.weather.WeatherService;
import com.obdaro.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Weather widget, forecast, conditions and alerts on the weather answer served by the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherScreensTest {

	/**
	 * Every test must set this, through serve or fetch, because tearDown stops it without a null
	 * check.
	 */
	private StubServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	/** The weather for the test feed's default position, fetched as MLNActivity does, with its image service. */
	private Location fetch(File site) throws Exception {
		// The stub server has to be up before the weather is fetched from it.
		server = Host.serve(site);
		WeatherService.setImageService(new MLNWeatherImageService(RuntimeEnvironment.getApplication()));
		// This is the test feed's default position, the same one that
		// weatherIsKeptPerZipCodeOrPositionAndTheStatusIsRead compares against.
		android.location.Location fix = new android.location.Location("network");
		fix.setLatitude(38.97);
		fix.setLongitude(-95.24);
		return WeatherService.getLocationAndWeatherDataSynchronous(RuntimeEnvironment.getApplication(), fix);
	}

	/**
	 * idleUntil with a condition that is always true and a zero deadline runs the main looper
	 * exactly once, so the screen has drawn its first layout.
	 */
	private static View show(Class<? extends Activity> screen, String extra, Location location) {
		Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra(extra, location)).setup().get();
		Host.idleUntil(() -> true, 0);
		return activity.findViewById(android.R.id.content);
	}

	/** The resources drawn as backgrounds of the image views under the view, in layout order. */
	private static List<Integer> images(View view) {
		List<Integer> ids = new ArrayList<Integer>();
		if (view instanceof ImageView && view.getBackground() != null) ids.add(shadowOf(view.getBackground()).getCreatedFromResId());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) ids.addAll(images(((ViewGroup) view).getChildAt(i)));
		}
		return ids;
	}

	/**
	 * The texts are joined with "|" so a whole screen can be matched as one string, for example
	 * "Flood Watch|Heat Advisory".
	 */
	private static String content(MLNActivity activity) {
		return String.join("|", Host.texts(activity.findViewById(R.id.contentLayout)));
	}

	@Test
	public void widgetShowsCityTemperatureAndIcon() throws Exception {
		server = Host.serve(Host.TEST_SITE);
		MLNActivity activity = Host.startMain();
		MultiTieredSlideControl mtsc = (MultiTieredSlideControl) activity.findViewById(R.id.mtsc);
		// the header is filled once the settings feed and its icons are in
		assertTrue(Host.idleUntil(() -> mtsc.getHeaderLayout() != null
				&& Host.texts(mtsc.getHeaderLayout()).containsAll(List.of("Lawrence, KS", "72°")), 15000));
		// The header holds exactly one image, the small icon for the current sky.
		assertEquals(List.of(R.drawable.partly_cloudy_small), images(mtsc.getHeaderLayout()));
	}

	@Test
	public void forecastShowsTodayAndOneRowPerDay() throws Exception {
		View forecast = show(ForecastActivity.class, ForecastActivity.EXTRA_LOCATION, fetch(Host.TEST_SITE));
		// The header comes first (temperature, city, sky, high and low), then one row per day,
		// each with its name, sky, high and low.
		assertEquals(List.of("72°", "Lawrence, KS", "Partly Cloudy", "H:", "78°", "L:", "61°",
				"Today", "Mostly Sunny", "78°", "61°", "Friday", "Showers", "80°", "63°"), Host.texts(forecast));
		assertEquals(List.of(R.drawable.partly_cloudy_big, R.drawable.mostly_sunny_small, R.drawable.showers_small), images(forecast));
	}

	@Test
	public void weatherIsKeptPerZipCodeOrPositionAndTheStatusIsRead() throws Exception {
		Location fetched = fetch(Host.TEST_SITE);
		assertEquals("ok", fetched.getStatus());
		// another Location of the same zip code (as a screen restored from its extras has) finds the weather
		assertTrue(WeatherService.hasForecastData(new Location("66044")));
		// Locations at different positions must not compare as equal, so each position keeps its
		// own weather.
		assertNotEquals(new Location(38.97, -95.24), new Location(41.59, -93.62));
	}

	@Test
	public void conditionsShowOneRowPerCondition() throws Exception {
		List<String> texts = Host.texts(show(ConditionsActivity.class, ConditionsActivity.EXTRA_LOCATION, fetch(Host.TEST_SITE)));
		assertEquals(List.of("Lawrence, KS", "Current Conditions"), texts.subList(0, 2));
		// two name/value rows, in the map's order
		assertEquals(6, texts.size());
		assertTrue(String.join("|", texts).contains("Humidity|55%"));
		assertTrue(String.join("|", texts).contains("Wind|SW at 4"));
	}

	@Test
	public void alertsListTitlesAndTheChosenAlertShowsItsText() throws Exception {
		server = Host.serve(Host.TEST_SITE);
		MLNActivity activity = Host.startMain();
		assertTrue(Host.idleUntil(() -> content(activity).contains("City council"), 15000));
		MultiTieredSlideControl mtsc = (MultiTieredSlideControl) activity.findViewById(R.id.mtsc);
		// Weather is category 1; its subcategories are Forecast, Conditions, Alerts
		mtsc.scrollToTileAtRowAndIndex(0, 1);
		// Row 1 holds the subcategories, and index 2 there is Alerts.
		mtsc.scrollToTileAtRowAndIndex(1, 2);
		assertTrue(Host.idleUntil(() -> content(activity).equals("Flood Watch|Heat Advisory"), 15000));

		ListView alerts = Host.find(activity.findViewById(R.id.contentLayout), ListView.class).get(0);
		// The position and id are both 1, which selects the second alert, "Heat Advisory".
		alerts.performItemClick(alerts.getChildAt(1), 1, 1);
		assertTrue(Host.idleUntil(() -> content(activity).equals("Heat Advisory|Heat index near 105 Friday."), 15000));
	}

	@Test
	public void keysOnTheAlertsShowNoDialog() throws Exception {
		// This must run before AlertsActivity is launched on SDK 35 under Robolectric.
		Host.allowActivityGroups();
		Activity alerts = Robolectric.buildActivity(AlertsActivity.class,
				new Intent().putExtra(AlertsActivity.EXTRA_LOCATION, fetch(Host.TEST_SITE))).setup().get();
		alerts.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		alerts.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void alertsSayThereAreNoneForTheCity() throws Exception {
		Host.allowActivityGroups();
		// This site folder serves weather with no alerts for the city.
		View alerts = show(AlertsActivity.class, AlertsActivity.EXTRA_LOCATION, fetch(new File("src/test/site-weather")));
		assertEquals(List.of("There are no alerts for Lawrence, KS"), Host.texts(alerts));
	}
}
