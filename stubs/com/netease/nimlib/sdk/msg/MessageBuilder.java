// Stand-in for the NetEase NIM SDK: MessageBuilder, which makes outgoing messages from the
// logged-in account.
package com.netease.nimlib.sdk.msg;

import android.graphics.BitmapFactory;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.NimState;

import java.io.File;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        IMMessage message = new IMMessage(sessionId, sessionType, MsgTypeEnum.text, text, null);
        message.setFromAccount(NimState.account);
        return message;
    }

    /** The picture's size is read from the file header. */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        ImageAttachment attachment = new ImageAttachment(file.getPath(), null, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
        IMMessage message = new IMMessage(sessionId, sessionType, MsgTypeEnum.image, null, attachment);
        message.setFromAccount(NimState.account);
        return message;
    }

    /** An anchor for history queries; time 0 stands for "now", i.e. the newest end. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new IMMessage(sessionId, sessionType, time);
    }
}
