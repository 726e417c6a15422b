// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which cannot be had here:
// only the members the app calls.
package com.google.android.maps;

import android.app.Activity;

/** An Activity that hosts a MapView; the lifecycle is Activity's own. */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();

	protected boolean isLocationDisplayed() {
		return false;
	}
}
