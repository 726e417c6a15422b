package com.obdaro.android.mln.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.obdaro.android.mln.MLNActivity;
import com.obdaro.android.mln.R;
import com.obdaro.android.testing.Host;
import com.obdaro.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

/** A VIDEO subcategory's item plays in MLNVideoActivity; playback runs on Robolectric's VideoView shadow. */
@RunWith(RobolectricTestRunner.class)
public class MLNVideoActivityTest {

	private StubServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void itemOfTheVideoListPlaysTheWifiMp4AndClosesAtTheEnd() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// An active Wi-Fi network makes the list choose the Wi-Fi bitrate.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		server = Host.serve(new File("src/test/site-media"));
		MLNActivity main = Host.startMain();
		View content = main.findViewById(R.id.contentLayout);
		assertTrue(Host.idleUntil(() -> Host.texts(content).contains("Mayor's press conference"), 15000));

		// The first item of the first list, which is the video list on this site.
		Host.find(content, ListView.class).get(0).performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Wi-Fi: the highest bitrate up to 800 in the item's media:group
		assertEquals("http://media.newsvendor.example/video/presser_700.mp4", intent.getStringExtra(MLNVideoActivity.EXTRA_VIDEO_URL));

		MLNVideoActivity video = Robolectric.buildActivity(MLNVideoActivity.class, intent).setup().get();
		ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.VideoView));
		assertEquals("http://media.newsvendor.example/video/presser_700.mp4", player.getVideoURIString());
		View loading = video.findViewById(R.id.LoadingLayout);
		assertEquals(View.VISIBLE, loading.getVisibility());

		// Preparing hides the loading layout and starts playback.
		player.getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

		// The screen closes itself when the video ends.
		player.getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
	}

	@Test
	public void failedStreamShowsTheErrorAndOkCloses() {
		// No server here: the failure is injected through the error listener.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MLNVideoActivity.class)
				.putExtra(MLNVideoActivity.EXTRA_VIDEO_URL, "http://media.newsvendor.example/video/gone.mp4");
		ActivityController<MLNVideoActivity> controller = Robolectric.buildActivity(MLNVideoActivity.class, intent).setup();
		ShadowVideoView player = shadowOf((VideoView) controller.get().findViewById(R.id.VideoView));

		player.getOnErrorListener().onError(null, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's text may appear only after the main looper runs, so the check waits for it.
		assertTrue(Host.idleUntil(() -> Host.texts(dialog.getWindow().getDecorView()).contains("Error loading video."), 2000));

		// The neutral button is the dialog's OK, and it closes the screen.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertTrue(Host.idleUntil(() -> controller.get().isFinishing(), 2000));
	}
}
