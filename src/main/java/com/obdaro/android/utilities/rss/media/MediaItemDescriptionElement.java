/*
 * Wraps a media:description element, keeping its text and its url attribute. That attribute is the
 * only key getAttribute and setAttribute accept.
 */
package com.obdaro.android.utilities.rss.media;

import com.obdaro.android.utilities.xml.XMLElement;

public class MediaItemDescriptionElement extends RssMediaItemOptionalElement {
  
  private static final long serialVersionUID = -610671623983818913L;
  
  private static String[] supportedAttrs = new String[] { "url" };
  
  
  public MediaItemDescriptionElement(XMLElement itemDescEle) {
    super(itemDescEle, supportedAttrs);
  }
  
  @Override
  protected String getMediaElementName() {
    return RssMediaNameSpaceConstants.MEDIA_DESCRIPTION_KEY;
  }
}
