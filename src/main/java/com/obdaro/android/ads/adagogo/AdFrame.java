/*
 * Hosts one Adagogo banner view and fetches ads for it on a schedule, acting as its own
 * AdNetworkAdapter. Each constructor runs initialize, which creates the banner child view and
 * starts listening for a location fix. registerAdvisor must be called before the first request
 * runs, because requestAdagogoAd reads the advisor's parameters. start schedules requestAdagogoAd
 * on a scheduler shared by every AdFrame; each response either posts the ad to the banner on the
 * UI thread or reports a failure to the fill listener and the metrics. State changes go through
 * changeState under the frame's lock, and isUpdating keeps requests from overlapping.
 */
package com.obdaro.android.ads.adagogo;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.obdaro.android.adagogo.components.AdagogoAdData;
import com.obdaro.android.ads.AdFillListener;
import com.obdaro.android.ads.AdNetworkAdapter;
import com.obdaro.android.ads.AdRequestAdvisor;
import com.obdaro.android.location.Location;
import com.obdaro.android.utilities.Utils;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl;
import com.obdaro.android.utilities.xml.XMLParserDelegate;
import com.obdaro.android.utilities.xml.XMLParserUtility;
import com.obdaro.android.utilities.xml.XMLRoot;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.auth.Credentials;

/**
 * Facilitates requests and presentation of ads
 *
 */
public class AdFrame extends FrameLayout implements AdNetworkAdapter{
	
	
	private static final String ADAGOGOFRM_LOG_TAG = "AdagogoFrm";
	private static final int DEFAULT_ADAGOGO_DELAY = 15;
	/**
	 * One thread shared by every AdFrame, so rotation requests from all frames run one at a time.
	 * executeOnExecutor lets other classes in this package queue work on the same thread.
	 */
	private static final ScheduledExecutorService execServ = Executors.newScheduledThreadPool(1);
	
	/**
	 * Held weakly so a frame scheduled on the static executor does not keep its Context alive;
	 * each use checks it for null again.
	 */
	private WeakReference<Context> wContext = null;
 	private StandardAdagogoAdView adagogoView = null;
 	private ScheduledFuture<?> adUpdateFuture = null;
 	private AdFillListener fillListener = null;
 	private Handler uiHandler = null; 
 	private AdapterState currentState = AdapterState.UNINITIALIZED;
 	private Location currentLocation = null;
 	/**
 	 * Listens until the first fix; stop() removes it and start() registers it again until then.
 	 */
 	private LocationListener locListener = null;
 	private int currentUpdInterval = DEFAULT_ADAGOGO_DELAY;
 	/**
 	 * True from the moment a request begins until its parse callback reports success or failure. A
 	 * scheduled run that finds it set is ignored.
 	 */
 	private AtomicBoolean isUpdating = new AtomicBoolean(false);
 	private AdRequestAdvisor curAdvisor = null;

    public AdFrame(Context context) {
        super(context);
        initialize(context);
    }

    public AdFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
    
    public AdFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }
    
    public void initialize(Context context) {
    	// Runs only once and only with a context. Later calls find the state is no longer
    	// UNINITIALIZED and do nothing.
    	if(isState(AdapterState.UNINITIALIZED) && (context != null)) {
    		// The handler binds to the looper of the thread calling initialize, which is the view
    		// constructor's thread, and setAd posts to it.
    		uiHandler = new Handler(); 
    		Log.d(ADAGOGOFRM_LOG_TAG, "Initializing Adagogo ad network");
    		wContext = new WeakReference<Context>(context);
    		setLocationListener();
    		adagogoView = new StandardAdagogoAdView(context);
    		addView(adagogoView, LayoutParams.WRAP_CONTENT, 50);
    		changeState(AdapterState.UNINITIALIZED, AdapterState.INITIALIZED);
    		Log.d(ADAGOGOFRM_LOG_TAG, "Finished initializing Adagogo ad network");
    	}
    }
    
	
	private void requestAdagogoAd() {
		if(isUpdating.compareAndSet(false,true)) {
			Log.d(ADAGOGOFRM_LOG_TAG,"Starting Adagogo ad rotation!");
			final Context ctx = wContext.get();
			if(ctx != null) {
				final String linkId = Utils.getLinkId();
				final HTTPWebServiceUrl adagogoAdRequestUrl = AdagogoRequestUtils.getAdRequestUrl(linkId, curAdvisor, currentLocation);
				final Map<String, String> reqAdvice = curAdvisor.getAdRequestParams();
				// Snapshot of the location used to build this ad's data, so a fix arriving during
				// the request does not change it. The failure path reads the live field instead.
				final Location curLoc = currentLocation;
				// Missing category ids default to "0". This happens after the URL is built and
				// fills the map that goes to the metrics and is attached to the ad.
				if(!reqAdvice.containsKey("subCatId")) reqAdvice.put("subCatId", "0");
				if(!reqAdvice.containsKey("catId")) reqAdvice.put("catId", "0");
				Log.d(ADAGOGOFRM_LOG_TAG, "Making Adagogo Ad Request!");
				
				XMLParserUtility.parseXMLAtUrl(adagogoAdRequestUrl, new XMLParserDelegate() {
					public Credentials getCredentials() {
						return null;
					}

					public void errorParsingUrl(String urlString,String err) {
						reportFailure();
					}

					public void errorParsingFile(File file,String err) {
						reportFailure();
					}
					public void didParseUrl(String urlString,XMLRoot xRoot) {
						constructAndLoadAd(xRoot);
					}

					public void didParseFile(File file,XMLRoot xRoot) {
						constructAndLoadAd(xRoot);
					}
					
					private void reportFailure() {
						Log.d(ADAGOGOFRM_LOG_TAG, "Adagogo Ad Request was not Filled!");
						AdagogoMetricServiceUtils.logAdagogoFailure(ctx, currentLocation, AdTypes.BANNER, reqAdvice);
						if(fillListener != null) fillListener.adFillFailure(AdFrame.this);
						isUpdating.set(false);
						Log.d(ADAGOGOFRM_LOG_TAG,"Finished Adagogo ad rotation!");
					}
					private void constructAndLoadAd(XMLRoot xRoot) {
						final AdagogoAdData ad = new AdagogoAdData(AdTypes.BANNER, xRoot, curLoc);
						Log.d(ADAGOGOFRM_LOG_TAG,"Adagogo Ad Response Received! Ad "+ad.getUid());
						// A response telling the client to use another ad service counts as an
						// unfilled request, so the fill listener hears a failure.
						if(!ad.shouldUseOtherAdService()) {
							Log.d(ADAGOGOFRM_LOG_TAG, "Adagogo Ad was Filled!");
							ad.setRequestAdvice(reqAdvice);
							AdagogoMetricServiceUtils.logAdagogoSuccess(ctx, ad);
							if(fillListener != null) fillListener.adFillSuccess(AdFrame.this);
							setAd(ad);
							isUpdating.set(false);
							Log.d(ADAGOGOFRM_LOG_TAG,"Finished Adagogo ad rotation!");
						} else {
							reportFailure();
						}
					}
					
				}, false);
			}
		} else {
			Log.d(ADAGOGOFRM_LOG_TAG,"Adagogo request already being processed, ignoring.");
		}
	}
	
	public void setAd(final AdagogoAdData ad) {
		uiHandler.post(new Runnable() {
			public void run() {
				adagogoView.setAd(ad);
			}
		});
	}

	public View getAdView() {
		return this;
	}

	public void start(int interval) {
		Log.d(ADAGOGOFRM_LOG_TAG,"Adagogo ad frame start called with interval "+interval);
		synchronized(this) {
			// Either a stopped frame or a freshly initialized one may start. A frame already
			// STARTED or still UNINITIALIZED ignores the call.
			if(	changeState(AdapterState.STOPPED, AdapterState.STARTED) || 
				changeState(AdapterState.INITIALIZED, AdapterState.STARTED)) 
			{
				currentUpdInterval = interval;
				Runnable r = new Runnable() {
					public void run() {
						// Checked again on every run, so a run already queued when stop is called
						// does nothing.
						if(isState(AdapterState.STARTED)) {
							Log.d(ADAGOGOFRM_LOG_TAG,"Making ad rotation call");
							requestAdagogoAd();
						} else {
							Log.d(ADAGOGOFRM_LOG_TAG,"Ad rotation not working in state: "+currentState);
						}
					}
				};
				if(adUpdateFuture != null) adUpdateFuture.cancel(true);
				if(interval > 0) {
					// An initial delay of 0 makes the first request fire at once; with interval
					// 15, requests begin at 0, 15, 30 seconds and so on.
					adUpdateFuture = execServ.scheduleAtFixedRate(r, 0, currentUpdInterval, TimeUnit.SECONDS);
				} else {
					execServ.execute(r);
				}
				Context ctx = wContext.get();
				// The listener is non-null only until the first fix, so updates are requested
				// again only while no fix has arrived. They are delivered on the main looper
				// whatever thread calls start.
				if(locListener != null && ctx != null) {
					LocationManager lm = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
					lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1 * 60 * 1000, 10 * 1000, locListener, Looper.getMainLooper());
					lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1 * 60 * 1000, 10 * 1000, locListener, Looper.getMainLooper());
				}
			}
		}
	}

	public void stop() {
		synchronized(this) {
			if(changeState(AdapterState.STARTED, AdapterState.STOPPED)) {
				if(adUpdateFuture != null) {
					adUpdateFuture.cancel(true);
					adUpdateFuture = null;
				}
			}
			// Location updates are removed in any state, since setLocationListener registers them
			// during initialize, before any start.
			Context ctx = wContext.get();
			if(locListener != null && ctx != null) {
				((LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locListener);
			}
		}
	}
	
	public void changeRefreshInterval(int interval) {
		Log.d(ADAGOGOFRM_LOG_TAG,"Adagogo ad frame changeRefreshInterval called with interval "+interval);
		// Restarting also starts a frame that was only INITIALIZED. For example,
		// changeRefreshInterval(30) on a running frame stops it and reschedules it with a
		// 30-second period and an immediate first request.
		stop();
		start(interval);
	}
	
	public void registerAdvisor(AdRequestAdvisor rAdv) {
		curAdvisor = rAdv;
	}
	
	private void setLocationListener() {
		locListener = 
			new LocationListener() {
			
			public void onStatusChanged(String provider, int status,Bundle extras) {}
			public void onProviderEnabled(String provider) {}
			public void onProviderDisabled(String provider) {}
			
			public void onLocationChanged(android.location.Location newLocation) {
					Log.d(ADAGOGOFRM_LOG_TAG,"Location changed: lat:"+newLocation.getLatitude()+" long: "+newLocation.getLongitude());
					currentLocation = new Location(newLocation.getLatitude(), newLocation.getLongitude());
					// Clearing the field marks that a fix has arrived, so start and stop no longer
					// register or remove this listener.
					locListener = null;
					Context ctx = wContext.get();
					if(ctx != null) {
						Log.d(ADAGOGOFRM_LOG_TAG,"Removing location listener");
						LocationManager lm = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
						lm.removeUpdates(this);	
					}
			}
		};
		Context ctx = wContext.get();
		if(ctx != null) {
			LocationManager lm = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
			// Both providers are asked for updates with a minimum interval of 60000 ms and a
			// minimum distance of 10000 metres. The first fix from either provider ends the
			// listening.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1 * 60 * 1000, 10 * 1000, locListener);
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1 * 60 * 1000, 10 * 1000, locListener);
			currentLocation = new Location(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER));
		}
	}
	
	static Future<?> executeOnExecutor(Runnable r) {
		return execServ.submit(r);
	}

	public void setFillListener(AdFillListener listener) {
		fillListener = listener;
	}

	private boolean isState(AdapterState state) {
		return currentState.equals(state);
	} 
	
	/**
	 * Compares and sets the state under the frame's lock. start and stop already hold the same
	 * lock, which Java lets a thread enter again.
	 */
	private boolean changeState(AdapterState oldState, AdapterState newState) {
		boolean result = false;
		synchronized(this) {
			if(isState(oldState)) {
				Log.d(ADAGOGOFRM_LOG_TAG, "Changing state from "+oldState+" to "+newState);
				currentState = newState;
				result = true;
			}
		}
		return result;
	}
}
