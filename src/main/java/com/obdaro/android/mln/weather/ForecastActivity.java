/*
 * Shows a weather forecast for a location read from the launching intent. The view is built before
 * the extra is read, so a screen is shown even when no location came in.
 */
package com.obdaro.android.mln.weather;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.obdaro.android.location.Location;
import com.obdaro.android.weather.views.ForecastView;

public class ForecastActivity extends Activity
{
	public static final String EXTRA_LOCATION = ForecastActivity.class.getName() + ":EXTRA_LOCATION";

	private Context getContext()
	{
		return this;
	}

	@Override
	protected void onCreate( Bundle b )
	{
		Log.d( "MLN", "Creating ForecastActivity" );
		super.onCreate( b );
		ForecastView forecastView = new ForecastView( getContext() );
		Location location = (Location) getIntent().getSerializableExtra( EXTRA_LOCATION );
		Log.d( "MLN", "Setting forecast location: " + location );
		// With no location the forecast view is shown without ever being updated.
		if ( location != null )
		{
			forecastView.update( location );
		}
		setContentView( forecastView );
	}

}
