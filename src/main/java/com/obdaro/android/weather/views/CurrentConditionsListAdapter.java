package com.obdaro.android.weather.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obdaro.android.views.BaseViewListAdapter;
import com.obdaro.android.weather.Conditions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One ConditionsCellView row per condition name, showing the name and its value. The rows follow
 * the map's own order.
 */
public class CurrentConditionsListAdapter extends BaseViewListAdapter {

	private HashMap<String, String> conditions = null;

	public CurrentConditionsListAdapter(Context context, Conditions conditions) {
		// Names are copied into a list once, so keys added to or removed from the map later add or
		// drop no rows.
		super(context, new ArrayList<String>(conditions.getConditions().keySet()));
		this.conditions = conditions.getConditions();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because the list was built from the map's String keys.
		String name = (String) getItem(position);
		String value = conditions.get(name);

		ConditionsCellView conditionsCellView = null;

		// Reuses only a ConditionsCellView, updating it in place.
		if (convertView != null && convertView instanceof ConditionsCellView) {
			conditionsCellView = (ConditionsCellView) convertView;
			conditionsCellView.updateCondition(name, value);
		} else {
			conditionsCellView = new ConditionsCellView(getContext(), name, value);
		}

		return conditionsCellView;
	}

}
