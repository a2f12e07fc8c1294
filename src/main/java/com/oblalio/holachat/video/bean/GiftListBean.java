package com.oblalio.holachat.video.bean;

import com.netease.nim.avchatkit.model.GiftInfo;

import java.util.List;

/**
 * Pairs one gift type with its gift list. The list is stored as passed.
 */
public class GiftListBean {

	private int giftType; // 礼物类型
	private List<GiftInfo> gifts; // 礼物列表

	public int getGiftType() {
		return giftType;
	}

	public List<GiftInfo> getGifts() {
		return gifts;
	}

	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}

	public void setGifts(List<GiftInfo> gifts) {
		this.gifts = gifts;
	}

	/**
	 * The arguments come in the order list, then type.
	 */
	public GiftListBean(List<GiftInfo> gifts, int giftType) {
		this.giftType = giftType;
		this.gifts = gifts;
	}

	public GiftListBean() {
	}
}
