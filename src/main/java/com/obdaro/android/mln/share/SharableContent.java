/*
 * Implementers fill in a caller-supplied share Intent; SHARABLE_INTENT is a key built from the
 * interface name.
 */
package com.obdaro.android.mln.share;

import android.content.Intent;

public interface SharableContent {
    public static final String SHARABLE_INTENT = SharableContent.class.getSimpleName() + ":SHARABLE_INTENT";
    public void getShareIntent(Intent shareIntent);
}
