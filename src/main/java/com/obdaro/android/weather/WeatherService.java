/*
 * Fetches weather for a zip code or a device location and caches it in four static maps keyed by
 * Location: current conditions, forecasts, named conditions and alerts. Each fetch builds a
 * service URL, parses the XML reply synchronously, updates the Location from its location element
 * and stores each part under that Location. The asynchronous variants run this on a new thread and
 * post the result to a Handler made on the calling thread. The getters only read the maps,
 * returning empty collections or null when nothing is stored. The drawable getters forward to the
 * WeatherImageService set through setImageService.
 */
package com.obdaro.android.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import com.obdaro.android.location.Location;
import com.obdaro.android.utilities.xml.XMLElement;
import com.obdaro.android.utilities.xml.XMLParserUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class WeatherService {
	public static final String START_KEY = "Start";
	public static final String WEATHER_KEY = "weather";
	public static final String FORECASTS_KEY = "forecasts";
	public static final String ALERTS_KEY = "alerts";
	//----------------------------------------------
	public static final String WEATHER_SERVICE_LOG_TAG = "WeatherServiceLogTag";
	//----------------------------------------------
	private static HashMap<Location, ArrayList<Forecast>> locationForecastMap = new HashMap<Location, ArrayList<Forecast>>();
	/**
	 * Lookups in all four maps use Location's equals and hashCode, so a caller must pass a
	 * Location equal to the one a fetch returned.
	 */
	private static HashMap<Location, Conditions> locationConditionsMap = new HashMap<Location, Conditions>();
	private static HashMap<Location, ArrayList<Alert>> locationAlertsMap = new HashMap<Location, ArrayList<Alert>>();
	private static HashMap<Location, CurrentConditions> currentConditionsMap = new HashMap<Location, CurrentConditions>();
	//----------------------------------------------
	private static final String TAG = WeatherService.class.getSimpleName();
	//----------------------------------------------
	private static WeatherImageService imageService = null;
	//----------------------------------------------
	
	private WeatherService() {
		//can't init!
	}

	/**
	 * May be null or left unset; the drawable getters then return null.
	 */
	public static void setImageService(WeatherImageService weatherImageService) {
		imageService = weatherImageService;
	}
	//----------------------------------------------
	private static void log(String message) {
		if (message != null) {
			Log.d(WEATHER_SERVICE_LOG_TAG, message);	
		}
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called from a thread
	 * that has one, such as the main thread, and the delegate runs there. The delegate gets the
	 * Location even when parsing failed.
	 */
	public static void getLocationAndWeatherData(final Context context, final String zipCode, final WeatherServiceDelegate delegate) {
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The network fetch and parsing run on the new thread, off the caller's.
				final Location newLocation = getLocationAndWeatherDataSynchronous(context, zipCode);
				handler.post(new Runnable() {
					public void run() {
						delegate.didFinishGettingLocationAndWeatherData(newLocation);
					}
				});
			}
		});
		thread.start();
	}
	
	/**
	 * Same flow as the zip-code variant, starting from a platform location instead.
	 */
	public static void getLocationAndWeatherData(final Context context, final android.location.Location location, final WeatherServiceDelegate delegate) {
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				final Location newLocation = getLocationAndWeatherDataSynchronous(context, location);
				handler.post(new Runnable() {
					public void run() {
						delegate.didFinishGettingLocationAndWeatherData(newLocation);
					}
				});
			}
		});
		thread.start();
	}
	
	/**
	 * Blocks until the reply is parsed; the returned Location starts from the zip code and gains
	 * whatever the reply's location element holds.
	 */
	public static Location getLocationAndWeatherDataSynchronous(Context context, String zipCode) {
		String url = WeatherUtils.getLocationAndWeatherServiceUrl(zipCode);
		Log.d(TAG, "Weather Service url: " + url);
		Location newLocation = new Location(zipCode);
		return getLocationAndWeatherDataSynchronous(context, url, newLocation);
	}
	
	/**
	 * Any exception is caught and logged, and the Location is returned as far as it got. Parts are
	 * stored in order, current conditions, forecasts, conditions, then alerts, so a failure midway
	 * leaves the earlier parts in the maps and the later ones absent.
	 */
	private static Location getLocationAndWeatherDataSynchronous(Context context, String url, Location newLocation) {
		try {
			XMLElement xml = XMLParserUtility.parseXMLAtUrlSynchronous(url, false);
			XMLElement locationElement = xml.getChild("location");
			if (locationElement != null) {
				// The Location is updated before it is used as a map key below.
				newLocation.update(locationElement);
			}
			XMLElement weatherElement = locationElement.getChild(WEATHER_KEY);
			if (weatherElement != null) {
				CurrentConditions currentConditions = new CurrentConditions(weatherElement);
				currentConditionsMap.put(newLocation, currentConditions);
				
				ArrayList<Forecast> forecasts = new ArrayList<Forecast>();
				XMLElement forecastsElement = weatherElement.getChild(FORECASTS_KEY);
				if (forecastsElement != null) {
					// Forecasts keep document order; the first one is what getTodaysHigh and
					// getTodaysLow read as today.
					ArrayList<XMLElement> forecastElements = forecastsElement.getChildren(Forecast.FORECAST_KEY);
					for (XMLElement forecastElement : forecastElements) {
						forecasts.add(new Forecast(forecastElement));
					}
				}
				locationForecastMap.put(newLocation, forecasts);
				
				// Conditions reads the conditions child of the weather element itself.
				Conditions conditions = new Conditions(weatherElement);
				locationConditionsMap.put(newLocation, conditions);
				
				ArrayList<Alert> alerts = new ArrayList<Alert>();
				XMLElement alertsWrapper = weatherElement.getChild(ALERTS_KEY);
				for (XMLElement xmlElement : alertsWrapper.getChildren(Alert.ALERT_KEY)) {
					alerts.add(new Alert(xmlElement));
				}
				Log.d(TAG, "GOT " + alerts.size() + " alerts");
				
				// An empty list is still stored, so hasAlertsData becomes true even with no
				// alerts.
				locationAlertsMap.put(newLocation, alerts);
			}
		}
		catch(Exception e) {
			log("Could not parse weather service location at url: " + url + ": " + e.getMessage());
		}
		
		return newLocation;
		
	}
	
	public static Location getLocationAndWeatherDataSynchronous(Context context, android.location.Location location) {
		String url = WeatherUtils.getLocationAndWeatherServiceUrl(location);
		Log.d(TAG, "Weather Service url: " + url);
		Location newLocation = new Location(location);
		return getLocationAndWeatherDataSynchronous(context, url, newLocation);
	}
	
	/**
	 * An empty list made here is not stored, so hasForecastData stays false; a stored list is
	 * returned itself, so changes to it alter the cache.
	 */
	public static ArrayList<Forecast> getForecastsForLocation(Location location) {
		ArrayList<Forecast> forecasts = locationForecastMap.get(location);
		if (forecasts == null) {
			forecasts = new ArrayList<Forecast>();
		}
		return forecasts;
	}
	
	/**
	 * Returns an empty Conditions when none is stored, never null.
	 */
	public static Conditions getCurrentConditionsForLocation(Location location) {
		Conditions currentConditions = locationConditionsMap.get(location);
		if (currentConditions == null) {
			HashMap<String, String> conditions = new HashMap<String, String>();
			currentConditions = new Conditions(conditions);
		}
		return currentConditions;
	}
	
	public static ArrayList<Alert> getAlertsForLocation(Location location) {
		ArrayList<Alert> alerts = locationAlertsMap.get(location);
		if (alerts == null) {
			alerts = new ArrayList<Alert>();
		}
		return alerts;
	}
	
	/**
	 * Null when no current conditions are stored for the location.
	 */
	public static String getCurrentTemp(Location location) {
		String currentTemp = null;
		CurrentConditions currentConditions = currentConditionsMap.get(location);
		if (currentConditions != null) {
			currentTemp = currentConditions.getCurrentTemp();
		}
		return currentTemp;
	}

	/**
	 * A null location gives false without touching the map.
	 */
	public static boolean hasForecastData(Location location) {
		return location != null && locationForecastMap.get(location) != null;
	}
	
	public static boolean hasConditionsData(Location location) {
		return location != null && locationConditionsMap.get(location) != null;
	}
	
	public static boolean hasAlertsData(Location location) {
		return location != null && locationAlertsMap.get(location) != null;
	}

	/**
	 * Unlike most getters here, this returns null when nothing is stored.
	 */
	public static CurrentConditions getCurrentCondition(Location location) {
		return currentConditionsMap.get(location);
	}

	public static String getCurrentConditionImageName(Location location) {
		String currentConditon = null;
		CurrentConditions currentConditions = currentConditionsMap.get(location);
		if (currentConditions != null) {
			currentConditon = currentConditions.getCurrentConditionImage();
		}
		return currentConditon;
	}
	
	/**
	 * Reads the first forecast as today's: with forecasts Mon high 60 then Tue high 65 it returns
	 * 60, and no forecasts gives null.
	 */
	public static String getTodaysHigh(Location location) {
		String high = null;
		ArrayList<Forecast> forecasts = locationForecastMap.get(location);
		if (forecasts != null && forecasts.size() > 0) {
			high = forecasts.get(0).getHighTemp();
		}
		return high;
	}
	
	public static String getTodaysLow(Location location) {
		String low = null;
		ArrayList<Forecast> forecasts = locationForecastMap.get(location);
		if (forecasts != null && forecasts.size() > 0) {
			low = forecasts.get(0).getLowTemp();
		}
		return low;
	}

	/**
	 * Null when no image service is set.
	 */
	public static Drawable getBigDrawable(String currentConditionImage) {
		Drawable drawable = null;
		if (imageService != null) {
			drawable = imageService.getBigDrawable(currentConditionImage);
		}
		return drawable;
	}
	
	public static Drawable getSmallDrawable(String currentConditionImage) {
		Drawable drawable = null;
		if (imageService != null) {
			drawable = imageService.getSmallDrawable(currentConditionImage);
		}
		return drawable;
	}

	/**
	 * With an image service set, condition must not be null, since its image is read; without one
	 * the argument is ignored.
	 */
	public static Drawable getSmallDrawable(Condition condition) {
		Drawable drawable = null;
		if (imageService != null) {
			drawable = imageService.getSmallDrawable(condition.getImage());
		}
		return drawable;
	}

	/**
	 * A null image service or null conditions both give null.
	 */
	public static Drawable getBigDrawable(CurrentConditions currentConditions) {
		Drawable drawable = null;
		if (imageService != null && currentConditions != null) {
			drawable = imageService.getBigDrawable(currentConditions.getCurrentConditionImage());
		}
		return drawable;
	}

	public static Drawable getDefaultConditionBigDrawable() {
		Drawable drawable = null;
		if (imageService != null) {
			drawable = imageService.getDefaultBigDrawable();
		}
		return drawable;
	}
	
	public static Drawable getDefaultConditionSmallDrawable() {
		Drawable drawable = null;
		if (imageService != null) {
			drawable = imageService.getDefaultSmallDrawable();
		}
		return drawable;
	}
}
