package com.obdaro.android.mln.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.obdaro.android.mln.R;
import com.obdaro.android.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

/** The traffic map with the LAT/LONG extras that MLNActivity gives it, and the device's fixes. */
@RunWith(RobolectricTestRunner.class)
public class EmbeddableMapActivityTest {

	@Test
	public void trafficMapCentresOnTheGivenLocationWithMyLocation() {
		EmbeddableMapActivity map = Robolectric.buildActivity(EmbeddableMapActivity.class,
				new Intent().putExtra("LAT", 38.97).putExtra("LONG", -95.24)).setup().get();
		MapView view = (MapView) map.findViewById(R.id.trafficView);
		// The map centre is in millionths of a degree: 38.97 becomes 38970000.
		assertEquals(38970000, view.getMapCenter().getLatitudeE6());
		assertEquals(-95240000, view.getMapCenter().getLongitudeE6());
		// This zoom holds until a fix arrives.
		assertEquals(11, view.getZoomLevel());
		// The my-location overlay must be the first overlay.
		assertTrue(view.getOverlays().get(0) instanceof MyLocationOverlay);
	}

	@Test
	public void mapFollowsALaterFix() {
		EmbeddableMapActivity map = Robolectric.buildActivity(EmbeddableMapActivity.class,
				new Intent().putExtra("LAT", 38.97).putExtra("LONG", -95.24)).setup().get();
		MapView view = (MapView) map.findViewById(R.id.trafficView);
		ShadowLocationManager locations = shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE));
		locations.simulateLocation(fix(39.05, -95.68));
		// the first fix centres the map closer in
		assertTrue(Host.idleUntil(() -> view.getZoomLevel() == 12 && view.getMapCenter().getLatitudeE6() == 39050000, 5000));

		locations.simulateLocation(fix(38.87, -94.63));
		// The second fix is applied by the time the main looper is idle, with no polling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(38870000, view.getMapCenter().getLatitudeE6());
		assertEquals(-94630000, view.getMapCenter().getLongitudeE6());
		// A later fix re-centres on it and the zoom becomes 7.
		assertEquals(7, view.getZoomLevel());
	}

	private static Location fix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// Each fix carries the current time, as a device's fix would.
		fix.setTime(System.currentTimeMillis());
		return fix;
	}
}
