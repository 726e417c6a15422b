/*
 * Supplies everything the control asks for: row count, row heights and layouts, tile counts and
 * default tiles keyed by the selected indexes of the rows above, tile views, drawables and colors,
 * plus selection and menu-animation notifications.
 */
package com.obdaro.android.mtsc;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public interface MultiTieredSlideControlDelegate {	
	public void selectionDidChange(int[] selectedIndexes);
	
	/**
	 * parentIndexes has one entry per row above, so an empty array asks about the top row.
	 */
	public int numberOfTiles(int[] parentIndexes);
	
	public int getDefaultTileIndex(int[] parentIndexes);
	public int numberOfRows();
	
	public ViewGroup createSelectedView(int[] tileIndexes);
	public ViewGroup createUnselectedView(int[] tileIndexes);
	
	public int heightForRow(int row);
	public LinearLayout.LayoutParams layoutParams(int row);
	
	public Drawable headerViewDrawable(boolean selectedOrUnselected);
	public Drawable backgroundDrawableForRow(int row);
	public int backgroundColorForPointer();
	public int backgroundColor();
	public Drawable getPointerShadow();

	public void menuDidCompleteShowAnimation();
    public void menuDidCompleteHideAnimation();
}
