/*
 * Wraps the response for the user's bookshelf: a HeadBean header and the owned books as
 * SpecialMsgBean items under my_books, with plain accessors and a toString of both fields.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的书架
 */
@SuppressWarnings("serial")
public class BookshelfsBean implements Serializable {

	private HeadBean header;
	private List<SpecialMsgBean> my_books;

	public HeadBean getHeader() {
		return header;
	}

	public void setHeader(HeadBean header) {
		this.header = header;
	}

	public List<SpecialMsgBean> getMy_books() {
		return my_books;
	}

	public void setMy_books(List<SpecialMsgBean> my_books) {
		this.my_books = my_books;
	}

	@Override
	public String toString() {
		return "BookshelfsBean [header=" + header + ", my_books=" + my_books
				+ "]";
	}

}
