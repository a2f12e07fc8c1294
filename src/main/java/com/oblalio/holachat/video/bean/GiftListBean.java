package com.oblalio.holachat.video.bean;

import com.netease.nim.avchatkit.model.GiftInfo;

import java.util.List;

/**
 * Pairs the coin balance with the gift list. The list is stored as passed.
 */
public class GiftListBean {

	private int coin; // 金币余额
	private List<GiftInfo> gifts; // 礼物列表

	public int getCoin() {
		return coin;
	}

	public List<GiftInfo> getGifts() {
		return gifts;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public void setGifts(List<GiftInfo> gifts) {
		this.gifts = gifts;
	}

	/**
	 * The arguments come in the order list, then coin balance.
	 */
	public GiftListBean(List<GiftInfo> gifts, int coin) {
		this.coin = coin;
		this.gifts = gifts;
	}

	public GiftListBean() {
	}
}
