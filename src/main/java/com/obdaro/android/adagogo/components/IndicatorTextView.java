/*
 * A TextView that shows its selected state in how it draws: selected text is bold with a white
 * glow, and unselected text is plain.
 */
package com.obdaro.android.adagogo.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class IndicatorTextView extends TextView {

	public IndicatorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IndicatorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndicatorTextView(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	    // The style is set before super.onDraw so the frame being drawn uses it; a radius of 3.5
	    // with zero offset centres the glow on the glyphs, and a radius of 0 removes it.
	    if(isSelected()) {
	        setShadowLayer(3.5f, 0f, 0f, Color.WHITE);
	        setTypeface(Typeface.DEFAULT_BOLD);
	    } else {
	        setShadowLayer(0, 0, 0, Color.TRANSPARENT);
	        setTypeface(Typeface.DEFAULT);
	    }
	    super.onDraw(canvas);
	}
}
