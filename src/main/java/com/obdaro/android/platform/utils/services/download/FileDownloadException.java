/*
 * Download failure that may carry the FileDownload it came from, its own message and its own
 * cause; getMessage builds its text from whichever of these were given, and getCause returns the
 * stored cause.
 */
package com.obdaro.android.platform.utils.services.download;

public class FileDownloadException extends Exception {

	private static final long serialVersionUID = -8067135945461249540L;
	private FileDownload fileDownload = null;
	private Throwable cause = null;
	private String message = null;

	public FileDownloadException(FileDownload fileDownload) {
		super();
		this.fileDownload = fileDownload;
	}

	public FileDownloadException(FileDownload fileDownload, String message) {
		super(message);
		this.fileDownload = fileDownload;
	}

	public FileDownloadException(FileDownload fileDownload, Throwable cause) {
		super(cause);
		this.cause = cause;
		this.fileDownload = fileDownload;
	}

	public FileDownloadException(String message) {
		this.message = message;
	}

	public FileDownloadException(String message, Throwable cause) {
		this.message = message;
		this.cause = cause;
	}

	public FileDownloadException(Throwable cause) {
		this.cause = cause;
	}

	/**
	 * Needs an exception built with a FileDownload.
	 */
	public String getUrl() {
		return this.fileDownload.getUrl();
	}

	public String getMessage() {
		if (this.fileDownload != null) {
			return "Error downloading " + this.fileDownload.toString() + ": "
					+ super.getMessage();
		} else if ((this.message != null)) {
			return this.message;
		}
		return "Error downloading " + super.getMessage();

	}

	@Override
	public Throwable getCause() {
		return this.cause;
	}
}
