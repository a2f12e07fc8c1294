package com.oblalio.holachat.comm.statistics.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.oblalio.holachat.setting.update.CappUpdate;

import deviceinfo.util.PrefUtil;

public class CheckVersionUpdateBroadCast extends BroadcastReceiver {
    // Reads the thread clock once when the class is loaded
    static {
        SystemClock.currentThreadTimeMillis();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing happens until an update version has been cached.
        if (intent != null && intent.getAction().equals("CHECK_VERSION_UPDATE_ACTION")) {
            if (!CappUpdate.hasCachedVersion(context)) {
                return;
            }
            String time = PrefUtil.getString(context, "alarm_first_time");
            // If "alarm_first_time" was never stored, no update broadcast is ever sent.
            if (!TextUtils.isEmpty(time)) {
                long lastAlarmTime = Long.parseLong(time);
                long offTime = System.currentTimeMillis() - lastAlarmTime;
                // at most once an hour
                if (offTime >= 3600000L) {
                    // The timestamp is written before sending, so any alarm within the next
                    // 3,600,000 ms is skipped.
                    PrefUtil.putString(context, "alarm_first_time", System.currentTimeMillis() + "");
                    Intent updateIntent = new Intent("com.oblalio.holachatupdate_app_broadcast");
                    updateIntent.putExtra("check", "check");
                    context.sendBroadcast(updateIntent);
                }
            }
        }

    }
}
