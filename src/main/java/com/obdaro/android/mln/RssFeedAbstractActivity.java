/*
 * Base activity that takes a serialized RssFeed from its launching intent and shows it through a
 * layout id or view chosen by the subclass, finishing when no feed arrives; a later intent
 * replaces the feed and notifies the subclass.
 */
package com.obdaro.android.mln;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.obdaro.android.utilities.rss.RssFeed;

public abstract class RssFeedAbstractActivity extends Activity {

	public static final String EXTRA_RSS_FEED = RssFeedAbstractActivity.class.getName() + ":EXTRA_RSS_FEED";

    private RssFeed rssFeed;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rssFeed = (RssFeed) getIntent().getSerializableExtra(EXTRA_RSS_FEED);
        // Without a feed nothing is shown: the activity finishes before setting any content view.
        if (rssFeed != null) {
            int viewId = getContentViewId(rssFeed);
            if (viewId != 0) {
                setContentView(viewId);
            } else {
                setContentView(getContentView(rssFeed));
            }
        } else {
            finish();
        }
    }

    protected RssFeed getRssFeed() {
        return rssFeed;
    }

	@Override
	protected void onNewIntent(Intent newIntent) {
        Log.d("MLN", "RssFeedAbstractActivity.onNewIntent");
		super.onNewIntent(newIntent);
        // An intent lacking the extra yields null, which is stored and passed to onNewRssFeed as
        // is.
        rssFeed = (RssFeed) newIntent.getSerializableExtra(EXTRA_RSS_FEED);
        onNewRssFeed(rssFeed);
	}

	// Returning 0 makes onCreate fall back to getContentView(RssFeed).
	protected int getContentViewId(RssFeed rssFeed) {
        return 0;
    }

    protected abstract View getContentView(RssFeed rssFeed);

	protected abstract void onNewRssFeed(RssFeed rssFeed);
}
