/*
 * Shows each Alert as a list row holding its title. BaseViewListAdapter creates the rows, and this
 * class only restyles the text to 20sp with 5px of vertical padding.
 */
package com.obdaro.android.weather.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaro.android.views.BaseViewListAdapter;
import com.obdaro.android.weather.Alert;

import java.util.ArrayList;

public class AlertsListAdapter extends BaseViewListAdapter {

	public AlertsListAdapter(Context context, ArrayList<Alert> arrayList) {
		super(context, arrayList);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	/**
	 * Every row is selectable, so a tap on any alert can be handled.
	 */
	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	@Override
	protected void configureTextView(TextView tv) {
		super.configureTextView(tv);
		tv.setTextSize(20);
		tv.setPadding(0, 5, 0, 5);
	}

	@Override
	protected String getText(int position) {
		// The cast holds because the constructor only accepts an ArrayList of Alert.
		return ((Alert)getItem(position)).getTitle();
	}
}
