/*
 * Stores collected items in a separate database file, Collects.db, holding one collect table whose
 * columns match the names in CollectDbModel. A private helper creates that table on first use.
 * insert and delete open the database on each call, while isExisted and queryAll look rows up by
 * id and by sina_weibo_id.
 */
package com.dalsaza.project.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsaza.project.dbmodle.CollectDbModel;

public class DBcontext {
    private DbHelper dbHelper;
    CollectDbModel collectDbModel = new CollectDbModel();

    public DBcontext(Context context) {
        dbHelper = new DbHelper(context);

    }

    public long insert(ContentValues contentValues) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Closing right after the insert means each call reopens the database; returns the row id
        // or -1.
        long row = db.insert("collect", null, contentValues);
        db.close();
        return row;
    }

    public void closeDBHelper() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    public Cursor queryAll(String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // selectionArgs must hold exactly one value, the sina_weibo_id to match; the caller must
        // close the returned cursor.
        return db.rawQuery(
                "select * from collect where sina_weibo_id = ?", selectionArgs);
    }

    public boolean isExisted(String id) {
        Cursor cursor = null;
        boolean existed = false;
        // Any exception is printed and the method reports false, as if the row were missing.
        try {
            SQLiteDatabase sdb = dbHelper.getReadableDatabase();
            cursor = sdb.rawQuery("select * from collect where id=?",
                    new String[]{id});
            if (cursor.getCount() > 0) // 如果Cursor的数量大于0，则存在
                existed = true;
            else
                existed = false;

            System.out.println("cursor: " + id + " has: " + existed);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return existed;
    }


    public void delete(String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // SQLite matches column names regardless of case, so ID refers to the id column;
        // selectionArgs holds the one id.
        db.delete("collect", "ID=?",
                selectionArgs);
    }

    private class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            super(context, "Collects.db", null, 1);
        }

        public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when Collects.db is first created; SQLite generates id when it is not
            // supplied, and the text columns are declared varchar(200).
            String sql = "create table collect(" + "id integer primary key autoincrement,"+
                    "title varchar(200) ," + "content varchar(200) ,"
                    + "image_url varchar(200) ," + "category_name varchar(200) ,"
                    + "pub_time varchar(200)," + "user_name varchar(200) ,"
                    + "sina_weibo_id varchar(200) )";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
