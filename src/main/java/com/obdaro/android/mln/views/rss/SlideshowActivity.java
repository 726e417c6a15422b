/*
 * Shows a horizontal slideshow built from intent extras. A single media feed item contributes one
 * slide per image media content, while a whole feed contributes one slide per non-ad item.
 * onCreate builds the SlideShowView from the first intent, and onNewIntent rebuilds the slideshow
 * and refills that same view. A null extra, a missing media list, or an intent with neither extra
 * finishes the activity.
 */
package com.obdaro.android.mln.views.rss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obdaro.android.mln.ads.AdagogoAdRssFeedItem;
import com.obdaro.android.mln.views.rss.slideshow.Slide;
import com.obdaro.android.mln.views.rss.slideshow.Slideshow;
import com.obdaro.android.utilities.rss.RssFeed;
import com.obdaro.android.utilities.rss.media.MediaContentElement;
import com.obdaro.android.utilities.rss.media.MediaItemDescriptionElement;
import com.obdaro.android.utilities.rss.media.MediaItemTitleElement;
import com.obdaro.android.utilities.rss.media.RssMediaFeedItem;

import java.util.ArrayList;

public class SlideshowActivity extends Activity {
	
	/**
	 * Extra keys are prefixed with this class's name.
	 */
	public static final String EXTRA_RSS_MEDIA_FEED_ITEM = SlideshowActivity.class.getName()+":EXTRA_RSS_MEDIA_FEED_ITEM";
	public static final String EXTRA_RSS_MEDIA_FEED = SlideshowActivity.class.getName()+":EXTRA_RSS_MEDIA_FEED";
	public static final String EXTRA_SLIDESHOW_START_INDEX = SlideshowActivity.class.getName()+":EXTRA_SLIDESHOW_START_INDEX";

	private SlideShowView slideShowView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Slideshow slide_show = null;
		// If both extras are present, the single-item extra takes precedence over the feed extra.
		if (getIntent().hasExtra(EXTRA_RSS_MEDIA_FEED_ITEM)) {
			RssMediaFeedItem base_item = (RssMediaFeedItem) getIntent().getSerializableExtra(EXTRA_RSS_MEDIA_FEED_ITEM);
			
			if(base_item == null){
				finish();
				return;
			}

			slide_show = convertFeedItemToSlideshow(base_item);
		} else if(getIntent().hasExtra(EXTRA_RSS_MEDIA_FEED)) {
			RssFeed rss_feed = (RssFeed) getIntent().getSerializableExtra(EXTRA_RSS_MEDIA_FEED);

			if(rss_feed == null) {
				finish();
				return;
			}

			slide_show = convertRssFeedToSlideShow(rss_feed);
		}

		// Also reached when the intent carries neither extra.
		if(slide_show == null){
			finish();
			return;
		}

	    slideShowView = new SlideShowView(this, slide_show);
		
		setContentView(slideShowView);
	}

	private Slideshow convertRssFeedToSlideShow(RssFeed rssFeed) {
		Slideshow result = new Slideshow();
		if(rssFeed!=null){
			ArrayList<RssMediaFeedItem>feed_items=rssFeed.getItems();
			if(feed_items!=null && !feed_items.isEmpty()){
				for(RssMediaFeedItem item:feed_items){
					if(item instanceof AdagogoAdRssFeedItem) continue; // ads are skipped in the slideshow
					String image_url = item.getImageUrl();
					String title = item.getTitle();
					String summary = item.getSummary();
					result.addSlide(new Slide(title,image_url,summary));
				}
			}
		}		
		return result;
	}

	private Slideshow convertFeedItemToSlideshow(RssMediaFeedItem base_item) {
		// A null media list finishes the activity and returns null, so the caller's null check
		// finishes it as well.
		ArrayList<MediaContentElement> media_contents = base_item.getMediaContents();

		if(media_contents == null) {
			finish();
			return null;
		}
		return buildSlideShow(media_contents);
	}

	private Slideshow buildSlideShow(ArrayList<MediaContentElement> media_contents) {
		Slideshow result = new Slideshow();
		for(MediaContentElement ele:media_contents){
			// Only media whose medium is image become slides. An item with no image media yields
			// an empty but non-null slideshow.
			if("image".equals(ele.getMedium())){
				Slide slide = convertContentToSlide(ele);
				result.addSlide(slide);
			}
		}
		return result;
	}

	private Slide convertContentToSlide(MediaContentElement ele) {
		Slide result = new Slide();
		result.setImageUrl(ele.getUrl());
		MediaItemTitleElement title = ele.getTitle();
		// Title and summary are set only when the element has them; otherwise they keep the Slide
		// defaults.
		if(title!=null){
			result.setTitle(title.getTextValue());
		}
		MediaItemDescriptionElement desc = ele.getDescription();
		if(desc!=null){
			result.setSummary(desc.getTextValue());
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		Slideshow slide_show = null;
		if (intent.hasExtra(EXTRA_RSS_MEDIA_FEED_ITEM)) {
			RssMediaFeedItem base_item = (RssMediaFeedItem) intent.getSerializableExtra(EXTRA_RSS_MEDIA_FEED_ITEM);
			
			if(base_item == null){
				finish();
				return;
			}

			slide_show = convertFeedItemToSlideshow(base_item);
		} else if(intent.hasExtra(EXTRA_RSS_MEDIA_FEED)) {
			RssFeed rss_feed = (RssFeed) intent.getSerializableExtra(EXTRA_RSS_MEDIA_FEED);

			if(rss_feed == null) {
				finish();
				return;
			}

			slide_show = convertRssFeedToSlideShow(rss_feed);
		}
		
		if(slide_show == null){
			finish();
		} else {
			// Relies on slideShowView having been created in onCreate.
			slideShowView.update(slide_show);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key skips the superclass handler and is reported as not handled. All other keys
		// go to the superclass.
		return (KeyEvent.KEYCODE_BACK == keyCode ? false : super.onKeyDown(keyCode, event));
	}


}
