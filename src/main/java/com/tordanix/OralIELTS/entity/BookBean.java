/*
 * Holds a book read through fastjson: the "__header" and "info" keys map to objects, while
 * "chapter_list" arrives as a JSON string. getChapter_list parses that string with ParserArray on
 * first use and caches the result in chapter_list_data; setChapter_list replaces only the cached
 * list.
 */
package com.tordanix.OralIELTS.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.tordanix.OralIELTS.util.net.parse.ParserArray;

import java.io.Serializable;
import java.util.List;

public class BookBean implements Serializable {

	@JSONField(name = "__header")
	private HeadBean header;

	@JSONField(name = "info")
	private BookInfoBean info;

	@JSONField(name = "chapter_list")
	private String chapter_list;// json格式

	private List<BookChaptersBean> chapter_list_data;

	public HeadBean getHeader() {
		return header;
	}

	public void setHeader(HeadBean header) {
		this.header = header;
	}

	public BookInfoBean getInfo() {
		return info;
	}

	public void setInfo(BookInfoBean info) {
		this.info = info;
	}

	public List<BookChaptersBean> getChapter_list() {
		// Parses again whenever the cache is null or empty and the string is non-empty, so an
		// empty list set by the setter is replaced while the raw string remains; with no string,
		// it returns whatever list was set, possibly null.
		if ((chapter_list_data == null || chapter_list_data.size() == 0)
				&& !TextUtils.isEmpty(chapter_list)) {
			ParserArray parserArray = new ParserArray();
			chapter_list_data = (List<BookChaptersBean>) parserArray.parse(
					chapter_list, BookChaptersBean.class);
		}
		return chapter_list_data;
	}

	public void setChapter_list(List<BookChaptersBean> chapter_list) {
		this.chapter_list_data = chapter_list;

	}

	@Override
	public String toString() {
		// Prints the raw chapter JSON string, not the parsed list.
		return "BooksInfoChapterBean [header=" + header + ", info=" + info
				+ ", chapter_list=" + chapter_list + "]";
	}

}
