/*
 * Declares the database operations the app codes against. They cover opening and closing a
 * connection, and inserting, updating, querying and deleting rows by table name with a raw where
 * clause. They also cover dropping tables and init, which sets the file, version and SQL script
 * before opening.
 */
package com.dalsaza.project.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

public interface DBController {
    static final String CACHE_DB_NAME = "database.db";
    static final int CACHE_DB_VERSION = 1;

    void dropTable(String table) throws SQLException;

    DBController open() throws SQLException;

    void close();

    long save(String tableName, ContentValues initialValues);

    /**
     * 根据传来的表名,where语句以及数据源进行SQL更新数据库的Helper函数
     */
    boolean update(String tableName, String where, ContentValues args);

    /**
     * 根据传来的表名,where语句以及输出Key来查询数据
     */

    Cursor query(String tableName, String[] outKey, String where, String sort);

    Cursor queryAll(String tableName, String[] outKey);

    boolean delete(String tableName, String where);

    void init(Context context, String cacheName, int version, int sqlScriptId);
}
