/*
 * Builds a fixed-pixel weather panel as a vertical stack: a white header row with the
 * current-condition image, a large current temperature, the city/state line, the condition text
 * and "H:"/"L:" labels with their values, then a 2-pixel gray divider, then a list of forecasts.
 * The constructor only builds and positions the empty views, and update(Location) fills them from
 * WeatherService. Header children are placed by adding their left and top margins, so moving one
 * column means recomputing the margins of every column to its right.
 */
package com.obdaro.android.weather.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaro.android.location.Location;
import com.obdaro.android.views.TypefaceUtils;
import com.obdaro.android.weather.CurrentConditions;
import com.obdaro.android.weather.Forecast;
import com.obdaro.android.weather.WeatherService;
import com.obdaro.android.weather.WeatherUtils;

import java.util.ArrayList;

public class ForecastView extends LinearLayout {
	/**
	 * Each of these is assigned once while the constructor builds the layout, and later only has
	 * its content replaced by update().
	 */
	private ImageView currentConditionImageView=null;
	private TextView currentTempTextView=null;
	private TextView locationTextView=null;
	private TextView currentConditionTextView=null;
	private TextView highTempTextView=null;
	private TextView lowTempTextView=null;
	private ListView listView=null;

	/**
	 * All sizes and gaps below are raw pixel values passed straight to LayoutParams and margins,
	 * so they do not scale with screen density.
	 */
	public static final int IMAGE_TEMP_GAP=5;
	public static final int TEMP_TOP_MARGIN=50;
	public static final int TEMP_LABEL_WIDTH_HEIGHT=13;
	public static final int TOP_HEIGHT=75;
	public static final int BIG_IMAGE_HEIGHT=74;
	public static final int BIG_IMAGE_WIDTH=73;
	public static final int TEMP_WIDTH=26;
	public static final int CURRENT_TEMP_WIDTH=120;
	public static final int TEMP_LOCATION_GAP=5;
	
	/**
	 * Medium gray shared by the "H:"/"L:" labels and the high/low values so that they read as one
	 * group.
	 */
	public static final int TEMP_COLOR=Color.rgb(135, 135, 135);

	/**
	 * The view is empty after construction; update(Location) must be called before it shows any
	 * data.
	 */
	public ForecastView(final Context activity) {
		super(activity);
		setOrientation(LinearLayout.VERTICAL);
		createTopLayout(activity);
	}
		
	private void createTopLayout(Context activity){
		FrameLayout topLayout=new FrameLayout(activity);
		topLayout.setBackgroundColor(Color.WHITE);

		createCurrentConditionImageView(activity);
		// Vertically centred in the 75-pixel header; the left margin is IMAGE_TEMP_GAP-1 = 4.
		FrameLayout.LayoutParams imageLP=new FrameLayout.LayoutParams(BIG_IMAGE_WIDTH, BIG_IMAGE_HEIGHT, Gravity.CENTER_VERTICAL);
		imageLP.leftMargin=IMAGE_TEMP_GAP-1;
		topLayout.addView(currentConditionImageView, imageLP);
		
		createCurrentTempTextView(activity);
		FrameLayout.LayoutParams tempLP=new FrameLayout.LayoutParams(CURRENT_TEMP_WIDTH, LayoutParams.FILL_PARENT, Gravity.TOP);
		// The temperature column starts just past the image: 5 + 73 = 78.
		tempLP.leftMargin=IMAGE_TEMP_GAP+BIG_IMAGE_WIDTH;
		topLayout.addView(currentTempTextView, tempLP);
		
		createLocationTextView(activity);
		FrameLayout.LayoutParams locationLP=new FrameLayout.LayoutParams(CURRENT_TEMP_WIDTH, 20, Gravity.LEFT);
		// The third column starts past the temperature column: 120 + 5 + 73 + 5 = 203.
		locationLP.leftMargin=CURRENT_TEMP_WIDTH+IMAGE_TEMP_GAP+BIG_IMAGE_WIDTH+TEMP_LOCATION_GAP;
		locationLP.topMargin=10;
		topLayout.addView(locationTextView, locationLP);

		createCurrentConditionTextView(activity);
		FrameLayout.LayoutParams ccLP=new FrameLayout.LayoutParams(CURRENT_TEMP_WIDTH, 25, Gravity.LEFT);
		ccLP.leftMargin=CURRENT_TEMP_WIDTH+IMAGE_TEMP_GAP+BIG_IMAGE_WIDTH+TEMP_LOCATION_GAP;
		// Sits below the location line (top 10, height 20), so the two lines stack without
		// overlapping.
		ccLP.topMargin=25;
		topLayout.addView(currentConditionTextView, ccLP);
		
		// Each label is added before its value. Their margins keep them side by side on the row at
		// top 50.
		createHighTempLabel(activity,topLayout);
		createHighTempTextView(activity);
		FrameLayout.LayoutParams highLP=new FrameLayout.LayoutParams(TEMP_WIDTH, TEMP_LABEL_WIDTH_HEIGHT, Gravity.LEFT);
		// The high value follows its 13-pixel label at 203: 5 + 13 + 120 + 5 + 73 = 216.
		highLP.leftMargin=TEMP_LOCATION_GAP+TEMP_LABEL_WIDTH_HEIGHT+CURRENT_TEMP_WIDTH+IMAGE_TEMP_GAP+BIG_IMAGE_WIDTH;
		highLP.topMargin=TEMP_TOP_MARGIN;
		topLayout.addView(highTempTextView, highLP);

		createLowTempLabel(activity,topLayout);
		createLowTempTextView(activity);
		FrameLayout.LayoutParams lowLP=new FrameLayout.LayoutParams(TEMP_WIDTH, TEMP_LABEL_WIDTH_HEIGHT, Gravity.LEFT);
		// Computes to 257, which is the "L:" label's margin of 244 plus the 13-pixel label width.
		lowLP.leftMargin=TEMP_LOCATION_GAP+(TEMP_LABEL_WIDTH_HEIGHT*2)+TEMP_WIDTH+CURRENT_TEMP_WIDTH+IMAGE_TEMP_GAP+BIG_IMAGE_WIDTH+2;
		lowLP.topMargin=TEMP_TOP_MARGIN;
		topLayout.addView(lowTempTextView, lowLP);
		
		// The header is fixed at 75 pixels tall, one more than the 74-pixel image.
		addView(topLayout,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, TOP_HEIGHT));
		
		View v=new View(activity);
		v.setBackgroundColor(Color.GRAY);
		addView(v,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 2));
		
		createListView(activity);
		addView(listView);
		
		// The image keeps this red background until update() replaces it with the condition
		// drawable.
		currentConditionImageView.setBackgroundColor(Color.RED);
	}
	
	private void createListView(Context activity){
		listView=new ListView(activity);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setVerticalScrollBarEnabled(false);
	}
	
	private void createLowTempTextView(Context activity){
		lowTempTextView=new TextView(activity);
		lowTempTextView.setTypeface(TypefaceUtils.HELVETICA_BOLD);
		lowTempTextView.setTextSize(12);
		lowTempTextView.setTextColor(TEMP_COLOR);
	}
	
	private void createLowTempLabel(Context activity,FrameLayout topLayout){
		TextView lLabel=new TextView(activity);
		lLabel.setTypeface(TypefaceUtils.HELVETICA_BOLD);
		lLabel.setTextSize(12);
		lLabel.setTextColor(TEMP_COLOR);
    	lLabel.setText("L:");
		FrameLayout.LayoutParams lLabelLP=new FrameLayout.LayoutParams(TEMP_LABEL_WIDTH_HEIGHT, TEMP_LABEL_WIDTH_HEIGHT, Gravity.LEFT);
		// Starts 2 pixels past the end of the high value: 216 + 26 + 2 = 244.
		lLabelLP.leftMargin=TEMP_LOCATION_GAP+TEMP_LABEL_WIDTH_HEIGHT+CURRENT_TEMP_WIDTH+IMAGE_TEMP_GAP+BIG_IMAGE_WIDTH+TEMP_WIDTH+2;
		lLabelLP.topMargin=TEMP_TOP_MARGIN;
		topLayout.addView(lLabel, lLabelLP);
	}

	private void createHighTempLabel(Context activity,FrameLayout topLayout){
		TextView hLabel=new TextView(activity);
		hLabel.setTypeface(TypefaceUtils.HELVETICA_BOLD);
		hLabel.setTextSize(12);
		hLabel.setTextColor(TEMP_COLOR);
    	hLabel.setText("H:");
		FrameLayout.LayoutParams hLabelLP=new FrameLayout.LayoutParams(TEMP_LABEL_WIDTH_HEIGHT, TEMP_LABEL_WIDTH_HEIGHT, Gravity.LEFT);
		// Shares the column of the location and condition text: 5 + 120 + 5 + 73 = 203.
		hLabelLP.leftMargin=TEMP_LOCATION_GAP+CURRENT_TEMP_WIDTH+IMAGE_TEMP_GAP+BIG_IMAGE_WIDTH;
		hLabelLP.topMargin=TEMP_TOP_MARGIN;
		topLayout.addView(hLabel, hLabelLP);
	}
	
	private void createHighTempTextView(final Context context){
		highTempTextView=new TextView(context);
		highTempTextView.setTypeface(TypefaceUtils.HELVETICA_BOLD);
		highTempTextView.setTextSize(12);
		highTempTextView.setTextColor(TEMP_COLOR);
	}
	
	private void createCurrentConditionTextView(final Context context){
		currentConditionTextView=new TextView(context);
		currentConditionTextView.setTypeface(TypefaceUtils.HELVETICA_BOLD);
		currentConditionTextView.setTextSize(18);
		currentConditionTextView.setTextColor(Color.BLACK);
	}
	
	private void createLocationTextView(final Context context){
		locationTextView=new TextView(context);
		locationTextView.setTypeface(TypefaceUtils.HELVETICA_NORMAL);
		locationTextView.setTextSize(12);
		locationTextView.setTextColor(Color.BLACK);
	}
	
	private void createCurrentTempTextView(final Context context){
		currentTempTextView=new TextView(context);
		currentTempTextView.setTypeface(TypefaceUtils.HELVETICA_BOLD);
		currentTempTextView.setTextSize(56);
		currentTempTextView.setTextColor(Color.BLACK);
		currentTempTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	private void createCurrentConditionImageView(final Context context){
		currentConditionImageView=new ImageView(context);
	}
	
	/**
	 * loc must not be null, because loc.getCityStateString() is called on it. Every call sets a
	 * new adapter on the list, so the forecast rows are rebuilt each time.
	 */
	public void update(final Location loc) {
		String tempStr=WeatherService.getCurrentTemp(loc);
		final CurrentConditions currentConditions = WeatherService.getCurrentCondition(loc);
		String highStr=WeatherService.getTodaysHigh(loc);
		String lowStr=WeatherService.getTodaysLow(loc);
		ArrayList<Forecast> forecasts=WeatherService.getForecastsForLocation(loc);

		// DRAWABLES
		Drawable bigD=WeatherService.getBigDrawable(currentConditions);
		// SET VALUES
		// a degree sign is appended only to numeric values
		try{
			// parseInt is used only as a numeric test. For example, "72" becomes "72" followed by
			// the degree sign, while text that does not parse as an integer, or a null string, is
			// left unchanged.
			Integer.parseInt(tempStr);
			tempStr+=WeatherUtils.DEGREE;
		}catch(NumberFormatException nfe){}
		try{
			Integer.parseInt(highStr);
			highStr+=WeatherUtils.DEGREE;
		}catch(NumberFormatException nfe){}
		try{
			Integer.parseInt(lowStr);
			lowStr+=WeatherUtils.DEGREE;
		}catch(NumberFormatException nfe){}
		// The drawable is chosen from currentConditions even when that object is null. Only the
		// text below is guarded against null.
		currentConditionImageView.setBackgroundDrawable(bigD);
		currentTempTextView.setText(tempStr);
		locationTextView.setText(loc.getCityStateString());
		// With no current conditions, the condition text keeps whatever an earlier update set.
		if(currentConditions!=null)currentConditionTextView.setText(currentConditions.getCurrentCondition());
		highTempTextView.setText(highStr);
		lowTempTextView.setText(lowStr);
		listView.setAdapter(new ForecastListAdapater(getContext(), forecasts));
	}
}
