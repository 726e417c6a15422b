/*
 * Shows the current weather conditions for a location read from the launching intent. Without a
 * location the conditions view is still shown, but update is never called on it.
 */
package com.obdaro.android.mln.weather;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.obdaro.android.location.Location;
import com.obdaro.android.weather.views.CurrentConditionsView;

public class ConditionsActivity extends Activity
{
	public static final String EXTRA_LOCATION = ConditionsActivity.class.getName() + ":EXTRA_LOCATION";

	private Context getContext()
	{
		return this;
	}

	@Override
	protected void onCreate( Bundle b )
	{
		Log.d( "MLN", "Creating ForecastActivity" );
		super.onCreate( b );
		// A missing extra gives null, which only skips the update below.
		Location location = (Location) getIntent().getSerializableExtra( EXTRA_LOCATION );
		Log.d( "MLN", "Setting forecast location: " + location );

		CurrentConditionsView conditionsView = new CurrentConditionsView( getContext() );
		if ( location != null )
		{
			conditionsView.update( location );
		}
		setContentView( conditionsView );
	}

}
