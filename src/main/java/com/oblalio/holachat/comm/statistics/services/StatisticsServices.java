package com.oblalio.holachat.comm.statistics.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import androidx.core.content.ContextCompat;

import com.netease.nim.avchatkit.AVChatProfile;
import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.AiniChecker;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.BooleanHolder;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.gsonbean.ChooseHttpBean;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.statistics.bean.StatisticsBean;
import com.oblalio.holachat.comm.statistics.dao.StatisticsDao;
import com.oblalio.holachat.comm.statistics.dao.sqlite.SqliteStatisticsDao;
import com.oblalio.holachat.comm.statistics.helper.StatisticsUploader;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.AppInitializer;
import com.oblalio.holachat.comm.util.HostSpeedTester;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.home.HomeActivity;
import com.oblalio.holachat.home.util.HomeApi;
import com.oblalio.holachat.pay.billing.BroadcastSender;
import com.oblalio.holachat.pay.billing.PayApi;
import com.oblalio.holachat.pay.billing.PayUtils;
import com.oblalio.holachat.setting.becamgirl.upload.VideoUploader;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.video.bean.EffectBean;
import com.oblalio.holachat.video.call.GiftConfigDao;
import com.oblalio.holachat.video.call.GiftDownloader;
import com.oblalio.holachat.video.call.VideoCallApi;

import app.api.Broadcasts;
import app.api.HolaApi;

import deviceinfo.util.DeviceUtils;
import deviceinfo.util.PrefUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Long-lived service that holds statistics upload, heartbeat timers, purchase verification retries
 * and gift config loading. All of this work starts from onCreate or from the receiver registered
 * there.
 */
public class StatisticsServices extends Service {

    /**
     * Allows one batch in flight and is cleared only by the uploader's callbacks.
     */
    private boolean isUploading = false;
    public static boolean isRunning;

    private Timer heartbeatTimer, camgirlTimer;
    private TimerTask heartbeatTask, camgirlTask;
    private Context context;
    private StatisticsDao statisticsReporter;
    private Notification foregroundNotification = null;

    /**
     * Type 1 and type 2 purchases each keep their own in-flight flag and failure count.
     */
    private boolean isPaying = false;
    private int payRetryCount = 0;
    private boolean isGiftPaying = false;
    private int giftRetryCount = 0;
    /**
     * Static and shared. Maps an effect id to its svga URL, and entries are overwritten rather
     * than cleared.
     */
    public static HashMap<String, String> videoUrlMap = new HashMap<>();


    /**
     * Tasks are cancelled before their timers, and all fields are nulled so startTimers can build
     * new ones. A cancelled Timer cannot be scheduled again.
     */
    private void stopTimers() {
        if (heartbeatTimer != null) {
            heartbeatTask.cancel();
            heartbeatTimer.cancel();
            heartbeatTask = null;
            heartbeatTimer = null;
        }
        if (camgirlTimer != null) {
            camgirlTask.cancel();
            camgirlTimer.cancel();
            camgirlTask = null;
            camgirlTimer = null;
        }
    }

    private void checkCamgirlStatus() {
        boolean asyncPingAini = false;
        // Runs only when AiniChecker.isLoggedOut is true and the app is in the foreground or in an
        // AV chat. It clears the online flag and then requests server time.
        if (AiniChecker.isLoggedOut(WemeApplication.appContext) && (WemeApplication.isForeground() || AVChatProfile.getInstance().isAVChatting())) {
            asyncPingAini = true;
            HomeApi.setOnlineFlag(false);
        }
        if (asyncPingAini) {
            ServerTimeManager.getInstance(getApplicationContext()).getServerTimeMillis();
        }
    }

    private void sendHeartbeat() {
        // The timer keeps firing in the background, but the ping is sent only in the foreground or
        // during an AV chat.
        if (WemeApplication.isForeground() || AVChatProfile.getInstance().isAVChatting()) {
            HolaApi.pingAini();
        }
    }

    /**
     * Needs at least four stored fields: order id, package, product and token. It stops after
     * three failures until the counters are reset by the pay-success broadcast.
     */
    private void startPayRetry() {
        if (isPaying) return;
        if (payRetryCount < 3) {
            String[] paySuccessInfo = PayUtils.getPaySuccessInfo(1);
            if (paySuccessInfo != null && paySuccessInfo.length > 3) {
                isPaying = true;
                final String orderId = paySuccessInfo[0], packageName = paySuccessInfo[1], productId = paySuccessInfo[2], purchaseToken = paySuccessInfo[3];
                PayApi.verifyGooglePurchase(WemeApplication.appContext, orderId, packageName, productId, purchaseToken, new Callback() {

                    @Override
                    public void onFailure(Object result) {
                        // The flag is cleared and the count raised before retrying, so the guard
                        // above does not reject the retry. Retries follow immediately, with no
                        // delay.
                        isPaying = false;
                        payRetryCount++;
                        startPayRetry();
                        String code = result + "";
                        // Codes 442.2, 442.3 and 442.4 discard the stored purchase.
                        if ("442.2".equals(code) || "442.3".equals(code) || "442.4".equals(code)) {
                            PayUtils.clearPaySuccessInfo(1);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        BroadcastSender.sendPaySuccessAdd((String) result);
                        PayUtils.clearPaySuccessInfo(1);
                    }
                });
            }
        }
    }

    private void startGiftPayRetry() {
        if (isGiftPaying) return;
        if (giftRetryCount < 3) {
            String[] paySuccessInfo = PayUtils.getPaySuccessInfo(2);
            if (paySuccessInfo != null && paySuccessInfo.length > 3) {
                isGiftPaying = true;
                final String orderId = paySuccessInfo[0], packageName = paySuccessInfo[1], productId = paySuccessInfo[2], purchaseToken = paySuccessInfo[3];
                // Gift purchases use the retry endpoint, and their discard codes are 444.2 to
                // 444.4.
                PayApi.verifyGooglePurchaseRetry(WemeApplication.appContext, orderId, packageName, productId, purchaseToken, new Callback() {

                    @Override
                    public void onFailure(Object result) {
                        isGiftPaying = false;
                        giftRetryCount++;
                        startGiftPayRetry();
                        String code = result + "";
                        if ("444.2".equals(code) || "444.3".equals(code) || "444.4".equals(code)) {
                            PayUtils.clearPaySuccessInfo(2);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        isGiftPaying = false;
                        BroadcastSender.sendWechatVipSuccess(WemeApplication.appContext);
                        PayUtils.clearPaySuccessInfo(2);
                    }
                });
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.oblalio.holachat.immediately_report_ation".equals(action)) {
                uploadStatistics(context);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                boolean connected = DeviceUtils.isNetworkConnected(context);
                if (connected) {
                    uploadStatistics(context);
                    if (!"true".equals(PrefUtil.getString(context, "effective"))) {
                        ServerTimeManager.getInstance(context).syncServerTime();
                    }
                }
                EventBus.getDefault().post(new BooleanHolder(connected));
                startPayRetry();
                startGiftPayRetry();
            } else if (Broadcasts.actionForegroundStatusChange.equals(action)) {
                // Foreground changes caused by the AV chat screen are ignored, so the timers keep
                // their state during a call.
                boolean AVIsForeground = intent.getBooleanExtra("lastActivityIsAVChat", false);
                if (!AVIsForeground) {
                    if (WemeApplication.isForeground()) {
                        startTimers();
                    } else {
                        stopTimers();
                    }
                }
            } else if ("com.oblalio.holachatLOGIN_OUT_BROADCAST".equals(action)) {
                stopTimers();
            } else if ("com.oblalio.holachatLOGIN_SUCCESS_BROADCAST".equals(action)) {
                startTimers();
            } else if ("com.oblalio.holachat.upload.video".equals(action)) {
                String authCode = intent.getStringExtra("authCode");
                VideoUploader.getInstance().upload(authCode);
            }else if("com.oblalio.holachatPAY_SUCCESS_INFO_BORADCAST".equals(action)) {
                // A missing type defaults to 1. Resetting gives a new purchase three fresh
                // attempts.
                int type = intent.getIntExtra("type", 1);
                if (type == 1) {
                    payRetryCount = 0;
                    isPaying = false;
                    startPayRetry();
                } else if(type == 2){
                    giftRetryCount = 0;
                    isGiftPaying = false;
                    startGiftPayRetry();
                }
            }else if("com.oblalio.holachatDOWUN_GIFT_FILE_DATA_BROAD".equals(action)) {
                // When nothing is pending, the queue is refilled from the local database before
                // the first pending file is downloaded.
                if(!GiftDownloader.getInstance().hasPending()) {
                    loadVideoListLocal();
                }

                GiftDownloader.getInstance().download(0, GiftDownloader.getInstance().getFirstPending());
            }
        }

    };

    private void fetchVideoList() {
        VideoCallApi.getGiftConfig(context, new Callback() {
            @Override
            public void onSuccess(Object result) {
                GiftConfigDao giftConfigDao = GiftConfigDao.getInstance(context);
                List<EffectBean> data = (List<EffectBean>)result;
                // A null or empty server list leaves the map as it is and does not fall back to
                // local data.
                if(data != null && data.size() > 0) {
                    for(int i = 0; i< data.size(); i++) {
                        videoUrlMap.put(data.get(i).getId(), data.get(i).getSvga());
                        giftConfigDao.save(data.get(i));
                        GiftDownloader.getInstance().pendingFiles.put(GiftDownloader.getInstance().getFilePath(data.get(i).getSvga()), data.get(i).getSvga());
                    }
                }

            }

            @Override
            public void onFailure(Object msg) {
                loadVideoListLocal();

            }
        });
    }

    private void loadVideoListLocal() {
        List<EffectBean> data = GiftConfigDao.getInstance(context).queryAll();
        if(data != null && data.size() > 0) {
            for(int i = 0; i< data.size(); i++) {
                videoUrlMap.put(data.get(i).getId(), data.get(i).getSvga());
                GiftDownloader.getInstance().pendingFiles.put(GiftDownloader.getInstance().getFilePath(data.get(i).getSvga()), data.get(i).getSvga());
            }
        }
    }


    private void uploadStatistics(Context context) {
        if (isUploading) {
            return;
        }
        ArrayList<StatisticsBean> statisticsBeans = new ArrayList<>();
        // The empty list created above is replaced at once. A null or empty result means nothing
        // is sent.
        statisticsBeans = statisticsReporter.loadStatistics(context);
        if (statisticsBeans == null || statisticsBeans.size() <= 0)
            return;
        isUploading = true;
        StatisticsUploader.uploadBatch(context, statisticsBeans, new Callback() {

            @Override
            public void onFailure(Object msg) {
                isUploading = false;

            }

            @Override
            public void onSuccess(Object result) {
                isUploading = false;
            }
        });
    }

    private void startTimers() {
        // Timers start only when AiniChecker.isLoggedOut(this) returns true.
        if (!AiniChecker.isLoggedOut(this))
            return;
        // Camgirl users get the status timer and everyone else gets the heartbeat. Each timer is
        // created only when null, so repeated calls do not stack them.
        if (UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(WemeApplication.appContext))) {
            if (camgirlTimer == null) {
                camgirlTimer = new Timer();
                camgirlTask = new TimerTask() {

                    public void run() {
                        checkCamgirlStatus();
                    }
                };
                // First run is immediate, then every 1000 * AppSettings.heartbeatInterval ms; for
                // example, 30 gives 30 s. Timer requires the period to be positive.
                camgirlTimer.schedule(camgirlTask, 0, 1000 * AppSettings.heartbeatInterval);
            }
        } else if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            heartbeatTask = new TimerTask() {

                public void run() {
                    sendHeartbeat();
                }

            };
            // Period is 1000 * AppSettings.customerHeartbeatInterval ms, which must be positive.
            heartbeatTimer.schedule(heartbeatTask, 0, 1000 * AppSettings.customerHeartbeatInterval);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // On API 26+ the service is started with startForegroundService, so it must post a
        // foreground notification here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String NOTIFICATION_CHANNEL_ID = "HOLACHAT_ONE_ID";
            String channelName = "HOLACHAT_ONE_ID";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);

            Intent intent = new Intent(this, HomeActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

            Notification notification = new Notification.Builder(this)
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .setTicker("Nature")
                    .setSmallIcon(R.mipmap.weme_app_icon)
                    .setContentTitle("Hola")
                    .setContentIntent(pendingIntent)
                    .setContentText("HI HELLO")
                    .build();
            foregroundNotification = notification;
            // Set before startForeground so the user cannot swipe the notification away.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            startForeground(1, notification);
        }

        // Must be assigned before the receiver is registered, because uploads triggered by the
        // receiver use it.
        statisticsReporter = SqliteStatisticsDao.getInstance();
        startTimers();
        AppInitializer.getInstance().init(getApplicationContext());

        ServerTimeManager.getInstance(context).syncServerTime();
        IntentFilter intentFilter = new IntentFilter("com.oblalio.holachat.immediately_report_ation");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Broadcasts.actionForegroundStatusChange);
        intentFilter.addAction("com.oblalio.holachatLOGIN_OUT_BROADCAST");
        intentFilter.addAction("com.oblalio.holachatLOGIN_SUCCESS_BROADCAST");
        intentFilter.addAction("com.oblalio.holachat.upload.video");
        intentFilter.addAction("com.oblalio.holachatPAY_SUCCESS_INFO_BORADCAST");
        intentFilter.addAction("com.oblalio.holachatDOWUN_GIFT_FILE_DATA_BROAD");
        // Other apps cannot send to this receiver, but system broadcasts such as connectivity
        // changes still arrive.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        initBestHttpUrl();
        fetchVideoList();
        isRunning = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
        // Non-null only on API 26+, where startForeground was called.
        if (foregroundNotification != null) {
            stopForeground(true);
        }
        stopTimers();
        if (null != receiver) {
            try {
                unregisterReceiver(receiver);
                LogUtils.logInfo("reportUserInfoOnlineStatus: unregisterReceiver");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void initBestHttpUrl() {
        // The domain list and speed test run only while no best host is cached, and a cached host
        // is never retested here.
        if(TextUtils.isEmpty(PrefUtil.getString(WemeApplication.appContext, "HTTP_BEST_URL_KEY"))) {
            HolaApi.loadDomainList(WemeApplication.appContext, new Callback() {

                @Override
                public void onFailure(Object msg) {


                }

                @Override
                public void onSuccess(Object result) {
                    List<ChooseHttpBean> domainHosts = (List<ChooseHttpBean>) result;
                    if(domainHosts.size() > 0) {
                        HostSpeedTester.getInstance().setHosts(domainHosts);
                        HostSpeedTester.getInstance().setListener(new HostSpeedTester.SpeedTestCallback() {

                            @Override
                            public void onDownloadFailed(String url) {}

                            @Override
                            public void onBestHostSelected(ChooseHttpBean bestHost, List<ChooseHttpBean> hosts, Map<Integer, Integer> responseTimes) {
                                // The best host is cached first, then one report is sent per
                                // tested host. Its time is looked up by index in responseTimes,
                                // and a missing entry is sent as "null".
                                PrefUtil.putString(WemeApplication.appContext, "HTTP_BEST_URL_KEY", bestHost.getHost());
                                String defaultValue = AppConstants.DEFAULT_VALUE;
                                for (int i = 0; i < hosts.size(); i++) {
                                    ReportSender.report(getApplicationContext(), StatisticsCodes.SPEED_SUCCESS, defaultValue, defaultValue, defaultValue, defaultValue, defaultValue, hosts.get(i).getHost(), String.valueOf(responseTimes.get(i)));
                                }
                            }

                            @Override
                            public void onHostUnreachable(String lastHost) {
                                String defaultValue = AppConstants.DEFAULT_VALUE;
                                ReportSender.report(getApplicationContext(), StatisticsCodes.SPEED_FAILURE, defaultValue, defaultValue, defaultValue, defaultValue, defaultValue, lastHost, defaultValue);

                            }

                            @Override
                            public void onAllHostsTested(Map<Integer, Integer> averageTimes, Map<Integer, Long> downloadTimes) {

                            }
                        });
                        HostSpeedTester.getInstance().testNextHost();

                    }


                }
            });
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

}
