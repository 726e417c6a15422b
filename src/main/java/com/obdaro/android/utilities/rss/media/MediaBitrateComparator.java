/*
 * Orders media content elements by bitrate, ascending. Each bitrate attribute is parsed as an int,
 * and a missing or non-numeric value counts as 0, so such elements sort before any positive
 * bitrate.
 */
package com.obdaro.android.utilities.rss.media;

import java.util.Comparator;

public class MediaBitrateComparator implements Comparator<MediaContentElement> {
  
  @Override
  public int compare(MediaContentElement object1, MediaContentElement object2) {
    
    int bitrate1 = 0;
    try {
      bitrate1 = Integer.parseInt(object1.getBitrate());
    } catch (Exception e) {
    }
    
    int bitrate2 = 0;
    try {
      bitrate2 = Integer.parseInt(object2.getBitrate());
    } catch (Exception e) {
    }
    
    return bitrate1 > bitrate2 ? 1 : bitrate1 < bitrate2 ? -1 : 0;
  }
  
}
