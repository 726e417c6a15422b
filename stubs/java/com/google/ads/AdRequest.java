// Stand-in for the old AdMob SDK (com.google.ads), which cannot be had here: only the members
// the app calls. It never fills a request.
package com.google.ads;

import android.location.Location;

import java.util.LinkedHashSet;
import java.util.Set;

/** What to ask the ad service for: a location and keywords. */
public class AdRequest {

	/** Why a request brought no ad. */
	public enum ErrorCode {
		NO_FILL
	}

	/**
	 * Stored only; the SDK sends these.
	 */
	private Location location;
	private final Set<String> keywords = new LinkedHashSet<String>();

	public AdRequest setLocation(Location location) {
		this.location = location;
		return this;
	}

	public AdRequest addKeyword(String keyword) {
		keywords.add(keyword);
		return this;
	}
}
