/*
 * Shows one label/value pair as a row, such as a condition name beside its reading. A horizontal
 * layout holds a right-aligned grey label and a left-aligned black value, each 160px wide, so the
 * two columns meet in the middle. The whole row is fixed at CONDITIONS_HEIGHT pixels.
 * updateCondition rewrites both texts, so the same cell can show another pair.
 */
package com.obdaro.android.weather.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdaro.android.views.TypefaceUtils;

/**
 * Contains the card view that holds a current weather condition.
 * 
 */
public class ConditionsCellView extends FrameLayout {

	/**
	 * Fixed pixel height given to the row layout in the constructor; the 16sp text has to fit
	 * within it.
	 */
	public static final int CONDITIONS_HEIGHT = 20;

	/**
	 * Label for the condition "Wind", "Temp" etc.
	 */
	private TextView conditionTextView = null;

	/**
	 * Value for the condition "SW at 4", "21", etc.
	 */
	private TextView valueTextView = null;

	public ConditionsCellView(Context context, String condition, String value) {
		super(context);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		conditionTextView = new TextView(context);
		conditionTextView.setTextSize(16);
		conditionTextView.setTextColor(Color.GRAY);
		conditionTextView.setTypeface(TypefaceUtils.HELVETICA_NORMAL);
		conditionTextView.setGravity(Gravity.RIGHT);

		// Both columns share this width. The label spans 0 to 160px and ends with a 5px right
		// margin, and the value adds a 5px left margin, so value text starts at 170px, leaving a
		// 10px gap.
		int column_width = 160;
		LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(
				column_width, LayoutParams.FILL_PARENT);
		labelLayoutParams.rightMargin = 5;
		layout.addView(conditionTextView, labelLayoutParams);

		valueTextView = new TextView(context);
		valueTextView.setTextSize(16);
		valueTextView.setTextColor(Color.BLACK);
		valueTextView.setTypeface(TypefaceUtils.HELVETICA_NORMAL);
		valueTextView.setGravity(Gravity.LEFT);

		LinearLayout.LayoutParams valueLayoutParams = new LinearLayout.LayoutParams(
				column_width, LayoutParams.FILL_PARENT);
		valueLayoutParams.leftMargin = 5;
		layout.addView(valueTextView, valueLayoutParams);

		addView(layout, new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, CONDITIONS_HEIGHT));

		// update the view with our new condition's value
		updateCondition(condition, value);
	}

	public void updateCondition(String condition, String value) {
		conditionTextView.setText(condition);
		valueTextView.setText(value);
	}

}
