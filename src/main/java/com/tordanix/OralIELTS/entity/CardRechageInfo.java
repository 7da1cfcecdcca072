/*
 * Describes a card top-up offer with plain getters and setters. It holds the price in RMB, the
 * number of cards granted, the bonus cards and the prepay order id.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

public class CardRechageInfo implements Serializable {

	// RMB金额
	private float RMBPrice;

	// 卡数目
	private float cardCount;

	// 赠送的卡数目
	private float rewardCount;

	// 预支付id
	private String js_order_num;

	/**
	 * Returns a double although the field is a float; the stored value is widened, not recomputed.
	 */
	public double getRMBPrice() {
		return RMBPrice;
	}

	public void setRMBPrice(float rMBPrice) {
		RMBPrice = rMBPrice;
	}

	public float getCardCount() {
		return cardCount;
	}

	public void setCardCount(float cardCount) {
		this.cardCount = cardCount;
	}

	public float getRewardCount() {
		return rewardCount;
	}

	public void setRewardCount(float rewardCount) {
		this.rewardCount = rewardCount;
	}

	public String getJs_order_num() {
		return js_order_num;
	}

	public void setJs_order_num(String js_order_num) {
		this.js_order_num = js_order_num;
	}
}
