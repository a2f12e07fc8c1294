// Stand-in for the NetEase NIM SDK: MsgAttachment, the payload of a non-text message.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
}
