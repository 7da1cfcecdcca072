/*
 * Serializable result of an avatar upload holding a numeric code, a message, an echo string and a
 * user id, each with a getter and setter; UploadAvatarHeaderBean wraps one instance.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

public class UploadAvatarBean implements Serializable{

	@Override
	public String toString() {
		return "UploadAvatarBean [code=" + code + ", msg=" + msg + ", echo="
				+ echo + ", user_id=" + user_id + "]";
	}
	
	private int code;
	private String msg;
	
	private String echo;
	/**
	 * Kept as an int, unlike the string ids of the other beans here, and reads 0 when unset.
	 */
	private int user_id;
	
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
	public String getEcho() {
		return echo;
	}
	public void setEcho(String echo) {
		this.echo = echo;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

}
