/*
 * Holds one weather condition's name and image identifier, read from an element's value and image
 * children; toString gives just the name.
 */
package com.obdaro.android.weather;

import com.obdaro.android.utilities.xml.XMLElement;

public class Condition {
	public static final String VALUE_KEY = "value";
	public static final String IMAGE_KEY = "image";
	
	private String name = null;
	private String image = null;
	
	public Condition(String name, String image) {
		this.name = name;
		this.image = image;
	}
	
	public Condition(XMLElement element) {
		// The name comes from the value child, not a name child.
		this(element.getChildText(VALUE_KEY), element.getChildText(IMAGE_KEY));
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
	
	@Override
	public String toString() {
		return name;
	}

}
