// Stand-in for the NetEase NIM SDK: CustomMessageConfig, per-message delivery options.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {

    /** Whether a push notice shows the sender's nickname (there are no pushes here). */
    public boolean enablePushNick = true;
}
