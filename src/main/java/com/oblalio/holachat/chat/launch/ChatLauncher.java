package com.oblalio.holachat.chat.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oblalio.holachat.chat.ChatListActivity;
import com.oblalio.holachat.comm.bean.UserInfoBean;

/** 用于启动聊天界面 */
public class ChatLauncher {

    /** 启动与某人的聊天 */
    public static void startChatWithUser(Context context, UserInfoBean otherUserInfo, boolean showKeyboard, String comeFrom){

        // A null user silently launches nothing.
        if (otherUserInfo == null) { return;}

        Intent intent = new Intent(context, ChatListActivity.class);

        intent.putExtra("otherUserInfo", otherUserInfo);
        intent.putExtra("otherUserId", otherUserInfo.getUserId());
        // This path always marks the chat as a non-Wy account; use startChatWithUserId to pass
        // true.
        intent.putExtra("isWyAccount", false);
        intent.putExtra("showKeyboard", showKeyboard);
        intent.putExtra("comeFrom", comeFrom);

        // Starting an activity from a non-Activity context (a service or the application) requires
        // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /** 启动与某人的聊天 */
    public static void startChatWithUserId(Context context, String otherId, boolean isWyAccount, boolean showKeyboard, String comeFrom){

        // This path sends only the id, with no otherUserInfo extra and no null check on otherId.
        Intent intent = new Intent(context, ChatListActivity.class);

        intent.putExtra("otherUserId", otherId);
        intent.putExtra("showKeyboard", showKeyboard);
        intent.putExtra("isWyAccount", isWyAccount);
        intent.putExtra("comeFrom", comeFrom);

        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }
}
