package com.obdaro.android.ads;

/**
 * Listener interface for successful and failed ad fills.
 *
 */
public interface AdFillListener {
	/**
	 * Indicates network successfully filled an ad request
	 * @param adNetwork the advertising network that reported success
	 */
	public void adFillSuccess(AdNetworkAdapter adNetwork);
	/**
	 * Indicates that a network failed to fill an ad request
	 * @param adNetwork the advertising network that reported failure
	 */
	public void adFillFailure(AdNetworkAdapter adNetwork);
}
