/*
 * Draws shadows over both side edges of its own area, as 120-pixel gradients from translucent
 * black at the edge to transparent inward. Both drawables are rebuilt on every draw from the
 * view's current size, so resizing needs no extra step.
 */
package com.obdaro.android.mtsc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class MTSCScrollViewShadowOverlay extends View {

	public static final int EDGE_WIDTH = 120;
	public static final int EDGE_COLOR = Color.argb(179, 0, 0, 0);
	public static final int INNER_COLOR = Color.argb(0, 0, 0, 0);
	public static final int[] EDGE_GRADIENT_COLORS = { EDGE_COLOR, INNER_COLOR };
	
	public MTSCScrollViewShadowOverlay(Context context) {
		super(context);
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		
		int width = getWidth();
		int height = getHeight();
		// Create gradient drawable for the hard-coded left drop shadow
		GradientDrawable leftShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, EDGE_GRADIENT_COLORS);
		leftShadowDrawable.setBounds(0, 0, EDGE_WIDTH, height);
		leftShadowDrawable.draw(canvas);
		
		// Create gradient drawable for the hard-coded right drop shadow
		GradientDrawable rightShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, EDGE_GRADIENT_COLORS);
		// A view narrower than 240 pixels makes the two shadows overlap, and one narrower than 120
		// starts the right shadow at a negative x.
		rightShadowDrawable.setBounds(width - EDGE_WIDTH, 0, width, height);
		rightShadowDrawable.draw(canvas);
	}
}
