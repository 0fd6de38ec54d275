/*
 * Reads and writes DbIdentityEntity rows through the DaoService base, whose dao field backs every
 * query here. One lazily created instance is shared: the first getInstance call fixes its context
 * and class, and later calls return that same instance whatever arguments they pass. insert writes
 * by create-or-update inside a batch task, getIdentity looks a row up by id, and
 * getIdentityByToken looks one up by the userToken column. Failures are logged or printed and
 * become either no write or a null result.
 */
package com.cytalin.unificationapilibrary.user.db.dbservice;

import android.content.Context;

import com.cytalin.instantmessage.base.ormlite.DaoService;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.collections.map.LinkedMap;

public class DbIdentityService extends DaoService<DbIdentityEntity>
{
    /**
     * Set once by the first getInstance call and reused by every later call.
     */
    private static DbIdentityService instance;
    
    private DbIdentityService(Context context, Class<DbIdentityEntity> mClazz)
    {
        super(context, mClazz);
    }
    
    public static DbIdentityService getInstance(Context context, Class<DbIdentityEntity> mClazz)
    {
        if (instance == null)
        {
            instance = new DbIdentityService(context, mClazz);
        }
        return instance;
    }
    
    public void insert(final DbIdentityEntity identityEntity)
    {
        try
        {
            this.getDao().callBatchTasks(new Callable<Void>()
            {
                @Override
                public Void call()
                    throws Exception
                {
                    // createOrUpdate inserts when the id is absent and updates otherwise; a
                    // changed-line count of zero or less is only logged, not thrown.
                    if (dao.createOrUpdate(identityEntity).getNumLinesChanged() <= 0)
                    {
                        LogUtils.paintE(LogUtils.DEBUG, "更新数据库失败", this);
                    }
                    return null;
                }
            });
        }
        catch (Exception e)
        {
            // Any exception from the batch, including the dao call, is logged and dropped, so the
            // caller cannot tell that the write failed.
            LogUtils.paintE(LogUtils.DEBUG, "更新数据库失败", this);
        }
    }
    
    /**
     * 获取身份实体
     * 
     * @param identityId
     * @return
     */
    public DbIdentityEntity getIdentity(String identityId)
    {
        // Probe entity carrying only the id, which queryForSameId matches on; no matching row or
        // an SQLException both give null.
        DbIdentityEntity _identityEntity = new DbIdentityEntity();
        _identityEntity.setIdentityId(identityId);
        try
        {
            return this.dao.queryForSameId(_identityEntity);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 通过用户令牌获取身份实体
     * 
     * @param userToken
     * @return
     */
    public DbIdentityEntity getIdentityByToken(String userToken)
    {
        // Maps the userToken column name to the wanted value; queryForFieldValues treats each
        // entry as an equality condition.
        Map<String, Object> fieldValues = new LinkedMap();
        fieldValues.put("userToken", userToken);
        List<DbIdentityEntity> _list = null;
        try
        {
            _list = this.dao.queryForFieldValues(fieldValues);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // When several rows share the token, only the first one returned is used; no match or a
        // failed query gives null.
        if (_list != null && _list.size() > 0)
        {
            return _list.get(0);
        }
        return null;
    }
    
}
