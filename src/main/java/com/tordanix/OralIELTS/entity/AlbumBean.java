/*
 * Serializable holder for one album: its text, two image URLs, publishing and category details, a
 * list of AudioInfo entries, and ErrCode and Msg fields. Every field is exposed through a plain
 * getter and setter with no checks.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Because it is Serializable, every field type must be serializable too; AudioInfo is, so the
 * Audios list serializes along with the album.
 */
public class AlbumBean implements Serializable {
	private String ID;
	private String SinaWeiboId;
	private String Title;
	private String Content;
	private String ImageUrl;
	private String SmallImageUrl;
	private String AudiosTitle;
	private String PublishTime;
	private String CategoryName;
	private String Url;
	private String IsDialog;
	private int ErrCode;
	private String Msg;
	/**
	 * Stored as given; nothing here ties it to the size of Audios, so the two values can differ.
	 */
	private int AudiosCount;
	/**
	 * Null until it is set, so callers must check before iterating.
	 */
	private List<AudioInfo> Audios;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getSinaWeiboId() {
		return SinaWeiboId;
	}

	public void setSinaWeiboId(String sinaWeiboId) {
		SinaWeiboId = sinaWeiboId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getSmallImageUrl() {
		return SmallImageUrl;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		SmallImageUrl = smallImageUrl;
	}

	public String getAudiosTitle() {
		return AudiosTitle;
	}

	public void setAudiosTitle(String audiosTitle) {
		AudiosTitle = audiosTitle;
	}

	public String getPublishTime() {
		return PublishTime;
	}

	public void setPublishTime(String publishTime) {
		PublishTime = publishTime;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getIsDialog() {
		return IsDialog;
	}

	public void setIsDialog(String isDialog) {
		IsDialog = isDialog;
	}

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

	public int getAudiosCount() {
		return AudiosCount;
	}

	public void setAudiosCount(int audiosCount) {
		AudiosCount = audiosCount;
	}

	public List<AudioInfo> getAudios() {
		return Audios;
	}

	public void setAudios(List<AudioInfo> audios) {
		Audios = audios;
	}

	@Override
	public String toString() {
		// The output includes the whole Audios list, so each AudioInfo's own toString is appended
		// and the string grows with the number of entries.
		return "Prictice [ID=" + ID + ", SinaWeiboId=" + SinaWeiboId
				+ ", Title=" + Title + ", Content=" + Content + ", ImageUrl="
				+ ImageUrl + ", SmallImageUrl=" + SmallImageUrl
				+ ", AudiosTitle=" + AudiosTitle + ", PublishTime="
				+ PublishTime + ", CategoryName=" + CategoryName + ", Url="
				+ Url + ", IsDialog=" + IsDialog + ", ErrCode=" + ErrCode
				+ ", Msg=" + Msg + ", AudiosCount=" + AudiosCount + ", Audios="
				+ Audios + "]";
	}

}
