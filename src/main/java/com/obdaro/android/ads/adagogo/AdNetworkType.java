/*
 * Lists the ad networks with their numeric codes and whether each is a backfill network, and
 * resolves codes back to values through a map.
 */
package com.obdaro.android.ads.adagogo;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * Enumeration of different ad networks
 *
 */
public enum AdNetworkType  implements Serializable {
	ADAGOGO(1, false), 
	ADMOB(2, true), 
	QUATTRO(3, true), 
	JUMPTAB(4, true), 
	MDOTM(5, true),
	MILLENIAL(6, true), 
	VIDEOEGG(7, true), 
	GOOGLE(8, true), 
	ADAGOGO_BFILL(9, true), 
	MICROSOFT(77, true), 
	IAD(92, true);
	
	/**
	 * Keyed by code because the codes are not consecutive (77 and 92 follow 9). An unknown code
	 * such as 10 makes instance return null.
	 */
	private static final HashMap <Integer, AdNetworkType> vList = new HashMap<Integer, AdNetworkType>();
	  static 
	  {
	     EnumSet<AdNetworkType> set = EnumSet.allOf(AdNetworkType.class);
	     for(AdNetworkType e : set)
	     {
	  	   vList.put(e.getValue(),e);
	     }
	  }
	  
	private int value = 0;
	private boolean isBackfill = false;
	
	AdNetworkType(int value, boolean isBackfill){
		this.value = value;
		this.isBackfill = isBackfill;
	}
	
	public int getValue(){
		return value;
	}
	
	public static AdNetworkType instance(String sValue){
		// Integer.parseInt throws NumberFormatException for text that is not a whole number.
		int value = Integer.parseInt(sValue);
		return vList.get(value);
	}
	
	public static AdNetworkType instance(int sValue){
		return vList.get(sValue);
	}
	
	public String getName(){
		String result = null;
		switch (this.value){
		case 1:
			result = "ADAGOGO";
			break;
		case 2:
			result = "ADMOB";
			break;
		case 3:
			result = "QUATTRO";
			break;
		case 4:
			result = "JUMPTAB";
			break;
		case 5:
			result = "MDOTM";
			break;
		case 6:
			result = "MILLENIA";
			break;
		case 7:
			result = " VIDEOEGG";
			break;
		case 8:
			result = "GOOGLE";
			break;
		case 9:
			result = "ADAGOGO_BFILL";
			break;
		case 77:
			result = "MICROSOFT";
			break;
		case 92:
			result = "IAD";
			break;
		}
		
		return result;
	}
	
	/**
	 * Backfill networks pass when the option includes backfill, and ADAGOGO, the one non-backfill
	 * network, passes when it includes Adagogo. ADMOB under ADAGOGO_ONLY fails, ADAGOGO_BFILL
	 * under BFILL_ONLY passes, and NONE allows no network.
	 */
	public boolean isSupportedOnFillOption(AdNetworkFillOption fillOp){
		boolean result = false;
		if(fillOp != null && (
				(fillOp.includesBackfill() && this.isBackfill) || 
				(fillOp.includesAdagogo() && !this.isBackfill)
			))
		{
			result = true;
		}
		return result;
	}
}
