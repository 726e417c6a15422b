/*
 * An RssMediaFeedItem subtype that adds no members. It only fixes its serialization version id.
 */
package com.obdaro.android.mln.views.rss;

import com.obdaro.android.utilities.rss.media.RssMediaFeedItem;

public class SlideshowRssFeedItem extends RssMediaFeedItem {

	private static final long serialVersionUID = 7164943735128921067L;

}
