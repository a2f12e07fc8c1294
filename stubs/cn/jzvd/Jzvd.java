// Stand-in for JiaoZiVideoPlayer (cn.jzvd): a player view without decoding. Its state machine
// (normal -> preparing -> playing <-> pause, release) runs as in the library, each state is
// recorded in stateHistory, and the media engine (SilentMedia) only keeps a clock.
package cn.jzvd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class Jzvd extends FrameLayout implements View.OnClickListener {
    public static final int SCREEN_NORMAL = 0;
    public static final int STATE_IDLE = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 4;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_PAUSE = 6;
    public static final int STATE_AUTO_COMPLETE = 7;

    public static Jzvd CURRENT_JZVD;

    public int state = STATE_IDLE;
    public int screen = SCREEN_NORMAL;
    public String url;
    public String title;
    public JZMediaInterface mediaInterface;
    public final List<Integer> stateHistory = new ArrayList<>();

    public ImageView startButton;
    public ImageView fullscreenButton;
    public SeekBar progressBar;
    public TextView currentTimeTextView, totalTimeTextView;
    public ViewGroup bottomContainer;

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        bottomContainer = new LinearLayout(context);
        currentTimeTextView = new TextView(context);
        currentTimeTextView.setText("00:00");
        progressBar = new SeekBar(context);
        totalTimeTextView = new TextView(context);
        totalTimeTextView.setText("00:00");
        fullscreenButton = new ImageView(context);
        bottomContainer.addView(currentTimeTextView);
        bottomContainer.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottomContainer.addView(totalTimeTextView);
        bottomContainer.addView(fullscreenButton);
        addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(this);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setUp(String url, String title, int screen) {
        this.url = url;
        this.title = title;
        this.screen = screen;
        onStateNormal();
    }

    @Override
    public void onClick(View v) {
        if (v != startButton || url == null || url.isEmpty()) {
            return;
        }
        if (state == STATE_NORMAL || state == STATE_AUTO_COMPLETE) {
            startVideo();
        } else if (state == STATE_PLAYING) {
            mediaInterface.pause();
            onStatePause();
        } else if (state == STATE_PAUSE) {
            mediaInterface.start();
            onStatePlaying();
        }
    }

    public void startVideo() {
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
            CURRENT_JZVD.reset();
        }
        CURRENT_JZVD = this;
        // A SilentMedia is always built here, where the library creates an instance of the media
        // interface class configured for the player.
        mediaInterface = new SilentMedia(this);
        onStatePreparing();
        mediaInterface.prepare();
    }

    public void onPrepared() {
        state = STATE_PREPARED;
        stateHistory.add(state);
        mediaInterface.start();
        onStatePlaying();
    }

    public void onStateNormal() {
        setState(STATE_NORMAL);
    }

    public void onStatePreparing() {
        setState(STATE_PREPARING);
    }

    public void onStatePlaying() {
        setState(STATE_PLAYING);
    }

    public void onStatePause() {
        setState(STATE_PAUSE);
    }

    public void onStateAutoComplete() {
        setState(STATE_AUTO_COMPLETE);
    }

    public void onAutoCompletion() {
        onStateAutoComplete();
    }

    public void onSeekComplete() {
    }

    /**
     * Nothing in this stub calls onProgress, so the bar and both times stay at their start values
     * unless outside code calls it, where the library calls it from a timer while playing.
     */
    public void onProgress(int progress, long position, long duration) {
        progressBar.setProgress(progress);
        currentTimeTextView.setText(JZUtils.stringForTime(position));
        totalTimeTextView.setText(JZUtils.stringForTime(duration));
    }

    public void reset() {
        if (mediaInterface != null) {
            mediaInterface.release();
        }
        onStateNormal();
    }

    private void setState(int newState) {
        state = newState;
        stateHistory.add(newState);
        startButton.setImageResource(newState == STATE_PLAYING ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
            CURRENT_JZVD = null;
        }
    }

    public static void goOnPlayOnPause() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PLAYING) {
            CURRENT_JZVD.mediaInterface.pause();
            CURRENT_JZVD.onStatePause();
        }
    }

    public static void goOnPlayOnResume() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PAUSE) {
            CURRENT_JZVD.mediaInterface.start();
            CURRENT_JZVD.onStatePlaying();
        }
    }

    /** True when back was taken by a player not in normal screen: it is released (left). */
    public static boolean backPress() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.screen != SCREEN_NORMAL) {
            CURRENT_JZVD.reset();
            CURRENT_JZVD = null;
            return true;
        }
        return false;
    }

    /** Media engine without decoding: prepares on the next main-loop turn and keeps a clock. */
    static class SilentMedia extends JZMediaInterface {
        private boolean playing;
        private long position, startedAt;

        SilentMedia(Jzvd jzvd) {
            super(jzvd);
        }

        @Override
        public void prepare() {
            jzvd.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (jzvd.mediaInterface == SilentMedia.this && jzvd.state == STATE_PREPARING) {
                        jzvd.onPrepared();
                    }
                }
            });
        }

        @Override
        public void start() {
            if (!playing) {
                playing = true;
                startedAt = SystemClock.uptimeMillis();
            }
        }

        @Override
        public void pause() {
            position = getCurrentPosition();
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void seekTo(long time) {
            position = time;
            startedAt = SystemClock.uptimeMillis();
            jzvd.onSeekComplete();
        }

        @Override
        public void release() {
            pause();
        }

        @Override
        public long getCurrentPosition() {
            return playing ? position + SystemClock.uptimeMillis() - startedAt : position;
        }

        @Override
        public void setVolume(float leftVolume, float rightVolume) {
        }
    }
}
