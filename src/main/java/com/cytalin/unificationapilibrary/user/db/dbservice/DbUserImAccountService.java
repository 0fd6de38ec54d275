/*
 * Keeps the user's IM account records in a local ORMLite table through one shared instance. insert
 * upserts an account inside a batch call and logs a failure instead of throwing it. getImAccount
 * finds an account by its id and returns null when no row exists or the query fails.
 */
package com.cytalin.unificationapilibrary.user.db.dbservice;

import android.content.Context;

import com.cytalin.instantmessage.base.ormlite.DaoService;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationapilibrary.im.contact.entity.ImAccountEntity;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * 用户IM账号写数据库的服务
 */
public class DbUserImAccountService extends DaoService<ImAccountEntity> {
    private static DbUserImAccountService instance;

    private DbUserImAccountService(Context context, Class<ImAccountEntity> mClazz) {
        super(context, mClazz);
    }

    /**
     * The instance built on the first call is kept; the context and class passed on later calls
     * are ignored.
     */
    public static DbUserImAccountService getInstance(Context context, Class<ImAccountEntity> mClazz) {
        if (instance == null) {
            instance = new DbUserImAccountService(context, mClazz);
        }
        return instance;
    }

    public void insert(final ImAccountEntity accountEntity) {
        try {
            this.getDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // createOrUpdate reporting zero changed rows is treated as a failed write and
                    // is only logged.
                    if (dao.createOrUpdate(accountEntity).getNumLinesChanged() <= 0) {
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
     * 获取IM账号
     *
     * @param accountId
     * @return 不存在时返回null
     */
    public ImAccountEntity getImAccount(String accountId) {
        ImAccountEntity accountEntity = new ImAccountEntity();
        // The probe carries only the account id, which queryForSameId uses as the row key.
        accountEntity.setAccountId(accountId);
        try {
            return this.dao.queryForSameId(accountEntity);
        } catch (SQLException e) {
            return null;
        }
    }
}
