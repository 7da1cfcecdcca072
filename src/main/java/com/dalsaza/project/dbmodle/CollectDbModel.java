/*
 * Maps one row of the collect table to public fields and back. The constants give the column
 * names, and the cursor constructor reads a row. The two methods build ContentValues for insert or
 * update.
 */
package com.dalsaza.project.dbmodle;

import android.content.ContentValues;
import android.database.Cursor;

public class CollectDbModel {
	final public static String TABLE_NAME = "collect";

	final public static String ID = "id";
	final public static String TITLE = "title";
	final public static String CONTENT = "content";
	final public static String IMAGE_URL = "image_url";
	final public static String CATEGORY_NAME = "category_name";
	final public static String PUB_TIME = "pub_time";
	final public static String USER_NAME = "user_name";
	final public static String SINA_WEIBO_ID = "sina_weibo_id";

	/**
	 * All eight columns, in the same order as the collect table definition.
	 */
	final public static String[] projection = {  ID ,TITLE,
		 CONTENT,  IMAGE_URL,  CATEGORY_NAME,  PUB_TIME,  USER_NAME,SINA_WEIBO_ID };


	public int Id;
	public String Title;
	public String Content;
	public String ImageUrl;
	public String CategoryName;
	public String PublishTime;
	public String UserName;
	public String SinaWeiboId;

	public CollectDbModel() {
	};

	public CollectDbModel(Cursor cursor) {
		 // Reads the cursor's current row, so the cursor must already be moved onto a row and
		 // contain all eight columns by these names.
		 Id = cursor.getInt(cursor.getColumnIndex(ID));
		 Title =cursor.getString(cursor.getColumnIndex(TITLE));
		 Content = cursor.getString(cursor.getColumnIndex(CONTENT));
		 CategoryName = cursor.getString(cursor.getColumnIndex(CATEGORY_NAME));
		 ImageUrl = cursor.getString(cursor.getColumnIndex(IMAGE_URL));
		 PublishTime = cursor.getString(cursor.getColumnIndex(PUB_TIME));
         UserName = cursor.getString(cursor.getColumnIndex(USER_NAME));
         SinaWeiboId = cursor.getString(cursor.getColumnIndex(SINA_WEIBO_ID));
	}

	/**
	 * func:封装数据 return:返回ContentValues对象
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();

		// ID is included, so inserting these values sets the row id to Id rather than letting
		// SQLite choose it.
		cv.put(ID,Id);
		cv.put(TITLE,Title);
		cv.put(CONTENT, Content);
		cv.put(CATEGORY_NAME,  CategoryName);
		cv.put(IMAGE_URL, ImageUrl);
		cv.put(PUB_TIME, PublishTime);
		cv.put(USER_NAME, UserName);
		cv.put(SINA_WEIBO_ID, SinaWeiboId);

		return cv;
	}

	public ContentValues updateProductContentValues() {
		ContentValues cv = new ContentValues();

		// Puts the same eight keys and values as toContentValues.
		cv.put(ID, Id);
		cv.put(TITLE, Title);
		cv.put(CONTENT, Content);
		cv.put(CATEGORY_NAME, CategoryName);
		cv.put(IMAGE_URL,ImageUrl);
		cv.put(PUB_TIME, PublishTime);
		cv.put(USER_NAME, UserName);
		cv.put(SINA_WEIBO_ID, SinaWeiboId);
		return cv;
	}


}
