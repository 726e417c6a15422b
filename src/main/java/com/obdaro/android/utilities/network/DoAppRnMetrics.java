package com.obdaro.android.utilities.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.obdaro.android.utilities.Utils;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class is used to submit run based metrics for Android:
 *   Location updates  : Where is the user ?
 *   Open/Close        : How long is the app running? Runtime/Run
 * 
 * The class differs from DoAppMetrics because unlike that periodic format, which submits information every X number of runs,
 * this class submits information when the events occur.
 * 
 * It never uses callbacks; requests go through NetworkUtils and errors are only logged or ignored.
 * 
 * updateRuntimeMetrics is called with a location. The first call of a run submits the previous run's stored
 * runtime and location together with a new run id; later calls add the elapsed time and the latest location
 * to the shared preferences of the current run.
 * forceMetricReset() clears the state so that the next update starts a new run.
 */
public class DoAppRnMetrics {
	
	private static final boolean DEBUG = false;
	public static final String METRICS_PREFERENCES = DoAppRnMetrics.class.getName() + ":SHARED_PREFERENCES";
	public static final String PREF_RUN_ID = DoAppRnMetrics.class.getName() + ":PREFERENCES_RUN_ID";
	public static final String PREF_RUNTIME = DoAppRnMetrics.class.getName() + ":PREFERENCES_RUNTIME";
	public static final String PREF_LAT = DoAppRnMetrics.class.getName() + ":PREFERENCES_LATITUDE";
	public static final String PREF_LONG = DoAppRnMetrics.class.getName() + ":PREFERENCES_LONGITUDE";
	public static final String PREF_START_TIME = DoAppRnMetrics.class.getName() + ":PREF_START_TIME";
	
	/**
	 * Set once per run by the first update; forceMetricReset clears it so the next update begins a
	 * new run id.
	 */
	private static final AtomicBoolean metricsHaveBeenSet = new AtomicBoolean(false);
	/**
	 * Runtime additions are accepted only after the run id and start time have been committed.
	 */
	private static final AtomicBoolean acceptRuntimeUpdates = new AtomicBoolean(false);
	
	private static final String METRICS_VERSION = "m_v";
	private static final String METRICS_VERSION_1 = "1";
	private static final String RUN_ID = "r"; // Current Run ID
	private static final String LAST_RUN_ID = "e"; // Last Run ID if available
	private static final String APP_ID = "a";
	private static final String APP_VERSION = "v";
	private static final String LAST_RUNTIME = "s"; // Last Run Time if available
	public static final String PHONE_TYPE = "p_type"; // Phone Type
	public static final String PHONE_TYPE_ANDROID = "1"; // Phone Type Value for Android
	public static final String PHONE_OS = "p_os"; // Phone OS Version
	public static final String PHONE_DESC = "p_descr"; // Phone Description
	private static final String LAST_LATITUDE = "l"; // Last Latitude if available - Valid if lastRunId and Last Runtime
	private static final String LAST_LONGITUDE = "ll"; // Last Longitude if available - Valid if lastRunId and Last Runtime
	
	/**
	 * Built once when the class loads, from whatever Utils returns at that moment.
	 */
	public static final String WEB_SERVICE_URL = Utils.getMetricsBaseUrl() + "/rnmetrics.php";
	
	// Shared pool for the metric work
	private static ExecutorService generic_metric_thread_pool = null;
	
	/**
	 * Creates the thread pool used for the metric work
	 */
	private static void startup() {
		// Cached pool: tasks run at once on new or idle threads, so updates and submissions may
		// run concurrently.
		generic_metric_thread_pool = Executors.newCachedThreadPool();
	}
	/**
	 * Returns the current run id
	 */
	public static String getRunId(Context context) {
		SharedPreferences metrics = context.getSharedPreferences(METRICS_PREFERENCES, Context.MODE_PRIVATE);
		return metrics.getString(PREF_RUN_ID, null);
	}
	
	/**
	 * Returns an arbitrary runid based on the system time, device id and app id
	 */
	private static String generateRunId() {
		StringBuilder run_id_source = new StringBuilder();
		run_id_source.append(Utils.getUniquePhoneId());
		String appId = Utils.getLinkId();
		if(appId != null)
			run_id_source.append(appId);
		// The time makes each call unique for the same phone and app.
		run_id_source.append(System.currentTimeMillis());
		String result_runid = Utils.md5(run_id_source.toString());
		Log.d("MLNMetrics", "Generated run id of " + result_runid);
		return result_runid;
	}
	
	/**
	 * Updates the Runtime Settings given the current context and location object.
	 * If the settings have not been set for this run they are set up, otherwise the runtime and location are updated
	 */
	public static void updateRuntimeMetrics(final Context context, final Location location) {
		com.obdaro.android.location.Location convertedLocation = new com.obdaro.android.location.Location(location);
		updateRuntimeMetrics(context, convertedLocation);
	}
	
	public static synchronized void updateRuntimeMetrics(final Context context, final com.obdaro.android.location.Location location) {
		final Runnable task = new Runnable(){
			public void run() {
				_updateRuntimeMetrics(context, location);
			}
		};
		
		try {
			/*
			 * Create a thread pool if this was never started
			 */
			if(generic_metric_thread_pool == null){
				startup();
			}
			generic_metric_thread_pool.submit(task);
		} catch (RejectedExecutionException e) {
			Log.d("MLNService", "Ignoring call after shutdown.");
		}
	}
	
	private static void _updateRuntimeMetrics(final Context context, final com.obdaro.android.location.Location location) {
		SharedPreferences metrics = context.getSharedPreferences(METRICS_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = metrics.edit();
		
		// getAndSet makes only one thread take the first-update branch even when several updates
		// run at once.
		if(!metricsHaveBeenSet.getAndSet(true)){
			// Update metrics, they have not been updated
			String new_run_id = generateRunId();
			String last_run_id = metrics.getString(PREF_RUN_ID, null);
			
			editor.putString(PREF_RUN_ID, new_run_id);
			// Start time is keyed by the run id so the previous run's keys can be removed without
			// touching the new run.
			editor.putLong(new_run_id + PREF_START_TIME, System.currentTimeMillis());
			// Committed before acceptRuntimeUpdates is set, so later updates find the new run id
			// and start time.
			editor.commit();
			
			acceptRuntimeUpdates.set(true); // Allow runtime updates now that information is set
			
			Log.d("MLNMetrics", "Metrics hadn't been set for this run, so setting those now.");
			
			long last_runtime = 0l;
			
			// Read and clear the last run's stored duration
			if(last_run_id != null){
				// Read from the snapshot taken before commit, so it still holds the previous run's
				// duration.
				last_runtime = metrics.getLong(last_run_id + PREF_RUNTIME, 0L);
				Log.d("MLNMetrics", "Last runId " + last_run_id + " and duration " + last_runtime);
				editor.remove(last_run_id + PREF_RUNTIME);
				editor.remove(last_run_id + PREF_START_TIME);
			}else{
				Log.d("MLNMetrics", "Could not locate last runs run id");
			}
			
			// A previous run that never reached one second of runtime is reported as if there were
			// no previous run.
			if(last_run_id != null && last_runtime != 0L){
				Log.d("MLNMetrics", "Getting Location");

                float latitude;
                float longitude;
                try{
                    latitude = metrics.getFloat(last_run_id + PREF_LAT, 0.0f);
                    longitude = metrics.getFloat(last_run_id + PREF_LONG, 0.0f);
                }catch(Exception cce) {
                    Log.d("MLN", " **** CLASS CAST EXCEPTION ***");
                    // Fallback for coordinates stored as longs; the fractional part is lost.
                    latitude = (float)metrics.getLong(last_run_id + PREF_LAT, 0L);
                    longitude = (float)metrics.getLong(last_run_id + PREF_LONG, 0L);
                }
				
				Log.d("MLNMetrics", "Got Location");
				
				editor.remove(last_run_id + PREF_LAT).remove(last_run_id + PREF_LONG);
				Log.d("MLNMetrics", "Calling submitMetrics with last runs' metrics");
				
				// The network request runs on the pool; preferences are cleared before the result
				// is known, so a failed submission loses the previous run's data.
				submitMetrics(new_run_id, last_run_id, Long.toString(last_runtime), Float.toString(latitude), Float.toString(longitude));
			}else{
				// Metrics did not exist last run, or last run didnt occur (cold start)
				// Fire metrics with the current RunID and nothing else.
				Log.d("MLNMetrics", "Metrics wasn't properly set last run, first run or failure... firing metric call w/o last run info");
				// Without lastRunId, submitMetrics leaves out the runtime and location values.
				submitMetrics(new_run_id, null, "0","0.0","0.0");
			}
			
			editor.commit();
		
		}else if(acceptRuntimeUpdates.get()){
			
			// Add the seconds elapsed since the last update to the current run's duration
			
			long startTime = 0L;
			long cur_system_time = System.currentTimeMillis();
			
            String runId = metrics.getString(PREF_RUN_ID, null);
            if(runId == null){
            	Log.d("MLNMetrics", "Metrics trigger had been set, but runId was null, serious failure.");
            }else{
            	// Serializes read-modify-write of the runtime so two concurrent updates do not
            	// both add the same interval.
            	synchronized (acceptRuntimeUpdates) {
            		try {
						startTime = metrics.getLong(runId + PREF_START_TIME, 0L);
					} catch (Exception e) {
						Log.d("MLN", "*** Class cast exception: getting start time: " + runId + PREF_START_TIME);
					}
            		// With no stored start time nothing is added; e.g. 4700 ms since the last
            		// update gives 4 s.
            		long diff = (startTime != 0L)?cur_system_time - startTime:0;
            		diff = diff / 1000;
            		
            		// diff is already a whole number of seconds here, so rounding changes nothing.
            		long to_add = Math.round(diff);
            		
            		// The start time is left unchanged, so sub-second updates build up until a
            		// full second has passed.
            		if(to_add < 1) {
            			Log.d("MLNMetrics", "Update called but less then 1 second time inc, bailing. Thread:"+ Thread.currentThread().getId());
            		} else {
            			if(!metrics.contains(runId + PREF_RUNTIME)){
            				Log.d("MLNMetrics", "Setting run duration to " + to_add);
            				editor.putLong(runId + PREF_RUNTIME, to_add);
							// The start moves to now only when time was added, so the 700 ms left
							// over from 4700 ms is dropped.
							editor.putLong(runId + PREF_START_TIME, cur_system_time);
            			}else{
            				long current_runtime = metrics.getLong(runId + PREF_RUNTIME, 0);
            				Log.d("MLNMetrics", "Adding " + to_add + " second(s) to run duration of " + current_runtime + " Thread:"+Thread.currentThread().getId());
            				editor.putLong(runId + PREF_RUNTIME, current_runtime + to_add);
							editor.putLong(runId + PREF_START_TIME, cur_system_time);
            			}
            			
            			// The last non-null location is kept, so a null update leaves the earlier
            			// coordinates for the next run's report.
            			if(location != null){ // If the location is null, we wouldnt get a location "last time" for the lastRunId, but every other critical metrics would be present
            				Log.d("MLNMetrics", "Setting location : " + location.getLatitude() + "/" + location.getLongitude());
            				editor.putFloat(runId + PREF_LAT, location.getLatitude().floatValue());
            				editor.putFloat(runId + PREF_LONG, location.getLongitude().floatValue());
            			}
            			
            			editor.commit();
            		}
            	}
            }
            
		}else{
			Log.d("MLNMetrics", "Wasn't prepared for metrics update so it is being discarded.");
		}
	}
	
	/**
	 * This method will submit our metrics to the remote server
	 * @param runId the current run id
	 * @param lastRunId the last run id, or null if there is none
	 * @param runtime the last run's duration in seconds
	 * @param latitude the last run's latitude
	 * @param longitude the last run's longitude
	 */
	private static synchronized void submitMetrics(final String runId, final String lastRunId, final String runtime, final String latitude, final String longitude) {
		
		final Runnable task = new Runnable(){
			public void run() {
				String appVersion = Utils.getAppVersion();
				String appId = Utils.getLinkId();
				
				HTTPWebServiceUrl url = new HTTPWebServiceUrl(WEB_SERVICE_URL, HTTPWebServiceUrl.HttpMethod.GET);
				// The last-run parameters below belong to version 1 of this request format.
				url.addParam(METRICS_VERSION, METRICS_VERSION_1); // Currently Version 1 of the metrics web service
				url.addParam(RUN_ID, runId); // Current Run Id
				url.addParam(APP_ID, appId);
				url.addParam(APP_VERSION, appVersion);
				
				Utils.applyPhoneParams(url);
				
				// Without a last run id, the runtime and coordinates are left out of the request.
				if(lastRunId != null){
					url.addParam(LAST_RUN_ID,lastRunId);
					url.addParam(LAST_RUNTIME,runtime);
					url.addParam(LAST_LATITUDE,latitude);
					url.addParam(LAST_LONGITUDE,longitude);
				}
				
				Log.d("MLNMetrics", "Metrics url: " + url.getUrl());
				
				// Returns 200, -1 or 0; the result is only logged.
				int response = NetworkUtils.executeWebServiceRequest(url);
				Log.d("MLNMetrics", "Metrics response: " + response);
				
				// Fire and forget: a failure is only logged
			}
		};
		try {
			/*
			 * Create a thread pool if this was never started
			 */
			if(generic_metric_thread_pool == null){
				startup();
			}
			generic_metric_thread_pool.submit(task);
		} catch (RejectedExecutionException e) {
			Log.d("MLNService", "Ignoring call after shutdown.");
		}
	}
	
	/**
	 * Force Reset The Values to Allow new Metric Data to be Set
	 */
	public static void forceMetricReset() {
		// Stop runtime updates until the metrics are set again
		
		acceptRuntimeUpdates.set(false);
		// The run id in preferences stays; it becomes the last run id on the next first update.
		metricsHaveBeenSet.set(false);
	}
	
	/**
	 * Clean up the static thread that manages the metrics.
	 */
	public static synchronized void cleanup() {
		forceMetricReset();
		// Queued tasks still run; a later update creates a new pool.
		if(generic_metric_thread_pool != null) generic_metric_thread_pool.shutdown();
		generic_metric_thread_pool = null;
	}
}
