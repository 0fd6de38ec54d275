/*
 * Handles chat messages that arrive over XMPP: chatCreated attaches a listener to each new chat,
 * and processMessage parses every body as a JSON object into a map. The parsed fields become an
 * ImChatMessageEntity, which is stored locally before anything else happens. Then, if a current
 * user can be found, it may show a notification, raises the user's stored unread total and sets
 * the launcher badge to it. Finally, if any activity is counted as open, it posts UI events. The
 * Context passed in at construction is used only for notifications.
 */
package com.cytalin.openfire.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cytalin.commonunification.utils.NotificationUtil;
import com.cytalin.huanxinlibrary.app.HuanxinApplicationImp;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.im.db.dbservice.LocalMessageService;
import com.cytalin.unificationapilibrary.im.db.dbservice.LocalRecordService;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecord;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

/**
 * 会话监听器，处理会话中收到的消息
 */
public class MyChatManagerListener implements ChatManagerListener {
    public MyChatManagerListener(Context context){
        this.context=context;
    }

    /**
     * Set once by the constructor and read only when a notification is created.
     */
    private Context context;

    @Override
    public void chatCreated(Chat chat, boolean arg1) {
        // Every chat gets its own new listener; the second argument of chatCreated is not used.
        chat.addMessageListener(new MessageListener(){

            @Override
            public void processMessage(Chat chat, Message message) {
                // The user is looked up by the stored login name and password before the body is
                // parsed. If none is found, the message is still stored, but the notification and
                // count steps below are skipped.
                DbUser currentUerInfo= DbUserService.getInstance(HuanxinApplicationImp.getAppImp().getApplication(),DbUser.class).getUser(HuanxinApplicationImp.getAppImp().getLoginName(),HuanxinApplicationImp.getAppImp().getLoginPassword());
                //聊天内容
                String msg=message.getBody();
                LogUtils.paintE(true, message.getFrom() + " 说：" +msg, this);
                Gson gson=new Gson();
                Map map;
                try {
                    // A body that is not valid JSON ends processing here, so nothing is stored,
                    // counted or posted.
                    map=gson.fromJson(msg,Map.class);
                } catch (JsonSyntaxException e) {
                    return;
                }
                if(map==null){
                    return;
                }
                ImChatMessageEntity imChatMessageEntity=new ImChatMessageEntity();
                // Each field is cast to String, so every value that is present must be a JSON
                // string; a missing key simply sets null.
                imChatMessageEntity.setMessageId((String) map.get("messageId"));
                imChatMessageEntity.setMessageContent((String) map.get("messageContent"));
                imChatMessageEntity.setFromObjectId((String) map.get("fromUserId"));
                imChatMessageEntity.setFromObjectName((String) map.get("fromUserName"));
                imChatMessageEntity.setFromObjectPhoto((String) map.get("fromUserPhoto"));
                imChatMessageEntity.setRecordId((String) map.get("sessionId"));
                imChatMessageEntity.setSendTime((String) map.get("sendTime"));
                imChatMessageEntity.setMessageContentType((String) map.get("messageContentType"));
                imChatMessageEntity.setReadCount((String) map.get("readCount"));
                LocalMessageService.getInstance(HuanxinApplicationImp.getAppImp().getApplication(), ImChatMessageEntity.class).insert(imChatMessageEntity);

                if(currentUerInfo!=null){
                    // The record key joins the session id and the user id with no separator, so
                    // session "s1" and user "u9" give "s1u9".
                    ImRecord imRecord=LocalRecordService.getInstance(HuanxinApplicationImp.getAppImp().getApplication(),ImRecord.class).getRecordByKeyId(imChatMessageEntity.getRecordId()+currentUerInfo.getUserId());

                    if(imRecord!=null){
                        // A notification is shown unless the record's disturb switch is exactly
                        // "1"; a session with no record always notifies.
                        if(!"1".equals(imRecord.getDisturbSwitch())){
                            //有通知栏
                            NotificationUtil.createNotification(context,(String) map.get("fromUserName"),"您有一条新的消息");
                        }
                    }else{
                        //有通知栏
                        NotificationUtil.createNotification(context,(String) map.get("fromUserName"),"您有一条新的消息");
                    }
                }

                //计算通告栏的数目
                if(currentUerInfo!=null){
                    // The total is raised by one and written back through insert, and the badge
                    // then shows that new total.
                    currentUerInfo.setMsgTotalCount(currentUerInfo.getMsgTotalCount()+1);
                    DbUserService.getInstance(HuanxinApplicationImp.getAppImp().getApplication(),DbUser.class).insert(currentUerInfo);
                    ShortcutBadger.applyCount(HuanxinApplicationImp.getAppImp().getApplication(),currentUerInfo.getMsgTotalCount() );
                }

                // UI events are posted only while the activity count is above zero; the last event
                // carries "1" instead of the message entity.
                if(HuanxinApplicationImp.getAppImp().getActivityCount()>0){
                    //消息已达到主界面，收到消息事件通知
                    EventBus.getDefault().post(new EventBusObject("notification_new_sys_message_to_ui",imChatMessageEntity));

                    EventBus.getDefault().post(new EventBusObject("notification_new_message_to_ui",imChatMessageEntity));

                    EventBus.getDefault().post(new EventBusObject("coldchain_update_newmsg_dot","1"));
                }

            }
        });

    }
}
