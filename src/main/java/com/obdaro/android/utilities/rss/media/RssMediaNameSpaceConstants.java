/*
 * Names used to read Media RSS data from parsed XML. Element keys carry the media: prefix as
 * written in the feed, the attribute keys are those read from media:content, and the medium values
 * are the types a content element's medium attribute may hold.
 */
package com.obdaro.android.utilities.rss.media;

public class RssMediaNameSpaceConstants {
  public static final String MEDIA_NAMESPACE = "media:";
  public static final String MEDIA_URI = "http://search.yahoo.com/mrss";
  
  /**
   * Element names including the media: prefix; the classes here pass them to XMLElement's getChild
   * and getChildren.
   */
  public static final String MEDIA_CONTENT_KEY = "media:content";
  public static final String MEDIA_GROUP_KEY = "media:group";
  public static final String MEDIA_THUMBNAIL_KEY = "media:thumbnail";
  public static final String MEDIA_CREDIT_KEY = "media:credit";
  public static final String MEDIA_TITLE_ELEMENT_KEY = "media:title";
  public static final String MEDIA_DESCRIPTION_KEY = "media:description";
  
  /**
   * Attribute names that MediaContentElement reads from media:content, spelled in camel case where
   * the feed does, as in fileSize and isDefault.
   */
  public static final String MEDIA_CONTENT_ATTR_URL = "url";
  public static final String MEDIA_CONTENT_ATTR_FILE_SIZE = "fileSize";
  public static final String MEDIA_CONTENT_ATTR_TYPE = "type";
  public static final String MEDIA_CONTENT_ATTR_MEDIUM = "medium";
  public static final String MEDIA_CONTENT_ATTR_IS_DEFAULT = "isDefault";
  public static final String MEDIA_CONTENT_ATTR_EXPRESSION = "expression";
  public static final String MEDIA_CONTENT_ATTR_BITRATE = "bitrate";
  public static final String MEDIA_CONTENT_ATTR_FRAMERATE = "framerate";
  public static final String MEDIA_CONTENT_ATTR_SAMPLINGRATE = "samplingrate";
  public static final String MEDIA_CONTENT_ATTR_CHANNELS = "channels";
  public static final String MEDIA_CONTENT_ATTR_DURATION = "duration";
  public static final String MEDIA_CONTENT_ATTR_HEIGHT = "height";
  public static final String MEDIA_CONTENT_ATTR_WIDTH = "width";
  public static final String MEDIA_CONTENT_ATTR_LANG = "lang";
  
  /**
   * Medium types usable as the mediumType argument of RssMediaUtils.hasMediumMediaLinks, which
   * compares them with equals, so case must match.
   */
  public static final String MEDIA_MEDIUM_IMAGE = "image";
  public static final String MEDIA_MEDIUM_AUDIO = "audio";
  public static final String MEDIA_MEDIUM_VIDEO = "video";
}
