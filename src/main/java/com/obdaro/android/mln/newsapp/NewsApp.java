/*
 * Builds the app settings model from the RSSApp XML element. Attributes become strings, and flags
 * are true only for the exact value "1"; numeric settings keep their field defaults when missing
 * or unparsable. Category children become NewsFeedCategory objects and are filtered. During
 * filtering the constructor records where the first weather category and its forecast feed sit, so
 * those indexes only match getCategories as built here. The rest of the class is getters over the
 * parsed values.
 */
package com.obdaro.android.mln.newsapp;

import com.obdaro.android.ads.adagogo.AdNetworkFillOption;
import com.obdaro.android.utilities.Utils;
import com.obdaro.android.utilities.xml.XMLElement;
import com.obdaro.android.utilities.xml.XMLRoot;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The model that contains the feed and all settings for the news1001app.
 */
public class NewsApp implements Serializable
{

    private static final long serialVersionUID = 2098984610860832453L;

    public static final String APP_KEY = "RSSApp";
    public static final String ID_KEY = "id";
    public static final String NAME_KEY = "name";
    public static final String LINK_ID_KEY = "linkId";
    public static final String COMPANY_KEY = "company";
	public static final String DEFAULT_ZIP_KEY = "default_zip";
	public static final String AD_OPTION_KEY = "adOption";

	public static final String APP_ID_KEY = "app_id";
	public static final String UGC_KEY = "ugc";
	public static final String PUBLISHER_ID_KEY = "publisher_id";
	public static final String SITE_ID_KEY = "site_id";
	public static final String APP_LOGO_KEY = "app_logo";
	public static final String DEFAULT_LATITUDE = "defaultLat";
	public static final String DEFAULT_LONGITUDE = "defaultLong";
	public static final String STORY_IMAGE_KEY = "story_image";
	public static final String ABOUT_IMAGE_KEY = "about_image";
	public static final String ICON_KEY = "icon";
	public static final String ICON_LARGE_KEY = "largeicon";
	public static final String METRICS_KEY = "metrics";
	public static final String AD_MOB_PUB_ID_KEY = "ad_mob_pub_id";

	public static final String INTEGRATED_ADS_KEY = "integratedAds";
	public static final String ADAGOGO_ONLY = "onlyAdagogoAds";
	public static final String AD_TYPE_KEY = "adtype";
	public static final String AD_REFRESH_KEY = "adRefeshTime";
	public static final String HIDE_VIDEO_AD_KEY = "hideVideoAdTime";
	public static final String FEED_LIMIT_KEY = "feedlimit";
	public static final String HIDE_WEATHER_WIDGET = "hideWeatherWidget";
	public static final String ENABLE_VIDEO = "enableAndroidVideo";
	public static final String DEFAULT_IMAGE = "defaultimage";
	public static final String MOBCLIX_ID = "mobclixId";

	private String id = null;
	private String appId = null;
	private String name = null;
	private String linkId = null;
	private String company = null;
	private String defaultZipcode = null;
	private String defaultImage = null;

	private String publisherId = null;
	private String siteId = null;
	private String adMobPubId = null;
	private String appLogoUrl = null;
	private String storyImageUrl = null;
	private String aboutImageUrl = null;
	private String iconUrl = null;
	private String iconLargeUrl = null;
	private boolean hideWeatherWidget = false;
	private boolean metrics = false;
	private boolean integratedAds = false;
	private boolean ugc;
	/**
	 * These defaults apply when the attribute is absent or not an integer, because the
	 * constructor's parse throws and its empty catch leaves them as they are.
	 */
	private int adRefreshTime = 10;
	private int hideVideoAdTime = 25;
	/**
	 * Position of the first weather category within the filtered categories list, not within the
	 * raw XML children; -1 means none was kept.
	 */
	private int weatherIndex = -1;
	private String mobclixId;
	private int feedLimit = 15;
	/**
	 * Position of the first WEATHER_FORECAST feed inside the category at weatherIndex; -1 when
	 * that category has none or no weather category exists.
	 */
	private int forecastSubcategoryIndex = -1;
	/**
	 * Stays null unless the XML constructor got a matching RSSApp element; then getCategories
	 * returns null and getCategory throws NullPointerException.
	 */
	private List<NewsFeedCategory> categories = null;
	private boolean enableVideo = false;// command to disable/enable videos
	private boolean isAdagogoOnly = false;
	private AdNetworkFillOption adOption = AdNetworkFillOption.ADAGOGO_AND_BFILL;
	private double defaultLat = 0;
	private double defaultLong = 0;

	/**
	 * A null element, or one not named RSSApp (case ignored), leaves every field at its default.
	 */
	public NewsApp(XMLElement xmlElement)
	{
		if (xmlElement != null && APP_KEY.equalsIgnoreCase(xmlElement.getName()))
		{
			id = xmlElement.getAttributeValue(ID_KEY);
			appId = xmlElement.getAttributeValue(APP_ID_KEY);
			name = xmlElement.getAttributeValue(NAME_KEY);
			linkId = xmlElement.getAttributeValue(LINK_ID_KEY);
			company = xmlElement.getAttributeValue(COMPANY_KEY);
			defaultZipcode = xmlElement.getAttributeValue(DEFAULT_ZIP_KEY);
			adOption = AdNetworkFillOption.instance(xmlElement.getAttributeValue(AD_OPTION_KEY));

			publisherId = xmlElement.getAttributeValue(PUBLISHER_ID_KEY);
			siteId = xmlElement.getAttributeValue(SITE_ID_KEY);
			adMobPubId = xmlElement.getAttributeValue(AD_MOB_PUB_ID_KEY);
			appLogoUrl = xmlElement.getAttributeValue(APP_LOGO_KEY);
			storyImageUrl = xmlElement.getAttributeValue(STORY_IMAGE_KEY);
			aboutImageUrl = xmlElement.getAttributeValue(ABOUT_IMAGE_KEY);
			iconUrl = xmlElement.getAttributeValue(ICON_KEY);
			iconLargeUrl = xmlElement.getAttributeValue(ICON_LARGE_KEY);
			// Flags compare against "1" exactly, so "true", "yes" or a missing attribute all give
			// false.
			metrics = "1".equals(xmlElement.getAttributeValue(METRICS_KEY));
			integratedAds = "1".equals(xmlElement.getAttributeValue(INTEGRATED_ADS_KEY));
			ugc = "1".equals(xmlElement.getAttributeValue(UGC_KEY));
			mobclixId = xmlElement.getAttributeValue(MOBCLIX_ID);
			hideWeatherWidget = "1".equals(xmlElement.getAttributeValue(HIDE_WEATHER_WIDGET));
			enableVideo = "1".equals(xmlElement.getAttributeValue(ENABLE_VIDEO));
			isAdagogoOnly = "1".equals(xmlElement.getAttributeValue(ADAGOGO_ONLY));
			defaultImage = xmlElement.getAttributeValue(DEFAULT_IMAGE);

			// Both coordinates share one try. If the latitude fails to parse, the longitude is
			// never read and both stay 0. A good latitude with a bad longitude keeps the latitude
			// and leaves the longitude at 0.
			try
			{
				final String dLat = xmlElement.getAttributeValue(DEFAULT_LATITUDE);
				defaultLat = Double.parseDouble(dLat);
				final String dLong = xmlElement.getAttributeValue(DEFAULT_LONGITUDE);
				defaultLong = Double.parseDouble(dLong);
			}
			catch (Exception e)
			{
			} // don't care if this fails

			// Test mode forces video on before the categories are built, so video categories and
			// feeds are kept in test builds whatever the XML says.
			if (Utils.isTestMode())// for testing videos
				enableVideo = true;

			// One gradient object, read from the cat.* color attributes on this element, is shared
			// by every category. It is null unless all six components are present, and in that
			// case setGradient is skipped.
			final NewsFeedElementGradient cat_gradient = NewsAppUtils.getElementColorScheme(xmlElement,
					NewsAppConstants.CATEGORY_COLOR_TOP, NewsAppConstants.CATEGORY_COLOR_BOTTOM);

			categories = new ArrayList<NewsFeedCategory>();
			int elementCount = 0;
			// category
			final List<XMLElement> categoryElements = xmlElement.getChildren(NewsFeedCategory.CATEGORY_KEY);
			for (XMLElement categoryElement : categoryElements)
			{
				final NewsFeedCategory category = new NewsFeedCategory(categoryElement, enableVideo());
				if (cat_gradient != null)
					category.setGradient(cat_gradient);
				// A category is kept only if it still has at least one subcategory after its own
				// filtering and is not iPhone-only. When video is off, its name must also not
				// contain "Video" (case-sensitive).
				if (category.getSubcategories().size() > 0 && !category.isIphoneOnly())
					if (!(!enableVideo && category.getName().contains("Video")))
					{
						categories.add(category);

						if (category.getName().contains("Weather"))
						{
							// Only the first kept category whose name contains "Weather" sets the
							// two indexes.
							if (weatherIndex < 0)
							{
								weatherIndex = elementCount;
								int subCount = 0;
								for (NewsFeedSubcategory sub : category.getSubcategories())
								{
									if (NewsFeedSubcategory.FeedType.WEATHER_FORECAST.equals(sub.getType()))
									{
										forecastSubcategoryIndex = subCount;
										break;
									}
									subCount++;
								}
							}
						}
						// Counts only kept categories. For XML children News, Video (dropped with
						// video off) and Weather, weatherIndex becomes 1, matching
						// categories.get(1).
						elementCount++;
					}
			}

			// A missing attribute passes null to parseInt, which throws NumberFormatException, so
			// the 10 second default stays; the two parses below fall back to 25 and 15 the same
			// way.
			try
			{
				adRefreshTime = Integer.parseInt(xmlElement.getAttributeValue(AD_REFRESH_KEY));
			}
			catch (Exception e1)
			{
			}
			try
			{
				hideVideoAdTime = Integer.parseInt(xmlElement.getAttributeValue(HIDE_VIDEO_AD_KEY));
			}
			catch (Exception e1)
			{
			}
			try
			{
				feedLimit = Integer.parseInt(xmlElement.getAttributeValue(FEED_LIMIT_KEY));
			}
			catch (Exception e1)
			{
			}

		}
	}

	public NewsApp(String name, String linkId)
	{
		this.name = name;
		this.linkId = linkId;
	}

	/**
	 * If getChild finds no RSSApp child and returns null, the delegated constructor's null check
	 * leaves all defaults.
	 */
	public NewsApp(XMLRoot xmlRoot)
	{
		this(xmlRoot.getChild(APP_KEY));
	}

	public double getDefaultLat()
	{
		return defaultLat;
	}

	public double getDefaultLong()
	{
		return defaultLong;
	}

	public String getMobclixId()
	{
		return mobclixId;
	}

	public int getWeatherCategoryIndex()
	{
		return weatherIndex;
	}

	public int getFeedLimit()
	{
		return feedLimit;
	}

	public boolean getMetrics()
	{
		return metrics;
	}

	public boolean getIntegratedAds()
	{
		return integratedAds;

	}

	/**
	 * Returns the mobile local news id of the app
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * Returns the app Id of the app feed
	 */
	public String getAppId()
	{
		return appId;
	}

	/**
	 * Returns the user facing name of the app
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Returns the mobile local news link Id
	 */
	public String getLinkId()
	{
		return linkId;
	}

	public String getCompany()
	{
		return company;
	}

	public String getDefaultZipcode()
	{
		return defaultZipcode;
	}

	public String getPublisherId()
	{
		return publisherId;
	}

	public String getSiteId()
	{
		return siteId;
	}

	public String getAdMobPubId()
	{
		return adMobPubId;
	}

	public String getAppLogoUrl()
	{
		return appLogoUrl;
	}

	public String getStoryImageUrl()
	{
		return storyImageUrl;
	}

	public String getAboutImageUrl()
	{
		return aboutImageUrl;
	}

	public String getIconUrl()
	{
		return iconUrl;
	}

	public String getIconLargeUrl()
	{
		return iconLargeUrl;
	}

	public String getSplashImageUrl()
	{
		return defaultImage;
	}

	public List<NewsFeedCategory> getCategories()
	{
		return categories;
	}

	public String toString()
	{
		return name;
	}

	/**
	 * An index at or past the end returns null. A negative index, such as an unset weather index
	 * of -1, passes the size test and makes get throw IndexOutOfBoundsException.
	 */
	public NewsFeedCategory getCategory(int categoryIndex)
	{
		return categories.size() > categoryIndex ? categories.get(categoryIndex) : null;
	}

	// ADS
	/**
	 * @return Returns the ad refresh time in seconds.
	 */
	public int getAdRefreshTime()
	{
		return adRefreshTime;
	}

	/**
	 * @return Returns the video ad time in seconds.
	 */
	public int getHideVideoAdTime()
	{
		return hideVideoAdTime;
	}

	/**
	 * @return the forecastSubcategoryIndex
	 */
	public int getWeatherForecastIndex()
	{
		return forecastSubcategoryIndex;
	}

	/**
	 * @return Returns the ugc.
	 */
	public boolean isUGC()
	{
		return ugc;
	}

	/**
	 * @return the hideWeatherWidget
	 */
	public boolean hideWeatherWidget()
	{
		return hideWeatherWidget;
	}

	/**
	 * @return the enableVideo
	 */
	public boolean enableVideo()
	{
		return enableVideo;
	}

	/**
	 * @return whether the app is AdagogoOnly
	 */
	public boolean isAdagogoOnly()
	{
		return isAdagogoOnly;
	}

	/**
	 * @return Whether or not ads are enabled for this news app;
	 */
	public boolean areAdsEnabled()
	{
		// Every fill option other than NONE, including the default ADAGOGO_AND_BFILL, counts as
		// ads enabled.
		return !adOption.equals(AdNetworkFillOption.NONE);
	}

	public AdNetworkFillOption getAdOption()
	{
		return adOption;
	}
}
