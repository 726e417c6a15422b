package com.obdaro.android.ads.adagogo;

/**
 * Enumeration of Ad Types in Adagogo
 *
 */
public enum AdTypes {
	BANNER("banner"), 
	FEED("feed");
	
	/**
	 * Lowercase name for this type, returned by getValue.
	 */
	private String value;
	
	AdTypes(String value){
		this.value = value;
	}
	
	/**
	 * Adagogo specific String ID for enumerated value
	 */
	public String getValue(){
		return value;
	}
}
