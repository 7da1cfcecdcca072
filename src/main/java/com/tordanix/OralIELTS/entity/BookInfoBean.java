/*
 * Holds a book's catalogue details and purchase flags, mapped by ORMLite to table tb_bookInfo with
 * a generated id as key. Most fields are stored columns, but buy_id and click_num carry no
 * annotation and exist only in memory and in Java serialization. Some column names differ from
 * their field names, so queries written against columns must use the names in the annotations.
 */
package com.tordanix.OralIELTS.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 图书基本信息
 */
@SuppressWarnings("serial")
@DatabaseTable(tableName = "tb_bookInfo")
public class BookInfoBean implements Serializable {

	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * The auto_id field is stored under the column book_id, so a query by column uses book_id.
	 */
	@DatabaseField(columnName = "book_id")
	private int auto_id;
	@DatabaseField(columnName = "title")
	private String title;
	@DatabaseField(columnName = "author")
	private String author;
	@DatabaseField(columnName = "press_org")
	private String press_org;
	/**
	 * tushu_cover is stored in the column named progress, so a query for the cover must use that
	 * column name.
	 */
	@DatabaseField(columnName = "progress")
	private String tushu_cover;
	@DatabaseField(columnName = "tushu_desc")
	private String tushu_desc;
	/**
	 * Price is kept as a float here, while BuyBookBean carries its price as a String.
	 */
	@DatabaseField(columnName = "price")
	private float price;
	@DatabaseField(columnName = "is_recommend")
	private int is_recommend;
	@DatabaseField(columnName = "is_buyed")
	private int is_buyed;
	@DatabaseField(columnName = "is_cut")
	private int is_cut;

	@DatabaseField(columnName = "is_free")
	private int is_free;
	
	@DatabaseField(columnName = "tushu_type")
	private int tushu_type;
	
	private int buy_id;
	private int click_num;

	public int getBuy_id() {
		return buy_id;
	}

	public void setBuy_id(int buy_id) {
		this.buy_id = buy_id;
	}
	
	public int getIs_free() {
		return is_free;
	}

	public void setIs_free(int is_free) {
		this.is_free = is_free;
	}

	public int getClick_num() {
		return click_num;
	}

	public void setClick_num(int click_num) {
		this.click_num = click_num;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAuto_id() {
		return auto_id;
	}

	public void setAuto_id(int auto_id) {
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

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getIs_recommend() {
		return is_recommend;
	}

	public void setIs_recommend(int is_recommend) {
		this.is_recommend = is_recommend;
	}

	public int getIs_buyed() {
		return is_buyed;
	}

	public void setIs_buyed(int is_buyed) {
		this.is_buyed = is_buyed;
	}

	public int getIs_cut() {
		return is_cut;
	}

	public void setIs_cut(int is_cut) {
		this.is_cut = is_cut;
	}

    public void setTushu_type(int tushu_type) {
        this.tushu_type = tushu_type;
    }
    
    public int getTushu_type() {
        return tushu_type;
    }

    @Override
	public String toString() {
		// Prints the catalogue and purchase-flag fields under the label BooksInfoBean. id,
		// is_free, tushu_type, buy_id and click_num are left out.
		return "BooksInfoBean [auto_id=" + auto_id + ", title=" + title
				+ ", author=" + author + ", press_org=" + press_org
				+ ", tushu_cover=" + tushu_cover + ", tushu_desc=" + tushu_desc
				+ ", price=" + price + ", is_recommend=" + is_recommend
				+ ", is_buyed=" + is_buyed + ", is_cut=" + is_cut + "]";
	}

}
