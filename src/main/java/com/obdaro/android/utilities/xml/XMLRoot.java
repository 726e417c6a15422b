/*
 * Top node above the parsed document element; it has no parent, attributes or text and cannot be
 * nested.
 */
package com.obdaro.android.utilities.xml;

public class XMLRoot extends XMLElement {

	public XMLRoot() {
		super("XML Root");
	}
	
	public XMLElement getParent(){
		return null;
	}
	
	protected void setParent(XMLElement parent){
		throw new RuntimeException("Can't set the parent of an XMLRoot element");
	}
	
	/**
	 * getAttributeValue(key, default) therefore always returns the default.
	 */
	public String getAttributeValue(String attributeKey){
		return null;
	}
	
	public String getText(){
		return null;
	}
}
