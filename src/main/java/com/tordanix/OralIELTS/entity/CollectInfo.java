/*
 * Serializable favorites row with an ID whose meaning depends on data_type, plus title, category
 * name, image URL and publish time. All of these are read and written through plain accessors.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

/**
 * 收藏列表的一行（来自本地收藏表）
 */
@SuppressWarnings("serial")
public class CollectInfo implements Serializable {
	private int ID;			// 图书或专辑id
	private int data_type;	// 1 图书，2 专辑
	private String Title;
	private String CategoryName;
	private String ImageUrl;
	/**
	 * Publish time stays a String, so any formatting is up to the caller.
	 */
	private String PublishTime;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getData_type() {
		return data_type;
	}

	public void setData_type(int data_type) {
		this.data_type = data_type;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getPublishTime() {
		return PublishTime;
	}

	public void setPublishTime(String publishTime) {
		PublishTime = publishTime;
	}
}
