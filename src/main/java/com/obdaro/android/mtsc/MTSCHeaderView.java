package com.obdaro.android.mtsc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.View;

/**
 * Draw this as a background for the header view of the multi tiered slide control.
 *
 */
public class MTSCHeaderView extends View {

	private int height = MTSCConstants.HEADER_HEIGHT;	// The number of pixels tall
	private int pointerWidth = 0;						// How wide is the pointer
	private int pointerHeight = 0;						// How tall is the pointer
	
	private int topColor = MTSCConstants.DEFAULT_HEADER_COLOR_TOP_BOTTOM;		// The RGB to draw the top of the gradient
	private int bottomColor = MTSCConstants.DEFAULT_HEADER_COLOR_BOTTOM;		// The RGB to draw the bottom of the gradient
	
	/**
	 * Constructor that stores the dimensions and colors used for drawing.
	 * 
	 * @param context			: The context to use for the view
	 * @param height					: The height of the view
	 * @param pointerWidth		: The width (horizontal) of pointer
	 * @param pointerHeight		: The height (vertical) of pointer
	 * @param bottomColor		: The color at the bottom of the gradient
	 * @param topColor			: The color at the top of the gradient
	 */
	public MTSCHeaderView(Context context, int height, int pointerWidth, int pointerHeight, int bottomColor, int topColor) {
		super(context);
		
		this.height = height;
		this.pointerWidth = pointerWidth;
		this.pointerHeight = pointerHeight;
		
		this.bottomColor = bottomColor;
		this.topColor = topColor;
		
		this.setBackgroundColor(Color.TRANSPARENT);
		
	}
	

	
	/**
	 * Override to draw the view's background shape and gradient.
	 * Most of the shape should be colored using the gradient based on the bottomColor and topColor provided in the 
	 * constructor.
	 * 
	 * (non-Javadoc)
	 * @see android.view.View#draw(android.graphics.Canvas)
	 */
	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		
		int canvasWidth = canvas.getWidth();
		// The rectangle ends pointerHeight above the view bottom so the pointer tip lands exactly
		// at height, e.g. 66 - 15 = 51.
		int canvasHeight = height - pointerHeight;
		
		// Draw header shape
		Path p = new Path();
		p.moveTo(0, 0);
		p.lineTo(canvasWidth, 0);
		p.lineTo(canvasWidth, canvasHeight);
		// The pointer base is centered, e.g. canvas 320 and pointer 30 put it from x 145 to 175
		// with the tip at 160.
		p.lineTo((canvasWidth + pointerWidth) / 2, canvasHeight);
		p.lineTo(canvasWidth / 2, canvasHeight + pointerHeight);		
		p.lineTo((canvasWidth - pointerWidth) / 2, canvasHeight);
		p.lineTo(0, canvasHeight);
		p.close();
		
		// Create a PathDrawable with the path
		PathShape pathShape = new PathShape(p, canvasWidth, canvasHeight);
		final ShapeDrawable pathDrawable = new ShapeDrawable(pathShape);
		
		// Draw the black border
		pathDrawable.getPaint().setStrokeWidth(1.0f);
		pathDrawable.getPaint().setStyle(Paint.Style.STROKE);
		pathDrawable.getPaint().setColor(Color.BLACK);
		// The border is drawn before the fill, so the fill covers most of the stroke.
		pathDrawable.setBounds(0, 0, canvasWidth, canvasHeight);
		pathDrawable.draw(canvas);
		
		
		// The fill reuses the same shape but never gets bounds set, so it relies on the drawable's
		// default bounds.
		ShapeDrawable pathDrawableFill = new ShapeDrawable(pathShape);
		pathDrawableFill.getPaint().setStyle(Paint.Style.FILL);
		pathDrawableFill.getPaint().setColor(this.bottomColor);
		pathDrawableFill.draw(canvas);
		
		// Draw the gradient over the header
		GradientDrawable gd = new GradientDrawable( GradientDrawable.Orientation.BOTTOM_TOP, new int[] { this.bottomColor, this.topColor });
		gd.setBounds(0, 0, canvasWidth, canvasHeight);
		gd.draw(canvas);
		
	}
	

	
}
