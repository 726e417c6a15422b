/*
 * Plays the video whose URL arrives in the launching Intent, with a loading dialog until the
 * player is ready and an error dialog that closes the activity. onCreate wires a VideoView to a
 * MediaController and to this class's prepared, completion and error callbacks. onResume sets the
 * URI each time the activity comes to the front, and onPrepared starts playback. The playback
 * position survives recreation through the saved-instance bundle.
 */
package com.obdaro.android.adagogo.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obdaro.android.adagogo.R;

public class VideoPlayerActivity extends Activity 
        implements OnCompletionListener, OnPreparedListener, OnErrorListener, 
        OnBufferingUpdateListener, OnInfoListener, OnSeekCompleteListener, OnVideoSizeChangedListener{
    
    /**
     * Callers put the video URL string under this key, and the class-name prefix keeps it from
     * clashing with other extras. The extra must be present, since onResume parses it directly.
     */
    public static final String EXTRA_VIDEO_URL = VideoPlayerActivity.class.getName() + ":EXTRA_VIDEO_URL";
    
    private static final int DIALOG_ERROR = 1;
    private static final int DIALOG_LOADING = 2;
    
    /**
     * Bundle key for the playback position in milliseconds.
     */
    private static final String VID_POS = VideoPlayerActivity.class.getSimpleName()+":VID_POS";
    
    private static final String TAG = "NFC_VID";
    
	private VideoView videoView = null;
	private MediaController mediaController = null;
	/**
	 * The position to resume at; it changes only in onSaveInstanceState and
	 * onRestoreInstanceState, so it is 0 on a fresh start.
	 */
	private int currentPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate @"+currentPosition);
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.video_player);
	    
	    videoView = (VideoView)findViewById(R.id.videoView);
	    mediaController = new MediaController(this);
	    videoView.setMediaController(mediaController);
	    videoView.setOnPreparedListener(this);
	    videoView.setOnCompletionListener(this);
	    videoView.setOnErrorListener(this);
	}
	
	@Override
	protected void onResume(){
	    super.onResume();
	    
	    Log.d(TAG, "onResume @"+currentPosition);
	    
	    // The URI is set on every resume, which reloads the video; the loading dialog stays until
	    // onPrepared or onError dismisses it.
	    videoView.setVideoURI(Uri.parse(getVideoUrl()));
	    showDialog(DIALOG_LOADING);
	    
	    // Before preparation the VideoView reports 0, so a saved position of 0 skips the seek; for
	    // a saved 42000 the seek is requested and applied once the player is prepared.
	    if(videoView.getCurrentPosition() != currentPosition){
	    	videoView.seekTo(currentPosition);
	    }
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // Also updates the field, so a later onResume in the same instance seeks to this position.
        currentPosition = videoView.getCurrentPosition();
        
        outState.putInt(VID_POS, currentPosition);
        
        Log.d(TAG, "onSaveInstanceState @"+currentPosition);
    }
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    if(savedInstanceState != null){
	        currentPosition = savedInstanceState.getInt(VID_POS, 0);
	    }
	    Log.d(TAG, "onRestoreInstanceState @"+currentPosition);
	}
	
	@Override
	protected void onPause(){
	    super.onPause();
	    
	    videoView.pause();
	    
	    Log.d(TAG, "onPause @"+currentPosition);
	    
	    // Discards both managed dialogs so they are not restored on return; onResume then shows a
	    // fresh loading dialog.
	    removeDialog(DIALOG_ERROR);
	    removeDialog(DIALOG_LOADING);
	}
	
	private String getVideoUrl(){
	    Intent intent = getIntent();
	    String url = intent.getStringExtra(EXTRA_VIDEO_URL);
	    return url;
	}

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onCompletion");
    }

    public void onPrepared(MediaPlayer mediaPlayer){
        Log.d(TAG, "onPrepared");
        dismissDialog(DIALOG_LOADING);
        videoView.start();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int errorType, int errorCode) {
        Log.d(TAG, "onError");
        dismissDialog(DIALOG_LOADING);
        showDialog(DIALOG_ERROR);
        return true;
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Log.d(TAG, "onCreateDialog "+id);
        Dialog dialog = null;
        switch(id) {
            case DIALOG_ERROR:
                // OK finishes the activity; because the dialog is cancelable, Back closes only the
                // dialog and leaves the activity open.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Error Loading Video")
                       .setCancelable(true)
                       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                                VideoPlayerActivity.this.finish();
                           }
                       });
                dialog = builder.create();
                break;
            case DIALOG_LOADING:
                dialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);
                break;
        }
        return dialog;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d(TAG, "onBufferingUpdate");
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onInfo what:"+what+", extra:"+extra);
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.d(TAG, "onSeekComplete");
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.d(TAG, "onVideoSizeChanged width:"+width+" height:"+height);
    }
}
