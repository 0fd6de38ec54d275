/*
 * Persists and looks up DbUser rows through the DaoService base, using one lazily created shared
 * instance whose context and class come from the first getInstance call. Users are written by
 * create-or-update and found either by primary id or by the userName and userPassword pair. They
 * are deleted either by that same pair or by the currentLoginUserId column. Query failures are
 * swallowed, so lookups return null and deletions simply do nothing.
 */
package com.cytalin.unificationapilibrary.user.db.dbservice;

import android.content.Context;

import com.cytalin.instantmessage.base.ormlite.DaoService;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 用户实体写数据库的服务
 *
 */
public class DbUserService extends DaoService<DbUser> {
    private static DbUserService instance;
    
    private DbUserService(Context context, Class<DbUser> mClazz) {
        super(context, mClazz);
    }
    
    public static DbUserService getInstance(Context context, Class<DbUser> mClazz) {
        if (instance == null) {
            instance = new DbUserService(context, mClazz);
        }
        return instance;
    }
    
    public void insert(final DbUser user) {
        try {
            this.getDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Create-or-update keyed on userId; a result of no changed lines is logged
                    // rather than reported to the caller.
                    if (dao.createOrUpdate(user).getNumLinesChanged() <= 0) {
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
     * 获取用户信息
     * 
     * @param userId
     * @return
     */
    public DbUser getUser(String userId) {
        // Probe object holding only the id for queryForSameId; an SQLException yields null, just
        // like a missing row.
        DbUser _dbUser = new DbUser();
        _dbUser.setUserId(userId);
        try {
            return this.dao.queryForSameId(_dbUser);
        } catch (SQLException e) {
            return null;
        }
    }
    
    /**
     * 通过用户名和密码获取用户信息
     * 
     * @param userName
     * @param userPassword
     * @return
     */
    public DbUser getUser(String userName, String userPassword) {
        List<DbUser> _dbUsers = null;
        Map<String, Object> fieldValues = new LinkedMap();
        // Both entries must match, so a row with the right name but a different password is not
        // found.
        fieldValues.put("userName", userName);
        fieldValues.put("userPassword", userPassword);
        try {
            _dbUsers = this.dao.queryForFieldValues(fieldValues);
        } catch (SQLException e) {
            // 查询失败时按未找到处理
        }
        // With several matching rows, only the first one returned is used.
        if (_dbUsers != null && _dbUsers.size() > 0) {
            return _dbUsers.get(0);
        }
        return null;
    }
    
    public void deleteUser(String userName, String userPassword) {
        List<DbUser> _dbUsers = null;
        Map<String, Object> fieldValues = new LinkedMap();
        fieldValues.put("userName", userName);
        fieldValues.put("userPassword", userPassword);
        try {
            _dbUsers = this.dao.queryForFieldValues(fieldValues);
        } catch (SQLException e) {
            // 查询失败时不删除
        }
        // Deletes every row matching the pair, not just the first; no match or a failed query
        // leaves the table untouched.
        if (_dbUsers != null && _dbUsers.size() > 0) {
            try {
                this.dao.delete(_dbUsers);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 删除当前登录用户的用户列表历史登录记录
     */
    public void deleteUserListByCurrentLoginUser(String currentLoginUserId) {
    	Map<String, Object> fieldValues = new LinkedMap();
    	fieldValues.put("currentLoginUserId", currentLoginUserId);
    	try {
    		// All rows tagged with this login user id are removed in one delete call; an error
    		// from either the query or the delete is ignored.
    		List<DbUser> _dbUsers = this.dao.queryForFieldValues(fieldValues);
    		this.dao.delete(_dbUsers);
    	} catch (SQLException e) {
    		// 删除失败时忽略
    	}
    }
}
