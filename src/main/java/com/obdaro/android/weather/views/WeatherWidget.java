/*
 * Shows a compact weather badge aligned to the right: a small condition image at the far right,
 * with the location and current temperature stacked to its left. It first shows only a progress
 * spinner. setLocation removes the spinner and, if the location yields any data, calls update.
 * update creates its three child views the first time it runs and only refreshes their content on
 * later calls. All positions are pixel margins counted from the right edge.
 */
package com.obdaro.android.weather.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdaro.android.location.Location;
import com.obdaro.android.weather.WeatherService;
import com.obdaro.android.weather.WeatherUtils;

public class WeatherWidget extends FrameLayout {
    public static final int WEATHER_IMAGE_SIZE = 30; //Setting the width and height of the weather image
    /**
     * Used for the spinner's width and height and also as the image's height.
     */
    public static final int WEATHER_WIDGET_SIZE = 30; // set width and height of spinner
    public static final int TEXT_WIDTH = 150;
    private static final int TEMPERATURE_TOP_MARGIN = 27; // top margin of the temperature text

    private ProgressBar progressBar = null;
    private TextView currentTempTextView = null, locationTextView = null;
    private ImageView imageView = null;

    public WeatherWidget(final Context context) {
        super(context);
        // set progress spinner before loading location
        progressBar = new ProgressBar(context);
        // The spinner is the only child until data arrives, centred vertically at the right edge
        // where the image will later appear.
        LayoutParams params = new LayoutParams(WEATHER_WIDGET_SIZE, WEATHER_WIDGET_SIZE);
        params.gravity = (Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        addView(progressBar, params);
    }

    private void createLocationTextView() {
        if (locationTextView == null) {
            final Context c = getContext();
            //set text box for currently location
            locationTextView = new TextView(c);
            locationTextView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
            Typeface helvetica = Typeface.create("Helvetica", Typeface.NORMAL);
            locationTextView.setTypeface(helvetica);
            locationTextView.setTextSize(12);
            locationTextView.setTextColor(Color.BLACK);
            LayoutParams params = new LayoutParams(TEXT_WIDTH, 18, Gravity.RIGHT);
            // The text size is read back in pixels, so on a density-1 screen 27 - 12 - 2 = 13. At
            // density 2 the result is 27 - 24 - 2 = 1, which the floor raises to 5.
            params.topMargin = Math.max((int) (TEMPERATURE_TOP_MARGIN - locationTextView.getTextSize()) - 2, 5);
            // 30 + 6 = 36 pixels clears the 30-pixel image and its 2-pixel right margin, leaving a
            // 4-pixel gap.
            params.rightMargin = WEATHER_IMAGE_SIZE + 6; // leaves room for the weather image on the right
            addView(locationTextView, params);
        }
    }

    private void createTempTextView() {
        if (currentTempTextView == null) {
            final Context c = getContext();
            //Set current temperature text box
            currentTempTextView = new TextView(c);
            currentTempTextView.setGravity(Gravity.TOP | Gravity.RIGHT);
            Typeface helvetica = Typeface.create("Helvetica", Typeface.BOLD);
            currentTempTextView.setTypeface(helvetica);
            currentTempTextView.setTextSize(16);
            currentTempTextView.setTextColor(Color.BLACK);
            LayoutParams params = new LayoutParams(TEXT_WIDTH, 22, Gravity.RIGHT);
            // The temperature line starts 27 pixels down, below the location line.
            params.topMargin = TEMPERATURE_TOP_MARGIN; // text box positioned down away from location box
            params.rightMargin = WEATHER_IMAGE_SIZE + 6; // leaves room for the weather image on the right
            addView(currentTempTextView, params);
        }
    }

    private void createImageView() {
        if (imageView == null) {
            final Context c = getContext();
            imageView = new ImageView(c);
            LayoutParams params = new LayoutParams(WEATHER_IMAGE_SIZE, WEATHER_WIDGET_SIZE, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            // The image's left edge therefore sits 32 pixels in from the right, inside the
            // 36-pixel margin kept by the text views.
            params.rightMargin = 2; // margin between weather image and right side of screen
            addView(imageView, params);
        }
    }

    /**
     * update the displayed location
     */
    public void setLocation(final Location loc) {
        final String city = loc.getCity();
        final String state = loc.getState();
        final String temp = WeatherService.getCurrentTemp(loc);
        // If city, state and temperature are all null, update is skipped and no child views are
        // created. The spinner is still removed, so the widget then shows nothing.
        if ((city != null) || (state != null) || (temp != null)) {
            update(loc);
        }
        // Nulling the field makes this removal happen only once across repeated setLocation calls.
        if (progressBar != null) {
            removeView(progressBar);
            progressBar = null;
        }
    }

    public void update(final Location loc) {
        // Each create method checks its own field for null, so repeated updates reuse the same
        // child views.
        createImageView();
        createLocationTextView();
        createTempTextView();
        String tempStr = WeatherService.getCurrentTemp(loc);
        // A null temperature leaves the previous text in place instead of showing a bare degree
        // sign. Unlike ForecastView, any non-null string gets the degree sign, numeric or not.
        if (tempStr != null) {
            tempStr += WeatherUtils.DEGREE;
            currentTempTextView.setText(tempStr);
        }
        locationTextView.setText(loc.getCityStateString());
        String conditionStr = WeatherService.getCurrentConditionImageName(loc);
        Drawable d = WeatherService.getSmallDrawable(conditionStr);
        imageView.setBackgroundDrawable(d);
        // Asks for a new layout pass now that children may have been added or their text changed.
        requestLayout();
    }

    /**
     * Removes the spinner but leaves the field set, so a later setLocation calls removeView on it
     * again.
     */
    public void stopSpinner() {
        if (progressBar != null) {
            removeView(progressBar);
        }
    }
}
