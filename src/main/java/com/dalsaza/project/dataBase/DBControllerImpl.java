/*
 * Implements DBController over one SQLiteOpenHelper and also exposes the same database as a
 * ContentProvider. init stores the context and script resource, and puts a new helper in a static
 * field, so it must run before open or any provider call; the provider's own onCreate sets nothing
 * up. The first database access makes the helper run the raw SQL script to build the schema. The
 * interface methods act on the db field that open fills. The provider methods treat the URI path
 * as a table name, open and close around each write, and notify observers of that URI.
 */
package com.dalsaza.project.dataBase;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DBControllerImpl extends ContentProvider implements
        DBController {


    public static final String AUTHORITY = "com.dalsaza.project.datashare";


    private SQLiteDatabase db;
    /**
     * Static, so every instance shares the helper created by the latest init call.
     */
    private static DatabaseHelper DBHelper = null;
    private int dataScriptId;

    private Context mContext;


    // Db helper
    private class DatabaseHelper extends SQLiteOpenHelper {
        private List<String> tables = new ArrayList<String>();

        DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                       int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created; it reads the script chosen in
            // init, so mContext and dataScriptId must already be set.
            InputStream is = mContext.getResources().openRawResource(
                    dataScriptId);
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(is));

                executeSqlScript(db, reader);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null)
                        is.close();
                    if (reader != null)
                        reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * 通过执行脚本语句创建表
         */
        public void executeSqlScript(SQLiteDatabase db, BufferedReader reader)
                throws IOException {
            String line;
            StringBuilder statement = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // Blank lines and lines starting with # are skipped; lines starting with = name a
                // table and are stored in tables with every = removed, not executed.
                if (TextUtils.isEmpty(line) || line.startsWith("#")) {
                    continue;
                }
                // 以"="开头的行记录表名
                if (TextUtils.isEmpty(line) || line.startsWith("=")) {
                    line = line.replaceAll("=", "");
                    tables.add(line);
                    continue;
                }
                line = line.trim();
                // Only the first ';' on a line ends a statement: for "CREATE TABLE a(x);INSERT"
                // the text "CREATE TABLE a(x);" is run and "INSERT" starts the next statement,
                // while lines without ';' keep accumulating.
                int endIndex = line.indexOf(';');
                if (endIndex >= 0) {
                    String firstStr = line.substring(0, endIndex + 1);
                    statement.append(firstStr).append('\n');
                    try {
                        db.execSQL(statement.toString());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    statement = new StringBuilder();
                    if (endIndex < line.length()) {
                        String lastStr = line.substring(endIndex + 1);
                        if (!TextUtils.isEmpty(lastStr)) {
                            statement.append(lastStr);
                        }
                    }
                } else {
                    statement.append(line).append('\n');
                }
            }
            // Text left after the last ';' is still run as a final statement.
            if (statement.length() > 0) {
                try {
                    db.execSQL(statement.toString());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Delete Helper
    @Override
    public void dropTable(String table) throws SQLException {
        db.execSQL("DROP TABLE IF EXISTS  " + table);
    }

    @Override
    public DBControllerImpl open() throws SQLException {
        // Throws if init has not set DBHelper; returns this so calls can be chained as
        // open().save(...).
        db = DBHelper.getWritableDatabase();
        return this;
    }

    @Override
    public void close() {
        DBHelper.close();
    }

    @Override
    public long save(String tableName, ContentValues initialValues) {
        // Returns the new row id, or -1 if the insert failed.
        return db.insert(tableName, null, initialValues);
    }

    @Override
    public boolean update(String tablename, String where, ContentValues args) {
        // where is used with no bound arguments; true means at least one row changed.
        return db.update(tablename, args, where, null) > 0;
    }

    @Override
    public Cursor query(String tableName, String[] outKey, String where,
                        String sort) {
        // distinct is true, so duplicate result rows are collapsed.
        return db.query(true, tableName, outKey, where, null, null,
                null, sort, null);
    }

    @Override
    public Cursor queryAll(String table, String[] outKey) {
        return db.query(true, table, outKey, null, null, null, null,
                null, null);
    }

    @Override
    public boolean delete(String tablename, String where) {
        return db.delete(tablename, where, null) > 0;
    }

    //初始化数据库方法
    @Override
    public void init(Context context, String dbFileName, int dbVersion,
                     int sqlScriptId) {
        mContext = context;
        dataScriptId = sqlScriptId;

        // 创建数据库Helper
        DBHelper = new DatabaseHelper(context, dbFileName, null, dbVersion);


    }


    //------------------ 以下共享数据库的操作------------------------------------

    // 1、删除DB操作
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        if (!AUTHORITY.equals(uri.getAuthority()))
            throw new IllegalArgumentException("Unknown URI " + uri);

        open();
        // The table is the URI path without its leading slash, so a path of /collect targets the
        // table collect, quoted by quoteIdentifier.
        int count = db.delete(quoteIdentifier(uri.getPath().substring(1)), where, whereArgs);
        close();

        // 通知相关的Observer
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    // 2、插入DB操作
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (!AUTHORITY.equals(uri.getAuthority()))
            throw new IllegalArgumentException("Unknown URI " + uri);

        open();
        save(quoteIdentifier(uri.getPath().substring(1)), initialValues);
        close();

        // 注意，在创建新的ContentVlaues记录后，通知相关的Observer
        getContext().getContentResolver().notifyChange(uri, null);

        // Returns the request URI unchanged; the row id from save is not added to it.
        return uri;
    }

    // 3、ContentProvider创建
    @Override
    public boolean onCreate() {

        // Does no setup; the helper comes only from init.
        return true;
    }

    // 4、查询DB操作
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        if (!AUTHORITY.equals(uri.getAuthority()))
            throw new IllegalArgumentException("Unknown URI " + uri);

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(quoteIdentifier(uri.getPath().substring(1)));
        qb.setStrict(true);
        // This database is not closed here, so the returned cursor stays readable; the caller
        // closes the cursor.
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);
        // Ties the cursor to the URI, so notifyChange from insert, update or delete on it reaches
        // this cursor's observers.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    // 5、更新DB操作
    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] whereArgs) {
        if (!AUTHORITY.equals(uri.getAuthority()))
            throw new IllegalArgumentException("Unknown URI " + uri);

        open();
        int count = db.update(quoteIdentifier(uri.getPath().substring(1)), values, where, whereArgs);
        close();

        // update之后，通知相关的Observer
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    // 6、获得DB操作的URI的MIME类型(可选)
    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    private static String quoteIdentifier(String name) {
        // Wraps the name in double quotes and doubles any quote inside it, so a"b becomes "a""b"
        // and the path is read as one table name.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

}
