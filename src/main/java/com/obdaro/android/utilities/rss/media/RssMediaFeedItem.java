/*
 * Extends an RSS item with Media RSS data. Its media:group children become MediaGroupElement
 * objects, and its direct media:content children become MediaContentElement objects. When the base
 * fields give no thumbnail, one is taken from the media:thumbnail children of those content
 * elements.
 */
package com.obdaro.android.utilities.rss.media;

import com.obdaro.android.utilities.rss.RssFeedItem;
import com.obdaro.android.utilities.xml.XMLElement;

import java.util.ArrayList;

public class RssMediaFeedItem extends RssFeedItem {
  
  private static final long serialVersionUID = -2908557121413079840L;
  /**
   * Both lists stay null when the item has no matching children; their package-private access lets
   * other classes in this package reach them directly.
   */
  ArrayList<MediaGroupElement> groups = null;
  ArrayList<MediaContentElement> contents = null;
  
  public RssMediaFeedItem() {
  }
  
  /**
   * super(itemElement) already runs this override through dynamic dispatch, but the field
   * initializers for groups and contents run after the super constructor returns and reset both to
   * null. This second call is what leaves them filled.
   */
  public RssMediaFeedItem(XMLElement itemElement) {
    super(itemElement);
    update(itemElement);
  }
  
  @Override
  public void update(XMLElement itemElement) {
    
    super.update(itemElement);
    
    // parsing media groups
    ArrayList<XMLElement> media_groups = itemElement.getChildren(RssMediaNameSpaceConstants.MEDIA_GROUP_KEY);
    if (media_groups != null && !media_groups.isEmpty()) {
      groups = new ArrayList<MediaGroupElement>();
      for (XMLElement tEle : media_groups) {
        groups.add(new MediaGroupElement(tEle));
      }
    }
    
    // parsing media contents
    ArrayList<XMLElement> media_contents = itemElement.getChildren(RssMediaNameSpaceConstants.MEDIA_CONTENT_KEY);
    if (media_contents != null && !media_contents.isEmpty()) {
      contents = new ArrayList<MediaContentElement>();
      for (XMLElement tEle : media_contents) {
        contents.add(new MediaContentElement(tEle));
      }
    }
    
    // media content thumbnail elements
    if (getThumbnailUrl() == null && contents != null) {
      
      MediaItemThumbnailElement tThumb;
      for (MediaContentElement ele : contents) {
        tThumb = ele.getThumbnail();
        if (tThumb != null) {
          setThumbnailUrl(tThumb.getUrl());
        }
      }
    }
  }
  
  
  public ArrayList<MediaGroupElement> getMediaGroups() {
    return groups;
  }
  
  public ArrayList<MediaContentElement> getMediaContents() {
    return contents;
  }
  
}
