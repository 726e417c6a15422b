/*
 * Wraps a media:thumbnail element, keeping its text and its url attribute. It adds getUrl, which
 * reads that attribute without forcing callers to handle the checked exception.
 */
package com.obdaro.android.utilities.rss.media;

import android.util.Log;

import com.obdaro.android.utilities.xml.XMLElement;

public class MediaItemThumbnailElement extends RssMediaItemOptionalElement {
  
  private static final long serialVersionUID = -9024564730288743138L;
  
  private static String[] supportedAttrs = new String[] { "url" };
  
  public MediaItemThumbnailElement(XMLElement itemThumbEle) {
    super(itemThumbEle, supportedAttrs);
  }
  
  @Override
  protected String getMediaElementName() {
    return RssMediaNameSpaceConstants.MEDIA_THUMBNAIL_KEY;
  }
  
  /**
   * Returns null both when the feed gave no url attribute and when the lookup throws. The throw
   * happens only if url is not among the supported keys, and that case is logged at debug level
   * under the DA_UTILS tag.
   */
  public String getUrl() {
    String result = null;
    try {
      result = getAttribute("url");
    } catch (RssMediaContentException e) {
      Log.d("DA_UTILS", "XML Element corruption: failed to find supported attribute 'url'");
    }
    
    return result;
  }
}
