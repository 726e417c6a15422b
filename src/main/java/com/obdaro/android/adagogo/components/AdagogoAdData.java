/*
 * Holds one ad's fields parsed from an XML response, plus the device's coordinates, as a
 * serializable value object. The constructor does all the parsing. It picks the element that
 * carries the ad fields, reads each field as child text, converts the numeric and flag values, and
 * builds the map locations. The other members are plain accessors over those fields. The hasValid
 * checks let callers decide which actions to offer, and they treat null and empty text alike as
 * absent. Setters can overwrite any parsed value afterwards, so those checks reflect the current
 * state, not only the XML.
 */
package com.obdaro.android.adagogo.components;

import com.obdaro.android.ads.adagogo.AdTypes;
import com.obdaro.android.location.Location;
import com.obdaro.android.utilities.xml.XMLElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdagogoAdData implements Serializable {
	/**
	 * Fixes the version of the serialized form; changing it makes instances serialized under the
	 * old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 7404404826879124751L;
	
	public static final String ADAGOGO = "adagogo";
	/**
	 * A results element wraps the result element that carries the ad fields; when results is
	 * absent, the constructor falls back according to the ad type.
	 */
	public static final String RESULTS_KEY = "results";	
	public static final String RESULT_KEY = "result";
	
	/**
	 * Ad path, width and height are read from the result element; width and height must be integer
	 * text when present.
	 */
	public static final String AD_PATH_KEY = "ad_path";
	public static final String AD_WIDTH_KEY = "ad_width";
	public static final String AD_HEIGHT_KEY = "ad_height";

	/**
	 * Each key below names a child of the result element, and that child's text becomes the
	 * matching field.
	 */
	public static final String INLINE_IMAGE_KEY = "inlineImage";
	public static final String PREROLL_IMAGE_KEY = "prerollImage";
	public static final String INLINE_TITLE_KEY = "inlineTitle";
	public static final String PREROLL_TITLE_KEY = "prerollTitle";
	public static final String INLINE_SUMMARY_KEY = "inlineSummary";
	public static final String URL_KEY = "url";
	public static final String WEB_KEY = "web";
	public static final String YOUTUBE_KEY = "youtube";
	public static final String YOUTUBE_SCREENSHOT_KEY = "youtube_screenshot";
	public static final String VIDEO_KEY = "video";
	public static final String EMAIL_KEY = "email";
	public static final String CALL_KEY = "call";
	public static final String COMPANY_KEY = "company";
	/**
	 * The facebook_html element, not a screenshot key, is the source of facebookScreenShotUrl.
	 */
	public static final String FACEBOOK_HTML_KEY = "facebook_html";
	public static final String TWITTER_SCREENSHOT_KEY = "twitter_screenshot";
	public static final String FACEBOOK_KEY = "facebook";
	public static final String TWITTER_KEY = "twitter";
	public static final String ITUNES_KEY = "itunes";
	public static final String ANDROID_DOWNLOAD_KEY = "android_download";
	public static final String COUPON_KEY = "coupon";
	public static final String COUPON_LINK_KEY = "coupon_link";
	public static final String WEBSITE_SCREENSHOT_KEY = "website_screenshot";

	/**
	 * Latitude and longitude are read from each mapLocation child, not from the result element
	 * itself.
	 */
	public static final String LATITUDE_KEY = "latitude";
	public static final String LONGITUDE_KEY = "longitude";
	public static final String MAPURL_KEY = "mapUrl";
    public static final String MAP_KEY = "map";
    public static final String MAP_LOCATION_KEY = "mapLocation";
    public static final String MAP_LOCATIONS_KEY = "mapLocations";
    public static final String MAP_ADDRESSES_KEY= "mapAddresses";
 
    public static final String TITLE_KEY = "title";
    public static final String ADDRESS_KEY = "address";
    /**
     * Integer text; zero or a missing element means no other ad service, and any other value makes
     * shouldUseOtherAdService true.
     */
    public static final String USE_OTHER_AD_SERVICE_KEY = "use_other_adservice";
    public static final String UID_KEY =  "uid";

	/**
	 * reminder is a child element holding text and date, and it is read only when remindMe is
	 * exactly 1.
	 */
	public static final String REMINDER_KEY = "reminder";
	public static final String TEXT_KEY = "text";
	public static final String DATE_KEY = "date";
	public static final String REMIND_ME_KEY = "remindMe";
	
	public static final String IMPRESSION_STATUS_KEY = "impressionStatus";

    /**
     * Decides where the constructor looks for the result element when no results wrapper is
     * present.
     */
    private AdTypes type;
	private String adPath, inlineImage,inlineTitle, inlineSummary, url, webLink, facebookLink, twitterLink, video, email, youtubeLink, call,reminderText, reminderDate, couponImg, couponLink, company,prerollImage,prerollTitle;
	private boolean remindMe;
	private String mapUrl;
	/**
	 * Each defaults to 0 when its element is missing; otherAdService keeps the raw integer so
	 * getOtherAdService can return the exact value.
	 */
	private int adWidth, adHeight, otherAdService;
	/**
	 * The device's position passed to the constructor, not an ad location; it stays 0.0 when no
	 * device location was given or no result element was found.
	 */
	private double latitude, longitude;
	private String uid, websiteScreenShotUrl, youtubeScreenShotUrl, twitterScreenShotUrl, facebookScreenShotUrl, appDownloadLink;
	/**
	 * Null when the XML had no mapLocations element, and an empty list when it had one with no
	 * mapLocation children.
	 */
	private List<AdagogoAdMapLocation> locations;
	
	/**
	 * Null until setRequestAdvice receives a non-null map.
	 */
	private Map<String, String> requestAdvice = null;
	
	/**
	 * Throws RuntimeException for a null root. If no result element can be found, every field
	 * except type keeps its Java default, including latitude and longitude even when devLocation
	 * is non-null.
	 */
	public AdagogoAdData(AdTypes adType, XMLElement root, Location devLocation){
        type  = adType;

        if(root == null){
            throw new RuntimeException("Unable to parse null ad");
        }

		// Lookup order: first the result child of results; else, for BANNER, the root's own result
		// child; else the root itself holds the fields. For example, a non-banner root with no
		// results wrapper is read directly. adType must be non-null on this path because equals is
		// called on it.
		XMLElement resultElement = null;
        XMLElement resultsChild = root.getChild(AdagogoAdData.RESULTS_KEY);
        if(resultsChild != null){
            resultElement = resultsChild.getChild(AdagogoAdData.RESULT_KEY);
        }else{
            if(type.equals(AdTypes.BANNER)){
                resultElement = root.getChild(AdagogoAdData.RESULT_KEY);
            }else{
                resultElement = root;
            }
        }

		if(resultElement != null){
			adPath = resultElement.getChildText(AdagogoAdData.AD_PATH_KEY);
			String widthTxt = resultElement.getChildText(AdagogoAdData.AD_WIDTH_KEY);
			// A missing width becomes 0; text that is not an integer, such as 320px, makes
			// parseInt throw NumberFormatException out of the constructor.
			if(widthTxt != null){
				adWidth = Integer.parseInt(widthTxt);
			}else{
				adWidth = 0;
			}
			
			String heightTxt = resultElement.getChildText(AdagogoAdData.AD_HEIGHT_KEY);
			if(heightTxt != null){
				adHeight = Integer.parseInt(heightTxt);
			}else{
				adHeight = 0;
			}
			
			inlineImage = resultElement.getChildText(AdagogoAdData.INLINE_IMAGE_KEY);
			inlineTitle = resultElement.getChildText(AdagogoAdData.INLINE_TITLE_KEY);
			inlineSummary = resultElement.getChildText(AdagogoAdData.INLINE_SUMMARY_KEY);
			prerollImage = resultElement.getChildText(AdagogoAdData.PREROLL_IMAGE_KEY);
			prerollTitle = resultElement.getChildText(AdagogoAdData.PREROLL_TITLE_KEY);
			url = resultElement.getChildText(AdagogoAdData.URL_KEY);
			webLink = resultElement.getChildText(AdagogoAdData.WEB_KEY);
			facebookLink = resultElement.getChildText(AdagogoAdData.FACEBOOK_KEY);
			twitterLink = resultElement.getChildText(AdagogoAdData.TWITTER_KEY);
			video = resultElement.getChildText(AdagogoAdData.VIDEO_KEY);
			email = resultElement.getChildText(AdagogoAdData.EMAIL_KEY);
			youtubeLink = resultElement		.getChildText(AdagogoAdData.YOUTUBE_KEY);
			call = resultElement.getChildText(AdagogoAdData.CALL_KEY);
			
			String remindMeVal = resultElement.getChildText(AdagogoAdData.REMIND_ME_KEY);
			// Only the exact string 1 turns the reminder on; true, 01 or a missing element all
			// give false, and calling equals on the literal tolerates null.
			remindMe = "1".equals(remindMeVal);
			// With remindMe on, a reminder child element must exist, because its children are read
			// without a null check.
			if(remindMe){
				XMLElement reminder = resultElement.getChild(AdagogoAdData.REMINDER_KEY);
				reminderText = reminder.getChildText(AdagogoAdData.TEXT_KEY);
				reminderDate = reminder.getChildText(AdagogoAdData.DATE_KEY);
			}
			couponImg = resultElement.getChildText(AdagogoAdData.COUPON_KEY);
			couponLink = resultElement.getChildText(AdagogoAdData.COUPON_LINK_KEY);
			
			XMLElement locElement = resultElement.getChild(AdagogoAdData.MAP_LOCATIONS_KEY);
            if(locElement != null){
                locations = new ArrayList<AdagogoAdMapLocation>();
                ArrayList<XMLElement> locElements = locElement.getChildren(AdagogoAdData.MAP_LOCATION_KEY);
                if(locElements != null){
                    for(XMLElement loc : locElements){
                        String title = loc.getChildText(AdagogoAdData.TITLE_KEY);
                        String address = loc.getChildText(AdagogoAdData.ADDRESS_KEY);
                        String latStr = loc.getChildText(AdagogoAdData.LATITUDE_KEY);
                        String longiStr = loc.getChildText(AdagogoAdData.LONGITUDE_KEY);
                        
                        // Each location needs both coordinates as decimal text. A missing one
                        // passes null to parseFloat, which throws NullPointerException, and text
                        // that is not a number throws NumberFormatException. The values are held
                        // as float, so 51.5074456 keeps only about seven significant digits.
                        float lat = Float.parseFloat(latStr);
                        float longi = Float.parseFloat(longiStr);
                        
                        locations.add(new AdagogoAdMapLocation(title, lat, longi, address));
                    }
                }
            }
            company  = resultElement.getChildText(AdagogoAdData.COMPANY_KEY);
            String otherRecommendedServiceString = resultElement.getChildText(AdagogoAdData.USE_OTHER_AD_SERVICE_KEY);
            // Same rule as width: a missing element gives 0, and non-integer text throws.
            if(otherRecommendedServiceString != null){
            	otherAdService = Integer.parseInt(otherRecommendedServiceString);
            }else{
            	otherAdService = 0;
            }
            uid  = resultElement.getChildText(AdagogoAdData.UID_KEY);
            
            websiteScreenShotUrl = resultElement.getChildText(AdagogoAdData.WEBSITE_SCREENSHOT_KEY);
            youtubeScreenShotUrl = resultElement.getChildText(AdagogoAdData.YOUTUBE_SCREENSHOT_KEY);
    		twitterScreenShotUrl = resultElement.getChildText(AdagogoAdData.TWITTER_SCREENSHOT_KEY);
    		facebookScreenShotUrl = resultElement.getChildText(AdagogoAdData.FACEBOOK_HTML_KEY);
            appDownloadLink = resultElement.getChildText(AdagogoAdData.ANDROID_DOWNLOAD_KEY);
            
            // Only the coordinates are copied, as primitives, so later changes to devLocation do
            // not reach this object.
            if(devLocation != null){
                latitude = devLocation.getLatitude();
                longitude = devLocation.getLongitude();
            }
		}
	}
	
	public String getReminderText() {
		return reminderText;
	}

	public void setReminderText(String reminderText) {
		this.reminderText = reminderText;
	}

	public String getReminderDate() {
		return reminderDate;
	}

	public void setReminderDate(String reminderDate) {
		this.reminderDate = reminderDate;
	}

	public AdTypes getType() {
		return type;
	}

	public void setType(AdTypes type) {
		this.type = type;
	}

	public String getAdPath() {
		return adPath;
	}

	public void setAdPath(String adPath) {
		this.adPath = adPath;
	}

	public int getAdWidth() {
		return adWidth;
	}

	public void setAdWidth(int adWidth) {
		this.adWidth = adWidth;
	}

	public int getAdHeight() {
		return adHeight;
	}

	public void setAdHeight(int adHeight) {
		this.adHeight = adHeight;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getInlineImage() {
		return inlineImage;
	}

	public void setInlineImage(String inlineImage) {
		this.inlineImage = inlineImage;
	}

	public String getInlineTitle() {
		return inlineTitle;
	}

	public void setInlineTitle(String inlineTitle) {
		this.inlineTitle = inlineTitle;
	}

	public String getInlineSummary() {
		return inlineSummary;
	}

	public void setInlineSummary(String inlineSummary) {
		this.inlineSummary = inlineSummary;
	}

	public String getPrerollImage() {
		return prerollImage;
	}

	public void setPrerollImage(String prerollImage) {
		this.prerollImage = prerollImage;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCall() {
		return call;
	}

	public void setCall(String call) {
		this.call = call;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public boolean isRemindMe() {
		return remindMe;
	}

	public void setRemindMe(boolean remindMe) {
		this.remindMe = remindMe;
	}

	public List<AdagogoAdMapLocation> getLocations() {
		return locations;
	}

	public void setLocations(List<AdagogoAdMapLocation> locations) {
		this.locations = locations;
	}

	public String getMapUrl() {
		return mapUrl;
	}

	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}

	public String getCouponImg() {
		return couponImg;
	}

	public void setCouponImg(String couponImg) {
		this.couponImg = couponImg;
	}

	public String getCouponLink() {
		return couponLink;
	}

	public void setCouponLink(String couponLink) {
		this.couponLink = couponLink;
	}

	public String getWebsiteScreenShotUrl() {
		return websiteScreenShotUrl;
	}

	public void setWebsiteScreenShotUrl(String websiteScreenShotUrl) {
		this.websiteScreenShotUrl = websiteScreenShotUrl;
	}

	public String getWebLink() {
		return webLink;
	}

	public void setWebLink(String webLink) {
		this.webLink = webLink;
	}

	public String getYoutubeScreenShotUrl() {
		return youtubeScreenShotUrl;
	}

	public void setYoutubeScreenShotUrl(String youtubeScreenShotUrl) {
		this.youtubeScreenShotUrl = youtubeScreenShotUrl;
	}

	public String getYoutubeLink() {
		return youtubeLink;
	}

	public void setYoutubeLink(String youtubeLink) {
		this.youtubeLink = youtubeLink;
	}

	public String getTwitterScreenShotUrl() {
		return twitterScreenShotUrl;
	}

	public void setTwitterScreenShotUrl(String twitterScreenShotUrl) {
		this.twitterScreenShotUrl = twitterScreenShotUrl;
	}

	public String getTwitterLink() {
		return twitterLink;
	}

	public void setTwitterLink(String twitterLink) {
		this.twitterLink = twitterLink;
	}

	public String getFacebookScreenShotUrl() {
		return facebookScreenShotUrl;
	}

	public void setFacebookScreenShotUrl(String facebookScreenShotUrl) {
		this.facebookScreenShotUrl = facebookScreenShotUrl;
	}

	public String getFacebookLink() {
		return facebookLink;
	}

	public void setFacebookLink(String facebookLink) {
		this.facebookLink = facebookLink;
	}

	public String getAppDownloadLink() {
		return appDownloadLink;
	}

	public void setAppDownloadLink(String appDownloadLink) {
		this.appDownloadLink = appDownloadLink;
	}
	
	/**
	 * Any nonzero value counts; for example, 2 and -1 both return true.
	 */
	public boolean shouldUseOtherAdService(){
		return otherAdService != 0;
	}

	@SuppressWarnings("unused")
	public void setOtherAdService(int useOtherAdService) {
		this.otherAdService = useOtherAdService;
	}
	
	public int getOtherAdService(){
		return otherAdService;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
		
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	/**
	 * Copies the entries into a new HashMap so later changes to the caller's map are not seen; a
	 * null argument leaves the current value, including any earlier copy, unchanged.
	 */
	public void setRequestAdvice(Map<String, String> requestAdvice){
		if(requestAdvice != null){
			this.requestAdvice = new HashMap<String, String>();
			this.requestAdvice.putAll(requestAdvice);
		}
	}
	
	/**
	 * Returns the internal copy itself, so changes made through it alter this object's state.
	 */
	public Map<String, String> getRequestAdvice(){
		return this.requestAdvice;
	}
	
	/**
	 * A coupon needs both an image and a link; null and empty strings are rejected alike, while
	 * whitespace such as a single space passes.
	 */
	public boolean hasValidCoupon(){
		return couponImg != null && couponImg.length() > 0 && couponLink != null && couponLink.length() > 0;
	}
	
	public boolean hasValidCall(){
		return call != null && call.length() > 0;
	}
	
	public boolean hasValidEmail(){
		return email != null && email.length() > 0;
	}
	
	public boolean hasValidDownload(){
		return appDownloadLink != null && appDownloadLink.length() > 0;
	}
	
	public boolean hasValidFacebookData(){
		return facebookLink != null && facebookLink.length() > 0;
	}
	
	public boolean hasValidTwitterData(){
		return twitterLink != null && twitterLink.length() > 0;
	}
	
	public boolean hasValidVideo(){
		return video != null && video.length() > 0;
	}
	
	/**
	 * True only when at least one location was parsed or set; a null list and an empty one both
	 * give false.
	 */
	public boolean hasValidMap(){
		return locations != null && locations.size() > 0;
	}
	
	/**
	 * Also requires remindMe, since setters can fill in text and date while the flag stays off, or
	 * turn the flag on without them.
	 */
	public boolean hasValidReminder(){
		return remindMe && reminderDate != null && reminderDate.length() > 0 && reminderText != null && reminderText.length() > 0;
	}
	
	public boolean hasValidYouTube(){
		return youtubeLink != null && youtubeLink.length() > 0;
	}
	
	/**
	 * Checks webLink, read from the web element, not url.
	 */
	public boolean hasValidWebsite(){
		return webLink != null && webLink.length() > 0;
	}

	public void setPrerollTitle(String prerollTitle) {
		this.prerollTitle = prerollTitle;
	}
	
	public String getPrerollTitle(){
		return prerollTitle;
	}
}
