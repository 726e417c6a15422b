package com.obdaro.android.ads;

import android.content.Context;
import android.view.View;

/**
 * Adapter that provides an interface to ad networks
 *
 */


public interface AdNetworkAdapter{
	/**
	 * Enumeration of possible adapter states.
	 *
	 */
	public enum AdapterState {
		/**
		 * Adapter has been created but not yet initialized
		 */
		UNINITIALIZED,
		
		/**
		 * Adapter has been initialized
		 */
		INITIALIZED, 
		
		/**
		 * Adapter has been started and is configured to continuously get ads
		 */
		STARTED, 
		
		/**
		 * Adapter is in a stopped state
		 */
		STOPPED
	}
	
	/**
	 * Registers the advisor that supplies the ad request parameters
	 */
	public void registerAdvisor(AdRequestAdvisor rAdvisor);
	/**
	 * Sets the listener notified about ad fill results
	 */
	public void setFillListener(AdFillListener listener);
	/**
	 * Get the ad visual
	 * @return a view that will only contain an ad
	 */
	public View getAdView();
	/**
	 * Sets up the adapter to be ready to make requests. 
	 * @param context valid Context required for most operations
	 */
	public abstract void initialize(Context context);
	/**
	 * Starts constant ad rotation
	 * @param updInterval the number of seconds between ad updates, 0 or less requests exactly one ad
	 */
	public abstract void start(int updInterval);
	/**
	 * Stops constant ad rotation
	 */
	public abstract void stop();
	/**
	 * Changes the number of seconds between update
	 * @param updInterval the new number of seconds to wait between ad updates, 0 or less requests exactly one ad
	 */
	public abstract void changeRefreshInterval(int updInterval);
	
}
