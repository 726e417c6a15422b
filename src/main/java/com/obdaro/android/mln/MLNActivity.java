package com.obdaro.android.mln;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obdaro.android.activity.DoAppActivityGroup;
import com.obdaro.android.activity.sharing.SharableContent;
import com.obdaro.android.adagogo.LauncherActivity;
import com.obdaro.android.ads.AdRequestAdvisor;
import com.obdaro.android.ads.adagogo.AdNetworkType;
import com.obdaro.android.blendad.BlendAdFrame;
import com.obdaro.android.location.Location;
import com.obdaro.android.mln.ads.AdagogoAdRssFeedItem;
import com.obdaro.android.mln.ads.RssFeedWithAdagogo;
import com.obdaro.android.mln.maps.EmbeddableMapActivity;
import com.obdaro.android.mln.metrics.MLNMetrics;
import com.obdaro.android.mln.newsapp.NewsApp;
import com.obdaro.android.mln.newsapp.NewsAppIconDownloadRunnable;
import com.obdaro.android.mln.newsapp.NewsAppImageDownloaderDelegate;
import com.obdaro.android.mln.newsapp.NewsAppUtils;
import com.obdaro.android.mln.newsapp.NewsFeedCategory;
import com.obdaro.android.mln.newsapp.NewsFeedSubcategory;
import com.obdaro.android.mln.newsapp.NewsFeedSubcategory.FeedType;
import com.obdaro.android.mln.radio.RadioActivity;
import com.obdaro.android.mln.ugc.UserGeneratedContentActivity;
import com.obdaro.android.mln.video.MLNVideoActivity;
import com.obdaro.android.mln.views.NewsAppViewState;
import com.obdaro.android.mln.views.rss.AnimationActivity;
import com.obdaro.android.mln.views.rss.RssFeedItemActivity;
import com.obdaro.android.mln.views.rss.RssFeedListActivity;
import com.obdaro.android.mln.views.rss.SlideshowActivity;
import com.obdaro.android.mln.views.rss.SlideshowGridActivity;
import com.obdaro.android.mln.views.rss.SlideshowListActivity;
import com.obdaro.android.mln.weather.AlertsActivity;
import com.obdaro.android.mln.weather.AlertsContentActivity;
import com.obdaro.android.mln.weather.ConditionsActivity;
import com.obdaro.android.mln.weather.ForecastActivity;
import com.obdaro.android.mln.weather.MLNWeatherImageService;
import com.obdaro.android.mtsc.MTSCConstants;
import com.obdaro.android.mtsc.MultiTieredSlideControl;
import com.obdaro.android.platform.utils.services.download.DownloadManager;
import com.obdaro.android.utilities.Utils;
import com.obdaro.android.utilities.rss.RssFeed;
import com.obdaro.android.utilities.rss.media.MediaContentElement;
import com.obdaro.android.utilities.rss.media.RssMediaFeedItem;
import com.obdaro.android.utilities.rss.media.RssMediaUtils;
import com.obdaro.android.utilities.xml.XMLElement;
import com.obdaro.android.utilities.xml.XMLParserDelegate;
import com.obdaro.android.utilities.xml.XMLParserUtility;
import com.obdaro.android.utilities.xml.XMLRoot;
import com.obdaro.android.views.MessageDialog;
import com.obdaro.android.weather.Alert;
import com.obdaro.android.weather.WeatherService;
import com.obdaro.android.weather.WeatherServiceDelegate;
import com.obdaro.android.weather.views.WeatherWidget;

import org.apache.http.auth.Credentials;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The main screen: loads the app's settings feed, shows its categories and subcategories in the
 * slide control and the chosen subcategory's screen below it, embedded as a child activity.
 */
public class MLNActivity extends DoAppActivityGroup implements NewsAppMTSCDelegate.NewsAppInterface,
		NewsAppImageDownloaderDelegate, XMLParserDelegate, WeatherServiceDelegate, AdRequestAdvisor
{
	/**
	 * Log tag for all of this screen's debug messages.
	 */
	private static final String TAG = "MLN";
	/** Local activity ids: the subcategory's screen, and an item opened from it over a hidden menu. */
	private static final String SUBCATEGORY_SCREEN = "subcategory";
	private static final String ITEM_SCREEN = "item";
	/**
	 * Keys of the ad request parameters built in getAdRequestParams.
	 */
	private static final String CATEGORY_ID_KEY = "catId";
	private static final String SUBCATEGORY_ID_KEY = "subCatId";

	/** The shown main screen, for the static calls of its children. */
	private static MLNActivity instance = null;
	/** The app's location, as the weather service resolved it. */
	private static Location location = null;

	/**
	 * Made while the activity is constructed on the UI thread, so everything posted here runs on
	 * the UI thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Drives which callbacks act: the weather retry, the hide and show animation steps and BACK
	 * handling all branch on it.
	 */
	private NewsAppViewState state = NewsAppViewState.LOADING;
	private String appId;
	private NewsApp newsApp;
	private NewsAppMTSCDelegate mtscDelegate;
	private MultiTieredSlideControl mtsc;
	private FrameLayout contentLayout;
	private WeatherWidget weatherWidget;
	private Drawable headerLogo;
	private NewsFeedCategory category;
	private NewsFeedSubcategory subcategory;
	/** The screen to embed once the menu has finished hiding. */
	private Intent pendingItem;

	@Override
	public int getContentViewId()
	{
		return R.layout.mln_layout;
	}

	@Override
	public int getSplashScreenLayoutId()
	{
		return R.id.mainLayout;
	}

	@Override
	public CharSequence getTerms()
	{
		return getText(R.string.terms);
	}

	@Override
	public boolean shouldHideStatusBar()
	{
		return false;
	}

	@Override
	public void didSetContentView()
	{
		// The static entry points below act only while an instance is set here.
		instance = this;
		mtsc = (MultiTieredSlideControl) findViewById(R.id.mtsc);
		contentLayout = (FrameLayout) findViewById(R.id.contentLayout);
	}

	@Override
	protected Location getLocation()
	{
		return location;
	}

	public static Location getLocationStatic()
	{
		return location;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Only clears its own reference, so destroying an older instance never unsets a newer one.
		if (instance == this) instance = null;
	}

	// ---------------------------------------------------------------- start-up

	@Override
	public void didAgreeToTerms()
	{
		super.didAgreeToTerms();
		appId = getString(R.string.appId);
		// Moves the feeds file downloaded on an earlier start into place before checking whether
		// one exists.
		NewsAppUtils.copyTempFeedsFileToFinalLocation(this, appId);
		File feedsFile = getFileStreamPath(NewsAppUtils.getFeedsFileName(appId));
		if (feedsFile.exists())
		{
			state = NewsAppViewState.PARSING_NEWS_APP_XML_FILE;
			// A local file is parsed first; the URL is used only when no file has been saved yet.
			XMLParserUtility.parseXMLFile(feedsFile, this);
		}
		else
		{
			state = NewsAppViewState.PARSING_NEWS_APP_XML_FILE_FROM_URL;
			XMLParserUtility.parseXMLAtUrl(NewsAppUtils.getNewsFeedUrl(this, appId, Utils.getAppVersion()), this, false);
		}
		// the next start uses the newest settings
		NewsAppUtils.downloadFeedsFileToTempLocation(this, appId, Utils.getAppVersion());
	}

	@Override
	public void didParseFile(File file, final XMLRoot root)
	{
		// a feed from the url arrives on the parser's thread
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				NewsApp app = new NewsApp(root);
				// A feed without categories counts as a failed load, since the slide control would
				// have no tiles.
				if (app.getCategories() == null || app.getCategories().isEmpty()) showFeedsFileError();
				else didLoadNewsApp(app);
			}
		});
	}

	@Override
	public void errorParsingFile(File file, String errorMessage)
	{
		Log.d(TAG, "Settings feed: " + errorMessage);
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				showFeedsFileError();
			}
		});
	}

	@Override
	public void didParseUrl(String url, XMLRoot root)
	{
		// The file argument is never read in didParseFile, so null is passed for a URL.
		didParseFile(null, root);
	}

	@Override
	public void errorParsingUrl(String url, String errorMessage)
	{
		errorParsingFile(null, errorMessage);
	}

	@Override
	public Credentials getCredentials()
	{
		return null;
	}

	private void showFeedsFileError()
	{
		// The parsed app is unavailable here, so the metrics get one built from the app name and
		// id.
		MLNMetrics.feedError(this, new NewsApp(getString(R.string.app_name), appId), location);
		MessageDialog.showMessage(this, getString(R.string.error), getString(R.string.errorFeedsFile));
	}

	private void didLoadNewsApp(NewsApp app)
	{
		newsApp = app;
		state = NewsAppViewState.DOWNLOADING_ICONS;
		// The delegate must exist before the icon thread starts, because every finished icon is
		// handed to it.
		mtscDelegate = new NewsAppMTSCDelegate(this, newsApp);
		mtscDelegate.setNewsAppInterface(this);
		// Runs after newsApp is set, because the fallback location comes from the feed's defaults.
		findLocation();
		if (newsApp.areAdsEnabled())
		{
			BlendAdFrame adFrame = (BlendAdFrame) findViewById(R.id.adFrame);
			adFrame.setVisibility(View.VISIBLE);
			adFrame.initialize(newsApp.getAdOption(), this);
		}
		// The runnable blocks until all icons are done, so it must not run on the UI thread.
		new Thread(new NewsAppIconDownloadRunnable(this, newsApp, this, handler)).start();
	}

	/** The last known fix, else the feed's default position or zip code; the weather service resolves it. */
	private void findLocation()
	{
		// The image service is set before the weather request, so the widget and weather screens
		// use it.
		WeatherService.setImageService(new MLNWeatherImageService(this));
		android.location.Location fix = null;
		try
		{
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			// May return null, or throw when the provider is missing or not permitted; both fall
			// through to the defaults.
			fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		catch (Exception e)
		{
			Log.d(TAG, "No location: " + e.getMessage());
		}
		// A default of exactly 0,0 counts as unset, so such an app falls back to its zip code.
		if (fix == null && (newsApp.getDefaultLat() != 0 || newsApp.getDefaultLong() != 0))
		{
			fix = new android.location.Location(LocationManager.NETWORK_PROVIDER);
			fix.setLatitude(newsApp.getDefaultLat());
			fix.setLongitude(newsApp.getDefaultLong());
		}
		if (fix != null) WeatherService.getLocationAndWeatherData(this, fix, this);
		else WeatherService.getLocationAndWeatherData(this, newsApp.getDefaultZipcode(), this);
	}

	@Override
	public void didFinishGettingLocationAndWeatherData(Location loc)
	{
		location = loc;
		if (weatherWidget != null) weatherWidget.setLocation(loc);
		// A weather subcategory chosen before the location arrived showed an empty area; selecting
		// it again now shows it.
		if (state == NewsAppViewState.WAITING_FOR_WEATHER_FORECAST_DATA
				|| state == NewsAppViewState.WAITING_FOR_WEATHER_CONDITIONS_DATA
				|| state == NewsAppViewState.WAITING_FOR_WEATHER_ALERTS_DATA)
		{
			setSelection(category, subcategory);
		}
	}

	@Override
	public void didFinishDownloadingIconFile(String key, String categoryIconName, File file)
	{
		Drawable drawable = Drawable.createFromPath(file.getPath());
		// A file that does not decode as an image is skipped and the tile gets no drawable for
		// this key.
		if (drawable != null) mtscDelegate.addTileDrawable(key, categoryIconName, drawable);
	}

	@Override
	public void didFinishDownloadingHeaderImage(File file)
	{
		// Null when the file does not decode; didFinishDownloading then uses the default header
		// image.
		headerLogo = Drawable.createFromPath(file.getPath());
	}

	@Override
	public void didFinishDownloading()
	{
		state = NewsAppViewState.WAITING_FOR_USER_ACTION;
		// The delegate is set only after the downloads, so the tiles are built with the icons
		// already in place.
		mtsc.setDelegate(mtscDelegate);
		mtsc.setVisibility(View.VISIBLE);
		ImageView header = new ImageView(this);
		if (headerLogo != null) header.setImageDrawable(headerLogo);
		else header.setImageResource(R.drawable.header_image_default);
		header.setScaleType(ImageView.ScaleType.FIT_START);
		mtsc.getHeaderLayout().addView(header, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, MTSCConstants.HEADER_VIEW_HEIGHT, Gravity.LEFT));
		if (!newsApp.hideWeatherWidget())
		{
			weatherWidget = new WeatherWidget(this);
			weatherWidget.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showWeatherForecast();
				}
			});
			mtsc.getHeaderLayout().addView(weatherWidget, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, MTSCConstants.HEADER_VIEW_HEIGHT, Gravity.RIGHT));
			// The location may have arrived before the widget existed, so the widget is given it
			// here.
			if (location != null) weatherWidget.setLocation(location);
		}
		mtsc.setIndex(0);
	}

	/** Brings up the weather category's forecast in the slide control. */
	private void showWeatherForecast()
	{
		// A negative index means the app has no weather category. Row 0 holds the categories and
		// row 1 the chosen category's subcategories.
		if (newsApp.getWeatherCategoryIndex() < 0) return;
		mtsc.scrollToTileAtRowAndIndex(0, newsApp.getWeatherCategoryIndex());
		mtsc.scrollToTileAtRowAndIndex(1, newsApp.getWeatherForecastIndex());
	}

	// ---------------------------------------------------------------- subcategories

	@Override
	public void setSelection(NewsFeedCategory category, NewsFeedSubcategory subcategory)
	{
		// True only for a different subcategory instance; the weather retry re-selects the same
		// one and reports false.
		boolean selected = this.subcategory != subcategory;
		this.category = category;
		this.subcategory = subcategory;
		MLNMetrics.openedSubcategory(this, newsApp, category, subcategory, location, selected);
		// An item opened from the previous subcategory is closed before the new screen is built.
		getLocalActivityManager().destroyActivity(ITEM_SCREEN, true);
		Intent intent = new Intent();
		switch (subcategory.getType())
		{
		case ARTICLE:
		case IMAGE:
		case VIDEO:
		case SLIDESHOW_LIST:
		case SLIDESHOW_GRID:
		case ANIMATION:
		case SLIDESHOW:
		case SINGLE_ITEM:
			state = NewsAppViewState.PARSING_CATEGORY_FEED;
			// Feed types show nothing until the feed is fetched; didLoadFeed then picks the
			// screen.
			loadFeed(subcategory);
			return;
		case WEATHER_FORECAST:
			showWeather(ForecastActivity.class, ForecastActivity.EXTRA_LOCATION,
					NewsAppViewState.WAITING_FOR_WEATHER_FORECAST_DATA, NewsAppViewState.SHOWING_WEATHER_FORECAST);
			return;
		case WEATHER_CONDITIONS:
			showWeather(ConditionsActivity.class, ConditionsActivity.EXTRA_LOCATION,
					NewsAppViewState.WAITING_FOR_WEATHER_CONDITIONS_DATA, NewsAppViewState.SHOWING_WEATHER_CONDITIONS);
			return;
		case WEATHER_ALERTS:
			showWeather(AlertsActivity.class, AlertsActivity.EXTRA_LOCATION,
					NewsAppViewState.WAITING_FOR_WEATHER_ALERTS_DATA, NewsAppViewState.SHOWING_WEATHER_ALERTS);
			return;
		case TRAFFIC:
			intent.setClass(this, EmbeddableMapActivity.class);
			// Without a resolved location, the map opens at the feed's default position.
			Double lat = location != null ? location.getLatitude() : null;
			Double lng = location != null ? location.getLongitude() : null;
			intent.putExtra("LAT", lat != null ? lat : newsApp.getDefaultLat());
			intent.putExtra("LONG", lng != null ? lng : newsApp.getDefaultLong());
			state = NewsAppViewState.SHOWING_TRAFFIC_MAP;
			break;
		case AUDIO_STREAM:
		case RADIO:
			intent.setClass(this, RadioActivity.class);
			intent.putExtra(RadioActivity.EXTRA_AUDIO_STREAM, subcategory.getPath());
			intent.putExtra(RadioActivity.EXTRA_LOGO, subcategory.getImage());
			state = NewsAppViewState.PLAYING_AUDIO_STREAM;
			break;
		case UGC:
			intent.setClass(this, UserGeneratedContentActivity.class);
			intent.putExtra(UserGeneratedContentActivity.NEWS_APP, newsApp);
			intent.putExtra(UserGeneratedContentActivity.LOCATION, location);
			// UGC opens as a separate activity, so the state and the content area stay as they
			// were.
			startActivity(intent);
			return;
		case ABOUT:
			state = NewsAppViewState.DOWNLOADING_ABOUT_IMAGE;
			loadAboutImage(subcategory);
			return;
		default:
			// no screen in the app for this type
			contentLayout.removeAllViews();
			return;
		}
		showScreen(SUBCATEGORY_SCREEN, intent);
	}

	private void showWeather(Class<?> screen, String locationExtra, NewsAppViewState waiting, NewsAppViewState showing)
	{
		if (location == null)
		{
			// The waiting state lets didFinishGettingLocationAndWeatherData show this screen once
			// the location comes in.
			state = waiting;
			contentLayout.removeAllViews();
			return;
		}
		state = showing;
		// the same Location instance that the weather data is kept under
		showScreen(SUBCATEGORY_SCREEN, new Intent(this, screen).putExtra(locationExtra, location));
	}

	private void loadFeed(final NewsFeedSubcategory feedSubcategory)
	{
		contentLayout.removeAllViews();
		fetchFeed(feedSubcategory.getPath(), newsApp.getIntegratedAds(), new FeedReceiver()
		{
			@Override
			public void didFetchFeed(RssFeed feed)
			{
				// Compared by identity: a feed that arrives after the user chose another
				// subcategory is dropped.
				if (feedSubcategory == subcategory) didLoadFeed(feed);
			}
		});
	}

	/** Receives, on the UI thread, a feed fetched in the background; null when it could not be had. */
	private interface FeedReceiver
	{
		void didFetchFeed(RssFeed feed);
	}

	private void fetchFeed(final String url, final boolean withAds, final FeedReceiver receiver)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				RssFeed feed = null;
				try
				{
					XMLElement rss = XMLParserUtility.parseXMLAtUrlSynchronous(url, false).getChild("rss");
					// With integrated ads the feed also holds ad items, which showItem opens in
					// LauncherActivity.
					feed = withAds ? new RssFeedWithAdagogo(rss, MLNActivity.this, newsApp, location, MLNActivity.this)
							: new RssFeed(rss);
				}
				catch (Exception e)
				{
					Log.d(TAG, "Feed " + url + ": " + e.getMessage());
				}
				final RssFeed fetched = feed;
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						receiver.didFetchFeed(fetched);
					}
				});
			}
		}).start();
	}

	private void didLoadFeed(RssFeed rssFeed)
	{
		// A feed without an item list is an error; an empty list still opens its screen, except
		// for SINGLE_ITEM.
		if (rssFeed == null || rssFeed.getItems() == null)
		{
			MLNMetrics.subcategoryError(this, newsApp, category, subcategory, location);
			MessageDialog.showMessage(this, getString(R.string.error), getString(R.string.errorContent));
			return;
		}
		Intent intent = new Intent();
		state = NewsAppViewState.VIEWING_RSS_FEED;
		switch (subcategory.getType())
		{
		case SLIDESHOW_LIST:
			intent.setClass(this, SlideshowListActivity.class);
			break;
		case SLIDESHOW_GRID:
			intent.setClass(this, SlideshowGridActivity.class).putExtra(RssFeedAbstractActivity.EXTRA_RSS_FEED, rssFeed);
			break;
		case ANIMATION:
			intent.setClass(this, AnimationActivity.class).putExtra(RssFeedAbstractActivity.EXTRA_RSS_FEED, rssFeed);
			break;
		case SLIDESHOW:
			state = NewsAppViewState.SHOWING_SLIDE_SHOW_WITH_MENU;
			intent.setClass(this, SlideshowActivity.class).putExtra(SlideshowActivity.EXTRA_RSS_MEDIA_FEED, rssFeed);
			break;
		case SINGLE_ITEM:
			// An empty single-item feed leaves the content area empty, without an error.
			if (rssFeed.getItems().isEmpty()) return;
			state = NewsAppViewState.SHOWING_SINGLE_ITEM;
			intent = itemIntent(rssFeed.getItems().get(0), FeedType.ARTICLE);
			break;
		default:
			intent.setClass(this, RssFeedListActivity.class);
		}
		// Every screen also gets the feed and the app under these keys, including the single
		// item's screen.
		intent.putExtra(RssFeedListActivity.EXTRA_RSS_FEED, rssFeed);
		intent.putExtra(RssFeedListActivity.EXTRA_NEWS_APP, newsApp);
		showScreen(SUBCATEGORY_SCREEN, intent);
	}

	private void loadAboutImage(final NewsFeedSubcategory about)
	{
		contentLayout.removeAllViews();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Drawable image = null;
				try
				{
					File file = DownloadManager.downloadSynchronous(NewsAppUtils.getAboutImageUrl(appId, Utils.getAppVersion()), false);
					image = Drawable.createFromPath(file.getPath());
				}
				catch (Exception e)
				{
					Log.d(TAG, "About image: " + e.getMessage());
				}
				final Drawable aboutImage = image;
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// The image is dropped if the user chose another subcategory while it
						// downloaded.
						if (about != subcategory) return;
						if (aboutImage == null)
						{
							MLNMetrics.subcategoryError(MLNActivity.this, newsApp, category, subcategory, location);
							return;
						}
						state = NewsAppViewState.SHOWING_IMAGE;
						ImageView imageView = new ImageView(MLNActivity.this);
						imageView.setImageDrawable(aboutImage);
						// Cleared again because content may have been added while the download
						// ran.
						contentLayout.removeAllViews();
						contentLayout.addView(imageView);
					}
				});
			}
		}).start();
	}

	/** Starts the child activity under the id (one of the same class gets onNewIntent) and shows its window in the content area. */
	private void showScreen(String id, Intent intent)
	{
		// With this flag, a screen of the same class under the same id is reused through
		// onNewIntent instead of started again.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		View screen = getLocalActivityManager().startActivity(id, intent).getDecorView();
		contentLayout.removeAllViews();
		// A view can have only one parent, so a reused window is detached from where it was shown
		// before, or addView would throw.
		if (screen.getParent() != null) ((ViewGroup) screen.getParent()).removeView(screen);
		contentLayout.addView(screen, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	// ---------------------------------------------------------------- items over a hidden menu

	/** An item chosen in an article list, opened by the current subcategory's type. */
	public static void showRssFeedItem(RssMediaFeedItem item)
	{
		if (instance == null || item == null) return;
		FeedType type = instance.subcategory.getType();
		// VIDEO and IMAGE subcategories open items as their own type; all others open them as
		// articles.
		instance.showItem(item, type == FeedType.VIDEO || type == FeedType.IMAGE ? type : FeedType.ARTICLE,
				NewsAppViewState.HIDING_MENU_TO_SHOW_RSS_FEED_ITEM);
	}

	/** An item chosen in a slideshow list or grid: an ad's article, or the item's slideshow. */
	public static void showRssFeedItem(RssMediaFeedItem item, FeedType type, String callerClassName)
	{
		if (instance == null || item == null) return;
		if (type != FeedType.SLIDESHOW)
		{
			instance.showItem(item, type, NewsAppViewState.HIDING_MENU_TO_SHOW_RSS_FEED_ITEM);
		}
		else if (SlideshowGridActivity.class.getName().equals(callerClassName))
		{
			instance.showSlideshowFromGrid(item);
		}
		else
		{
			instance.showItem(item, type, NewsAppViewState.HIDING_MENU_TO_SHOW_SLIDE_SHOW);
		}
	}

	public static void showAlert(Alert alert)
	{
		if (instance == null) return;
		instance.hideMenuToShow(new Intent(instance, AlertsContentActivity.class).putExtra(AlertsContentActivity.EXTRA_ALERT, alert),
				NewsAppViewState.HIDING_MENU_TO_SHOW_ALERT_CONTENT);
	}

	private void showItem(RssMediaFeedItem item, FeedType type, NewsAppViewState hidingState)
	{
		MLNMetrics.openedArticle(this, newsApp, category, subcategory, location, item.getTitle());
		// Ad items are checked first and open in LauncherActivity whatever the type.
		if (item instanceof AdagogoAdRssFeedItem)
		{
			startActivity(new Intent(this, LauncherActivity.class)
					.putExtra(LauncherActivity.EXTRA_AD_DATA, ((AdagogoAdRssFeedItem) item).getAd())
					.putExtra(LauncherActivity.EXTRA_APP_ID, appId));
		}
		else if (type == FeedType.VIDEO)
		{
			startActivity(new Intent(this, MLNVideoActivity.class)
					.putExtra(MLNVideoActivity.EXTRA_VIDEO_URL, videoUrl(item))
					.putExtra(MLNVideoActivity.EXTRA_NEWS_APP, newsApp)
					.putExtra(MLNVideoActivity.EXTRA_CATEGORY, category)
					.putExtra(MLNVideoActivity.EXTRA_SUBCATEGORY, subcategory)
					.putExtra(MLNVideoActivity.EXTRA_LOCATION, location));
		}
		else if (type == FeedType.SLIDESHOW)
		{
			// A list's slideshow item carries its media, so it is shown directly, unlike a grid's.
			hideMenuToShow(new Intent(this, SlideshowActivity.class).putExtra(SlideshowActivity.EXTRA_RSS_MEDIA_FEED_ITEM, item), hidingState);
		}
		else
		{
			hideMenuToShow(itemIntent(item, type), hidingState);
		}
	}

	/** The grid's item comes without its media: its slides are the feed at its link. */
	private void showSlideshowFromGrid(final RssMediaFeedItem item)
	{
		fetchFeed(item.getLink(), false, new FeedReceiver()
		{
			@Override
			public void didFetchFeed(RssFeed slides)
			{
				// A failed fetch is only reported to the metrics; the menu stays and nothing
				// opens.
				if (slides == null)
				{
					MLNMetrics.subcategoryError(MLNActivity.this, newsApp, category, subcategory, location);
					return;
				}
				hideMenuToShow(new Intent(MLNActivity.this, SlideshowActivity.class).putExtra(SlideshowActivity.EXTRA_RSS_MEDIA_FEED, slides),
						NewsAppViewState.SHOWING_SLIDE_SHOW_FROM_GRID);
			}
		});
	}

	private Intent itemIntent(RssMediaFeedItem item, FeedType type)
	{
		return new Intent(this, RssFeedItemActivity.class)
				.putExtra(RssFeedItemActivity.EXTRA_RSS_FEED_ITEM, item)
				.putExtra(RssFeedItemActivity.EXTRA_RSS_FEED_ITEM_TYPE, type)
				.putExtra(RssFeedItemActivity.EXTRA_APP_ID, appId)
				.putExtra(RssFeedItemActivity.EXTRA_APP_VERSION, Utils.getAppVersion());
	}

	private String videoUrl(RssMediaFeedItem item)
	{
		// Only the first media group is used; the item's link is the fallback when there is none
		// or no format matches.
		if (item.getMediaGroups() != null && !item.getMediaGroups().isEmpty())
		{
			MediaContentElement media = RssMediaUtils.getMediaLink(this, item.getMediaGroups().get(0),
					Utils.getMediaFormats(this), Utils.getHighBitrate(this));
			if (media != null) return media.getUrl();
		}
		return item.getLink();
	}

	private void hideMenuToShow(Intent item, NewsAppViewState hidingState)
	{
		// The item waits until the hide animation ends; showing it earlier would cover the menu
		// while it moves.
		pendingItem = item;
		state = hidingState;
		mtsc.hideMenu();
	}

	@Override
	public void menuDidCompleteHideAnimation()
	{
		// Hide animations not started by hideMenuToShow do nothing.
		if (pendingItem == null) return;
		switch (state)
		{
		case HIDING_MENU_TO_SHOW_ALERT_CONTENT:
			state = NewsAppViewState.SHOWING_ALERT_CONTENT;
			break;
		case HIDING_MENU_TO_SHOW_SLIDE_SHOW:
			state = NewsAppViewState.SHOWING_SLIDE_SHOW_FROM_LIST;
			break;
		case SHOWING_SLIDE_SHOW_FROM_GRID:
			break;
		default:
			state = NewsAppViewState.SHOWING_RSS_FEED_ITEM;
		}
		showScreen(ITEM_SCREEN, pendingItem);
		pendingItem = null;
	}

	@Override
	public void menuDidCompleteShowAnimation()
	{
		// The show animation ends the item: the item screen is destroyed and the subcategory's
		// window is put back.
		state = state == NewsAppViewState.SHOWING_MENU_TO_SHOW_ALERTS
				? NewsAppViewState.SHOWING_WEATHER_ALERTS : NewsAppViewState.VIEWING_RSS_FEED;
		getLocalActivityManager().destroyActivity(ITEM_SCREEN, true);
		Activity screen = getLocalActivityManager().getActivity(SUBCATEGORY_SCREEN);
		contentLayout.removeAllViews();
		// Null when no subcategory screen was started, which leaves the content area empty.
		if (screen != null) contentLayout.addView(screen.getWindow().getDecorView());
	}

	private boolean isShowingItem()
	{
		// The states in which an item is shown over the hidden menu, and BACK returns to the list.
		return state == NewsAppViewState.SHOWING_RSS_FEED_ITEM || state == NewsAppViewState.SHOWING_ALERT_CONTENT
				|| state == NewsAppViewState.SHOWING_SLIDE_SHOW_FROM_LIST || state == NewsAppViewState.SHOWING_SLIDE_SHOW_FROM_GRID;
	}

	/** BACK from an item returns to its list with the menu shown again. */
	private boolean backToList()
	{
		if (!isShowingItem()) return false;
		state = state == NewsAppViewState.SHOWING_ALERT_CONTENT
				? NewsAppViewState.SHOWING_MENU_TO_SHOW_ALERTS : NewsAppViewState.SHOWING_MENU_TO_SHOW_RSS_FEED;
		mtsc.showMenu();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Other BACK presses go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && backToList()) return true;
		return super.onKeyDown(keyCode, event);
	}

	/** A child that finishes closes its item, never the app. */
	@Override
	public void finishFromChild(Activity child)
	{
		// Without calling super, a child's finish never ends this group; a finishing subcategory
		// screen does nothing.
		if (child == getLocalActivityManager().getActivity(ITEM_SCREEN)) backToList();
	}

	// ---------------------------------------------------------------- share

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The string id doubles as the item id, which is how the menu finds and matches it below.
		menu.add(Menu.NONE, R.string.share, Menu.NONE, R.string.share).setIcon(R.drawable.share);
		return true;
	}

	/** Share is offered while the shown screen has something to share. */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.findItem(R.string.share).setVisible(getLocalActivityManager().getCurrentActivity() instanceof SharableContent);
		return true;
	}

	/** The shown screen fills the share intent; the user picks the app to send it with. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Activity screen = getLocalActivityManager().getCurrentActivity();
		// Other items, or a screen with nothing to share, go to the default handling.
		if (item.getItemId() != R.string.share || !(screen instanceof SharableContent)) return super.onOptionsItemSelected(item);
		Intent share = new Intent(Intent.ACTION_SEND);
		((SharableContent) screen).getShareIntent(share);
		startActivity(Intent.createChooser(share, getString(R.string.tell_others_about_this_app_by)));
		return true;
	}

	// ---------------------------------------------------------------- ads

	@Override
	public Map<String, String> getAdRequestParams()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		// Null values before anything is selected; HashMap accepts them.
		params.put(CATEGORY_ID_KEY, category != null ? category.getId() : null);
		params.put(SUBCATEGORY_ID_KEY, subcategory != null ? subcategory.getId() : null);
		return params;
	}

	@Override
	public AdNetworkType getTargetNetwork()
	{
		return null;
	}
}
