/*
 * Stores and looks up book records through an ORMLite Dao fetched once from DatabaseHelper,
 * matching rows by their book_id column. addBookInfo uses isExist to choose between create and
 * update. Lookups return either the first match or the whole table. Each SQLException is printed
 * and swallowed, so a failure shows up as null or as no change.
 */
package com.tordanix.OralIELTS.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.Where;
import com.tordanix.OralIELTS.entity.BookInfoBean;

import java.sql.SQLException;
import java.util.List;

public class BookInfoDao {
    private Dao<BookInfoBean, Integer> bookDaoOpe;
    private Context mContext;
    private DatabaseHelper helper;

    public BookInfoDao(Context context) {
        mContext = context;
        try {
            helper = DatabaseHelper.getHelper(mContext);
            bookDaoOpe = helper.getDao(BookInfoBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts when isExist finds no row. Otherwise it hands the bean to update, which ORMLite
     * applies through the entity's id field.
     */
    public void addBookInfo(BookInfoBean bookInfoBean) {
        try {
            if (!isExist(bookInfoBean)) {
                bookDaoOpe.create(bookInfoBean);
            } else {
                bookDaoOpe.update(bookInfoBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row whose book_id equals the argument, or null when nothing matches or the
     * query fails. Any further matches are ignored.
     */
    public BookInfoBean queryBoookByTushuId(int  book_id) {
        BookInfoBean bookInfoBean = null;
        try {
            List<BookInfoBean> listInfo = bookDaoOpe.queryForEq("book_id", book_id);
            if (listInfo != null && listInfo.size() > 0) {
                bookInfoBean = listInfo.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bookInfoBean;
    }

    public List<BookInfoBean> queryAll() {
        List<BookInfoBean> bookInfoBeans = null;
        try {
            bookInfoBeans = bookDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bookInfoBeans;
    }


    /**
     * Deletes every row with the given book_id, so all duplicates for one book are removed
     * together.
     */
    public void deleteBookInfoByTushuId(int tushu_id) {
        try {
            DeleteBuilder<BookInfoBean, Integer> builder = bookDaoOpe.deleteBuilder();
            Where<BookInfoBean, Integer> where = builder.where();
            where.eq("book_id", tushu_id);
            PreparedDelete<BookInfoBean> prepare = builder.prepare();
            bookDaoOpe.delete(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateBookInfo(BookInfoBean bookInfoBean) {
        try {
            bookDaoOpe.update(bookInfoBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the book_id column using the bean's auto_id value and returns true only when at
     * least one row comes back. A query failure counts as absent.
     */
    private boolean isExist(BookInfoBean bookInfoBean) {
        BookInfoBean temp = null;
        try {
            List<BookInfoBean> listInfo = bookDaoOpe.queryForEq("book_id", bookInfoBean.getAuto_id());
            if (listInfo != null && listInfo.size() > 0) {
                temp = listInfo.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return temp != null;
    }


}
