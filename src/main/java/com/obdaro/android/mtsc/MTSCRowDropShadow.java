package com.obdaro.android.mtsc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

/**
 * Paints the shadows under a row: a top fade, side edges and diagonal fades that follow the
 * pointer.
 */
public class MTSCRowDropShadow extends View {

	public static final int EDGE_WIDTH = 120;

	/**
	 * Alpha 179 is about 70 percent opaque black fading to fully transparent.
	 */
	public static final int TOP_COLOR = Color.argb(179, 0, 0, 0);
	public static final int BOTTOM_COLOR = Color.argb(0, 0, 0, 0);
	public static final int EDGE_COLOR = Color.argb(179, 0, 0, 0);
	public static final int INNER_COLOR = Color.argb(0, 0, 0, 0);

	public static final int[] TOP_GRADIENT_COLORS = { TOP_COLOR, BOTTOM_COLOR };
	public static final int[] EDGE_GRADIENT_COLORS = { EDGE_COLOR, INNER_COLOR };

	private int rowHeight = 0;
	private int pointerWidth = 0;
	private int pointerHeight = 0;
	private GradientDrawable dropShadowDrawable = null;

	private GradientDrawable leftShadowDrawable = null;

	private GradientDrawable rightShadowDrawable = null;

	private GradientDrawable topLeftBottomRightShadowDrawable = null;

	private GradientDrawable bottomLeftTopRightShadowDrawable = null;

	private GradientDrawable arcShadowDrawable = null;

	public MTSCRowDropShadow(Context context) {
		super(context);
		// With no pointer size, only the top fade is drawn.
		init(0, 0, 0);
	}

	private MTSCRowDropShadow(Context context, int rowHeight, int pointerWidth,
			int pointerHeight) {
		super(context);
		init(rowHeight, pointerWidth, pointerHeight);
	}

	public MTSCRowDropShadow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The row height of 10 is set but side edges are only drawn when a pointer exists, which
		// this constructor never sets.
		init(10, 0, 0);
	}

	public MTSCRowDropShadow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// As in the two-argument constructor.
		init(10, 0, 0);
	}

	private void init(int rowHeight, int pointerWidth, int pointerHeight) {
		this.rowHeight = rowHeight;
		this.pointerHeight = pointerHeight;
		this.pointerWidth = pointerWidth;

		// Create gradient drawable for the hard-coded drop shadow
		dropShadowDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, TOP_GRADIENT_COLORS);
		// Create gradient drawable for the hard-coded left drop shadow
		leftShadowDrawable = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, EDGE_GRADIENT_COLORS);
		// Create gradient drawable for the hard-coded right drop shadow
		rightShadowDrawable = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, EDGE_GRADIENT_COLORS);
		// Create gradient drawables for the diagonal shadows along the pointer edges
		topLeftBottomRightShadowDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TR_BL, TOP_GRADIENT_COLORS);
		// The two diagonal fades meet at the canvas center, one on each half of the pointer base.
		bottomLeftTopRightShadowDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TL_BR, TOP_GRADIENT_COLORS);

		// Created without colors or bounds and not drawn in draw.
		arcShadowDrawable = new GradientDrawable();
		arcShadowDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);

	}

	@Override
	public void draw(Canvas canvas) {
		int canvasWidth = canvas.getWidth();

		// Draw the drop shadow (ends above the arrow)
		int dropShadowHeight = pointerHeight - 5;
		if (dropShadowHeight < 0) {
			dropShadowHeight = 10;
		}
		dropShadowDrawable.setBounds(0, 0, canvas.getWidth(),
				dropShadowHeight);
		dropShadowDrawable.draw(canvas);

		// If there's a pointer, draw its shadows.
		if ((pointerWidth > 0) && (pointerHeight > 0)) {

			// Draw left & right shadow edges
			if (rowHeight > 0) {
				leftShadowDrawable.setBounds(0, 0, EDGE_WIDTH, rowHeight);
				leftShadowDrawable.draw(canvas);
				rightShadowDrawable.setBounds(canvasWidth - EDGE_WIDTH, 0, canvas.getWidth(), rowHeight);
				rightShadowDrawable.draw(canvas);
			}

			// Left diagonal spans from the pointer's left base to the center, e.g. canvas 320 and
			// pointer 30 give 145 to 160.
			topLeftBottomRightShadowDrawable.setBounds(
					(canvasWidth - pointerWidth) / 2, 0, canvasWidth / 2,
					pointerHeight);
			topLeftBottomRightShadowDrawable.draw(canvas);
			bottomLeftTopRightShadowDrawable.setBounds(canvasWidth / 2, 0,
					(canvasWidth + pointerWidth) / 2, pointerHeight);
			bottomLeftTopRightShadowDrawable.draw(canvas);

			// Set up arc drawable. The width of the arc is slightly less than the width of the pointer. 
			// The top curve of the arc comes almost to the bottom of the row.
			RadialGradient radialGradient = new RadialGradient(pointerWidth / 2, pointerHeight / 2, pointerHeight, TOP_GRADIENT_COLORS, null, Shader.TileMode.CLAMP);
			ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
			
			Paint paint = drawable.getPaint();
			paint.setShader(radialGradient);
			drawable.setBounds(((canvasWidth - pointerWidth) / 2) + 4, pointerHeight / 2, ((canvasWidth + pointerWidth) / 2) - 4, pointerHeight);
		}
	}

}
