package com.netease.nim.avchatkit.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JzvdStd;

/**
 * Video player that plays muted and loops by seeking back near the end.
 */
public class ChatVideoPlayer extends JzvdStd {

    public interface  OnItemClickListener{
        void onItemClick();
    }
    public OnItemClickListener myFinishListerer;
    public ChatVideoPlayer(Context context) {
        super(context);
    }

    public ChatVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (myFinishListerer != null) {
            myFinishListerer.onItemClick();
        }
    }

    /**
     * 资源加载完成后静音播放
     */
    @Override
    public void onPrepared() {
        // Muting comes after super so it applies to the player that has just been prepared.
        super.onPrepared();
        if (mediaInterface != null) {
            mediaInterface.setVolume(0.0f, 0.0f);
        }
    }

    /**
     * 接近结尾时回到开头，实现循环播放
     */
    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        // With a duration of 10000, the seek to 0 fires once position passes 9500. A paused player
        // is left alone.
        if ((position + 500) > duration) {
            if (mediaInterface != null && mediaInterface.isPlaying()) {
                mediaInterface.seekTo(0);
            }
        }
    }
    public void setFinishListerer(OnItemClickListener mListener) {
        this.myFinishListerer = mListener;
    }
}
