/*
 * A custom view that paints a shadow band across its full width, fading from opaque black at the
 * top to transparent, with an optional centered pointer shadow beneath it. Callers toggle the
 * pointer with showPointerShadow and hidePointerShadow, which store the sizes and drawable and
 * then trigger a redraw that reads them in draw.
 */
package com.obdaro.android.mtsc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.ViewGroup;

public class Shadow extends View {

    /**
     * A pointer is drawn only when both dimensions are positive; pointerHeight only enables it and
     * never sizes anything.
     */
    private int pointerWidth = 0;
    private int pointerHeight = 0;
    private Drawable pointerShadow;

    public Shadow( Context context ) {
        super( context );
    }

    public Shadow( Context context, int pointerWidth, int pointerHeight ) {
        super( context );
        this.pointerWidth = pointerWidth;
        this.pointerHeight = pointerHeight;
    }

    @Override
    public void draw( Canvas canvas ) {
        // The band height comes from the layout parameters, not the canvas, while the width comes
        // from the canvas.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int width = canvas.getWidth();
        int height = layoutParams.height;
        // s shifts the inner edges of the two pointer halves; at 0 they meet exactly at the
        // center.
        int s = 0;
        
        RectShape rect = new RectShape();
        ShapeDrawable shape = new ShapeDrawable( rect );
        shape.setBounds( 0, 0, width, height );
        // With a height of 50, the fade ends at y=40, and CLAMP keeps the last fifth fully
        // transparent.
        LinearGradient shader = new LinearGradient( 0, 0, 0, ( height * 4 / 5 ), 0xFF000000, 0X000000, Shader.TileMode.CLAMP );
        shape.getPaint().setShader( shader );

        if( pointerWidth > 0 && pointerHeight > 0 ) {
            if( pointerShadow == null ) {
                // No drawable given: build the pointer shadow from two diagonal gradients meeting at the center
                int[] gradientColors = { 0xFF000000, 0X000000 };
                GradientDrawable topLeftBottomRightShadowDrawable = new GradientDrawable( GradientDrawable.Orientation.TR_BL, gradientColors );
                // For a width of 400 and pointerWidth 40, the left half spans 180 to 200 and the
                // right half spans 200 to 220.
                topLeftBottomRightShadowDrawable.setBounds( (width - pointerWidth) / 2, s, width / 2 + s, height );
                topLeftBottomRightShadowDrawable.draw( canvas );
                GradientDrawable bottomLeftTopRightShadowDrawable = new GradientDrawable( GradientDrawable.Orientation.TL_BR, gradientColors );
                bottomLeftTopRightShadowDrawable.setBounds( width / 2 - s, 0, ( pointerWidth + width ) / 2, height );
                bottomLeftTopRightShadowDrawable.draw( canvas );
            } else {
                int w = pointerShadow.getIntrinsicWidth();
                // The drawable keeps its intrinsic size, centered horizontally and pinned to the
                // top.
                pointerShadow.setBounds( ( width - w ) / 2, 0, ( width + w ) / 2, pointerShadow.getIntrinsicHeight() );
                pointerShadow.draw( canvas );
            }
        }
        // The band is drawn last, so it paints over the pointer shadow.
        shape.draw( canvas );
    }

    public void showPointerShadow( int pointerWidth, int pointerHeight, Drawable pointerShadow ) {
        this.pointerWidth = pointerWidth;
        this.pointerHeight = pointerHeight;
        this.pointerShadow = pointerShadow;
        invalidate();
    }

    /**
     * Zeroing the sizes skips the pointer branch, but the drawable stays stored.
     */
    public void hidePointerShadow() {
        pointerWidth = 0;
        pointerHeight = 0;
        invalidate();
    }
}
