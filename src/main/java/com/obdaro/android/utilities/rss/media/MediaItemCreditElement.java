/*
 * Wraps a media:credit element and keeps only its text. Its supported-attribute list is empty, so
 * no attribute can be read or set through getAttribute or setAttribute.
 */
package com.obdaro.android.utilities.rss.media;

import com.obdaro.android.utilities.xml.XMLElement;

public class MediaItemCreditElement extends RssMediaItemOptionalElement {
  
  private static final long serialVersionUID = 3357395136690059682L;
  
  private static String[] supportedAttrs = new String[] {};
  
  public MediaItemCreditElement(XMLElement element) {
    super(element,supportedAttrs);
  }

  @Override
  protected String getMediaElementName() {
    return RssMediaNameSpaceConstants.MEDIA_CREDIT_KEY;
  }

}
