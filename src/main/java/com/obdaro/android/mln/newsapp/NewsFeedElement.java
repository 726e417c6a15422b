package com.obdaro.android.mln.newsapp;

import com.obdaro.android.utilities.xml.XMLElement;

import java.io.Serializable;

/**
 * The model for the news feed element object.
 */
public abstract class NewsFeedElement implements Serializable
{
	public static final String NON_IPHONE = "nonIphone";
	public static final String ID_KEY = "id";
	public static final String NAME_KEY = "name";
	protected String id = null;
	protected String name = null;
	private static final long serialVersionUID = -3897793606544696499L;
	
	protected boolean iPhoneOnly = false;
	protected NewsFeedElementGradient gradient = null;// stores the default gradient for the item
	/**
	 * The element must not be null; id and name are null when their attributes are absent.
	 */
	protected NewsFeedElement(XMLElement xmlElement)
	{
	    id = xmlElement.getAttributeValue(ID_KEY);
	    name = xmlElement.getAttributeValue(NAME_KEY);
    	String nonIphoneString = xmlElement.getAttributeValue(NON_IPHONE);
    	// Only the exact string "1" sets the flag.
    	iPhoneOnly = nonIphoneString != null && "1".equals(nonIphoneString);
	}
	public String getId()
	{
	    return id;
	}
	
	public String getName()
	{
	    return name;
	}
	
	/**
	 * Returns true if only the iPhone has this app
	 */
	public boolean isIphoneOnly()
	{
		return iPhoneOnly;
	}
	
	/**
	 * Returns null when the element had no name attribute.
	 */
	public String toString()
	{
		return getName();
	}
	
	public void setGradient(NewsFeedElementGradient tGradient)
	{
		this.gradient = tGradient;
	}
	/**
	 * Gets the element's gradient 
	 */
	public NewsFeedElementGradient getGradient()
	{
		return this.gradient;
	}
}
