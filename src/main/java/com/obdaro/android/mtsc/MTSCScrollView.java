/*
 * Horizontal scroller that lays tiles out left to right in one LinearLayout, each followed by a
 * black separator, and snaps to whole tiles. addTile gives each tile a ScrollRange of scroll-x
 * values. When a touch ends, onTouchEvent finds the range holding the current scrollX and hands
 * that tile to the delegate. scrollToTile is deferred until the first layout with a non-zero
 * width, because offsets rely on the tiles' laid-out positions.
 */
package com.obdaro.android.mtsc;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class MTSCScrollView extends HorizontalScrollView {

	public static final int SEPARATOR_WIDTH = 2;
	
	private LinearLayout layout = null;
	private MTSCScrollViewDelegate delegate = null;
	
	private ArrayList<ScrollRange> scrollRanges = null;
	private HashMap<ScrollRange, MultiTieredSlideControlTile> tileMap = null;
	private int currentX = 0;
	private boolean isScrolling = false;
	
	private MultiTieredSlideControlTile delayedScrollTarget = null;
	private boolean isLayoutComputed = false;
	
	public MTSCScrollView(Context context) {
		super(context);
		
		this.setHorizontalScrollBarEnabled(false);
		scrollRanges = new ArrayList<ScrollRange>();
		tileMap = new HashMap<ScrollRange, MultiTieredSlideControlTile>();
		
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		this.setFadingEdgeLength(0);
		addView(layout, lp);
	}
	
	/**
	 * Example with tiles 120 pixels wide: the first gets range [0,60] and currentX becomes 61, and
	 * the second gets [61,181] with currentX 182. Separator widths are not added to the ranges.
	 */
	public void addTile(MultiTieredSlideControlTile tileView, ViewGroup.LayoutParams lp) {
		layout.addView(tileView, lp);
		View sep = new View(getContext());
		sep.setBackgroundColor(Color.BLACK);
		// SEPARATOR_WIDTH is also what scrollToTile uses to compute offsets.
		LayoutParams sepLp = new LayoutParams( SEPARATOR_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT );
		layout.addView(sep, sepLp);
		
		// The first tile's range only covers its first half
		int lastX = currentX + lp.width;
		if (currentX == 0) {
			lastX = lp.width / 2;
		}
		ScrollRange scrollRange = new ScrollRange(currentX, lastX);
		scrollRanges.add(scrollRange);
		tileMap.put(scrollRange, tileView);
		currentX = lastX + 1;
	}
	
	public void setDelegate(MTSCScrollViewDelegate delegate) {
		this.delegate = delegate;
	}
	
	public void removeAllTiles() {
		currentX = 0;
		scrollRanges.clear();
		tileMap.clear();
		layout.removeAllViews();
		isLayoutComputed = false;
	}
	
	/**
	 * No ScrollRange is recorded and currentX is unchanged, so this tile is never a snap target
	 * and getTile does not count it.
	 */
	public void addEmptyTile(int width, boolean addSep) {
		View tile = new View(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.addView(tile, lp);
		
		if (addSep) {
			// Add a separator line to the right of the tile so the tiles are easy to tell apart
			View sep = new View(getContext());
			sep.setBackgroundColor(Color.BLACK);
			FrameLayout.LayoutParams sepLp = new FrameLayout.LayoutParams( SEPARATOR_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT );
			layout.addView(sep, sepLp);
		}
	}
	
	/**
	 * The index counts only addTile calls, in the order they were made. An index past the end
	 * makes ArrayList.get throw.
	 */
	public MultiTieredSlideControlTile getTile(int index) {
		ScrollRange range = scrollRanges.get(index);
		return tileMap.get(range);
	}
	
	public void scrollToTile(MultiTieredSlideControlTile tile) {
		scrollToTile(tile, true);
	}
	
	public void scrollToTile(MultiTieredSlideControlTile tile, boolean animated) {
		if (!isLayoutComputed) {
			delayedScrollTarget = tile;
		} else {
			// Every earlier tile is assumed to be as wide as this one. For example, index 3 with
			// width 120 gives x = 3 * 122 = 366.
			int scrollerWidth = tile.getLayoutParams().width + SEPARATOR_WIDTH;
			int x = tile.getIndex() * scrollerWidth;
			
			if (animated)
				smoothScrollTo(x, 0);
			else
				scrollTo(x, 0);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// This runs only once per fill, and removeAllTiles makes it run again. Any deferred target
		// is then applied without animation.
		if (!isLayoutComputed && getWidth() > 0) {
			isLayoutComputed = true;
			if (null != delayedScrollTarget)
				scrollToTile(delayedScrollTarget, false);
		}
	}
	
	
	@Override
	public void fling(int velocityX) { 
		// Do nothing. Effectively disable flinging. 
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// didBeginScrolling fires only on the first MOVE of a gesture, because isScrolling stays
		// true until UP.
		if (MotionEvent.ACTION_MOVE == ev.getAction()) {
			if (!isScrolling && null != delegate)
				delegate.didBeginScrolling(this);
			isScrolling = true;
		} else if(MotionEvent.ACTION_UP == ev.getAction()) {
			isScrolling = false;
			if (null != delegate)
				delegate.didEndScrolling(this);
			
			// When no range holds scrollX, the lookup key is null, the map returns null, and the
			// delegate is not asked to snap.
			MultiTieredSlideControlTile tile = tileMap.get(getScrollRangeForX(getScrollX()));
			if (null != tile && null != delegate)
				delegate.scrollToTile(tile);
		}
		
		return super.onTouchEvent(ev);
	}
	
	/**
	 * The first range that contains x wins, since range bounds are inclusive.
	 */
	private ScrollRange getScrollRangeForX(int x) {
		for (ScrollRange scrollRange : scrollRanges) {
			if (x >= scrollRange.getStart() && x <= scrollRange.getEnd())
				return scrollRange;
		}
		return null;
	}
	
}
