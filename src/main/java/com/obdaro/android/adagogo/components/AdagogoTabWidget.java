/*
 * A TabWidget with no behavior of its own; its constructors forward unchanged to TabWidget so it
 * can be built in code or inflated from layout XML.
 */
package com.obdaro.android.adagogo.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabWidget;

public class AdagogoTabWidget extends TabWidget {

    public AdagogoTabWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public AdagogoTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdagogoTabWidget(Context context) {
		super(context);
	}
}
