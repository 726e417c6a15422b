/*
 * Holds the current temperature, condition text and condition image name, each read from a child
 * of the element passed in.
 */
package com.obdaro.android.weather;

import com.obdaro.android.utilities.xml.XMLElement;

public class CurrentConditions {
	public static final String CURRENT_TEMP_KEY = "currentTemp";
	public static final String CURRENT_CONDITION_KEY = "currentCondition";
	public static final String CURRENT_CONDITION_IMAGE_KEY = "currentConditionImage";
	
	private String currentTemp = null;
	private String currentCondition = null;
	private String currentConditionImage = null;
	
	public CurrentConditions(XMLElement element) {
		this.currentTemp = element.getChildText(CURRENT_TEMP_KEY);
		this.currentCondition = element.getChildText(CURRENT_CONDITION_KEY);
		this.currentConditionImage = element.getChildText(CURRENT_CONDITION_IMAGE_KEY);
	}

	public String getCurrentTemp() {
		return currentTemp;
	}

	public String getCurrentCondition() {
		return currentCondition;
	}

	public String getCurrentConditionImage() {
		return currentConditionImage;
	}
	
	@Override
	public String toString() {
		// Condition first, then temperature: "Sunny" and "72" give "Sunny 72"; a missing value
		// prints as null.
		return this.currentCondition + " " + this.currentTemp;
	}

}
