/*
 * Reuses RssFeedListAdapter's item list, positions and view types, but draws every row as a
 * SlideShowGridItemView.
 */
package com.obdaro.android.mln.views.rss;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obdaro.android.mln.ads.RssFeedItemAdagogoView;
import com.obdaro.android.mln.newsapp.NewsApp;
import com.obdaro.android.utilities.rss.RssFeed;

public class SlideshowGridAdapter extends RssFeedListAdapter 
{
	Context mContext = null;
	
	public SlideshowGridAdapter(Context context, int resource, int textViewResourceId, RssFeed rssFeed, NewsApp newsApp) 
	{
		// Uses the explicit-list constructor, which turns on ad detection. Ad items therefore
		// report AD_VIEW and always get a new cell instead of a recycled one.
		super(context, resource, textViewResourceId, rssFeed, rssFeed.getItems(), newsApp);
		mContext = context;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
        SlideShowGridItemView ssGridView;
		if (getItemViewType(position) == FEED_VIEW && 
				convertView != null && 
				convertView instanceof RssFeedItemView && 
				!(convertView instanceof RssFeedItemAdagogoView))
		{
			// recycled view: just rebind the item
			ssGridView = (SlideShowGridItemView) convertView;
			ssGridView.setRssFeedItem(getItem(position));
		}
		else
		{
			// Without a news app, no default story URL is given, and the cell falls back to the
			// no_image drawable.
			if(newsApp != null)
				ssGridView = new SlideShowGridItemView(mContext, getItem(position), newsApp.getStoryImageUrl());
	        else ssGridView = new SlideShowGridItemView(mContext, getItem(position), null);
		}
		return ssGridView;
	}

}
