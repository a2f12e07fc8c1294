package com.oblalio.holachat.user.douview;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * Plays muted and loops back to the start near the end.
 */
public class SamllVideoPlayer extends JzvdStd {


    public CompletionListener listener;


    public SamllVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if(listener!=null){
            listener.onItemClick();
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if(mediaInterface != null ){
            // Runs on every prepare, so each new source starts muted.
            mediaInterface.setVolume(0,0);
        }
    }
    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        // restart playback shortly before the end
        if(position+500>duration){
            // Only while playing, so a paused player is not moved.
            if(mediaInterface != null && mediaInterface.isPlaying()){
                mediaInterface.seekTo(0);
            }
        }
    }

    public void setFinishListerer(CompletionListener listener){
        this.listener = listener;

    }
    public interface CompletionListener {
        public void onItemClick();
    }
}
