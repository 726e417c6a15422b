/*
 * Builds a news subcategory from a parsed XML element through the NewsFeedElement constructor.
 * When the element is named "feed" in any letter case, it also reads the type code, single-feed
 * flag, path child and image children. Elements with any other name keep the defaults: ARTICLE
 * type, not single feed, null path and no images. FeedType maps the numeric type codes from the
 * XML onto enum constants.
 */
package com.obdaro.android.mln.newsapp;

import com.obdaro.android.utilities.xml.XMLElement;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsFeedSubcategory extends NewsFeedElement{
	public static final String FEED_KEY = "feed";
	public static final String PATH_KEY = "path";
	public static final String FEED_TYPE_KEY = "type";
	public static final String SINGLE_FEED_KEY = "singleFeed";
	public static final String IMAGE_KEY = "image";
	public static final String ORDER_WEIGHT_KEY = "order_weight";

	private static final long serialVersionUID = 6210455156394623138L;
	private String path = null;
	private FeedType feedType = FeedType.ARTICLE;
	private boolean singleFeed = false;

	private ArrayList<String> images = new ArrayList<String>();

	/**
	 * Codes 20, 22 and 23 have no constant, so instance returns null for them, as for any other
	 * unknown code.
	 */
	public enum FeedType implements Serializable{
		ARTICLE(1),
		VIDEO(2),
		ANIMATION(3),
		IMAGE(4),
		SLIDESHOW(5),
		WEATHER_FORECAST(6),
		WEATHER_CONDITIONS(7),
		WEATHER_ALERTS(8),
		ABOUT(9),
		TRAFFIC(10),
		AUDIO_STREAM(11),
		LOTTERY(12),
		RADIO(13),
		SINGLE_ITEM(14),
		LOAD_URL(15),
		TRAFFIC_GOOGLE(16),
		SLIDESHOW_LIST(17),
		SLIDESHOW_GRID(18),
		UGC(19),
		LAUNCH_URL(21),
		LOAD_URL_NO_NAV(24),
		LOAD_URL_NO_ZOOM(25);

		private int value = 0;

		private FeedType(int value){
			this.value = value;
		}

		public int getValue(){
			return value;
		}

        /**
         * Linear search over all constants; for example instance(5) gives SLIDESHOW and
         * instance(20) gives null.
         */
        public static FeedType instance(int value) {
            FeedType[] values = FeedType.values();
    
            for (FeedType type : values) {
                if (type.getValue() == value) {
                    return type;
                }
            }
    
            return null;
        }
	}

	public NewsFeedSubcategory(XMLElement xml){
		super(xml);
		if(FEED_KEY.equalsIgnoreCase(xml.getName())){
			// A non-numeric type attribute makes Integer.valueOf throw NumberFormatException; an
			// unknown code stores null in place of the ARTICLE default.
			feedType = FeedType.instance(Integer.valueOf(xml.getAttributeValue(FEED_TYPE_KEY)));
			// Only the exact string "1" sets the flag; any other value leaves it false.
			singleFeed = "1".equals(xml.getAttributeValue(SINGLE_FEED_KEY));
			path = xml.getChildText(PATH_KEY);
			for(XMLElement im : xml.getChildren(IMAGE_KEY)){
				images.add(im.getText());
			}
		}
	}

	/**
	 * Returns the live list, so a caller that modifies it changes this subcategory.
	 */
	public ArrayList<String> getImages(){
		return images;
	}

	/**
	 * Gives the first image in document order, or null when there were no image children or the
	 * element was not a feed element.
	 */
	public String getImage(){
		return images.size() > 0 ? images.get(0) : null;
	}

	public String getPath(){
		return path;
	}

	public FeedType getType(){
		return feedType;
	}

	public boolean isSingleFeed(){
		return singleFeed;
	}

    /**
     * True for the VIDEO type or for any name containing "Video" with exactly that letter case.
     */
    public boolean isVideoType() {
        return FeedType.VIDEO.equals(getType()) || getName().contains("Video");
    }
}
