// Stand-in for the NetEase NIM SDK: IMMessage, one instant message. Built by MessageBuilder (or by
// the stand-in services for received messages and call records), stored by MsgService.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK declares IMMessage as an interface whose instances come from MessageBuilder; here it is
 * a concrete class that callers can construct directly.
 */
public class IMMessage implements Serializable {

    private static long lastTime;

    private final String uuid;
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final MsgTypeEnum msgType;
    private final String content;
    private final MsgAttachment attachment;
    private final long time;
    private String fromAccount;
    private Map<String, Object> remoteExtension;
    private CustomMessageConfig config;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;

    /** A new message stamped with the current time (strictly later than any earlier one). */
    public IMMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content, MsgAttachment attachment) {
        this(UUID.randomUUID().toString().replace("-", ""), sessionId, sessionType, msgType, content, attachment, nextTime());
    }

    /** An empty message used only as a query anchor at the given time. */
    public IMMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        this("", sessionId, sessionType, MsgTypeEnum.undef, null, null, time);
    }

    private IMMessage(String uuid, String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content, MsgAttachment attachment, long time) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
        this.time = time;
    }

    private static synchronized long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public long getTime() {
        return time;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    public boolean isTheSame(IMMessage message) {
        return message != null && !uuid.isEmpty() && uuid.equals(message.getUuid());
    }
}
