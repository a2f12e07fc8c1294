package com.oblalio.holachat.chat.request;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class RecentContactFactory {
	
	/**
	 * 图片发送状态
	 */
	public static String sendPicStatus = "SENDE_PIC_STATUS";
	
	/**
	 * 创建一条空的最近会话
	 * 
	 * @return RecentContact
	 */
	public static RecentContact createEmptyRecentContact() {
		// Builds an empty P2P recent contact for the fixed account id below, stamped with the
		// current time.
		MsgService msgService = NIMClient.getService(MsgService.class);
		return msgService.createEmptyRecentContact("29352d3906f6c0b66c0115c13bac0228",
				SessionTypeEnum.P2P, 0L, System.currentTimeMillis(), true);
	}
	
}
