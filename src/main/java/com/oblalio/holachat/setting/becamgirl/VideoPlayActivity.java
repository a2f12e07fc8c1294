/*
 * Plays one video from a local file path or a network URL given in the intent, with a transparent
 * title bar and back button, and closes itself when playback ends or fails. start builds the
 * intent; onCreate reads path and pathType, then initPlayer wires the player listeners and sets
 * the URI, and playback starts once the player is prepared. onPause remembers the position and
 * onResume seeks back to it and restarts.
 */
package com.oblalio.holachat.setting.becamgirl;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;

import java.io.File;

public class VideoPlayActivity extends BaseActivity {
	private ImageButton backButton;
	private VideoView videoView;
	private String path;
	private int pathType;// 播放类型 1-网络 0-本地
	private View titleBar;
	/**
	 * Position in milliseconds saved in onPause and restored in onResume; 0 on the first resume.
	 */
	private int playPosition;

	/**
	 * path is a file path for pathType 0 or a URI string for pathType 1.
	 */
	public static void start(Activity activity, String path, int pathType) {
		Intent intent = new Intent(activity, VideoPlayActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("pathType", pathType);
		activity.startActivity(intent);
	}

	private void initPlayer() {
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				videoView.start();
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				onPlaybackEnd();
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				onPlaybackEnd();
				// Returning true marks the error handled, so VideoView shows no error dialog and
				// the completion listener is not called as well.
				return true;
			}
		});

		try {
			Uri uri = null;

			// For any other pathType uri stays null.
			if (pathType == 0) {
				uri = Uri.fromFile(new File(path));
			} else if (pathType == 1) {
				uri = Uri.parse(path);
			}

			videoView.setVideoURI(uri);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on both completion and error, so an error also shows the end message before the page
	 * closes.
	 */
	private void onPlaybackEnd() {
		try {
			videoView.stopPlayback();

			showToast(getResources().getString(R.string.video_play_end));
			finish();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_play_activity);

		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		videoView = (VideoView) findViewById(R.id.video_view);
		titleBar=findViewById(R.id.title_bar_layout);
		findViewById(R.id.title_bottom_view).setVisibility(View.GONE);
		backButton.setImageResource(R.drawable.become_camgirl_back_icon);
		titleBar.setBackgroundResource(R.color.transparent);
		// Without an intent the page closes without setting up the player.
		if (getIntent() != null) {
			path = getIntent().getStringExtra("path");
			pathType = getIntent().getIntExtra("pathType", 0);

			initPlayer();

		} else {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (videoView != null) {
			try {
				videoView.stopPlayback();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		playPosition = videoView.getCurrentPosition();
		if (videoView.canPause()) {
			videoView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restarts only when not already playing, after seeking to the saved position.
		if (!videoView.isPlaying()) {
			videoView.seekTo(playPosition);
			videoView.start();
		}
		View titleViewLayout = findViewById(R.id.group_title_bar_relat);
		titleViewLayout.setBackgroundResource(R.color.black);
	}
}
