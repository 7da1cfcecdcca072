/*
 * Wraps a book-list response: a HeadBean header beside a list of BookSpecialBean entries, with
 * plain getters and setters and a toString that prints both.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 图书列表
 */
@SuppressWarnings("serial")
public class BooksBean implements Serializable {

	private HeadBean header;
	private List<BookSpecialBean> data;

	public HeadBean getHeader() {
		return header;
	}

	public void setHeader(HeadBean header) {
		this.header = header;
	}

	public List<BookSpecialBean> getData() {
		return data;
	}

	public void setData(List<BookSpecialBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "BooksBean [header=" + header + ", data=" + data + "]";
	}

}
