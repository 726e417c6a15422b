/*
 * Builds one slideshow page from a title, image URL and summary held as plain fields.
 * getSlideAsView stacks a "N of M" header over whichever of the three parts are non-null, in a
 * fixed-width vertical column. The caller supplies the slide number and total, so the header shows
 * exactly what it is given.
 */
package com.obdaro.android.mln.views.rss.slideshow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.obdaro.android.views.URLImageView;

/**
 * Describes the data needed for one News Story in the Slideshow
 *
 */
public class Slide {
    
    /**
     * Fixed pixel width of every slide column; the image width below is chosen to fit inside it.
     */
    private static final int SLIDE_WIDTH = 315;
    private static final int MAX_IMAGE_WIDTH = 290; //so it doesn't run into the border
    
    public Slide(){}
    
    /**
     * Any argument may be null; getSlideAsView then leaves out that part of the slide.
     */
    public Slide(String title, String imageUrl, String summary){
        this.title = title;
        this.image_url = imageUrl;
        this.summary = summary;
    }
    
    /**
     * Package-visible and mutable; each is read when getSlideAsView runs, so later setter calls
     * only affect views built afterwards.
     */
    String title = null;
    String image_url = null;
    String summary = null;
    /**
     * Gets the Slide as a view: a position header, then the title, image and summary where present.
     */
    public View getSlideAsView(Context context, int slide_num, int slideshow_size){
        
    	LinearLayout article = new LinearLayout( context );
        // Width is always SLIDE_WIDTH, while height fills the parent.
        article.setLayoutParams(new LinearLayout.LayoutParams( SLIDE_WIDTH, LinearLayout.LayoutParams.FILL_PARENT));
        article.setOrientation( LinearLayout.VERTICAL );
        
        TextView slide_header = new TextView( context );
        slide_header.setTextColor( Color.WHITE );
        slide_header.setTextSize( 22 );
        slide_header.setTypeface( Typeface.create( "Helvetica", Typeface.BOLD ));
        // Numbers are printed as given, so slide_num 3 and slideshow_size 10 read "3 of 10"; the
        // caller decides whether counting starts at 0 or 1.
        slide_header.setText( String.format( "%d of %d", slide_num, slideshow_size ));
        LayoutParams headerLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerLayout.bottomMargin = 6;
        headerLayout.topMargin = 2;
        headerLayout.gravity = Gravity.CENTER_HORIZONTAL;
        article.addView(slide_header, headerLayout);
        
        // Only null is skipped here, so an empty title still adds an empty line.
        if (this.title!=null) {
            TextView t = new TextView(context);
            t.setTextColor(Color.WHITE);
            // One line, cut with an ellipsis at the end, so a long title never pushes the image
            // down.
            t.setSingleLine();
            t.setTextSize(18);
            t.setEllipsize(TruncateAt.END);
            t.setText(title);
			LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			layoutParams.setMargins(15, 0, 15, 0);
            article.addView(t, layoutParams);
        }
        if (this.image_url != null){
        	URLImageView urlImageView = new URLImageView(context, this.image_url);
        	// 290 wide plus 10 on each side gives 310, which fits inside the 315-wide slide.
        	LayoutParams layoutParams = new LinearLayout.LayoutParams(Slide.MAX_IMAGE_WIDTH, LayoutParams.WRAP_CONTENT);
        	layoutParams.leftMargin = 10;
        	layoutParams.rightMargin = 10;
        	layoutParams.topMargin = 5;
        	layoutParams.bottomMargin = 5;
			layoutParams.gravity = Gravity.CENTER;
            article.addView(urlImageView, layoutParams);
        }
        if (this.summary!=null) {
            TextView t = new TextView(context);
            t.setTextColor(Color.WHITE);
            t.setText(summary);
            // The summary is capped at two lines, with an ellipsis on anything longer.
            t.setMaxLines(2);
            t.setEllipsize(TruncateAt.END);
			LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			layoutParams.setMargins(8, 0, 8, 0);
            article.addView(t, layoutParams);
        }
        // Children are added in the order header, title, image, summary, and that order is the
        // order shown on screen.
        return article;
    }
    

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImageUrl(String image_url) {
		this.image_url = image_url;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
}
