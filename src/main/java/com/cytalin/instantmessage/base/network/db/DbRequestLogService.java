/*
 * Process-wide ORMLite service that saves request logs through the dao inherited from DaoService.
 * Exceptions from saving are logged and swallowed, so they never reach the caller.
 */
package com.cytalin.instantmessage.base.network.db;

import android.content.Context;

import com.cytalin.instantmessage.base.ormlite.DaoService;
import com.cytalin.instantmessage.base.utils.LogUtils;

/**
 * 请求日志写数据库的服务
 */
public class DbRequestLogService<T> extends DaoService<T> {

    private static DbRequestLogService<?> instance;

    private DbRequestLogService(Context context, Class<T> clazz) {
        super(context, clazz);
    }

    /**
     * 第一次调用时的参数决定日志表
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> DbRequestLogService<T> getInstance(Context context, Class<T> clazz) {
        // Synchronized, so concurrent first calls create one instance; context and class arguments
        // on later calls are ignored.
        if (instance == null) {
            instance = new DbRequestLogService<T>(context, clazz);
        }
        return (DbRequestLogService<T>) instance;
    }

    public void insert(T log) {
        try {
            // createOrUpdate inserts a new row, or overwrites the row that has the same id.
            dao.createOrUpdate(log);
        } catch (Exception e) {
            LogUtils.paintE(LogUtils.DEBUG, "保存请求日志失败:" + e.getMessage(), this);
        }
    }
}
