/*
 * Holds one day's forecast read from a forecast element: day name, low and high temperatures, and
 * optional morning and evening conditions nested under a conditions child. getCondition picks one
 * of the two, and toString uses it.
 */
package com.obdaro.android.weather;

import com.obdaro.android.utilities.xml.XMLElement;

public class Forecast {
	public static final String FORECAST_KEY = "forecast";
	public static final String DAY_KEY = "day";
	public static final String LOW_KEY = "low";
	public static final String HIGH_KEY = "high";
	public static final String CONDITIONS_KEY = "conditions";
	public static final String MORNING_CONDITION_KEY = "morningCondition";
	public static final String EVENING_CONDITION_KEY = "eveningCondition";

	private String dayName = null;
	private String lowTemp = null;
	private String highTemp = null;
	private Condition morningCondition = null;
	private Condition eveningCondition = null;

	public Forecast(XMLElement element) {
		// Matched ignoring case; any other element leaves every field null.
		if (FORECAST_KEY.equalsIgnoreCase(element.getName())) {
			this.dayName = element.getChildText(DAY_KEY);
			this.lowTemp = element.getChildText(LOW_KEY);
			this.highTemp = element.getChildText(HIGH_KEY);

			XMLElement conditions = element.getChild(CONDITIONS_KEY);
			// Either half-day condition may be absent on its own; its field then stays null.
			if (conditions != null) {
				XMLElement morning = conditions.getChild(MORNING_CONDITION_KEY);
				if (morning != null)
					this.morningCondition = new Condition(morning);

				XMLElement evening = conditions.getChild(EVENING_CONDITION_KEY);
				if (evening != null)
					this.eveningCondition = new Condition(evening);
			}
		}
	}

	public String getDayName() {
		return dayName;
	}

	public String getLowTemp() {
		return lowTemp;
	}

	public String getHighTemp() {
		return highTemp;
	}

	public Condition getMorningCondition() {
		return morningCondition;
	}

	public Condition getEveningCondition() {
		return eveningCondition;
	}
	
	public Condition getCondition() {
		// Morning wins when present, evening is the fallback, and null comes back if neither was
		// read.
		return morningCondition != null ? morningCondition : eveningCondition;
	}
	
	@Override
	public String toString() {
		// With day Mon, morning Rain, high 60 and low 45 this gives "Mon Rain high: 60 low:45"; a
		// null condition prints as null.
		return this.dayName + " " + this.getCondition() + " high: " + this.highTemp + " low:" +this.lowTemp;
	}

}
