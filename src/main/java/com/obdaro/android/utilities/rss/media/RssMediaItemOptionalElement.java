/*
 * Base for the single-element Media RSS wrappers. It stores an element's text plus a fixed set of
 * attributes chosen by the subclass, and lets callers read or write only those attributes. The
 * supported set is the attribute map's key set, fixed at construction. Subclasses supply
 * getMediaElementName, which is used in exception messages.
 */
package com.obdaro.android.utilities.rss.media;

import com.obdaro.android.utilities.xml.XMLElement;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public abstract class  RssMediaItemOptionalElement  implements Serializable {
  private static final long serialVersionUID = -6863307720160332583L;
  
  private String textValue = null;
  private HashMap<String, String> attributes = null; // <Key,Value>
  
  protected abstract String getMediaElementName();
  /**
   * Each supported key is stored even when the element lacks that attribute, so it still counts as
   * supported. With a null element, textValue and attributes stay null, and a later attribute call
   * hits a null map.
   */
  public RssMediaItemOptionalElement(XMLElement xmlElement, String[] supportedAttrs) {
    if (xmlElement != null) {
      textValue = xmlElement.getText();
      attributes = new HashMap<String, String>();
      for (String attr:supportedAttrs){
        attributes.put(attr, xmlElement.getAttributeValue(attr));
      }
    }
  }
  
  public String getTextValue() {
    return textValue;
  }
  
  public void setTextValue(String tVal) {
    this.textValue = tVal;
  }
  
  /**
   * Example for a thumbnail: getAttribute("url") returns the stored value, while
   * getAttribute("width") throws with the message "Attempted to get invalid attribute width for
   * rss media item type media:thumbnail".
   */
  public String getAttribute(String attrKey) throws RssMediaContentException {
    if (isSupportedAttribute(attrKey)) {
      return attributes.get(attrKey);
    }
    
    throw new RssMediaContentException("Attempted to get invalid attribute " + attrKey
        + " for rss media item type " + getMediaElementName());
  }
  
  /**
   * Cannot add new keys; it can only replace the value of a key present since construction.
   */
  public void setAttribute(String attrKey, String value) throws RssMediaContentException {
    if (isSupportedAttribute(attrKey)) {
      attributes.put(attrKey, value);
      return;
    }
    
    throw new RssMediaContentException("Attempted to set invalid attribute " + attrKey
        + " for rss media item type " + getMediaElementName());
  }
  
  private Set<String> getSupportedAttributes() {
    return attributes.keySet();
  }
  private boolean isSupportedAttribute(String attrKey) {
    return getSupportedAttributes().contains(attrKey);
  }
}
