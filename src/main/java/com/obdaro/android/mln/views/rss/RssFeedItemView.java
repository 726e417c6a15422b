/*
 * Builds one list row for an RSS item entirely in code. A white vertical layout holds an 80-pixel
 * horizontal row and a 1-pixel light gray divider beneath it. The row contains a remote thumbnail,
 * a text column with the title and a two-line summary, and an indicator arrow. setRssFeedItem
 * fills these views and can be called again to reuse the row for another item.
 */
package com.obdaro.android.mln.views.rss;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdaro.android.mln.R;
import com.obdaro.android.utilities.images.ImageCache;
import com.obdaro.android.utilities.rss.RssFeedItem;
import com.obdaro.android.views.RemoteImageView;

public class RssFeedItemView extends LinearLayout {

	/**
	 * Row height in pixels; the thumbnail and text column sizes are derived from it.
	 */
	public static final int HEIGHT = 80;

	public static final int TITLE_HEIGHT = 35;
	
	private TextView titleView = null;
	private TextView descriptionView = null;
	private RemoteImageView imageView = null;
	private String defaultStoryImageUrl;
	
	/**
	 * A non-null defaultStoryImageUrl makes getDefaultStoryDrawable use that cached image as the
	 * placeholder instead of the no_image resource.
	 */
	public RssFeedItemView(Context context, RssFeedItem rssFeedItem,String defaultStoryImageUrl) {
		super(context);
		this.setBackgroundColor(Color.WHITE);
		this.setOrientation(LinearLayout.VERTICAL);
		this.defaultStoryImageUrl=defaultStoryImageUrl;
		// Add the holder layout
		LinearLayout holderLayout = new LinearLayout(context);
		holderLayout.setOrientation(LinearLayout.HORIZONTAL);
		holderLayout.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams holderLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, HEIGHT);
		this.addView(holderLayout, holderLayoutParams);

		// Set up the image view
		imageView = new RemoteImageView(context);
		imageView.setBackgroundDrawable(getDefaultStoryDrawable());

		// The thumbnail is square at HEIGHT - 8, so 72 pixels, centred vertically.
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(HEIGHT - 8, HEIGHT-8);
		imageLayoutParams.leftMargin = 5;
		imageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		holderLayout.addView(imageView, imageLayoutParams);

		LinearLayout cellContentLayout = new LinearLayout(context);
		cellContentLayout.setOrientation(LinearLayout.VERTICAL);
		cellContentLayout.setBackgroundColor(Color.TRANSPARENT);
		
		// Subclasses may override this to change the text column; createTitleView must still run,
		// because setRssFeedItem writes titleView without a null check.
		addViewsToCellContentLayout(context, cellContentLayout);

		// Fixed 220-pixel text column, 70 pixels tall (HEIGHT - 10).
		LinearLayout.LayoutParams cellContentLayoutParams = new LinearLayout.LayoutParams(220, HEIGHT - 10);
		cellContentLayoutParams.leftMargin = 8;
		cellContentLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		holderLayout.addView(cellContentLayout, cellContentLayoutParams);

		// Add the indicator
		ImageView indicatorView = new ImageView(context);
		Drawable indicatorDrawable = context.getResources().getDrawable(R.drawable.indicator);
		indicatorView.setBackgroundDrawable(indicatorDrawable);
		// The indicator is sized to the drawable's minimum width and height, so it is shown at its
		// natural size.
		LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams(indicatorDrawable.getMinimumWidth(), indicatorDrawable.getMinimumHeight());
		indicatorLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		indicatorLayoutParams.leftMargin = 4;
		holderLayout.addView(indicatorView, indicatorLayoutParams);

		// Add lower line
		View line = new View(context);
		line.setBackgroundColor(Color.LTGRAY);
		LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		this.addView(line, lineLayoutParams);
		
		// Filling the views last requires titleView and imageView to exist, which the steps above
		// guarantee.
		this.setRssFeedItem(rssFeedItem);
	}
	
	protected void addViewsToCellContentLayout(Context context, LinearLayout cellContentLayout) {
		createTitleView(context, cellContentLayout);
		
		descriptionView = new TextView(context);
		descriptionView.setBackgroundColor(Color.TRANSPARENT);
		descriptionView.setTextColor(Color.rgb(96, 96, 96));
		descriptionView.setTextSize(12);
		descriptionView.setMaxLines(2);
		descriptionView.setTypeface(Typeface.create("Helvetica", Typeface.NORMAL));
		cellContentLayout.addView(descriptionView);
	}

	protected void createTitleView(Context context, ViewGroup cellContentLayout) {
		titleView = new TextView(context);
		titleView.setBackgroundColor(Color.TRANSPARENT);
		titleView.setTextColor(Color.rgb(35, 35, 35));
		titleView.setTextSize(14);
		titleView.setMaxLines(2);
		titleView.setTypeface(Typeface.create("Helvetica", Typeface.BOLD));
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, TITLE_HEIGHT);
		cellContentLayout.addView(titleView, titleLayoutParams);
	}
	
	public void setRssFeedItem(RssFeedItem rssFeedItem) {
		String imageUrl = rssFeedItem.getThumbnailUrl();
		// Clears the previous item's bitmap and resets the placeholder before setting the new URL,
		// so a reused row does not show the old image while the new one loads.
		imageView.setImageBitmap(null);
		imageView.setBackgroundDrawable(getDefaultStoryDrawable());
		imageView.setUrl(imageUrl);
		
		
		titleView.setText(rssFeedItem.getTitle());
		// descriptionView stays null when an override of addViewsToCellContentLayout does not
		// create it.
		if(descriptionView!=null){
			descriptionView.setText(rssFeedItem.getSummary());	
		}
	}
	private Drawable getDefaultStoryDrawable(){
		Drawable toRtn;		
		Context context=getContext();
		// The bundled no_image resource is used unless a default URL is set, in which case
		// whatever ImageCache returns for that URL replaces it.
		toRtn= context.getResources().getDrawable(R.drawable.no_image);
		if(defaultStoryImageUrl!=null){
			toRtn=ImageCache.getCachedImage(defaultStoryImageUrl);			
		}
		return toRtn;
	}

}
