package com.obdaro.android.views;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Single line TextView that shrinks its text, down to a minimum size, until it fits the width. The
 * size set in the layout is the largest it uses; each new text or width starts again from it.
 */
public class AutoResizeTextView extends TextView {

	/**
	 * Smallest text size in pixels; a text that is still too wide at this size is cut.
	 */
	private static final float MIN_TEXT_SIZE = 8;

	private float maxTextSize;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read once in the constructor, so it holds the layout's size, the upper bound for every
		// later fit.
		maxTextSize = getTextSize();
		setSingleLine();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A change in height alone cannot change whether a single line fits.
		if (w != oldw) {
			resizeText(w);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		resizeText(getWidth());
	}

	/**
	 * Before the first layout the width is 0 and nothing is changed; onSizeChanged resizes later.
	 */
	private void resizeText(int width) {
		int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		CharSequence text = getText();
		if (availableWidth <= 0 || text == null || text.length() == 0) {
			return;
		}

		// A copy, so trial sizes leave the view's own paint alone until the final setTextSize.
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		// Steps down 1 px at a time: starting at 20 px with a fit at 15 px takes five steps.
		while (size > MIN_TEXT_SIZE && paint.measureText(text, 0, text.length()) > availableWidth) {
			size -= 1;
			paint.setTextSize(size);
		}
		// Pixel units, because maxTextSize came from getTextSize, which is in pixels.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, MIN_TEXT_SIZE));
	}
}
