/*
 * An image button that swaps between an up and a down drawable while touched and, when clicked,
 * opens UserGeneratedContentActivity with the news app and location from its setters as extras.
 * Its height is the up drawable's intrinsic height, read through getImageHeight().
 */
package com.obdaro.android.mln.ugc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obdaro.android.location.Location;
import com.obdaro.android.mln.newsapp.NewsApp;

public class UGCImageView extends ImageView {

	private NewsApp newsApp;
	private Location location;
	private int height;
	
	/**
	 * Sets no drawables or listeners, so a view built from XML has height 0 and opens nothing on
	 * click.
	 */
	public UGCImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public UGCImageView(Context context, final int resourceDrawableIdUp, final int resourceDrawableIdDown) {
		super(context);
		Drawable drawable = getContext().getResources().getDrawable(resourceDrawableIdUp);
		height = drawable.getIntrinsicHeight();
		setClickable(true);
		setImageDrawable(drawable);
		setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                    	UGCImageView.this.setImageResource(resourceDrawableIdDown);
                    	UGCImageView.this.refreshDrawableState();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                    	UGCImageView.this.setImageResource(resourceDrawableIdUp);
                    	UGCImageView.this.refreshDrawableState();
                        break;
                    }
                }
                // Returning false leaves the event to normal click handling, so the click listener
                // still fires on release.
                return false;
            }
        });
		setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	// newsApp and location are read at click time, so setters called after
            	// construction still apply; if never set, null goes into the extras.
            	Intent intent = new Intent();
            	intent.setComponent(new ComponentName(getContext(), UserGeneratedContentActivity.class));
            	intent.putExtra(UserGeneratedContentActivity.NEWS_APP, newsApp);
            	intent.putExtra(UserGeneratedContentActivity.LOCATION, location);
            	getContext().startActivity(intent);
            }
        });
	}
	
	public void setNewsApp(final NewsApp newsApp) {
		this.newsApp = newsApp;
	}
	
	public void setLocation(final Location location) {
		this.location = location;
	}
	
	public int getImageHeight() {
		return height;
	}
}
