/*
 * Maps one collected item to a table row in two ways: ORMLite reads the @DatabaseField
 * annotations, while the Cursor constructor and the ContentValues builders serve plain Android
 * SQLite calls. The string constants are the shared column names, so renaming one changes the
 * annotation, the cursor lookup and the written key together.
 */
package com.tordanix.OralIELTS.dbmodle;

import android.content.ContentValues;
import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;

public class CollectDbModel {

	/** 收藏数据库model id */
	@DatabaseField(generatedId = true)
	private int _id;

	/** 操作数据库id */
	public final static String COLLECT_DATA_ID = "collect_data_id";

	@DatabaseField(columnName = COLLECT_DATA_ID)
	public int dataId;

	/** 收藏数据类型 */
	public final static String DATA_TYPE = "data_type";

	/**
	 * data_type is mapped for ORMLite only; the Cursor constructor and both ContentValues builders
	 * leave it out, so it stays 0 after loading from a cursor.
	 */
	@DatabaseField(columnName = DATA_TYPE)
	public int data_type;

	public final static String TITLE = "title";

	/** title */
	@DatabaseField(columnName = TITLE, defaultValue = "")
	public String Title;

	public final static String CONTENT = "content";

	/** content */
	@DatabaseField(columnName = CONTENT, defaultValue = "")
	public String Content;

	public final static String CATEGORY_NAME = "category_name";

	/** category_name */
	@DatabaseField(columnName = CATEGORY_NAME, defaultValue = "")
	public String CategoryName;

	public final static String IMAGE_URL = "image_url";

	/** image_url */
	@DatabaseField(columnName = IMAGE_URL, defaultValue = "")
	public String ImageUrl;

	public final static String PUB_TIME = "pub_time";

	/** pub_time */
	@DatabaseField(columnName = PUB_TIME, defaultValue = "")
	public String PublishTime;

	public final static String USER_NAME = "user_name";

	/** user_name */
	@DatabaseField(columnName = USER_NAME, defaultValue = "")
	public String UserName;

	public final static String OWNER_NUMBER = "ownernumber";

	/** 收藏所属帐号名 */
	@DatabaseField(columnName = OWNER_NUMBER, defaultValue = "")
	public String ownerNumber;

	public CollectDbModel() {
	}

	public CollectDbModel(Cursor cursor) {
		// getColumnIndex returns -1 for a column the cursor lacks, and the read then fails, so the
		// query must select every column read here.
		dataId = cursor.getInt(cursor.getColumnIndex(COLLECT_DATA_ID));
		Title = cursor.getString(cursor.getColumnIndex(TITLE));
		Content = cursor.getString(cursor.getColumnIndex(CONTENT));
		CategoryName = cursor.getString(cursor.getColumnIndex(CATEGORY_NAME));
		ImageUrl = cursor.getString(cursor.getColumnIndex(IMAGE_URL));
		PublishTime = cursor.getString(cursor.getColumnIndex(PUB_TIME));
		UserName = cursor.getString(cursor.getColumnIndex(USER_NAME));
		ownerNumber = cursor.getString(cursor.getColumnIndex(OWNER_NUMBER));
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(COLLECT_DATA_ID, dataId);
		values.put(TITLE, Title);
		values.put(CONTENT, Content);
		values.put(CATEGORY_NAME, CategoryName);
		values.put(IMAGE_URL, ImageUrl);
		values.put(PUB_TIME, PublishTime);
		values.put(USER_NAME, UserName);
		values.put(OWNER_NUMBER, ownerNumber);
		return values;
	}

	/**
	 * Builds the same eight values as toContentValues, dataId included, so an update also rewrites
	 * that column.
	 */
	public ContentValues updateProductContentValues() {
		ContentValues values = new ContentValues();
		values.put(COLLECT_DATA_ID, dataId);
		values.put(TITLE, Title);
		values.put(CONTENT, Content);
		values.put(CATEGORY_NAME, CategoryName);
		values.put(IMAGE_URL, ImageUrl);
		values.put(PUB_TIME, PublishTime);
		values.put(USER_NAME, UserName);
		values.put(OWNER_NUMBER, ownerNumber);
		return values;
	}
}
