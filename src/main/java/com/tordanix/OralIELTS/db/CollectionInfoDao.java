/*
 * Keeps collected items in a table reached through an ORMLite Dao. Each instance is scoped to one
 * owner phone number and one data_type, both fixed at construction. queryAll filters on
 * ownernumber alone, while the by-id lookup and delete also require data_type. Two instances built
 * with different types therefore see different rows for the same id. Outcomes come back as
 * booleans or lists, and errors are printed rather than thrown.
 */
package com.tordanix.OralIELTS.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.tordanix.OralIELTS.dbmodle.CollectDbModel;

import java.sql.SQLException;
import java.util.List;

/**
 * 收藏记录
 */
public class CollectionInfoDao {

    private Context mContext;
    private DatabaseHelper helper;
    private Dao<CollectDbModel, Integer> collectDaoOpe;
    public static final int collect_type_book = 1;
    public static final int collect_type_article = 2;
    private int data_type;
    private String ownerPhone;

    /**
     * Leaves data_type at 0, so getDataById and deleteDataById on this instance match only rows
     * stored with type 0.
     */
    public CollectionInfoDao(Context context, String ownerPhone) {
        mContext = context;
        this.data_type = 0;
        this.ownerPhone = ownerPhone;
        try {
            helper = DatabaseHelper.getHelper(mContext);
            collectDaoOpe = helper.getDao(CollectDbModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * type is stored as given; collect_type_book and collect_type_article above are the named
     * values.
     */
    public CollectionInfoDao(Context context, String ownerPhone, int type) {
        mContext = context;
        this.data_type = type;
        this.ownerPhone = ownerPhone;
        try {
            helper = DatabaseHelper.getHelper(mContext);
            collectDaoOpe = helper.getDao(CollectDbModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * create returns the number of rows written, so true means at least one row was inserted. A
     * null model or an SQLException yields false without touching the caller.
     */
    public boolean insertData(CollectDbModel model) {
        int value = 0;
        boolean juge = false;
        if (model != null) {
            try {
                value = collectDaoOpe.create(model);
                if (value > 0) {
                    juge = true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return juge;
    }

    /**
     * Lists this owner's items across every data_type, with the highest _id first.
     */
    public List<CollectDbModel> queryAll() {
        List<CollectDbModel> temp = null;
        try {

            QueryBuilder<CollectDbModel, Integer> qb=collectDaoOpe.queryBuilder();
            Where<CollectDbModel, Integer> where = qb.where();
            where.eq("ownernumber", ownerPhone);
            qb.orderBy("_id",false);
            PreparedQuery<CollectDbModel> preparedQuery = qb.prepare();

            temp=collectDaoOpe.query(preparedQuery);

            return temp;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // any failure yields whatever has been read so far (usually null)
            return temp;
        }
    }

    /**
     * collect_data_id, owner and data_type must all match. An empty list means no such item, and
     * null means the query failed.
     */
    public List<CollectDbModel> getDataById(int collectionId) {
        List<CollectDbModel> temp = null;
        try {

            QueryBuilder<CollectDbModel, Integer> qb=collectDaoOpe.queryBuilder();
            Where<CollectDbModel, Integer> where = qb.where();
            where.eq("collect_data_id", collectionId);
            where.and();
            where.eq("ownernumber", ownerPhone);
            where.and();
            where.eq("data_type", data_type);
            PreparedQuery<CollectDbModel> preparedQuery = qb.prepare();

           temp=collectDaoOpe.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Catches any Exception, not only SQLException. Returns true only when the delete removed at
     * least one row, so deleting an item that is already gone returns false.
     */
    public boolean deleteDataById(int collectDataId) {
        int state = 0;
        try {

            DeleteBuilder<CollectDbModel, Integer> db = collectDaoOpe.deleteBuilder();
            Where<CollectDbModel, Integer> where = db.where();
            where.eq("collect_data_id", collectDataId);
            where.and();
            where.eq("ownernumber", ownerPhone);
            where.and();
            where.eq("data_type", data_type);
            PreparedDelete<CollectDbModel> preDel = db.prepare();
            state = collectDaoOpe.delete(preDel);


        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean juge = false;
        if (state > 0) {
            juge = true;
        }
        return juge;
    }
}
