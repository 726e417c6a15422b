// Stand-in for the old AdMob SDK (com.google.ads), which cannot be had here: only the members
// the app calls. It never fills a request.
package com.google.ads;

/** The size of an ad, in dp. */
public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
