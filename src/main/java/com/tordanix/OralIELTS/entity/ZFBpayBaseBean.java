/*
 * Extends BaseBean with a HeadBean status and the sign_info string, both reached through plain
 * getters and setters.
 */
package com.tordanix.OralIELTS.entity;

/**
 * 支付宝下单结果：sign_info 为签好名的订单串
 */
@SuppressWarnings("serial")
public class ZFBpayBaseBean extends BaseBean {
	private HeadBean header;
	private String sign_info;

	public HeadBean getHeader() {
		return header;
	}

	public void setHeader(HeadBean header) {
		this.header = header;
	}

	public String getSign_info() {
		return sign_info;
	}

	public void setSign_info(String sign_info) {
		this.sign_info = sign_info;
	}
}
