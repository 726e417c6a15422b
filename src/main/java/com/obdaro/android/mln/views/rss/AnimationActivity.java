/*
 * Hosts an AnimationView for an RSS feed, creating it on the first content request and passing
 * later feeds to its update method. Pause and resume are forwarded so the slideshow stops and
 * restarts with the activity.
 */
package com.obdaro.android.mln.views.rss;

import android.view.View;

import com.obdaro.android.mln.RssFeedAbstractActivity;
import com.obdaro.android.utilities.rss.RssFeed;

public class AnimationActivity extends RssFeedAbstractActivity
{
	private AnimationView animationView;
	@Override
    protected View getContentView(RssFeed theRssFeed) 
	{
		// The view is built once, and later feeds reach it through onNewRssFeed.
		if(animationView == null)
		{
			animationView = new AnimationView(this, theRssFeed);
		}
        
        return animationView;
    }
	
	@Override
    protected void onNewRssFeed(RssFeed theRssFeed)
	{
		animationView.update(theRssFeed);
	}
	
	@Override
    protected void onPause()
	{
		if(animationView != null)
		{
			animationView.pause();
		}
    	super.onPause();
    }
    
	@Override
    protected void onResume()
	{
    	if(animationView != null)
    	{
    		animationView.resume();
    	}
    	super.onResume();
    }
}
