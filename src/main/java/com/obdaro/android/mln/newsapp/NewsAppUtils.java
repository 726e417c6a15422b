package com.obdaro.android.mln.newsapp;

import android.content.Context;
import android.util.Log;

import com.obdaro.android.mln.R;
import com.obdaro.android.platform.utils.services.download.DownloadManager;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl;
import com.obdaro.android.utilities.xml.XMLElement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * A collection of util functions for the NewsApp
 */
public class NewsAppUtils
{
	public static final String NEWS_APP_UTIL_LOG_TAG = "NewsAppUtilLogTag";
	public static final String APP_VERSION = "appVersion";
	public static final String APP_ID = "link_id";
	public static final String DOAPP_PRODUCTION_NEWS_FEED_URL = "http://static.feedhost.example/settings/legacy/1/";
	public static final String MLN_LOG_TAG = "MLN";
	public static final String DOAPP_STAGING_NEWS_FEED_URL = "http://staticstage.feedhost.example/settings/legacy/1/";
	public static final String DOAPP_ICON_URL = "http://management.feedhost.example/category_icons/";
	public static final String SELECTED_KEY = "selected";
	public static final String UNSELECTED_KEY = "unselected";
	private static final String ABOUT_IMAGE_URL = "http://services.feedhost.example/about.php?ida=1&link_id=";
	public static final String MLN_APP_ID_KEY = "MLN_APP_ID";
	public static final String COMPANY_NAME_KEY = "COMPANY_NAME";
	public static final String FEED_FILE_EXT = ".xml";

	// extras for the incoming intent
	public static final String MLN_ACTIVITY_PACKAGE = "com.obdaro.android.mln";
	public static final String MLN_ACTIVITY_CLASS = MLN_ACTIVITY_PACKAGE + ".MLNActivity";

	private NewsAppUtils()
	{
	}

	/**
	 * 
	 * @param appId
	 * @return the feeds URL
	 */
	public static HTTPWebServiceUrl getNewsFeedUrl(Context context, String appId,
			String appVersion)
	{
		final String feed_mode = context.getResources().getString(R.string.feed_mode);
		String feeds_file_url = null;

		// Only the exact value "staging" selects the staging host; anything else uses production.
		if (feed_mode != null && "staging".equals(feed_mode))
			feeds_file_url = DOAPP_STAGING_NEWS_FEED_URL + appId + FEED_FILE_EXT;
		else feeds_file_url = DOAPP_PRODUCTION_NEWS_FEED_URL + appId + FEED_FILE_EXT;

		// Example: app id 42 in production gives the production base followed by "42.xml".
		final HTTPWebServiceUrl wsUrl = new HTTPWebServiceUrl(feeds_file_url,
				HTTPWebServiceUrl.HttpMethod.GET);
		Log.d(MLN_LOG_TAG, "FEEDS FILE PATH: " + wsUrl.getUrl());
		return wsUrl;
	}

	public static String getIconUrl(final String categoryIconName)
	{
		return DOAPP_ICON_URL + categoryIconName + ".png";
	}

	public static String getTempFeedsFileName(String appId)
	{
		return appId + "_downloaded" + FEED_FILE_EXT;
	}

	public static String getFeedsFileName(String appId)
	{
		return appId + "_final" + FEED_FILE_EXT;
	}

	/**
	 * Copies the temp location of the feeds file to the final location.
	 */
	public static boolean copyTempFeedsFileToFinalLocation(Context context, String appId)
	{
		return copyTempFeedsFileToFinalLocation(context, appId, true);
	}

	/**
	 * Copies the temp location of the feeds file to the final location.
	 * The temp file is only deleted after a successful copy.
	 */
	public static boolean copyTempFeedsFileToFinalLocation(Context context, String appId,
			boolean deleteTemp)
	{
		final File temp_file = context.getFileStreamPath(getTempFeedsFileName(appId));
		if (temp_file != null && temp_file.canRead())
			synchronized (context)
			{
				BufferedReader bReader = null;
				FileWriter fileWriter = null;
				boolean copied = false;
				try
				{
					fileWriter = new FileWriter((context.openFileOutput(getFeedsFileName(appId),
							Context.MODE_PRIVATE).getFD()));
					bReader = new BufferedReader(new FileReader(temp_file));

					String line = "";
					while ((line = bReader.readLine()) != null)
						fileWriter.write(line + "\n");
					// copied is set before the return so the finally block can delete the temp
					// file only after a full copy.
					copied = true;
					return true;
				}
				catch (Exception e)
				{
				}
				finally
				{
					if (fileWriter != null) try
					{
						fileWriter.close();
					}
					catch (Exception e)
					{
					}
					if (bReader != null) try
					{
						bReader.close();
					}
					catch (Exception e)
					{
					}
					// On any failure the temp file is kept and the method returns false.
					if (deleteTemp && copied) temp_file.delete();
				}
			}
		return false;
	}

	/**
	 * Downloads the feeds file to the temp location
	 */
	public static void downloadFeedsFileToTempLocation(Context context, String appId,
			String appVersion)
	{
		final HTTPWebServiceUrl wsUrl = getNewsFeedUrl(context, appId, appVersion);
		// sets the temporary location for the feeds file while its downloading
		final File dest_file = context.getFileStreamPath(getTempFeedsFileName(appId));
		// The feed is written to the temp name; it reaches the final name only through
		// copyTempFeedsFileToFinalLocation.
		DownloadManager.download(wsUrl, false, null, null, dest_file);
	}

	/**
	 * 
	 * @param appId
	 * @param version
	 * @return the url of the about image for the app
	 */
	public static String getAboutImageUrl(final String appId, final String version)
	{
		// Example: app id 7 and version 2 append "7&version=2" to the about url.
		return ABOUT_IMAGE_URL + appId + "&version=" + version;
	}

	/**
	 * Creates and returns the NewsFeedElementGradient using the element and arrays of XML param keys that point to the colors for top and bottom gradient colors
	 */
	public static NewsFeedElementGradient getElementColorScheme(XMLElement xmlElement,
			String[] topCategoryColorParams, String[] bottomCategoryColorParams)
	{
		// holds the parsed out strings that represent the gradient colors
		final String[] tColors = new String[topCategoryColorParams.length];
		final String[] bColors = new String[bottomCategoryColorParams.length];

		// check all params exist or don't bother
		for (int x = 0; x < topCategoryColorParams.length; x++)
		{
			// Returns null as soon as any colour key is missing, so a partial gradient is never
			// built.
			if ((tColors[x] = xmlElement.getAttributeValue(topCategoryColorParams[x])) == null) return null;
		}
		for (int x = 0; x < bottomCategoryColorParams.length; x++)
		{
			if ((bColors[x] = xmlElement.getAttributeValue(bottomCategoryColorParams[x])) == null) return null;
		}
		return new NewsFeedElementGradient(tColors, bColors);
	}
}
