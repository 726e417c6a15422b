// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which cannot be had here:
// only the members the app calls.
package com.google.android.maps;

/** Moves and zooms its MapView. There is no animation: animateTo moves at once. */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoomLevel());
	}

	/** Returns the zoom level set, kept within 1..MapView.MAX_ZOOM. */
	public int setZoom(int zoomLevel) {
		int zoom = Math.max(1, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mapView.moveTo(mapView.getMapCenter(), zoom);
		return zoom;
	}
}
