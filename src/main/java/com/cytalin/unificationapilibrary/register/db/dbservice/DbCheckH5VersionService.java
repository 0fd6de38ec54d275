/*
 * Stores H5 resource version records in the local ORMLite table and reads them back by h5Key. One
 * shared instance, made on the first getInstance call, serves all callers. insert upserts a
 * record, getH5Entity looks one up by key, and deleteList empties the table. Failures are logged
 * or turned into null rather than thrown.
 */
package com.cytalin.unificationapilibrary.register.db.dbservice;

import android.content.Context;

import com.cytalin.instantmessage.base.ormlite.DaoService;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * H5资源版本信息写数据库的服务
 */
public class DbCheckH5VersionService extends DaoService<CheckH5VersionEntity> {
    private static DbCheckH5VersionService instance;

    private DbCheckH5VersionService(Context context, Class<CheckH5VersionEntity> mClazz) {
        super(context, mClazz);
    }

    /**
     * Only the first call's context and class are used; later calls get the same instance and
     * ignore their arguments.
     */
    public static DbCheckH5VersionService getInstance(Context context, Class<CheckH5VersionEntity> mClazz) {
        if (instance == null) {
            instance = new DbCheckH5VersionService(context, mClazz);
        }
        return instance;
    }

    public void insert(final CheckH5VersionEntity entity) {
        try {
            this.getDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // createOrUpdate inserts when no row has this h5Key and updates the matching
                    // row otherwise; a change count of zero is only logged as a failure.
                    if (dao.createOrUpdate(entity).getNumLinesChanged() <= 0) {
                        LogUtils.paintE(LogUtils.DEBUG, "更新数据库失败", this);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            LogUtils.paintE(LogUtils.DEBUG, "更新数据库失败", this);
        }
    }

    /**
     * 根据H5资源标识获取版本信息
     *
     * @param h5Key
     * @return 不存在时返回null
     */
    public CheckH5VersionEntity getH5Entity(String h5Key) {
        // Only the key is set, because queryForSameId reads just the id field from this probe
        // object.
        CheckH5VersionEntity entity = new CheckH5VersionEntity();
        entity.setH5Key(h5Key);
        try {
            return this.dao.queryForSameId(entity);
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * 清空所有H5资源版本信息
     */
    public void deleteList() {
        try {
            // A delete builder with no where clause removes every row in the table.
            this.dao.deleteBuilder().delete();
        } catch (SQLException e) {
            LogUtils.paintE(LogUtils.DEBUG, "删除数据失败", this);
        }
    }
}
