/*
 * Serializable holder for a banner's picture URL and link URL, with plain getters and setters.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class BannerItem implements Serializable {
	private String PicUrl;
	private String Url;

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}
}
