package com.obdaro.android.location;

import com.obdaro.android.utilities.xml.XMLElement;

import java.io.Serializable;

/**
 * The location class for a lat / lng location on the map.
 * 
 */
public class Location implements Serializable
{
	/**
	 * The serial id.
	 */
	private static final long serialVersionUID = 4872458472285503373L;
	
	public static final String LOCATION_KEY   = "location";
	public static final String LATITUDE_KEY   = "latitude";
	public static final String LONGITUDE_KEY  = "longitude";
	public static final String ZIPCODE_KEY    = "zipcode";
	public static final String CITY_KEY       = "city";
	public static final String COUNTY_KEY     = "county";
	public static final String STATE_KEY      = "state";
	public static final String STREET_KEY     = "street";
	public static final String COUNTRY_KEY    = "country";
	public static final String STATUS_KEY     = "status";
	public static final String TIMEZONE_KEY   = "timezone";
	public static final String WEATHER_GEO_KEY = "WeatherGeo";
	
	// The string representing the zip code for this location if it was
	// created from one. If the person did not select one then it should be the
	// zipcode they are near. ie 50362
	private String zipCode = null;
	
	// The city name if place name
	// if street address, the name of the city it is in
	// if the location was set by zipcode, the name of the city the zipcode is
	// in
	private String city = null;
	
	// The county name if place name
	// if street address, the name of the county it is in
	// if the location was set by zipcode, the name of the county the zipcode is
	// in
	private String county = null;
	
	// The state name or abbreviation. if place name or street address
	// if the location was set by zipcode, the state the zipcode is in
	private String state = null;
	
	// The optional place or street name.
	// if the location was set by zipcode, this value will be null
	private String street = null;
	
	// The country value
	private String country = null;
	
	// The timezone the place is in.
	private String timezone = null;
	
	// The latitude of this place.
	private Double latitude = null;
	
	// The Longitude of this place.
	private Double longitude = null;
	
	// The status of this place.
	// The location status currently unknown
	private String status = "unknown";
	
	// the flag for whether this location is valid
	private boolean isValid = false;
	
	/**
	 * Constructor
	 */
	public Location()
	{
	}
	
	/**
	 * Constructor
	 * 
	 * @param aZipCode
	 *            The string that is the zip code
	 */
	public Location(String aZipCode)
	{
		// Marked valid without checking the text; latitude and longitude stay null, so the getters
		// return 0.
		zipCode = aZipCode;
		isValid = true;
	}
	
	/**
	 * Constructor
	 * 
	 * @param latitude
	 *            The latitude as a double.
	 * @param longitude
	 *            The longitude as a double.
	 */
	public Location(Double latitude, Double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
		isValid = true;
	}
	
	/**
	 * Constructor
	 * 
	 * @param location
	 *            The XMLElement that contains the location data. This should be a location XML element.
	 */
	public Location(XMLElement location)
	{
		// Fields stay at their defaults and isValid stays false when the element is null or not
		// named location.
		update(location);
	}
	
	/**
	 * Constructor
	 * 
	 * @param location
	 *            An Android location object. If null will have longitude/latitude set to 0 and isValid set to false.
	 */
	public Location(android.location.Location location)
	{
		if (location == null)
		{
			// Coordinates are set to 0 but isValid stays false, so callers must check isValid()
			// before trusting them.
			latitude = 0d;
			longitude = 0d;
		}
		else
		{
			isValid = true;
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}
	
	/**
	 * update the Location object
	 * 
	 * @param location
	 *            The XMLElement that contains the location data. This should be a location XML element.
	 */
	public void update(XMLElement location)
	{
		if (location == null) { return; }
		
		// Only a location element is read.
		if (!LOCATION_KEY.equalsIgnoreCase(location.getName())) { return; }
		
		// Each missing child overwrites the field, so calling update again can erase values read
		// earlier.
		state = location.getChildText(STATE_KEY);
		city = location.getChildText(CITY_KEY);
		street = location.getChildText(STREET_KEY);
		zipCode = location.getChildText(ZIPCODE_KEY);
		country = location.getChildText(COUNTRY_KEY);
		timezone = location.getChildText(TIMEZONE_KEY);
		county = location.getChildText(COUNTY_KEY);
		// The status element's text replaces the "unknown" default.
		status = location.getChildText(STATUS_KEY);
		// Set before the coordinates are parsed, so the location counts as valid even if both
		// coordinates fail to parse.
		isValid = true;
		
		try
		{
			// Coordinates already set are kept; only null coordinates are filled from the element.
			if (latitude == null)
			{
				String latString = location.getChildText(LATITUDE_KEY);
				// A missing or non-numeric value makes valueOf throw; the catch leaves latitude
				// null so getLatitude() returns 0.
				latitude = Double.valueOf(latString);
			}
		} catch (Exception e)
		{
			// Nothing, go on.
		}
		try
		{
			if (longitude == null)
			{
				String lngString = location.getChildText(LONGITUDE_KEY);
				longitude = Double.valueOf(lngString);
			}
		} catch (Exception e)
		{
			// go on.
		}
	}
	
	public String toString()
	{
		// Null fields print as "null", for example "null, IA  50362".
		String out = city + ", " + state + "  " + zipCode;
		if (latitude != null && longitude != null)
		{
			out += "(" + latitude + ", " + longitude + ")";
		}
		return out;
	}
	
	/**
	 * Getter
	 * 
	 * @return Double
	 */
	public Double getLatitude()
	{
		// 0 is returned both for a missing value and for a real coordinate of 0; the two cases
		// cannot be told apart here.
		return (latitude == null) ? new Double(0) : latitude;
	}
	
	/**
	 * Getter
	 * 
	 * @return Double
	 */
	public Double getLongitude()
	{
		return (longitude == null) ? new Double(0) : longitude;
	}
	
	/**
	 * Getter
	 * 
	 * @return boolean
	 */
	public boolean isValid()
	{
		return isValid;
	}
	
	/**
	 * Getter
	 * 
	 * @return @String
	 */
	public String getCity()
	{
		return city;
	}
	
	/**
	 * Getter
	 * 
	 * @return @String
	 */
	public String getState()
	{
		return state;
	}
	
	/**
	 * Getter
	 * 
	 * @return @String
	 */
	public String getZipCode()
	{
		return zipCode;
	}
	
	/**
	 * Getter
	 * 
	 * @return @String
	 */
	public String getStreet()
	{
		return street;
	}
	
	/**
	 * Getter
	 * 
	 * @return @String
	 */
	public String getCountry()
	{
		return country;
	}
	
	/**
	 * Getter
	 * 
	 * @return @String
	 */
	public String getTimezone()
	{
		return timezone;
	}
	
	/**
	 * Getter
	 * 
	 * @return @String
	 */
	public String getCounty()
	{
		return county;
	}
	
	/**
	 * Gets the string to use for city and state
	 * 
	 * @return @String
	 */
	public String getCityStateString()
	{
		String retVal = "";
		if (city != null)
		{
			retVal = city;
			if (state != null)
			{
				retVal += ", " + state;
			}
		}
		else
		{
			// Returns state alone when city is null, which may itself be null; state is dropped
			// from the result only if city is set.
			retVal = state;
		}
		return retVal;
	}
	
	/**
	 * Tells if the other location is within a given distance
	 * 
	 * @param that
	 *            The location to check
	 * @param distanceInMeters
	 *            The distance in meters within which to consider 'equal'
	 * @return true if this location is at most <distanceInMeters> meters from the location given, false otherwise
	 */
	public boolean equals(android.location.Location that, float distanceInMeters)
	{
		boolean retVal = false;
		if (latitude != null && longitude != null)
		{
			// A throwaway Android location used only to call distanceTo; the provider name is not
			// read.
			android.location.Location thisLocation = new android.location.Location("temp");
			thisLocation.setLatitude(latitude);
			thisLocation.setLongitude(longitude);
			float distance = that.distanceTo(thisLocation);
			// The comparison is inclusive, so a distance exactly equal to the limit counts as
			// equal.
			retVal = (distance <= distanceInMeters);
		}
		return retVal;
	}
	
	/**
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object that)
	{
		if (that instanceof Location)
		{
			String thatZipCode = ((Location) that).getZipCode();
			// Zip codes are compared; two locations without one are compared by their coordinates.
			// hashCode matches this.
			return zipCode == null ? thatZipCode == null && getLatitude().equals(((Location) that).getLatitude())
					&& getLongitude().equals(((Location) that).getLongitude()) : zipCode.equals(thatZipCode);
		}
		
		// Android locations are compared by distance with a fixed 1000 meter limit.
		if (that instanceof android.location.Location) { return equals((android.location.Location) that, 1000); }
		
		return super.equals(that);
	}
	
	@Override
	public int hashCode()
	{
		return zipCode != null ? zipCode.hashCode() : 31 * getLatitude().hashCode() + getLongitude().hashCode();
	}
	
	/**
	 * Getter
	 * 
	 * @return @String
	 */
	public String getStatus()
	{
		return status;
	}
	
}
