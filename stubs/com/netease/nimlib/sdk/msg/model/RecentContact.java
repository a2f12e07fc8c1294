// Stand-in for the NetEase NIM SDK: RecentContact, one conversation in the recent list with its
// last message and unread count. Kept up to date by MsgService.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public class RecentContact implements Serializable {

    private final String contactId;
    private final SessionTypeEnum sessionType;
    private String content = "";
    private MsgTypeEnum msgType = MsgTypeEnum.undef;
    private String fromAccount;
    private long time;
    private long tag;
    private int unreadCount;

    public RecentContact(String contactId, SessionTypeEnum sessionType, long tag, long time) {
        this.contactId = contactId;
        this.sessionType = sessionType;
        this.tag = tag;
        this.time = time;
    }

    /** Makes the message the contact's last one; a received one adds to the unread count. */
    public void update(IMMessage last, boolean countUnread) {
        msgType = last.getMsgType();
        // Non-text messages show their kind, e.g. "[image]", as the SDK's digest does.
        String text = last.getContent();
        content = text != null && text.length() > 0 ? text : "[" + msgType.name() + "]";
        fromAccount = last.getFromAccount();
        time = last.getTime();
        if (countUnread) unreadCount++;
    }

    public void clearUnread() {
        unreadCount = 0;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getContent() {
        return content;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public long getTime() {
        return time;
    }

    public long getTag() {
        return tag;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
