package com.obdaro.android.mtsc;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds the header view of the multi tiered slide control and whatever the client adds over it
 * (logo, widgets).
 */
public class MTSCHeaderFrameLayout extends FrameLayout {

	/**
	 * Built in code only; there is no constructor for inflating it from XML.
	 */
	public MTSCHeaderFrameLayout(Context context) {
		super(context);
	}
}
