/*
 * Turns condition image names into big or small drawables and supplies a default for each size.
 */
package com.obdaro.android.weather;

import android.graphics.drawable.Drawable;

public interface WeatherImageService {

	Drawable getBigDrawable(String currentConditionImage);

	Drawable getSmallDrawable(String currentConditionImage);

	Drawable getDefaultBigDrawable();

	Drawable getDefaultSmallDrawable();

}
