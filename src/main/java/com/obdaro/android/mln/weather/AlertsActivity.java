/*
 * Lists the weather alerts for a location passed in the launching intent, or shows a centred "no
 * alerts" message. The alert list is shown only when the location is present, WeatherService
 * reports alerts data for it, and the fetched list is non-empty. Tapping a row fetches the alerts
 * again and hands the one at that position to MLNActivity.showAlert. Back destroys the hosted
 * alert-content activity and then closes this group.
 */
package com.obdaro.android.mln.weather;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdaro.android.location.Location;
import com.obdaro.android.mln.MLNActivity;
import com.obdaro.android.mln.R;
import com.obdaro.android.weather.Alert;
import com.obdaro.android.weather.WeatherService;
import com.obdaro.android.weather.views.AlertsView;

import java.util.ArrayList;

public class AlertsActivity extends ActivityGroup
{
	/**
	 * The extra key is built from the class name, so it cannot clash with other activities'
	 * EXTRA_LOCATION keys.
	 */
	public static final String EXTRA_LOCATION = AlertsActivity.class.getName() + ":EXTRA_LOCATION";
	/**
	 * Id of the child activity that onKeyDown destroys.
	 */
	protected static final String ALERTS_CONTENT_ACTIVITY = AlertsContentActivity.class.getName();

	private Context getContext()
	{
		return this;
	}

	@Override
	protected void onCreate( Bundle b )
	{
		Log.d( "MLN", "Creating " + AlertsActivity.class.getSimpleName() );
		super.onCreate( b );
		boolean showAlerts = false;
		// The location may be missing; then no alerts are fetched and the fallback message has no
		// city.
		final Location location = (Location) getIntent().getSerializableExtra( EXTRA_LOCATION );
		Log.d( "MLN", "Setting forecast location: " + location );

		if ( location != null && WeatherService.hasAlertsData( location ) )
		{
			Context context = getContext();
			ArrayList<Alert> alerts = WeatherService.getAlertsForLocation( location );
			// An empty list leaves showAlerts false, so control falls through to the message
			// below.
			if ( alerts.size() > 0 )
			{
				showAlerts = true;
				AlertsView alertsView = new AlertsView( context,
						context.getResources().getDrawable( R.drawable.alerts_divider_drawable ) );
				// The view is filled from the location itself, not from the list fetched above.
				alertsView.update( location );
				alertsView.refreshDrawableState();
				alertsView.setOnItemClickListener( new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick( AdapterView<?> adapterView, View view, int position, long id )
					{
						if ( location != null )
						{
							// Alerts are fetched again at click time, and the size check ignores a
							// tap whose position is past the end of the current list.
							ArrayList<Alert> alerts = WeatherService.getAlertsForLocation( location );
							if ( alerts.size() > position )
							{
								Alert selectedAlert = alerts.get( position );
								Log.d( "MLN", "Clicked alert: " + selectedAlert.getTitle() );
								MLNActivity.showAlert( selectedAlert );
							}
						}
					}
				} );
				setContentView( alertsView );
			}
		}

		if ( !showAlerts )
		{
			TextView tv = new TextView( getContext() );
			// For example "There are no alerts for " followed by the city-state string, or just
			// "There are no alerts" with no location.
			tv.setText( "There are no alerts" + ( location != null ? " for " + location.getCityStateString() : "" ) );
			tv.setTextColor( Color.BLACK );
			tv.setGravity( Gravity.CENTER );
			tv.setTextSize( 18);
			setContentView( tv );
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	boolean result;
        // Back is consumed: the child is destroyed first, then this activity finishes.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
        	LocalActivityManager localActivityManager = getLocalActivityManager();
			localActivityManager.destroyActivity(ALERTS_CONTENT_ACTIVITY, true);
			finish();
            result = true;
        } else {
        	result = super.onKeyDown(keyCode, msg);
        }
		return result;
    } 
}
