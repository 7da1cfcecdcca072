/*
 * Serializable holder for one item's string fields: an id, title, author, press organisation,
 * cover, description, price and discount flag. They are filled either through the eight-argument
 * constructor or through the setters, and toString prints them. The field comments show the same
 * fields are reused for albums and units with shifted meanings, so a reader must know which kind
 * of record filled it.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

public class SpecialMsgBean implements Serializable{

	private String auto_id;			//主键ID
	private String title;			//标题   专辑的title，<单元title>
	private String author;			//作者
	private String press_org;		//出版机构 ，专辑  <单元描述>
	private String tushu_cover;		//封面
	private String tushu_desc;		//书籍详情，专辑  <专辑 title>
	private String price;			// 价格
	private String is_cut;			// 是否打折
	
	
	/**
	 * A public flag outside the getters, setters, constructor and toString, so it starts false and
	 * is left out of the printed form.
	 */
	public boolean isTempAdd;
	
	
	public SpecialMsgBean() {
		super();
	}

	public String getAuto_id() {
		return auto_id;
	}

	public void setAuto_id(String auto_id) {
		this.auto_id = auto_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPress_org() {
		return press_org;
	}

	public void setPress_org(String press_org) {
		this.press_org = press_org;
	}

	public String getTushu_cover() {
		return tushu_cover;
	}

	public void setTushu_cover(String tushu_cover) {
		this.tushu_cover = tushu_cover;
	}

	public String getTushu_desc() {
		return tushu_desc;
	}

	public void setTushu_desc(String tushu_desc) {
		this.tushu_desc = tushu_desc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIs_cut() {
		return is_cut;
	}

	public void setIs_cut(String is_cut) {
		this.is_cut = is_cut;
	}

	@Override
	public String toString() {
		return "SpecialMsgBean [auto_id=" + auto_id + ", title=" + title
				+ ", author=" + author + ", press_org=" + press_org
				+ ", tushu_cover=" + tushu_cover + ", tushu_desc="
				+ tushu_desc + ", price=" + price + ", is_cut=" + is_cut + "]";
	}

	/**
	 * Takes the eight fields in declaration order; since all are strings, swapped arguments still
	 * compile without any warning.
	 */
	public SpecialMsgBean(String auto_id, String title, String author,
			String press_org, String tushu_cover, String tushu_desc,
			String price, String is_cut) {
		super();
		this.auto_id = auto_id;
		this.title = title;
		this.author = author;
		this.press_org = press_org;
		this.tushu_cover = tushu_cover;
		this.tushu_desc = tushu_desc;
		this.price = price;
		this.is_cut = is_cut;
	}
	
	
}
