/*
 * Draws a feed cell for an ad item. The cell holds the inherited title view followed by a fixed ad
 * image from the app's drawables, in place of the content the base view would add.
 */
package com.obdaro.android.mln.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.views.rss.RssFeedItemView;

public class RssFeedItemAdagogoView extends RssFeedItemView {
    public RssFeedItemAdagogoView(Context context, AdagogoAdRssFeedItem item, String speechBubbleDrawable) {
        super(context, item, speechBubbleDrawable);
    }

    @Override
    protected void addViewsToCellContentLayout(Context context, LinearLayout cellContentLayout) {
        // Order matters: the LinearLayout places children in the order they are added, so the
        // title comes before the image.
        createTitleView(context, cellContentLayout);
        createAdagogoImageView(context, cellContentLayout);
    }

    protected void createAdagogoImageView(Context context, LinearLayout cellContentLayout) {
        ImageView adagogoImageView = new ImageView(context);
        adagogoImageView.setImageResource(R.drawable.adagogo);

        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Anchors the image at the bottom left of its slot. Margins are raw pixels: 10 above
        // separates it from the title, and -10 on the left pulls it 10 pixels past the layout's
        // edge.
        imageLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        imageLayoutParams.topMargin = 10;
        imageLayoutParams.leftMargin = -10;
        cellContentLayout.addView(adagogoImageView, imageLayoutParams);
    }
}
