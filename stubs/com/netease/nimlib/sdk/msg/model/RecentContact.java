// Stand-in for the NetEase NIM SDK: RecentContact, one conversation in the recent list with its
// last message and unread count. Kept up to date by MsgService.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public class RecentContact implements Serializable {

    private final String contactId;
    private String content = "";
    private MsgTypeEnum msgType = MsgTypeEnum.undef;
    private long time;
    private int unreadCount;

    public RecentContact(String contactId, SessionTypeEnum sessionType, long tag, long time) {
        this.contactId = contactId;
        this.time = time;
    }

    /** Makes the message the contact's last one; a received one adds to the unread count. */
    public void update(IMMessage last, boolean countUnread) {
        msgType = last.getMsgType();
        // Non-text messages show their kind, e.g. "[image]", as the SDK's digest does.
        String text = last.getContent();
        content = text != null && text.length() > 0 ? text : "[" + msgType.name() + "]";
        time = last.getTime();
        if (countUnread) unreadCount++;
    }

    public void clearUnread() {
        unreadCount = 0;
    }

    public String getContactId() {
        return contactId;
    }

    public String getContent() {
        return content;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public long getTime() {
        return time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
