/*
 * Receives the results or error messages of asynchronous file and URL parses, and can supply HTTP
 * credentials.
 */
package com.obdaro.android.utilities.xml;

import java.io.File;

import org.apache.http.auth.Credentials;

public interface XMLParserDelegate {
    void didParseFile(File file, XMLRoot root);

    void errorParsingFile(File file, String errorMessage);

    void didParseUrl(String url, XMLRoot root);

    void errorParsingUrl(String url, String errorMessage);

    Credentials getCredentials();
}
