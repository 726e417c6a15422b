package com.obdaro.android.utilities.rss;

import com.obdaro.android.utilities.xml.XMLElement;

import java.io.Serializable;

/**
 * One RSS enclosure element: its url, type and length attributes kept as raw text.
 */
public class Enclosure implements Serializable {
  
  /**
   * Changing this value stops earlier serialized enclosures from being read back.
   */
  private static final long serialVersionUID = 2930811578436212245L;
  
  public static final String URL_KEY = "url";
  public static final String TYPE_KEY = "type";
  public static final String LENGTH_KEY = "length";
  
  private String url = null;
  private String type = null;
  private String length = null;
  
  /**
   * Each field keeps whatever getAttributeValue returns, and isImageType allows for a null type.
   */
  public Enclosure(XMLElement ele) {
    url = ele.getAttributeValue(URL_KEY);
    type = ele.getAttributeValue(TYPE_KEY);
    length = ele.getAttributeValue(LENGTH_KEY);
  }
  
  public String getUrl() {
    return url;
  }
  
  public String getType() {
    return type;
  }
  
  /**
   * True for a MIME type such as image/jpeg; a missing type is not an image here.
   */
  public boolean isImageType() {
    // Case is ignored, so IMAGE/PNG counts; text/image does not, since only the start is tested.
    return type != null && type.toLowerCase().startsWith("image/");
  }
  
}
