/*
 * Reads and writes a book's chapter rows through an ORMLite Dao that the constructor fetches once
 * from DatabaseHelper, and every method shares that field. addChapter calls isExist, which runs
 * queryChaptersByTushuIdAndAutoId on the tushu_id and auto_id pair, to choose between insert and
 * update. The other queries filter on tushu_id combined with parent_id, is_leaf and state. Each
 * SQLException is printed and swallowed, so a failed query returns null and a failed write changes
 * nothing.
 */
package com.tordanix.OralIELTS.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.tordanix.OralIELTS.entity.BookChaptersBean;

import java.sql.SQLException;
import java.util.List;

public class BookChapterDao {
    private Dao<BookChaptersBean, Integer> chapterDaoOpe;
    private Context mContext;
    private DatabaseHelper helper;

    /**
     * The helper lookup and getDao run once here. If getDao throws, the stack trace is printed and
     * chapterDaoOpe stays null for the life of this object.
     */
    public BookChapterDao(Context context) {
        mContext = context;
        try {
            helper = DatabaseHelper.getHelper(mContext);
            chapterDaoOpe = helper.getDao(BookChaptersBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Works as an upsert. A row is created when no stored chapter has the same tushu_id and
     * auto_id. Otherwise the bean goes to update, which ORMLite applies through the entity's id
     * field.
     */
    public void addChapter(BookChaptersBean chapterBean) {
        try {
            if (!isExist(chapterBean)) {
                chapterDaoOpe.create(chapterBean);
            } else {
                chapterDaoOpe.update(chapterBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both conditions must hold, so tushu_id 7 and auto_id 12 yields only rows with exactly that
     * pair. The result is an empty list when none match and null on SQLException.
     */
    public List<BookChaptersBean> queryChaptersByTushuIdAndAutoId(int tushu_id, int auto_id) {
        List<BookChaptersBean> chapterBeans = null;
        try {
            QueryBuilder<BookChaptersBean, Integer> queryBuilder = chapterDaoOpe.queryBuilder();
            Where<BookChaptersBean, Integer> where = queryBuilder.where();
            where.eq("tushu_id", tushu_id);
            where.and();
            where.eq("auto_id",auto_id);
            queryBuilder.orderBy("auto_id", true);
            PreparedQuery<BookChaptersBean> prepare = queryBuilder.prepare();
            chapterBeans = chapterDaoOpe.query(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return chapterBeans;
    }
    /**
     * The three conditions are joined with AND, so a row is dropped if it fails any one of them:
     * is_leaf must be non-zero and state exactly 3.
     */
    public List<BookChaptersBean> queryChaptersByTushuId(int tushu_id) {
        List<BookChaptersBean> chapterBeans = null;
        try {

            QueryBuilder<BookChaptersBean, Integer> queryBuilder = chapterDaoOpe.queryBuilder();
            Where<BookChaptersBean, Integer> where = queryBuilder.where();
            where.eq("tushu_id", tushu_id);
            where.and();
            where.ne("is_leaf", 0);
            where.and();
            where.eq("state",3);
            queryBuilder.orderBy("auto_id", true);
            PreparedQuery<BookChaptersBean> prepare = queryBuilder.prepare();
            chapterBeans = chapterDaoOpe.query(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return chapterBeans;
    }


    /**
     * Keeps only rows whose is_leaf is 0 and applies no state filter. This is the reverse of the
     * is_leaf test in queryChaptersByTushuId.
     */
    public List<BookChaptersBean> queryFirstChaptersByTushuId(int tushu_id){
        List<BookChaptersBean> chapterBeans = null;
        try {
            QueryBuilder<BookChaptersBean, Integer> queryBuilder = chapterDaoOpe.queryBuilder();
            Where<BookChaptersBean, Integer> where = queryBuilder.where();
            where.eq("tushu_id", tushu_id);
            where.and();
            where.eq("is_leaf", 0);
            queryBuilder.orderBy("auto_id", true);
            PreparedQuery<BookChaptersBean> prepare = queryBuilder.prepare();
            chapterBeans = chapterDaoOpe.query(prepare);
        } catch (SQLException e){
            e.printStackTrace();
        }
        return chapterBeans;
    }

    /**
     * Narrows queryChaptersByTushuId to one parent_id, keeping the same is_leaf and state
     * conditions.
     */
    public List<BookChaptersBean> queryChapterByTushuIdAndParendId(int book_id,int parent_id) {
        List<BookChaptersBean> chapterBeans = null;
        try {
            QueryBuilder<BookChaptersBean, Integer> queryBuilder = chapterDaoOpe.queryBuilder();
            Where<BookChaptersBean, Integer> where = queryBuilder.where();
            where.eq("tushu_id", book_id);
            where.and();
            where.eq("parent_id",parent_id);
            where.and();
            where.ne("is_leaf",0);
            where.and();
            where.eq("state",3);
            queryBuilder.orderBy("auto_id", true);
            PreparedQuery<BookChaptersBean> prepare = queryBuilder.prepare();
            chapterBeans = chapterDaoOpe.query(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return chapterBeans;
    }

    /**
     * Compares the parent_id argument with the auto_id column, so it fetches the parent row
     * itself. For book 4 and parent_id 9 it returns the chapter of book 4 whose auto_id is 9, but
     * only if its is_leaf is 0. No ordering is applied.
     */
    public List<BookChaptersBean> queryFirstChapterByTushuIdAndParendId(int book_id,int parent_id) {
        List<BookChaptersBean> chapterBeans = null;
        try {
            QueryBuilder<BookChaptersBean, Integer> queryBuilder = chapterDaoOpe.queryBuilder();

            Where<BookChaptersBean, Integer> where = queryBuilder.where();
            where.eq("tushu_id", book_id);
            where.and();
            where.eq("auto_id",parent_id);
            where.and();
            where.eq("is_leaf",0);
            PreparedQuery<BookChaptersBean> prepare = queryBuilder.prepare();
            chapterBeans = chapterDaoOpe.query(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return chapterBeans;
    }

    /**
     * Deletes every chapter of the book in one statement, whatever its parent, is_leaf or state.
     */
    public void deleteChapter(int tushu_id) {
        try {
            DeleteBuilder<BookChaptersBean, Integer> builder = chapterDaoOpe.deleteBuilder();
            Where<BookChaptersBean, Integer> where = builder.where();
            where.eq("tushu_id", tushu_id);
            PreparedDelete<BookChaptersBean> prepare = builder.prepare();
            chapterDaoOpe.delete(prepare);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the row whose auto_id equals parent_id. Rows that point to it through parent_id
     * stay in place.
     */
    public void deleteParentChapter(int book_id,int parent_id){
        try {
            DeleteBuilder<BookChaptersBean, Integer> builder = chapterDaoOpe.deleteBuilder();
            Where<BookChaptersBean, Integer> where = builder.where();
            where.eq("tushu_id",book_id);
            where.and();
            where.eq("auto_id",parent_id);
            PreparedDelete<BookChaptersBean> prepare = builder.prepare();
            chapterDaoOpe.delete(prepare);
        } catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Like updateChapter, this finds the row through the entity's id field rather than through the
     * tushu_id and auto_id pair.
     */
    public void deleteByBean(BookChaptersBean chapterBean) {
        try {
            chapterDaoOpe.delete(chapterBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public void updateChapter(BookChaptersBean chapterBean) {
        try {
            chapterDaoOpe.update(chapterBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result, which comes from the query's SQLException path, counts the same as an empty
     * list. A failed lookup therefore makes addChapter attempt create.
     */
    private boolean isExist(BookChaptersBean chaptersBean) {
        List<BookChaptersBean> chapterBeans = queryChaptersByTushuIdAndAutoId(chaptersBean.getTushu_id(),chaptersBean.getAuto_id());
        BookChaptersBean tempBean = null;
        if (chapterBeans != null && chapterBeans.size() > 0) {
            tempBean = chapterBeans.get(0);
        }
        return tempBean != null;
    }
}
