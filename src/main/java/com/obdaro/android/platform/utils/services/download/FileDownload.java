package com.obdaro.android.platform.utils.services.download;

import android.content.Context;
import android.util.Log;

import com.obdaro.android.utilities.Utils;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl;
import com.obdaro.android.utilities.download.ReadableUrlRequest;
import com.obdaro.android.utilities.network.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.auth.Credentials;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.BufferedHttpEntity;

/**
 * Represents the download of a single url into an output file and tracks
 * whether it has been cancelled
 * 
 * 
 */
public class FileDownload {
	public static final String FILE_DOWNLOAD_TAG = "FileDownload";

	/**
	 * The timeout value is only stored and reported through getTimeout(). download() never passes
	 * it to the request.
	 */
	public static final int TIMEOUT_IN_SECONDS = 30;

	private ReadableUrlRequest wsUrl = null;
	private File outputFile = null;
	private int timeoutInSeconds = TIMEOUT_IN_SECONDS;
	/**
	 * Set by cancel(), possibly from another thread. download() checks it before it writes the
	 * output file, so a cancelled download writes nothing.
	 */
	private volatile boolean isCancelled = false;
	
	private Credentials credentials;


	/**
	 * Creates a new File Download for the passed in url
	 * 
	 * @param wsUrl
	 * @param path
	 */
	public FileDownload(ReadableUrlRequest wsUrl, File path, Credentials credentials) {
		this.wsUrl = wsUrl;
		outputFile = path;
		this.credentials = credentials;
	}

	/**
	 * Creates a new FileDownload object for a url and outputPath
	 * 
	 * @param url
	 *            The url to download
	 * @param outputFile
	 *            The file to write url to
	 */
	public FileDownload(String url, File outputFile) {
		wsUrl = new HTTPWebServiceUrl(url, HTTPWebServiceUrl.HttpMethod.GET);
		this.outputFile = outputFile;
	}

	/**
	 * Creates a new FileDownload object for a url and outputPath
	 * 
	 * @param url
	 *            The url to download
	 * @param outputFile
	 *            The file to write url to
	 * @param timeoutInSeconds
	 *            The connection timeout, in seconds
	 */
	public FileDownload(String url, File outputFile, int timeoutInSeconds) {
		this(url, outputFile);
		this.timeoutInSeconds = timeoutInSeconds;
	}

	/**
	 * 
	 * @param context
	 *            The context from which to retrieve private application data
	 *            path
	 * @param url
	 */
	public FileDownload(Context context, String url) {
		// The file is placed in the app's private files directory under the MD5 of the URL,
		// mirroring the cache naming in DownloadManager.
		this(url, context.getFileStreamPath(Utils.md5(url)));
	}

	/**
	 * 
	 * @param url
	 * @param path
	 */
	public FileDownload(String url, File path, Credentials credentials) {
		this(url, path);
		this.credentials = credentials;
	}

	/**
	 * 
	 * @param wsUrl
	 * @param path
	 */
	public FileDownload(ReadableUrlRequest wsUrl, File path) {
		this(wsUrl, path, null);
	}

	/**
	 * Logs a message
	 * 
	 * @param message
	 *            The message to be logged
	 */
	private void log(String message) {
		if (message != null) {
			Log.d(FILE_DOWNLOAD_TAG, message);
		}
	}

	/**
	 * Returns the url and output file for this download
	 */
	public String toString() {
		return wsUrl.getUrl() + "-->" + outputFile;
	}

	/**
	 * Downloads the file on the calling thread
	 * 
	 * 
	 * @return The file that was written to after download processed
	 * 
	 * @throws FileDownloadException
	 */
	public File download(
			ClientConnectionManager ccm)
			throws FileDownloadException {
		try {
			final HttpUriRequest request = wsUrl.getHttpRequest();
			HttpEntity httpEnt = NetworkUtils.executeHttpRequest(request, ccm, credentials);
			// BufferedHttpEntity reads the whole response into memory before any file is written,
			// so very large files need equal heap space.
			final BufferedHttpEntity entity = new BufferedHttpEntity(httpEnt);
			if (isCancelled) {
				throw new FileDownloadException(this, "Download was cancelled");
			}
			log("creating file");
			return createFile(entity.getContent());
		} catch (Exception e) {
			throw new FileDownloadException(this, e);
		}
	}

	/**
	 * Writes the stream's data to the output file
	 * 
	 * @param inputStream
	 *            The data to be written
	 * @throws FileDownloadException
	 * @throws FileNotFoundException
	 */
	private File createFile(InputStream inputStream)
			throws FileDownloadException, FileNotFoundException {
		FileOutputStream fileOutStream;
		try {
			log("Writing data to file: " + outputFile);
		    // The file is opened only after the response has been fully read, so a failed request
		    // leaves an existing file untouched. Opening it truncates any previous content.
		    fileOutStream = new FileOutputStream(outputFile);
		} catch (FileNotFoundException fileNotEx) {
			throw fileNotEx;
		}

		// download the file
		BufferedInputStream bufferedInputS = null;
		try {
			bufferedInputS = new BufferedInputStream(inputStream, 8192);
			// The 1 KB chunk is copied out of an 8 KB buffered stream. The chunk size affects only
			// the number of write calls, not the result.
			byte[] buffer = new byte[1024];
			int len1 = 0;

			while ((len1 = bufferedInputS.read(buffer)) != -1) {
				fileOutStream.write(buffer, 0, len1);
			}
		} catch (Exception ex) {
			// A failure here leaves a partially written file at outputFile.
			throw new FileDownloadException(this, ex);
		} finally {
			if (bufferedInputS != null) {
				try {
					bufferedInputS.close();
				} catch (Exception ex) {
					// ignore more error checking here
				}
			}
			if (fileOutStream != null) {
				try {
					fileOutStream.close();
				} catch (Exception ex) {
					// ignore more error checking here
				}
			}
		}
		return outputFile;
	}

	/**
	 * @return The Url that was downloaded
	 */
	public String getUrl() {
		return wsUrl.getUrl();
	}

	/**
	 * @return The file that was downloaded to;
	 */
	public File getOutputFile() {
		return outputFile;
	}

	/**
	 * @return The Timeout for the connection used in this download
	 */
	public int getTimeout() {
		return timeoutInSeconds;
	}

	/**
	 * Stops any current/future work being done for this download
	 */
	public void cancel() {
		isCancelled = true;
	}

	/**
	 * Checks if this download has been canceled
	 * 
	 * @return
	 */
	public boolean isCancelled() {
		return this.isCancelled;
	}
}
