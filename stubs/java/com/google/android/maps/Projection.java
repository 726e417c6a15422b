// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which cannot be had here:
// only the members the app calls.
package com.google.android.maps;

import android.graphics.Point;

/** Converts between map points and the view's pixels. */
public interface Projection {

	/** Fills out (or a new Point when out is null) with the pixel of the point. */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
