package com.obdaro.android.weather;

import android.location.Location;

import com.obdaro.android.platform.utils.services.download.DownloadCallback;
import com.obdaro.android.platform.utils.services.download.DownloadManager;
import com.obdaro.android.utilities.Utils;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl.HttpMethod;

/**
 * Static helpers for building weather service and condition image URLs; not instantiable.
 */
public class WeatherUtils {

	public static final String DOAPP_WEATHER_IMAGE_URL = "http://management.forecastapp.example/weather_images/";
	public static final String SMALL_SUFFIX = "_small";
	public static final String BIG_SUFFIX = "_big";
	public static final String LOCATION_WEATHER_SERVICE_BASE_URL = "http://services.forecastapp.example/weather.php";


	public static final String LAT_ARG = "lat";
	public static final String LONG_ARG = "lng";

	public static final String TEST_ARG = "test";

	public static final String ZIP_ARG = "zip";

	public final static String DEGREE = "\u00b0";
	
	private WeatherUtils() {
	}

	/**
	 * The condition name is used as given, with no case change, so the remote file name must match
	 * it exactly.
	 */
	public static String getWeatherImageUrl(String conditionName) {
		return DOAPP_WEATHER_IMAGE_URL + conditionName + ".png";
	}

	public static String getSmallImageName(String conditionName) {
		// Lowercased here but not in the URL, so a mixed-case name downloads from one spelling and
		// is stored under another.
		return conditionName.toLowerCase() + SMALL_SUFFIX;
	}

	public static String getBigImageName(String conditionName) {
		return conditionName.toLowerCase() + BIG_SUFFIX;
	}
	
	/**
	 * Saves the image under the small name, for example "Sunny" is fetched as "Sunny.png" and
	 * stored as "sunny_small".
	 */
	public static void downloadSmallDrawable(String conditionName, DownloadCallback caller) {
        String url = getWeatherImageUrl(conditionName);
        String dest_file_name = getSmallImageName(conditionName);

        DownloadManager.download(new HTTPWebServiceUrl(url,HttpMethod.GET), true, caller, null, dest_file_name);		
	}


	/**
	 * Builds the url to request location and weather combined from the
	 * weather service, using the latitude and longitude of the given location.
	 * @param loc the location to look up
	 * @return the url for the webservice
	 */
	public static String getLocationAndWeatherServiceUrl(Location loc) {
		HTTPWebServiceUrl webServiceUrl = new HTTPWebServiceUrl(LOCATION_WEATHER_SERVICE_BASE_URL,HttpMethod.GET);
		// In test mode the test flag comes before lat and lng in the query.
		if(Utils.isTestMode()) {
            webServiceUrl.addParam(TEST_ARG, "1");
        }
        // String.valueOf on a double gives plain decimal text, for example "38.95" and "-94.6".
        webServiceUrl.addParam(LAT_ARG, String.valueOf(loc.getLatitude()));
        webServiceUrl.addParam(LONG_ARG, String.valueOf(loc.getLongitude()));
        return webServiceUrl.getUrl();
	}
	
	/**
	 * When a user enters a zip code, this will return a URl to get combined
	 * location and weather data
	 * @param zipCode the zip code to look up
	 * @return the url for the webservice
	 */
	public static String getLocationAndWeatherServiceUrl(String zipCode) {
		HTTPWebServiceUrl webServiceUrl = new HTTPWebServiceUrl(LOCATION_WEATHER_SERVICE_BASE_URL,HttpMethod.GET);
		// The zip code is passed through unchecked; an empty or malformed value still produces a
		// URL.
		webServiceUrl.addParam(ZIP_ARG, zipCode);
        if(Utils.isTestMode()) {
            webServiceUrl.addParam(TEST_ARG, "1");
        }        
        return webServiceUrl.getUrl();
	}
}
