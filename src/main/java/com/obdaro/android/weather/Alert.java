/*
 * Serializable record of one weather alert: title, content, effective and expiry text, severity
 * and link. It is filled either from an alert XML element's child texts or from a title and
 * content alone.
 */
package com.obdaro.android.weather;

import com.obdaro.android.utilities.xml.XMLElement;

import java.io.Serializable;

public class Alert implements Serializable {
	public  static final String WEATHER_ALERTS_KEY = "alerts";
	public  static final String ALERT_KEY = "alert";
	public static final String TITLE_KEY = "title";
	public  static final String CONTENT_KEY = "content";
	public static final String EFFECTIVE_KEY = "effective";
	public static final String EXPIRES_KEY = "expires";
	public static final String SEVERITY_KEY = "severity";
	public static final String LINK_KEY = "link";
	public static final String HREF_KEY = "href";
	/**
	 * Fixed so serialized alerts stay readable; changing it makes stored instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -766529824327492499L;
	
	private String title = null;
	private String content = null;
	private String effective = null;
	private String expires = null;
	private String severity = null;
	private String link = null;
	public Alert(XMLElement element) {
		// The element name is compared ignoring case, so ALERT or Alert also match; any other
		// element leaves every field null.
		if(ALERT_KEY.equalsIgnoreCase(element.getName())) {
			this.title = element.getChildText(TITLE_KEY);
			this.content = element.getChildText(CONTENT_KEY);
			this.effective = element.getChildText(EFFECTIVE_KEY);
			this.expires = element.getChildText(EXPIRES_KEY);
			this.severity = element.getChildText(SEVERITY_KEY);
			this.link = element.getChildText(LINK_KEY);

		}
	}
	
	/**
	 * Effective, expiry, severity and link stay null.
	 */
	public Alert(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getEffective() {
		return effective;
	}

	public String getExpires() {
		return expires;
	}

	public String getSeverity() {
		return severity;
	}

	public String getLink() {
		return link;
	}
	

}
