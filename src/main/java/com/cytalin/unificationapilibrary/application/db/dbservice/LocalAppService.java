/*
 * Provides a single shared ORMLite data-access object for AppEntity rows in the local database.
 * getInstance creates it on the first call and returns the same object afterwards. insert adds or
 * updates one row, and the query methods read rows back, always filtered by user or by key. All
 * failures are logged or printed rather than thrown, so callers see a null result or nothing at
 * all.
 */
package com.cytalin.unificationapilibrary.application.db.dbservice;

import android.content.Context;
import android.support.annotation.NonNull;

import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.cytalin.instantmessage.base.ormlite.DaoService;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class LocalAppService extends DaoService<AppEntity> {

    /**
     * After the first getInstance call, the context and class passed in later calls are ignored.
     */
    private static LocalAppService instance;
    private LocalAppService(Context context, Class<AppEntity> clazz){
        super(context, clazz);
    }

    public static LocalAppService getInstance(Context context, Class<AppEntity> clazz){
        if (instance==null){
            instance=new LocalAppService(context, clazz);
        }
        return instance;
    }

    /**
     * Runs createOrUpdate inside callBatchTasks. A change count of zero or less and any exception
     * are only logged, so the caller gets no failure signal.
     */
    public void insert(final AppEntity appEntity){
        try{
            getDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    CreateOrUpdateStatus status= getDao().createOrUpdate(appEntity);
                    if (status.getNumLinesChanged()<=0){
                        LogUtils.paintE(LogUtils.DEBUG,"更新数据库失败",this);

                    }
                    return null;
                }
            });
        }catch (Exception e){
            LogUtils.paintE(LogUtils.DEBUG,"更新数据库失败",this);

        }
    }

    /**
     * The query always filters on userId. The category and showInBottom conditions are added only
     * when their strings are non-empty, and sorting on bottomAppOrder happens only when isAsc is
     * not null. For example, ("u1", null, "1", true) selects userId = u1 AND showInBottom = 1 in
     * ascending bottomAppOrder. The method returns null only on SQLException.
     */
    public List<AppEntity> getAppList(@NonNull String userId, String applicationCategoryId, String isShowInBottom, Boolean isAsc){

        QueryBuilder<AppEntity, Integer> builder= getDao().queryBuilder();
        Where where=builder.where();
        try {
            where.eq("userId", userId);
            if (!StringUtils.isEmpty(applicationCategoryId)) where.and().eq("applicationCategoryId", applicationCategoryId);
            if (!StringUtils.isEmpty(isShowInBottom)) where.and().eq("showInBottom", isShowInBottom);
            if (isAsc!=null) builder.orderBy("bottomAppOrder",isAsc);

            builder.setWhere(where);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns null right away when either argument is empty. Otherwise it returns the first row
     * that matches both userId and applicationName, or null when no row matches.
     */
    public AppEntity getAppByUserAndName(@NonNull String userId, @NonNull String appName){
        QueryBuilder<AppEntity, Integer> builder= getDao().queryBuilder();
        try {
            if (!StringUtils.isEmpty(appName) && !StringUtils.isEmpty(userId)) {
                builder.where().eq("userId", userId).and().eq("applicationName", appName);
            } else {
                return null;
            }
            List<AppEntity> list=builder.query();


            if (list.size()>0) return list.get(0 );
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a probe entity that has only keyId set, so that queryForSameId can look the row up by
     * that id. The method returns null if an SQLException occurs.
     */
    public AppEntity getAppEntity(@NonNull String appId){
        AppEntity entity=new AppEntity();
        entity.setKeyId(appId);
        try {
            return getDao().queryForSameId(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
