package com.obdaro.android.mln;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obdaro.android.mtsc.MTSCScrollView;
import com.obdaro.android.mtsc.MultiTieredSlideControl;
import com.obdaro.android.testing.Host;
import com.obdaro.android.weather.views.WeatherWidget;
import com.obdaro.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** The main screen: settings feed, slide control and the chosen subcategory's screen. */
@RunWith(RobolectricTestRunner.class)
public class MLNActivityTest {

	private StubServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/**
	 * The texts are joined with "|" so a single contains check covers every view in the content
	 * area.
	 */
	static String contentText(MLNActivity activity) {
		return String.join("|", Host.texts(activity.findViewById(R.id.contentLayout)));
	}

	@Test
	public void showsCategoriesAndFirstListThenAnotherSubcategory() throws Exception {
		server = Host.serve(Host.TEST_SITE);
		MLNActivity activity = Host.startMain();
		assertTrue(Host.idleUntil(() -> contentText(activity).contains("City council approves new park"), 15000));

		MultiTieredSlideControl mtsc = (MultiTieredSlideControl) activity.findViewById(R.id.mtsc);
		List<String> control = Host.texts(mtsc);
		// centre-out: model 0 in the middle, 1 to its right, 2 to its left
		assertEquals(List.of("Sports", "News", "Weather"), control.subList(0, 3));
		assertTrue(control.containsAll(List.of("Top Stories", "Local")));

		// a drag of the subcategory row that ends inside Local's scroll range selects it; the list screen gets the new feed
		Activity list = activity.getLocalActivityManager().getCurrentActivity();
		// The second scroll row in the control is the one dragged.
		MTSCScrollView row = Host.find(mtsc, MTSCScrollView.class).get(1);
		// A 150 px scroll ends inside Local's range; the row picks from where its scroll stops.
		row.scrollTo(150, 0);
		row.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(Host.idleUntil(() -> contentText(activity).contains("School board meets Tuesday"), 15000));
		// The same list activity stays current and only its feed changes.
		assertSame(list, activity.getLocalActivityManager().getCurrentActivity());
	}

	@Test
	public void weatherWidgetBringsUpTheForecast() throws Exception {
		// three categories, but two weather subcategories: the forecast's tile is found in its own row
		server = Host.serve(new File("src/test/site-jump"));
		MLNActivity activity = Host.startMain();
		MultiTieredSlideControl mtsc = (MultiTieredSlideControl) activity.findViewById(R.id.mtsc);
		assertTrue(Host.idleUntil(() -> mtsc.getVisibility() == View.VISIBLE, 15000));
		Host.find(mtsc.getHeaderLayout(), WeatherWidget.class).get(0).performClick();
		// The forecast subcategory, 21, is asked for.
		assertTrue(Host.idleUntil(() -> !server.requests("subcatId=21").isEmpty(), 5000));
		// The condition is never true, so this always waits the full 500 ms; that leaves time for
		// a stray request to show up.
		Host.idleUntil(() -> false, 500);
		// Category 2, subcategory 0.
		assertArrayEquals(new int[] { 2, 0 }, mtsc.getState());
		// The other weather subcategory is never asked for.
		assertTrue(server.requests("subcatId=22").isEmpty());
	}

	@Test
	public void missingSettingsFeedShowsTheError() throws Exception {
		// A site with no settings feed to serve.
		server = Host.serve(new File("src/test/site/none"));
		MLNActivity activity = Host.startMain();
		String error = activity.getString(R.string.errorFeedsFile);
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(error), 10000));
		// The error comes after the app did request the feed at this path.
		assertFalse(server.requests("/settings/legacy/1/7.xml").isEmpty());
	}

	@Test
	public void settingsFeedWithoutGradientsStillShowsTheControl() throws Exception {
		// the rows take the tile drawables, as the tiles do
		server = Host.serve(new File("src/test/site-plain"));
		MLNActivity activity = Host.startMain();
		MultiTieredSlideControl mtsc = (MultiTieredSlideControl) activity.findViewById(R.id.mtsc);
		assertTrue(Host.idleUntil(() -> mtsc.getVisibility() == View.VISIBLE, 15000));
		assertTrue(Host.texts(mtsc).containsAll(List.of("News", "Sports", "Top Stories")));
	}

	@Test
	public void slideControlHoldsContentWhereTheClientPlacesIt() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Built in code with no attributes, as a client would create it.
		MultiTieredSlideControl mtsc = new MultiTieredSlideControl(activity, null);
		TextView above = new TextView(activity), story = new TextView(activity);
		above.setText("Above");
		story.setText("Story");
		mtsc.setConstantViewAboveContent(above, 20);
		mtsc.setContentView(story, true);
		activity.setContentView(mtsc.getContentLayout());
		// The content layout is given an explicit height.
		mtsc.adjustContentLayoutHeight(200);
		// The view placed above the content comes before the content.
		assertEquals(List.of("Above", "Story"), Host.texts(mtsc.getContentLayout()));
	}
}
