package com.obdaro.android.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * This class contains a view of <code>loadingImage</code> with the progress bar spinner on top of it
 * 
 *
 */
public class LoadingLayout extends FrameLayout
{
	/*
	 * Constants
	 * 
	 * Pixel sizes and offset of the progress bar
	 */
	public static final int PROGRESS_BAR_HEIGHT = 35;
	/**
	 * Both sizes are raw pixel counts passed straight to layout params, so the spinner is not
	 * scaled with screen density.
	 */
	public static final int PROGRESS_BAR_WIDTH  = 35;
	/**
	 * Left margin of the spinner from the layout's left edge; it is placed against the left edge,
	 * not centered over the image.
	 */
	public static final int PROGRESS_BAR_X		= 68;
	
	/** Spinner shown over the loading image */
	private ProgressBar progressBar;
	
	/**
	 * @param context
	 * @param attrs
	 */
	public LoadingLayout(Context context, AttributeSet attrs)
	{
		// This constructor adds no children, so progressBar stays null when the layout is inflated
		// from XML.
		super(context, attrs);
	}
	
	/**
	 * Constructor
	 * 
	 * @param context
	 * @param loadingImage
	 *            The image shown behind the spinner
	 */
	public LoadingLayout(Context context, Drawable loadingImage)
	{
		super(context);
		View loadingView = new View(context);
		loadingView.setBackgroundDrawable(loadingImage);
		
		// The image view is sized to the drawable's minimum size, which is -1 or 0 for drawables
		// without intrinsic size. A null loadingImage throws here, after setBackgroundDrawable has
		// already used it.
		LayoutParams loadingViewLayoutParams = new LayoutParams(loadingImage.getMinimumWidth(), loadingImage.getMinimumHeight(), Gravity.CENTER);
		
		addView(loadingView, loadingViewLayoutParams);
		
		progressBar = new ProgressBar(context);
		
		// Only vertical centering; the horizontal position comes from the left margin set next.
		LayoutParams progressLayoutParams = new LayoutParams(PROGRESS_BAR_WIDTH, PROGRESS_BAR_HEIGHT, Gravity.CENTER_VERTICAL);
		progressLayoutParams.leftMargin = PROGRESS_BAR_X;
		
		// Added after the image view, so the spinner draws on top of it.
		addView(progressBar, progressLayoutParams);
	}

	/**
	 * (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

}
