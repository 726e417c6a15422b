// Stand-in for the old AdMob SDK (com.google.ads), which cannot be had here: only the members
// the app calls. It never fills a request.
package com.google.ads;

/** Something that loads ads and tells an AdListener how it went. */
public interface Ad {

	void setAdListener(AdListener listener);

	void loadAd(AdRequest request);

	void stopLoading();
}
