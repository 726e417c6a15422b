/*
 * Wraps an AdMob banner view as an ad network adapter driven by a small state machine:
 * UNINITIALIZED, then INITIALIZED, then STARTED and STOPPED in turn. initialize reads a publisher
 * id and pipe-separated keywords from the app's string resources, builds the AdView and registers
 * a location listener that stops after its first fix. start schedules a task on a shared executor
 * that, while STARTED, builds a request from the location and keywords and posts the load to the
 * UI handler. The AdListener reports successes, failures and clicks to metrics and to the fill
 * listener. stop cancels the schedule, and changeRefreshInterval is stop followed by start.
 */
package com.obdaro.android.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.obdaro.android.ads.AdFillListener;
import com.obdaro.android.ads.AdNetworkAdapter;
import com.obdaro.android.ads.AdRequestAdvisor;
import com.obdaro.android.ads.adagogo.AdNetworkType;
import com.obdaro.android.ads.adagogo.AdagogoMetricServiceUtils;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AdMobAdapter implements AdNetworkAdapter {
	/**
	 * Shared counter; each new instance takes its current value as FRAME_ID, which tags this
	 * adapter's log lines.
	 */
	private static int FRAME_COUNT = 0;
	AdView internalAdView = null;
	/**
	 * Held weakly, so every use calls get() and skips the work when the context is gone.
	 */
	WeakReference<Context> wContext = null;
	private final int FRAME_ID = FRAME_COUNT++;
	private Location currentLocation = null;
	/**
	 * Listens until the first fix; stop() removes it and start() registers it again until then.
	 */
	private LocationListener locListener = null;
	private AdFillListener fillListener = null;
	private Handler uiHandler = null;
	private int currentUpdInterval = DEFAULT_ADMOB_DELAY;
	/**
	 * Kept so start can cancel an earlier rotation and stop can end the current one.
	 */
	private ScheduledFuture<?> adUpdateFuture = null;
	/**
	 * Stays empty when no keywords are configured, which makes each request use the three default
	 * keywords.
	 */
	private List<String> mKeywords = new ArrayList<String>();
	private AdapterState currentState = AdapterState.UNINITIALIZED;

	/**
	 * One thread is shared by all instances, so request tasks from different adapters run one at a
	 * time.
	 */
	private static final ScheduledExecutorService execServ = Executors
			.newScheduledThreadPool(1);
	private static final String ADMOB_PUB_ID_KEY = "adMobPubId";
	private static final String ADMOB_KEYWORD_KEY = "adMobKeywords";
	private static final String ADMOB_ADAPTER_LOG_TAG = "ADMOBADAPT";
	private static final int DEFAULT_ADMOB_DELAY = 15;

	@Override
	public View getAdView() {
		return internalAdView;
	}

	@Override
	public void initialize(Context context) {
		synchronized (this) {
			if(context == null){
				return;
			}
			// Only the first call with a non-null context does anything; later calls fail this
			// transition and return.
			if(changeState(AdapterState.UNINITIALIZED,AdapterState.INITIALIZED)){
				// Bound to the calling thread's Looper, which is where requestAdMobAd posts
				// loadAd, so initialize must run on such a thread, normally the UI thread.
				uiHandler = new Handler();
				Log.d(ADMOB_ADAPTER_LOG_TAG, "(ADMOB" + FRAME_ID	+ ") Initializing AdMob ad network");
				wContext = new WeakReference<Context>(context);
				// Must follow the wContext assignment, because setLocationListener reads it.
				setLocationListener();
				String appInfo = context.getPackageName();
				PackageManager pMgr = context.getPackageManager();
	
				try {
					Resources resources = pMgr.getResourcesForApplication(appInfo);
					// A result of 0 means the resource is absent.
					int resId = resources.getIdentifier(ADMOB_PUB_ID_KEY, "string",appInfo);
					if (resId != 0) {
						String adMobId = resources.getString(resId);
						if (adMobId != null && adMobId.length() > 0) {
							// The cast needs an Activity; any other context throws here, the catch
							// below takes it, and internalAdView stays null.
							internalAdView = new AdView((Activity) context,AdSize.BANNER, adMobId);
							Log.d(ADMOB_ADAPTER_LOG_TAG, "(ADMOB" + FRAME_ID+ ") Finished initializing AdMob ad network");
						}
					}
					resId = resources.getIdentifier(ADMOB_KEYWORD_KEY, "string",appInfo);
					if (resId != 0) {
						String keywords = resources.getString(resId);
						if (keywords != null && keywords.length() > 0) {
							// Splits on a literal pipe: "cars|racing" gives ["cars", "racing"].
							String[] words = keywords.split("\\|");
							if(words!=null && words.length>0){
								mKeywords.addAll(Arrays.asList(words));
							}
							Log.d(ADMOB_ADAPTER_LOG_TAG, "(ADMOB" + FRAME_ID+ ") Found keywords : " + Arrays.toString(words));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The state stays INITIALIZED here, but start refuses to run without an ad view.
				if(internalAdView == null){
					Log.d(ADMOB_ADAPTER_LOG_TAG, "(ADMOB" + FRAME_ID+ ") WARNING: No adMobPubId found in  "+ appInfo+ "'s manifest. No Admob ads will be served.");
				}
			}
		}
	}

	@Override
	public void registerAdvisor(AdRequestAdvisor advisor) {
		// We dont care about advice
	}

	@Override
	public void start(final int refreshInterval) {
		Log.d(ADMOB_ADAPTER_LOG_TAG, "(ADMOB" + FRAME_ID + ") Start called with refresh interval of "+ refreshInterval);
		synchronized (this) {
			// A start is accepted only from INITIALIZED or STOPPED, and only with an ad view. The ||
			// short-circuits, so at most one transition happens. Otherwise the call is only logged.
			if(internalAdView != null && (changeState(AdapterState.INITIALIZED,AdapterState.STARTED)||changeState(AdapterState.STOPPED,AdapterState.STARTED))){
				currentUpdInterval = refreshInterval;
				// A fresh listener is attached each time, because stop detaches it.
				internalAdView.setAdListener(getAdListener());
				Runnable r = new Runnable() {
					@Override
					public void run() {
						
						// Checked when the task runs, since stop can change the state after
						// scheduling and this task does not hold the lock.
						if(isState(AdapterState.STARTED)){
							Log.d(ADMOB_ADAPTER_LOG_TAG, "(ADMOB" + FRAME_ID+ ") Starting admob ad rotation");
							requestAdMobAd();
						}else{
							Log.d(ADMOB_ADAPTER_LOG_TAG, "(ADMOB" + FRAME_ID+ ") AdMob rotation has been paused.");
						}
					}
				};
				if(adUpdateFuture!=null){
					adUpdateFuture.cancel(true);
				}
				if(refreshInterval>0){
					// No initial delay: an interval of 30 requests ads at 0, 30, 60 seconds and so
					// on.
					adUpdateFuture = execServ.scheduleAtFixedRate(r, 0, currentUpdInterval,TimeUnit.SECONDS);
				}else{
					// A zero or negative interval makes exactly one request and keeps no future,
					// so nothing repeats.
					execServ.execute(r);
				}
				Context ctx = wContext.get();
				// locListener is cleared after the first fix, so this re-registers only while no
				// fix has arrived; the main looper delivers callbacks on the UI thread whichever
				// thread called start.
				if (locListener != null && ctx != null) {
					LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10000,locListener, Looper.getMainLooper());
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10000,locListener, Looper.getMainLooper());
				}
			}else{
				Log.d(ADMOB_ADAPTER_LOG_TAG, "(ADMOB" + FRAME_ID+ ") Start called before init complete");
			}
			
		}
	}

	
	@Override
	public void stop() {
		synchronized (this) {
			if(changeState(AdapterState.STARTED,AdapterState.STOPPED)){
				if (internalAdView != null) {
					internalAdView.setAdListener(null);
					internalAdView.stopLoading();
				}
				if (adUpdateFuture != null) {
					Log.d(ADMOB_ADAPTER_LOG_TAG, "(ADMOB" + FRAME_ID
							+ ") Stopping ad rotation");
					adUpdateFuture.cancel(true);
					adUpdateFuture = null;
				}
			}
			// wContext is null if stop runs before initialize; location updates are removed even
			// when the state was not STARTED.
			Context ctx = wContext == null ? null : wContext.get();
			if (locListener != null && ctx != null) {
				((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locListener);
			}
		}
	}

	@Override
	public void changeRefreshInterval(int newInterval) {
		Log.d(ADMOB_ADAPTER_LOG_TAG, "(ADMOB" + FRAME_ID+ ") Changing request interval to "+ newInterval);
		// From STARTED this goes to STOPPED and back; from INITIALIZED stop does nothing and start
		// moves straight to STARTED.
		stop();
		start(newInterval);
	}

	/**
	 * Runs on the executor thread and only builds the request; currentLocation is written from the
	 * location callback.
	 */
	private void requestAdMobAd() {
		Log.d(ADMOB_ADAPTER_LOG_TAG, "(ADMOB" + FRAME_ID + ") Making ad request");
		final AdRequest request = new AdRequest();
		if (currentLocation != null) {
			request.setLocation(currentLocation);
		}
		if(mKeywords.isEmpty()){
			request.addKeyword("news");
			request.addKeyword("sports");
			request.addKeyword("weather");
		}else{
			for(String keyword:mKeywords){
				request.addKeyword(keyword);
			}
		}
		// The AdView is touched only on the handler's thread, as Android views require.
		uiHandler.post(new Runnable(){

			@Override
			public void run() {
				internalAdView.loadAd(request);
			}
			
		});
	}

	/**
	 * Registers without a looper argument, so updates arrive on the thread that called initialize.
	 */
	private void setLocationListener() {
		locListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
				// Nothing to do here
			}

			@Override
			public void onProviderEnabled(String provider) {
				// Nothing to do here
			}

			@Override
			public void onProviderDisabled(String provider) {
				// Nothing to do here
			}

			@Override
			public void onLocationChanged(Location newLocation) {
				Log.d(ADMOB_ADAPTER_LOG_TAG, "(ADMOB" + FRAME_ID
						+ ") Location changed: lat:" + newLocation.getLatitude()
						+ " long: " + newLocation.getLongitude());
				// Keeps the first fix for every later request; nulling the field stops start and
				// stop from registering the listener again.
				currentLocation = newLocation;
				locListener = null;
				Context ctx = wContext.get();
				if (ctx != null) {
					Log.d(ADMOB_ADAPTER_LOG_TAG, "(ADMOB" + FRAME_ID+ ") Removing location listener");
					LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
					locationManager.removeUpdates(this);
				}
			}
		};
		Context ctx = wContext.get();
		if (ctx != null) {
			
			LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10000,locListener);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10000,locListener);
			// Seeds the location with the last GPS fix, which may be null; the network provider's
			// last fix is not read.
			currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			
		}
	}

	/**
	 * Each metric callback converts currentLocation to the app's own Location type, or passes null
	 * when there is no fix.
	 */
	private AdListener getAdListener() {
		AdListener al = new AdListener() {
			@Override
			public void onDismissScreen(Ad arg0) {
				// Nothing to do here
			}

			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
				Log.d(ADMOB_ADAPTER_LOG_TAG, "(ADMOB" + FRAME_ID+ ") Admob failed to receive an ad!");
				Context ctx = wContext.get();
				if(ctx!=null){
					com.obdaro.android.location.Location doAppLoc = null;
					if(currentLocation!=null){
						doAppLoc = new com.obdaro.android.location.Location(currentLocation.getLatitude(),currentLocation.getLongitude());
					}
					AdagogoMetricServiceUtils.logFailure(ctx, AdNetworkType.ADMOB, doAppLoc);
				}
				if (fillListener != null) {
					fillListener.adFillFailure(AdMobAdapter.this);
				}
				Log.d(ADMOB_ADAPTER_LOG_TAG, "(ADMOB" + FRAME_ID+ ") Admob ad rotation finished!");
			}

			@Override
			public void onLeaveApplication(Ad arg0) {
				// Nothing to do here
			}

			@Override
			public void onPresentScreen(Ad arg0) {
				Context ctx = wContext.get();
				if(ctx!=null){
					com.obdaro.android.location.Location doAppLoc = null;
					if(currentLocation!=null){
						doAppLoc = new com.obdaro.android.location.Location(currentLocation.getLatitude(),currentLocation.getLongitude());
					}
					AdagogoMetricServiceUtils.logClick(ctx, AdNetworkType.ADMOB, doAppLoc);
				}
			}

			@Override
			public void onReceiveAd(Ad arg0) {
				Log.d(ADMOB_ADAPTER_LOG_TAG, "(ADMOB" + FRAME_ID+ ") Admob received an ad! Title:"+arg0.toString());
				Context ctx = wContext.get();
				if(ctx!=null){
					com.obdaro.android.location.Location doAppLoc = null;
					if(currentLocation!=null){
						doAppLoc = new com.obdaro.android.location.Location(currentLocation.getLatitude(),currentLocation.getLongitude());
					}
					AdagogoMetricServiceUtils.logSuccess(ctx, AdNetworkType.ADMOB, doAppLoc);
				}
				if (fillListener != null) {
					fillListener.adFillSuccess(AdMobAdapter.this);
				}
				Log.d(ADMOB_ADAPTER_LOG_TAG, "(ADMOB" + FRAME_ID+ ") Admob ad rotation finished!");
			}
		};
		return al;
	}

	@Override
	public void setFillListener(AdFillListener fillListener) {
		// May be set at any time; callbacks read it when they fire, and null skips the
		// notification.
		this.fillListener = fillListener;
	}
	
	private boolean isState(AdapterState state){
		return currentState.equals(state);
	}
	
	/**
	 * Test and set under the lock: it returns true only when the state equals fromState, so
	 * changeState(STARTED, STOPPED) while INITIALIZED returns false and leaves the state as it
	 * was.
	 */
	private boolean changeState(AdapterState fromState,AdapterState toState){
		synchronized(this){
			boolean retVal = isState(fromState);
			if(retVal){
				Log.d(ADMOB_ADAPTER_LOG_TAG, "(ADMOB" + FRAME_ID + ") Changing state from "+fromState+" to "+toState);
				currentState=toState;
			}
			return retVal;
		}
	}
}
