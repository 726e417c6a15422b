/*
 * Builds a scrollable view for one alert. A vertical LinearLayout inside the ScrollView holds a
 * bold 24sp title above a 16sp body, both black and centred. The constructor creates both text
 * views before calling update, which fills them from the Alert's title and content. update can be
 * called again later to show another alert in the same view.
 */
package com.obdaro.android.weather.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdaro.android.views.TypefaceUtils;
import com.obdaro.android.weather.Alert;

/**
 * Scrollable view that shows the title and the contents of a weather alert.
 */
public class AlertContentView extends ScrollView {
	
	private TextView titleView = null;
	private TextView contentView = null;

	public AlertContentView(Context context, Alert alert) {
		super(context);

		LinearLayout layoutHolder = new LinearLayout(context);
		layoutHolder.setOrientation(LinearLayout.VERTICAL);
		// A ScrollView takes a single direct child, so both text views go into this one vertical
		// layout instead.
		addView(layoutHolder);

		titleView = new TextView(context);
		titleView.setTypeface(TypefaceUtils.HELVETICA_BOLD);
		titleView.setTextSize(24f);
		titleView.setTextColor(Color.BLACK);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleLayoutParams.topMargin = 10;
		layoutHolder.addView(titleView, titleLayoutParams);
		
		contentView = new TextView(context);
		contentView.setTypeface(TypefaceUtils.HELVETICA_BOLD);
		contentView.setTextSize(16f);
		contentView.setTextColor(Color.BLACK);
		contentView.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,  LayoutParams.FILL_PARENT);
		contentLayoutParams.topMargin = 20;
		layoutHolder.addView(contentView, contentLayoutParams);

		//update the view with our new alert
		update(alert);
	}
	
	/**
	 * Update the view with the values in alert
	 * @param alert that will be shown
	 */
	public void update(Alert alert) {
		// Both text views must already exist, which the constructor ensures before its own call;
		// alert must be non-null.
		titleView.setText(alert.getTitle());
		contentView.setText(alert.getContent());
	}

}
