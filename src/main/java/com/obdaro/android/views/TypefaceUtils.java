/*
 * Holds shared normal and bold Helvetica typefaces, created once at class load; the class cannot
 * be instantiated.
 */
package com.obdaro.android.views;

import android.graphics.Typeface;

public class TypefaceUtils {
	public static final Typeface HELVETICA_NORMAL = Typeface.create("Helvetica", Typeface.NORMAL);
	public static final Typeface HELVETICA_BOLD = Typeface.create("Helvetica", Typeface.BOLD);
	private TypefaceUtils() {}
}
