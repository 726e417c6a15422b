package com.obdaro.android.utilities.rss;

/**
 * Tag and attribute names matched by the RSS parsers; the root tag is compared ignoring case,
 * child lookups go through XMLElement with these exact strings.
 */
public class RssBaseNameSpaceConstants {
  // base always has a rss element
  public static final String RSS_KEY = "rss";

  // element attribute keys
  public static final String VERSION_KEY = "version";

  // base rss has a single channel element that we care about
  public static final String CHANNEL_KEY = "channel";

  // channel keys
  public static final String TITLE_KEY = "title";
  public static final String LINK_KEY = "link";
  public static final String DESCRIPTION_KEY = "description";
  public static final String PUB_DATE_KEY = "pubDate";
  public static final String LAST_BUILD_DATE_KEY = "lastBuildDate";
  public static final String TTL_KEY = "ttl";

  // base rss has multiple item elements
  public static final String ITEM_KEY = "item";

  // item keys
  public static final String SUMMARY_KEY = "summary";
  public static final String GUID_KEY = "guid";
  public static final String VIDEO_KEY = "video";
  public static final String THUMBNAIL_KEY = "thumbnail";
  
}
