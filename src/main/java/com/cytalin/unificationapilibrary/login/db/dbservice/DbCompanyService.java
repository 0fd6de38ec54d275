/*
 * Gives one lazily created DaoService over CompanyEntity rows. insert writes a single entity
 * through createOrUpdate inside a batch task, getCompanyListByUserId selects the rows whose userId
 * column equals the argument, and getCompany loads a row by keyId. Failures are logged or printed
 * and not thrown, so both lookups return null when their query throws.
 */
package com.cytalin.unificationapilibrary.login.db.dbservice;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.cytalin.instantmessage.base.ormlite.DaoService;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.collections.map.LinkedMap;

public class DbCompanyService extends DaoService<CompanyEntity> {
    private static DbCompanyService instance;

    private DbCompanyService(Context context, Class<CompanyEntity> cls) {
        super(context, cls);
    }

    /**
     * Only the first call's context and cls are used to build the instance; later calls ignore
     * their arguments and return the stored one.
     */
    public static DbCompanyService getInstance(Context context, Class<CompanyEntity> cls) {
        if (DbCompanyService.instance == null) {
            DbCompanyService.instance = new DbCompanyService(context, cls);
        }
        return DbCompanyService.instance;
    }

    public void insert(final CompanyEntity companyEntity) {
        try {
            dao.callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    // createOrUpdate inserts when no row has the entity's id and updates that row
                    // otherwise; zero changed lines is only logged, and the caller sees no error.
                    Dao.CreateOrUpdateStatus status = getDao().createOrUpdate(companyEntity);
                    if (status.getNumLinesChanged() <= 0) {
                        LogUtils.paintE(LogUtils.DEBUG, "更新数据库失败", this);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            LogUtils.paintE(LogUtils.DEBUG, "更新数据库失败", this);
        }
    }

    public List<CompanyEntity> getCompanyListByUserId(String userId) {
        Map<String, Object> params = new LinkedMap();
        params.put("userId", userId);
        List<CompanyEntity> companyList = null;
        try {
            // Returns rows whose userId equals the argument, or an empty list when none match;
            // companyList stays null only if the query throws.
            companyList = dao.queryForFieldValues(params);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return companyList;
    }

    public CompanyEntity getCompany(String keyId) {
        CompanyEntity companyEntity = new CompanyEntity();
        companyEntity.setKeyId(keyId);
        CompanyEntity returnCompanyEntity = null;
        try {
            // queryForSameId reads just the id from the probe entity, so setting keyId alone is
            // enough; it returns null when no row has that key.
            returnCompanyEntity = dao.queryForSameId(companyEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return returnCompanyEntity;
    }
}
