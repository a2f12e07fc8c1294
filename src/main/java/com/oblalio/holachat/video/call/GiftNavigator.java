package com.oblalio.holachat.video.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oblalio.holachat.video.HanUpReasonActivity;
import com.oblalio.holachat.video.InvitationCallActivity;
import com.oblalio.holachat.video.SendGiftActivity;

public class GiftNavigator {

    /**
     * Starts in the caller's task. These extra keys are what SendGiftActivity receives.
     */
    public static void startSendGift(Activity activity, int comefrom, String targetUserId, String targetAccount, String chatId) {
        Intent intent = new Intent(activity, SendGiftActivity.class);
        intent.putExtra("comeFromType", comefrom);
        intent.putExtra("targetUserId", targetUserId);
        intent.putExtra("targetAccount", targetAccount);
        intent.putExtra("chatId", chatId);
        activity.startActivity(intent);
    }

    public static void startHangUpReason(Context context, String content) {
        Intent intent = new Intent(context, HanUpReasonActivity.class);
        intent.putExtra("videoCallUuid", content);
        // NEW_TASK is required when context is not an Activity; otherwise startActivity throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startInvitationCall(Context context, String content) {
        Intent intent = new Intent(context, InvitationCallActivity.class);
        intent.putExtra("jsonInfo",content);
        // Same reason as above: the context may be a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
