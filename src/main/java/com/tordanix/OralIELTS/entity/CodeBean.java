/*
 * Serializable result with an int ErrCode and a Msg text, exposed through plain getters and
 * setters.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

/**
 * 验证码/注册/找回密码结果：ErrCode 200 验证码已发送，0 成功
 */
@SuppressWarnings("serial")
public class CodeBean implements Serializable {
	private int ErrCode;
	private String Msg;

	public int getErrCode() {
		return ErrCode;
	}

	public void setErrCode(int errCode) {
		ErrCode = errCode;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}
}
