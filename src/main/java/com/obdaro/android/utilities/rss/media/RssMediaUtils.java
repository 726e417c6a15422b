package com.obdaro.android.utilities.rss.media;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RssMediaUtils {
  
  /**
   * Exact, case-sensitive match on medium; a null medium gives false.
   */
  public static boolean hasMediumMediaLinks(MediaContentElement ele, String mediumType) {
    boolean result = false;
    if (mediumType.equals(ele.getMedium())) {
      result = true;
    }
    return result;
  }
  
  public static boolean hasMediumMediaLinks(MediaGroupElement group,
      String mediumType) {
    
    boolean result = false;
    // Throws on a group with no content children, since that list is null.
    for (MediaContentElement item_element : group.getContainedContentElements()) {
      result = hasMediumMediaLinks(item_element, mediumType);
      if (result) {
        break;
      }
    }
    return result;
  }
  
  /**
   * Checks group content first, then item-level content, which is checked with or without groups.
   */
  public static boolean hasMediumMediaLinks(RssMediaFeedItem feed_item,
      String mediumType) {
    
    boolean result = false;
    if (feed_item.getMediaGroups() != null) {
      for (MediaGroupElement group : feed_item.getMediaGroups()) {
        result = hasMediumMediaLinks(group, mediumType);
        if (result) {
          return true;
        }
      }
    }
    
    if (feed_item.getMediaContents() == null) {
      return result;
    } // end if
    
    for (MediaContentElement content : feed_item.getMediaContents()) {
      result = hasMediumMediaLinks(content, mediumType);
      if (result) {
        return true;
      }
    } // end for
    return result;
  }
  
  public static ArrayList<MediaContentElement> getMediaOfType(MediaGroupElement group, String type) {
    ArrayList<MediaContentElement> media = null;
    for (MediaContentElement content : group.getContainedContentElements()) {
      // Matches by suffix of the MIME type ignoring case, so a format like mp4 matches video/mp4.
      // A content without a type (the attribute is optional) matches no format.
      if (content.getType() != null && content.getType().toLowerCase().endsWith(type.toLowerCase())) {
        if (media == null)
          media = new ArrayList<MediaContentElement>();
        media.add(content);
      }
    }
    
    return media;
  }
  
  /**
   * Picks the highest-bitrate content that does not exceed high_bit_rate_total; if all exceed it,
   * the lowest-bitrate one. Returns null only when no content matches a supported format.
   */
  public static MediaContentElement getMediaLink(Context context, MediaGroupElement groupElement,
      String[] supportedFormats, int high_bit_rate_total) {
    MediaContentElement result = null;
    ArrayList<MediaContentElement> content_of_type = new ArrayList<MediaContentElement>();
    
    for (String format : supportedFormats) {
      ArrayList<MediaContentElement> toAdd = getMediaOfType(groupElement, format);
      if (toAdd != null)
        content_of_type.addAll(toAdd);
    }
    
    if (content_of_type.size() == 0)
      return null;
    
    Log.d("MLN", "Video: Found " + content_of_type.size() + " eligible video content items!");
    
    // for feeds where the top item's bitrate is not the highest, lets check to see if there is a
    // highest and that the size doesn't exceed the max accepted size (back off if necessary)
    Comparator<MediaContentElement> mbc = Collections.reverseOrder(new MediaBitrateComparator());
    // Descending bitrate, so the first item under the limit is the best fit; unparsable bitrates
    // sort last as 0.
    Collections.sort(content_of_type, mbc);
    
    // Step through all items of the feed
    for (MediaContentElement content : content_of_type) {
      
      // Get the item's bitrate
      int curItemBr = 0;
      try {
        curItemBr = Integer.parseInt(content.getBitrate());
      } // end try
      catch (Exception e) {
      } // end catch
      
      // This item's bitrate is less than max, use it
      if (curItemBr <= high_bit_rate_total) {
        Log.d("MLN", "Video: Normal Selection! Selecting video " + content.getUrl()
            + " with bitrate " + content.getBitrate());
        result = content;
        break;
      } // end if
      
      else {
        // This item's bitrate is over max, skip it
        Log.d("MLN", "Video: Ignoring Selection! Skipping video with bitrate " + curItemBr
            + " because it is too high!");
      }
    }// //end for loop
    
    // If we went through the items and didn't find a good one, select the smallest one
    if (result == null) {
      // The list is non-empty here, so min never returns null.
      result = Collections.min(content_of_type, new MediaBitrateComparator());
      if (result != null) {
        Log.d("MLN", "Video: Last chance! Selecting video " + result.getUrl() + " with bitrate "
            + result.getBitrate());
      } else {
        Log.d("MLN", "Video: Last chance failed, this is bad!");
      }
    }
    
    return result;
  }
}
