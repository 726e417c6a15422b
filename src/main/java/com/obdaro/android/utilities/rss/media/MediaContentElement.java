package com.obdaro.android.utilities.rss.media;

import com.obdaro.android.utilities.xml.XMLElement;

import java.io.Serializable;

/**
 * One media:content element: every attribute is kept as raw text, and the optional credit,
 * thumbnail, description and title children are kept when present.
 */
public class MediaContentElement implements Serializable {
  
  private static final long serialVersionUID = 6102420469218833389L;
  private String url = null;
  private String file_size = null;
  private String type = null;
  private String medium = null;
  private String is_defualt = null;
  private String expression = null;
  private String bitrate = null;
  private String framerate = null;
  private String samplingrate = null;
  private String channels = null;
  private String duration = null;
  private String height = null;
  private String width = null;
  private String lang = null;
  private MediaItemCreditElement credit = null;
  private MediaItemThumbnailElement thumbnail = null;
  private MediaItemDescriptionElement description = null;
  private MediaItemTitleElement title = null;
  
  public MediaContentElement() {
  }
  
  /**
   * A null element leaves every field null rather than throwing.
   */
  public MediaContentElement(XMLElement cEle) {
    if (cEle != null) {
      copyElementsAttributes(cEle);
      parseOptionalSubElements(cEle);
    }
  }
  
  /**
   * @return the url
   */
  public String getUrl() {
    return url;
  }
  
  /**
   * @param url
   *          the url to set
   */
  public void setUrl(String url) {
    this.url = url;
  }
  
  /**
   * @return the file_size
   */
  public String getFileSize() {
    return file_size;
  }
  
  /**
   * @param file_size
   *          the file_size to set
   */
  public void setFileSize(String file_size) {
    this.file_size = file_size;
  }
  
  /**
   * @return the type
   */
  public String getType() {
    return type;
  }
  
  /**
   * @param type
   *          the type to set
   */
  public void setType(String type) {
    this.type = type;
  }
  
  /**
   * @return the medium
   */
  public String getMedium() {
    return medium;
  }
  
  /**
   * @param medium
   *          the medium to set
   */
  public void setMedium(String medium) {
    this.medium = medium;
  }
  
  /**
   * @return the is_defualt
   */
  public String getIsDefualt() {
    return is_defualt;
  }
  
  /**
   * @param is_defualt
   *          the is_defualt to set
   */
  public void setIsDefualt(String is_defualt) {
    this.is_defualt = is_defualt;
  }
  
  /**
   * @return the expression
   */
  public String getExpression() {
    return expression;
  }
  
  /**
   * @param expression
   *          the expression to set
   */
  public void setExpression(String expression) {
    this.expression = expression;
  }
  
  /**
   * @return the bitrate
   */
  public String getBitrate() {
    return bitrate;
  }
  
  /**
   * @param bitrate
   *          the bitrate to set
   */
  public void setBitrate(String bitrate) {
    this.bitrate = bitrate;
  }
  
  /**
   * @return the framerate
   */
  public String getFramerate() {
    return framerate;
  }
  
  /**
   * @param framerate
   *          the framerate to set
   */
  public void setFramerate(String framerate) {
    this.framerate = framerate;
  }
  
  /**
   * @return the samplingrate
   */
  public String getSamplingrate() {
    return samplingrate;
  }
  
  /**
   * @param samplingrate
   *          the samplingrate to set
   */
  public void setSamplingrate(String samplingrate) {
    this.samplingrate = samplingrate;
  }
  
  /**
   * @return the channels
   */
  public String getChannels() {
    return channels;
  }
  
  /**
   * @param channels
   *          the channels to set
   */
  public void setChannels(String channels) {
    this.channels = channels;
  }
  
  /**
   * @return the duration
   */
  public String getDuration() {
    return duration;
  }
  
  /**
   * @param duration
   *          the duration to set
   */
  public void setDuration(String duration) {
    this.duration = duration;
  }
  
  /**
   * @return the height
   */
  public String getHeight() {
    return height;
  }
  
  /**
   * @param height
   *          the height to set
   */
  public void setHeight(String height) {
    this.height = height;
  }
  
  /**
   * @return the width
   */
  public String getWidth() {
    return width;
  }
  
  /**
   * @param width
   *          the width to set
   */
  public void setWidth(String width) {
    this.width = width;
  }
  
  /**
   * @return the lang
   */
  public String getLang() {
    return lang;
  }
  
  /**
   * @param lang
   *          the lang to set
   */
  public void setLang(String lang) {
    this.lang = lang;
  }

  /**
   * Absent attributes come back from getAttributeValue as whatever XMLElement returns for a
   * missing attribute; no defaults are applied here, so numeric fields such as bitrate stay
   * unparsed strings.
   */
  private void copyElementsAttributes(XMLElement cEle) {
    url = cEle.getAttributeValue(RssMediaNameSpaceConstants.MEDIA_CONTENT_ATTR_URL);
    file_size = cEle.getAttributeValue(RssMediaNameSpaceConstants.MEDIA_CONTENT_ATTR_FILE_SIZE);
    type = cEle.getAttributeValue(RssMediaNameSpaceConstants.MEDIA_CONTENT_ATTR_TYPE);
    medium = cEle.getAttributeValue(RssMediaNameSpaceConstants.MEDIA_CONTENT_ATTR_MEDIUM);
    is_defualt = cEle.getAttributeValue(RssMediaNameSpaceConstants.MEDIA_CONTENT_ATTR_IS_DEFAULT);
    expression = cEle.getAttributeValue(RssMediaNameSpaceConstants.MEDIA_CONTENT_ATTR_EXPRESSION);
    bitrate = cEle.getAttributeValue(RssMediaNameSpaceConstants.MEDIA_CONTENT_ATTR_BITRATE);
    framerate = cEle.getAttributeValue(RssMediaNameSpaceConstants.MEDIA_CONTENT_ATTR_FRAMERATE);
    samplingrate = cEle.getAttributeValue(RssMediaNameSpaceConstants.MEDIA_CONTENT_ATTR_SAMPLINGRATE);
    channels = cEle.getAttributeValue(RssMediaNameSpaceConstants.MEDIA_CONTENT_ATTR_CHANNELS);
    duration = cEle.getAttributeValue(RssMediaNameSpaceConstants.MEDIA_CONTENT_ATTR_DURATION);
    height = cEle.getAttributeValue(RssMediaNameSpaceConstants.MEDIA_CONTENT_ATTR_HEIGHT);
    width = cEle.getAttributeValue(RssMediaNameSpaceConstants.MEDIA_CONTENT_ATTR_WIDTH);
    lang = cEle.getAttributeValue(RssMediaNameSpaceConstants.MEDIA_CONTENT_ATTR_LANG);
  }
  
  /**
   * Only the first child of each kind is kept; repeated children are ignored.
   */
  private void parseOptionalSubElements(XMLElement cEle) {
    XMLElement tEle;
    tEle = cEle.getChild(RssMediaNameSpaceConstants.MEDIA_CREDIT_KEY);
    if (tEle != null)
      credit = new MediaItemCreditElement(tEle);
    
    tEle = cEle.getChild(RssMediaNameSpaceConstants.MEDIA_THUMBNAIL_KEY);
    if (tEle != null)
      thumbnail = new MediaItemThumbnailElement(tEle);
    
    tEle = cEle.getChild(RssMediaNameSpaceConstants.MEDIA_DESCRIPTION_KEY);
    if (tEle != null)
      description = new MediaItemDescriptionElement(tEle);
    
    tEle = cEle.getChild(RssMediaNameSpaceConstants.MEDIA_TITLE_ELEMENT_KEY);
    if (tEle != null)
      title = new MediaItemTitleElement(tEle);
  }
  
  public MediaItemCreditElement getCredit() {
    return credit;
  }
  
  public MediaItemThumbnailElement getThumbnail() {
    return thumbnail;
  }
  
  public MediaItemDescriptionElement getDescription() {
    return description;
  }
  
  public MediaItemTitleElement getTitle() {
    return title;
  }
}
