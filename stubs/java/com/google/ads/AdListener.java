// Stand-in for the old AdMob SDK (com.google.ads), which cannot be had here: only the members
// the app calls. It never fills a request.
package com.google.ads;

/** Told what becomes of an ad request and of the ad shown. */
public interface AdListener {

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
