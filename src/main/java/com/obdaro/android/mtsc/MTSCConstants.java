package com.obdaro.android.mtsc;

import android.graphics.Color;

/**
 * Keep the constants used throughout the framework together so same values can be shared
 * when building different parts of the view.
 *
 */
public class MTSCConstants {
	
	/**
	 * Heights and widths are raw pixel counts; nothing here scales them by screen density.
	 */
	public static final int CATEGORY_HEIGHT = 62;
	public static final int SUBCATEGORY_HEIGHT = 38;
	public static final int HEADER_HEIGHT = 66;
	public static final int HEADER_VIEW_HEIGHT = 51;
	public static final int CATEGORY_WIDTH = 90; 
	public static final int SUBCATEGORY_WIDTH = 120;
	public static final int CATEGORY_TITLE_HEIGHT = 20;
	public static final int LOGO_LEFT_MARGIN = 5;
	
	/**
	 * The pointer is a downward wedge this many pixels wide at its base and this tall.
	 */
	public static final int POINTER_WIDTH = 30;
	public static final int POINTER_HEIGHT = 15;
	public static final int POINTER_SHADOW_BUFFER = 6;
	
	/**
	 * Used as the fill and the lower end of the header gradient; the top end is the lighter value
	 * below.
	 */
	public static final int DEFAULT_HEADER_COLOR_BOTTOM = Color.rgb(206, 206, 206); // Grey
	public static final int DEFAULT_HEADER_COLOR_TOP_BOTTOM = Color.rgb(249, 249, 249); // Grey
	
	// Can't instantiate this class
	private MTSCConstants() {}
	
}
