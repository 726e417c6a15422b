/*
 * Shows one alert passed as a serialized intent extra and offers its link and title for sharing.
 * An intent with no alert cancels and finishes straight away; a later intent swaps the alert and
 * refreshes the same view.
 */
package com.obdaro.android.mln.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obdaro.android.activity.sharing.SharableContent;
import com.obdaro.android.weather.Alert;
import com.obdaro.android.weather.views.AlertContentView;

public class AlertsContentActivity extends Activity implements SharableContent
{
	public static final String EXTRA_ALERT = AlertsContentActivity.class.getName() + ":EXTRA_ALERT";

	private Alert alert;
	private AlertContentView alertContentView;

	private Context getContext()
	{
		return this;
	}

	@Override
	protected void onCreate( Bundle b )
	{
		super.onCreate( b );
		// With no alert the result is RESULT_CANCELED and no view is built.
		alert = (Alert) getIntent().getSerializableExtra( EXTRA_ALERT );
		if ( alert == null )
		{
			setResult( Activity.RESULT_CANCELED );
			finish();
		}
		else
		{
			alertContentView = new AlertContentView( getContext(), alert );
			setContentView( alertContentView );
		}
	}

	@Override
	protected void onNewIntent( Intent intent )
	{
		super.onNewIntent( intent );
		// The new extra replaces the alert that getShareIntent reads, and the view is updated in
		// place.
		alert = (Alert) intent.getSerializableExtra( EXTRA_ALERT );
		alertContentView.update( alert );
	}

	@Override
	public boolean onKeyDown( int keyCode , KeyEvent msg )
	{
		// Returning false without calling super skips Activity's own back handling.
		if ( KeyEvent.KEYCODE_BACK == keyCode )
		{
			// do not close on back
			return false;
		}
		else
		{
			return super.onKeyDown( keyCode, msg );
		}
	}

	@Override
	public void getShareIntent( Intent shareIntent )
	{
		// Shared as plain text, with the alert link as the body and its title as the title.
		shareIntent.setType( "text/plain" );
		shareIntent.putExtra( Intent.EXTRA_TEXT, alert.getLink() );
		shareIntent.putExtra( Intent.EXTRA_TITLE, alert.getTitle() );
	}
}
