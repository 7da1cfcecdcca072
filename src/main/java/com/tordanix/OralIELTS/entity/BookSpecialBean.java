/*
 * Serializable topic with a title and its list of SpecialMsgBean books.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 图书专题：标题和专题下的图书
 */
@SuppressWarnings("serial")
public class BookSpecialBean implements Serializable {
	private String title;
	/**
	 * ItemWelfareFragment copies this list into a new ArrayList, so it must be non-null by then.
	 */
	private List<SpecialMsgBean> books;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<SpecialMsgBean> getBooks() {
		return books;
	}

	public void setBooks(List<SpecialMsgBean> books) {
		this.books = books;
	}
}
