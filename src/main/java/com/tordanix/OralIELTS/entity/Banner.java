/*
 * Serializable holder that pairs an Errcode and Msg with a list of BannerItem entries; the setters
 * store values unchecked, and toString prints all three.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;
import java.util.List;

public class Banner implements Serializable {
	private int Errcode;
	private String Msg;
	private List<BannerItem> ImageAds;

	public int getErrcode() {
		return Errcode;
	}

	public void setErrcode(int errcode) {
		Errcode = errcode;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public List<BannerItem> getImageAds() {
		return ImageAds;
	}

	public void setImageAds(List<BannerItem> imageAds) {
		ImageAds = imageAds;
	}

	@Override
	public String toString() {
		return "Banner [Errcode=" + Errcode + ", Msg=" + Msg + ", ImageAds="
				+ ImageAds + "]";
	}

}
