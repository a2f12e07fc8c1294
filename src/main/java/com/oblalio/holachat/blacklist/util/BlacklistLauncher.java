package com.oblalio.holachat.blacklist.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oblalio.holachat.blacklist.BlacklistActivity;
import com.oblalio.holachat.chat.ChatSettingActivity;
import com.oblalio.holachat.comm.bean.UserInfoBean;

/**
 * 黑名单页与会话设置页的跳转入口。
 */
public class BlacklistLauncher {

    /** 打开黑名单管理页 */
    public static void openBlacklist(Context context) {
        Intent intent = new Intent(context, BlacklistActivity.class);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws at startActivity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 打开会话设置页 */
    public static void openChatSetting(Context context, UserInfoBean webAnchor) {
        Intent intent = new Intent(context, ChatSettingActivity.class);
        // Same rule as openBlacklist: add the new-task flag only when there is no Activity to
        // start from.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("otherUserInfo", webAnchor);
        context.startActivity(intent);
    }
}
