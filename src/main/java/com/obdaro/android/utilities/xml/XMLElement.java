/*
 * A parsed XML element as a mutable tree node: name, attribute map, optional text and a link to
 * its parent. Children sit in a map from element name to a list in insertion order, so lookups by
 * name are direct and repeated names keep document order. addChild links a child and sets its
 * parent, and the getters return the live maps held in the fields.
 */
package com.obdaro.android.utilities.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.Attributes;

public class XMLElement {
	private String name = null;
	private HashMap<String, String> attributes = null;
	private HashMap<String, ArrayList<XMLElement>> children = null;
	private String text = null;
	private XMLElement parent = null;
	
	protected XMLElement(String name){
		this.name = name;
		attributes = new HashMap<String, String>();
		children = new HashMap<String, ArrayList<XMLElement>>();
	}

	public XMLElement(String name, Attributes attrs) {
		this.name = name;
		this.attributes = new HashMap<String, String>();
		for(int i=0; i<attrs.getLength(); i++){
			// Keys are local names, so with namespace processing a prefixed attribute is stored
			// without its prefix; a repeated local name keeps the last value. A parser that leaves
			// local names empty (SAX allows it without namespace processing) gives the qualified
			// name instead.
			String key = attrs.getLocalName(i);
			if(key == null || "".equals(key)){
				key = attrs.getQName(i);
			}
			this.attributes.put(key, attrs.getValue(i));
		}
		children = new HashMap<String, ArrayList<XMLElement>>();
	}

	protected void setParent(XMLElement parent){
		this.parent = parent;
	}
	
	/**
	 * Creates the list for a name on first use, then points the child back at this element.
	 */
	public void addChild(XMLElement child){
		ArrayList<XMLElement> children = this.children.get(child.getName());
		if(children == null){
			children = new ArrayList<XMLElement>();
		}
		children.add(child);
		this.children.put(child.getName(), children);
		child.setParent(this);
	}
	
	public HashMap<String, ArrayList<XMLElement>> getChildren(){
		return children;
	}
	
	public String getName(){
		return name;
	}
	
	public HashMap<String, String> getAttributes(){
		return attributes;
	}
	
	public String getText(){
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * Children counts distinct child names, not elements: two <item> children and one <title> give
	 * 2.
	 */
	public String toString(){
		return getName() + " Attributes:" + attributes.keySet().size() + " Children: " + children.size();
	}
	
	public XMLElement getParent(){
		return parent;
	}
	
	public String getAttributeValue(String attributeKey){
		return attributes.get(attributeKey);
	}
	
	public String getAttributeValue(String attributeKey, String defaultValue){
		String value = getAttributeValue(attributeKey);
		return value == null ? defaultValue : value;
	}
	
	/**
	 * Only a case-insensitive "true" yields true; any other non-null text, such as "yes", yields
	 * false, and null yields the default.
	 */
	public static boolean getBooleanValue(String attributeValue, boolean defaultValue){
		return attributeValue != null ? Boolean.parseBoolean(attributeValue) : defaultValue;
	}
	
	/**
	 * Returns the text of the first child with that name, or null when there is none or its text
	 * was never set.
	 */
	public String getChildText(String childName){
		ArrayList<XMLElement> children = this.children.get(childName);
		if(children != null){
			Iterator<XMLElement> iterator = children.iterator();
			while(iterator.hasNext()){
				XMLElement child = iterator.next();
				return child.getText();
			}
		}
		return null;
	}
	
	/**
	 * An unknown name gives a fresh empty list that is not stored, so adding to it leaves this
	 * element unchanged.
	 */
	public ArrayList<XMLElement> getChildren(String childName){
		ArrayList<XMLElement> children = this.children.get(childName);
		if(children == null){
			children = new ArrayList<XMLElement>();
		}
		return children;
	}
	
	public XMLElement getChild(String childName){
		ArrayList<XMLElement> children = getChildren(childName);
		if(children != null && children.size() > 0){
			return children.get(0);
		}
		return null;
	}

}
