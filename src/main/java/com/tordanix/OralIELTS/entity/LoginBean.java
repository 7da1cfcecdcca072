/*
 * Holds a login reply with an error code, a message, a nickname and a mobile number. Field names
 * keep their capitalised form, such as ErrCode and Msg, while the accessors use the usual get and
 * set prefixes.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

public class LoginBean implements Serializable{
	private int ErrCode;
	private String Msg;
	private String nick_name;
	private String Mobile;
	
	public int getErrCode() {
		return ErrCode;
	}
	public String getMsg() {
		return Msg;
	}
	public String getNick_name() {
		return nick_name;
	}
	public String getMobile() {
		return Mobile;
	}

	public void setErrCode(int errCode) {
		ErrCode = errCode;
	}
	public void setMsg(String msg) {
		Msg = msg;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	@Override
	public String toString() {
		return "LoginBean{" +
				"ErrCode=" + ErrCode +
				", Msg='" + Msg + '\'' +
				", nick_name='" + nick_name + '\'' +
				", Mobile='" + Mobile + '\'' +
				'}';
	}
}
