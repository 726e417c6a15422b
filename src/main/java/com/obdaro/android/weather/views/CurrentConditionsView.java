/*
 * Card for one location's current weather. At the top is a 75px light-grey header holding the
 * city/state line and a fixed "Current Conditions" caption. A 2px grey divider follows, then a
 * transparent ListView that fills the rest. update looks up the Conditions for a location through
 * WeatherService, writes the location's city/state text and hands the conditions to a new
 * CurrentConditionsListAdapter.
 */
package com.obdaro.android.weather.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaro.android.location.Location;
import com.obdaro.android.views.TypefaceUtils;
import com.obdaro.android.weather.Conditions;
import com.obdaro.android.weather.WeatherService;

/**
 * The view that is shown when a specific location is clicked or
 * the default location is loaded.
 * 
 * 
 */
public class CurrentConditionsView extends LinearLayout {
	private TextView locationTextView = null;
	private ListView conditionsListView = null;

	public CurrentConditionsView(Context context) {
		super(context);

		setOrientation(LinearLayout.VERTICAL);

		// createTopView adds the header and the divider itself, while createListView only builds
		// the list, so the constructor adds it afterwards; reversing this order would put the list
		// above the header.
		createTopView(context);
		createListView(context);
		addView(conditionsListView, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}


	/**
	 * creates the main list of conditions.
	 */
	private void createListView(Context context) {
		conditionsListView = new ListView(context);
		conditionsListView.setBackgroundColor(Color.TRANSPARENT);
	}


	/**
	 * creates the header bar for the current conditions card
	 */
	private void createTopView(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.rgb(221, 221, 221));
		// Both 30px text rows plus the 5px top margin (30 + 5 + 30 = 65) fit inside this fixed
		// 75px header.
		addView(layout, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 75));

		locationTextView = new TextView(context);
		locationTextView.setTypeface(TypefaceUtils.HELVETICA_NORMAL);
		locationTextView.setTextSize(16.0f);
		locationTextView.setTextColor(Color.rgb(77, 77, 77));
		locationTextView.setGravity(Gravity.CENTER);
		locationTextView.setShadowLayer(1.0f, 1.0f, 1.0f, Color.WHITE);
		int LOCATION_HEIGHT = 30;
		LinearLayout.LayoutParams locationLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LOCATION_HEIGHT);
		locationLayoutParams.topMargin = 5;
		layout.addView(locationTextView, locationLayoutParams);

		View divider = new View(context);
		divider.setBackgroundColor(Color.GRAY);
		// The divider is added to this view, not to the header layout, so it sits between the
		// header and the list.
		addView(divider, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 2));

		TextView currentConditionsTextView = new TextView(context);
		currentConditionsTextView.setTypeface(TypefaceUtils.HELVETICA_NORMAL);
		currentConditionsTextView.setTextSize(16.0f);
		currentConditionsTextView.setTextColor(Color.rgb(77, 77, 77));
		currentConditionsTextView.setGravity(Gravity.CENTER);
		currentConditionsTextView.setText("Current Conditions");
		currentConditionsTextView.setShadowLayer(1.0f, 1.0f, 1.0f, Color.WHITE);
		LinearLayout.LayoutParams currentConditionsLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LOCATION_HEIGHT);
		layout.addView(currentConditionsTextView, currentConditionsLayoutParams);
	}

	/**
	 * Given a location update the current conditions
	 */
	public void update(Location location) {
		Conditions currentConditions = WeatherService
				.getCurrentConditionsForLocation(location);

		String locationString = location.getCityStateString();

		locationTextView.setText(locationString);

		// A new adapter per call replaces whatever conditions were listed before.
		conditionsListView.setAdapter(new CurrentConditionsListAdapter(
				getContext(), currentConditions));
	}
}
