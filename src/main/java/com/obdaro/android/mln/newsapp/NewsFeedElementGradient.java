/*
 * Holds the top and bottom colors of a gradient as six separate red, green and blue strings. It
 * returns them either as two three-string arrays or as two ints packed by
 * Utils.RGBAComponentsToInt with a null alpha argument.
 */
package com.obdaro.android.mln.newsapp;

import com.obdaro.android.utilities.Utils;

import java.io.Serializable;

public class NewsFeedElementGradient implements Serializable{
	
	private static final long serialVersionUID = 2575909021507111009L;
	
	private String top_red = null;
	private String top_green = null;
	private String top_blue = null;
	
	private String bottom_red = null;
	private String bottom_green = null;
	private String bottom_blue = null;
	
	public NewsFeedElementGradient( 	String t_red,
							String t_green,
							String t_blue,
							String b_red,
							String b_green,
							String b_blue){
	
		top_red = t_red;
		top_green = t_green;
		top_blue = t_blue;
		
		bottom_red = b_red;
		bottom_green = b_green;
		bottom_blue = b_blue;
	}
    /**
     * Arrays of any length other than three leave every component null and throw nothing; a null
     * array throws NullPointerException at the length check.
     */
    public NewsFeedElementGradient(String[] topColor, String[] bottomColor) {
        if (topColor.length == 3 && bottomColor.length == 3) {
            top_red = topColor[0];
            top_green = topColor[1];
            top_blue = topColor[2];

            bottom_red = bottomColor[0];
            bottom_green = bottomColor[1];
            bottom_blue = bottomColor[2];
        }
    }

    /**
     * Builds a fresh array on each call, so changing the returned array does not change the stored
     * components.
     */
    public String[] getTopColorRGB () {
        String[] result = { top_red, top_green, top_blue };

        return result;
    }

    public String[] getBottomColorRGB () {
        String[] result = { bottom_red, bottom_green, bottom_blue };

        return result;
    }

    /**
     * Index 0 holds the packed top color and index 1 the bottom color; the null fourth argument
     * fills the alpha slot.
     */
    public int[] getTopBottomColorIntArray() {
        int[] result = { Utils.RGBAComponentsToInt(top_red, top_green, top_blue, null),
                Utils.RGBAComponentsToInt(bottom_red, bottom_green, bottom_blue, null) };

        return result;
    }
}
