package com.obdaro.android.mln.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.obdaro.android.mln.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The traffic map with the LAT/LONG extras that MLNActivity gives it. */
@RunWith(RobolectricTestRunner.class)
public class EmbeddableMapActivityTest {

	@Test
	public void trafficMapCentresOnTheGivenLocationWithMyLocation() {
		EmbeddableMapActivity map = Robolectric.buildActivity(EmbeddableMapActivity.class,
				new Intent().putExtra("LAT", 38.97).putExtra("LONG", -95.24)).setup().get();
		MapView view = (MapView) map.findViewById(R.id.trafficView);
		assertEquals(38970000, view.getMapCenter().getLatitudeE6());
		assertEquals(-95240000, view.getMapCenter().getLongitudeE6());
		assertEquals(11, view.getZoomLevel());
		assertTrue(view.getOverlays().get(0) instanceof MyLocationOverlay);
	}
}
