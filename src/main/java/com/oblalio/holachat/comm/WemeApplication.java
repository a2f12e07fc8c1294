package com.oblalio.holachat.comm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.statistics.helper.StatisticsServiceStarter;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;

import app.api.Broadcasts;
import app.api.ChatUtils;

/**
 * The application: holds the app context, the signed-in user kept in memory and the activity in
 * front, and starts the image loader, the statistics service and the official-notice intake at
 * launch.
 */
public class WemeApplication extends Application {

    /** The running application; set in onCreate. */
    public static WemeApplication appContext;
    /** The signed-in user held in memory; null until login or the first database read. */
    public static UserInfoBean currentUser;

    /**
     * Hands the official notices the server pushes as NIM custom notifications to the notices
     * inbox (ChatUtils.handleOfficialNotify).
     */
    private static final Observer<CustomNotification> officialNotifyObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            ChatUtils.handleOfficialNotify(appContext, notification.getContent());
        }
    };

    /** Number of started activities; 0 means the app is in the background. */
    private static int startedCount = 0;

    /** The activity last resumed, or null when none is resumed. */
    public Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                    .memoryCache(ImageLoaderHelper.getMemoryCache()).build());
        }
        ImageUtils.init(this);
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(officialNotifyObserver, true);
        StatisticsServiceStarter.startStatisticsService(this);
    }

    public static boolean isForeground() {
        return startedCount > 0;
    }

    /**
     * Shows the view on top of the activity in front. Returns false when no activity is resumed.
     */
    public boolean addFloatingView(View view) {
        if (currentActivity == null || view == null) {
            return false;
        }
        removeFloatingView(view);
        ViewGroup content = (ViewGroup) currentActivity.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return true;
    }

    public void removeFloatingView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Counts started activities and tells the app when it moves between foreground and
     * background (Broadcasts.actionForegroundStatusChange).
     */
    private class ForegroundTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            if (startedCount == 1) {
                sendForegroundChange(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedCount > 0) {
                startedCount--;
            }
            if (startedCount == 0) {
                sendForegroundChange(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        private void sendForegroundChange(Activity activity) {
            Intent intent = new Intent(Broadcasts.actionForegroundStatusChange);
            intent.setPackage(getPackageName());
            intent.putExtra("lastActivityIsAVChat", AVChatProfile.getInstance().isAVChatting());
            sendBroadcast(intent);
        }
    }
}
