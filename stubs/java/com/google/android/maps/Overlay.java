// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which cannot be had here:
// only the members the app calls.
package com.google.android.maps;

import android.graphics.Canvas;

/** Something drawn over the map; MapView draws its overlays in list order and offers them taps. */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true if the tap was handled. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
