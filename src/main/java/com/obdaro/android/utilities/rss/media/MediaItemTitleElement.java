/*
 * Wraps a media:title element and keeps only its text. Its supported-attribute list is empty, so
 * no attribute can be read or set.
 */
package com.obdaro.android.utilities.rss.media;

import com.obdaro.android.utilities.xml.XMLElement;

public class MediaItemTitleElement extends RssMediaItemOptionalElement {
  private static final long serialVersionUID = -5117240329614398581L;
  
  private static String[] supportedAttrs = new String[] {};
  
  public MediaItemTitleElement(XMLElement element) {
    super(element, supportedAttrs);
  }

  @Override
  protected String getMediaElementName() {
    return RssMediaNameSpaceConstants.MEDIA_TITLE_ELEMENT_KEY;
  }

}
