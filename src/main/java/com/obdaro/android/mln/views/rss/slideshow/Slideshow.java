package com.obdaro.android.mln.views.rss.slideshow;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Models the data from a Slideshow story for consumption by SlideshowView.java
 */
public class Slideshow {
    
    public Slideshow(){
        slides = new ArrayList<Slide>();
    }
    
    /**
     * Never null after construction; entries added through addSlide may be null.
     */
    ArrayList<Slide> slides = null;
    
    /**
     * Adds a slide; viability is checked later by getViableSlides.
     * @param slide
     */
    public void addSlide(Slide slide){
        // Null and imageless slides are accepted here and filtered out only by getViableSlides.
        slides.add(slide);
    }
    
    /**
     * Gets the slides that have an image url.
     */
    public List<Slide> getViableSlides(){
        // Returns a new list on each call, so changing it leaves the stored slides alone.
        ArrayList<Slide> result = new ArrayList<Slide>();
        for (final Slide slide : slides){
            // Null slides, null URLs and empty URLs are all dropped; title and summary are not
            // checked.
            if (null != slide && null != slide.getImage_url() && !slide.getImage_url().isEmpty()){
                result.add(slide);
            }
        }
        return result;
    }
    
}
