/*
 * Holds a login response: a HeadBean header plus the user's avatar image address and nickname,
 * extending BaseBean. The getters are followed by the setters, and toString prints all three
 * fields with the strings in single quotes.
 */
package com.tordanix.OralIELTS.entity;

public class DyloginBean extends BaseBean {
	private HeadBean header;
	private String header_img;
	private String  nick_name;

	public HeadBean getHeader() {
		return header;
	}

	public String getHeader_img() {
		return header_img;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setHeader(HeadBean header) {
		this.header = header;
	}

	public void setHeader_img(String header_img) {
		this.header_img = header_img;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	@Override
	public String toString() {
		return "DyloginBean{" +
				"header=" + header +
				", header_img='" + header_img + '\'' +
				", nick_name='" + nick_name + '\'' +
				'}';
	}
}
