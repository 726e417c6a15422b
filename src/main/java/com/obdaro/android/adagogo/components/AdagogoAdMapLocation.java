package com.obdaro.android.adagogo.components;

import com.google.android.maps.GeoPoint;

import java.io.Serializable;

/**
 * One place from an ad's mapLocations: a title, an address and a position in degrees. The GeoPoint
 * is made on demand, since it cannot travel with the serialized ad.
 */
public class AdagogoAdMapLocation implements Serializable {
	/**
	 * Changing this value makes ads serialized with the old value unreadable, so keep it while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -2416794325137703418L;

	private String title;
	private float latitude;
	private float longitude;
	private String address;

	/**
	 * Latitude and longitude are in degrees, not microdegrees; getGeoPoint does the scaling.
	 */
	public AdagogoAdMapLocation(String title, float latitude, float longitude, String address) {
		this.title = title;
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
	}

	public String getTitle() {
		return title;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * The position in microdegrees, e.g. 38.8977 becomes 38897700 (rounded, not truncated).
	 */
	public GeoPoint getGeoPoint() {
		return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
	}
}
