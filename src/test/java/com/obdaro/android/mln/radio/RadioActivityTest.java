package com.obdaro.android.mln.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaro.android.mln.MLNActivity;
import com.obdaro.android.mln.R;
import com.obdaro.android.mtsc.MultiTieredSlideControl;
import com.obdaro.android.testing.Host;
import com.obdaro.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The RADIO subcategory's screen from the main screen; playback runs on Robolectric's MediaPlayer shadow. */
@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

	/**
	 * The playlist the first station names; once fetched, it resolves to STREAM.
	 */
	private static final String PLAYLIST = "http://media.newsvendor.example/radio/live.pls";
	private static final String STREAM = "http://media.newsvendor.example/radio/live.mp3";
	/**
	 * The second station's playlist; the site serves nothing at this path, so asking for it only
	 * leaves a request to wait on.
	 */
	private static final String MISSING = "http://media.newsvendor.example/radio/talk.pls";

	private StubServer server;
	private ServiceController<StreamingRadioService> service;
	private ActivityController<MLNActivity> controller;
	private MLNActivity main;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/**
	 * The resource id the button's drawable was created from, so play and pause icons compare as
	 * ids.
	 */
	private static int icon(View button) {
		return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
	}

	/** The stream the screen shares, the one it plays. */
	private static String shared(RadioActivity radio) {
		Intent share = new Intent();
		radio.getShareIntent(share);
		return share.getStringExtra(Intent.EXTRA_TEXT);
	}

	/**
	 * The number of receivers registered for the service's status broadcast, which shows whether
	 * the screen registered once and unregistered when stopped.
	 */
	private static int statusReceivers(Application app) {
		return shadowOf(app).getReceiversForIntent(new Intent(StreamingRadioService.STATUS_UPDATE_ACTION)).size();
	}

	/** The main screen on src/test/site-media with the Radio category chosen and its first station's screen loaded. */
	private RadioActivity openRadio() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the system's part: the service the screen binds to, and the stream the player shadow knows
		service = Robolectric.buildService(StreamingRadioService.class).create();
		// Binding hands out the controller's own service, so the service.get() checks below see
		// what the screen drives.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StreamingRadioService.class),
				service.get().onBind(new Intent()));
		// The player shadow only plays sources it has been told about: 600000 ms is a ten-minute
		// stream, and delay 0 means it prepares at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(600000, 0));
		server = Host.serve(new File("src/test/site-media"));
		Host.allowActivityGroups();
		controller = Robolectric.buildActivity(MLNActivity.class).setup();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		main = controller.get();
		View content = main.findViewById(R.id.contentLayout);
		assertTrue(Host.idleUntil(() -> Host.texts(content).contains("Mayor's press conference"), 15000));

		((MultiTieredSlideControl) main.findViewById(R.id.mtsc)).scrollToTileAtRowAndIndex(0, 1);
		// The radio screen counts as loaded once its progress bar is gone, not merely once it is
		// current.
		assertTrue(Host.idleUntil(() -> main.getLocalActivityManager().getCurrentActivity() instanceof RadioActivity
				&& main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.progressBar).getVisibility() == View.GONE, 10000));
		return (RadioActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void playsThePlaylistsStreamPausesAndStopsWhenTheAppIsLeft() throws Exception {
		RadioActivity radio = openRadio();
		Application app = RuntimeEnvironment.getApplication();
		View content = main.findViewById(R.id.contentLayout);
		TextView status = (TextView) radio.findViewById(R.id.statusLine);
		View button = radio.findViewById(R.id.playButton);
		assertTrue(Host.texts(content).contains("Stopped"));
		assertTrue(((ImageView) radio.findViewById(R.id.radioLogo)).getDrawable() != null);

		button.performClick();
		// the playlist is fetched off the UI thread: the tap returns before the stream is known
		assertNull(service.get().getPlayingUrl());
		assertTrue(Host.idleUntil(() -> "Playing".equals(status.getText().toString()), 5000));
		// The tap reached the network: the playlist itself was requested, not the stream.
		assertFalse(server.requests("media.newsvendor.example/radio/live.pls").isEmpty());
		assertEquals(STREAM, service.get().getPlayingUrl());
		assertEquals(android.R.drawable.ic_media_pause, icon(button));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// While it plays, exactly one notification is up, and it goes when paused.
		assertEquals(1, shadowOf(notifications).size());

		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Paused", status.getText().toString());
		assertEquals(android.R.drawable.ic_media_play, icon(button));
		assertEquals(0, shadowOf(notifications).size());

		// leaving the app stops the screen, which unbinds; paused and unbound, the service stops itself
		controller.pause().stop();
		// stopped, the screen no longer listens for the status; resumed, it listens once
		assertEquals(0, statusReceivers(app));
		// The unbind the system would make after the screen stops.
		service.unbind();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		// The player is read by field name, so renaming "radioPlayer" breaks these checks.
		MediaPlayer player = ReflectionHelpers.getField(service.get(), "radioPlayer");
		service.destroy();
		// destroyed, the service has released its player
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// The same screen comes back, and its service connection is not yet restored.
		controller.restart().resume();
		// a tap before the service is connected again does nothing
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Stopped", status.getText().toString());
		assertEquals(1, statusReceivers(app));
	}

	@Test
	public void secondStationGetsTheSameScreenAndAFailedStreamIsNotPlayedOnRetry() throws Exception {
		RadioActivity radio = openRadio();
		TextView status = (TextView) radio.findViewById(R.id.statusLine);
		View button = radio.findViewById(R.id.playButton);
		button.performClick();
		assertTrue(Host.idleUntil(() -> "Playing".equals(status.getText().toString()), 5000));
		// the station handed over again: its playlist is fetched off the UI thread, and the stream it names plays on
		radio.onNewIntent(new Intent().putExtra(RadioActivity.EXTRA_AUDIO_STREAM, PLAYLIST));
		// Until the playlist resolves, the screen shares the playlist URL, and after that the
		// stream.
		assertEquals(PLAYLIST, shared(radio));
		assertTrue(Host.idleUntil(() -> STREAM.equals(shared(radio)), 5000));
		assertTrue(service.get().isPlaying());
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// paused, the stream fails; a tap on play loads it again rather than starting the failed player
		MediaPlayer player = ReflectionHelpers.getField(service.get(), "radioPlayer");
		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		// as on a device, a player in its error state takes no call but reset
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		button.performClick();
		// The same player object reaches STARTED, so the service resets and reloads it rather than
		// making a new one.
		assertTrue(Host.idleUntil(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED, 5000));
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// the second station's playlist is missing; its screen is the first one's, given the new station
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MISSING), new ShadowMediaPlayer.MediaInfo(600000, -1));
		((MultiTieredSlideControl) main.findViewById(R.id.mtsc)).scrollToTileAtRowAndIndex(1, 1);
		// The second station's playlist was asked for; waiting on it shows the screen took the new
		// station.
		assertTrue(Host.idleUntil(() -> !server.requests(MISSING).isEmpty(), 10000));
		assertSame(radio, main.getLocalActivityManager().getCurrentActivity());

		// its stream fails to load; a tap on play loads it again rather than reporting it playing
		button.performClick();
		assertTrue(Host.idleUntil(() -> "Loading…".equals(status.getText().toString()), 5000));
		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Error loading the stream.", status.getText().toString());
		button.performClick();
		assertTrue(Host.idleUntil(() -> "Loading…".equals(status.getText().toString()), 5000));
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Loading or failed, no notification is shown.
		assertEquals(0, shadowOf(notifications).size());

		// with the playlist's server out of reach, a tap loads the station's url as it is
		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Nulled once stopped, so tearDown does not stop it twice.
		server.stop();
		server = null;
		button.performClick();
		assertTrue(Host.idleUntil(() -> "Loading…".equals(status.getText().toString()), 5000));
	}
}
