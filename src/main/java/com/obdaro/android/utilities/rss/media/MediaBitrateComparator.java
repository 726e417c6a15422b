package com.obdaro.android.utilities.rss.media;

import java.util.Comparator;

/**
 * Orders content by numeric bitrate ascending; a missing or non-numeric bitrate counts as 0.
 */
public class MediaBitrateComparator implements Comparator<MediaContentElement> {
  
  @Override
  public int compare(MediaContentElement object1, MediaContentElement object2) {
    
    int ob1br = 0;
    try {
      ob1br = Integer.parseInt(object1.getBitrate());
    } catch (Exception e) {
    }
    
    int ob2br = 0;
    try {
      ob2br = Integer.parseInt(object2.getBitrate());
    } catch (Exception e) {
    }
    
    // Comparison rather than subtraction, so extreme values cannot overflow the sign.
    return ob1br > ob2br ? 1 : ob1br < ob2br ? -1 : 0;
  }
  
}
