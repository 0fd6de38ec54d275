/*
 * Keeps ImRecord session rows in the local database through the DaoService base class, sharing one
 * instance made on the first getInstance call. insert stores or updates a record.
 * getSessionListByUser lists a user's top-level sessions, getSessionListByPage pages through the
 * sessions under one parentId, and getRecordByKeyId looks one up by key. The delete methods remove
 * rows by collection, keyId or userId. Failures are caught and logged or printed, and the read
 * methods return null instead of throwing.
 */
package com.cytalin.unificationapilibrary.im.db.dbservice;

import android.content.Context;
import android.support.annotation.NonNull;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.cytalin.instantmessage.base.ormlite.DaoService;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecord;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public class LocalRecordService extends DaoService<ImRecord> {

    private static LocalRecordService instance;

    public static LocalRecordService getInstance(Context context, Class<ImRecord> clazz) {
        if (instance == null) {
            instance = new LocalRecordService(context, clazz);
        }
        return instance;
    }


    public LocalRecordService(Context context, Class<ImRecord> clazz) {
        super(context, clazz);
    }

    public void insert(@NonNull final ImRecord message) {
        try {

            getDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    if (getDao().createOrUpdate(message).getNumLinesChanged() <=0 ) {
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
     * Sorts by topFlag descending and then by lastestMessageTime descending, so a higher topFlag
     * wins over recency. Only this user's rows with a null parentId are returned, with no row
     * limit.
     */
    public List<ImRecord> getSessionListByUser(@NonNull String userId){
        QueryBuilder<ImRecord,Integer> builder = getDao().queryBuilder();
        try {
            builder.orderBy("topFlag",false).orderBy("lastestMessageTime",false);
            builder.where().eq("userId",userId).and().isNull("parentId");
            List<ImRecord> list = builder.query();
            LogUtils.paintE("sql=" + builder.prepareStatementString(), this);
            return list;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns up to twenty of this user's sessions under parentId whose lastestMessageTime is
     * strictly less than the one given, newest first; passing back the last row's time fetches the
     * following page.
     */
    public List<ImRecord> getSessionListByPage(@NonNull String parentId,@NonNull String userId,@NonNull String lastestMessageTime,String keyword){
        QueryBuilder<ImRecord,Integer> builder = getDao().queryBuilder();
        try {
            Where<ImRecord, Integer> where = builder.where();
            // A blank keyword skips text matching. Otherwise the keyword is wrapped in percent
            // signs, so 'ab' becomes '%ab%' and matches any sessionName or lastestContent
            // containing 'ab'.
            if(!StringUtils.isBlank(keyword)){
                // bound as arguments so quotes in the keyword cannot alter the SQL
                where.like("sessionName",new SelectArg("%"+keyword+"%")).or().like("lastestContent",new SelectArg("%"+keyword+"%")).and();
            }
            where.lt("lastestMessageTime",lastestMessageTime).and().eq("userId",userId).and().eq("parentId",parentId);
            builder.setWhere(where);
            return builder.orderBy("lastestMessageTime",false).limit(20L).query();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public ImRecord getRecordByKeyId(@NonNull String keyId){
        // queryForSameId looks up by the id value held in the probe object, and keyId is the only
        // value set on it; a SQLException gives null.
        ImRecord localRecord = new ImRecord();
        localRecord.setKeyId(keyId);
        try {
            return getDao().queryForSameId(localRecord);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteSessionList(Collection<ImRecord> data){
        try {
            getDao().delete(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by keyId alone; no userId condition is applied.
     */
    public void deleteSessionBySessionIdAndUserId(@NonNull String keyId){
        DeleteBuilder<ImRecord, Integer> builder = getDao().deleteBuilder();
        try {
            builder.where().eq("keyId", keyId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes all of this user's records, both top-level ones and those with a parentId.
     */
    public void deleteSessionByUserId(@NonNull String userId){
        DeleteBuilder<ImRecord, Integer> builder = getDao().deleteBuilder();
        try {
            builder.where().eq("userId", userId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
