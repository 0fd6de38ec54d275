/*
 * Stores ImContactEntity rows in the local database through the DaoService base class, with one
 * shared instance made on the first getInstance call. insert writes one entity in a batch task,
 * getMyContactList reads the rows for one login user, and deleteContactList removes a given list.
 * Each method catches the exceptions it handles and only logs or prints them, so a failure shows
 * as log output or a null result rather than a thrown SQLException.
 */
package com.cytalin.unificationapilibrary.im.contact.db.dbservice;

import android.content.Context;
import android.support.annotation.NonNull;

import com.j256.ormlite.stmt.QueryBuilder;
import com.cytalin.instantmessage.base.ormlite.DaoService;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationapilibrary.im.contact.entity.ImContactEntity;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class DbImContactService extends DaoService<ImContactEntity> {
    private static DbImContactService instance;

    /**
     * The context and class from the first call are kept; arguments passed on later calls are
     * ignored once instance is set.
     */
    public static DbImContactService getInstance(Context context, Class<ImContactEntity> clazz) {
        if (instance == null) {
            instance = new DbImContactService(context, clazz);
        }
        return instance;
    }

    public DbImContactService(Context context, Class<ImContactEntity> clazz) {
        super(context, clazz);
    }


    /**
     * createOrUpdate inserts or updates by the entity's id; a count of zero changed lines is only
     * logged, so the caller gets no signal that the write failed.
     */
    public void insert(final ImContactEntity imContactEntity) {
        try {

            getDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    if (getDao().createOrUpdate(imContactEntity).getNumLinesChanged() <=0 ) {
                        LogUtils.paintE(LogUtils.DEBUG, "更新数据库失败", this);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            LogUtils.paintE(LogUtils.DEBUG, "更新数据库失败", this);
        }
    }

    public List<ImContactEntity> getMyContactList(@NonNull String loginUserId){
        QueryBuilder<ImContactEntity,Integer> builder = getDao().queryBuilder();
        try {
            // Filters on the column named loginUseId as spelled here; returns null, not an empty
            // list, when the query throws.
            List<ImContactEntity> list = builder.where().eq("loginUseId",loginUserId).query();
            LogUtils.paintE("sql=" + builder.prepareStatementString(), this);
            return list;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public void deleteContactList(List<ImContactEntity> list){
        try {
            getDao().delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
