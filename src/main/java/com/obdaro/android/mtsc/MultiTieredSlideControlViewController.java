/*
 * Builds and drives the stacked tile rows. setDelegate makes one frame per delegate row, holding
 * an MTSCScrollView, a Shadow and, below the top row, a hidden pointer and drop shadow. Selection
 * cascades downward: scrollToTile marks a tile and rebuilds the next row from the tile's index
 * path, and reloadTiles then passes that row's default tile back to scrollToTile, repeating until
 * the last row, where selectionDidChange fires. While a row scrolls the rows below shrink away,
 * and they grow back when it stops.
 */
package com.obdaro.android.mtsc;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class MultiTieredSlideControlViewController extends FrameLayout implements MTSCScrollViewDelegate {
	private ArrayList<MTSCScrollView> scrollViews = null;
	private MultiTieredSlideControlDelegate delegate = null;
	/**
	 * Keyed by row; holds the last tile selected in each row, which may be a tile already removed
	 * by a rebuild.
	 */
	private SparseArray<MultiTieredSlideControlTile> selectedTiles = null;
	private ArrayList<Shadow> shadows = null;
	private SparseArray<MTSCScrollPointerView> pointerViews = null;

	private MTSCRowDropShadow bottomShadow = null;
	/**
	 * Position k holds the drop shadow of row k + 1, since row 0 gets none.
	 */
	private ArrayList<MTSCRowDropShadow> bottomShadows = null;

	/**
	 * Milliseconds: the full length of a row's shrink or grow animation.
	 */
	private final int FADE_TIME = 750;

	public MultiTieredSlideControlViewController(Context context) {
		super(context);
	}

	/**
	 * The rows are built at once, so numberOfRows and the per-row heights and drawables must be
	 * ready; reloadData fills them with tiles later.
	 */
	public void setDelegate(MultiTieredSlideControlDelegate delegate) {
		this.delegate = delegate;
		
		createScrollViews();
	}
	
	private void createScrollViews() {
		scrollViews = new ArrayList<MTSCScrollView>();
		selectedTiles = new SparseArray<MultiTieredSlideControlTile>();
		shadows = new ArrayList<Shadow>();
		pointerViews = new SparseArray<MTSCScrollPointerView>();
		bottomShadows = new ArrayList<MTSCRowDropShadow>();
		
		if(delegate != null) {
			Context context = getContext();

            int numberOfRows = delegate.numberOfRows();
            int allRowsHeight = 0;

			for(int row = 0; row < numberOfRows; row++) {
				FrameLayout layout = new FrameLayout(context);

				MTSCScrollView scrollView = createScrollViewInLayout(layout);
				
				scrollView.setBackgroundDrawable(delegate.backgroundDrawableForRow(row));
				
				int curRowHeight = delegate.heightForRow(row);
				FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, curRowHeight, Gravity.TOP);

                // Rows are stacked by top margin: heights 40, 60 and 50 give margins 0, 40 and
                // 100.
                layoutParams.topMargin = allRowsHeight;

                allRowsHeight += curRowHeight;

				addView(layout, layoutParams);
				scrollViews.add(scrollView);
				
				Shadow shadow = new Shadow(context);
				shadows.add(shadow);
				layout.addView(shadow, new LayoutParams(LayoutParams.MATCH_PARENT, 23));
				
				// Lower rows get a pointer and drop shadow, both hidden until reloadTiles finds
				// tiles for that row; the top row's shadow shows its pointer shadow from the
				// start.
				if(row > 0) {
					MTSCScrollPointerView pointer = new MTSCScrollPointerView(context, 320, MTSCConstants.POINTER_WIDTH, MTSCConstants.POINTER_HEIGHT, delegate.backgroundColorForPointer());
					pointer.setVisibility(GONE);
					layout.addView(pointer);
					pointerViews.put(row, pointer);
					
					bottomShadow = new MTSCRowDropShadow(context);
					bottomShadow.setVisibility(GONE);
					
					bottomShadows.add(bottomShadow);
					
					layout.addView(bottomShadow);
				} else {
					shadow.showPointerShadow(MTSCConstants.POINTER_WIDTH, MTSCConstants.POINTER_HEIGHT, delegate.getPointerShadow());
				}
			}

			MTSCScrollViewShadowOverlay sideShadows = new MTSCScrollViewShadowOverlay(context);
            addView(sideShadows);
		}
	}
	
	private MTSCScrollView createScrollViewInLayout(FrameLayout layout) {
		Context context = getContext();
		
		MTSCScrollView scrollView = new MTSCScrollView(context);
		scrollView.setDelegate(this);
		
		FrameLayout.LayoutParams scrollLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.addView(scrollView, scrollLayoutParams);
		
		return scrollView;
	}

	/**
	 * Rebuilds from the top row with an empty parent path, and scrollToTile carries the rebuild
	 * down through the rows.
	 */
	public void reloadData(int tileToSelect) {
		if(delegate != null) {
			int rows = delegate.numberOfRows();
			
			if(rows > 0) {
				reloadTiles();
			}
		}
	}

	public void scrollToTileAtRowAndIndex(int row, int index) {
		scrollToTile(scrollViews.get(row).getTile(index));
	}

	private void reloadTiles() {
		reloadTiles(null);
	}
	
	private void reloadTiles(int[] parentIndexes) {
		if(parentIndexes == null)
			parentIndexes = new int[0];
		
		int row = parentIndexes.length;
		
		if(scrollViews.size() > row) {
			MTSCScrollView scrollView = scrollViews.get(row);
			scrollView.removeAllTiles();
			
			LinearLayout.LayoutParams layoutParams = delegate.layoutParams(row);
			int numberOfTiles = delegate.numberOfTiles(parentIndexes);
			
			// A lower row with no tiles hides its pointer and pointer shadow; any tiles bring them
			// back.
			if(row > 0) {			
				if(numberOfTiles > 0) {
					pointerViews.get(row).setVisibility(VISIBLE);
					shadows.get(row).showPointerShadow(MTSCConstants.POINTER_WIDTH, MTSCConstants.POINTER_HEIGHT, delegate.getPointerShadow());
				}
				else
				{
					pointerViews.get(row).setVisibility(GONE);
					shadows.get(row).hidePointerShadow();
				}
			}
			
			// Runs from -1 through numberOfTiles, so tiles 0 to n-1 sit between a leading and a
			// trailing empty spacer; with no tiles only the two spacers are added.
			for(int i = -1; i < numberOfTiles + 1; i++) {
				if(i != -1 && i != numberOfTiles) {
					int[] indexes = new int[parentIndexes.length + 1];
					System.arraycopy(parentIndexes, 0, indexes, 0, parentIndexes.length);
					indexes[row] = i;
					

					MultiTieredSlideControlTile tile = createTile(indexes);
					scrollView.addTile(tile, delegate.layoutParams(row));
				} else {
					// Example: a 100-pixel tile width gives (320 - 100) / 2 - 2 = 108 pixels per
					// spacer; the flag marks the leading one.
					int width = (320 - layoutParams.width) / 2 - 2;
					scrollView.addEmptyTile(width, i == -1);
				}
			}

            // Scroll to the default tile for this row.
            scrollToTileAtRowAndIndex(row, delegate.getDefaultTileIndex(parentIndexes));
		}
	}

	private MultiTieredSlideControlTile createTile(int[] indexes) {
		Context context = getContext();
		ViewGroup selectedView = delegate.createSelectedView(indexes);
		ViewGroup unselectedView = delegate.createUnselectedView(indexes);

		final MultiTieredSlideControlTile tile = new MultiTieredSlideControlTile(context, indexes, unselectedView, selectedView);
		tile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				scrollToTile(tile);
			}
		});
		 
		return tile;
	}

	@Override
	public void didBeginScrolling(MTSCScrollView scrollView)
	{
		final int currentRow = scrollViews.indexOf(scrollView);
		final int numberOfRows = delegate.numberOfRows();

		// For any row but the last, showBottomShadow(currentRow) reveals the drop shadow held by
		// row currentRow + 1.
		if(currentRow < numberOfRows - 1)
		{	
			hideBottomShadow(numberOfRows - 1);
			showBottomShadow(currentRow);
		}
		
		// Every row below the scrolling one collapses, since reloadTiles builds its contents from
		// the selection that is now changing.
		for(int row = currentRow + 1; row < numberOfRows; row++) {
			animateScrollViewOut(row);
		}
	}
	
	private void animateScrollViewOut(int row) {
		final MTSCScrollView scrollView = scrollViews.get(row);
		final Shadow shadow = shadows.get(row);
		
		pointerViews.get(row).setVisibility(GONE);
		
		// If an earlier animation is still running, the shrink starts from the height it reached
		// and lasts as long as it has run. Example: 300 ms into a grow, timeRemaining is 450,
		// currentSize is 1 - 450 / 750 = 0.4, and the shrink goes from 0.4 to 0 over 300 ms.
		long timeElapsed = FADE_TIME;
		float currentSize = 1.0f;
		Animation activeAnimation = scrollView.getAnimation();
		
		if(activeAnimation != null && activeAnimation.hasStarted() && !activeAnimation.hasEnded() && activeAnimation.getStartTime() != -1) {
			timeElapsed = AnimationUtils.currentAnimationTimeMillis() - activeAnimation.getStartTime();
			long timeRemaining = FADE_TIME - timeElapsed;
			
			currentSize = 1.0f - (timeRemaining / (float)FADE_TIME);
        }

        // Scales only vertically, pivoting on the top edge at the horizontal center, so the row
        // folds up toward its top.
        ScaleAnimation transition = new ScaleAnimation(
                1.0f, 1.0f, currentSize, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0);

		transition.setDuration(timeElapsed);
		// The shadow goes at the start but the scroll view only at the end, so the row stays laid
		// out while it shrinks.
		transition.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				shadow.setVisibility(GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				scrollView.setVisibility(GONE);
			}
		});
		
		scrollView.startAnimation(transition);
	}

	private void animateScrollViewIn(int row) {	
		final MTSCScrollView scrollView = scrollViews.get(row);
		final Shadow shadow = shadows.get(row);

		pointerViews.get(row).setVisibility(VISIBLE);
		// Raises the pointer above the other children of its row frame, including the drop shadow
		// added after it.
		pointerViews.get(row).bringToFront();
		
		long timeElapsed = FADE_TIME;
		// Same timing rule as animateScrollViewOut, but the start size is the remaining fraction:
		// 300 ms into a shrink gives 450 / 750 = 0.6, growing to 1 over 300 ms; with nothing
		// running it grows from 0 over FADE_TIME.
		float currentSize = 0.0f;
		Animation activeAnimation = scrollView.getAnimation();
		if(activeAnimation != null && !activeAnimation.hasEnded()) {
			if(!activeAnimation.hasStarted()) {

			}
			
			long startTime = activeAnimation.getStartTime();
			
			if(startTime != -1) {			
				timeElapsed = AnimationUtils.currentAnimationTimeMillis() - activeAnimation.getStartTime();
				long timeRemaining = FADE_TIME - timeElapsed;
				
				currentSize = timeRemaining / (float)FADE_TIME;
			}
		}

		ScaleAnimation transition = new ScaleAnimation(
                1.0f, 1.0f, currentSize, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0);

		transition.setDuration(timeElapsed);
		transition.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				shadow.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				scrollView.setVisibility(VISIBLE);
			}
		});
		
		scrollView.startAnimation(transition);
	}
	
	private void showBottomShadow(int row) {
		bottomShadows.get(row).setVisibility(VISIBLE);
	}
	
	private void hideBottomShadow(int row) {
		if(bottomShadows.size() > row) {
			bottomShadows.get(row).setVisibility(GONE);			
		}
	}

	@Override
	public void didEndScrolling(MTSCScrollView scrollView)
	{
		final int numberOfRows = delegate.numberOfRows();
		final int currentRow = scrollViews.indexOf(scrollView);
		
		for(int row = currentRow + 1; row < numberOfRows; row++) {
			animateScrollViewIn(row);

		}
	}

	@Override
	public void scrollToTile(MultiTieredSlideControlTile tile) {
		int row = tile.getRow();
		MultiTieredSlideControlTile selectedTile = selectedTiles.get(row);
		
		if(selectedTile == tile) {
			scrollViews.get(row).scrollToTile(tile);
		} else {
			if(selectedTile != null)
				selectedTile.unselect();
			
			tile.select();
			selectedTiles.put(row, tile);
			
			int[] indexes = tile.getIndexes();
			reloadTiles(indexes);
			scrollViews.get(row).scrollToTile(tile);
			
			final int numberOfRows = delegate.numberOfRows();
			// Only a path that reaches the last row is reported, so the delegate sees complete
			// selections.
			if(numberOfRows == indexes.length)
			{
				delegate.selectionDidChange(indexes);
			}
		}
	}
	
	public int getSelectedTileIndex(int row) {
		// A tile must already be selected in the row, since SparseArray returns null for a missing
		// key.
		return selectedTiles.get(row).getIndex();
	}
	
}
