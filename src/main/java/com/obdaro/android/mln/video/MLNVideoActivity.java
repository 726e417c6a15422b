/*
 * Plays one video whose URL comes from the launching Intent, with a media controller, a loading
 * layout and an optional ad frame. onCreate reads the Intent extras, sets up the ad only when the
 * app, category, subcategory and location extras are all present, and then starts loading the
 * video. onPrepared hides the loading layout, starts playback and starts a countdown that hides
 * the ad area. onStop saves the playback position and onRestart seeks back to it. Completion
 * closes the activity, and a load error shows a dialog whose OK button closes it.
 */
package com.obdaro.android.mln.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obdaro.android.ads.AdRequestAdvisor;
import com.obdaro.android.ads.adagogo.AdNetworkType;
import com.obdaro.android.blendad.BlendAdFrame;
import com.obdaro.android.location.Location;
import com.obdaro.android.mln.R;
import com.obdaro.android.mln.newsapp.NewsApp;
import com.obdaro.android.mln.newsapp.NewsFeedCategory;
import com.obdaro.android.mln.newsapp.NewsFeedSubcategory;
import com.obdaro.android.utilities.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MLNVideoActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, AdRequestAdvisor 
{
	
	//Bundle extras keys
	public static final String EXTRA_VIDEO_URL        = MLNVideoActivity.class.getName() + ":EXTRA_VIDEO_URL";
	public static final String EXTRA_NEWS_APP         = MLNVideoActivity.class.getName() + ":EXTRA_NEWS_APP";
	public static final String EXTRA_CATEGORY         = MLNVideoActivity.class.getName() + ":EXTRA_CATEGORY";
	public static final String EXTRA_SUBCATEGORY      = MLNVideoActivity.class.getName() + ":EXTRA_SUBCATEGORY";
	public static final String EXTRA_LOCATION         = MLNVideoActivity.class.getName() + ":EXTRA_LOCATION";
	
	//Ad request parameter keys
    private static final String CATEGORY_ID_KEY = "catId";
    private static final String SUBCATEGORY_ID_KEY = "subCatId";
    
    //screen components
	private VideoView        videoView     = null;
	private MediaController  mediaController = null;
	private LinearLayout     loadingLayout = null;
	private LinearLayout     adLayout      = null;
	
    //Ad targeting parameters
    private String catId;
    /**
     * Both ids stay null unless onCreate set up the ad frame, and getAdRequestParams then sends
     * null values.
     */
    private String subCatId;
    
	//pause/restart handling
	private int currentPosition = 0;
	
	private void removeAd() {
		adLayout.setVisibility(View.GONE);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
		Utils.hideTitleBar(this);
        
        this.setContentView(R.layout.mln_video);
        
        videoView = (VideoView) findViewById(R.id.VideoView);
        loadingLayout = (LinearLayout) findViewById(R.id.LoadingLayout);
        adLayout = (LinearLayout) findViewById(R.id.AdLayout);
        
		// Set up ads only when they are enabled and all targeting data is available
		NewsApp newsApp   = getNewsApp();
		NewsFeedCategory category = getCategory();
		NewsFeedSubcategory subcategory = getSubcategory();
		Location location = getLocation();
		if(newsApp != null && newsApp.areAdsEnabled()
		   && category != null
		   && subcategory != null 
		   && location != null)
		{
			// The activity itself is passed in as the AdRequestAdvisor, so the frame's targeting
			// comes from getAdRequestParams.
			BlendAdFrame adView = ((BlendAdFrame)findViewById(R.id.adFrame));
			adView.initialize(newsApp.getAdOption(), this);
			catId = category.getId();
			subCatId = subcategory.getId();
		}
        
		// A fresh creation always starts the video from the beginning.
		currentPosition = 0;
        
       // Attaching media controller to VideoView
		mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        
        // Attaching listeners 
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        
        // Loading the video and requesting focus on the VideoView
        videoView.setVideoURI(Uri.parse(getVideoUrl()));
        videoView.requestFocus();
    }
	
    @Override
    protected void onStop()
    {
    	super.onStop();
    	// The position is read after pausing, so the saved value matches the frame where playback
    	// stopped.
    	videoView.pause();
		currentPosition = videoView.getCurrentPosition();
    }
    
    @Override
    protected void onRestart()
    {
    	super.onRestart();
    	// The loading layout is shown again until onPrepared hides it.
    	loadingLayout.setVisibility(View.VISIBLE);
    	videoView.seekTo(currentPosition);
    }
    
	private Location getLocation()
	{
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			Serializable value = extras.getSerializable(EXTRA_LOCATION);
			// A missing extra or a value of another type gives null. The other extra getters below
			// follow the same rule.
			if ((value != null) && (value instanceof Location))
			{
				return (Location) value;
			}
		}
		return null;
	}
    
	private NewsFeedCategory getCategory()
	{
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			Serializable value = extras.getSerializable(EXTRA_CATEGORY);
			if ((value != null) && (value instanceof NewsFeedCategory))
			{
				return (NewsFeedCategory) value;
			}
		}
		return null;
	}
	
	private NewsFeedSubcategory getSubcategory()
	{
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			Serializable value = extras.getSerializable(EXTRA_SUBCATEGORY);
			if ((value != null) && (value instanceof NewsFeedSubcategory))
			{
				return (NewsFeedSubcategory) value;
			}
		}
		return null;
	}
	
	private NewsApp getNewsApp()
	{
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{ 
			Serializable value = extras.getSerializable(EXTRA_NEWS_APP);
			if ((value != null) && (value instanceof NewsApp))
			{
				return (NewsApp) value;
			}
		}
		return null;
	}
	
	private String getVideoUrl()
	{
		String value = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// The result is null when the Intent has no extras or no URL under this key.
			value = extras.getString(EXTRA_VIDEO_URL);
		}
		return value;
	}
	
    public void onCompletion(MediaPlayer mp) 
    {
    	// When the video ends, the activity closes and control returns to the previous screen.
    	finish();
    }

    public void onPrepared(MediaPlayer mp)
    {
    	loadingLayout.setVisibility(View.GONE);
    	videoView.start();

		NewsApp newsApp   = getNewsApp();
		if(newsApp != null)
		{
			// The app supplies the delay in seconds, which is converted to milliseconds here. For
			// example, a value of 10 gives 10000 ms before removeAd runs.
			Timer timer = new Timer(newsApp.getHideVideoAdTime() * 1000);
			timer.start();
		}
    }
    
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
    	ErrorDialog.show(this);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
    }
    
	private class Timer extends CountDownTimer
	{
	    public Timer(long countDown) 
	    {
	    	// The tick interval equals the whole duration, so only onFinish does any work.
	    	super(countDown, countDown);
	    }
		@Override
		public void onFinish() 
		{
			removeAd();
		}
		@Override
		public void onTick(long millisUntilFinished) 
		{}
	}
	
	private static class ErrorDialog extends AlertDialog
	{       
		protected ErrorDialog(final Activity activity)
	    {
			super(activity);
			setTitle("Error");
			setMessage("Error loading video.");
			setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() 
			{
	            public void onClick(DialogInterface dialog, int which) 
	            {
	            	// OK closes the whole activity, not just the dialog.
	            	activity.finish();
	            }
	        });
		}
		
		public static void show(Activity activity)
		{
			new ErrorDialog(activity).show();
		}
	}
	
	
	/////////////////////////////////////////////////////////////////
	//
	// Ad Request Advisor

	@Override
	public Map<String, String> getAdRequestParams() 
	{
		// A HashMap accepts the null ids left when no ad was set up.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(CATEGORY_ID_KEY, catId);
		params.put(SUBCATEGORY_ID_KEY, subCatId);
		return params;
	}
	
	@Override
	public AdNetworkType getTargetNetwork() 
	{
		return null;
	}

}
