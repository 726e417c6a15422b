/*
 * Maps condition names to values, read from the condition children of a conditions element, or
 * wraps a map the caller supplies.
 */
package com.obdaro.android.weather;

import com.obdaro.android.utilities.xml.XMLElement;

import java.util.ArrayList;
import java.util.HashMap;

public class Conditions {
	public static final String CONDITIONS_KEY = "conditions";
	public static final String CONDITION_KEY = "condition";
	public static final String NAME_KEY = "name";
	public static final String VALUE_KEY = "value";
	
	private HashMap<String, String> conditions = null;
	
	public Conditions(XMLElement element) {
		this.conditions = new HashMap<String, String>();
		// A missing conditions child leaves the map empty rather than null.
		XMLElement conditionsElement = element.getChild(CONDITIONS_KEY);
		if (conditionsElement != null) {
			ArrayList<XMLElement> conditionElements = conditionsElement.getChildren(CONDITION_KEY);
			for (XMLElement conditionElement : conditionElements) {
				String name = conditionElement.getChildText(NAME_KEY);
				// Entries without a name are skipped; a repeated name keeps the value read last.
				if (name != null && name.length() > 0)
					this.conditions.put(name, conditionElement.getChildText(VALUE_KEY));
			}
		}
	}
	
	public Conditions(HashMap<String, String> conditions) {
		// The map is kept as passed, not copied, so later changes to it show through
		// getConditions.
		this.conditions = conditions;
	}
	
	public HashMap<String, String> getConditions() {
		return conditions;
	}

}
