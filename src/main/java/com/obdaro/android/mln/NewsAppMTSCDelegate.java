package com.obdaro.android.mln;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdaro.android.mln.newsapp.NewsApp;
import com.obdaro.android.mln.newsapp.NewsAppUtils;
import com.obdaro.android.mln.newsapp.NewsFeedCategory;
import com.obdaro.android.mln.newsapp.NewsFeedElementGradient;
import com.obdaro.android.mln.newsapp.NewsFeedSubcategory;
import com.obdaro.android.mtsc.MultiTieredSlideControlDelegate;

import java.util.HashMap;

/**
 * Feeds a two-row slide control, with categories in row 0 and subcategories in row 1. Tile
 * positions are counted outward from the center and are mapped to model indexes.
 */
public class NewsAppMTSCDelegate implements MultiTieredSlideControlDelegate
{
	/**
	 * Width of each category tile
	 */
	public static final int CATEGORY_WIDTH = 90;
	
	/**
	 * Height of each category tile
	 */
	public static final int CATEGORY_HEIGHT = 62;
	
	/**
	 * Width of each sub category tile
	 */
	public static final int SUBCATEGORY_WIDTH = 120;
	
	/**
	 * Height of each sub category tile
	 */
	public static final int SUBCATEGORY_HEIGHT = 38;
	
	public static final int CATEGORY_TITLE_HEIGHT =20;
	
	/** Are we going to be dealing with our centric index translation? */
	private boolean isCentric = true;

	/** view context */
	private Context context;

	/** The NewsApp object that contains categories and subcategories */
	private NewsApp newsApp;
	
	private NewsAppInterface newsAppInterface;

	/**
	 * Keys are "selected" and "unselected"; addTileDrawable with any other key gets a null map and
	 * throws.
	 */
	private HashMap<String, HashMap<String, Drawable>> tileDrawables = null;
	
	/** The tile indexes of the current selection. */
	private int[] currentIndexes = new int[] {};
	
	/** A tracking reference for an update runnable that hasn't executed yet */
	private Runnable pendingSelectionRunnable = null;
	
	/** Counts selection changes, so that only the latest one's worker posts its update */
	private volatile int selectionCount = 0;
	
	/** The UI thread handler */
	private Handler uiHandle = new Handler();

	/**
	 * Constructor
	 * 
	 * @param aContext
	 *            The context used to get resources
	 * @param aNewsApp
	 *            The NewsApp client used to populate the slider and notify when an article should be shown.
	 */
	public NewsAppMTSCDelegate(Context aContext, NewsApp aNewsApp)
	{
		context = aContext;
		newsApp = aNewsApp;
		
		tileDrawables = new HashMap<String, HashMap<String, Drawable>>();
		tileDrawables.put(NewsAppUtils.SELECTED_KEY, new HashMap<String, Drawable>());
		tileDrawables.put(NewsAppUtils.UNSELECTED_KEY, new HashMap<String, Drawable>());
	}

	/**
	 * @param newsAppInterface
	 *            The interface that our events will be fired to.
	 */
	public void setNewsAppInterface(NewsAppInterface newsAppInterface)
	{
		this.newsAppInterface = newsAppInterface;
	}

	/**
	 * @return the context the views are being constructed in.
	 */
	public Context getContext()
	{
		return context;
	}
	
	private void log(String msg)
	{
		if(msg != null)
		{
			Log.d("MLN", msg);
		}
	}

	@Override
	public void selectionDidChange(final int[] tileIndexes)
	{
		// The model lookup runs on a new thread and the callback is posted back to uiHandle; every
		// selection change starts a thread.
		final int selection = ++selectionCount;
		Runnable r = new Runnable()
		{

			@Override
			public void run()
			{
				// Set our current indexes
				currentIndexes = new int[tileIndexes.length];
				System.arraycopy(tileIndexes, 0, currentIndexes, 0, tileIndexes.length);

				// get the location index translated to our object

				int categoryIndex = getCentricTranslatedIndex(tileIndexes[0], newsApp.getCategories().size());
				final NewsFeedCategory currentCategory = newsApp.getCategories().get(categoryIndex);
				
				int subcategoryIndex = getCentricTranslatedIndex(tileIndexes[1], currentCategory.getSubcategories().size());
				final NewsFeedSubcategory currentSubcategory = currentCategory.getSubcategories().get(subcategoryIndex); 
				String subcategoryFeedUrl = currentSubcategory.getPath();
				
				log("Selected category/subcategory: " + currentCategory.getName() + ": " + currentSubcategory.getName() + ": " + subcategoryFeedUrl);

				if (newsAppInterface != null)
				{
					Runnable update = new Runnable()
					{	
						@Override
						public void run()
						{
							newsAppInterface.setSelection(currentCategory, currentSubcategory);
						}
					};
					// Workers are serialized on the delegate; one that a newer selection has
					// overtaken posts nothing, and the earlier pending runnable is dropped.
					synchronized (NewsAppMTSCDelegate.this)
					{
						if(selection != selectionCount)
						{
							return;
						}
						if(pendingSelectionRunnable != null)
						{
							// there was already a pending runnable which we have not yet executed - clear it.
							uiHandle.removeCallbacks(pendingSelectionRunnable);
						}
						
						// record as the new pending runnable
						pendingSelectionRunnable = update;

						// Execute the update runnable on the UI thread
						uiHandle.post(pendingSelectionRunnable);
					}
				} 
				else 
				{
					log("NO NewsAppInterface set");
				}
			}
		};
		Thread t = new Thread(r);
		t.start();
	}

	public int numberOfCategories()
	{
		return newsApp == null ? 0 : newsApp.getCategories().size();
	}

	public int numberOfSubcategories(int categoryIndex)
	{
		int retVal = 0;
		if (newsApp != null)
		{
			// Converts a center-out tile position to the model index before looking up the
			// category.
			categoryIndex = getIndex(new int[]
			{ categoryIndex });

			NewsFeedCategory category = newsApp.getCategories().get(categoryIndex);

			retVal = category.getSubcategories().size();
		}

		return retVal;
	}

	@Override
	public int numberOfTiles(int[] tileIndexes)
	{
		if (newsApp == null) { return 0; }

		switch (tileIndexes.length)
		{
			case 0:
				return numberOfCategories();

			case 1:
				return numberOfSubcategories(tileIndexes[0]);

			default:
				return 0;
		}
	}

	@Override
	public int numberOfRows()
	{
		// Fixed at two rows: categories and subcategories.
		return 2;
	}

	@Override
	public void menuDidCompleteShowAnimation()
	{
		if (newsAppInterface != null)
		{
			newsAppInterface.menuDidCompleteShowAnimation();
		}
	}

	@Override
	public void menuDidCompleteHideAnimation()
	{
		if (newsAppInterface != null)
		{
			newsAppInterface.menuDidCompleteHideAnimation();
		}
	}

	@Override
	public LinearLayout.LayoutParams layoutParams(int row)
	{
		// Any row other than 0 gets subcategory sizing, while heightForRow returns 0 for rows
		// beyond 1.
		return row == 0 ? new LinearLayout.LayoutParams(CATEGORY_WIDTH, CATEGORY_HEIGHT) : new LinearLayout.LayoutParams(SUBCATEGORY_WIDTH, SUBCATEGORY_HEIGHT);
	}

	@Override
	public int heightForRow(int row)
	{
		switch (row)
		{
			case 0:
				return CATEGORY_HEIGHT;

			case 1:
				return SUBCATEGORY_HEIGHT;
		}
		return 0;
	}

	@Override
	public Drawable headerViewDrawable(boolean shouldReflect)
	{
		return getContext().getResources().getDrawable(R.drawable.header_drawable);
	}

	@Override
	public Drawable getPointerShadow()
	{
		return getContext().getResources().getDrawable(R.drawable.shadow_point);
	}

	@Override
	public int getDefaultTileIndex(int[] tileIndexes)
	{
		// A default tile index of 0 for the next row.

		int newIndexCount = tileIndexes.length + 1;

		int[] newIndexes = new int[newIndexCount];

		System.arraycopy(tileIndexes, 0, newIndexes, 0, tileIndexes.length);

		// Model index 0 is the default, converted back to a tile position so the first item is
		// selected.
		newIndexes[newIndexCount - 1] = 0;
		return getInverseCentricIndex(newIndexes);
	}

	@Override
	public ViewGroup createUnselectedView(int[] tileIndexes)
	{
		// The path length gives the row: length 1 is a category, length 2 is a subcategory, and
		// anything else returns null.
		switch (tileIndexes.length - 1)
		{
			case 0:
				return createCategoryView(false, getIndex(tileIndexes));

			case 1:
				int subcategoryTileIndex = getIndex(tileIndexes);

				int categoryTileIndex = getIndex(new int[]
				{ tileIndexes[0] });

				return createSubcategoryView(false, subcategoryTileIndex, categoryTileIndex);
		}

		return null;
	}

	@Override
	public ViewGroup createSelectedView(int[] tileIndexes)
	{
		switch (tileIndexes.length - 1)
		{
			case 0:
				int categoryTileIndex = getIndex(tileIndexes);
				return createCategoryView(true, categoryTileIndex);

			case 1:
				int subcategoryTileIndex = getIndex(tileIndexes);

				categoryTileIndex = getIndex(new int[]
				{ tileIndexes[0] });

				return createSubcategoryView(true, subcategoryTileIndex, categoryTileIndex);
		}

		return null;
	}

	private ViewGroup createCategoryView(boolean selected, int categoryTileIndex)
	{
		Context context = getContext();

		// Create the linear layout with vertical orientation
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		// Get the model data for the category
		NewsFeedCategory category = newsApp.getCategories().get(categoryTileIndex);
		NewsFeedElementGradient curGradient = category.getGradient();

		Drawable catImage = null;
		Drawable cellImage = null;
		
		// Selected or unselected?
		if (selected)
		{
			// An icon is shown only if addTileDrawable registered one under the category's icon
			// name; otherwise the tile has no background either.
			catImage = tileDrawables.get(NewsAppUtils.SELECTED_KEY).get(category.getIconName());
			cellImage = context.getResources().getDrawable(R.drawable.category_tile_drawable_selected);
		} 
		else 
		{
			catImage = tileDrawables.get(NewsAppUtils.UNSELECTED_KEY).get(category.getIconName());
			if(curGradient == null)
			{
				cellImage = context.getResources().getDrawable(R.drawable.category_tile_drawable_unselected);
			}
			else
			{
				int[] colors = curGradient.getTopBottomColorIntArray();
				cellImage = new GradientDrawable(Orientation.TOP_BOTTOM, colors);
			}
		}
		
		// Add the image for the category if we have one
		if(catImage != null)
		{
			// Add a view showing the category icon
			View view = new View(context);
			view.setBackgroundDrawable(catImage);
			if(cellImage != null) 
			{
				// set the cell background
				layout.setBackgroundDrawable(cellImage);
			}
			
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(catImage.getMinimumWidth(), catImage.getMinimumHeight());
			parms.gravity = Gravity.CENTER_HORIZONTAL;
			parms.topMargin = 10;
			// A negative bottom margin pulls the title up into the icon's bounding box.
			parms.bottomMargin = -5;
			
			layout.addView(view,parms); 
		}
		
        TextView txtView = new TextView(context);
        txtView.setText(category.getName());
        LinearLayout.LayoutParams title_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        txtView.setGravity(Gravity.CENTER_HORIZONTAL);
        
        // Change the font face and color if it is selected
        if(selected == false) {
            txtView.setTypeface(Typeface.create("Helvetica", Typeface.NORMAL));
        } else {
            txtView.setTypeface(Typeface.create("Helvetica", Typeface.BOLD));
        }
        txtView.setTextSize(11);
        
        if(selected == true) {
        	txtView.setTextColor(Color.BLACK);	
        } else {
        	txtView.setTextColor(Color.WHITE);
        }
        
		layout.addView(txtView, title_lp);
        return layout;
	}

	private ViewGroup createSubcategoryView(boolean selected, int subcategoryTileIndex, int categoryTileIndex)
	{
		Context context = getContext();
		
		// Create the linear layout with vertical orientation
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		// Get the model data for the category and sub category
		NewsFeedCategory category = newsApp.getCategories().get(categoryTileIndex);

		NewsFeedSubcategory subcategory = category.getSubcategories().get(subcategoryTileIndex);
		NewsFeedElementGradient curGradient = subcategory.getGradient();
		String subcategoryTitle = subcategory.getName();

		// Declare the drawable for the cell
		Drawable cellImage = null;
		
		// Selected or unselected?
		if (selected)
		{
			cellImage = context.getResources().getDrawable(R.drawable.subcategory_tile_drawable_selected);
		} 
		else if(curGradient == null)
		{
			cellImage = context.getResources().getDrawable(R.drawable.subcategory_tile_drawable_unselected);
		}
		else
		{
			int[] colors = curGradient.getTopBottomColorIntArray();
			cellImage = new GradientDrawable(Orientation.TOP_BOTTOM, colors);
		}
		
		// set the cell image
		if(cellImage != null) 
		{
			layout.setBackgroundDrawable(cellImage);
		}
		

        TextView txtView = new TextView(context);
        txtView.setText(subcategoryTitle);
        LinearLayout.LayoutParams title_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        title_lp.topMargin = 12;
        txtView.setGravity(Gravity.CENTER);
        
        // Change the font face and color if it is selected
        if(selected == false) {
            txtView.setTypeface(Typeface.create("Helvetica", Typeface.NORMAL));
        } else {
            txtView.setTypeface(Typeface.create("Helvetica", Typeface.BOLD));
        }
        txtView.setTextSize(15);
        
        if(selected == true) {
        	txtView.setTextColor(Color.BLACK);	
        } else {
        	txtView.setTextColor(Color.WHITE);
        }
        
		layout.addView(txtView, title_lp);
        return layout;
	}

	/**
	 * Maps a tile position, counted outward from the center, to the model index.
	 */
	private int getCentricTranslatedIndex(int index, int numberOfTiles)
	{
		boolean isOddNumberOfIndexes = false;

		if(numberOfTiles % 2 == 1)
		{
			isOddNumberOfIndexes = true;
		}

		// Worked example with 5 tiles: center=2, and positions 0,1,2,3,4 map to 4,2,0,1,3.
		// Positions at or before the center step down through even indexes; later positions step
		// up through odd ones.
		int centricIndex = (numberOfTiles - 1) / 2;
		int actualIndex = 0;

		if (index <= centricIndex)
		{
			// With an even count, for example 4, positions 0,1,2,3 map to 2,0,1,3.
			actualIndex = isOddNumberOfIndexes ? numberOfTiles - 1 : numberOfTiles - 2;
			for (int i = 0; i < index; i++)
			{
				actualIndex -= 2;
			}
		} 
		else
		{
			actualIndex = 1;
			for (int i = centricIndex + 1; i < index; i++)
			{
				actualIndex += 2;
			}
		}

		return actualIndex;
	}

	private int getInverseCentricIndex(int[] tileIndexes)
	{
		int currentIndexLevel = tileIndexes.length - 1;
		int actualTileIndex = tileIndexes[currentIndexLevel];

		if (isCentric)
		{
			switch (currentIndexLevel)
			{
				case 0:
					actualTileIndex = getInverseCategoryIndex(actualTileIndex);
					break;
				case 1:
					NewsFeedCategory selectedCategory = newsApp.getCategory(getCentricTranslatedIndex(tileIndexes[0], newsApp.getCategories().size()));
					actualTileIndex = getInverseCentricTileIndex(actualTileIndex, selectedCategory.getSubcategories().size());
					break;
			}
		}

		return actualTileIndex;
	}

	private int getInverseCategoryIndex(int index)
	{
		return isCentric ? getInverseCentricTileIndex(index, newsApp.getCategories().size()) : index;
	}

	/**
	 * Reverses getCentricTranslatedIndex. For 5 tiles, model indexes 0,1,2,3,4 map to positions
	 * 2,3,1,4,0. Even indexes move left of the center and odd ones move right.
	 */
	private int getInverseCentricTileIndex(int index, int numberOfTiles)
	{
		int centricIndex = (numberOfTiles - 1) / 2;
		int actualIndex = centricIndex;

		boolean isOddIndex = false;
		if(index % 2 == 1)
		{
			isOddIndex = true;
		}

		for (int i = 0; i < index; i += 2)
		{
			if (isOddIndex)
			{
				actualIndex++;
			} else
			{
				actualIndex--;
			}
		}

		return actualIndex;
	}

	private int getIndex(int[] tileIndexes)
	{
		int currentIndexLevel = tileIndexes.length - 1;
		int tileIndex = tileIndexes[currentIndexLevel];

		if (isCentric)
		{
			switch (currentIndexLevel)
			{
				case 0:
					tileIndex = getCentricTranslatedIndex(tileIndex, newsApp.getCategories().size());
					break;
				case 1:
					// Recursion resolves the parent category through the same center-out mapping
					// before counting its subcategories.
					NewsFeedCategory selectedCategory = newsApp.getCategories().get(getIndex(new int[]
					{ tileIndexes[0] }));
					tileIndex = getCentricTranslatedIndex(tileIndex, selectedCategory.getSubcategories().size());
					break;
			}
		}
		return tileIndex;
	}

	@Override
	public Drawable backgroundDrawableForRow(int row)
	{
		if(newsApp.getCategories().isEmpty() == false)
		{
			int[] colors;

			if(row == 1)
			{
				for(NewsFeedCategory cat : newsApp.getCategories())
				{
					if(cat.getSubcategories().isEmpty() == false)
					{
						// The first category that has subcategories sets the whole row's
						// background. Without a gradient it falls back to the resource, as the
						// per-tile code does.
						NewsFeedElementGradient curGradient = cat.getSubcategory(0).getGradient();
						if(curGradient == null)
						{
							return getContext().getResources().getDrawable(R.drawable.subcategory_tile_drawable_unselected);
						}

						colors = curGradient.getTopBottomColorIntArray();
						return new GradientDrawable(Orientation.TOP_BOTTOM, colors);
					}
				}
				return getContext().getResources().getDrawable(R.drawable.subcategory_tile_drawable_unselected);
			} else
			{
				// Category 0's gradient colors the category row; without one the row takes the
				// unselected tile resource, as the per-tile code does.
				NewsFeedElementGradient curGradient = newsApp.getCategory(0).getGradient();
				if(curGradient == null)
				{
					return getContext().getResources().getDrawable(R.drawable.category_tile_drawable_unselected);
				}

				colors = curGradient.getTopBottomColorIntArray();
				return new GradientDrawable(Orientation.TOP_BOTTOM, colors);
			}
		} else
		{
			return getContext().getResources().getDrawable(R.drawable.category_tile_drawable_unselected);
		}
	}
	@Override
	public int backgroundColorForPointer()
	{
		return Color.WHITE;
	}

	@Override
	public int backgroundColor()
	{
		return Color.WHITE;
	}
	
	public interface NewsAppInterface
	{
		public void setSelection(NewsFeedCategory category, NewsFeedSubcategory subcategory);
		public void menuDidCompleteShowAnimation();
		public void menuDidCompleteHideAnimation();
	}
	
	/**
	 * Adds the returned Drawable for the given categoryName
	 * 
	 * @param key - Key to determine whether drawable should be selected or unselected
	 * @param categoryName - ID String of the NewsFeedCategory to add the drawable for
	 * @param drawable - Drawable to add for the given category
	 */
	public void addTileDrawable(String key, String categoryName, Drawable drawable)
	{
		// The key must be "selected" or "unselected"; a later put with the same name replaces the
		// drawable.
		tileDrawables.get(key).put(categoryName, drawable);
	}
}
