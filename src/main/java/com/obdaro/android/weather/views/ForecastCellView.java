/*
 * Renders one forecast row. A 44px-high frame layers a 36x36 condition icon, a day name and a
 * short condition text on the left, with the high and low temperatures right-aligned. update fills
 * the texts from a Forecast, adds a degree sign only to temperatures that parse as integers, and
 * sets the icon from WeatherService or a default. As a DownloadCallback, the view can also take an
 * icon file from a download; downloadFinished decodes it and posts the change through the Handler
 * created in the constructor.
 */
package com.obdaro.android.weather.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaro.android.platform.utils.services.download.DownloadCallback;
import com.obdaro.android.views.TypefaceUtils;
import com.obdaro.android.weather.Condition;
import com.obdaro.android.weather.Forecast;
import com.obdaro.android.weather.WeatherService;
import com.obdaro.android.weather.WeatherUtils;

import java.io.File;

/**
 * This is the holder for the future forecast card. This will use a Forecast Object
 * and render the forecast card.
 * 
 */
public class ForecastCellView extends FrameLayout implements
		DownloadCallback {

	/**
	 * Temperature color.
	 */
	public static final int TEMP_COLOR = Color.rgb(135, 135, 135);
	/**
	 * These sizes are raw pixel counts passed to LayoutParams, not density-scaled values.
	 */
	public static final int DAY_HEIGHT = 27;
	public static final int DAY_WIDTH = 135;
	public static final int DAY_TOP_MARGIN = 0;
	public static final int TEMP_LABEL_TOP_MARGIN = 17;
	public static final int TEMP_LOCATION_GAP = 0;
	public static final int TEMP_WIDTH = 50;
	public static final int TEMP_TOP_MARGIN = 0;
	public static final int LEFT_MARGIN = 5;
	public static final int TEMP_LABEL_WIDTH_HEIGHT = 20;
	public static final int IMAGE_WIDTH = 36;
	public static final int IMAGE_HEIGHT = 36;
	/**
	 * Integer arithmetic: 4 * 135 = 540, and 540 / 3 = 180 pixels.
	 */
	public static final int TEMP_LEFT_MARGIN = 4 * DAY_WIDTH / 3;

	/**
	 * The weather condition represented graphically.
	 */
	private ImageView conditionImageView = null;

	/**
	 * The day that this condition represents.
	 */
	private TextView dayTextView = null;

	/**
	 * The short string describing the weather conditions.
	 */
	private TextView conditionTextView = null;

	/**
	 * High temp for that day.
	 */
	private TextView highTempTextView = null;

	/**
	 * Low temp for that day.
	 */
	private TextView lowTempTextView = null;

	/**
	 * Created in the constructor, so it is bound to the looper of the thread that builds the view,
	 * and posted work runs there.
	 */
	private final Handler uiHandler;

	public ForecastCellView(Context context) {
		super(context);

		uiHandler = new Handler();

		FrameLayout layout = new FrameLayout(context);
		// Every child goes into this inner 44px frame. FrameLayout stacks its children, so their
		// positions come only from gravity and margins.
		addView(layout, new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 44));

		createConditionImageView(context);
		FrameLayout.LayoutParams conditionImageLayoutParams = new FrameLayout.LayoutParams(
				IMAGE_WIDTH, IMAGE_HEIGHT, Gravity.CENTER_VERTICAL);
		conditionImageLayoutParams.leftMargin = LEFT_MARGIN;
		layout.addView(conditionImageView, conditionImageLayoutParams);

		createDayTextView(context);
		FrameLayout.LayoutParams dayLayoutParams = new FrameLayout.LayoutParams(
				DAY_WIDTH, DAY_HEIGHT, Gravity.LEFT | Gravity.TOP);
		dayLayoutParams.topMargin = DAY_TOP_MARGIN;
		// The day text starts at 43px, just right of the icon, which ends at 41px (its 5px margin
		// plus 36px width).
		dayLayoutParams.leftMargin = 43;
		layout.addView(dayTextView, dayLayoutParams);

		createConditionTextView(context);
		FrameLayout.LayoutParams conditionTextLayoutParams = new FrameLayout.LayoutParams(
				DAY_WIDTH, TEMP_LABEL_WIDTH_HEIGHT, Gravity.LEFT | Gravity.TOP);
		conditionTextLayoutParams.topMargin = 22;
		// The condition text sits 22px down, under the day name, and is indented 2px more than it
		// (45px versus 43px).
		conditionTextLayoutParams.leftMargin = 45;
		layout.addView(conditionTextView, conditionTextLayoutParams);

		createHighTempTextView(context);
		FrameLayout.LayoutParams highTextLayoutParams = new FrameLayout.LayoutParams(
				TEMP_WIDTH, 30, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		highTextLayoutParams.topMargin = TEMP_TOP_MARGIN;
		// This margin places the high column to the left of the low column, which occupies roughly
		// 5 to 55px from the right edge.
		highTextLayoutParams.rightMargin = 52;
		layout.addView(highTempTextView, highTextLayoutParams);

		createLowTempTextView(context);
		FrameLayout.LayoutParams lowTextLayoutParams = new FrameLayout.LayoutParams(
				TEMP_WIDTH, 30, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		lowTextLayoutParams.topMargin = TEMP_TOP_MARGIN;
		lowTextLayoutParams.rightMargin = LEFT_MARGIN;
		layout.addView(lowTempTextView, lowTextLayoutParams);
	}

	// create the TextView that contains the low temperature of the day.
	private void createLowTempTextView(Context context) {
		lowTempTextView = new TextView(context);
		lowTempTextView.setTypeface(TypefaceUtils.HELVETICA_BOLD);
		lowTempTextView.setTextSize(22f);
		lowTempTextView.setTextColor(Color.rgb(153, 153, 153));
		lowTempTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		lowTempTextView.setShadowLayer(1.0f, 2.0f, 2.0f, Color.WHITE);
	}

	/**
	 * create the TextView that shows the high temperature of the date.
	 */
	private void createHighTempTextView(Context context) {
		highTempTextView = new TextView(context);
		highTempTextView.setTypeface(TypefaceUtils.HELVETICA_BOLD);
		highTempTextView.setTextSize(22f);
		highTempTextView.setTextColor(Color.rgb(115, 115, 115));
		highTempTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		highTempTextView.setShadowLayer(1.0f, 2.0f, 2.0f, Color.WHITE);
	}

	/**
	 * Create the String the represents the condition
	 */
	private void createConditionTextView(Context context) {
		conditionTextView = new TextView(context);
		conditionTextView.setTypeface(TypefaceUtils.HELVETICA_NORMAL);
		conditionTextView.setTextSize(12f);
		conditionTextView.setTextColor(Color.rgb(115, 115, 115));
		conditionTextView.setShadowLayer(1.0f, 2.0f, 2.0f, Color.WHITE);
		conditionTextView.setGravity(Gravity.TOP);
	}

	/**
	 * Create the TextView that will represent the day of the week.
	 */
	private void createDayTextView(Context context) {
		dayTextView = new TextView(context);
		dayTextView.setTypeface(TypefaceUtils.HELVETICA_BOLD);
		dayTextView.setTextSize(18f);
		dayTextView.setTextColor(Color.rgb(115, 115, 115));
		dayTextView.setShadowLayer(1.0f, 2.0f, 2.0f, Color.WHITE);
	}

	/**
	 * create the ImageView that will contain the picture of the forecast object
	 */
	private void createConditionImageView(Context context) {
		conditionImageView = new ImageView(context);
	}

	public void update(Forecast forecast) {

		String highTemp = forecast.getHighTemp();
		String lowTemp = forecast.getLowTemp();

		// only numeric temperatures get the degree sign
		try {
			// parseInt only serves as a test here, and the parsed value is discarded. For example,
			// "72" becomes "72°", while "N/A" or "72.5" throw NumberFormatException and are shown
			// unchanged.
			Integer.parseInt(highTemp);	
			highTemp += WeatherUtils.DEGREE;
		} catch (NumberFormatException nfe) {}
		
		try {
			Integer.parseInt(lowTemp);	
			lowTemp += WeatherUtils.DEGREE;
		} catch (NumberFormatException nfe) {}
		
		dayTextView.setText(forecast.getDayName());
		highTempTextView.setText(highTemp);
		lowTempTextView.setText(lowTemp);

		Condition condition = forecast.getCondition();

		// With no condition, the text and icon keep what they held before, which shows when
		// ForecastListAdapater reuses a cell.
		if (condition != null) {
			conditionTextView.setText(condition.getName());
		
	        Drawable small = null;
	        
	        small = WeatherService.getSmallDrawable(forecast.getCondition());
	        
	        // When getSmallDrawable returns null, the default small icon is used instead, so both
	        // branches set an image.
	        if(small == null) {
	        	conditionImageView.setBackgroundDrawable(WeatherService
						.getDefaultConditionSmallDrawable());
	        } else {
	        	conditionImageView.setBackgroundDrawable(small);
	        }
		}

	}

	/**
	 * The decoded image is not set here but posted through uiHandler, so it is applied on the
	 * thread that created the view.
	 */
	@Override
	public void downloadFinished(String url, File output) {

		final Drawable smallDrawable = new BitmapDrawable(
				BitmapFactory.decodeFile(output.getAbsolutePath()));
		if (smallDrawable != null) {
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					conditionImageView.setBackgroundDrawable(smallDrawable);
				}
			});
		}
	}

	/**
	 * A failed download leaves the current icon in place.
	 */
	@Override
	public void downloadFailed(String url, Exception exception) {

	}

}
