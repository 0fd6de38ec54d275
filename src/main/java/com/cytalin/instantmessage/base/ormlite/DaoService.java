/*
 * Wraps one entity's ORMLite Dao with Integer ids. The constructor gets it from the shared
 * DatabaseHelper, which first creates the table if it is missing, so subclasses can use dao
 * directly.
 */
package com.cytalin.instantmessage.base.ormlite;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * 数据库服务基类：构造时取得实体的Dao（表不存在时创建）
 */
public class DaoService<T> {

    protected Dao<T, Integer> dao;

    public DaoService(Context context, Class<T> clazz) {
        try {
            dao = DatabaseHelper.getHelper(context).getTableDao(clazz);
        } catch (SQLException e) {
            throw new RuntimeException("无法创建数据表: " + clazz.getName(), e);
        }
    }

    public Dao<T, Integer> getDao() {
        return dao;
    }
}
