/*
 * Serializable status block used as header in DataBaseBean, DownloadAvatarBean and ZFBpayBaseBean,
 * holding an int code and a msg text.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

/**
 * 返回状态：code 0 成功，msg 提示
 */
@SuppressWarnings("serial")
public class HeadBean implements Serializable {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
