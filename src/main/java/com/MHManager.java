/*
 * Creates one DBControllerImpl when the manager is constructed, initializes it with the cache
 * database name and version, and returns that same instance from getDBController.
 */
package com;

import android.content.Context;

import com.dalsaza.project.dataBase.DBController;
import com.dalsaza.project.dataBase.DBControllerImpl;

/**
 * 旧版页面的数据库管理：提供 DBController（旧版页面只调用其 close()，不打开，故无建表脚本）
 */
public class MHManager {

	private DBController mDBController;

	public MHManager(Context context) {
		mDBController = new DBControllerImpl();
		mDBController.init(context, DBController.CACHE_DB_NAME, DBController.CACHE_DB_VERSION, 0);
	}

	public DBController getDBController() {
		return mDBController;
	}
}
