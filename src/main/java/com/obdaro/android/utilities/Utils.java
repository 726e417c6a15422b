/*
 * Static helpers for an Android app: window flags for full screen, SHA-1 and MD5 hex hashing,
 * per-activity preference flags, network-based media and bitrate choices, colour parsing, stream
 * and file copying, and cached device identifiers. cachePhoneProperties fills the private static
 * fields, and the run ID and hashed phone ID are derived from the raw phone ID, so the order of
 * its steps matters. Until it has run, the identifier getters return null and applyPhoneParams
 * sends a null phone ID.
 */
package com.obdaro.android.utilities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.obdaro.android.utilities.download.HTTPWebServiceUrl;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
 private static final String TAG = Utils.class.getSimpleName();

 // Turn off title bar and make full screen (or as close as possible on Android)
 // If you hide the title bar without hiding the status bar, the status bar still displays (so it's really not full screen)
 public static final String T_MOBILE_G1              = "T-Mobile G1";
 public static final String T_MOBILE_MY_TOUCH = "T-Mobile myTouch 3G";
 public static final int WINDOW_WIDTH        = 320;
 public static final int WINDOW_HEIGHT      = 480;

 public static void hideTitleBar( Activity activity ) {
  hideTitleBar( activity, true );
 }

 public static void hideTitleBar( Activity activity, boolean hide_activity_title ) {
  // requestWindowFeature has to be called before the activity sets its content view, so this must
  // run early in onCreate.
  if( hide_activity_title ) {
   hideActivityTitle( activity );
  }

  hideStatusBar( activity );
 }

 public static void makeFullScreen( Activity activity ) {
  hideActivityTitle( activity );
  hideStatusBar( activity );
 }

 public static void hideStatusBar( Activity activity ) {
  // Passing the same flag as value and mask sets only the fullscreen bit and leaves the other
  // window flags as they were.
  activity.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
 }

 public static void hideActivityTitle( Activity activity ) {
  activity.requestWindowFeature( Window.FEATURE_NO_TITLE );
 }

 /**
  * Returns the lowercase hex SHA-1 of the UTF-8 bytes, or null if the algorithm or the encoding is
  * unavailable.
  */
 public static String sha1( String value ) {
  MessageDigest mdEnc = null;
  StringBuffer sb = new StringBuffer();
  String hash = null;

  try {
   mdEnc = MessageDigest.getInstance( "SHA-1" );
  } catch( NoSuchAlgorithmException e ) {
   return hash;
  }

  try {
   mdEnc.update( value.getBytes( "UTF-8" ) );
  } catch( UnsupportedEncodingException e ) {
   return hash;
  }

  byte[] bytes = mdEnc.digest();
  for( int i=0; i < bytes.length; i++ ) {
   // Masking with 0xFF maps a signed byte to 0-255; a value such as 10 gives "a", which is padded
   // to "0a", so the 20 digest bytes give 40 hex characters.
   String s = Integer.toHexString( bytes[i] & 0xFF );
   if( s.length() < 2 ) {
    sb.append( "0" );
   }
   sb.append( s );
  }

  hash = sb.toString();

  return hash;
 }

 /**
  * A null input returns null; the bytes come from the platform default charset, unlike sha1, which
  * uses UTF-8.
  */
 public static String md5( final String s ) {
  String md5 = null;
  if( s == null ) {
   return md5;
  }

  try {
   // Create MD5 Hash
   MessageDigest digest = java.security.MessageDigest.getInstance( "MD5" );
   digest.reset();
   digest.update( s.getBytes() );
   byte[] a = digest.digest();

   // Signum 1 makes the digest a positive number, but toString(16) drops leading zeros, so a
   // digest starting with byte 0x0f gives 31 digits and the loop adds one "0" to reach 32.
   String m = new BigInteger( 1, a ).toString( 16 );
   while( m.length() < 32 ) {
    m = "0" + m;
   }

   md5 = m;
  } catch( java.security.NoSuchAlgorithmException e ) {
   Log.d( TAG, "No MD5 algorithm" );
  }

  return md5;
 }

 public static final String IS_APPS_FIRST_RUN_PREF_KEY = "IS_APPS_FIRST_RUN_PREFERENCE_KEY";
 public static final String AGREED_TO_TERMS_PREF_KEY   = "AGREED_TO_TERMS_PREF_KEY";

 public static boolean isAppsFirstRun( Activity activity ) {
  // getPreferences is private to this activity's class, so a flag saved from one activity is not
  // seen by another; a missing key reads as false.
  SharedPreferences prefs = activity.getPreferences( Activity.MODE_PRIVATE );
  return prefs.getBoolean( IS_APPS_FIRST_RUN_PREF_KEY, false );
 }

 public static boolean hasAgreedToTerms( Activity activity ) {
  SharedPreferences prefs = activity.getPreferences( Activity.MODE_PRIVATE );
  return prefs.getBoolean( AGREED_TO_TERMS_PREF_KEY, false );
 }

 public static void setHasAgreedToTerms( Activity activity ) {
  SharedPreferences prefs = activity.getPreferences( Activity.MODE_PRIVATE );
  SharedPreferences.Editor editor = prefs.edit();
  editor.putBoolean( AGREED_TO_TERMS_PREF_KEY, true );
  // commit writes the change synchronously before returning.
  editor.commit();
 }

 public static String getCarrier() {
  return android.os.Build.BRAND;
 }

 public static boolean supportsVideo() {
  return true;
 }

 public static String[] getMediaFormats( Context context ) {
  ConnectivityManager conMan = (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE );

  // On Wi-Fi the list favours m4v and mp4 and puts mpeg3 before mp3; on any other network type
  // 3gpp and 3gp lead and mp3 comes before mpeg3.
  if( conMan.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI ) {
   return new String[] {
		   MimeTypes.VIDEO_M4V,
		   MimeTypes.VIDEO_MP4,
		   MimeTypes.VIDEO_3GPP,
		   MimeTypes.VIDEO_3GP,
		   MimeTypes.AUDIO_MPEG3,
		   MimeTypes.AUDIO_MP3
   }; 
  } else {
   return new String[] {
		   MimeTypes.VIDEO_3GPP,
		   MimeTypes.VIDEO_3GP,
		   MimeTypes.VIDEO_MP4,
		   MimeTypes.VIDEO_M4V,
		   MimeTypes.AUDIO_MP3,
		   MimeTypes.AUDIO_MPEG3
   }; 
  }
 }

 public static boolean isTestMode() {
  return false;
 }

 public static boolean supportsVideoCapture() {
  boolean supports = false;

  try {
   // A release such as "2.2" fails parseInt and falls into the catch, returning true; only a
   // whole-number release decides by value, so "2" gives false and "3" gives true.
   supports = Integer.parseInt( Build.VERSION.RELEASE ) >= 3;
  } catch( Exception e ) {
   supports = true;
  }

  return supports;
 }

 public static String getMetricsBaseUrl() {
  return METRIC_WEB_SERVICE;
 }

 public static boolean isWifi( Context context ) {
  ConnectivityManager conMan = (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE );
  return conMan.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
 }

 public static boolean isMobile( Context context ) {
  ConnectivityManager conMan = (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE );
  return conMan.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE;
 }

 public static int getHighBitrate( Context context ) {
  // 800 on Wi-Fi and 300 on any other connection type, mobile included.
  return Utils.isWifi( context ) ? 800 : 300;
 }

 public static String getAndroidLogUrl() {
  return "http://clip.vendor.example/rearch/android_log.php";
 }

 /**
  * Each component is a fraction from 0.0 to 1.0 given as a string; a null colour part counts as 0
  * and a null alpha as fully opaque. For example "1.0", "0.5", "0", null gives argb(255, 255, 128,
  * 0), since 0.5 * 255 = 127.5 rounds to 128.
  */
 public static int RGBAComponentsToInt( String r, String g, String b, String a ) {
  float fR = Float.parseFloat( r == null ? "0.0" : r );
  float fG = Float.parseFloat( g == null ? "0.0" : g );
  float fB = Float.parseFloat( b == null ? "0.0" : b );
  float fA = Float.parseFloat( a == null ? "1.0" : a );

  int iA = Math.round( fA * 255 );
  int iR = Math.round( fR * 255 );
  int iG = Math.round( fG * 255 );
  int iB = Math.round( fB * 255 );

  return Color.argb( iA, iR, iG, iB );
 }

 public static int RGBComponentsToInt( String[] rgb ) {
  // A wrong length returns 0, which is transparent black; otherwise alpha defaults to opaque.
  if( rgb.length != 3 ) {
   return 0;
  }

  return RGBAComponentsToInt( rgb[0], rgb[1], rgb[2], null );
 }

 public static int RGBAComponentsToInt( String[] rgba ) {
  if( rgba.length != 4 ) {
   return 0;
  }

  return RGBAComponentsToInt( rgba[0], rgba[1], rgba[2], rgba[3] );
 }

 public static final String METRIC_WEB_SERVICE = "http://metrics.vendor.example/services";

 /**
  * Overwrites the destination and copies in 1024-byte reads; the finally block closes the buffered
  * source and the file even when a read or write throws, and errors from closing are ignored.
  * Returns the same File it was given.
  */
 public static File writeStreamToFile( InputStream source_stream, File destination_file ) throws IOException {
  FileOutputStream fos  = new FileOutputStream( destination_file );
  BufferedInputStream bis = null;

  try {
   bis = new BufferedInputStream( source_stream, 8192 );

   int readCount;
   byte[] buffer = new byte[1024];

   while( -1 != ( readCount = bis.read( buffer ) ) ) {
    fos.write( buffer, 0, readCount );
   }
  } finally {
   if( bis != null ) {
    try {
     bis.close();
    } catch( Exception e ) { }
   }

   if( fos != null ) {
    try {
     fos.close();
    } catch( Exception e ) { }
   }
  }

  return destination_file;
 }

 public static File writeStreamToFile( InputStream source_stream, String destination_file_name ) throws IOException {
  File dest_file = new File( destination_file_name );
  return writeStreamToFile( source_stream, dest_file );
 }
 
 public static void copyFile( File inFile, File outFile ) throws IOException {
  InputStream in = new FileInputStream( inFile );
  
  // Creates any missing parent directories first, so the copy can go into a new folder.
  if( outFile.getParentFile() != null ) {
   outFile.getParentFile().mkdirs();
  }
  
  OutputStream out = new FileOutputStream( outFile );

  // Copy the bits from instream to outstream
  byte[] buf = new byte[1024];
  int len;
  while( ( len = in.read( buf ) ) > 0 ) {
   out.write( buf, 0, len );
  }
  in.close();
  out.close();
 }

 public static String readFileAsString( String fileToRead ) throws IOException {
  return Utils.readFileAsString( new File( fileToRead ) );
 }
 
 /**
  * A null stream yields an empty string; otherwise the stream is decoded as UTF-8 and closed once
  * reading ends, even on error.
  */
 public static String readStringFromStream(InputStream is) throws IOException {
	 String retval = "";
	 
	 if(is != null) {
		 	Writer writer = new StringWriter();

		    char[] buffer = new char[1024];
		    try {
		        Reader reader = new BufferedReader(
		                new InputStreamReader(is, "UTF-8"));
		        int n;
		        while ((n = reader.read(buffer)) != -1) {
		            writer.write(buffer, 0, n);
		        }
		    } finally {
		        is.close();
		    }
		    retval = writer.toString();
	 }
	
	 return retval;
 }

 public static String readFileAsString( File fileToRead ) throws IOException {
  // The buffer is sized to the file length, and the bytes are decoded with the platform default
  // charset.
  byte[] buffer = new byte[(int)fileToRead.length()];
  FileInputStream f = null;

  try {
   f = new FileInputStream( fileToRead );
   f.read( buffer );
  } finally {
   if( f != null ) {
    try {
     f.close();
    } catch( IOException ignored ) { }
   }
  }

  return new String( buffer );
 }
 
 /**
  * Copies until the end of the input in IO_BUFFER_SIZE chunks; neither stream is closed or flushed
  * here, so the caller owns both.
  */
 public static void copy(InputStream in, OutputStream out) throws IOException {
     byte[] b = new byte[IO_BUFFER_SIZE];

     while (true) {
         int read = in.read(b);

         if (read == -1) {
             break;
         }

         out.write(b, 0, read);
     }
 }
 
 public static final int IO_BUFFER_SIZE = 4 * 1536;

 private Utils() { }

 private static String APP_VERSION      = null;
 private static String UNIQUE_RUN_ID    = null;
 private static String PHONE_UNIQUE_ID  = null;
 private static String PHONE_UNIQUE_ID_MD5  = null;
 private static String APP_LINK_ID       = null;

 /**
  * The raw phone ID is set before the MD5 phone ID and the run ID because both are derived from
  * it; setLinkId throws a RuntimeException when the manifest metadata is missing, and then none of
  * the later steps run.
  */
 public static void cachePhoneProperties( Context ctx ) {
  Utils.setAppVersion( ctx );
  Utils.setLinkId( ctx );
  Utils.setUniquePhoneId( ctx.getContentResolver() );
  setMD5UniquePhoneId();
  Utils.setUniqueRunId();
 }

 private static void setAppVersion( Context context ) {
  try {
   // Any failure to read the package info leaves the version as "Unknown" rather than null.
   APP_VERSION = context.getPackageManager().getPackageInfo( context.getPackageName(), 0).versionName;
  } catch( Exception ignored ) {
   APP_VERSION = "Unknown";
  }
 }

 public static String getAppVersion() {
  return APP_VERSION;
 }

 private static void setUniqueRunId() {
  // The run ID is the MD5 of the phone ID followed by the current time in milliseconds, so each
  // call to cachePhoneProperties yields a new value.
  UNIQUE_RUN_ID = md5( getUniquePhoneId() + System.currentTimeMillis() );
 }

 public static String getUniqueRunId() {
  return UNIQUE_RUN_ID;
 }

 public static String getOSVersion() {
  return Build.VERSION.RELEASE;
 }

 public static String getPhoneModel() {
  return Build.MODEL;
 }

 private static void setUniquePhoneId( ContentResolver contentResolver ) {
  if( contentResolver != null ) {
   // A null ANDROID_ID is stored as "EMULATOR"; a null resolver leaves the field unchanged.
   PHONE_UNIQUE_ID = android.provider.Settings.Secure.getString( contentResolver, Settings.Secure.ANDROID_ID );

   if( PHONE_UNIQUE_ID == null ) {
    PHONE_UNIQUE_ID = "EMULATOR";
   }
  }
 }

 public static String getUniquePhoneId() {
  return PHONE_UNIQUE_ID;
 }
 
 private static void setMD5UniquePhoneId() {
	  // Hashes the phone ID with an "ANDROID_" prefix.
	  PHONE_UNIQUE_ID_MD5 = md5("ANDROID_"+PHONE_UNIQUE_ID);
	 }

 public static String getMD5UniquePhoneId() {
	  return PHONE_UNIQUE_ID_MD5;
	 }
 
 private static final String META_DATA_LINK_ID_KEY = "DOAPP_LINK_ID";

 private static void setLinkId( Context context ) {
  String pkgName = context.getPackageName();
  PackageManager packageManager = context.getPackageManager();
  try {
   ApplicationInfo appInfo = packageManager.getApplicationInfo( pkgName, PackageManager.GET_META_DATA );
   Bundle bundle = appInfo.metaData;

   // A manifest with no application metadata at all throws; a metadata bundle without this key
   // gives a null link ID instead, because Bundle.getString returns null for a missing key.
   if( bundle == null ) {
    throw new RuntimeException( "Your AndroidManifest.xml must define a " + META_DATA_LINK_ID_KEY + " value at the application level!" );
   }

   APP_LINK_ID = bundle.getString( META_DATA_LINK_ID_KEY );
  } catch( Exception e ) {
   throw new RuntimeException( "Your AndroidManifest.xml must define a " + META_DATA_LINK_ID_KEY + " value at the application level!" );
  }
 }

 public static String getLinkId() {
  return APP_LINK_ID;
 }

 public static void applyPhoneParams( HTTPWebServiceUrl url ) {
  applyPhoneParams( url, false );
 }
 
 public static void applyPhoneParams( HTTPWebServiceUrl url, boolean autoShort ) {
	 // autoShort chooses the short parameter names for type, OS version and model. Both branches
	 // send the hashed phone ID under the long phoneId name, so cachePhoneProperties should have
	 // run first or that value is null.
	 if( autoShort == false ) {
		 url.addParam( UtilConstants.WS_PARAM_PHONE_TYPE,        UtilConstants.PHONE_TYPE_ANDROID );
		 url.addParam( UtilConstants.WS_PARAM_PHONE_VERSION,     Utils.getOSVersion() );
		 url.addParam( UtilConstants.WS_PARAM_PHONE_DESCRIPTION, Utils.getPhoneModel() );
		 url.addParam( UtilConstants.WS_PARAM_PHONE_ID,          Utils.PHONE_UNIQUE_ID_MD5 );
	 }
	 else {
		 url.addParam( UtilConstants.WS_SHORT_PARAM_PHONE_TYPE,        UtilConstants.PHONE_TYPE_ANDROID );
		 url.addParam( UtilConstants.WS_SHORT_PARAM_PHONE_VERSION,     Utils.getOSVersion() );
		 url.addParam( UtilConstants.WS_SHORT_PARAM_PHONE_DESCRIPTION, Utils.getPhoneModel() );
		 url.addParam( UtilConstants.WS_PARAM_PHONE_ID,          Utils.PHONE_UNIQUE_ID_MD5 );
	 }
 }
}
