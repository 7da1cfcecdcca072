/*
 * Holds one chapter node of a book as plain Java fields, with no persistence annotations. Ids,
 * times, sizes and order are all kept as strings, while the leaf and free flags are booleans;
 * BookChaptersBean keeps the same kind of data as ints. A chapter is filled either through the
 * eleven-argument constructor or through the no-argument constructor followed by setters.
 */
package com.tordanix.OralIELTS.entity;

public class Chapter {
	private String auto_id;// 自增ID
	private String tushu_id;// 图书ID
	private String title;// 标题
	private String parent_id;// 父级
	private boolean is_leaf;// 是否最后一级
	private String audio_path;// 音频地址
	private String audio_time_slot;// 时间
	private String audio_size;// 大小
	private String audio_lrc;// 字幕
	private boolean is_free;// 是否免费
	/**
	 * Held as a string, so a text comparison puts 10 before 9. Parse the value to a number before
	 * ordering chapters by it.
	 */
	private String order_num;// 排序

	public Chapter() {
	}

	/**
	 * Takes the arguments in field order. is_leaf and is_free are the only booleans, in fifth and
	 * tenth place.
	 */
	public Chapter(String auto_id, String tushu_id, String title,
			String parent_id, boolean is_leaf, String audio_path,
			String audio_time_slot, String audio_size, String audio_lrc,
			boolean is_free, String order_num) {
		this.auto_id = auto_id;
		this.tushu_id = tushu_id;
		this.title = title;
		this.parent_id = parent_id;
		this.is_leaf = is_leaf;
		this.audio_path = audio_path;
		this.audio_time_slot = audio_time_slot;
		this.audio_size = audio_size;
		this.audio_lrc = audio_lrc;
		this.is_free = is_free;
		this.order_num = order_num;
	}

	public String getAuto_id() {
		return auto_id;
	}

	public void setAuto_id(String auto_id) {
		this.auto_id = auto_id;
	}

	public String getTushu_id() {
		return tushu_id;
	}

	public void setTushu_id(String tushu_id) {
		this.tushu_id = tushu_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	/**
	 * Named isIs_leaf because the boolean getter adds the is prefix in front of the field name
	 * is_leaf; isIs_free follows the same pattern.
	 */
	public boolean isIs_leaf() {
		return is_leaf;
	}

	public void setIs_leaf(boolean is_leaf) {
		this.is_leaf = is_leaf;
	}

	public String getAudio_path() {
		return audio_path;
	}

	public void setAudio_path(String audio_path) {
		this.audio_path = audio_path;
	}

	public String getAudio_time_slot() {
		return audio_time_slot;
	}

	public void setAudio_time_slot(String audio_time_slot) {
		this.audio_time_slot = audio_time_slot;
	}

	public String getAudio_size() {
		return audio_size;
	}

	public void setAudio_size(String audio_size) {
		this.audio_size = audio_size;
	}

	public String getAudio_lrc() {
		return audio_lrc;
	}

	public void setAudio_lrc(String audio_lrc) {
		this.audio_lrc = audio_lrc;
	}

	public boolean isIs_free() {
		return is_free;
	}

	public void setIs_free(boolean is_free) {
		this.is_free = is_free;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}
}
