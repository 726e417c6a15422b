package com.obdaro.android.mln.views.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.obdaro.android.layouts.LoadingLayout;
import com.obdaro.android.mln.MLNActivity;
import com.obdaro.android.mln.R;
import com.obdaro.android.mln.RssFeedAbstractActivity;
import com.obdaro.android.mtsc.MultiTieredSlideControl;
import com.obdaro.android.testing.Host;
import com.obdaro.android.utilities.rss.RssFeed;
import com.obdaro.android.utilities.rss.RssFeedItem;
import com.obdaro.android.utilities.rss.media.RssMediaFeedItem;
import com.obdaro.android.views.RemoteImageView;
import com.obdaro.android.views.URLImageView;
import com.obdaro.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The feed screens, each opened from the main screen on src/test/site-rss (subcategories 0-7 of "Media"), in the
 * start's graphics mode, where pictures are decoded for real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedScreensTest {

	/**
	 * Tile indices in row 1 of the slide control. MISSING is the subcategory whose feed fails to
	 * load.
	 */
	private static final int PICTURES = 1, LEAD = 2, SHOW = 3, GALLERIES = 4, GRID = 5, RADAR = 6, MISSING = 7;

	private StubServer server;
	private MLNActivity main;

	@Before
	public void setUp() throws Exception {
		server = Host.serve(new File("src/test/site-rss"));
		main = Host.startMain();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private View content() {
		return main.findViewById(R.id.contentLayout);
	}

	private static <T> List<T> find(View view, Class<T> type) {
		List<T> found = Host.find(view, type);
		// Screens left in the tree but hidden are skipped, so only what the user sees counts.
		found.removeIf(each -> !((View) each).isShown());
		return found;
	}

	/** Runs the main looper with the clock moving (scrolling, the menu's hide animation) until a new screen shows a T. */
	private <T> T await(Class<T> type) {
		// The previous screen's root. A T is only accepted once it has been replaced, so an old
		// screen's view is never returned.
		View stale = ((ViewGroup) content()).getChildAt(0);
		long deadline = System.currentTimeMillis() + 15000;
		// Each 50 ms step advances the main looper's clock for scrolls and animations, and the
		// sleep gives downloads on other threads real time. After 15 s, get(0) below throws.
		while ((((ViewGroup) content()).getChildAt(0) == stale || find(content(), type).isEmpty()) && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		return find(content(), type).get(0);
	}

	/** Chooses the subcategory in the slide control once the first list shows. */
	private void select(int subcategory) {
		assertTrue(Host.idleUntil(() -> !find(content(), AbsListView.class).isEmpty(), 15000));
		((MultiTieredSlideControl) main.findViewById(R.id.mtsc)).scrollToTileAtRowAndIndex(1, subcategory);
	}

	private <T> T open(int subcategory, Class<T> type) {
		select(subcategory);
		return await(type);
	}

	private <T> T tap(AbsListView list, int position, Class<T> type) {
		// Rows appear only after layout; waiting is bounded, and a short list then fails at the
		// click.
		Host.idleUntil(() -> list.getChildCount() > position, 5000);
		// The position also serves as the item id.
		list.performItemClick(list.getChildAt(position), position, position);
		return await(type);
	}

	private static String html(WebView webView) {
		// The HTML last passed to loadData, which is how the screens fill their WebView.
		return shadowOf(webView).getLastLoadData().data;
	}

	private static int width(Drawable drawable) {
		return ((BitmapDrawable) drawable).getBitmap().getWidth();
	}

	private static int shown(AnimationView animation) {
		List<ImageView> images = find(animation, ImageView.class);
		// 0 when no image or no drawable is shown yet; otherwise the width tells b.png (20) from
		// c.png (10).
		return images.isEmpty() || images.get(0).getDrawable() == null ? 0 : width(images.get(0).getDrawable());
	}

	private static void assertSlides(View slideshow, int count, String firstTitle) {
		ViewGroup slides = (ViewGroup) ((ViewGroup) slideshow).getChildAt(0);
		assertEquals(count, slides.getChildCount());
		// The first slide's first two texts are its counter, such as "1 of 2", and the item's
		// title.
		assertEquals(List.of("1 of " + count, firstTitle), Host.texts(slides.getChildAt(0)).subList(0, 2));
	}

	@Test
	public void articleListShowsTitlesAndThumbnails() {
		assertTrue(Host.idleUntil(() -> Host.texts(content()).contains("School board meets"), 15000));
		assertEquals(List.of("Bridge reopens", "The bridge is open again.", "Storm photos", "Readers' photos."),
				Host.texts(content()).subList(0, 4));
		RemoteImageView thumbnail = find(content(), RemoteImageView.class).get(0);
		assertTrue(Host.idleUntil(() -> thumbnail.getDrawable() != null, 15000));
		assertEquals(8, width(thumbnail.getDrawable()));
	}

	@Test
	public void rowImageGivenANewUrlNeverShowsTheOldOne() throws Exception {
		RemoteImageView image = new RemoteImageView(main);
		image.setUrl("http://img.newsvendor.example/rss/b.png?row");
		// the poll for b.png is under way (the main looper is not run) when the row gets another URL
		for (int i = 0; i < 500 && server.requests("b.png?row").isEmpty(); i++) Thread.sleep(20);
		Thread.sleep(500);
		image.setUrl("http://img.newsvendor.example/rss/missing.png");
		shadowOf(Looper.getMainLooper()).idle();
		// Neither the stale b.png result nor the unserved missing.png is shown.
		assertNull(image.getDrawable());
	}

	@Test
	public void itemWithoutImageShowsTheStoryImage() {
		// The third row's item has no image of its own.
		assertTrue(Host.idleUntil(() -> find(content(), RemoteImageView.class).size() == 3, 15000));
		RemoteImageView noImage = find(content(), RemoteImageView.class).get(2);
		assertNull(noImage.getDrawable());
		// The story image, 12 wide, is the background, while the drawable stays empty.
		assertEquals(12, width(noImage.getBackground()));
	}

	@Test
	public void tappedArticleShowsItsDescriptionWithTheStylesheet() {
		assertTrue(Host.idleUntil(() -> !find(content(), AbsListView.class).isEmpty(), 15000));
		String page = html(tap(find(content(), AbsListView.class).get(0), 0, WebView.class));
		assertTrue(page.contains("<p>The Main St. bridge reopened on Monday.</p>"));
		// The stylesheet link's query carries link_id=7, ended by & or by the closing quote.
		assertTrue(page.matches("(?s).*href='http://services.feedhost.example/css/android_portrait.php\\?[^']*link_id=7[&'].*"));

		// BACK leaves the article for its list, with the menu shown again
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		await(AbsListView.class);
		// the control is taller than its 66-pixel header when its rows show
		assertTrue(Host.idleUntil(() -> main.findViewById(R.id.mtsc).getHeight() > 66, 5000));
		assertFalse(main.isFinishing());

		// the next item opened shows its own text
		String next = html(tap(find(content(), AbsListView.class).get(0), 1, WebView.class));
		assertTrue(next.contains("Readers' photos.") && !next.contains("The Main St. bridge"));
	}

	@Test
	public void externalLinksWithoutAnAppKeepTheArticle() {
		assertTrue(Host.idleUntil(() -> !find(content(), AbsListView.class).isEmpty(), 15000));
		WebView article = tap(find(content(), AbsListView.class).get(0), 0, WebView.class);
		WebViewClient client = shadowOf(article).getWebViewClient();
		// no app here opens mail or market links
		shadowOf(main.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(article, "mailto:desk@news.example.com"));
		client.onLoadResource(article, "market://details?id=com.example.reader");
		assertFalse(main.isFinishing());
	}

	@Test
	public void imageItemShowsItsPicture() {
		AbsListView list = open(PICTURES, AbsListView.class);
		String page = html(tap(list, 1, WebView.class));
		assertTrue(page.contains("<img width='300px' src='http://img.newsvendor.example/rss/b.png'"));
	}

	@Test
	public void singleItemShowsTheFirstArticle() {
		String page = html(open(LEAD, WebView.class));
		assertTrue(page.contains("The Main St. bridge reopened on Monday."));
		assertFalse(page.contains("Readers' photos."));
	}

	@Test
	public void slideshowHasOneSlidePerItem() {
		assertSlides(open(SHOW, SlideShowView.class), 2, "Radar 1 pm");
	}

	@Test
	public void slideshowListOpensTheItemsImages() {
		AbsListView list = open(GALLERIES, AbsListView.class);
		assertSlides(tap(list, 1, SlideShowView.class), 2, "Lightning over the lake");
	}

	@Test
	public void slideshowGridOpensTheFeedAtTheItemsLink() {
		AbsListView grid = open(GRID, GridView.class);
		// a cell given another item, one without a thumbnail, drops the old item's image
		SlideShowGridItemView cell = (SlideShowGridItemView) grid.getChildAt(0);
		assertTrue(Host.idleUntil(() -> cell.getDrawable() != null, 15000));
		// The item at position 2 has no thumbnail.
		cell.setRssFeedItem((RssFeedItem) grid.getItemAtPosition(2));
		assertNull(cell.getDrawable());

		// an item without media content can be tapped too
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertSlides(tap(grid, 1, SlideShowView.class), 2, "Radar 1 pm");
		// the tapped item keeps its own media
		assertEquals(2, ((RssMediaFeedItem) grid.getItemAtPosition(1)).getMediaContents().size());
	}

	@Test
	public void slideImageDownloadsWhenDrawnAndShowsAgainForTheSameUrl() {
		String url = "http://img.newsvendor.example/rss/c.png";
		// built as a layout builds it, without a background, and drawn in a frame as a slide draws it
		URLImageView image = new URLImageView(main, Robolectric.buildAttributeSet().build());
		FrameLayout frame = new FrameLayout(main);
		frame.addView(image);
		// 320 × 480, exactly as a slide is laid out.
		frame.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		frame.layout(0, 0, 320, 480);
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		// Drawing is what starts the download; the picture counts as shown once an ImageView child
		// exists.
		BooleanSupplier showsPicture = () -> {
			frame.draw(canvas);
			return !Host.find(image, ImageView.class).isEmpty();
		};
		image.setUrl(url);
		assertTrue(Host.idleUntil(showsPicture, 10000));
		// Setting the same URL again must still end with the picture shown.
		image.setUrl(url);
		assertTrue(Host.idleUntil(showsPicture, 10000));
	}

	@Test
	public void animationCyclesTheImages() {
		AnimationView animation = open(RADAR, AnimationView.class);
		// b.png is 20 wide, c.png 10; the timer runs once both have downloaded
		assertTrue(Host.idleUntil(() -> shown(animation) == 20, 15000));
		assertTrue(Host.idleUntil(() -> {
			// Advances the clock one second per step until the frame changes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			return shown(animation) == 10;
		}, 15000));
		// One more second returns to b.png, so the two frames alternate.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(20, shown(animation));

		// paused while the images download, it downloads the rest once resumed
		animation.update((RssFeed) ((Activity) animation.getContext()).getIntent().getSerializableExtra(RssFeedAbstractActivity.EXTRA_RSS_FEED));
		animation.pause();
		assertTrue(Host.idleUntil(() -> Host.find(animation, LoadingLayout.class).isEmpty(), 15000));
		animation.resume();
		assertTrue(Host.idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			return shown(animation) == 10;
		}, 15000));

		// no feed shows the error image
		animation.update(null);
		// With a null feed, the first visible image is R.drawable.error.
		assertEquals(R.drawable.error, shadowOf(find(animation, ImageView.class).get(0).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void feedThatFailsToLoadReportsTheError() {
		select(MISSING);
		String error = main.getString(R.string.errorContent);
		// The failure shows the errorContent string in a dialog.
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(error), 15000));
		// The failure is also reported to the server as a request with error=1 that names
		// subcategory 58.
		assertTrue(Host.idleUntil(() -> server.requests("error=1").stream().anyMatch(r -> r.pathAndQuery.contains("subcatId=58")), 10000));
	}
}
