/*
 * Holds one app record read from an XML element. The constructor copies the text of named child
 * elements into fields, and the getters return those values unchanged, so the object does not
 * change after construction. If the element is null, or its name is not androidApp in some letter
 * case, every string stays null and both version codes stay 1.
 */
package com.obdaro.android.activity;

import com.obdaro.android.utilities.xml.XMLElement;

public class AndroidApp {

  /**
   * Only this name is checked against the element itself; the other names select its children.
   */
  public static final String ANDROID_APP_KEY = "androidApp";
  public static final String STATION_ID_KEY = "stationId";
  public static final String STATION_NAME_KEY = "stationName";
  public static final String APP_ID_KEY = "appId";
  public static final String PACKAGE_NAME = "packageName";
  public static final String STATE_KEY = "state";
  public static final String VERSION_NAME_BUILT = "versionNameBuilt";
  public static final String VERSION_CODE_BUILT = "versionCodeBuilt";
  public static final String VERSION_NAME_PUBLISHED = "versionNamePublished";
  public static final String VERSION_CODE_PUBLISHED = "versionCodePublished";
  public static final String BUILT_DATE = "builtDate";
  public static final String PUBLISHED_DATE = "publishedDate";

  private String stationId = null;
  private String stationName = null;
  private String appId = null;
  private String packageName = null;
  private String state = null;
  /**
   * This default of 1 is kept when the element is rejected or the child text does not parse as an
   * int.
   */
  private int versionCodeBuilt = 1;
  private String versionNameBuilt = null;
  private int versionCodePublished = 1;
  private String versionNamePublished = null;
  private String builtDate = null;
  private String publishedDate = null;

  public AndroidApp (XMLElement elem) {
    // The name match ignores case, so an element named AndroidApp or ANDROIDAPP is accepted.
    if (elem != null && ANDROID_APP_KEY.equalsIgnoreCase(elem.getName())) {
      stationId = elem.getChildText(STATION_ID_KEY);
      stationName = elem.getChildText(STATION_NAME_KEY);
      appId = elem.getChildText(APP_ID_KEY);
      packageName = elem.getChildText(PACKAGE_NAME);
      state = elem.getChildText(STATE_KEY);
      versionNameBuilt = elem.getChildText(VERSION_NAME_BUILT);
      versionNamePublished = elem.getChildText(VERSION_NAME_PUBLISHED);
      builtDate = elem.getChildText(BUILT_DATE);
      publishedDate = elem.getChildText(PUBLISHED_DATE);

      // Text that Integer.parseInt rejects, such as null, "1.2" or " 12" with a space, falls back
      // to 1, while "12" gives 12.
      try {
        versionCodeBuilt = Integer.parseInt(elem.getChildText(VERSION_CODE_BUILT));
      }
      catch (NumberFormatException e) {
        versionCodeBuilt = 1;
      }
      try {
        versionCodePublished = Integer.parseInt((elem.getChildText(VERSION_CODE_PUBLISHED)));
      }
      catch (NumberFormatException e) {
        versionCodePublished = 1;
      }
    }
  }

  public String getState() {
    return state;
  }

  public String getStationId() {
    return stationId;
  }

  public String getStationName() {
    return stationName;
  }

  public String getAppId() {
    return appId;
  }

  public String getPackageName() {
    return packageName;
  }

  public int getVersionCodeBuilt() {
    return versionCodeBuilt;
  }

  public String getVersionNameBuilt() {
    return versionNameBuilt;
  }

  public int getVersionCodePublished() {
    return versionCodePublished;
  }

  public String getVersionNamePublished() {
    return versionNamePublished;
  }

  public String getBuiltDate() {
    return builtDate;
  }

  public String getPublishedDate() {
    return publishedDate;
  }

}
