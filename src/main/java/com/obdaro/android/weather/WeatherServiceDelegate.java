/*
 * Callback interface whose single method receives a Location once loading finishes.
 */
package com.obdaro.android.weather;

import com.obdaro.android.location.Location;

public interface WeatherServiceDelegate {

	public void didFinishGettingLocationAndWeatherData(Location loc);
	
}
