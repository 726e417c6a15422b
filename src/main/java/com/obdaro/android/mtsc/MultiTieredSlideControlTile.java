/*
 * Wraps one tile's pair of views and shows at most one at a time; select and unselect swap which
 * child is attached. The tile also carries its index path, from which its row and own index
 * follow.
 */
package com.obdaro.android.mtsc;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MultiTieredSlideControlTile extends FrameLayout {
	/**
	 * Example: {2, 0, 3} is tile 3 of row 2, reached by choosing tile 2 in row 0 and tile 0 in row
	 * 1.
	 */
	private int[] indexes = new int[0];
	private ViewGroup selectedView, unselectedView;

	public MultiTieredSlideControlTile(Context context, int[] indexes, ViewGroup unselectedView, ViewGroup selectedView) {
		super(context);
		this.indexes = indexes;
		this.selectedView = selectedView;
		this.unselectedView = unselectedView;
		
		unselect();
	}

	public void select() {
		clearViews();
		
		if(selectedView != null)
			addView(selectedView);
	}

	/**
	 * Both views are removed first, so repeated select or unselect calls never attach a view
	 * twice; a null view is just not shown.
	 */
	private void clearViews() {
		if(selectedView != null)
			removeView(selectedView);
		
		if(unselectedView != null)
			removeView(unselectedView);
	}

	public void unselect() {
		clearViews();
		
		if(unselectedView != null)
			addView(unselectedView);
	}

	public int[] getIndexes() {
		return indexes;
	}
	
	public int getRow() {
		return indexes.length - 1;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("[");
		for(int ind : indexes) {
			stringBuilder.append(ind);
			stringBuilder.append(", ");
		}
		stringBuilder.append("]");
		
		return stringBuilder.toString();
	}

	public int getIndex() {
		return indexes[getRow()];
	}
}
