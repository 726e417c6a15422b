/*
 * A horizontally scrolling strip on a black background that holds a horizontal LinearLayout of
 * slide views. The constructor builds the layout and then calls update. update drops all current
 * slide views and adds one view for each viable slide, numbered 1 to n of n, so the same view can
 * be refilled with a new slideshow.
 */
package com.obdaro.android.mln.views.rss;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obdaro.android.mln.views.rss.slideshow.Slide;
import com.obdaro.android.mln.views.rss.slideshow.Slideshow;

import java.util.List;

public class SlideShowView extends HorizontalScrollView
{
    private LinearLayout layout;
    private Context mContext = null;
    //----------------------------------------------------------------
    //  Construction
    //----------------------------------------------------------------
    public SlideShowView(Context context, Slideshow slideshow)
    {
        super(context);
        mContext = context;

        setBackgroundColor(0xff000000);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layoutParams = 
            new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT ,
                    FrameLayout.LayoutParams.FILL_PARENT);
        
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(layout,layoutParams);
       
        update(slideshow);
    }
    //----------------------------------------------------------------
    //  Update
    //----------------------------------------------------------------
    /**
     * Replaces the displayed slides with the viable slides of the given slideshow.
     * @param slideshow the slideshow to display
     */
    public void update(Slideshow slideshow)
    {
    	Log.d("MLN","slideshowview.update");
    	layout.removeAllViews();
    	System.gc();
    	// Only viable slides are counted, so both the numbering and the total exclude slides that
    	// are filtered out.
    	List<Slide> slides = slideshow.getViableSlides();//get only those that are actually working.
    	for(int i=0;i<slides.size();i++){
    		Slide s = slides.get(i); 
    		
    		// Passes a 1-based position and the total. For example, the third of five viable
    		// slides gets 3 and 5.
    		View v = s.getSlideAsView(mContext,i+1,slides.size());
    		layout.addView(v);
    	}
    	// Returns to the left edge so a refilled slideshow starts at its first slide.
    	scrollTo(0, 0);
    }
}
