/*
 * Serializable album row with ID, title, content, category name, publish time, image URL and a
 * data_type number, all reached through plain getters and setters.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

/**
 * 专辑列表的一行
 */
@SuppressWarnings("serial")
public class ProductInfo implements Serializable {
	/**
	 * ID is a String here, whereas CollectInfo and Category store theirs as int, so moving an ID
	 * between them needs a conversion.
	 */
	private String ID;
	private String Title;
	private String Content;
	private String CategoryName;
	private String PublishTime;
	private String ImageUrl;
	private int data_type;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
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

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public String getPublishTime() {
		return PublishTime;
	}

	public void setPublishTime(String publishTime) {
		PublishTime = publishTime;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public int getData_type() {
		return data_type;
	}

	public void setData_type(int data_type) {
		this.data_type = data_type;
	}
}
