/*
 * A ListView with selection turned off and no vertical scrollbar, bound to an RssFeedListAdapter.
 * Feed and item lookups are forwarded to that adapter, so positions follow the adapter's UGC
 * offset.
 */
package com.obdaro.android.mln.views.rss;

import android.content.Context;
import android.widget.ListView;

import com.obdaro.android.utilities.rss.RssFeed;

public class RssFeedListView extends ListView {

	private RssFeedListAdapter rssFeedListAdapter = null;
	
	public RssFeedListView(Context context) {
		super(context);
		setChoiceMode(ListView.CHOICE_MODE_NONE);
		setVerticalScrollBarEnabled(false);
	}

	public RssFeedListView(Context context, RssFeedListAdapter rssFeedListAdapter) {
		// Chains to the basic constructor so the list is configured before the adapter is
		// attached.
		this(context);
		setRssFeedListAdapter(rssFeedListAdapter);
	}

	public void setRssFeedListAdapter(RssFeedListAdapter rssFeedListAdapter) {
		this.rssFeedListAdapter = rssFeedListAdapter;
		setAdapter(this.rssFeedListAdapter);
	}
	
	public RssFeed getRssFeed() {
		// Requires that an adapter has already been set through setRssFeedListAdapter.
		return rssFeedListAdapter.getRssFeed();
	}

	// delegates to the adapter, which accounts for the UGC row
	@Override
	public Object getItemAtPosition(int position) {
		return rssFeedListAdapter.getItem(position);
	}

}
