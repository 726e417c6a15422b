/*
 * Static holder of shared integer and distance constants; never instantiated by other classes.
 */
package com.obdaro.android.mln;

public class MLNConstants
{
	public static final int CELLS_BETWEEN_ADS = 2;
	public static final int MAX_INTEGRATED_ADS = 1;
	
	public static final float LOCATION_CHANGE_DISTANCE_IN_METERS = 10000;

	/**
	 * Private so only this class could construct one; it never does.
	 */
	private MLNConstants()
	{
		super();
	}

}
