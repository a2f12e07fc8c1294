package com.netease.nim.avchatkit.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.netease.nim.avchatkit.AVChatActivity;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.interf.IVideoCallListener;

/**
 * 开始视频通话
 * 当点击开始视频 1秒钟还未跳转到通话页面，认为开启视频失败
 */
public class CheckStartActivityStatusUtil {
    /**
     * If cancelCheckTask is not called within 1 s of startCheckTask, the start is treated as
     * failed.
     */
    private static final int TIME_DELAY = 1 * 1000;

    private Handler mHhandler;

    private boolean shouldShowToast = false;

    private boolean shouldShowDialog = false;

    private boolean mPostDelayIsRunning;

    private static CheckStartActivityStatusUtil sInstance = null;

    /**
     * Clearing the flag alone turns the runnable into a no-op, even when no callback is pending.
     */
    public void cancelCheckTask() {
        shouldShowToast = false;
        if (mPostDelayIsRunning) {
            mHhandler.removeCallbacks(mRunnable);
            mPostDelayIsRunning = false;
        }
    }

    public void startCheckTask() {
        shouldShowToast = true;
        // A restart drops any pending check, so at most one timeout is queued.
        if (mPostDelayIsRunning) {
            mHhandler.removeCallbacks(mRunnable);
        }
        mPostDelayIsRunning = true;
        mHhandler.postDelayed(mRunnable, TIME_DELAY);
    }

    public boolean shouldShowDialog() {
        return shouldShowDialog;
    }

    public static CheckStartActivityStatusUtil getInstance() {
        if (sInstance == null) {
            synchronized (CheckStartActivityStatusUtil.class) {
                if (sInstance == null) {
                    sInstance = new CheckStartActivityStatusUtil();
                }
            }

        }
        return sInstance;
    }

    private CheckStartActivityStatusUtil() {
        // Handler() binds to the looper of the thread that first calls getInstance, and the
        // timeout runs on that thread.
        mHhandler = new Handler();
        shouldShowDialog = getSholdShowDialog();
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mPostDelayIsRunning = false;
            //发起呼叫失败的情况
            if (shouldShowToast) {
                shouldShowToast = false;
                shouldShowDialog = true;
                // Persisted so the flag survives a restart. The constructor reads it back.
                saveShouldShowDialog(true);
                IVideoCallListener videoCallListener = AVChatActivity.videoCallListener;
                if (videoCallListener != null) {
                    videoCallListener.incomingCallShowFailed();
                }
            }
        }
    };

    /**
     * Writes only the stored value. The in-memory flag changes only in the constructor and on
     * timeout.
     */
    public void saveShouldShowDialog(boolean isShow) {
        SharedPreferences sharedpreferences = AVChatKit.getContext().getSharedPreferences(
                "weme_comm_profile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("SHOULD_SHOW_DIALOG", isShow ? "true" : "false");
        editor.commit();
    }


    private boolean getSholdShowDialog() {
        SharedPreferences sharedpreferences = AVChatKit.getContext().getSharedPreferences(
                "weme_comm_profile", Context.MODE_PRIVATE);
        String res = sharedpreferences.getString("SHOULD_SHOW_DIALOG", "false");
        // A missing or unrecognised stored value reads as false.
        return "true".equals(res);
    }
}
