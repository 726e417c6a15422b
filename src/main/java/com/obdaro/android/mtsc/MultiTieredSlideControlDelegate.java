package com.obdaro.android.mtsc;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public interface MultiTieredSlideControlDelegate {	
	public void selectionDidChange(int[] selectedIndexes);
	
	/**
	 * parentIndexes holds the selected index in each row above; its length is the row being
	 * filled, so an empty array means the first row.
	 */
	public int numberOfTiles(int[] parentIndexes);
	
	public int getDefaultTileIndex(int[] parentIndex);
	public int numberOfRows();
	
	public ViewGroup createSelectedView(int[] firstTileIndex);
	public ViewGroup createUnselectedView(int[] firstTileIndex);
	
	public int heightForRow(int row);
	public LinearLayout.LayoutParams layoutParams(int val);
	
	public Drawable headerViewDrawable(boolean selectedOrUnselected);
	public Drawable backgroundDrawableForRow(int row);
	public int backgroundColorForPointer();
	public int backgroundColor();
	/**
	 * Show and hide callbacks go here when no per-call callback is given.
	 */
	public Drawable getPointerShadow();

	public void menuDidCompleteShowAnimation();
    public void menuDidCompleteHideAnimation();
}
