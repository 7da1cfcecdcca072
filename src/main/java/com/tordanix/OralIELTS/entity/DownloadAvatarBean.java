/*
 * Serializable response pairing a HeadBean status with the avatar URL in header_img, exposed
 * through plain getters and setters.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DownloadAvatarBean implements Serializable {
	private HeadBean header;
	private String header_img;	// 头像url

	public HeadBean getHeader() {
		return header;
	}

	public void setHeader(HeadBean header) {
		this.header = header;
	}

	public String getHeader_img() {
		return header_img;
	}

	public void setHeader_img(String header_img) {
		this.header_img = header_img;
	}
}
