/*
 * Opens the OrmLite database "oralielts.db" through one shared instance. When the database is
 * first created, it builds tables for BookInfoBean, BookChaptersBean and CollectDbModel.
 */
package com.tordanix.OralIELTS.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tordanix.OralIELTS.dbmodle.CollectDbModel;
import com.tordanix.OralIELTS.entity.BookChaptersBean;
import com.tordanix.OralIELTS.entity.BookInfoBean;

import java.sql.SQLException;

/**
 * 本地数据库：已下载图书 tb_bookInfo、章节 tb_bookChapter、收藏 collectdbmodel
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DB_NAME = "oralielts.db";
	/**
	 * Raising this version makes existing installs go through onUpgrade instead of onCreate.
	 */
	private static final int DB_VERSION = 1;
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Synchronized so two threads cannot build two helpers; it keeps the application context, not
	 * the caller's, for as long as the process lives.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, BookInfoBean.class);
			TableUtils.createTable(connectionSource, BookChaptersBean.class);
			TableUtils.createTable(connectionSource, CollectDbModel.class);
		} catch (SQLException e) {
			// onCreate cannot throw SQLException, so a failure to create a table is rethrown
			// unchecked and stops the database from opening.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// 只有第 1 版
	}
}
