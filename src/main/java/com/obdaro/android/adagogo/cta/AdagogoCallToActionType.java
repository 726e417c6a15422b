package com.obdaro.android.adagogo.cta;

/**
 * AdagogoCallToActionType contains all the possible call to action types
 * 
 * 
 */
public enum AdagogoCallToActionType {
	/**
	 * Values are fixed codes sent with click metrics; 1 is unused, so ordinal() cannot stand in
	 * for getValue().
	 */
	AD_CLICK(0), CALL(2), REMIND_ME(3), MAP(4), WEB(5), COUPON(6), EMAIL(7), VIDEO(
			8), DOWNLOAD(9), YOUTUBE(10), FACEBOOK(11),TWITTER(12);
	private int value;

	private AdagogoCallToActionType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
