package com.obdaro.android.mln.weather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obdaro.android.weather.WeatherImageService;
import com.obdaro.android.weather.WeatherUtils;

import java.io.File;

/**
 * Uses the drawables in the resources of the mln for determining what images to
 * show.
 * 
 * An Android Context is needed in order to load images from the resources and
 * the file system.
 */
public class MLNWeatherImageService implements WeatherImageService
{
	public static final String PARTLY_CLOUDY = "partly_cloudy";
	/**
	 * Used as a conditions string; mapped through getBigImageName or getSmallImageName like any
	 * other input.
	 */
	public static final String DEFAULT_IMAGE = PARTLY_CLOUDY;
	public static final String MOSTLY_SUNNY = "mostly_sunny";
	public static final String CLOUDY = "cloudy";
	public static final String STRONG_STORMS = "strong_storms";
	public static final String SHOWERS = "showers";
	public static final String T_STORMS = "t_storms";
	public static final String SUNNY = "sunny";
	public static final String FEW_SHOWERS = "few_showers";
	public static final String T_SHOWERS = "t_showers";
	public static final String RAIN_SNOW_SHOWERS = "rain_snow_showers";
	public static final String SNOW = "snow";
	public static final String DUST = "dust";
	public static final String FOG = "fog";
	public static final String SMOKE = "smoke";
	/**
	 * The value is "cloudy_wind", not "cloudy_windy", so the resource must be named that way.
	 */
	public static final String CLOUDY_WINDY = "cloudy_wind";
	public static final String SUNNY_WINDY = "sunny_windy";
	/**
	 * Named RAIN_WINDY, but the resource looked up is "rain_breezy".
	 */
	public static final String RAIN_WINDY = "rain_breezy";

	private Context context = null;

	public MLNWeatherImageService( Context context )
	{
		this.context = context;
	}

	/**
	 * Looks in app resources first, then in the app's private files dir under the same name;
	 * returns null if neither yields an image.
	 */
	private Drawable getDrawable( String imageName )
	{
		Drawable drawable = null;
		try
		{
			// getIdentifier returns 0 for an unknown name, and getDrawable(0) throws
			// NotFoundException, which leads to the file lookup.
			drawable = getResourceDrawable( imageName );
		}
		catch ( Resources.NotFoundException e )
		{
			try
			{
				File f = context.getFileStreamPath( imageName );
				if ( f.exists() )
				{
					Bitmap bitmap = BitmapFactory.decodeFile( f.getAbsolutePath() );
					if ( bitmap != null )
					{
						drawable = new BitmapDrawable( bitmap );
					}
				}
			}
			catch ( Exception ex )
			{
			}
		}
		return drawable;
	}

	/**
	 * Get a drawable for this conditions string. If there is no appropriate
	 * image, the default image will be returned.
	 * 
	 * The conditions given effectively get mapped to a set of images that will
	 * be close fits. These image names will first be searched for in the mln
	 * resources and if not found there, then they will be looked for in
	 * <code>Context.getFileStreamPath(imageName)</code>.
	 * 
	 * @param conditions
	 *            the condition that we want to get a drawable for.
	 * @return a drawable that matches this conditions string.
	 */
	@Override
	public Drawable getBigDrawable( String conditions )
	{
		Drawable drawable;
		drawable = getDrawable( WeatherUtils.getBigImageName( conditions ) );
		if ( drawable == null )
		{
			// The fallback loads only from resources, with no file lookup; it throws if the
			// default resource is missing.
			drawable = getResourceDrawable( WeatherUtils.getBigImageName( DEFAULT_IMAGE ) );
		}
		return drawable;
	}

	/**
	 * Gets in instance of a drawable that should be used for showing a
	 * weathercast as a small icon.
	 * @param conditions The WeatherForecast conditions
	 * @return A drawable; the default image if none matches.
	 */
	@Override
	public Drawable getSmallDrawable( String conditions )
	{
		Drawable drawable;
		drawable = getDrawable( WeatherUtils.getSmallImageName( conditions ) );
		if ( drawable == null )
		{
			drawable = getResourceDrawable( WeatherUtils.getSmallImageName( DEFAULT_IMAGE ) );
		}
		return drawable;
	}

	/**
	 * Gets an image from the resources of this context.
	 * 
	 * @param imageName
	 *            the name of the drawable resource to load.
	 * @return a drawable
	 */
	private Drawable getResourceDrawable( String imageName )
	{
		// Looked up by name at runtime, so resource shrinking must keep these drawables.
		int resId = context.getResources().getIdentifier( imageName, "drawable", context.getPackageName() );
		return context.getResources().getDrawable( resId );
	}

	@Override
	public Drawable getDefaultSmallDrawable()
	{
		// Uses the same path as any conditions string, so the result still depends on how
		// WeatherUtils maps DEFAULT_IMAGE.
		return getSmallDrawable( DEFAULT_IMAGE );
	}

	@Override
	public Drawable getDefaultBigDrawable()
	{
		return getBigDrawable( DEFAULT_IMAGE );
	}
}
