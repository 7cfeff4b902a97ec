/*
 * Wraps an xUtils DbManager opened with the application's DaoConfig to save, look up and delete
 * RunMessageModel rows; each method lets DbException pass to the caller.
 */
package com.example.ddb.dao;

import com.example.ddb.config.DDBApplication;
import com.example.ddb.model.RunMessageModel;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

//实现对数据库的访问
public class RunMessageDao {
    private DbManager dbManager;

    public RunMessageDao() {
        // Needs DDBApplication.onCreate to have run, so that getDaoConfig returns the built
        // config.
        dbManager = x.getDb(DDBApplication.getInstance().getDaoConfig());
    }

    //往数据库里添加数据
    public void save(RunMessageModel runMessageModel) throws DbException {
        // saveOrUpdate inserts a new row or updates the existing one.
        dbManager.saveOrUpdate(runMessageModel);
    }

    //查找数据库
    public RunMessageModel findbyid(int id) throws DbException {
        // Matches on the acid column and returns the first hit, or null when none match.
        return dbManager.selector(RunMessageModel.class).where("acid", "=", id).findFirst();
    }

    //根据ID删除指定的数据
    public void deletebyid(int id) throws DbException {
        // Deletes by primary key, unlike deletebyacid, which matches the acid column.
        dbManager.deleteById(RunMessageModel.class, id);
    }

    //根据acid删除指定数据
    public void deletebyacid(int id) throws DbException {
        dbManager.delete(
                dbManager.selector(RunMessageModel.class).where("acid", "=", id).findFirst()
        );
    }

    //删除数据
    public void delete(RunMessageModel messageModel) throws DbException {
        dbManager.delete(messageModel);
    }

}
