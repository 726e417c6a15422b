/*
 * An ArrayAdapter of RSS media items that can put a UGC row at position 0, which shifts every feed
 * item down by one. getCount, getItem, getItemViewType and getView all apply that offset, so
 * callers should go through them rather than the backing list. Rows fall into three view types:
 * UGC, ad and feed. getView rebinds a recycled view when its kind matches the row and otherwise
 * builds a new UGCImageView, ad view or RssFeedItemView. The ads flag filters ad items when the
 * list is rebuilt from a new feed, and setAdsShown can drop one ad item at once.
 */
package com.obdaro.android.mln.views.rss;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obdaro.android.mln.MLNActivity;
import com.obdaro.android.mln.R;
import com.obdaro.android.mln.ads.AdagogoAdRssFeedItem;
import com.obdaro.android.mln.ads.RssFeedItemAdagogoView;
import com.obdaro.android.mln.newsapp.NewsApp;
import com.obdaro.android.mln.ugc.UGCImageView;
import com.obdaro.android.utilities.rss.RssFeed;
import com.obdaro.android.utilities.rss.media.RssMediaFeedItem;

import java.util.List;

public class RssFeedListAdapter extends ArrayAdapter<RssMediaFeedItem> {
	
	/**
	 * View type codes returned by getItemViewType. getView compares against them to decide whether
	 * a recycled view can be rebound or a new one must be built.
	 */
	protected static final int FEED_VIEW = 0;
	protected static final int UGC_VIEW = 1;
	protected static final int AD_VIEW = 2;

	protected RssFeed rssFeed = null;
	/**
	 * Only the constructor that takes an explicit item list sets this to true. While it is false,
	 * isAdPosition returns false, so ad items are drawn as ordinary feed rows.
	 */
	boolean containsAds = false;
	private boolean ads_enabled = true;
	
	private boolean ugcEnabled;
	protected NewsApp newsApp;

	
	public RssFeedListAdapter(Context context, int resource, int textViewResourceId, RssFeed rssFeed, NewsApp newsApp) {
		// The adapter is filled from the feed's own item list. update then records the feed and
		// the UGC setting.
		super(context, resource, textViewResourceId, rssFeed.getItems());
		update(rssFeed, newsApp);
	}

	public RssFeedListAdapter(Context context, int resource, int textViewResourceId, RssFeed rssFeed, List<RssMediaFeedItem> items, NewsApp newsApp) {
		super(context, resource, textViewResourceId, items);
		this.rssFeed = rssFeed;
		containsAds=true;
		
		// The UGC row exists only when a news app is given and it reports isUGC. A null news app
		// means no extra row.
		if(newsApp!=null) this.ugcEnabled = newsApp.isUGC();
		else this.ugcEnabled=false;
		
		this.newsApp=newsApp;
	}

	private void update(RssFeed rssFeed, NewsApp newsApp) {
		this.rssFeed = rssFeed;
		
		if(newsApp!=null) this.ugcEnabled = newsApp.isUGC();
		else this.ugcEnabled=false;
		
		this.newsApp=newsApp;
	}

	protected void update(RssFeed rssFeed) {
		// This is an identity check, so passing the same feed object again leaves the list
		// untouched. The items are rebuilt only for a different feed instance.
		if(this.rssFeed != rssFeed) {
			clear();
			this.rssFeed = rssFeed;
			for(RssMediaFeedItem item : rssFeed.getItems()) {
				// Ad items are skipped while ads are disabled.
				if(!ads_enabled && item instanceof AdagogoAdRssFeedItem) {
					continue;
				}
				add(item);
			}
		}
	}
	
	@Override
	public int getCount() {
		int count = super.getCount();
		// Adds the UGC cell to the row count. For example, 10 feed items with UGC on gives 11
		// rows.
		if(isUGCEnabled()) count++;
		return count;
	}

	@Override
	public RssMediaFeedItem getItem(int position) {
		if(isUGCEnabled()) {
			// Position 0 is the UGC cell and has no backing item, so it returns null. Other
			// positions shift down by one, so position 3 returns backing item 2.
			if(position==0) return null;
			return super.getItem(position-1);
		} else {
			return super.getItem(position);
		}
	}

	public boolean isUGCEnabled() {
		return ugcEnabled;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	protected boolean isUGCPosition(int position) {
		return isUGCEnabled() && position == 0;
	}

	protected boolean isAdPosition(int position) {
		// Goes through getItem, so the UGC offset is applied. The null at UGC position 0 fails the
		// instanceof test.
		return containsAds && getItem(position) instanceof AdagogoAdRssFeedItem;
	}

	@Override
	public int getItemViewType(int position) {
		// The UGC check comes first, so position 0 is never treated as an ad while UGC is on.
		if(isUGCEnabled() && position==0) return UGC_VIEW;
		else if(containsAds && isAdPosition(position)) return AD_VIEW;
		else return FEED_VIEW;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled view is reused for a feed row only if it is a feed item view and not an ad
		// view. This keeps a feed row from being rebound into an ad layout.
		if (getItemViewType(position) == FEED_VIEW && convertView != null 
				&& convertView instanceof RssFeedItemView 
				&& !(convertView instanceof RssFeedItemAdagogoView)){
			// recycled feed view: just rebind the item

			RssFeedItemView rssFeedItemView = (RssFeedItemView) convertView;
			rssFeedItemView.setRssFeedItem(getItem(position));
		} else if(AD_VIEW==getItemViewType(position) && convertView != null 
				&& convertView instanceof RssFeedItemAdagogoView) {
			
			// recycled ad view: just rebind the item

			RssFeedItemAdagogoView rssFeedItemView = (RssFeedItemAdagogoView) convertView;
			rssFeedItemView.setRssFeedItem(getItem(position));

		} else {
			
			// No reusable view fits this row, so a new one is built. The UGC cell is built fresh
			// each time with the current static location.
			if(isUGCEnabled() && position==0) {
				
				UGCImageView ugc = new UGCImageView(getContext(),R.drawable.ugc_cell,R.drawable.ugc_cell_down);
				Log.d("UGC","Setting UGC location: "+MLNActivity.getLocationStatic());
				ugc.setLocation(MLNActivity.getLocationStatic());
				ugc.setNewsApp(newsApp);
				convertView = ugc;
				
			} else if(isAdPosition(position)) {

				// newsApp is dereferenced here and in the feed branch below, so it must be
				// non-null whenever non-UGC rows are drawn.
				convertView = new RssFeedItemAdagogoView(getContext(), (AdagogoAdRssFeedItem)getItem(position), newsApp.getStoryImageUrl());

			} else {
				convertView = new RssFeedItemView(getContext(), getItem(position), newsApp.getStoryImageUrl());
			}
		}
		

		return convertView;
	}

	public RssFeed getRssFeed() {
		return rssFeed;
	}

	/**
	 * Sets whether ads are shown; when hiding, the first ad item of the feed is removed from the adapter.
	 * @param toShow true to show ads
	 */
	public void setAdsShown(boolean toShow){
		// The flag also governs later update(RssFeed) calls, which skip ad items while it is
		// false.
		ads_enabled = toShow;
		if(!ads_enabled) {
			RssMediaFeedItem to_remove=null;
			// Scans the feed's item list rather than the adapter's rows and stops at the first ad.
			// Only that one item is removed from the adapter.
			for(RssMediaFeedItem rssMediaFeedItem : this.rssFeed.getItems()){
				if(rssMediaFeedItem instanceof AdagogoAdRssFeedItem){
					to_remove = rssMediaFeedItem;
					break;
				}
			}
			this.remove(to_remove);
		}
	}

}
