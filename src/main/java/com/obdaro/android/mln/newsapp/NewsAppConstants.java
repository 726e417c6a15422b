package com.obdaro.android.mln.newsapp;

/** 
 * Class for storing the app constants for the News1001App
 * 
 */
public class NewsAppConstants
{

    // log tag
    public static final String NEWS_APP_DOWNLOAD_LOG_TAG = "NewsAppDownload";
    
    //holds the array of keys used for the color attributes of category tiles
    public static final String [] CATEGORY_COLOR_TOP = new  String []{"cat.tileGradColorComps.topR", "cat.tileGradColorComps.topG","cat.tileGradColorComps.topB"};
    /**
     * Each array lists the red, green and blue attribute keys in that order; top and bottom arrays
     * are read index for index.
     */
    public static final String [] CATEGORY_COLOR_BOTTOM = new  String []{"cat.tileGradColorComps.bottomR", "cat.tileGradColorComps.bottomG","cat.tileGradColorComps.bottomB"};
    
    //holds the array of keys used for the color attributes of subcategory tiles
    public static final String [] SUBCATEGORY_COLOR_TOP = new  String []{"sub.tileGradColorComps.topR", "sub.tileGradColorComps.topG","sub.tileGradColorComps.topB"};
    public static final String [] SUBCATEGORY_COLOR_BOTTOM = new  String []{"sub.tileGradColorComps.bottomR", "sub.tileGradColorComps.bottomG","sub.tileGradColorComps.bottomB"};
    
    
    
    /**
     * Prevent instances of this class.
     */
    private NewsAppConstants()
    {
    }
}
