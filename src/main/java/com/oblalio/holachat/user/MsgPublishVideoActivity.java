package com.oblalio.holachat.user;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.user.api.UserJsonParser;

import java.io.File;
import java.lang.ref.WeakReference;

//视频播放页面
public class MsgPublishVideoActivity extends BaseActivity {

    private ImageButton mBackTv;
    private TextView mOptionsTv;
    private FrameLayout mOptionsFl;

    private VideoView videoView; // 视频播放器
    private SeekBar video_seekBar;
    private ImageView video_play_img;
    private TextView video_play_time_tv, video_total_time_tv;
    private View video_play_seekbar_linear, video_play_total_relat, title_bar_layout;

    private String path; //视频路径
    /**
     * Progress-loop handler. It is bound to this activity, so each tick can reach the activity's
     * views until the activity finishes.
     */
    private Handler handler = new MyHandler(this);
    private int intDuration;//视频时长

    // 每500ms刷新一次播放进度
    private static class MyHandler extends Handler {

        /**
         * The activity is held weakly, so a delayed message queued every 500 ms does not keep a
         * destroyed activity reachable. Ticks stop once the activity is gone or finishing.
         */
        private final WeakReference<MsgPublishVideoActivity> mActivity;

        public MyHandler(MsgPublishVideoActivity activity) {
            mActivity = new WeakReference<MsgPublishVideoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MsgPublishVideoActivity activity = mActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Only what == 1 is handled. Each tick posts the next one, so a single message starts
            // a loop that runs until the check above ends it.
            switch (msg.what) {
                case 1:
                    int position = activity.videoView.getCurrentPosition();
                    int total = activity.videoView.getDuration();
                    activity.video_play_time_tv.setText(UserJsonParser.formatDuration(position));
                    // The max is reset to the duration on every tick. Seekbar progress is then in
                    // the same units as getCurrentPosition and can be passed to seekTo directly.
                    activity.video_seekBar.setMax(total);
                    activity.video_seekBar.setProgress(position);
                    activity.handler.sendEmptyMessageDelayed(1, 500);
                    break;
            }

        }
    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            // A drag released while paused moves only the thumb. The playback position stays the
            // same, and the next tick puts the thumb back.
            if (videoView.isPlaying()) {// 当前正在播放
                videoView.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };

    /**
     * Toggles on the current state. The stop icon marks paused and the play icon marks playing,
     * the same as in onPause, onResume and pauseVideoView.
     */
    private void playpause() {
        if (videoView.isPlaying()) {//视频播放时
            video_play_img.setImageResource(R.drawable.msg_detail_video_stop_icon);
            videoView.pause();
        } else { //视频暂停时
            video_play_img.setImageResource(R.drawable.msg_detail_video_play_icon);
            videoView.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play_activity);
        bindViews();
        // Missing extras leave path null and duration 0. A null path makes new File throw, which
        // initAction catches, so nothing plays.
        if (getIntent() != null) {
            path = getIntent().getStringExtra("path");
            intDuration = getIntent().getIntExtra("duration", 0);
        }
        // bindViews must run first, because initData and initAction use the views it looks up.
        initData();
        initAction();
        bindListeners();
    }


    private void bindViews() {
        mBackTv = (ImageButton) findViewById(R.id.title_back_iv);
        TextView mTitleTv = (TextView) findViewById(R.id.title_title_tv);
        mOptionsTv = (TextView) findViewById(R.id.title_options_tv);
        title_bar_layout = findViewById(R.id.title_bar_layout);
        mOptionsFl = (FrameLayout) findViewById(R.id.title_options_fl);
        mOptionsFl.setVisibility(View.VISIBLE);

        videoView = (VideoView) findViewById(R.id.video_view);
        video_play_seekbar_linear = findViewById(R.id.video_play_seekbar_linear);
        video_play_img = (ImageView) findViewById(R.id.video_play_img);
        video_seekBar = (SeekBar) findViewById(R.id.video_seekbar);
        video_play_time_tv = (TextView) findViewById(R.id.video_play_time_tv);
        video_total_time_tv = (TextView) findViewById(R.id.video_total_time_tv);
        video_play_total_relat = findViewById(R.id.video_play_total_relat);

        //修改标题栏样式
        mOptionsTv.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.title_bottom_view).setVisibility(View.GONE);

    }

    private void initAction() {
        mBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only after preparation. This is also where the progress loop
                // starts.
                videoView.start();
                handler.sendEmptyMessage(1);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                pauseVideoView();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not called.
                pauseVideoView();
                return true;
            }
        });
        // 点击视频区域显示/隐藏进度条
        video_play_total_relat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the bar's space in the layout, so the video area does not shift
                // when the bar is toggled.
                if (video_play_seekbar_linear.getVisibility() == View.VISIBLE) {
                    video_play_seekbar_linear.setVisibility(View.INVISIBLE);
                } else {
                    video_play_seekbar_linear.setVisibility(View.VISIBLE);

                }

            }
        });
        // 一开始去播放视频
        try {
            // setVideoURI prepares asynchronously, and onPrepared above then starts playback.
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            videoView.setVideoURI(uri);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //停顿视频播放及进度
    private void pauseVideoView() {

        try {
            videoView.pause();
            video_play_img.setImageResource(R.drawable.msg_detail_video_stop_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void initData() {
        mBackTv.setImageResource(R.drawable.back_img);
        title_bar_layout.setBackgroundResource(R.color.black);
        mOptionsTv.setText(R.string.complete_btn);
        title_bar_layout.setVisibility(View.VISIBLE);
        video_play_seekbar_linear.setVisibility(View.INVISIBLE);

        // The total-time label comes from the intent extra, not from the player's own duration.
        video_total_time_tv.setText(UserJsonParser.formatDuration(intDuration) + "");

        video_seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    private void bindListeners() {
        video_play_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playpause();
            }
        });
        mOptionsFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            try {
                // Releases the media player held by the VideoView.
                videoView.stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            video_play_img.setImageResource(R.drawable.msg_detail_video_stop_icon);
            videoView.pause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        RelativeLayout group_title_bar_relat = (RelativeLayout) findViewById(R.id.group_title_bar_relat);
        group_title_bar_relat.setBackgroundResource(R.color.black);

        // VideoView.resume reopens the current video whenever it is not playing. The icon is
        // switched to the playing state.
        if (videoView.isPlaying() == false) {
            videoView.resume();
            video_play_img.setImageResource(R.drawable.msg_detail_video_play_icon);
        }
    }
}
