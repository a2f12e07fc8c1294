package com.oblalio.holachat.notify.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.oblalio.holachat.R;
import com.oblalio.holachat.notify.NotifyBridgeActivity;
import com.oblalio.holachat.notify.bean.NotifyProcessBean;
import com.oblalio.holachat.setting.utils.AppSettings;

public class NotifyChannelHelper {
    private static final String NOTIFY_CHANNEL = "holachat_official_channel_001";
    private static final String NOTIFY_CHANNEL_ID = "com.oblalio.holachat_official_channel_002";

    /**
     * Returns null below API 26 or for a null context; otherwise it returns NOTIFY_CHANNEL_ID.
     */
    public static String createChannel(Context context) {
        String channelId = null;

        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return channelId;
        }

        String name = "holachat official tips channel";
        String desc = "com.oblalio.holachatoffical tip notification";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel channel;
        NotificationManager service = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Registers the channel only when no channel with this ID exists yet.
        if (service != null && null == service.getNotificationChannel(NOTIFY_CHANNEL_ID)) {
            channel = new NotificationChannel(NOTIFY_CHANNEL_ID, name, importance);
            channel.setDescription(desc);
            service.createNotificationChannel(channel);
        }

        channelId = NOTIFY_CHANNEL_ID;
        return channelId;
    }

    /**
     * notifyId is both the PendingIntent request code and the notification ID. FLAG_UPDATE_CURRENT
     * overwrites the extras of an earlier PendingIntent with the same ID. The bean must be
     * non-null, and the extra keys must match NotifyBridgeActivity.
     */
    public static Notification buildNotification(Context context, int notifyId, String title, NotifyProcessBean bean, boolean flag, String notifyType, String content) {
        Intent resultIntent = new Intent(context, NotifyBridgeActivity.class);
        resultIntent.putExtra("notifyType", notifyType);
        resultIntent.putExtra("cotent", content);
        resultIntent.putExtra("notifyProcessBean", bean);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notifyId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createChannel(context);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(title)
                .setContentText(bean.getContent())
                .setAutoCancel(flag)
                .setContentIntent(resultPendingIntent)
                .setTicker(bean.getContent())
                .setWhen(bean.getTime()).
                setSmallIcon(R.mipmap.weme_app_icon);

        // 距上次提醒超过间隔时带声音，否则只振动和亮灯
        if (AppSettings.lastTimestamp + AppSettings.timeoutMillis < System.currentTimeMillis()) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            // lastTimestamp advances only when sound plays, so sound comes at most once per
            // timeoutMillis; with 60000, at most one sounded notification per minute.
            AppSettings.lastTimestamp = System.currentTimeMillis();
        } else {
            builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        }

        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Posts the notification here as well as returning it.
        manager.notify(notifyId, builder.build());

        return builder.build();
    }

}
