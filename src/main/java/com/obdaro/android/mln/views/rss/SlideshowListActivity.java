/*
 * A slideshow flavour of RssFeedListActivity. Once the superclass onCreate has set up
 * rssFeedListView, it attaches a click listener that opens the tapped item through
 * showRssFeedItem, as an article for ad items and as a slideshow otherwise. If the list view is
 * null, no listener is attached.
 */
package com.obdaro.android.mln.views.rss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obdaro.android.mln.MLNActivity;
import com.obdaro.android.mln.ads.AdagogoAdRssFeedItem;
import com.obdaro.android.mln.newsapp.NewsFeedSubcategory;
import com.obdaro.android.utilities.rss.media.RssMediaFeedItem;

public class SlideshowListActivity extends RssFeedListActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(rssFeedListView != null) {
			rssFeedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// Looks up the item through the list view, so the adapter's mapping from
					// position to item applies.
					RssMediaFeedItem target = (RssMediaFeedItem) rssFeedListView.getItemAtPosition(position);
					
					if(target instanceof AdagogoAdRssFeedItem) {
						MLNActivity.showRssFeedItem(target, NewsFeedSubcategory.FeedType.ARTICLE, SlideshowListActivity.class.getName());
					} else {
						MLNActivity.showRssFeedItem(target, NewsFeedSubcategory.FeedType.SLIDESHOW, SlideshowListActivity.class.getName());
					}
				}
			});
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
}
