package com.oblalio.holachat.comm.util;

import android.content.Context;

import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.video.VideoCallManager;
import app.api.ChatUtils;
import deviceinfo.util.PrefUtil;

public class SessionCleaner {
    /**
     * Clears locally stored login state. loginType "5" or "6" also clears the cached Facebook or
     * Google Play user id; other values leave both. login_flag becomes "1", not empty, and the
     * register time goes back to AppConstants.DEFAULT_VALUE.
     */
    public static void clearSession(Context context, String loginType) {
        ChatUtils.cancelAllNotifications(context);
        if ("5".equals(loginType)) {
            FileStore.writeCacheValue("com.oblalio.holachatFACEBOOK_USER_ID", "");
        } else if ("6".equals(loginType)) {
            FileStore.writeCacheValue("com.oblalio.holachatGOOGLEPLAY_USER_ID", "");
        }
        PrefUtil.putString(context, "user_mobile", "");
        PrefUtil.putString(context, "login_user_id", "");
        PrefUtil.putString(context, "user_info_head_url", "");
        PrefUtil.putString(context, "login_flag", "1");
        PrefUtil.putString(context, "user_login_type", "");
        PrefUtil.putString(context, "user_prohibit_status", "");
        FileStore.writeCacheFile(context, "WY_ACCID_KEY", "");
        FileStore.writeCacheFile(context, "WY_TOKEN_KEY", "");
        PrefUtil.putString(context, AppConstants.KEY_REGISTER_TIME, AppConstants.DEFAULT_VALUE);
        VideoCallManager.getInstance(context).logout();
    }
}
