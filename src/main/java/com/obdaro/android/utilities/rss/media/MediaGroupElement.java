/*
 * Turns the media:content children of a media:group element into MediaContentElement objects, kept
 * in the order getChildren returns them.
 */
package com.obdaro.android.utilities.rss.media;

import com.obdaro.android.utilities.xml.XMLElement;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaGroupElement implements Serializable {
  
  private static final long serialVersionUID = 4017630895478504586L;
  private ArrayList<MediaContentElement> content_elements = null;
  
  public MediaGroupElement(XMLElement mgele) {
    if (mgele != null) {
      parseGroupedContentElements(mgele
          .getChildren(RssMediaNameSpaceConstants.MEDIA_CONTENT_KEY));
    }
  }
  
  /**
   * The list is created only when at least one content child exists. As a result,
   * getContainedContentElements returns null, never an empty list, for a null group element or one
   * without content children.
   */
  private void parseGroupedContentElements(ArrayList<XMLElement> elements) {
    if (elements != null && elements.size() > 0) {
      content_elements = new ArrayList<MediaContentElement>();
      for (XMLElement ele : elements) {
        content_elements.add(new MediaContentElement(ele));
      }
    }
  }
  
  public ArrayList<MediaContentElement> getContainedContentElements() {
    return content_elements;
  }
  
}
