/*
 * Shows one RSS item in a WebView and decides where links tapped inside it open. onCreate and
 * onNewIntent read the item, feed type and app id and version from the intent extras, then call
 * setRssFeedItem. That method builds an HTML page, either a single image for IMAGE feeds or the
 * item description, linked to a stylesheet URL, and loads it as data into the lazily created
 * WebView. The WebViewClient sends YouTube, store, mail, map and phone links to other apps and
 * loads other links in place. The chrome client shows a progress dialog only while the shared
 * internal flag, set in onPageStarted, says the page is not a data URL.
 */
package com.obdaro.android.mln.views.rss;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdaro.android.mln.newsapp.NewsFeedSubcategory;
import com.obdaro.android.activity.sharing.SharableContent;
import com.obdaro.android.utilities.Utils;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl;
import com.obdaro.android.utilities.rss.media.MediaContentElement;
import com.obdaro.android.utilities.rss.media.RssMediaFeedItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RssFeedItemActivity extends Activity implements SharableContent {
	public static final int SHARE_ITEM = 1;

	public static final String EXTRA_RSS_FEED_ITEM = RssFeedItemActivity.class.getName() + ":EXTRA_RSS_FEED_ITEM";
	public static final String EXTRA_RSS_FEED_ITEM_TYPE = RssFeedItemActivity.class.getName() + ":EXTRA_RSS_FEED_ITEM_TYPE";
	public static final String EXTRA_APP_ID = RssFeedItemActivity.class.getName() + ":EXTRA_APP_ID";
	public static final String EXTRA_APP_VERSION = RssFeedItemActivity.class.getName() + ":EXTRA_APP_VERSION";
	private static final String RSS_ITEM_CSS_URL = "http://services.feedhost.example/css/android_portrait.php";
	/**
	 * Lazily captures the text between the first src=' and the next single quote, so double-quoted
	 * src attributes never match.
	 */
	private static final Pattern IMG_SRC_PATTERN = Pattern.compile("src='(.*?)'");

	private WebView webView = null;
	/**
	 * True while the WebView shows the data page built in setRssFeedItem; while it is true,
	 * MLNWebChromeClient shows no progress dialog.
	 */
	private boolean internal = true;
	private RssMediaFeedItem rssFeedItem = null;
	private NewsFeedSubcategory.FeedType type = null;
	private String appId;
	private String appVersion;
	private MLNWebChromeClient webChromeClient;
	/**
	 * Set for each new item and reset in onPageFinished after clearing history, so the back key
	 * cannot return to the previous item's pages.
	 */
	private boolean queueHistoryClear = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rssFeedItem = (RssMediaFeedItem) getIntent().getSerializableExtra(EXTRA_RSS_FEED_ITEM);
		type = (NewsFeedSubcategory.FeedType) getIntent().getSerializableExtra(EXTRA_RSS_FEED_ITEM_TYPE);
		appId = getIntent().getStringExtra(EXTRA_APP_ID);
		appVersion = getIntent().getStringExtra(EXTRA_APP_VERSION);

		// Without an item extra the activity finishes without showing anything.
		if (rssFeedItem != null) {
			setRssFeedItem(rssFeedItem);
			// webView is non-null here because every branch of setRssFeedItem ends in
			// getWebView().loadData, which creates it.
			setContentView(webView);
			webView.requestFocus();
		} else {
			finish();
		}
	}

	@Override
	public void getShareIntent(Intent shareIntent) {
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, rssFeedItem.getLink());
		shareIntent.putExtra(Intent.EXTRA_TITLE, rssFeedItem.getTitle());
	}

	private WebView getWebView() {
		if (webView == null) {
			webView = new WebView(this);
			webView.setWebViewClient(new WebViewClient() {
								 @Override
								 public boolean shouldOverrideUrlLoading(WebView view, String url) {
									 // Undoes an earlier disableProgressChange, so a tapped link
									 // shows loading progress again.
									 webChromeClient.enableProgressChange();
									 if (url.contains("youtube")) {
										 // For ".../watch?v=abc&t=1", start_index points just past
										 // "v=" and end_index at the next "&", giving "abc". If
										 // there is no "v=", start_index is 1 and fails the check.
										 // If no "&" follows, end_index is -1 and video_id stays
										 // null.
										 int start_index = url.indexOf("v=") + 2;
										 int end_index = url.indexOf("&", start_index);
										 String video_id = null;
										 if (end_index > start_index && start_index > 1) {
											 video_id = url.substring(start_index, end_index);
										 }

										 if (video_id != null) {
											 Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + video_id));
											 List<ResolveInfo> list = getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
											 if (list.size() != 0) {
												 startActivity(i);
											 }
											 // Returns true even when no app resolves the
											 // vnd.youtube intent, so the WebView stays on the
											 // current page.
											 return true;
										 }
									 } else {
										 if (shouldExternallyOpenUrl(url)) {
											 // Strips every "nfchack" occurrence before handing
											 // the URL to the system; if no app opens it, the
											 // exception is ignored and nothing happens.
											 Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("nfchack", "")));
											 try {
												 startActivity(i);
											 } catch (ActivityNotFoundException e) {
												 // no app on the device opens the link
											 }
											 return true;
										 } else {
											 // Other links load in this same WebView, switched to
											 // zoomable, wide-viewport display at 70% scale.
											 // Returning true stops the WebView from loading the
											 // URL a second time.
											 if (view != null) {
												 view.getSettings().setBuiltInZoomControls(true);
												 view.getSettings().setUseWideViewPort(true);
												 view.setInitialScale(70);
												 view.loadUrl(url);
												 return true;
											 }
										 }
									 }
									 // Reached for YouTube URLs without a parsable id, or when
									 // view is null; returning false lets the WebView load the URL
									 // itself.
									 return false;
								 }

								 @Override
								 public void onLoadResource(WebView view, String url) {
									 if (shouldExternallyOpenUrl(url)) {
										 // Hand the URL off to an external app and step back in the web view.
										 view.stopLoading();
										 view.clearView();
										 view.goBack();
										 // Hides any progress dialog and keeps it hidden until the
										 // next link tap calls enableProgressChange.
										 webChromeClient.disableProgressChange();
										 Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("nfchack", "")));
										 try {
											 startActivity(i);
										 } catch (ActivityNotFoundException e) {
											 // no app on the device opens the resource
										 }
									 } else {
										 super.onLoadResource(view, url);

									 }
								 }

								 @Override
								 public void onPageStarted(WebView view, String url, Bitmap favicon) {
									 // Data URLs come only from loadData in setRssFeedItem, so the
									 // item page's 100% scale and no-zoom settings are restored
									 // here.
									 if (url.startsWith("data")) {
										 internal = true;
										 view.setInitialScale(100);
										 view.getSettings().setBuiltInZoomControls(false);
										 view.getSettings().setUseWideViewPort(false);
									 } else {
										 internal = false;
									 }
									 super.onPageStarted(view, url, favicon);
								 }

								 @Override
								 public void onPageFinished(WebView view, String url) {
									 // Clearing history only once the new item's page has finished
									 // loading leaves that page as the sole history entry.
									 if (queueHistoryClear && view != null) {
										 view.clearHistory();
										 queueHistoryClear = false;
									 }

									 super.onPageFinished(view, url);
								 }
							 }
			);
			webChromeClient = new MLNWebChromeClient();
			webView.setWebChromeClient(webChromeClient);
			webView.setFocusable(true);
			webView.setFocusableInTouchMode(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setOnKeyListener(new View.OnKeyListener() {
								 @Override
								 public boolean onKey(View v, int keyCode, KeyEvent event) {
									 // Consumes the back key only when the WebView has history to
									 // go back to; otherwise it returns false so the activity's
									 // onKeyDown sees the key.
									 if (event.getAction() == KeyEvent.ACTION_DOWN) {
										 if (keyCode == KeyEvent.KEYCODE_BACK) {
											 if (v instanceof WebView) {
												 WebView wv = (WebView) v;
												 if (wv.canGoBack()) {
													 wv.goBack();
													 // Landing on the first history entry means the item
													 // page is showing again, so its display settings are
													 // restored.
													 if (!wv.canGoBack()) {
														 wv.getSettings().setBuiltInZoomControls(false);
														 wv.getSettings().setUseWideViewPort(false);
														 wv.setInitialScale(100);
													 }
													 return true;
												 }
											 }
										 }
									 }
									 return false;
								 }
							 }
			);
		}
		return webView;
	}

	private void setRssFeedItem(RssMediaFeedItem rssFeedItem) {
		// On a later call from onNewIntent, this undoes the zoom and scale that link navigation
		// changed; on the first call webView is still null.
		if (webView != null) {
			webView.clearView();
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setUseWideViewPort(false);
			webView.setInitialScale(100);
		}
		queueHistoryClear = true;
		String description = rssFeedItem.getDescription();
		// A null type is treated like any non-image feed.
		if (type != null && NewsFeedSubcategory.FeedType.IMAGE.equals(type)) {

			HTTPWebServiceUrl cssUrl = new HTTPWebServiceUrl(RSS_ITEM_CSS_URL, HTTPWebServiceUrl.HttpMethod.GET);
			cssUrl.addParam("link_id", appId);
			cssUrl.addParam("appVersion", appVersion);
			String img_url = null;
			// The image source is the first media content whose medium is "image", then the item's
			// image URL, then its link. If all are null, src stays empty.
			ArrayList<MediaContentElement> contents = rssFeedItem.getMediaContents();
			if (contents != null) {
				for (MediaContentElement ele : contents) {
					if ("image".equals(ele.getMedium())) {
						img_url = ele.getUrl();
						break;
					}
				}
			}
			if (img_url == null) {
				img_url = rssFeedItem.getImageUrl();
				if (img_url == null) {
					img_url = rssFeedItem.getLink();
				}
			}
			Utils.applyPhoneParams(cssUrl);

			Log.d("MLN", "CSS url: " + cssUrl.getUrl());

			String html = "<html><head><link rel='stylesheet' type='text/css' media='screen' href='" + cssUrl.getUrl() + "' /></head><body>";
			// htmlEncode escapes quote characters, so the URL cannot end the single-quoted src
			// attribute early.
			html += "<div id='picContainer'><img width='300px' src='" + (img_url != null ? TextUtils.htmlEncode(img_url) : "") + "' style='border:1px solid #c3c2c2;'></div>";
			html += "</body></html>";
			getWebView().loadData(html, "text/html", "utf-8");
		} else if (description != null) {
			HTTPWebServiceUrl cssUrl = new HTTPWebServiceUrl(RSS_ITEM_CSS_URL, HTTPWebServiceUrl.HttpMethod.GET);
			cssUrl.addParam("link_id", appId);
			cssUrl.addParam("appVersion", appVersion);
			Utils.applyPhoneParams(cssUrl);

			Log.d("MLN", "CSS url: " + cssUrl.getUrl());

			String html = "<html><head><link rel='stylesheet' type='text/css' media='screen' href='" + cssUrl.getUrl() + "' /></head><body>";
			// loadData reads its data as a URL, so a bare "%" would be taken as an escape; the
			// HTML entity keeps it literal.
			description = description.replaceAll("%", "&#37;");
			// Use the URL encoded image src if it has URL parameters (and it's a valid UTF-8 URL).
			Matcher matcher = IMG_SRC_PATTERN.matcher(description);
			if(matcher.find()) {
				String imgSrcUrl = matcher.group(1);
				try {
					if(imgSrcUrl.matches(".*[?&=].*")) {
						imgSrcUrl = URLEncoder.encode(imgSrcUrl, "UTF-8");
					}
				} catch (UnsupportedEncodingException e) {
					// Do nothing (fall back on non-encoded url).
				}
				description = matcher.replaceFirst("src='" + imgSrcUrl + "'");
			}
			html += description;
			html += "</body></html>";
			getWebView().loadData(html, "text/html", "utf-8");
		} else {
			// An item with no description outside an IMAGE feed still gets an empty page, which
			// also creates the WebView.
			getWebView().loadData("", "text/html", "utf-8");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		rssFeedItem = (RssMediaFeedItem) intent.getSerializableExtra(EXTRA_RSS_FEED_ITEM);
		appId = intent.getStringExtra(EXTRA_APP_ID);
		appVersion = intent.getStringExtra(EXTRA_APP_VERSION);
		type = (NewsFeedSubcategory.FeedType) intent.getSerializableExtra(EXTRA_RSS_FEED_ITEM_TYPE);
		// Reloads into the existing WebView; the history of the previous item is dropped once the
		// new page finishes.
		setRssFeedItem(rssFeedItem);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// When there is no web history, handled stays false and the superclass is not called
			// for the back key.
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				handled = true;
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private boolean shouldExternallyOpenUrl(String url) {
		boolean returnValue = false;
		if (url.startsWith("market://") || url.startsWith("http://market.android.com") || url.startsWith("https://market.android.com")) {
			returnValue = true;
		}

		if (returnValue || url.contains("nfchack")) {
			returnValue = true;
		}
		if (returnValue || url.startsWith("mailto:") || url.startsWith("geo") || url.startsWith("tel:")) {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * The dialog is created on the first progress event and then reused: for example, 30 shows it
	 * at 30, and 80 hides it because it is at or above 75. A later value below 75 shows it again.
	 */
	private class MLNWebChromeClient extends WebChromeClient {
		ProgressDialog pDialog = null;
		boolean recentlyDismissed = false;

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (!internal) {
				if (!recentlyDismissed) {
					if (pDialog == null) {
						pDialog = new ProgressDialog(view.getContext());
						pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pDialog.setMessage("Loading...");
						pDialog.setCancelable(true);
						pDialog.setProgress(newProgress);
						pDialog.show();
					} else {
						if (newProgress >= 75) {
							pDialog.hide();
						} else {
							pDialog.setProgress(newProgress);
							pDialog.show();
						}
					}
				}
			}
		}

		public void disableProgressChange() {
			// The field is cleared before hiding, so the next progress event after
			// enableProgressChange builds a new dialog.
			ProgressDialog pd = pDialog;
			pDialog = null;
			recentlyDismissed = true;
			if (pd != null) {
				pd.hide();
			}
		}

		public void enableProgressChange() {
			recentlyDismissed = false;
		}
	}
}
