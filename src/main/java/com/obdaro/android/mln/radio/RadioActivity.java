/*
 * Plays an internet radio stream chosen by intent extras and shows a logo and a play/pause button
 * driven by status broadcasts from StreamingRadioService. onCreate reads the stream and logo urls;
 * onResume starts and binds the service and registers the status receiver, and onStop unbinds and
 * unregisters. Urls ending in "pls" are fetched on a worker thread and replaced by the first
 * stream url in the playlist. Each result comes back through uiHandler, and a result for a station
 * that is no longer current is dropped. A tap on the button pauses, resumes or starts the resolved
 * stream, depending on the service state.
 */
package com.obdaro.android.mln.radio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdaro.android.mln.R;
import com.obdaro.android.activity.sharing.SharableContent;
import com.obdaro.android.platform.utils.services.download.DownloadCallback;
import com.obdaro.android.platform.utils.services.download.DownloadManager;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl;
import com.obdaro.android.utilities.network.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class RadioActivity extends Activity implements SharableContent {

    /**
     * The extra keys are prefixed with the class name so they do not collide with other extras in
     * the same intent.
     */
    public static final String EXTRA_AUDIO_STREAM = RadioActivity.class
            .getName() + ":EXTRA_AUDIO_STREAM";
    public static final String EXTRA_LOGO = RadioActivity.class.getName()
            + ":EXTRA_LOGO";

    private String logo = null;
    /**
     * onNewIntent replaces this value, and a finished lookup overwrites it with the resolved
     * playlist url; the background resolvers compare against it to tell whether a newer station
     * has arrived.
     */
    private String audioStream = null;

    /**
     * Built on the thread that creates the activity, the main thread, so posted runnables touch
     * views and fields there.
     */
    private final Handler uiHandler = new Handler();

    private final String LOG_TAG = "Radio_Player";

    private ImageView playButton;
    private ProgressBar progressBar;
    private ProgressBar loadingBar;
    private TextView statusLine;
    /**
     * Null until onServiceConnected runs, and again after onStop or onServiceDisconnected; the
     * code that uses it checks for null first.
     */
    private StreamingRadioService radioService;
    /**
     * Each attachToPlaybackService call replaces it; onStop unbinds the connection made last.
     */
    private ServiceConnection conn;
    private BroadcastReceiver statusReceiver = new StreamingStatusReceiver();
    private AudioManager am;
    /**
     * Holds the last music-stream volume read; it is read again before each key-driven step.
     */
    int volume;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radio);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadingBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
        // The loading bar stays hidden until the service broadcasts STATUS_LOADING.
        loadingBar.setVisibility(ProgressBar.GONE);
        statusLine = (TextView) findViewById(R.id.statusLine);

        logo = getIntent().getStringExtra(EXTRA_LOGO);
        audioStream = getIntent().getStringExtra(EXTRA_AUDIO_STREAM);

        // init runs here so that playButton and am exist before onResume binds the service, whose
        // connect callback sets the button image.
        init();

        Log.d("MLN", "Starting radio activity: " + audioStream + ":" + logo);
        setLogo(logo);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent only swaps the station: a service playing a different url is stopped once
        // the new url is resolved, and the new one starts only on a play tap.
        audioStream = intent.getStringExtra(EXTRA_AUDIO_STREAM);
        logo = intent.getStringExtra(EXTRA_LOGO);

        // The playlist resolution in setAudioStreamAndLogo does an HTTP request for ".pls" urls on
        // a background thread.
        setAudioStreamAndLogo(audioStream, logo);
    }

    /**
     * Example: intent A sets audioStream to a.pls and intent B then sets b.mp3; when A's lookup
     * returns a.mp3, neither a.pls nor a.mp3 equals b.mp3, so A's answer is discarded.
     */
    private void setAudioStreamAndLogo(final String audio, String logo) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                final String playable = getPlayableUrl(audio);
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // A newer station has arrived meanwhile; its own answer applies.
                        if (!TextUtils.equals(audio, audioStream)
                                && !TextUtils.equals(playable, audioStream)) {
                            return;
                        }
                        // Storing the resolved url lets togglePlay match it against the service's
                        // playing url and resume without another lookup.
                        audioStream = playable;

                        //if audio is different from what is playing, stop.
                        if (radioService != null && radioService.isPlaying()
                                && audioStream != null
                                && !audioStream.equals(radioService.getPlayingUrl())) {
                            radioService.stop();
                        }
                    }
                });
            }
        }).start();
        // The logo is requested at once on the calling thread, without waiting for the stream
        // lookup.
        setLogo(logo);

    }

    /**
     * A null or empty url shows the bundled radio drawable at once; otherwise both download
     * callbacks post their view changes through uiHandler so that they run on the UI thread.
     */
    private void setLogo(String logoUrl) {
        if (logoUrl != null && logoUrl.length() > 0) {
            DownloadManager.download(logoUrl, true, new DownloadCallback() {

                @Override
                public void downloadFinished(String webServiceUrl, File file) {
                    Log.d("MLN", "Logo downloaded: " + webServiceUrl);
                    // Decoding happens before the post, so the UI thread only sets the finished
                    // bitmap; a file that fails to decode gives a null bitmap, which clears the
                    // image.
                    final Bitmap bitmap = BitmapFactory.decodeFile(file
                            .getAbsolutePath());
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            ImageView iv = (ImageView) findViewById(R.id.radioLogo);
                            // The view is looked up again when the runnable runs and is skipped if
                            // absent.
                            if (iv != null) {
                                iv.setImageBitmap(bitmap);
                            }
                            progressBar.setVisibility(ProgressBar.GONE);
                        }
                    });
                }

                @Override
                public void downloadFailed(String webServiceUrl, Exception ex) {
                    Log.d("MLN", "Error downloading logo: " + webServiceUrl);
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            progressBar.setVisibility(ProgressBar.GONE);
                            ImageView iv = (ImageView) findViewById(R.id.radioLogo);
                            if (iv != null) {
                                iv.setImageBitmap(null);
                                // Clearing the bitmap lets the background drawable show through as
                                // the fallback logo.
                                iv.setBackgroundResource(R.drawable.radio_android);
                            }
                        }
                    });
                }
            });
        } else {
            // Same fallback as downloadFailed, applied directly because no download is pending.
            progressBar.setVisibility(ProgressBar.GONE);
            ((ImageView) findViewById(R.id.radioLogo))
                    .setImageBitmap(null);
            ((ImageView) findViewById(R.id.radioLogo))
                    .setBackgroundResource(R.drawable.radio_android);
        }
    }

    @Override
    protected void onStop() {
        // Unbinding and unregistering here pair with the bind and register in onResume;
        // radioService is set to null so the next onResume binds again.
        super.onStop();

        if (radioService != null) {
            Log.d(LOG_TAG, "Pause: UNBIND RADIO SERV");
            getApplicationContext().unbindService(conn);
            unregisterReceiver(statusReceiver);
            radioService = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Binding is skipped while a service is already held, so a resume without a stop in
        // between does not bind twice.
        if (radioService == null) {
            Log.d(LOG_TAG, "Resume: BIND RADIO SERV");
            // Each call also registers statusReceiver again; onStop unregisters it.
            attachToPlaybackService();
        }
    }

    private void init() {
        playButton = (ImageView) findViewById(R.id.playButton);
        // Starts in the play state; onServiceConnected switches it to pause if the service is
        // already playing.
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Gives the field a starting value before any key press.
        volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void getShareIntent(Intent shareIntent) {
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, audioStream);
        shareIntent.putExtra(Intent.EXTRA_TITLE,
                "Listen to this Audio Stream");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity; because the method returns true for every key, all other
        // keys are consumed without default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Volume moves by one step between 0 and the cap of 15; for example at 15 a further up
            // press changes nothing, and FLAG_SHOW_UI shows the system volume panel.
            if (volume < 15) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, volume + 1,
                        AudioManager.FLAG_SHOW_UI);
            }

        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume > 0) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, volume - 1,
                        AudioManager.FLAG_SHOW_UI);
            }
        }
        return true;
    }

    /**
     * The service is started before the bind, so it keeps running after onStop unbinds; flags 0
     * omit BIND_AUTO_CREATE, so the bind only attaches to the started service.
     */
    public void attachToPlaybackService() {
        Intent serviceIntent = new Intent(getApplicationContext(),
                StreamingRadioService.class);

        conn = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                Log.d(LOG_TAG, "CONNECT callback");
                // The binder must be a StreamingRadioService.RadioBinder; the button image then
                // reflects the playback state found at connect time.
                radioService = ((StreamingRadioService.RadioBinder) service)
                        .getService();

                if (radioService.isPlaying()) {
                    Log.d(LOG_TAG,
                            "radio was found to be playing when started");
                    playButton
                            .setImageResource(android.R.drawable.ic_media_pause);
                } else {
                    Log.d(LOG_TAG, "radio was found to be stopped when started");
                    playButton
                            .setImageResource(android.R.drawable.ic_media_play);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                Log.d(LOG_TAG, "DISCONNECT callback");

                radioService = null;
            }
        };

        getApplicationContext().startService(serviceIntent);
        getApplicationContext().bindService(serviceIntent, conn, 0);

        // The receiver is registered on the activity while the bind uses the application context;
        // onStop undoes each on the matching context.
        registerReceiver(statusReceiver, new IntentFilter(
                StreamingRadioService.STATUS_UPDATE_ACTION));
    }

    private void togglePlay() {
        // radioService is null until onServiceConnected runs and after onStop, so a tap in that
        // window is ignored.
        if (radioService == null) {
            return;
        }
        // A playing service pauses. Otherwise a prepared service that already holds audioStream
        // resumes with play, and every other case resolves audioStream and starts it afresh.
        if (radioService.isPlaying()) {
            Log.d(LOG_TAG, "PAUSING");
            radioService.pause();
        } else {
            Log.d(LOG_TAG, "PLAYING");
            if (radioService.isPrepared()) {
                // Example: after a lookup turned r.pls into r.mp3 and the service holds r.mp3, a
                // tap resumes without another HTTP request.
                if ((audioStream != null)
                        && (audioStream.equals(radioService.getPlayingUrl()))) {
                    radioService.play();

                } else {
                    listenWhenResolved(audioStream);
                }
            } else {
                listenWhenResolved(audioStream);
            }
        }
    }

    /**
     * Fetches a playlist on a background thread and starts its stream on the UI thread, unless the
     * screen was stopped or given another station meanwhile.
     */
    private void listenWhenResolved(final String stream) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                final String playable = getPlayableUrl(stream);
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // radioService is checked again because onStop may have cleared it while
                        // the lookup ran; the stream check drops a result made stale by a newer
                        // intent.
                        if (radioService == null || (!TextUtils.equals(stream, audioStream)
                                && !TextUtils.equals(playable, audioStream))) {
                            return;
                        }
                        // Exceptions from listen are only printed, so the button stays as the last
                        // status broadcast left it.
                        try {
                            audioStream = playable;
                            radioService.listen(audioStream, true);

                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Does network I/O, so it is only called from worker threads. It returns the url unchanged
     * unless the url ends in "pls", the reply declares audio/x-scpls and the body has a File line.
     * For example, a line File1=stream-url gives stream-url. The suffix test has no dot, so any
     * url ending in those three letters is fetched.
     */
    private String getPlayableUrl(String streamUrl) {
        String returnStream = streamUrl;
        if (returnStream == null) {
            return null;
        }
        // HTTP "GET" the pls file and take the first "File<n>=" entry as the stream url
        try {
            if (streamUrl.endsWith("pls")) {
                HTTPWebServiceUrl radioUrl = new HTTPWebServiceUrl(streamUrl, HTTPWebServiceUrl.HttpMethod.GET);
                HttpEntity entity = null;
                try {
                    entity = NetworkUtils.executeHttpRequest(radioUrl.getHttpRequest());
                    // A failed request gives no entity and a reply may lack a content type; either
                    // way the url is used as is.
                    String contentType = (entity == null || entity.getContentType() == null) ? null
                            : entity.getContentType().getValue();
                    if (contentType != null && contentType.startsWith("audio/x-scpls")) {

                        if (entity != null) {
                            // BufferedHttpEntity reads the whole body into memory before it is
                            // turned into text.
                            entity = new BufferedHttpEntity(entity);
                            String plsFileText = EntityUtils.toString(entity);


                            Log.i(LOG_TAG, "The initial url pointed to pls type " + entity.getContentType().getValue());
                            // MULTILINE makes ^ and $ match at each line, and only the first match
                            // is used; \S* stops at whitespace, so a line with trailing spaces
                            // does not match, and "File=" with no digits does.
                            Pattern p = Pattern.compile("^File[\\d]*=([\\S]*)$", Pattern.MULTILINE);
                            Matcher m = p.matcher(plsFileText);
                            if (m.find()) {
                                if (m.groupCount() > 0) {
                                    returnStream = m.group(1);
                                }
                            } else {
                                Log.i(LOG_TAG, "Found bad pls: " + plsFileText);
                            }
                        }
                    } else {
                        // Not a pls playlist; the url is used as is
                        Log.i(LOG_TAG, "The initial url pointed to non-pls " + contentType);
                        if (entity != null) {
                            // The unused body is consumed so that the connection's resources are
                            // released.
                            entity.consumeContent();
                        }
                    }
                } catch (HttpException e) {
                    // HttpException and IOException are only logged, and the original url is
                    // returned, so playback is still tried with it.
                    Log.d(LOG_TAG, "Issue getting stream");
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error starting to stream audio.", e);
            e.printStackTrace();
        }
        return returnStream;

    }

    /**
     * Registered through registerReceiver, so onReceive runs on the main thread and updates views
     * directly. A missing status is treated like STOPPED, and an unknown status leaves the button
     * and loading bar as they are.
     */
    private class StreamingStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent
                    .getStringExtra(StreamingRadioService.STATUS_TYPE_EXTRA);
            String status_msg = intent
                    .getStringExtra(StreamingRadioService.STATUS_MSG_EXTRA);
            if ((status == null) || status.equals(StreamingRadioService.STATUS_STOPPED)) {
                Log.d(LOG_TAG, "Received broadcast of status = stopped");
                loadingBar.setVisibility(ProgressBar.GONE);
                playButton.setVisibility(View.VISIBLE);
                playButton
                        .setImageResource(android.R.drawable.ic_media_play);

            } else if (status.equals(StreamingRadioService.STATUS_STARTED)) {
                Log.d(LOG_TAG, "Received broadcast of status = started");
                loadingBar.setVisibility(ProgressBar.GONE);
                playButton.setVisibility(View.VISIBLE);
                playButton
                        .setImageResource(android.R.drawable.ic_media_pause);

            } else if (status.equals(StreamingRadioService.STATUS_LOADING)) {
                Log.d(LOG_TAG, "Received broadcast of status = loading");
                // While loading, the progress bar takes the button's place, so no tap reaches
                // togglePlay until a later status brings the button back.
                playButton.setVisibility(View.GONE);
                loadingBar.setVisibility(ProgressBar.VISIBLE);

            } else if (status.equals(StreamingRadioService.STATUS_PAUSED)) {
                Log.d(LOG_TAG, "Received broadcast of status = paused");
                loadingBar.setVisibility(ProgressBar.GONE);
                playButton.setVisibility(View.VISIBLE);
                playButton
                        .setImageResource(android.R.drawable.ic_media_play);

            } else if (status.equals(StreamingRadioService.STATUS_ERROR)) {
                Log.d(LOG_TAG, "Received broadcast of status = error");
                loadingBar.setVisibility(ProgressBar.GONE);
                playButton.setVisibility(View.VISIBLE);
                playButton
                        .setImageResource(android.R.drawable.ic_media_play);
            }

            // The status line keeps its previous text when a broadcast carries no message.
            if (status_msg != null) {
                Log.d(LOG_TAG, "Setting status msg: " + status_msg);
                statusLine.setText(status_msg);
            }
        }
    }
}
