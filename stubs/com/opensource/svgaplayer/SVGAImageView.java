// Stand-in for SVGAPlayer (com.opensource.svgaplayer): an ImageView that "plays" its video item
// for frames / fps per loop (no drawing), then calls its callback's onFinished.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private int loops;
    private int playedLoops;
    private boolean animating;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Runnable loopEnd = new Runnable() {
        @Override
        public void run() {
            playedLoops++;
            if (loops > 0 && playedLoops >= loops) {
                animating = false;
                if (callback != null) callback.onFinished();
            } else {
                if (callback != null) callback.onRepeat();
                mainHandler.postDelayed(this, loopMillis());
            }
        }
    };

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean getIsAnimating() {
        return animating;
    }

    /**
     * Nothing is drawn here and onStep and onPause are never called; only onRepeat and onFinished
     * fire, on a timer. The library's view renders each frame and reports onStep as it plays.
     */
    public void startAnimation() {
        mainHandler.removeCallbacks(loopEnd);
        if (videoItem == null) {
            return;
        }
        animating = true;
        playedLoops = 0;
        mainHandler.postDelayed(loopEnd, loopMillis());
    }

    public void stopAnimation() {
        mainHandler.removeCallbacks(loopEnd);
        animating = false;
    }

    private long loopMillis() {
        return videoItem.getFrames() * 1000L / Math.max(1, videoItem.getFPS());
    }
}
