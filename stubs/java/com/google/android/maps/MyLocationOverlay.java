// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which cannot be had here:
// only the members the app calls.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the device location while enabled. There is no fix until the LocationManager reports
 * one; runnables given to runOnFirstFix then run once, each on a new thread.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {

	private final Context context;
	private final MapView mapView;
	private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
	private Location lastFix;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
	}

	/** Starts updates from the enabled providers; false if there is none or no permission. */
	public boolean enableMyLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			List<String> providers = lm.getProviders(true);
			for (String provider : providers) {
				lm.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
			}
			return !providers.isEmpty();
		} catch (SecurityException e) {
			return false;
		}
	}

	public void disableMyLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		lm.removeUpdates(this);
	}

	public synchronized Location getLastFix() {
		return lastFix;
	}

	public synchronized GeoPoint getMyLocation() {
		if (lastFix == null) {
			return null;
		}
		return new GeoPoint((int) (lastFix.getLatitude() * 1E6), (int) (lastFix.getLongitude() * 1E6));
	}

	/** Runs r on a new thread once there is a fix (at once if there is one); true if it ran now. */
	public synchronized boolean runOnFirstFix(Runnable r) {
		if (lastFix != null) {
			new Thread(r).start();
			return true;
		}
		firstFixRunnables.add(r);
		return false;
	}

	public void onLocationChanged(Location location) {
		List<Runnable> toRun;
		synchronized (this) {
			lastFix = location;
			toRun = new ArrayList<Runnable>(firstFixRunnables);
			firstFixRunnables.clear();
		}
		for (Runnable r : toRun) {
			new Thread(r).start();
		}
		// Redraws the map, though this overlay draws nothing; the add-on's overlay draws a marker
		// at the fix.
		mapView.postInvalidate();
	}
}
