/*
 * Single-choice list of weather alerts that rebuilds its adapter on each update, using the alerts
 * WeatherService returns for a location.
 */
package com.obdaro.android.weather.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ListView;

import com.obdaro.android.location.Location;
import com.obdaro.android.weather.Alert;
import com.obdaro.android.weather.WeatherService;

import java.util.ArrayList;

/**
 * This is the list of Weather Alerts. 
 *
 */
public class AlertsView extends ListView {

	private static final String TAG = AlertsView.class.getSimpleName();

	public AlertsView(Context context, Drawable dividerImg) {
		super(context);

		setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		setDivider(dividerImg);
	}
	
	public void update(Location location) {
		ArrayList<Alert> alerts = WeatherService.getAlertsForLocation(location);
		Log.d(TAG, "Updating alerts view with " + alerts.size());
		// Each call replaces the old adapter with a fresh one rather than changing the existing
		// list; the log line reports the alert count.
		setAdapter(new AlertsListAdapter(getContext(), alerts));
	}
}
