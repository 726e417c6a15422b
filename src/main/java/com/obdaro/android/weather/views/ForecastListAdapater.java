/*
 * Draws each Forecast in a ForecastCellView, reusing a recycled cell when one is passed in and
 * alternating light-grey and white row backgrounds.
 */
package com.obdaro.android.weather.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.obdaro.android.views.BaseViewListAdapter;
import com.obdaro.android.weather.Forecast;

import java.util.ArrayList;

public class ForecastListAdapater extends BaseViewListAdapter {

	private int[] cellBackgroundColors = { Color.rgb(242, 242, 242),
			Color.WHITE };

	public ForecastListAdapater(Context context, ArrayList<Forecast> arrayList) {
		super(context, arrayList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ForecastCellView forecastCellView = null;

		// A recycled view of any other type is ignored, and a new cell is built.
		if (convertView != null && convertView instanceof ForecastCellView) {
			forecastCellView = (ForecastCellView) convertView;
		} else {
			forecastCellView = new ForecastCellView(getContext());
		}

		// position % 2 picks the colour: row 0 is grey, row 1 is white, row 2 is grey again.
		forecastCellView.setBackgroundColor(cellBackgroundColors[position % 2]);

		forecastCellView.update((Forecast) getItem(position));

		return forecastCellView;
	}

}
