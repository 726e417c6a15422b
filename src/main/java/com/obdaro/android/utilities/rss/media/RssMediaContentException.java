/*
 * Checked exception that RssMediaItemOptionalElement throws when an attribute outside an element's
 * supported set is read or written. Each constructor only forwards its arguments to Exception.
 */
package com.obdaro.android.utilities.rss.media;

public class RssMediaContentException extends Exception {
  
  private static final long serialVersionUID = -4056038108279302492L;
  
  public RssMediaContentException() {
    super();
  }
  
  public RssMediaContentException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }
  
  public RssMediaContentException(String detailMessage) {
    super(detailMessage);
  }
  
  public RssMediaContentException(Throwable throwable) {
    super(throwable);
  }
  
}
