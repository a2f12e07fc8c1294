package com.oblalio.holachat.user.douview;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * Forwards the JzvdStd preparing, pause and completion callbacks to a single PlayerListener.
 */
public class MyVideoPlayer extends JzvdStd {

	public PlayerListener listener;

	public MyVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getCurrentTimeContent() {
		return currentTimeTextView.getText().toString();
	}

	public String getTotalTime() {
		return totalTimeTextView.getText().toString();
	}

	@Override
	public void onAutoCompletion() {
		super.onAutoCompletion();
		if (listener != null) {
			// Completion is reported through onItemClick.
			listener.onItemClick();
		}
	}

	@Override
	public void onStatePreparing() {
		super.onStatePreparing();
		if (listener != null) {
			listener.onPreparing();
		}
	}

	@Override
	public void onStatePause() {
		super.onStatePause();
		if (listener != null) {
			listener.onPaused();
		}
	}
	@Override
	public void onSeekComplete() {
		super.onSeekComplete();
	}

	@Override
	public void onProgress(int progress, long position, long duration) {
		super.onProgress(progress, position, duration);
		// restart playback shortly before the end
		if (position + 500 > duration) {
			// The jump happens only while playing, so a paused video near its end stays where it
			// is.
			if(mediaInterface != null&&mediaInterface.isPlaying()){
				mediaInterface.seekTo(0);
				if (listener != null) {
					// The listener receives the duration, not the new position 0.
					listener.seekTo(duration);
				}	
			}
		}
	}

	/**
	 * Replaces any earlier listener. Passing null stops the callbacks.
	 */
	public void setFinishListerer(PlayerListener listener) {
		this.listener = listener;

	}

	public interface PlayerListener {
		public void onPreparing();

		public void onPaused();

		public void onItemClick();

		public void seekTo(long pos);

	}
}
