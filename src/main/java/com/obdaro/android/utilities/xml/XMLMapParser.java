/*
 * Runs a JAXP SAX parser with a new XMLMapHandler for each call and keeps that handler, so
 * getRootElement returns the tree from the latest parse. The factory keeps its defaults, so the
 * parser is not namespace-aware and elements keep their prefixed qualified names.
 */
package com.obdaro.android.utilities.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class XMLMapParser {
	private XMLMapHandler handler = null;
	
	public void parse(File file) throws ParserConfigurationException, SAXException, FactoryConfigurationError, IOException{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		handler = new XMLMapHandler();
		parser.parse(file, handler);
	}
	
	/**
	 * Needs a prior parse call, since the handler is null until then.
	 */
	public XMLRoot getRootElement(){
		return handler.getRoot();
	}

	public XMLRoot parse(InputStream inputStream) throws ParserConfigurationException, SAXException, FactoryConfigurationError, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		handler = new XMLMapHandler();
		parser.parse(inputStream, handler);
		return handler.getRoot();
	}

	public XMLRoot parse(String xmlString) throws ParserConfigurationException, SAXException, FactoryConfigurationError, IOException {
		// Encodes with the platform default charset before parsing.
		return parse(new ByteArrayInputStream(xmlString.getBytes()));
	}
	
	
}
