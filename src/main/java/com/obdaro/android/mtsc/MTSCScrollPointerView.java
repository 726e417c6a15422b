package com.obdaro.android.mtsc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.View;

/**
 * Draws a downward wedge in the top center of the view, filled with one color, with a black border
 * on its slanted sides.
 */
public class MTSCScrollPointerView extends View {

	private int width = 0;							// The total width within which the pointer must fit.
	private int pointerWidth = 0;					// The base width of the pointer.
	private int pointerHeight = 0;					// The height of the pointer.
	private int pointerColor = 0;					// The color to draw the pointer
	
	/** 
	 * The constructor that receives params from the caller and stores them.
	 * 
	 * @param context 	: The context for the view.
	 * @param width 	: The drawn width of the canvas
	 * @param pointerWidth	: The base width of the pointer
	 * @param pointerHeight : The drawn height of the pointer
	 * @param pointerColor 	: The color of the pointer render
	 */
	public MTSCScrollPointerView(Context context, int width, int pointerWidth, int pointerHeight, int pointerColor) {
		super(context);
		
		this.width = width;
		this.pointerWidth = pointerWidth;
		this.pointerHeight = pointerHeight;
		this.pointerColor = pointerColor;
	}
	
	/**
	 * Draw a pointer in the middle of the top edge of this view.
	 * 
	 * @param canvas A canvas to draw the pointer on.
	 */
	@Override
	public void draw(final Canvas canvas)
	{
		super.draw(canvas);
		// Draw a wedge at the top of the scroll pointer view. The base of the wedge is at the top edge.
		
		final Path p = new Path();
		// The wedge is centered on width, not the view width, so the caller must pass the drawn
		// width.
		p.moveTo((width - pointerWidth) / 2, 0);
		p.lineTo(width / 2, pointerHeight);
		p.lineTo((width + pointerWidth) / 2, 0);
		p.close();
		
		// The path's standard size equals the bounds, so coordinates map one to one onto the
		// canvas.
		final ShapeDrawable pathDrawable = new ShapeDrawable(new PathShape(p, width, pointerHeight));
		
		pathDrawable.getPaint().setStyle(Paint.Style.FILL);
		pathDrawable.getPaint().setColor(pointerColor);
		pathDrawable.setBounds(0, 0, width, pointerHeight);
		pathDrawable.draw(canvas);
		
		// Border along the two slanted edges only
		final Path borderPath = new Path();
		borderPath.moveTo((width - pointerWidth) / 2, 0);
		borderPath.lineTo(width / 2, pointerHeight);
		borderPath.lineTo((width + pointerWidth) / 2, 0);
		
		final ShapeDrawable pathDrawableBorder = new ShapeDrawable(new PathShape(borderPath, width, pointerHeight));
		pathDrawableBorder.getPaint().setStyle(Paint.Style.STROKE);
		pathDrawableBorder.getPaint().setStrokeWidth(1.0f);
		pathDrawableBorder.getPaint().setColor(Color.BLACK);
		pathDrawableBorder.setBounds(0, 0, width, pointerHeight);
		pathDrawableBorder.draw(canvas);
	}
	
	
}
