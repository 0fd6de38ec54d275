/*
 * Reads and writes ImChatMessageEntity rows in the local database through the DaoService base
 * class, with one shared instance that only getInstance can create, since the constructor is
 * private. insert stores or updates one message, getMessageByRecordId pages backwards through one
 * record's messages twenty at a time, and the delete methods remove rows by record, message id,
 * history id or a given collection. Errors are caught inside each method and only logged or
 * printed; the read returns null on failure.
 */
package com.cytalin.unificationapilibrary.im.db.dbservice;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.cytalin.instantmessage.base.ormlite.DaoService;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public class LocalMessageService extends DaoService<ImChatMessageEntity> {

    private static LocalMessageService instance;

    public static LocalMessageService getInstance(Context context, Class<ImChatMessageEntity> clazz) {
        if (instance == null) {
            instance = new LocalMessageService(context, clazz);
        }
        return instance;
    }


    private LocalMessageService(Context context, Class<ImChatMessageEntity> clazz) {
        super(context, clazz);

    }

    /**
     * Runs createOrUpdate inside callBatchTasks; a zero changed-line count and any thrown
     * exception are both only logged, so a failed write is invisible to the caller.
     */
    public void insert(final ImChatMessageEntity message) {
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
     * Fetches one page of a record's messages, newest first. A blank messageSendTime gives the
     * latest twenty, and passing the oldest sendTime of a page returns the next twenty older ones.
     */
    public List<ImChatMessageEntity> getMessageByRecordId(String recordId,String messageSendTime){
        QueryBuilder<ImChatMessageEntity, Integer> builder  = getDao().queryBuilder();
        try {
            Where<ImChatMessageEntity, Integer> where = builder.where();
            // When a send time is given, only rows with sendTime strictly less than it pass, so
            // the message at exactly that time does not reappear on the next page.
            if(!StringUtils.isBlank(messageSendTime)){
                where.lt("sendTime",messageSendTime).and();
            }
            where.eq("recordId", recordId);
            builder.setWhere(where);
            // Descending order with limit 20 makes each page the twenty most recent rows that pass
            // the filter; any exception gives null.
            return builder.orderBy("sendTime",false).limit(20L).query();
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Removes every message whose recordId matches, not just one page.
     */
    public void deleteMessageByRecord(String recordId){
        DeleteBuilder<ImChatMessageEntity, Integer> builder = getDao().deleteBuilder();
        try {
            builder.where().eq("recordId", recordId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void deleteMessageByMessageId(String messageId){
        DeleteBuilder<ImChatMessageEntity, Integer> builder = getDao().deleteBuilder();
        try {
            builder.where().eq("messageId", messageId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void deleteMessageByHistoryId(String historyId){
        DeleteBuilder<ImChatMessageEntity, Integer> builder = getDao().deleteBuilder();
        try {
            builder.where().eq("historyId", historyId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void deleteMessageBatch(Collection<ImChatMessageEntity> data){
        try {
            getDao().delete(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
