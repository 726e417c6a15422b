/*
 * Static entry points for parsing XML from strings, streams, files or URLs into XMLRoot trees.
 * Synchronous methods build an XMLMapParser per call and throw its exceptions; asynchronous ones
 * run the work on a new thread and report through an XMLParserDelegate. URL parses first download
 * the document to a file through DownloadManager. A shared cancelled list holds ids whose pending
 * results are dropped: each URL start clears its id, cancellation adds it, and the worker removes
 * it under the same lock just before it would report.
 */
package com.obdaro.android.utilities.xml;

import android.os.Handler;
import android.util.Log;

import com.obdaro.android.platform.utils.services.download.DownloadManager;
import com.obdaro.android.platform.utils.services.download.FileDownloadException;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl;
import com.obdaro.android.utilities.download.ReadableUrlRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpException;
import org.apache.http.auth.Credentials;
import org.xml.sax.SAXException;

public class XMLParserUtility {
	private static final String TAG = "XML_PARSER_LOG_TAG";

	private XMLParserUtility(){
	}
	
	/**
	 * Reports on the caller's thread and ignores cancellation, unlike parseXMLFile.
	 */
	public static void parse(final File file, final XMLParserDelegate delegate){
		// Handler binds to the calling thread's Looper, so this must be called from a thread that
		// has one, and callbacks run back on that thread.
		final Handler handler = new Handler();
		final Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					final XMLRoot root = parseFileSynchronous(file);
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							delegate.didParseFile(file, root);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							delegate.errorParsingFile(file, e.getMessage());
						}
					});
				}
			}
		});
		thread.start();
	}

	
	public static XMLRoot parseSynchronous(String xmlString) throws ParserConfigurationException, SAXException, FactoryConfigurationError, IOException {
		XMLMapParser parser = new XMLMapParser();
		parser.parse(xmlString);
		return parser.getRootElement();
	}

	public static XMLRoot parseFileSynchronous(File file) throws ParserConfigurationException, SAXException, FactoryConfigurationError, IOException {
		XMLMapParser parser = new XMLMapParser();
		parser.parse(file);
		return parser.getRootElement();
	}

	public static XMLRoot parseInputStreamSynchronous(InputStream inputStream) throws ParserConfigurationException, SAXException, FactoryConfigurationError, IOException {
		XMLMapParser parser = new XMLMapParser();
		parser.parse(inputStream);
		return parser.getRootElement();
	}
	
	public static XMLRoot parse(InputStream inputStream) throws ParserConfigurationException, SAXException, FactoryConfigurationError, IOException {
		XMLMapParser parser = new XMLMapParser();
		parser.parse(inputStream);
		return parser.getRootElement();
	}
	
	/**
	 * Defaults to using the cache and no credentials.
	 */
	public static XMLRoot parseXMLAtUrlSynchronous(String url) throws FileDownloadException, ParserConfigurationException, SAXException, FactoryConfigurationError, IOException, HttpException {
		return parseXMLAtUrlSynchronous(url, true);
	}

	public static XMLRoot parseXMLAtUrlSynchronous(ReadableUrlRequest url, boolean useCache, Credentials credentials) throws FileDownloadException, ParserConfigurationException, SAXException, FactoryConfigurationError, IOException, HttpException {
		// Drops any stale cancellation mark for this request id; this synchronous path never
		// checks the list afterwards.
		synchronized (cancelled) {
			cancelled.remove(url.getUniqueRequestId());
		}
		File dlFile = DownloadManager.downloadSynchronous(url, useCache, credentials);
		return parseFileSynchronous(dlFile);
	}

	public static XMLRoot parseXMLAtUrlSynchronous(String url, boolean useCache, Credentials credentials) throws FileDownloadException, ParserConfigurationException, SAXException, FactoryConfigurationError, IOException, HttpException {
		// Wraps the plain URL as a GET request.
		ReadableUrlRequest wsu = new HTTPWebServiceUrl(url, HTTPWebServiceUrl.HttpMethod.GET);
		return parseXMLAtUrlSynchronous(wsu, useCache, credentials);
	}

	public static XMLRoot parseXMLAtUrlSynchronous(String url, boolean useCache) throws FileDownloadException, ParserConfigurationException, SAXException, FactoryConfigurationError, IOException, HttpException {
		return parseXMLAtUrlSynchronous(url, useCache, null);
	}
	
	public static void parseXMLAtUrl(final String url, final XMLParserDelegate delegate, final boolean useCache) {
		parseXMLAtUrl(url, useCache, delegate);
	}
	
	public static void parseXMLAtUrl(String url, boolean useCache, XMLParserDelegate delegate) {
		ReadableUrlRequest wsUrl = new HTTPWebServiceUrl(url, HTTPWebServiceUrl.HttpMethod.GET);
		parseXMLAtUrl(wsUrl, delegate, useCache);
	}

	/**
	 * Unlike the file variants, the delegate runs on the worker thread, not the caller's thread,
	 * and gets the URL callbacks with the request's URL.
	 */
	public static void parseXMLAtUrl(final ReadableUrlRequest wsUrl, final XMLParserDelegate delegate, final boolean useCache) {
		// The request id is the cancellation key, so cancelParsingXMLFileAtUrl must be given this
		// same id.
		final String uniqueUrl = wsUrl.getUniqueRequestId();
		synchronized (cancelled) {
			cancelled.remove(uniqueUrl);
		}
		
		final Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Credentials are passed as null here, so the delegate's getCredentials is not
					// consulted on this path.
					File file = DownloadManager.downloadSynchronous(wsUrl, useCache, null);
					XMLRoot xml = null;
					try {
						xml = parseFileSynchronous(file);
						synchronized (cancelled) {
							// remove both tests and clears the mark, so a cancellation suppresses
							// only one result; the delegate runs while the lock is held, so a
							// cancel from another thread waits until it returns.
							if(!cancelled.remove(uniqueUrl)){
								delegate.didParseUrl(wsUrl.getUrl(), xml);
							} else {
								Log.d(TAG, "Parsing of url was cancelled: " + uniqueUrl);
							}
						}
					} catch (Exception e) {
						// This also catches an exception thrown by didParseUrl, which is then
						// reported through errorParsingUrl.
						synchronized (cancelled) {
							if(!cancelled.remove(uniqueUrl)){
								delegate.errorParsingUrl(wsUrl.getUrl(), e.getMessage());
							} else {
								Log.d(TAG, "Parsing of xml at url was cancelled.  There was an error: " + uniqueUrl);
							}
						}
					}
				} catch (FileDownloadException e) {
					// A download failure is reported like a parse failure, unless the id was
					// marked cancelled.
					synchronized (cancelled) {
						if(!cancelled.remove(uniqueUrl)){
							delegate.errorParsingUrl(wsUrl.getUrl(), e.getMessage());
						} else {
							Log.d(TAG, "Parsing of xml at url was cancelled.  There was an error: " + uniqueUrl + " Error:" + e.getMessage());
						}
					}
				}
			}
		});
		thread.start();
	}
	
	public static void parseXMLFile(final File file, final XMLParserDelegate delegate){
		// Like parse(File, delegate), but the result or error is dropped when the file name was
		// cancelled.
		final Handler handler = new Handler();
		final Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					final XMLRoot root = parseFileSynchronous(file);
					synchronized (cancelled) {
						// Cancellation for files is keyed by file name alone, so two files with
						// the same name in different folders share one mark.
						if(!cancelled.remove(file.getName())){
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									delegate.didParseFile(file, root);
								}
							});
						} else {
							Log.d(TAG, "Parsing of xml file was cancelled: " + file.getName());
						}
					}
				} catch (final Exception e) {
					synchronized (cancelled) {
						if(!cancelled.remove(file.getName())){
							handler.post(new Runnable() {
								@Override
								public void run() {
									delegate.errorParsingFile(file, e.getMessage());
								}
							});
						} else {
							Log.d(TAG, "parsing of XML file was cancelled. there was an error: " + file.getName());
						}
					}
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Defaults to using the cache.
	 */
	public static void parseXMLAtUrl(String url, final XMLParserDelegate delegate){
		parseXMLAtUrl(url, delegate, true);
	}

	// Request ids or file names whose pending parse results should be dropped
	private static ArrayList<String> cancelled = new ArrayList<String>();
	/**
	 * Marks the id so the next pending result for it is dropped and asks DownloadManager to stop
	 * that download; null or empty ids are ignored. A mark added when no URL parse is pending
	 * stays until a parse with that id starts, and for file parses until the next parseXMLFile of
	 * a file with that name consumes it.
	 */
	public static void cancelParsingXMLFileAtUrl(String url){
		Log.d(TAG, "Cancelling parse: " + url);
		if(url != null && url.length() > 0){
			synchronized (cancelled) {
				cancelled.add(url);
			}
			DownloadManager.cancel(url);
		}
	}

	public static XMLRoot parse(String xmlString) throws ParserConfigurationException, SAXException, FactoryConfigurationError, IOException {
		XMLMapParser parser = new XMLMapParser();
		parser.parse(xmlString);
		return parser.getRootElement();
	}
	
}
