/*
 * Uploads one report off the UI thread as a single multipart/form-data POST. The fields go in this
 * order: fixed act and from values, latitude and longitude, a phone id, the app id, an
 * HTML-escaped message built from the Reporter and description, the subject, and last the file
 * bytes read through the content URI. The file size is checked once before connecting and again
 * while streaming. doInBackground records the outcome in the failed and videoTooLarge flags.
 * onPostExecute passes failed to the delegate on the UI thread, and callers may also query both
 * flags afterwards.
 */
package com.obdaro.android.mln.ugc;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.obdaro.android.location.Location;
import com.obdaro.android.utilities.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UserGeneratedContentSendTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Size in bytes of the copy buffer used when streaming the file.
	 */
	static final public int MAX_BUFFER_SIZE = 1024;
	/**
	 * 15,000,000 bytes, checked against the stat size before connecting and against the running
	 * count while streaming.
	 */
	private static final int MAX_BYTES = 15 * 1000000;
	
	/**
	 * Called once from onPostExecute with the final failed flag.
	 */
	public interface AsyncTaskDelegate {
		public void didFinish(boolean failed);
	}
	
	public final static String SEND_EMAIL_URL_BASE = "https://www.test.newsvendor.example/iphone/Webservices/sendmail.php";
	public final static String FROM = "ugc@reports.example";
	/**
	 * Under multipart rules, each delimiter line in the body is two hyphens followed by the
	 * declared boundary, and the body writes those delimiter lines as literals.
	 */
	public final static String boundary = "---------------------------14737809831466499882746641449";
	public final static String twoHyphens = "--";
	public final static String lineEnd = "\r\n";

	private AsyncTaskDelegate delegate;
	private boolean failed = false;
	private String filename;
	private Uri dataUri;
	/**
	 * Boxed so they stay null without a location; a null value concatenated into the lat or lng
	 * field is written as the text "null".
	 */
	private Double latitude;
	private Double longitude;
	private String title;
	private String description;
	private Reporter reporter;
	private String appId;
	/**
	 * Used only for its ContentResolver, to open dataUri.
	 */
	private Activity activity;
	private boolean videoTooLarge = false;
	
	public UserGeneratedContentSendTask(Activity activity, String filename, Uri dataUri, String title, String description,
			Reporter reporter, String appId, Location location, AsyncTaskDelegate delegate) {
		
		this.activity = activity;
		this.filename = filename;
		this.dataUri = dataUri;
		this.title = title;
		this.description = description;
		this.reporter = reporter;
		this.appId = appId;
		this.delegate = delegate;

		if (location != null) {
			this.latitude = location.getLatitude();
			this.longitude = location.getLongitude();
		}
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		Log.d("UGC", "UserGeneratedContentSendTask.doInBackground");

		final String CrLf = "\r\n";

		// Check that the file isn't too large
		try {
			ParcelFileDescriptor pfd = activity.getContentResolver().openFileDescriptor(this.dataUri, "r");
			// getStatSize returns -1 when the size is unknown, which passes this check and leaves
			// the streaming counter as the only limit. For example, a 20,000,000-byte file is
			// rejected here before any connection is opened.
			long fileSize = pfd.getStatSize();
			
			Log.d("UGC", "Sending file of size " + fileSize);
			
			// Just saying can't send more than 15MB file.
			if (fileSize > MAX_BYTES) {
				videoTooLarge = true;
				failed = true;
				return null;
			}
		}
		catch (FileNotFoundException ex) {
			// A failure to open a descriptor is only logged and the upload still goes ahead; a
			// later failure to open the stream lands in the general catch.
			Log.d("UGC", "Could not get parcel file desc");
		}
		
		DataOutputStream dos = null;
		InputStream is = null;
		
		try {
			URL url = new URL(SEND_EMAIL_URL_BASE);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			int bytesRead, bytesAvailable, bufferSize;
			byte[] buffer;

			// Chunked mode sends the body in 100 KB chunks without needing its total length first,
			// so the file is never held in memory.
			conn.setChunkedStreamingMode(102400);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			 // getOutputStream connects, so every request header must already be set above this
			 // line.
			 dos = new DataOutputStream(conn.getOutputStream());

			// write the act
			dos.writeBytes("-----------------------------14737809831466499882746641449" + CrLf);
			dos.writeBytes("Content-Disposition: form-data; name=\"act\"" + CrLf + CrLf);
			dos.writeBytes("1" + CrLf);

			// write the from
			dos.writeBytes("-----------------------------14737809831466499882746641449" + CrLf);
			dos.writeBytes("Content-Disposition: form-data; name=\"from\"" + CrLf + CrLf);
			dos.writeBytes(FROM + CrLf);

			// write out the location

			// write out the lat
			dos.writeBytes("-----------------------------14737809831466499882746641449" + CrLf);
			dos.writeBytes("Content-Disposition: form-data; name=\"lat\"" + CrLf + CrLf);
			dos.writeBytes(latitude + CrLf);


			// write out the lng
			dos.writeBytes("-----------------------------14737809831466499882746641449" + CrLf);
			dos.writeBytes("Content-Disposition: form-data; name=\"lng\"" + CrLf + CrLf);
			dos.writeBytes(longitude + CrLf);

			// write out the phone id info
			dos.writeBytes("-----------------------------14737809831466499882746641449" + CrLf);
			dos.writeBytes("Content-Disposition: form-data; name=\"uid\"" + CrLf + CrLf);
			dos.writeBytes(Utils.getMD5UniquePhoneId() + CrLf);

			// write out the app id
			dos.writeBytes("-----------------------------14737809831466499882746641449" + CrLf);
			dos.writeBytes("Content-Disposition: form-data; name=\"app_id\"" + CrLf + CrLf);
			dos.writeBytes(appId + CrLf);

			// write out the message (as HTML for email)
			dos.writeBytes("-----------------------------14737809831466499882746641449" + CrLf);
			// Every user-supplied value passes through htmlText so markup is escaped for the
			// email; a null name, phone, email or description becomes "null".
			String emailMessage = "<br>Name: " + htmlText(reporter.getName()) + "<br>Phone Number: " + htmlText(reporter.getPhone()) + "<br>Email ID: " + htmlText(reporter.getEmail()) + "<br>Description: " + htmlText(description);
			dos.writeBytes("Content-Disposition: form-data; name=\"message\"" + CrLf + CrLf + emailMessage + CrLf);
			
			// Write the subject
			dos.writeBytes("-----------------------------14737809831466499882746641449" + CrLf);
			dos.writeBytes("Content-Disposition: form-data; name=\"subject\"" + CrLf + CrLf);
			dos.writeBytes(title + CrLf);
			
			// write out the image or movie/3gp bytes
			dos.writeBytes("-----------------------------14737809831466499882746641449" + CrLf);
			dos.writeBytes("Content-Disposition: form-data; name=\"userfile\";" + "filename=\"" + filename + "\"" + CrLf);
			dos.writeBytes("Content-Type: form-data; application/octet-stream" + CrLf + CrLf);
	
			is = activity.getContentResolver().openInputStream(dataUri);
			
			bytesAvailable = is.available();
			
			int bytesWritten = 0;
			
			Log.d("MLN", "UGC: bytes to send: " + bytesAvailable);
			
			// available() may count only what is buffered, even 0, so reads ask for a full buffer
			// and stop at the end of the stream.
			bufferSize = MAX_BUFFER_SIZE;
			buffer = new byte[bufferSize];

			// read file and write it into form...
			bytesRead = is.read(buffer, 0, bufferSize);
			// read returns -1 at the end of the stream, which ends the loop. With a 1024-byte
			// buffer, a 20 MB stream of unknown size stops after 14,649 writes, at 15,000,576
			// bytes, and one further read has already been made but is not written.
			while (bytesRead > 0) {
				dos.write(buffer, 0, bytesRead);
				bytesWritten += bytesRead;
				bytesRead = is.read(buffer, 0, bufferSize);
				
				if (bytesWritten >= MAX_BYTES) {
					break;
				}
			}

			is.close();
			is = null;
			
			// The too-large abort returns without closing the multipart body or reading a
			// response; the finally block still closes the output stream.
			if(bytesWritten >= MAX_BYTES) {
				videoTooLarge = true;
				failed = true;
				Log.d("UGC", "Bytes written: " + bytesWritten);
				return null;
			}
			
			// send multipart form data necesssary after file data...
			dos.writeBytes(CrLf + "-----------------------------14737809831466499882746641449--" + CrLf);

			// Send the finishing bit of the request body
			dos.writeBytes(CrLf + "-----------------------------14737809831466499882746641449--" + CrLf);
			// close streams
			dos.flush();
			dos.close();
			dos = null;

			System.gc();
			System.gc();
			
			Log.d("UGC", "BytesWritten: " + bytesWritten);
			
			// Get the respone
			DataInputStream inStream = new DataInputStream(conn.getInputStream());

			String str;
			while ((str = inStream.readLine()) != null) {
				Log.d("UGC", "Server Response: " + str);
			}
			inStream.close();

			Log.d("UGC", "Bytes written: " + bytesWritten);
		} catch (Exception ex) {
			// Any exception, whether from the network, a stream or a null reporter, marks the send
			// failed with videoTooLarge left false, so the caller shows a general failure.
			Log.d("UGC", "Failed sending report: " + ex.getMessage());
			failed = true;
		} finally {
			// Closes only streams the normal path did not already close and null out, and ignores
			// errors from closing.
			if (is != null){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (dos != null) {
				try {
					dos.flush();
					dos.close();
				} catch (IOException e) {
				}
			}	
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		Log.d("UGC", "UserGeneratedContentSendTask.onPostExecute");
		// Runs on the UI thread after doInBackground; for a cancelled task AsyncTask skips this
		// method, so the delegate is not called.
		delegate.didFinish(failed);
	}

	public boolean didFail() {
		return failed;
	}
	
	public boolean isVideoTooLarge() {
		return videoTooLarge;
	}

	private static String htmlText(Object value) {
		// String.valueOf turns null into "null" before the text is HTML-escaped.
		return TextUtils.htmlEncode(String.valueOf(value));
	}
}
