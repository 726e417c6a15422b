package com.obdaro.android.adapters;

import android.util.Log;
import android.widget.AbsListView;

/**
 * Provides a scroll listener that can be used to detect the state of user idleness, specifically to detect when the user is done scrolling.
 * @see android.widget.AbsListView.OnScrollListener
 *
 */
public abstract class OnIdleScrollListener implements AbsListView.OnScrollListener {
	private static final String TAG = OnIdleScrollListener.class.getSimpleName();
	/**
	 * Starts at SCROLL_STATE_IDLE, so onScroll refreshes views before any scroll happens.
	 */
	private int currentState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d(TAG,"onScrollStateChanged called scrollState: "+scrollState);
		currentState = scrollState;
		if(currentState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			updateViews(view);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Log.d(TAG,"onScroll fvi:"+firstVisibleItem+" vic:"+visibleItemCount+" tic:"+totalItemCount);

		// Scroll callbacks while idle come from layout or data changes; empty lists are skipped.
		if((visibleItemCount > 0) && (currentState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
			updateViews(view);
		}
	}
	
	
	
	/**
	 * Called whenever the list settles; subclasses load the content of the visible rows here.
	 */
	public abstract void updateViews(AbsListView view);

}
