package com.obdaro.android.adagogo.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.maps.GeoPoint;
import com.obdaro.android.ads.adagogo.AdTypes;
import com.obdaro.android.utilities.xml.XMLParserUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/** An ad answer's map locations, as the map tab gets them from the serialized ad. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // parsing only: the app's own start (download cache) is not needed
public class AdagogoAdDataTest {

	/**
	 * Two locations: the second's coordinates are exact in binary floating point, the first's are
	 * not.
	 */
	private static final String AD = "<results><result><uid>ad1</uid><mapLocations>"
			+ "<mapLocation><title>Main St</title><address>1 Main St</address>"
			+ "<latitude>38.8977</latitude><longitude>-77.0365</longitude></mapLocation>"
			+ "<mapLocation><title>Lake</title><address>9 Shore Rd</address>"
			+ "<latitude>41.5</latitude><longitude>-87.25</longitude></mapLocation>"
			+ "</mapLocations></result></results>";

	@Test
	public void mapLocationsGiveTitlesAddressesAndPointsAfterSerialization() throws Exception {
		AdagogoAdData ad = new AdagogoAdData(AdTypes.BANNER, XMLParserUtility.parse(AD), null);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A round trip through Java serialization, which an ad also makes as an intent extra for
		// the launcher.
		new ObjectOutputStream(bytes).writeObject(ad);
		AdagogoAdData copy = (AdagogoAdData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertTrue(copy.hasValidMap());
		List<AdagogoAdMapLocation> locations = copy.getLocations();
		assertEquals(2, locations.size());
		assertEquals("Main St", locations.get(0).getTitle());
		assertEquals("1 Main St", locations.get(0).getAddress());
		// E6 values are degrees times a million: 38.8977 gives 38897700.
		GeoPoint first = locations.get(0).getGeoPoint();
		// float coordinates: within a few microdegrees
		assertEquals(38897700, first.getLatitudeE6(), 2);
		assertEquals(-77036500, first.getLongitudeE6(), 2);
		GeoPoint second = locations.get(1).getGeoPoint();
		assertEquals("Lake", locations.get(1).getTitle());
		// 41.5 and -87.25 are exact in binary, so these compare without a tolerance.
		assertEquals(41500000, second.getLatitudeE6());
		assertEquals(-87250000, second.getLongitudeE6());
	}
}
