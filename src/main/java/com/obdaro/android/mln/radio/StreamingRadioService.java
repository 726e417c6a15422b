/*
 * Plays one audio URL through a single MediaPlayer held by a bound, sticky service and reports
 * each state change to the app as a sticky broadcast. Clients bind, get the service through
 * RadioBinder and call listen(), which resets the player and starts an asynchronous prepare.
 * onPrepared then sets isPrepared and calls play(), which starts playback and posts an ongoing
 * notification. pause() and stop() clear that notification, and every transition replaces the
 * previous status broadcast. The bind count and isPlaying() together decide whether the service
 * stops itself when a client unbinds.
 */
package com.obdaro.android.mln.radio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.obdaro.android.mln.MLNActivity;
import com.obdaro.android.mln.R;

import java.io.IOException;

public class StreamingRadioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

	/**
	 * Action of every status broadcast; its extras carry a STATUS_ constant under
	 * STATUS_TYPE_EXTRA and a user-readable string under STATUS_MSG_EXTRA.
	 */
	public static final String STATUS_UPDATE_ACTION = "com.obdaro.android.mln.radio.STATUS";
	public static final String STATUS_TYPE_EXTRA = "com.obdaro.android.mln.radio.STATUS_TYPE_EXTRA";
	public static final String STATUS_MSG_EXTRA = "com.obdaro.android.mln.radio.STATUS_MSG_EXTRA";

	public static final String STATUS_LOADING = "Loading";
	public static final String STATUS_ERROR = "Error";
	public static final String STATUS_STOPPED = "Stopped";
	public static final String STATUS_PAUSED = "Paused";
	public static final String STATUS_STARTED = "Started";

	private static final String LOG_TAG = "STREAMING_RADIO";
	/**
	 * One fixed id, so cancelNotification() removes what sendNotification() posted and a repeat
	 * post replaces rather than stacks.
	 */
	private static final int NOTIFY_ID = 41511616;

	private NotificationManager notificationManager;

	/**
	 * Last URL given to listen(); null before the first call and kept after stop or error.
	 */
	private String mediaUrl = null;

	/**
	 * Created once in onCreate and reused for every stream through reset() in listen(); released
	 * only in onDestroy.
	 */
	private MediaPlayer radioPlayer;
	/**
	 * True only between onPrepared and stop(), an error or the next listen(). MediaPlayer calls like
	 * start, pause and isPlaying are guarded by it because they throw in the idle or preparing states.
	 */
	private boolean isPrepared = false;

	/**
	 * Live bindings, raised in onBind and onRebind and lowered in onUnbind, always under the
	 * service's monitor.
	 */
	private int bindCount = 0;
	/**
	 * Kept so the next status can remove it, leaving only one sticky status at a time.
	 */
	private Intent lastChangeBroadcast;

	/**
	 * Local binder that hands clients the service object itself, so they call listen(), play() and
	 * the rest directly.
	 */
	public class RadioBinder extends Binder {
		public StreamingRadioService getService() {
			return StreamingRadioService.this;
		}
	}

	private final RadioBinder mBinder = new RadioBinder();

	@Override
	public void onCreate() {
		radioPlayer = new MediaPlayer();
		// Listeners are set before any listen() can start a prepare, so no callback is missed.
		radioPlayer.setOnBufferingUpdateListener(this);
		radioPlayer.setOnErrorListener(this);
		radioPlayer.setOnPreparedListener(this);
		radioPlayer.setOnInfoListener(this);

		Log.d(LOG_TAG, "Radio streaming service constructed");

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Publishes a Stopped status at creation, so a receiver reading the sticky broadcast sees
		// a state before anything plays.
		Intent statusChange = new Intent(STATUS_UPDATE_ACTION);
		statusChange.putExtra(STATUS_TYPE_EXTRA, STATUS_STOPPED);
		statusChange.putExtra(STATUS_MSG_EXTRA, getApplicationContext().getString(R.string.player_stopped));
		sendStatusBroadcast(statusChange);
	}

	@Override
	public void onDestroy() {
		Log.d(LOG_TAG, "SRS onDestroy called!");
		// Stops playback, clears the ongoing notification and releases the player before the
		// service goes away.
		stop();
		// Comes after stop() because stop() still calls into the player.
		radioPlayer.release();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		Log.d(LOG_TAG, "SRS start command called! intent=" + intent + ", flags=" + flags + ", startid=" + startId);
		// START_STICKY asks the system to recreate the service if it is killed; the intent itself
		// is not read.
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		synchronized (this) {
			bindCount++;
			Log.d(LOG_TAG, "Radio stream service bound to, count=" + bindCount);
			return mBinder;
		}
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		synchronized (this) {
			bindCount++;
			Log.d(LOG_TAG, "Radio stream service re-bound to, count=" + bindCount);
		}
	}

	@Override
	public boolean onUnbind(final Intent intent) {
		synchronized (this) {
			bindCount--;
			Log.d(LOG_TAG, "Radio stream service unbound from, " + bindCount + " remaining, isPlaying=" + isPlaying());
			// Stops only when idle and unbound; a paused stream is not isPlaying(), so pausing and
			// then unbinding every client ends the service.
			if (!isPlaying() && bindCount == 0) {
				Log.w(LOG_TAG, "Everyone unbound and not playing, Streaming Radio shutting down.");
				stopSelf();
			} else {
				Log.d(LOG_TAG, "Still playing, bindcount = " + bindCount);
			}
			// Returning true makes the system call onRebind for later binds, which keeps bindCount
			// in step.
			return true;
		}
	}

	@Override
	public void onPrepared(final MediaPlayer mp) {
		if (radioPlayer != null) {
			// Callbacks from any other player are ignored; preparing the current one starts
			// playback at once through play().
			if (radioPlayer.equals(mp)) {
				isPrepared = true;
				play();
			}
		}
	}

	@Override
	public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
		Log.d(LOG_TAG, "buffering msg: percent=" + percent);
	}

	@Override
	public boolean onError(final MediaPlayer mp, final int what, final int extra) {
		Log.d(LOG_TAG, "error msg: what=" + what + " extra=" + extra);
		// A running stream is stopped, which cancels the notification; the broadcast below then
		// replaces that Stopped status with the loading-error message.
		if (isPlaying()) {
			stop();
		}
		// The player is in its error state, paused or not: only the reset in listen() makes it
		// usable again.
		synchronized (this) {
			isPrepared = false;
		}
		// TODO: flush out the exact issue.
		Intent statusChange = new Intent(STATUS_UPDATE_ACTION);
		statusChange.putExtra(STATUS_TYPE_EXTRA, STATUS_STOPPED);
		statusChange.putExtra(STATUS_MSG_EXTRA, getApplicationContext().getString(R.string.player_error_loading));
		sendStatusBroadcast(statusChange);
		// With false, MediaPlayer goes on to its completion listener, which is not set here.
		return false;
	}

	@Override
	public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
		Log.d(LOG_TAG, "info msg: what=" + what + " extra=" + extra);
		// No success or errors. Everything's just information...
		return false;
	}

	/**
	 * Guards radioPlayer.isPlaying(), which throws in the idle and preparing states; returns false
	 * before prepare, after stop and after errors.
	 */
	public synchronized boolean isPlaying() {
		if (isPrepared) {
			return radioPlayer.isPlaying();
		}
		return false;
	}

	public synchronized boolean isPrepared() {
		return isPrepared;
	}

	/**
	 * Used both from onPrepared and by clients resuming after pause(); nothing happens until a
	 * prepare has finished.
	 */
	public synchronized void play() {
		Log.d(LOG_TAG, "play recieved");
		if (!isPrepared) {
			Log.e(LOG_TAG, "play - not prepared");
			return;
		}
		Log.d(LOG_TAG, "starting to play");
		radioPlayer.start();
		Intent statusChange = new Intent(STATUS_UPDATE_ACTION);
		statusChange.putExtra(STATUS_TYPE_EXTRA, STATUS_STARTED);
		statusChange.putExtra(STATUS_MSG_EXTRA, getApplicationContext().getString(R.string.player_playing));
		sendStatusBroadcast(statusChange);
		sendNotification();
	}

	/**
	 * isPrepared stays true, so play() can resume the same stream.
	 */
	public synchronized void pause() {
		Log.d(LOG_TAG, "pause recieved");
		if (isPrepared) {
			radioPlayer.pause();
			cancelNotification();
			Intent statusChange = new Intent(STATUS_UPDATE_ACTION);
			statusChange.putExtra(STATUS_TYPE_EXTRA, STATUS_PAUSED);
			statusChange.putExtra(STATUS_MSG_EXTRA, getApplicationContext().getString(R.string.player_paused));
			sendStatusBroadcast(statusChange);
		}
	}

	/**
	 * After MediaPlayer.stop() the player needs a fresh prepare, so isPrepared drops and only
	 * listen() can play again. The cancel and Stopped broadcast run even when nothing was
	 * prepared.
	 */
	public synchronized void stop() {
		Log.d(LOG_TAG, "stop");
		if (isPrepared) {
			radioPlayer.stop();
			isPrepared = false;
		}
		cancelNotification();
		Intent statusChange = new Intent(STATUS_UPDATE_ACTION);
		statusChange.putExtra(STATUS_TYPE_EXTRA, STATUS_STOPPED);
		statusChange.putExtra(STATUS_MSG_EXTRA, getApplicationContext().getString(R.string.player_stopped));
		sendStatusBroadcast(statusChange);
	}

	/**
	 * Any exception from setDataSource reaches the caller after the reset, leaving isPrepared
	 * false and no Loading status sent; success only starts preparing, and playback begins later
	 * in onPrepared.
	 */
	public void listen(final String url, final boolean stream) throws IllegalArgumentException, IllegalStateException, IOException {
		if (isPlaying()) {
			stop();
		}
		// Set before the reset, so even a URL that setDataSource rejects becomes getPlayingUrl()'s
		// value.
		mediaUrl = url;
		synchronized (this) {
			Log.d(LOG_TAG, "reset: " + url);
			// reset() returns the player to idle from any state, including the error state onError
			// leaves, which setDataSource requires.
			radioPlayer.reset();
			isPrepared = false;
			radioPlayer.setDataSource(url);
			radioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			Log.d(LOG_TAG, "Preparing: " + url);
			radioPlayer.prepareAsync();
			Log.d(LOG_TAG, "Waiting for prepare");
			Intent statusChange = new Intent(STATUS_UPDATE_ACTION);
			statusChange.putExtra(STATUS_TYPE_EXTRA, STATUS_LOADING);
			statusChange.putExtra(STATUS_MSG_EXTRA, getApplicationContext().getString(R.string.player_loading));
			sendStatusBroadcast(statusChange);
		}
	}

	public String getPlayingUrl() {
		return mediaUrl;
	}

	/**
	 * Removes the previous sticky status before sending the new one, so a receiver that registers
	 * later gets only the latest; for example, Loading from listen() is replaced by Started from
	 * play().
	 */
	public void sendStatusBroadcast(Intent toBroadcast) {
		if (lastChangeBroadcast != null) {
			getApplicationContext().removeStickyBroadcast(lastChangeBroadcast);
		}
		lastChangeBroadcast = toBroadcast;
		getApplicationContext().sendStickyBroadcast(lastChangeBroadcast);
	}

	/**
	 * Posts an ongoing notification that can't be cleared by the user; a tap opens MLNActivity in
	 * a new task with ACTION_VIEW.
	 */
	public void sendNotification() {
		int icon = android.R.drawable.ic_media_play;
		CharSequence tickerText = getApplicationContext().getString(R.string.app_name) + " is streaming audio.";
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);

		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

		Context c = getApplicationContext();
		CharSequence contentTitle = getString(R.string.app_name);
		CharSequence contentText = tickerText;
		Intent notificationIntent = new Intent(this, MLNActivity.class);
		notificationIntent.setAction(Intent.ACTION_VIEW);
		notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(c, 0, notificationIntent, 0);
		notification.setLatestEventInfo(c, contentTitle, contentText, contentIntent);
		notificationManager.notify(NOTIFY_ID, notification);
	}

	public void cancelNotification() {
		notificationManager.cancel(NOTIFY_ID);
	}
}
