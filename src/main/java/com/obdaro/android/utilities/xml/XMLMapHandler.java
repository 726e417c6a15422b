/*
 * Builds an XMLElement tree from SAX events under a fresh XMLRoot created at each document start.
 * currentElement tracks the innermost open element: startElement links a new element under it and
 * makes it current, and endElement stores the collected text and steps back to the parent, so once
 * the document element closes, current is the root again.
 */
package com.obdaro.android.utilities.xml;

import com.obdaro.android.utilities.rss.media.RssMediaNameSpaceConstants;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLMapHandler extends DefaultHandler {
	private static final String EMPTY_STRING = "";
	private XMLRoot root = null;
	private XMLElement parentElement = null;
	private XMLElement currentElement = null;
	private StringBuilder textBuilder = null;

	private void log(String message){
	}
	@Override
	public void startDocument() throws SAXException {
		log("StartDocument");
		super.startDocument();
		root = new XMLRoot();
		currentElement = root;
		parentElement = null;
	}

	@Override
	public void endDocument() throws SAXException {
		log("EndDocument");
		super.endDocument();
	}

	// External entities are never fetched; they resolve to empty content.
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
			throws IOException, SAXException {
		return new InputSource(new StringReader(EMPTY_STRING));
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		log("StartElement: " + localName);
		super.startElement(uri, localName, name, attributes);
		XMLElement newElement = null;
		// The qualified name is used whenever the parser supplies one; the local name is the
		// fallback.
		if(name == null || EMPTY_STRING.equals(name)){
			// Without a qualified name, Media RSS elements keep their "media:" prefix
			if(RssMediaNameSpaceConstants.MEDIA_URI.equals(uri)){
				newElement = new XMLElement(RssMediaNameSpaceConstants.MEDIA_NAMESPACE + localName, attributes);
			} else {
				newElement = new XMLElement(localName, attributes);
			}
		} else {
			newElement = new XMLElement(name, attributes);
		}
		parentElement = currentElement;
		currentElement = newElement;
		parentElement.addChild(currentElement);
		// Each start tag replaces the buffer, so an element's text is what arrived since the
		// latest start tag, which for a leaf is all of its text.
		textBuilder = new StringBuilder();
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		log("\n\nEndElement: " + localName);
		super.endElement(uri, localName, name);
		log("text: " + textBuilder.toString() + "\n\n");
		currentElement.setText(textBuilder.toString());
		currentElement = currentElement.getParent();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// SAX may split one text run over several calls, so pieces are appended rather than
		// assigned.
		textBuilder.append(ch, start, length);
	}

	@Override
	public void warning(SAXParseException e) throws SAXException {
		log("Warning: " + e.getMessage());
		super.warning(e);
	}

	@Override
	public void error(SAXParseException e) throws SAXException {
		log("Error: " + e.getMessage());
		// DefaultHandler ignores warnings and recoverable errors, so parsing continues; only fatal
		// errors end it with an exception.
		super.error(e);
	}

	public XMLRoot getRoot() {
		return root;
	}

}
