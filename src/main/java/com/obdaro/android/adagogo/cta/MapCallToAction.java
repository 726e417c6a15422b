/*
 * Shows an ad's locations as pins on a map and lets the user step through them. onCreate reads the
 * ad from the launching intent and logs the click. Only when the ad has valid map data does it
 * build one OverlayItem per location, hand them to a POIOverlay, center and zoom the map, and wire
 * the forward and back buttons. The overlay keeps the current index and item, and each selection
 * updates the header and info text and pans the map. The balloon's open button passes the selected
 * point to another app as a geo URI.
 */
package com.obdaro.android.adagogo.cta;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdaro.android.adagogo.LauncherActivity;
import com.obdaro.android.adagogo.R;
import com.obdaro.android.adagogo.components.AdagogoAdData;
import com.obdaro.android.adagogo.components.AdagogoAdMapLocation;
import com.obdaro.android.ads.adagogo.AdagogoMetricServiceUtils;
import com.obdaro.android.utilities.maps.BalloonItemizedOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MapCallToAction extends MapActivity {

	private AdagogoAdData mAdData;
	/**
	 * Stays null unless the ad passes hasValidMap; a null value skips all map setup below, leaving
	 * the map without pins and both buttons without listeners.
	 */
	private List<AdagogoAdMapLocation> mLocations;
	protected boolean isRouteDisplayed() {
		return false;
	}

	private MapView mMap;
	private POIOverlay mPoiOverlay;
	/**
	 * Holds the same items as the overlay's own list; POIOverlay's stepping and selection index
	 * into this list, so it must be filled before any selection is made.
	 */
	private List<OverlayItem> mOverlayItems;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cta_map);

		Intent launchedIntent = getIntent();
		Serializable mSerData = launchedIntent.getSerializableExtra(LauncherActivity.EXTRA_AD_DATA);
		// instanceof also rejects null, so a missing or wrongly typed extra leaves mAdData and
		// mLocations null and the screen shows a bare map.
		if (mSerData != null && (mSerData instanceof AdagogoAdData)) {
			Log.d("Adagogo", "MapCallToAction Found Ad Data");
			mAdData = (AdagogoAdData) mSerData;
			AdagogoMetricServiceUtils.logAdagogoClick(getApplicationContext(), mAdData, AdagogoCallToActionType.MAP);
			if(mAdData.hasValidMap()) {
				mLocations = mAdData.getLocations();
				Log.d("Adagogo", "MapCallToAction Found Valid map info");
			}
		}

		mMap = (MapView) findViewById(R.id.mapview);
		mMap.setBuiltInZoomControls(false);
		if(mLocations != null) {
			Drawable marker = getResources().getDrawable(R.drawable.map_pin);
			// Gives the drawable its natural size as bounds so it has an area to draw in;
			// boundCenterBottom then shifts those bounds so the pin's bottom center sits on the
			// point.
			marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
			mPoiOverlay = new POIOverlay(marker);
			// Add it to the map
			mMap.getOverlays().add(mPoiOverlay);
			mOverlayItems = new ArrayList<OverlayItem>(mLocations.size());
			// Create the overlay items list
			for(AdagogoAdMapLocation poi : mLocations) {
				mOverlayItems.add(new OverlayItem(poi.getGeoPoint(), poi.getTitle(), poi.getAddress()));
			}
	
			// Add the items to the overlay and select the first one
			mPoiOverlay.addAllOverlayItem(mOverlayItems);
	
			// Zoom to the center of the POI
			MapController c = mMap.getController();
			// Runs after addAllOverlayItem, because the overlay has no items to center on until
			// populate has run.
			c.setCenter(mPoiOverlay.getCenter());
			c.setZoom(16);
	
			Button fwdButton = (Button) findViewById(R.id.fwdButton);
			Button bwdButton = (Button) findViewById(R.id.bwdButton);
	
			fwdButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Wraps from the last location back to the first, so the buttons cycle
					// endlessly.
					mPoiOverlay.selectNext();
				}
				
			});
	
			bwdButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mPoiOverlay.selectPrev();
				}
			});
		}
	}

	/**
	 * Draws from its own items list through createItem and size, but selection reads the
	 * activity's mOverlayItems; after addAllOverlayItem both lists hold the same items in the same
	 * order.
	 */
	private class POIOverlay extends BalloonItemizedOverlay<OverlayItem> {

		private List<OverlayItem> items = null;
		private int currentItemIndex = 0;
		private OverlayItem selectedItem = null;

		public POIOverlay(Drawable marker) {
			super(boundCenterBottom(marker), mMap);
			items = new ArrayList<OverlayItem>();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return items.get(i);
		}

		@Override
		public int size() {
			return items.size();
		}

		/**
		 * Adds all overlay items.
		 * 
		 * @param overlayItems
		 */
		public void addAllOverlayItem(List<OverlayItem> overlayItems) {
			if (overlayItems != null) {
				items.addAll(overlayItems);
				// Needs a non-empty list, since selecting index 0 reads the first element of
				// mOverlayItems.
				this.setCurrentItem(0);
				// populate makes the overlay call size and createItem for each index, so items
				// must already hold the full list.
				this.populate();
			}
		}

		@Override
		protected int getInfoFieldId() {
			return R.id.popupInfo;
		}

		@Override
		protected int getLayoutId() {
			return R.layout.cta_map_popup;
		}

		@Override
		protected int getMainLayoutId() {
			return R.id.popupLayout;
		}

		@Override
		protected int getTitleFieldId() {
			return R.id.popupHeader;
		}

		@Override
		protected boolean onBalloonTap(int index, OverlayItem item) {
			// A tap on an item's balloon selects that item, keeping the header, info text and
			// stepping index in line with it; true reports the tap as handled.
			boolean result = false;
			if (item != null) {
				this.setCurrentItem(index);
				result = true;
			}
			return result;
		}

		public void selectNext() {
			// Example with 3 items: from index 2, index 3 is not below the size, so it wraps to 0.
			int index = currentItemIndex + 1;
			if(index >= mOverlayItems.size()) {
				index = 0;
			}
			setCurrentItem(index);
		}

		public void selectPrev() {
			// Example with 3 items: from index 0, index -1 wraps to the last index, 2.
			int index = currentItemIndex - 1;
			if(index < 0) {
				index = mOverlayItems.size() - 1;
			}
			setCurrentItem(index);
		}

		private void setCurrentItem(int index) {
			// The only place currentItemIndex and selectedItem change, so the index, item, both
			// text views and the map position move together.
			currentItemIndex = index;
			selectedItem = mOverlayItems.get(index);
			TextView headerText = (TextView) findViewById(R.id.headerLine);
			TextView infoText = (TextView) findViewById(R.id.infoLine);
			headerText.setText(selectedItem.getTitle());
			infoText.setText(selectedItem.getSnippet());
			mMap.getController().animateTo(selectedItem.getPoint());
		}

		@Override
		protected void onBalloonViewPrepared(View v, int index) {
			Button openButton = (Button) v.findViewById(R.id.openButton);
			openButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedItem != null) {

						final GeoPoint gp = selectedItem.getPoint();
						// Coordinates are stored in millionths of a degree; dividing by 1E6f gives
						// degrees, so 37422000 becomes 37.422, and the snippet, which holds the
						// address, becomes the query.
						String url = "geo:" + (gp.getLatitudeE6() / 1E6f) + ","
								+ (gp.getLongitudeE6() / 1E6f) + "?q=" + selectedItem.getSnippet();
						Log.d("NFC", url);
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
					}
				}
			});
		}
	}

}
