/*
 * Maps the backfill policy codes 0 to 3 to enum values and answers which networks a policy allows,
 * leaving the per-network check to AdNetworkType.
 */
package com.obdaro.android.ads.adagogo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Ad fill options for backfill
 *
 */
public enum AdNetworkFillOption  implements Serializable {
	ADAGOGO_AND_BFILL(0), 
	ADAGOGO_ONLY(1), 
	BFILL_ONLY(2), 
	NONE(3);
	
	private static final ArrayList <AdNetworkFillOption> vList = new ArrayList<AdNetworkFillOption>();
	  static 
	  {
	     EnumSet<AdNetworkFillOption> set = EnumSet.allOf(AdNetworkFillOption.class);
	     for(AdNetworkFillOption e : set)
	     {
	  	   // Adding at index getValue works only because the codes equal declaration order from 0,
	  	   // which EnumSet iteration follows. A gap or a reordering would make add throw.
	  	   vList.add(e.getValue(),e);
	     }
	  }
	  
	private int value = 0;
	
	AdNetworkFillOption(int value){
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}
	
	public static AdNetworkFillOption instance(String sValue){
		int value = Integer.parseInt(sValue);
		// Looks up the code minus one, so instance("1") returns ADAGOGO_AND_BFILL (code 0) and
		// instance("4") returns NONE. An input of "0", or one that is not a number, throws.
		return vList.get(value - 1);
	}
	
	public static AdNetworkFillOption instance(int sValue){
		return vList.get(sValue - 1);
	}
	
	public boolean includesBackfill(){
		boolean result = false;
		if (this.value == AdNetworkFillOption.ADAGOGO_AND_BFILL.getValue() ||
			this.value == AdNetworkFillOption.BFILL_ONLY.getValue()){
			result = true;
		}
			
		return result;
	}
	
	public boolean includesAdagogo(){
		boolean result = false;
		if (this.value == AdNetworkFillOption.ADAGOGO_AND_BFILL.getValue() ||
			this.value == AdNetworkFillOption.ADAGOGO_ONLY.getValue()){
			result = true;
		}
			
		return result;
	}
		
	public String getName(){
		String result = null;
		switch (this.value){
		case 0:
			result = "ADAGOGO AND BACKFILL";
			break;
		case 1:
			result = "ADAGOGO ONLY";
			break;
		case 2:
			result = "BACKFILL ONLY";
			break;
		case 3:
			result = "NONE";
			break;
		}
		
		return result;
	}
	
	/**
	 * A null network is supported by no option.
	 */
	public boolean supportsAdNetwork(AdNetworkType adNet){
		boolean result = false;
		if (adNet != null){
			result = adNet.isSupportedOnFillOption(this);
		}
		return result;
	}
	
	
}
