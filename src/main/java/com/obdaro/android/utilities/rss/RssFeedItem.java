/*
 * Holds one RSS item's fields and its enclosures, filled from an item XMLElement by update. Title
 * and summary are trimmed; the other texts are stored as returned. The derived getters pick
 * fallbacks: getSummary falls back to description, getThumbnailUrl prefers the thumbnail text over
 * image enclosures, and getImageUrl takes the first image or untyped enclosure.
 */
package com.obdaro.android.utilities.rss;

import com.obdaro.android.utilities.xml.XMLElement;

import java.io.Serializable;
import java.util.ArrayList;

public class RssFeedItem implements Serializable {
  
  private static final long serialVersionUID = -3521963043199546337L;
  
  private String title = null;
  private String summary = null;
  private String thumbnail = null;
  private String link = null;
  private String guid = null;
  private String description = null;
  private String pubDate = null;
  private ArrayList<Enclosure> enclosures = null;
  
  /**
   * Every text field starts null and the enclosure list starts empty, so the URL getters can
   * iterate it without a null check.
   */
  public RssFeedItem() {
    enclosures = new ArrayList<Enclosure>();
  }
  
  public static final String URL_KEY = "url";
  
  public RssFeedItem(XMLElement itemElement) {
    enclosures = new ArrayList<Enclosure>();
    update(itemElement);
  }
  
  /**
   * Does nothing unless the element is named item, ignoring case. Text fields are overwritten on
   * each call, but enclosure children are appended to the existing list rather than replacing it.
   */
  public void update(XMLElement itemElement) {
    if (RssBaseNameSpaceConstants.ITEM_KEY.equalsIgnoreCase(itemElement.getName())) {
      this.title = itemElement.getChildText(RssBaseNameSpaceConstants.TITLE_KEY);
      if (this.title != null)
        this.title = this.title.trim();
      this.summary = itemElement.getChildText(RssBaseNameSpaceConstants.SUMMARY_KEY);
      if (this.summary != null)
        this.summary = this.summary.trim();
      this.link = itemElement.getChildText(RssBaseNameSpaceConstants.LINK_KEY);
      this.guid = itemElement.getChildText(RssBaseNameSpaceConstants.GUID_KEY);
      this.description = itemElement.getChildText(RssBaseNameSpaceConstants.DESCRIPTION_KEY);
      this.thumbnail = itemElement.getChildText(RssBaseNameSpaceConstants.THUMBNAIL_KEY);
      this.pubDate = itemElement.getChildText(RssBaseNameSpaceConstants.PUB_DATE_KEY);
      
      ArrayList<XMLElement> enclosureKids = itemElement.getChildren("enclosure");
      
      for (XMLElement ele : enclosureKids) {
        enclosures.add(new Enclosure(ele));
      }
    }
  }
  
  public String getTitle() {
    return title;
  }
  
  public String getLink() {
    return link;
  }
  
  public String getGuid() {
    return guid;
  }
  
  public String getDescription() {
    return description;
  }
  
  public String getPubDate() {
    return pubDate;
  }
  
  public ArrayList<Enclosure> getEnclosures() {
    return enclosures;
  }
  
  public String toString() {
    return title;
  }
  
  /**
   * Example: enclosures typed audio/mpeg then image/jpeg give the jpeg URL; an untyped enclosure
   * placed before them would be returned instead.
   */
  public String getImageUrl() {
    // first enclosure that is an image or has no type
    if (enclosures.size() > 0) {
      for (Enclosure enc : enclosures) {
        if (enc.isImageType() || enc.getType() == null)
          return enc.getUrl();
      }
    }
    
    return null;
  }
  
  /**
   * Example: with no thumbnail text and enclosures [untyped, image/png], this gives the png URL,
   * because getEnclosureUrl accepts only image-typed enclosures, unlike getImageUrl.
   */
  public String getThumbnailUrl() {
    return (thumbnail != null) ? thumbnail : (enclosures.size() > 0) ? getEnclosureUrl() : null;
  }
  
  private String getEnclosureUrl() {
    for (Enclosure enc : enclosures) {
      if (enc.isImageType())
        return enc.getUrl();
    }
    
    return null;
  }
  
  public String getSummary() {
    // Falls back to the untrimmed description when no summary child was found.
    return (summary != null) ? summary : description;
  }
  
  public void setThumbnailUrl(String url) {
    this.thumbnail = url;
  }

}
