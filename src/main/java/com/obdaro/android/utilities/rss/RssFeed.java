/*
 * Builds a serializable snapshot of an RSS feed from an already parsed XMLElement tree. The
 * constructor checks the root, reads its version attribute, then reads the text of the
 * channel-level fields from the channel child. Each item child of that channel becomes an
 * RssMediaFeedItem, added in the order getChildren returns them. The getters only hand back what
 * the constructor stored.
 */
package com.obdaro.android.utilities.rss;

import com.obdaro.android.utilities.rss.media.RssMediaFeedItem;
import com.obdaro.android.utilities.xml.XMLElement;

import java.io.Serializable;
import java.util.ArrayList;

public class RssFeed implements Serializable {
  
  private static final long serialVersionUID = 7127228898565180830L;
  
  private String version = null;
  private String title = null;
  private String link = null;
  private String description = null;
  private String pubDate = null;
  private String lastBuildDate = null;
  private String ttl = null;
  private ArrayList<RssMediaFeedItem> feedItems = null;
  
  /**
   * Nothing is read unless the root is non-null, is named rss ignoring case and has at least one
   * child. If any check fails, or no channel child exists, feedItems stays null, so getItems can
   * return null rather than an empty list.
   */
  public RssFeed(XMLElement rootRssXMLElement) {
    
    if (rootRssXMLElement != null &&
        RssBaseNameSpaceConstants.RSS_KEY.equalsIgnoreCase(rootRssXMLElement.getName())
        && rootRssXMLElement.getChildren().size() >= 1) {
      //the root holds the version attribute and the channel element
      this.version = rootRssXMLElement.getAttributeValue(RssBaseNameSpaceConstants.VERSION_KEY);
      XMLElement channelElement = rootRssXMLElement.getChild(RssBaseNameSpaceConstants.CHANNEL_KEY);
      if (channelElement != null) {
        this.title = channelElement.getChildText(RssBaseNameSpaceConstants.TITLE_KEY);
        this.link = channelElement.getChildText(RssBaseNameSpaceConstants.LINK_KEY);
        this.description = channelElement.getChildText(RssBaseNameSpaceConstants.DESCRIPTION_KEY);
        this.pubDate = channelElement.getChildText(RssBaseNameSpaceConstants.PUB_DATE_KEY);
        this.lastBuildDate = channelElement.getChildText(RssBaseNameSpaceConstants.LAST_BUILD_DATE_KEY);
        this.ttl = channelElement.getChildText(RssBaseNameSpaceConstants.TTL_KEY);
        
        //then we parse out all of the items to this.feedItems
        this.feedItems = new ArrayList<RssMediaFeedItem>();
        // An empty list from getChildren leaves feedItems as an empty list, which differs from the
        // null left when no channel exists.
        ArrayList<XMLElement> itemChildren = channelElement
            .getChildren(RssBaseNameSpaceConstants.ITEM_KEY);
        
        for (int i = 0; i < itemChildren.size(); i++) {
          this.feedItems.add(new RssMediaFeedItem(itemChildren.get(i)));
        }
      }
    }
  }
  
  /**
   * Only usable once a channel was found, since feedItems is otherwise null; pos must lie between
   * 0 and the current item count.
   */
  protected void addItem(int pos, RssMediaFeedItem item) {
    feedItems.add(pos, item);
  }
  
  public String getVersion() {
    return version;
  }
  
  public String getTitle() {
    return title;
  }
  
  public String getLink() {
    return link;
  }
  
  public String getDescription() {
    return description;
  }
  
  public String getPubDate() {
    return pubDate;
  }
  
  public String getLastBuildDate() {
    return lastBuildDate;
  }
  
  public String getTTL() {
    return ttl;
  }
  
  /**
   * Returns the internal list itself, so changes made by the caller change this feed.
   */
  public ArrayList<RssMediaFeedItem> getItems() {
    return feedItems;
  }
}
