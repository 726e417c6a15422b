/*
 * Shows a list of an RSS feed's items and opens the tapped item. onCreate and onNewIntent both
 * need the feed and the news app in the intent extras and finish the activity if either is
 * missing. update builds an RssFeedListAdapter for the feed and installs it on the single
 * RssFeedListView, so a new intent replaces the list contents without creating another view.
 */
package com.obdaro.android.mln.views.rss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obdaro.android.mln.MLNActivity;
import com.obdaro.android.mln.R;
import com.obdaro.android.mln.ads.RssFeedWithAdagogo;
import com.obdaro.android.mln.newsapp.NewsApp;
import com.obdaro.android.utilities.rss.RssFeed;
import com.obdaro.android.utilities.rss.media.RssMediaFeedItem;

public class RssFeedListActivity extends Activity {

    public static final String EXTRA_RSS_FEED = RssFeedListActivity.class.getName() + ":EXTRA_RSS_FEED";
    public static final String EXTRA_NEWS_APP = RssFeedListActivity.class.getName() + ":EXTRA_NEWS_APP";

    /**
     * Created once in onCreate and reused by update on each new intent.
     */
    protected RssFeedListView rssFeedListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RssFeed rssFeed = (RssFeed) getIntent().getSerializableExtra(EXTRA_RSS_FEED);
        NewsApp newsApp = (NewsApp) getIntent().getSerializableExtra(EXTRA_NEWS_APP);
        if (rssFeed != null && newsApp != null) {
            rssFeedListView = new RssFeedListView(this);
            update(rssFeed, newsApp);
            rssFeedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                       public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                                           // The cast requires the item at the tapped position
                                                           // to be an RssMediaFeedItem.
                                                           MLNActivity.showRssFeedItem((RssMediaFeedItem) rssFeedListView.getItemAtPosition(position));
                                                       }
                                                   }
            );
            this.setContentView(rssFeedListView);
        } else {
            finish();
        }
    }

    private void update(RssFeed rssFeed, NewsApp newsApp) {
        // only the constructor that takes the items turns on the ad rows of a feed that carries ads
        RssFeedListAdapter rssFeedListAdapter = rssFeed instanceof RssFeedWithAdagogo
                ? new RssFeedListAdapter(this, R.layout.rss_feed_layout, R.id.rssFeedItemTextView, rssFeed, rssFeed.getItems(), newsApp)
                : new RssFeedListAdapter(this, R.layout.rss_feed_layout, R.id.rssFeedItemTextView, rssFeed, newsApp);
        // Swapping in a new adapter replaces every row the view showed before.
        rssFeedListView.setRssFeedListAdapter(rssFeedListAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RssFeed rssFeed = (RssFeed) intent.getSerializableExtra(EXTRA_RSS_FEED);
        NewsApp newsApp = (NewsApp) intent.getSerializableExtra(EXTRA_NEWS_APP);
        if (rssFeed != null && newsApp != null) {
            // The existing view and its click listener are kept; only the adapter changes.
            update(rssFeed, newsApp);
        } else {
            finish();
        }
    }
}
