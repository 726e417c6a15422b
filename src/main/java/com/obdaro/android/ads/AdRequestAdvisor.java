package com.obdaro.android.ads;

import com.obdaro.android.ads.adagogo.AdNetworkType;

import java.util.Map;

/**
 * An AdRequestAdvisor provides instructions for how an AdNetworkAdapter instance should behave
 *
 */
public interface AdRequestAdvisor {
	/**
	 * Provides a map of parameters that an advertising network uses to determine which ads to serve 
	 * @return parameters dictionary
	 */
	public Map<String,String> getAdRequestParams();
	/**
	 * Provides the identifier for the target network that the above parameters should apply to
	 * @return The intended AdNetworkType for the parameters
	 */
	public AdNetworkType getTargetNetwork();
}
