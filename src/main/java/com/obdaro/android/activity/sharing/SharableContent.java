package com.obdaro.android.activity.sharing;

import android.content.Intent;

public interface SharableContent {
    /**
     * This evaluates to "SharableContent:SHARABLE_INTENT", and senders and receivers must use the
     * same key.
     */
    String SHARABLE_INTENT = SharableContent.class.getSimpleName() + ":" + "SHARABLE_INTENT";

    /**
     * This method's main function is to pass the Intent to it's sharing Activity via the "SharableContent.SHARABLE_INTENT" String as a
     * key to the Extra.
     */
    void getShareIntent( Intent sharable );
}
