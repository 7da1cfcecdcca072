/*
 * Holds one notice: a numeric id, a notice type, a link, an icon address and the text content,
 * with plain accessors. Its toString labels the object NoticeModel.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

public class NoticeInfo implements Serializable {

	private int ID;
	private int NoticeType;
	/**
	 * Explicitly set to null, which is also the default, so a notice without a link returns null
	 * from getUrl.
	 */
	private String Url=null;
	private String IconUrl;
	private String Content;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getNoticeType() {
		return NoticeType;
	}

	public void setNoticeType(int noticeType) {
		NoticeType = noticeType;
	}


	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getIconUrl() {
		return IconUrl;
	}

	public void setIconUrl(String iconUrl) {
		IconUrl = iconUrl;
	}

	@Override
	public String toString() {
		return "NoticeModel [ID=" + ID + ", NoticeType=" + NoticeType
				+ ", Url=" + Url + ", IconUrl=" + IconUrl + ", Content="
				+ Content + "]";
	}


}
