/*
 * Shows a feed as a four-column grid of slideshow thumbnails. The grid and its adapter are built
 * once, on the first getContentView call, and reused after that. Later feeds arrive through
 * onNewRssFeed and go to the adapter's update, which rebuilds the items only for a different feed
 * object. Tapping a cell opens the item through showRssFeedItem, as an article for ad items and as
 * a slideshow otherwise.
 */
package com.obdaro.android.mln.views.rss;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obdaro.android.mln.MLNActivity;
import com.obdaro.android.mln.R;
import com.obdaro.android.mln.RssFeedAbstractActivity;
import com.obdaro.android.mln.ads.AdagogoAdRssFeedItem;
import com.obdaro.android.mln.newsapp.NewsFeedSubcategory;
import com.obdaro.android.utilities.rss.RssFeed;
import com.obdaro.android.utilities.rss.media.RssMediaFeedItem;

public class SlideshowGridActivity extends RssFeedAbstractActivity 
{
	private SlideshowGridAdapter ssg_adapter = null;
	
	GridView gridView = null;
	
	public static final String EXTRA_NEWS_APP = "NEWSAPP";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewRssFeed(RssFeed rssFeed) {
		// Feeds that arrive before the grid has been built are ignored here.
		if(ssg_adapter != null) ssg_adapter.update(rssFeed);
	}

	@Override
	protected View getContentView(RssFeed rssFeed)
	{
		if(gridView == null)
		{
			LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
            gridView =  (GridView) inflator.inflate(R.layout.slideshow_grid_layout, null, true);
            
            // No news app is passed, so the adapter has no UGC row and cells get no default story
            // image URL. Grid positions therefore map straight to items.
            ssg_adapter = new SlideshowGridAdapter(this, R.layout.rss_feed_layout, R.id.rssFeedItemTextView, rssFeed, null);
            gridView.setAdapter(ssg_adapter);
            
            gridView.setColumnWidth(70);
            gridView.setNumColumns(4);
            gridView.setHorizontalSpacing(2);
            gridView.setVerticalSpacing(3);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
            {
        		public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
        		{
					RssMediaFeedItem feed_item = ssg_adapter.getItem(position);
					
					if(feed_item instanceof AdagogoAdRssFeedItem) {
						MLNActivity.showRssFeedItem(feed_item, NewsFeedSubcategory.FeedType.ARTICLE, SlideshowGridActivity.class.getName());
					} else {
						MLNActivity.showRssFeedItem(feed_item, NewsFeedSubcategory.FeedType.SLIDESHOW, SlideshowGridActivity.class.getName());
					}
        		}
        	});
		}
		return gridView;
	}
}
