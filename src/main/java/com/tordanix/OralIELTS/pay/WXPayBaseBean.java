/*
 * Serializable holder for the prepay parameters, all kept as Strings with plain accessors;
 * fastjson annotations map the JSON key "package" onto packageValue.
 */
package com.tordanix.OralIELTS.pay;

import java.io.Serializable;

/**
 * 微信预支付参数（WXPayResponseBean 的 data）
 */
@SuppressWarnings("serial")
public class WXPayBaseBean implements Serializable {
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	/**
	 * timestamp is kept as a String, not a number.
	 */
	private String timestamp;
	/**
	 * "package" is a reserved word in Java, so the field needs a different name.
	 */
	private String packageValue;
	private String sign;
	private String order_num;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Without this annotation fastjson would derive the property name from get_package; the
	 * annotation pins it to "package" for both reading and writing.
	 */
	@com.alibaba.fastjson.annotation.JSONField(name = "package")
	public String get_package() {
		return packageValue;
	}

	@com.alibaba.fastjson.annotation.JSONField(name = "package")
	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}
}
