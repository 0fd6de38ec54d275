/*
 * Renders a chat history list. Each message gets a freshly inflated row, chosen by its
 * content-type code and by whether the logged-in user sent it. The shared header (timestamp,
 * nickname, avatar, read count) is set first, then a per-type handler fills the rest. Outgoing
 * messages still marked "0" are sent from inside the adapter while binding: text and location go
 * straight to the send request, while image, file and voice first upload their local file and then
 * send content describing that upload. A message-id map stops a message being sent twice across
 * redraws. Robot, business and option cards start a chain of requests that switches enterprise,
 * stores the returned identity, syncs data and opens a web page.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cytalin.commonunification.dialog.PictureShowDialog;
import com.cytalin.commonunification.dialog.QPopuWindow;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.expressionlibrary.expresstextview.ExpressTextView;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.network.UpLoadFileCommonTask;
import com.cytalin.instantmessage.base.utils.BitmapUtil;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.ColorUtil;
import com.cytalin.instantmessage.base.utils.FileUtils;
import com.cytalin.instantmessage.base.utils.JsonValidator;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.ObjectUtils;
import com.cytalin.instantmessage.base.utils.RichTextImageParserAsyncTask;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.card.entity.FileEntity;
import com.cytalin.unificationapilibrary.commonapi.CommonRequestApi;
import com.cytalin.unificationapilibrary.im.chat.ImChatRequestApi;
import com.cytalin.unificationapilibrary.im.chat.config.ImChatHttpConfig;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.im.chat.response.UploadFileResponse;
import com.cytalin.unificationapilibrary.im.db.dbservice.LocalMessageService;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.register.db.dbservice.DbCheckH5VersionService;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.util.MessageUtils;
import com.cytalin.unificationimmodule.util.VoicePlayClickListener;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on MyBaseAdapter's inherited list, mInflater, mContext, getItem, deleteObj, addData and
 * clear. Every state change here, such as a status, a selection or a removal, is made on the
 * entities and followed by notifyDataSetChanged, so rows are rebuilt from data and never patched
 * in place.
 */
public class MessageAdapter extends MyBaseAdapter<ImChatMessageEntity> {


    /**
     * Selection mode: when true, every row that has a checkbox shows it. Only setSelectUi changes
     * it, and that also clears all selections.
     */
    private boolean flag = false;
    /**
     * Applies only to rows whose nickname is not fixed by type. setCommonData reads it on each
     * bind, so showUserName redraws to apply a change.
     */
    private boolean showUserName = true;
    /**
     * Screen coordinates of the last touch, set by the host through setRawXRawY. Every long-press
     * popup uses them to place its pointer, so they must be updated before the press is handled.
     */
    private int rawX;
    private int rawY;
    /**
     * The logged-in user, loaded once in the constructor. Its userId decides sent versus received
     * layouts and the "你" wording. switchEnterprise mutates this same object, so later redraws
     * compare against the new id.
     */
    private DbUser user;
    /**
     * Changes read-status wording and click behaviour. In a single chat a read row says "已读"
     * without a count, and tapping it does nothing.
     */
    private boolean singleChat = true;
    /**
     * When non-blank, sendMessageInAdapter posts to this base plus a fixed organ path instead of
     * the user's message gateway. It is set through setBusinessUrl.
     */
    private String organBusinessUrl;//跨企业圈子的businessUrl
    /**
     * Passed to each new-user guide list adapter at bind time. A value set later reaches only rows
     * bound afterwards.
     */
    private String helpUrl;//新用户指引接口

    /**
     * Loads the current user from the local user table by the app's stored login name and
     * password. Every sent/received decision depends on that lookup, so it must happen before any
     * row is drawn.
     */
    public MessageAdapter(Context context, boolean singleChat) {
        super(context);
        // Field initialisers run before the constructor body, so singleMap already exists here.
        // Clearing it starts each adapter with no message ids marked as already sent.
        singleMap.clear();
        this.singleChat = singleChat;
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
    }


    /**
     * Uses the position as the id, so ids are not stable across inserts or deletions in the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Always inflates a new row through createViewByMessage and ignores convertView. Each bind
     * therefore starts from layout defaults and leaves no state from an earlier message.
     * setCommonData runs first for the header, then the switch binds the views for this type and
     * hands them to its handler.
     */
    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        final ImChatMessageEntity message = getItem(position);

        String messageContentType = message.getMessageContentType();
        // A fresh holder per bind: only the fields looked up for this message's type are filled,
        // and all others stay null.
        ViewHolder holder = new ViewHolder();
        View rowView = createViewByMessage(message);
        holder.iv_selected = (ImageView) rowView.findViewById(R.id.iv_selected);
        holder.timestamp = (TextView) rowView.findViewById(R.id.timestamp);
        holder.iv_avatar = (RoundImageView) rowView.findViewById(R.id.iv_userhead);
        holder.tv_usernick = (TextView) rowView.findViewById(R.id.tv_userid);
        holder.tv_cur_read_member = (TextView) rowView.findViewById(R.id.tv_cur_read_member);
        // Must run before the type handlers. The guide handler relies on this order to overwrite
        // the nickname that setCommonData left visible but empty for type "20".
        setCommonData(message, holder, position);
        // A switch on a String calls hashCode on it, so the content type must be non-null. Unknown
        // codes fall to the default text handling.
        switch (messageContentType) {
            case "3":
                try {
                    holder.iv = ((ImageView) rowView.findViewById(R.id.iv_sendPicture));
                    holder.iv_sending = (ImageView) rowView.findViewById(R.id.iv_sending);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The handler runs even if the lookups above failed. Its own null views would then
                // throw out of convertToView.
                handleImgMessage(message, holder, position);
                break;
            case "2":
                try {
                    holder.tv_file_name = ((TextView) rowView.findViewById(R.id.tv_file_name));
                    holder.tv_file_size = ((TextView) rowView.findViewById(R.id.tv_file_size));
                    holder.ll_container = ((LinearLayout) rowView.findViewById(R.id.ll_file_container));
                    holder.iv_sending = (ImageView) rowView.findViewById(R.id.iv_sending);
                } catch (Exception e) {
                    LogUtils.paintE(true, "e=" + e.getMessage(), this);
                }
                handleFileMessage(message, holder, position);
                break;
            case "1":
                holder.tv = (ExpressTextView) rowView.findViewById(R.id.tv_chatcontent);
                holder.iv_sending = (ImageView) rowView.findViewById(R.id.iv_sending);
                handleTextMessage(message, holder, position);
                break;
            case "7":
                //视频通话
                try {
                    holder.tv = (ExpressTextView) rowView.findViewById(R.id.tv_chatcontent);
                } catch (Exception e) {

                }
                handleVideoCallMessage(message, holder, position);
                break;
            case "8":
                //语音通话
                try {
                    holder.tv = (ExpressTextView) rowView.findViewById(R.id.tv_chatcontent);
                } catch (Exception e) {

                }
                handleVoiceCallMessage(message, holder, position);
                break;
            case "4":
                try {
                    holder.iv_voice = ((ImageView) rowView.findViewById(R.id.iv_voice));
                    holder.tv_length = (TextView) rowView.findViewById(R.id.tv_length);
                    holder.iv_sending = (ImageView) rowView.findViewById(R.id.iv_sending);
                } catch (Exception e) {
                }
                // Views that are missing from the inflated layout come back as null from
                // findViewById. The handler then decides whether that matters.
                handleVoiceMessage(message, holder, position);
                break;
            case "11":
                //位置消息
                try {
                    holder.tv_location = ((TextView) rowView.findViewById(R.id.tv_location));
                    holder.iv_sending = (ImageView) rowView.findViewById(R.id.iv_sending);
                } catch (Exception e) {

                }
                handleLocationMessage(message, holder, position);
                break;
            case "10":
                //系统消息
                try {
                    holder.tv_sys_content = (TextView) rowView.findViewById(R.id.tv_sys_content);
                } catch (Exception e) {

                }
                // Only the system-text view is bound. Types "10" never get a sending indicator
                // because they never enter the send path.
                handleSysMessage(message, holder, position);
                break;
            case "12":
                //图文消息
                holder.ll_container = ((LinearLayout) rowView.findViewById(R.id.ll_file_container));
                holder.tv_news_title = ((TextView) rowView.findViewById(R.id.tv_news_title));
                holder.tv_news_desc = (TextView) rowView.findViewById(R.id.tv_news_desc);
                holder.iv_news_img = (ImageView) rowView.findViewById(R.id.iv_news_img);
                handleNewsMessage(message, holder, position);
                break;
            case "14":
                //机器人消息
                holder.ll_container = ((LinearLayout) rowView.findViewById(R.id.ll_file_container));
                holder.tv_message_content = (TextView) rowView.findViewById(R.id.tv_message_content);
                holder.iv_application_icon = (ImageView) rowView.findViewById(R.id.iv_application_icon);
                holder.tv_business_info = (TextView) rowView.findViewById(R.id.tv_business_info);
                // Types "14" and "15" bind the same card views. Their handlers differ only in
                // which JSON keys they read.
                handleRobotMessage(message, holder, position);
                break;
            case "15":
                //业务消息
                holder.ll_container = ((LinearLayout) rowView.findViewById(R.id.ll_file_container));
                holder.tv_message_content = (TextView) rowView.findViewById(R.id.tv_message_content);
                holder.iv_application_icon = (ImageView) rowView.findViewById(R.id.iv_application_icon);
                holder.tv_business_info = (TextView) rowView.findViewById(R.id.tv_business_info);
                handleBusinessMessage(message, holder, position);
                break;
            case "16":
                //登录信息
                holder.tv_message_content = (TextView) rowView.findViewById(R.id.tv_message_content);
                holder.tv_message_login_ip = (TextView) rowView.findViewById(R.id.tv_message_login_ip);
                holder.tv_message_login_time = (TextView) rowView.findViewById(R.id.tv_message_login_time);
                holder.tv_message_login_device = (TextView) rowView.findViewById(R.id.tv_message_login_device);
                holder.tv_message_login_location = (TextView) rowView.findViewById(R.id.tv_message_login_location);
                // The login layout's tv_message_content is looked up only so the handler can show
                // raw text when the JSON can't be used.
                handleLoginInfoMessage(message, holder, position);
                break;
            case "17":
                //选项消息
                holder.ll_container = ((LinearLayout) rowView.findViewById(R.id.ll_file_container));
                holder.tv_option_content = (TextView) rowView.findViewById(R.id.tv_option_content);
                holder.iv_option_application_icon = (ImageView) rowView.findViewById(R.id.iv_application_icon);
                holder.tv_option_info = (TextView) rowView.findViewById(R.id.tv_option_info);
                handleOptionMessage(message, holder, position);
                break;
            case "18":
                //注册信息
                holder.ll_container = ((LinearLayout) rowView.findViewById(R.id.ll_file_container));
                holder.tv_message_content = (TextView) rowView.findViewById(R.id.tv_message_content);
                holder.tv_registry_msg_title = (TextView) rowView.findViewById(R.id.tv_registry_msg_title);
                holder.linear_user_info = (LinearLayout) rowView.findViewById(R.id.linear_user_info);
                holder.tv_message_regist_account = (TextView) rowView.findViewById(R.id.tv_message_regist_account);
                holder.tv_message_regist_phone = (TextView) rowView.findViewById(R.id.tv_message_regist_phone);
                holder.tv_message_regist_idcard = (TextView) rowView.findViewById(R.id.tv_message_regist_idcard);
                holder.tv_message_regist_realname = (TextView) rowView.findViewById(R.id.tv_message_regist_realname);
                holder.linear_join_company = (LinearLayout) rowView.findViewById(R.id.linear_join_company);
                holder.tv_go_next = (TextView) rowView.findViewById(R.id.tv_go_next);
                holder.linear_user_info_next = (LinearLayout) rowView.findViewById(R.id.linear_user_info_next);
                holder.tv_go_next_info = (TextView) rowView.findViewById(R.id.tv_go_next_info);
                holder.linear_faild_status = (LinearLayout) rowView.findViewById(R.id.linear_faild_status);
                holder.tv_join_status = (TextView) rowView.findViewById(R.id.tv_join_status);
                holder.tv_company_faild_name = (TextView) rowView.findViewById(R.id.tv_company_faild_name);
                holder.tv_company_faild_apply_time = (TextView) rowView.findViewById(R.id.tv_company_faild_apply_time);
                holder.tv_company_faild_time = (TextView) rowView.findViewById(R.id.tv_company_faild_time);
                holder.linear_join_tip = (LinearLayout) rowView.findViewById(R.id.linear_join_tip);
                holder.tv_tip = (TextView) rowView.findViewById(R.id.tv_tip);
                // The registry card carries several sections. The handler shows or hides each one
                // by the registryMessageType inside the content.
                handleRegistryInfoMessage(message, holder, position);
                break;
            case "19":
                //加入单位申请信息
                holder.ll_container = ((LinearLayout) rowView.findViewById(R.id.ll_file_container));
                holder.tv_apply_title = (TextView) rowView.findViewById(R.id.tv_apply_title);
                holder.tv_apply_user_realname = (TextView) rowView.findViewById(R.id.tv_apply_user_realname);
                holder.tv_apply_user_phone = (TextView) rowView.findViewById(R.id.tv_apply_user_phone);
                holder.tv_apply_user_idcard = (TextView) rowView.findViewById(R.id.tv_apply_user_idcard);
                holder.linear_apply_info = (LinearLayout) rowView.findViewById(R.id.linear_apply_info);
                handleApplyInfoMessage(message, holder, position);
                break;
            case "20":
                //指引消息
                holder.tv_guide_title = (TextView) rowView.findViewById(R.id.tv_guide_title);
                holder.tv_guide_content = (TextView) rowView.findViewById(R.id.tv_guide_content);
                holder.tv_guide_see = (TextView) rowView.findViewById(R.id.tv_guide_see);
                // The guide handler must run after setCommonData, because it replaces the nickname
                // with the enterprise name.
                handleGuideMessage(message, holder, position);
                break;
            case "21":
                //新用户指引
                holder.tv_newuser_title = (TextView) rowView.findViewById(R.id.tv_newuser_title);
                holder.tv_newuser_content = (TextView) rowView.findViewById(R.id.tv_newuser_content);
                holder.listview_newuser_guide = (ListViewForScrollView) rowView.findViewById(R.id.listview_newuser_guide);
                handleNewUserGuideMessage(message, holder, position);
                break;
            case "22":
                //新用户指引
                holder.tv_newuser_title = (TextView) rowView.findViewById(R.id.tv_newuser_title);
                holder.tv_newuser_content = (TextView) rowView.findViewById(R.id.tv_newuser_content);
                holder.listview_newuser_guide = (ListViewForScrollView) rowView.findViewById(R.id.listview_newuser_guide);
                // Type "22" shares its views with "21" and differs only in the list adapter the
                // handler builds.
                handleNewUserGuide22Message(message, holder, position);
                break;
            // Any unrecognised content type is drawn and handled as plain text, including the
            // send-on-bind behaviour for the user's own messages.
            default:
                holder.tv = (ExpressTextView) rowView.findViewById(R.id.tv_chatcontent);
                holder.iv_sending = (ImageView) rowView.findViewById(R.id.iv_sending);
                handleTextMessage(message, holder, position);
                break;
        }


        return rowView;
    }

    /**
     * Picks the layout by content type and by direction. The sent layout is used when the sender
     * id equals the logged-in user's id, otherwise the received one. Inflating with a null parent
     * gives the row its own layout params, which the list then replaces.
     */
    private View createViewByMessage(ImChatMessageEntity message) {
        View view = null;
        switch (message.getMessageContentType()) {
            case "3"://图片消息
                // getFromObjectId must be non-null here, since equals is called on it. A message
                // with no sender would throw before any layout is chosen.
                view = !message.getFromObjectId().equals(user.getUserId()) ? mInflater.inflate(R.layout.row_received_picture, null) : mInflater.inflate(R.layout.row_sent_picture, null);
                break;
            case "8":
                //语音通话
                view = !message.getFromObjectId().equals(user.getUserId()) ? mInflater.inflate(R.layout.row_received_voice_call, null) : mInflater.inflate(R.layout.row_sent_voice_call, null);
                break;
            case "7":
                //视频通话
                view = !message.getFromObjectId().equals(user.getUserId()) ? mInflater.inflate(R.layout.row_received_video_call, null) : mInflater.inflate(R.layout.row_sent_video_call, null);
                break;
            case "2":
                view = !message.getFromObjectId().equals(user.getUserId()) ? mInflater.inflate(R.layout.row_received_file, null) : mInflater.inflate(R.layout.row_sent_file, null);
                break;
            case "1":
                view = !message.getFromObjectId().equals(user.getUserId()) ? mInflater.inflate(R.layout.row_received_message, null) : mInflater.inflate(R.layout.row_sent_message, null);
                break;
            case "4":

                view = !message.getFromObjectId().equals(user.getUserId()) ? mInflater.inflate(R.layout.row_received_voice, null) : mInflater.inflate(R.layout.row_sent_voice, null);
                break;
            case "11":
                //位置消息
                view = !message.getFromObjectId().equals(user.getUserId()) ? mInflater.inflate(R.layout.row_received_location, null) : mInflater.inflate(R.layout.row_sent_location, null);
                break;
            case "10":
                //系统消息
                view = mInflater.inflate(R.layout.row_sys_message, null);
                break;
            case "12":
                //图文消息
                view = !message.getFromObjectId().equals(user.getUserId()) ? mInflater.inflate(R.layout.row_received_news, null) : mInflater.inflate(R.layout.row_sent_news, null);
                break;
            case "14":
                //机器人消息
                view = !message.getFromObjectId().equals(user.getUserId()) ? mInflater.inflate(R.layout.row_received_robot, null) : mInflater.inflate(R.layout.row_sent_robot, null);
                break;
            case "15":
                //业务消息
                view = !message.getFromObjectId().equals(user.getUserId()) ? mInflater.inflate(R.layout.row_received_business, null) : mInflater.inflate(R.layout.row_sent_business, null);
                break;
            case "16":
                //登录信息
                view = !message.getFromObjectId().equals(user.getUserId()) ? mInflater.inflate(R.layout.row_received_login_info, null) : mInflater.inflate(R.layout.row_sent_login_info, null);
                break;
            case "17":
                //选项消息
                view = !message.getFromObjectId().equals(user.getUserId()) ? mInflater.inflate(R.layout.row_received_option, null) : mInflater.inflate(R.layout.row_sent_option, null);
                break;
            case "18":
                //注册信息
                view = !message.getFromObjectId().equals(user.getUserId()) ? mInflater.inflate(R.layout.row_received_registryinfo, null) : mInflater.inflate(R.layout.row_sent_registryinfo, null);
                break;
            case "19":
                //加入单位申请信息
                view = !message.getFromObjectId().equals(user.getUserId()) ? mInflater.inflate(R.layout.row_received_applygroup_info, null) : mInflater.inflate(R.layout.row_sent_applygroup_info, null);
                break;
            case "20":
                //指引消息
                view = !message.getFromObjectId().equals(user.getUserId()) ? mInflater.inflate(R.layout.row_received_guide_msg, null) : mInflater.inflate(R.layout.row_sent_guide_msg, null);
                break;
            case "21":
                //新用户指引
                view = !message.getFromObjectId().equals(user.getUserId()) ? mInflater.inflate(R.layout.row_received_newuser_guide_msg, null) : mInflater.inflate(R.layout.row_sent_newuser_guide_msg, null);
                break;
            case "22":
                //新用户指引
                view = !message.getFromObjectId().equals(user.getUserId()) ? mInflater.inflate(R.layout.row_received_newuser_guide22_msg, null) : mInflater.inflate(R.layout.row_sent_newuser_guide22_msg, null);
                break;
            // Mirrors the default branch in convertToView, so unknown types get a text row whose
            // views match what handleTextMessage looks up.
            default:
                view = !message.getFromObjectId().equals(user.getUserId()) ? mInflater.inflate(R.layout.row_received_message, null) : mInflater.inflate(R.layout.row_sent_message, null);
                break;

        }
        return view;
    }

    /**
     * Sets the parts every row shares: timestamp, selection box, nickname, avatar and read status.
     * Each is keyed on the content type, so a new type code needs entries in each chain below.
     */
    private void setCommonData(final ImChatMessageEntity message, ViewHolder holder, final int position) {
        //设置时间和选择框显示或隐藏
        String timestampString = CalendarUtil.getTimestampString(CalendarUtil.stringToDateTime(message.getSendTime()));
        holder.timestamp.setText(timestampString);
        // Not every layout has a checkbox, so the null check keeps those rows working in selection
        // mode.
        if (holder.iv_selected != null) {
            if (flag) {
                holder.iv_selected.setVisibility(View.VISIBLE);
            } else {
                holder.iv_selected.setVisibility(View.GONE);
            }
            holder.iv_selected.setSelected(message.isSelected());
            // Flips the entity's flag and redraws, and the redraw reads isSelected back. The
            // entity, not the view, holds the selection state.
            holder.iv_selected.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setSelected(!message.isSelected());
                    notifyDataSetChanged();
                }
            }, null));
        }
        // The first row always shows its time. Later rows hide it when CalendarUtil.isCloseEnough
        // judges their send time near the previous message's, so one label heads each burst of
        // messages.
        if (position == 0) {
            holder.timestamp.setVisibility(View.VISIBLE);
        } else {
            ImChatMessageEntity lastChatMessage = getItem(position - 1);
            Date timestamp = CalendarUtil.stringToDateTime(message.getSendTime());
            if (lastChatMessage != null) {
                // 两条消息时间离得如果稍长，显示时间
                Date lastMsgTime = CalendarUtil.stringToDateTime(lastChatMessage.getSendTime());

                boolean closeEnough = CalendarUtil.isCloseEnough(timestamp.getTime(),
                        lastMsgTime.getTime());
                if (closeEnough) {
                    holder.timestamp.setVisibility(View.GONE);
                } else {
                    holder.timestamp.setVisibility(View.VISIBLE);
                }
            } else {
                holder.timestamp.setVisibility(View.VISIBLE);
            }
        }
        //设置objectName和头像
        try {
            if ("14".equals(message.getMessageContentType())) {
                //机器人消息
                holder.tv_usernick.setVisibility(View.VISIBLE);
                holder.tv_usernick.setText("云帆AI机器人");
            } else if ("16".equals(message.getMessageContentType())) {
                //登录信息
                holder.tv_usernick.setVisibility(View.GONE);
            } else if ("17".equals(message.getMessageContentType())) {
                //选项消息
                holder.tv_usernick.setVisibility(View.GONE);
            } else if ("18".equals(message.getMessageContentType())) {
                //注册信息
                holder.tv_usernick.setVisibility(View.VISIBLE);
                holder.tv_usernick.setText("云帆AI机器人");
            } else if ("20".equals(message.getMessageContentType())) {
                //指引消息
                holder.tv_usernick.setVisibility(View.VISIBLE);
            } else if ("21".equals(message.getMessageContentType())) {
                //新用户指引
                holder.tv_usernick.setVisibility(View.VISIBLE);
                holder.tv_usernick.setText("用户助手");
            } else if ("22".equals(message.getMessageContentType())) {
                //新用户指引
                holder.tv_usernick.setVisibility(View.VISIBLE);
                holder.tv_usernick.setText("管理员助手");
            } else {
                // Only for ordinary sender rows: showUserName hides or shows the sender's name but
                // never changes the text.
                if (showUserName) {
                    holder.tv_usernick.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_usernick.setVisibility(View.GONE);
                }
                holder.tv_usernick.setText(message.getFromObjectName());
            }
        } catch (Exception e) {
        }
        if ("14".equals(message.getMessageContentType())) {
            //机器人消息
            holder.iv_avatar.setImageResource(R.drawable.xietong_robot_record_icon);
        } else if ("16".equals(message.getMessageContentType())) {
            //登录信息
            holder.iv_avatar.setImageResource(R.drawable.xietong_robot_record_icon);
        } else if ("17".equals(message.getMessageContentType())) {
            //选项消息
            holder.iv_avatar.setImageResource(R.drawable.xietong_robot_record_icon);
        } else if ("18".equals(message.getMessageContentType())) {
            //注册信息
            holder.iv_avatar.setImageResource(R.drawable.xietong_robot_record_icon);
        } else if ("20".equals(message.getMessageContentType())) {
            //指引消息
            holder.iv_avatar.setImageResource(R.drawable.xietong_robot_record_icon);
        } else if ("21".equals(message.getMessageContentType())) {
            //新用户指引
            holder.iv_avatar.setImageResource(R.drawable.newuser_guide_createcompany_icon);
        } else if ("22".equals(message.getMessageContentType())) {
            //新用户指引
            holder.iv_avatar.setImageResource(R.drawable.newuser_guide_icon);
        } else {
            // Ordinary senders get a remote avatar loaded by ImageLoader. Robot-style types above
            // use fixed drawables instead and get no profile tap.
            String userAvatorUrl = RegisterRequestApi.getUserAvatorUrl(message.getFromObjectPhoto());
            try {
                ImageLoader.getInstance().displayImage(userAvatorUrl, holder.iv_avatar, ImApplication.userLogoDisplayImgOption);
                // Tapping the avatar opens the sender's profile screen with their user id.
                holder.iv_avatar.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //用户详情页
                        Intent intent = StartActivityTools.getActivityIntent(mContext, "UserProfileFromRegistryActivity");
                        intent.putExtra("userId", message.getFromObjectId());
                        mContext.startActivity(intent);
                    }
                }, null));
            } catch (Exception e) {
            }
        }
        //设置已读未读
        if ("14".equals(message.getMessageContentType())) {
            //机器人消息
            holder.tv_cur_read_member.setVisibility(View.GONE);
        } else if ("15".equals(message.getMessageContentType())) {
            //业务消息
            holder.tv_cur_read_member.setVisibility(View.GONE);
        } else if ("16".equals(message.getMessageContentType())) {
            //登录信息
            holder.tv_cur_read_member.setVisibility(View.GONE);
        } else if ("17".equals(message.getMessageContentType())) {
            //选项消息
            holder.tv_cur_read_member.setVisibility(View.GONE);
        } else if ("18".equals(message.getMessageContentType())) {
            //注册信息
            holder.tv_cur_read_member.setVisibility(View.GONE);
        } else if (!"19".equals(message.getMessageContentType()) && holder.tv_cur_read_member != null) {
            // Types "14" through "18" hide the read label and "19" leaves it as inflated. Others
            // need the view to exist. A missing or unparsable count leaves 0 here.
            int readCount = 0;
            try {
                readCount = Integer.parseInt(message.getReadCount());
            } catch (Exception e) {
            }
            readCount--;//只显示别人  去掉自己
            // The count includes the sender, so it is decremented first. For example, "3" becomes
            // 2, which shows "2人已读" in a group or "已读" in a single chat. "1" becomes 0 and shows
            // "未读", as does an unparsable count, which becomes -1.
            if (readCount > 0) {
                if (singleChat) {
                    holder.tv_cur_read_member.setText("已读");
                } else {
                    holder.tv_cur_read_member.setText(readCount + "人已读");
                }
                holder.tv_cur_read_member.setVisibility(View.VISIBLE);
            } else {
                holder.tv_cur_read_member.setText("未读");
                holder.tv_cur_read_member.setVisibility(View.VISIBLE);
            }
            // Group chats open a per-message read list. In a single chat the tap returns at once.
            holder.tv_cur_read_member.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (singleChat) {
                        return;
                    }
                    Intent intent = StartActivityTools.getActivityIntent(mContext, "MessageReadStatusListActivity");
                    intent.putExtra("message", message);
                    mContext.startActivity(intent);
                }
            }, null));
        }
    }

    /**
     * Builds one line of text from the JSON in the content, keyed by systemMsgType. Codes "3" and
     * "6" list names from an array, "5" names the sender of a recall, and "1" and "7" name the
     * initiator. Other codes set nothing. Any JSON error is printed and leaves the text empty.
     */
    private void handleSysMessage(ImChatMessageEntity message, ViewHolder holder, int position) {
        String msgContent = message.getMessageContent();
        try {
            JSONObject jsonobject = new JSONObject(msgContent);
            String systemMsgType = jsonobject.getString("systemMsgType");
            if ("3".equals(systemMsgType)) {
                JSONObject target = jsonobject.getJSONObject("target");
                JSONObject initiator = target.getJSONObject("initiator");
                // Each listed user's name is appended followed by a comma, and the current user is
                // written as "你".
                JSONArray jsonArray = target.getJSONArray("invitators");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    sb.append(user.getUserId().equals(json.getString("userId")) ? "你" : json.getString("userName")).append(",");
                }
                String stringName = "";
                if (sb.length() > 0) {
                    // Cuts off the trailing comma. For example, with users A (current) and B, the
                    // buffer "你,B," becomes "你,B". An empty array leaves the names empty.
                    stringName = sb.substring(0, sb.lastIndexOf(","));
                }
                String sysmessage = (user.getUserId().equals(initiator.getString("userId")) ? "你" : initiator.getString("userName")) + " 邀请 " + stringName + " 加入群聊";
                holder.tv_sys_content.setText(sysmessage);
            } else if ("5".equals(systemMsgType)) {
                // A recall line names the message sender, not a target. The current user again
                // reads as "你".
                String sysmessage = (user.getUserId().equals(message.getFromObjectId()) ? "你" : message.getFromObjectName()) + " 撤回了一条消息";
                holder.tv_sys_content.setText(sysmessage);
            } else if ("6".equals(systemMsgType)) {
                JSONObject target = jsonobject.getJSONObject("target");
                JSONObject initiator = target.getJSONObject("initiator");
                // Same list-building as the invitation case, but over targetUsers, giving "X 将 A,B
                // 移出群聊".
                JSONArray jsonArray = target.getJSONArray("targetUsers");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    sb.append(user.getUserId().equals(json.getString("userId")) ? "你" : json.getString("userName")).append(",");
                }
                String stringName = "";
                if (sb.length() > 0) {
                    stringName = sb.substring(0, sb.lastIndexOf(","));
                }
                String sysmessage = (user.getUserId().equals(initiator.getString("userId")) ? "你" : initiator.getString("userName")) + " 将 " + stringName + " 移出群聊";
                holder.tv_sys_content.setText(sysmessage);
            } else if ("1".equals(systemMsgType)) {
                JSONObject target = jsonobject.getJSONObject("target");
                JSONObject initiator = target.getJSONObject("initiator");
                // Reads the new group name with getString, so a missing key throws into the catch
                // and no text is shown.
                String sysmessage = (user.getUserId().equals(initiator.getString("userId")) ? "你" : initiator.getString("userName")) + " 修改群名称为 " + target.getString("newGroupName");
                holder.tv_sys_content.setText(sysmessage);
            } else if ("7".equals(systemMsgType)) {
                JSONObject target = jsonobject.getJSONObject("target");
                JSONObject initiator = target.getJSONObject("initiator");
                String sysmessage = (user.getUserId().equals(initiator.getString("userId")) ? "你" : initiator.getString("userName")) + " 发布群公告";
                holder.tv_sys_content.setText(sysmessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 已发起发送或上传的消息id，避免重复发送
    private Map<String, String> singleMap = new LinkedMap();


    /**
     * 处理文字信息
     *
     * @param message
     * @param holder
     * @param position
     */
    private void handleTextMessage(final ImChatMessageEntity message, final ViewHolder holder, final int position) {
        // Binds text through setSpanText, then handles the sending state for the user's own rows.
        // The status values are "0" (pending, sent on bind), "-1" (failed, resend icon) and "1"
        // (done). Any other value also hides the indicator.
        holder.tv.setSpanText(message.getMessageContent());
        if (user.getUserId().equals(message.getFromObjectId())) {
            if ("0".equals(message.getSendStatus())) {
                holder.iv_sending.setVisibility(View.VISIBLE);
                holder.iv_sending.setImageResource(R.drawable.unification_uilibrary_module_ic_loading);
                // Binding happens many times, so the id map lets each pending message start only
                // one send. The id stays in the map after the send finishes.
                if (!singleMap.containsKey(message.getMessageId())) {
                    sendMessageInAdapter(message);
                    singleMap.put(message.getMessageId(), "");
                }
            } else if ("-1".equals(message.getSendStatus())) {
                holder.iv_sending.setVisibility(View.VISIBLE);
                holder.iv_sending.setImageResource(R.drawable.msg_resend);
            } else if ("1".equals(message.getSendStatus())) {
                holder.iv_sending.setVisibility(View.GONE);
            } else {
                holder.iv_sending.setVisibility(View.GONE);
            }
            // A tap sets the status back to "0", forgets that the id was sent and redraws; the
            // redraw reaches the sending branch, which sends again.
            holder.iv_sending.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setSendStatus("0");
                    singleMap.remove(message.getMessageId());
                    notifyDataSetChanged();
                }
            }, null));

        }


        // Builds the long-press menu. Every entry carries a numeric tag, and the item listener
        // below dispatches on that tag, so tags must stay unique within the menu.
        holder.tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //复制 发送 转发流程
                List<FunctionItem> listFunctions = new ArrayList<>();
                listFunctions.add(new FunctionItem(R.drawable.opt_copy, "复制", 1));
                listFunctions.add(new FunctionItem(R.drawable.opt_zhuanfa, "转发", 2));
                listFunctions.add(new FunctionItem(R.drawable.opt_task, "任务", 3));
                listFunctions.add(new FunctionItem(R.drawable.opt_beiwang, "备忘", 4));
                listFunctions.add(new FunctionItem(R.drawable.opt_mubiao, "目标", 5));
                listFunctions.add(new FunctionItem(R.drawable.opt_delete, "删除", 6));
                //时间差运算
                if (user.getUserId().equals(message.getFromObjectId())) {
                    // Current time comes from CalendarUtil as a string and is parsed back, so both
                    // instants use the same parsing as the stored send time.
                    Date now = CalendarUtil.stringToDateTime(CalendarUtil.getCurrentByString());
                    Date sent = CalendarUtil.stringToDateTime(message.getSendTime());
                    // Integer division gives whole minutes: a message sent 119 s ago
                    // gives 1 and still offers recall, one sent 120 s ago gives 2 and does not. A
                    // send time in the future gives a negative value and also offers recall.
                    long minutes = (now.getTime() - sent.getTime()) / 1000 / 60;
                    if (minutes < 2) {
                        listFunctions.add(new FunctionItem(R.drawable.opt_chehui, "撤回", 7));
                    }
                }
                listFunctions.add(new FunctionItem(R.drawable.opt_duoxuan, "多选", 8));

                // The popup is anchored to the pressed view and pointed at the last recorded
                // touch, so setRawXRawY must have run for that touch.
                QPopuWindow.getInstance(mContext).builder.bindView(v, position)
                        .setPopupItemList(listFunctions)                              //item布局填充
                        .setPointers(rawX, rawY)                     //设置气泡箭头
                        .setOnPopuListItemClickListener(new QPopuWindow.OnPopuListItemClickListener() {
                            @Override
                            public void onPopuListItemClick(View view, int rvPosition, int tag, FunctionItem bean) {
                                int type = bean.getType();
                                if (1 == type) {//复制
                                    // Copies the displayed text, not the raw content, so what
                                    // lands on the clipboard is whatever setSpanText rendered. The
                                    // toast appears only if a clip is then present.
                                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    String text = holder.tv.getText().toString();
                                    cmb.setPrimaryClip(ClipData.newPlainText("text", text));
                                    if (cmb.hasPrimaryClip()) {
                                        ToastUtil.showToast(mContext, "复制成功");
                                    }
                                } else if (2 == type) {//转发
                                    goForwardMessageIntent(message);
                                } else if (3 == type) {//任务
                                    // Starts task creation with the displayed text as the title.
                                    String text = holder.tv.getText().toString();
                                    Intent intent = StartActivityTools.getActivityIntent(mContext, "CardCreateActivity");
                                    intent.putExtra("taskTitle", text);
                                    mContext.startActivity(intent);
                                } else if (4 == type) {//备忘
                                    ToastUtil.showToast(mContext, "暂未开放");
                                } else if (5 == type) {//目标
                                    ToastUtil.showToast(mContext, "暂未开放");
                                } else if (6 == type) {//删除
                                    deleteMessage(message);
                                } else if (7 == type) {//撤回
                                    chehuiMessage(message);
                                } else if (8 == type) {//多选
                                    // Entering multi-select is left to whoever listens for this
                                    // EventBus event. The adapter changes nothing itself until
                                    // setSelectUi is called.
                                    EventBus.getDefault().post(new EventBusObject("notification_chat_ui_select_mode"));
                                }
                            }
                        }).show();
                return true;
            }
        });
    }

    /**
     * The content JSON (server file data) and the local extra JSON (local path) are parsed into
     * Gson maps. Own pending or failed images show the local file. Sent images and all received
     * ones load through the gateway URL and file id in the content.
     */
    private void handleImgMessage(final ImChatMessageEntity message, final ViewHolder holder, final int position) {

        String messageContent = message.getMessageContent();
        String localFileExtra = message.getLocalFileExtra();
        // Gson returns null for null or empty input, which is why the own-message branches check
        // map before reading it.
        final Map map = new Gson().fromJson(messageContent, Map.class);
        final Map localmap = new Gson().fromJson(localFileExtra, Map.class);
        if (user.getUserId().equals(message.getFromObjectId())) {
            if ("0".equals(message.getSendStatus())) {
                holder.iv_sending.setVisibility(View.VISIBLE);
                holder.iv_sending.setImageResource(R.drawable.unification_uilibrary_module_ic_loading);
                // The local path is prefixed with "file:/" so the loader reads it from disk.
                BitmapUtil.showImgage("file:/" + localmap.get("localPath"), ImApplication.imgDisplayImgOption, holder.iv, holder.iv, 350, false);
                // Images upload with compressFlag true. That flag later makes uploadFile record
                // the image's width and height in the content.
                if (!singleMap.containsKey(message.getMessageId())) {
                    uploadFile(message, localmap, true);
                    singleMap.put(message.getMessageId(), "");
                }
            } else if ("-1".equals(message.getSendStatus())) {
                holder.iv_sending.setVisibility(View.VISIBLE);
                holder.iv_sending.setImageResource(R.drawable.msg_resend);
                BitmapUtil.showImgage("file:/" + localmap.get("localPath"), ImApplication.imgDisplayImgOption, holder.iv, holder.iv, 350, false);
            } else if ("1".equals(message.getSendStatus())) {
                holder.iv_sending.setVisibility(View.GONE);
                if (map != null) {
                    // Builds the display URL from the gateway and file id that uploadFile wrote
                    // into the content after a successful upload.
                    BitmapUtil.showImgage(ImChatRequestApi.getImgShowUrl((String) map.get("messageGatewayUrl"), (String) map.get("fileId")), ImApplication.imgDisplayImgOption, holder.iv, holder.iv, 350, false);
                } else {
                    BitmapUtil.showImgage(ImChatRequestApi.getImgShowUrl("", ""), ImApplication.imgDisplayImgOption, holder.iv, holder.iv, 350, false);
                }
            } else {
                holder.iv_sending.setVisibility(View.GONE);
                if (map != null) {
                    BitmapUtil.showImgage(ImChatRequestApi.getImgShowUrl((String) map.get("messageGatewayUrl"), (String) map.get("fileId")), ImApplication.imgDisplayImgOption, holder.iv, holder.iv, 350, false);
                } else {
                    BitmapUtil.showImgage(ImChatRequestApi.getImgShowUrl("", ""), ImApplication.imgDisplayImgOption, holder.iv, holder.iv, 350, false);
                }
            }
            // Resend marks the message pending, forgets its id and redraws, and the pending branch
            // then uploads again.
            holder.iv_sending.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setSendStatus("0");
                    singleMap.remove(message.getMessageId());
                    notifyDataSetChanged();
                }
            }, null));
        } else {
            // Received images are read straight from the content map.
            BitmapUtil.showImgage(ImChatRequestApi.getImgShowUrl((String) map.get("messageGatewayUrl"), (String) map.get("fileId")), ImApplication.imgDisplayImgOption, holder.iv, holder.iv, 350, false);
        }
        // Image rows get a shorter menu than text, with no copy or task entries. Recall is still
        // limited to own messages younger than two whole minutes.
        holder.iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //多选 转发发送流程
                List<FunctionItem> listFunctions = new ArrayList<>();
                listFunctions.add(new FunctionItem(R.drawable.opt_zhuanfa, "转发", 2));
                listFunctions.add(new FunctionItem(R.drawable.opt_delete, "删除", 6));
                //时间差运算
                if (user.getUserId().equals(message.getFromObjectId())) {
                    Date now = CalendarUtil.stringToDateTime(CalendarUtil.getCurrentByString());
                    Date sent = CalendarUtil.stringToDateTime(message.getSendTime());
                    long minutes = (now.getTime() - sent.getTime()) / 1000 / 60;
                    if (minutes < 2) {
                        listFunctions.add(new FunctionItem(R.drawable.opt_chehui, "撤回", 7));
                    }
                }
                listFunctions.add(new FunctionItem(R.drawable.opt_duoxuan, "多选", 8));

                QPopuWindow.getInstance(mContext).builder.bindView(v, position)
                        .setPopupItemList(listFunctions)                              //item布局填充
                        .setPointers(rawX, rawY)                     //设置气泡箭头
                        .setOnPopuListItemClickListener(new QPopuWindow.OnPopuListItemClickListener() {
                            @Override
                            public void onPopuListItemClick(View view, int rvPosition, int tag, FunctionItem bean) {
                                int type = bean.getType();
                                if (2 == type) {//转发
                                    goForwardMessageIntent(message);
                                } else if (6 == type) {//删除
                                    deleteMessage(message);
                                } else if (7 == type) {//撤回
                                    chehuiMessage(message);
                                } else if (8 == type) {//多选
                                    EventBus.getDefault().post(new EventBusObject("notification_chat_ui_select_mode"));
                                }
                            }
                        }).show();
                return true;
            }
        });
        // Opens a single-picture viewer. A sent image uses the remote URL; any other status uses
        // the local file, matching what the row shows.
        holder.iv.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FileEntity> fileEntityList = new ArrayList<>();
                FileEntity fileEntity = new FileEntity();
                if ("1".equals(message.getSendStatus())) {
                    fileEntity.setShowPath(ImChatRequestApi.getImgShowUrl((String) map.get("messageGatewayUrl"), (String) map.get("fileId")));
                } else {
                    fileEntity.setShowPath("file:/" + localmap.get("localPath"));
                }
                fileEntityList.add(fileEntity);
                new PictureShowDialog(mContext, fileEntityList, false, 0).tipShow();
            }
        }, null));
    }

    /**
     * Shows the file name and a readable size for each send state. A tap either previews, opens a
     * reader or downloads and hands off the file. Pending own files start one upload without
     * compression, and the content is replaced once the upload returns.
     */
    private void handleFileMessage(final ImChatMessageEntity message, final ViewHolder holder, final int position) {

        String messageContent = message.getMessageContent();
        String localFileExtra = message.getLocalFileExtra();
        final Map map = new Gson().fromJson(messageContent, Map.class);
        final Map localmap = new Gson().fromJson(localFileExtra, Map.class);
        if (user.getUserId().equals(message.getFromObjectId())) {
            if ("0".equals(message.getSendStatus())) {
                holder.iv_sending.setVisibility(View.VISIBLE);
                holder.iv_sending.setImageResource(R.drawable.unification_uilibrary_module_ic_loading);
                // Before the upload finishes, the name comes from the local extra data, because
                // the server file data is not yet in the content.
                holder.tv_file_name.setText((String) localmap.get("fileName"));
                double fileSize = 0;
                try {
                    // The size is parsed from text so it works for both a Gson Double and a
                    // string. For example, "2048" gives 2048.0. A missing key turns into the text
                    // "null", which fails to parse and leaves 0.
                    fileSize = Double.parseDouble("" + map.get("fileSize"));
                } catch (Exception e) {
                }
                long bytes = 0;
                try {
                    // longValue drops the fraction, for example 1536.7 becomes 1536 bytes before
                    // formatting.
                    bytes = BigDecimal.valueOf(fileSize).longValue();
                } catch (Exception e) {
                }
                String convertFileSize = FileUtils.convertFileSize(bytes);
                // A size of zero or less hides the label rather than showing a zero size.
                if (bytes > 0) {
                    holder.tv_file_size.setText(convertFileSize);
                    holder.tv_file_size.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_file_size.setVisibility(View.GONE);
                }
                if (!singleMap.containsKey(message.getMessageId())) {
                    // Files and voice clips upload with compressFlag false, so no image dimensions
                    // are added to their content.
                    uploadFile(message, localmap, false);
                    singleMap.put(message.getMessageId(), "");
                }
            } else if ("-1".equals(message.getSendStatus())) {
                holder.iv_sending.setVisibility(View.VISIBLE);
                holder.iv_sending.setImageResource(R.drawable.msg_resend);
                holder.tv_file_name.setText((String) localmap.get("fileName"));
                double fileSize = 0;
                try {
                    fileSize = Double.parseDouble("" + map.get("fileSize"));
                } catch (Exception e) {
                }
                long bytes = 0;
                try {
                    bytes = BigDecimal.valueOf(fileSize).longValue();
                } catch (Exception e) {
                }
                String convertFileSize = FileUtils.convertFileSize(bytes);
                if (bytes > 0) {
                    holder.tv_file_size.setText(convertFileSize);
                    holder.tv_file_size.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_file_size.setVisibility(View.GONE);
                }
            } else if ("1".equals(message.getSendStatus())) {
                holder.iv_sending.setVisibility(View.GONE);
                // Once sent, the name is read from the server-provided content instead of the
                // local extra data.
                holder.tv_file_name.setText((String) map.get("fileName"));
                double fileSize = 0;
                try {
                    fileSize = Double.parseDouble("" + map.get("fileSize"));
                } catch (Exception e) {
                }
                long bytes = 0;
                try {
                    bytes = BigDecimal.valueOf(fileSize).longValue();
                } catch (Exception e) {
                }
                String convertFileSize = FileUtils.convertFileSize(bytes);
                if (bytes > 0) {
                    holder.tv_file_size.setText(convertFileSize);
                    holder.tv_file_size.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_file_size.setVisibility(View.GONE);
                }
            } else {
                holder.iv_sending.setVisibility(View.GONE);
                holder.tv_file_name.setText((String) map.get("fileName"));
                double fileSize = 0;
                try {
                    fileSize = Double.parseDouble("" + map.get("fileSize"));
                } catch (Exception e) {
                }
                long bytes = 0;
                try {
                    bytes = BigDecimal.valueOf(fileSize).longValue();
                } catch (Exception e) {
                }
                String convertFileSize = FileUtils.convertFileSize(bytes);
                if (bytes > 0) {
                    holder.tv_file_size.setText(convertFileSize);
                    holder.tv_file_size.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_file_size.setVisibility(View.GONE);
                }
            }
            holder.iv_sending.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setSendStatus("0");
                    singleMap.remove(message.getMessageId());
                    notifyDataSetChanged();
                }
            }, null));
        } else {
            // Received files read everything from the content map, which carries no local data on
            // this side.
            holder.tv_file_name.setText((String) map.get("fileName"));
            double fileSize = 0;
            try {
                fileSize = Double.parseDouble("" + map.get("fileSize"));
            } catch (Exception e) {
            }
            long bytes = 0;
            try {
                bytes = BigDecimal.valueOf(fileSize).longValue();
            } catch (Exception e) {
            }
            String convertFileSize = FileUtils.convertFileSize(bytes);
            if (bytes > 0) {
                holder.tv_file_size.setText(convertFileSize);
                holder.tv_file_size.setVisibility(View.VISIBLE);
            } else {
                holder.tv_file_size.setVisibility(View.GONE);
            }
        }
        // Long-press menu for file rows: forward, delete, recall for own recent messages, and
        // multi-select.
        holder.ll_container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //多选 转发发送流程
                List<FunctionItem> listFunctions = new ArrayList<>();
                listFunctions.add(new FunctionItem(R.drawable.opt_zhuanfa, "转发", 2));
                listFunctions.add(new FunctionItem(R.drawable.opt_delete, "删除", 6));
                //时间差运算
                if (user.getUserId().equals(message.getFromObjectId())) {
                    Date now = CalendarUtil.stringToDateTime(CalendarUtil.getCurrentByString());
                    Date sent = CalendarUtil.stringToDateTime(message.getSendTime());
                    long minutes = (now.getTime() - sent.getTime()) / 1000 / 60;
                    if (minutes < 2) {
                        listFunctions.add(new FunctionItem(R.drawable.opt_chehui, "撤回", 7));
                    }
                }
                listFunctions.add(new FunctionItem(R.drawable.opt_duoxuan, "多选", 8));

                QPopuWindow.getInstance(mContext).builder.bindView(v, position)
                        .setPopupItemList(listFunctions)                              //item布局填充
                        .setPointers(rawX, rawY)                     //设置气泡箭头
                        .setOnPopuListItemClickListener(new QPopuWindow.OnPopuListItemClickListener() {
                            @Override
                            public void onPopuListItemClick(View view, int rvPosition, int tag, FunctionItem bean) {
                                int type = bean.getType();
                                if (2 == type) {//转发
                                    goForwardMessageIntent(message);
                                } else if (6 == type) {//删除
                                    deleteMessage(message);
                                } else if (7 == type) {//撤回
                                    chehuiMessage(message);
                                } else if (8 == type) {//多选
                                    EventBus.getDefault().post(new EventBusObject("notification_chat_ui_select_mode"));
                                }
                            }
                        }).show();
                return true;
            }
        });
        // The action depends on the suffix code from FileUtils.getFileSuffix. "1" previews as a
        // picture, "2" opens the reader screen with the download URL, and anything else is
        // downloaded and handed to an external viewer.
        holder.ll_container.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileName = (String) map.get("fileName");
                String fileType = FileUtils.getFileSuffix(fileName);
                if ("1".equals(fileType)) {
                    List<FileEntity> fileEntityList = new ArrayList<>();
                    FileEntity fileEntity = new FileEntity();
                    // A sent picture file previews from the server. Otherwise the local path is
                    // used, like the image rows.
                    if ("1".equals(message.getSendStatus())) {
                        fileEntity.setShowPath(ImChatRequestApi.getImgShowUrl((String) map.get("messageGatewayUrl"), (String) map.get("fileId")));
                    } else {
                        fileEntity.setShowPath("file:/" + localmap.get("localPath"));
                    }
                    fileEntityList.add(fileEntity);
                    new PictureShowDialog(mContext, fileEntityList, false, 0).tipShow();
                } else if ("2".equals(fileType)) {
                    String fileDownloadUrl = ImChatRequestApi.getChatFileDownloadUrl((String) map.get("messageGatewayUrl"), (String) map.get("fileId"));
                    Intent intent = StartActivityTools.getActivityIntent(mContext, "ReadFileActivity");
                    intent.putExtra("url", fileDownloadUrl);
                    intent.putExtra("fileName", fileName);
                    mContext.startActivity(intent);
                } else {
                    // Downloads with FileDownloader into its default save root. The name is
                    // reduced by toLocalFileName so the target stays in that folder.
                    final String fileDownloadUrl = ImChatRequestApi.getChatFileDownloadUrl((String) map.get("messageGatewayUrl"), (String) map.get("fileId"));
                    // The boolean true makes the last argument a file name inside the given
                    // directory, not a full path.
                    final String path = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath(), true, toLocalFileName(fileName));
                    FileDownloader.getImpl().create(fileDownloadUrl)
                            .setPath(path)
                            .setListener(new FileDownloadListener() {
                                @Override
                                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                }

                                @Override
                                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                }

                                @Override
                                protected void completed(BaseDownloadTask task) {
                                    // After the download finishes, the saved file is offered to the
                                    // apps that can show it, through the app's FileProvider.
                                    Intent target = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", new File(path)));
                                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    mContext.startActivity(Intent.createChooser(target, null));
                                }

                                @Override
                                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                }

                                @Override
                                protected void error(BaseDownloadTask task, Throwable e) {
                                    // Only errors are reported. Pending, progress, pause and warn
                                    // callbacks are left empty.
                                    ToastUtil.showToast(mContext, "下载失败");
                                }

                                @Override
                                protected void warn(BaseDownloadTask task) {
                                }
                            }).start();
                }
            }
        }, null));

    }

    /**
     * 取文件名的最后一段，下载文件只保存在下载目录下
     */
    private static String toLocalFileName(String fileName) {
        // A null name passes straight through as null.
        if (fileName == null) {
            return null;
        }
        // Keeps the text after the last slash or backslash. For example, "a/b\\c.pdf" gives
        // "c.pdf". A name without separators yields max(-1,-1)+1 = 0 and stays whole.
        String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        // "." and ".." would name directories, so their dots become underscores: ".." becomes
        // "__".
        if (".".equals(name) || "..".equals(name)) {
            name = name.replace('.', '_');
        }
        return name;
    }

    /**
     * Shows the place name from the content and opens a map screen on tap. Own pending locations
     * are sent directly with sendMessageInAdapter, with nothing to upload first.
     */
    private void handleLocationMessage(final ImChatMessageEntity message, final ViewHolder holder, final int position) {

        String messageContent = message.getMessageContent();
        final Map map = new Gson().fromJson(messageContent, Map.class);
        if (user.getUserId().equals(message.getFromObjectId())) {
            if ("0".equals(message.getSendStatus())) {
                holder.iv_sending.setVisibility(View.VISIBLE);
                holder.iv_sending.setImageResource(R.drawable.unification_uilibrary_module_ic_loading);
                // Concatenating with "" turns whatever value Gson produced into text for the
                // label.
                holder.tv_location.setText(map.get("name") + "");
                if (!singleMap.containsKey(message.getMessageId())) {
                    sendMessageInAdapter(message);
                    singleMap.put(message.getMessageId(), "");
                }
            } else if ("-1".equals(message.getSendStatus())) {
                holder.iv_sending.setVisibility(View.VISIBLE);
                holder.iv_sending.setImageResource(R.drawable.msg_resend);
                holder.tv_location.setText(map.get("name") + "");
            } else if ("1".equals(message.getSendStatus())) {
                holder.iv_sending.setVisibility(View.GONE);
                holder.tv_location.setText(map.get("name") + "");
            } else {
                holder.iv_sending.setVisibility(View.GONE);
                holder.tv_location.setText(map.get("name") + "");
            }
            holder.iv_sending.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setSendStatus("0");
                    singleMap.remove(message.getMessageId());
                    notifyDataSetChanged();
                }
            }, null));
        } else {
            holder.tv_location.setText(map.get("name") + "");
        }
        holder.tv_location.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The point is a nested map whose coordinates must arrive as strings. A
                    // non-string value or an unparsable number is swallowed by the catch, and the
                    // tap does nothing.
                    Map ptMap = (Map) map.get("pt");
                    if (ptMap != null && ptMap.containsKey("long")) {
                        Intent intent = StartActivityTools.getActivityIntent(mContext, "BaiduMapActivity");
                        String lng = (String) ptMap.get("long");
                        String lat = (String) ptMap.get("lat");
                        intent.putExtra("longitude", Double.parseDouble(lng));
                        intent.putExtra("latitude", Double.parseDouble(lat));
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
        }, null));
    }

    /**
     * Sizes the voice bubble by clip length and attaches playback and a long-press menu. Pending
     * own clips upload with compression off, and uploadFile then adds the length to the content.
     */
    private void handleVoiceMessage(final ImChatMessageEntity message, final ViewHolder holder, final int position) {

        String messageContent = message.getMessageContent();
        String localFileExtra = message.getLocalFileExtra();
        final Map map = new Gson().fromJson(messageContent, Map.class);
        final Map localmap = new Gson().fromJson(localFileExtra, Map.class);
        if (user.getUserId().equals(message.getFromObjectId())) {
            if ("0".equals(message.getSendStatus())) {
                holder.iv_sending.setVisibility(View.VISIBLE);
                holder.iv_sending.setImageResource(R.drawable.unification_uilibrary_module_ic_loading);
                int length = 0;
                try {
                    // Before upload the length comes from the local extra data. After sending, it
                    // comes from the content's "second", which uploadFile writes as text. A parse
                    // failure leaves 0 seconds.
                    length = Integer.parseInt("" + localmap.get("second"));
                } catch (Exception e) {
                }
                // MessageUtils maps the length to a bar width in pixels, and the width is written
                // into the view's existing LinearLayout params.
                int audioBarLength = MessageUtils.getAudioBarLength(length);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iv_voice.getLayoutParams();
                lp.width = audioBarLength;
                holder.iv_voice.setLayoutParams(lp);
                // Shown as the number of seconds followed by a double-quote mark, for example 5
                // becomes 5".
                holder.tv_length.setText(length + "\"");
                if (!singleMap.containsKey(message.getMessageId())) {
                    uploadFile(message, localmap, false);
                    singleMap.put(message.getMessageId(), "");
                }
            } else if ("-1".equals(message.getSendStatus())) {
                holder.iv_sending.setVisibility(View.VISIBLE);
                holder.iv_sending.setImageResource(R.drawable.msg_resend);
                int length = 0;
                try {
                    length = Integer.parseInt("" + localmap.get("second"));
                } catch (Exception e) {
                }
                int audioBarLength = MessageUtils.getAudioBarLength(length);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iv_voice.getLayoutParams();
                lp.width = audioBarLength;
                holder.iv_voice.setLayoutParams(lp);
                holder.tv_length.setText(length + "\"");
            } else if ("1".equals(message.getSendStatus())) {
                holder.iv_sending.setVisibility(View.GONE);
                int length = 0;
                try {
                    length = Integer.parseInt("" + map.get("second"));
                } catch (Exception e) {
                }
                int audioBarLength = MessageUtils.getAudioBarLength(length);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iv_voice.getLayoutParams();
                lp.width = audioBarLength;
                holder.iv_voice.setLayoutParams(lp);
                holder.tv_length.setText(length + "\"");
            } else {
                holder.iv_sending.setVisibility(View.GONE);
                int length = 0;
                try {
                    length = Integer.parseInt("" + map.get("second"));
                } catch (Exception e) {
                }
                int audioBarLength = MessageUtils.getAudioBarLength(length);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iv_voice.getLayoutParams();
                lp.width = audioBarLength;
                holder.iv_voice.setLayoutParams(lp);
                holder.tv_length.setText(length + "\"");
            }
            holder.iv_sending.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setSendStatus("0");
                    singleMap.remove(message.getMessageId());
                    notifyDataSetChanged();
                }
            }, null));
        } else {
            int length = 0;
            try {
                length = Integer.parseInt("" + map.get("second"));
            } catch (Exception e) {
            }
            int audioBarLength = MessageUtils.getAudioBarLength(length);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iv_voice.getLayoutParams();
            lp.width = audioBarLength;
            holder.iv_voice.setLayoutParams(lp);
            holder.tv_length.setText(length + "\"");
        }
        // The cast needs mContext to be an Activity. The adapter is also passed in, so the player
        // can refresh rows.
        holder.iv_voice.setOnClickListener(new VoicePlayClickListener(message, holder.iv_voice, this, (Activity) mContext));
        holder.iv_voice.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //多选 转发发送流程
                List<FunctionItem> listFunctions = new ArrayList<>();
                listFunctions.add(new FunctionItem(R.drawable.opt_zhuanfa, "转发", 2));
                listFunctions.add(new FunctionItem(R.drawable.opt_delete, "删除", 6));
                //时间差运算
                if (user.getUserId().equals(message.getFromObjectId())) {
                    Date now = CalendarUtil.stringToDateTime(CalendarUtil.getCurrentByString());
                    Date sent = CalendarUtil.stringToDateTime(message.getSendTime());
                    long minutes = (now.getTime() - sent.getTime()) / 1000 / 60;
                    if (minutes < 2) {
                        listFunctions.add(new FunctionItem(R.drawable.opt_chehui, "撤回", 7));
                    }
                }
                listFunctions.add(new FunctionItem(R.drawable.opt_duoxuan, "多选", 8));

                QPopuWindow.getInstance(mContext).builder.bindView(v, position)
                        .setPopupItemList(listFunctions)                              //item布局填充
                        .setPointers(rawX, rawY)                     //设置气泡箭头
                        .setOnPopuListItemClickListener(new QPopuWindow.OnPopuListItemClickListener() {
                            @Override
                            public void onPopuListItemClick(View view, int rvPosition, int tag, FunctionItem bean) {
                                int type = bean.getType();
                                if (2 == type) {//转发
                                    goForwardMessageIntent(message);
                                } else if (6 == type) {//删除
                                    deleteMessage(message);
                                } else if (7 == type) {//撤回
                                    chehuiMessage(message);
                                } else if (8 == type) {//多选
                                    EventBus.getDefault().post(new EventBusObject("notification_chat_ui_select_mode"));
                                }
                            }
                        }).show();
                return true;
            }
        });

    }

    /**
     * 视频通话
     *
     * @param message
     * @param holder
     * @param position
     */
    private void handleVideoCallMessage(ImChatMessageEntity message, ViewHolder holder, int position) {

        // Call records show their content string as plain text, without span parsing.
        holder.tv.setText(message.getMessageContent());
    }

    /**
     * 语音通话
     *
     * @param message
     * @param holder
     * @param position
     */
    private void handleVoiceCallMessage(ImChatMessageEntity message, ViewHolder holder, int position) {

        holder.tv.setText(message.getMessageContent());
    }

    /**
     * Reads title, description, picture id and link from the content map. A null map, from empty
     * content, leaves the card blank and without a tap action.
     */
    private void handleNewsMessage(ImChatMessageEntity message, ViewHolder holder, int position) {

        String messageContent = message.getMessageContent();

        final Map map = new Gson().fromJson(messageContent, Map.class);
        if (map != null) {
            holder.tv_news_title.setText((CharSequence) map.get("title"));
            holder.tv_news_desc.setText((CharSequence) map.get("desc"));
            // The picture URL uses the logged-in user's message gateway, not one stored in the
            // message.
            ImageLoader.getInstance().displayImage(ImChatRequestApi.getImgShowUrl(user.getMessageGatewayUrl(), (String) map.get("picture")), holder.iv_news_img, ImApplication.imgDisplayImgOption);
            holder.ll_container.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only links passing StringUtils.isValidUrl open the in-app web view with the
                    // native bar hidden. Others show a toast.
                    if (StringUtils.isValidUrl((String) map.get("url"))) {
                        Intent intent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                        intent.putExtra("showNativeActionbar", "0");
                        intent.putExtra("url", (String) map.get("url"));
                        mContext.startActivity(intent);
                    } else {
                        ToastUtil.showToast(mContext, "链接无效");
                    }
                }
            }, null));
        }
    }

    /**
     * When the content is a JSON object, it fills the text, app icon and "app-module:business"
     * line. A tap then starts switchEnterprise. Non-JSON content, or JSON missing a required key,
     * is shown as raw text with no tap action.
     */
    private void handleRobotMessage(final ImChatMessageEntity message, final ViewHolder holder, int position) {

        String messageContent = message.getMessageContent();
        if (new JsonValidator().isJsonObject(messageContent)) {
            try {
                final JSONObject jsonObject = new JSONObject(messageContent);
                // getString throws when a key is absent, so messageContent, applicationIcon,
                // applicationName, moduleName and businessName are all required here.
                holder.tv_message_content.setText(StringUtils.nullToString(jsonObject.getString("messageContent")));
                ImageLoader.getInstance().displayImage(ApplicationRequestApi.getAppIconUrl(user.getBusinessGatewayUrl(), jsonObject.getString("applicationIcon")), holder.iv_application_icon, ImApplication.appLogoDisplayImgOption);
                String business_info = StringUtils.nullToString(jsonObject.getString("applicationName")) + "-"
                        + StringUtils.nullToString(jsonObject.getString("moduleName")) + ":"
                        + StringUtils.nullToString(jsonObject.getString("businessName"));
                holder.tv_business_info.setText(business_info);
                // The listener captures the parsed object, so the tap uses the same JSON without
                // parsing it again.
                holder.ll_container.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        switchEnterprise(message, jsonObject);
                    }
                }, null));
            } catch (JSONException e) {
                holder.tv_message_content.setText(messageContent);
            }

        } else {
            holder.tv_message_content.setText(messageContent);
        }

    }

    /**
     * 处理登录信息
     *
     * @param message
     * @param holder
     * @param position
     */
    private void handleLoginInfoMessage(ImChatMessageEntity message, ViewHolder holder, int position) {

        // Fills the four login lines from the JSON. Only ipAddress is read with getString. The
        // rest use optString and show empty when absent.
        String messageContent = message.getMessageContent();
        if (new JsonValidator().isJsonObject(messageContent)) {
            try {
                JSONObject jsonObject = new JSONObject(messageContent);
                holder.tv_message_login_ip.setText("IP：" + StringUtils.nullToString(jsonObject.getString("ipAddress")));
                holder.tv_message_login_time.setText("登录时间：" + StringUtils.nullToString(jsonObject.optString("loginTime")) + "");
                holder.tv_message_login_device.setText("登录类型：" + StringUtils.nullToString(jsonObject.optString("device")));
                holder.tv_message_login_location.setText("登录地点：" + StringUtils.nullToString(jsonObject.optString("location")));
            } catch (JSONException e) {
                // On a JSON error the raw content goes to the content view, which this layout is
                // only bound for this fallback.
                holder.tv_message_content.setText(messageContent);
            }
        } else {
            holder.tv_message_content.setText(messageContent);
        }

    }

    /**
     * 处理线下注册信息
     *
     * @param message
     * @param holder
     * @param position
     */
    private void handleRegistryInfoMessage(final ImChatMessageEntity message, ViewHolder holder, int position) {

        // The content holds a title and registryMessageType, plus a nested JSON string in
        // messageBodyJson with the user and enterprise fields. Each type value sets its own mix of
        // visible sections, tips and tap targets.
        String messageContent = message.getMessageContent(); //获取拓展json
        JsonValidator jsonValidator = new JsonValidator();
        if (jsonValidator.isJsonObject(messageContent)) {
            try {
                JSONObject jsonobject = new JSONObject(messageContent);
                String jsonStrBusApplyInfo = jsonobject.optString("messageBodyJson");

                // If the nested body is not a JSON object, nothing at all is filled and the card
                // stays as inflated.
                if (jsonValidator.isJsonObject(jsonStrBusApplyInfo)) {
                    JSONObject jsonBusApplyInfo = new JSONObject(jsonStrBusApplyInfo);

                    holder.tv_registry_msg_title.setText(jsonobject.optString("messageTitle"));//title
                    holder.tv_message_regist_account.setText("账号：" + StringUtils.nullToString(jsonBusApplyInfo.optString("userName")));
                    holder.tv_message_regist_phone.setText("手机号：" + StringUtils.nullToString(jsonBusApplyInfo.optString("mobile")));
                    String stringIdCard = StringUtils.nullToString(jsonBusApplyInfo.optString("idCard"));
                    // Blank ID number and real name are shown with a placeholder instead of an
                    // empty value.
                    if (StringUtils.isBlank(stringIdCard)) {
                        stringIdCard = "未设置";
                    }
                    holder.tv_message_regist_idcard.setText("身份证号：" + stringIdCard);
                    String realName = StringUtils.nullToString(jsonBusApplyInfo.optString("realName"));
                    if (StringUtils.isBlank(realName)) {
                        realName = "未设置";
                    }
                    holder.tv_message_regist_realname.setText("真实姓名：" + realName);
                    // "0" asks the user to finish their profile, "1" shows a pending review, "2"
                    // shows that they joined and offers login, "3" offers joining an enterprise,
                    // and any other value shows a failed review with a retry.
                    if ("0".equals(jsonobject.optString("registryMessageType"))) {
                        //填写用户信息
                        holder.linear_join_company.setVisibility(View.GONE);
                        holder.linear_join_tip.setVisibility(View.VISIBLE);
                        holder.linear_user_info_next.setVisibility(View.VISIBLE);
                        holder.linear_user_info.setVisibility(View.VISIBLE);
                        holder.linear_faild_status.setVisibility(View.GONE);
                        holder.tv_tip.setText("请点击下方继续完善用户信息！");
                        holder.linear_user_info_next.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = StartActivityTools.getActivityIntent(mContext, "RegistUserActivity");
                                mContext.startActivity(intent);
                            }
                        }, null));
                    } else if ("1".equals(jsonobject.optString("registryMessageType"))) {
                        //单位审核中
                        holder.linear_join_company.setVisibility(View.GONE);
                        holder.linear_user_info_next.setVisibility(View.GONE);
                        holder.linear_join_tip.setVisibility(View.GONE);
                        holder.linear_user_info.setVisibility(View.GONE);
                        holder.linear_faild_status.setVisibility(View.VISIBLE);
                        holder.tv_company_faild_name.setText("单位名称：" + StringUtils.nullToString(jsonBusApplyInfo.optString("enterpriseName")));
                        holder.tv_company_faild_apply_time.setText("提交审核时间：" + StringUtils.nullToString(jsonBusApplyInfo.optString("auditDate")));
                        holder.tv_join_status.setText("单位审核中...");
                        // Each state colours the status with its own hex string through ColorUtil.
                        holder.tv_join_status.setTextColor(ColorUtil.convertToColorInt("f7870f"));
                        holder.tv_company_faild_time.setVisibility(View.GONE);
                    } else if ("2".equals(jsonobject.optString("registryMessageType"))) {
                        //审核完成
                        holder.linear_join_company.setVisibility(View.GONE);
                        holder.linear_user_info.setVisibility(View.GONE);
                        holder.linear_join_tip.setVisibility(View.VISIBLE);
                        holder.linear_user_info_next.setVisibility(View.VISIBLE);
                        holder.tv_tip.setText("点击下方去登录，才能正式进入单位哦！");
                        holder.linear_faild_status.setVisibility(View.VISIBLE);
                        holder.tv_company_faild_name.setText("单位名称：" + StringUtils.nullToString(jsonBusApplyInfo.optString("enterpriseName")));
                        holder.tv_company_faild_apply_time.setText("提交审核时间：" + StringUtils.nullToString(jsonBusApplyInfo.optString("auditDate")));
                        holder.tv_join_status.setText("已加入单位");
                        holder.tv_join_status.setTextColor(ColorUtil.convertToColorInt("18d67d"));
                        holder.tv_company_faild_time.setVisibility(View.VISIBLE);
                        holder.tv_company_faild_time.setText("审核通过时间：" + StringUtils.nullToString(jsonBusApplyInfo.optString("reviewDate")));

                        holder.tv_go_next_info.setText("去登录");
                        // Posts a login event carrying the stored mobile and password, then
                        // finishes the screen. The cast needs mContext to be an Activity.
                        holder.linear_user_info_next.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //重新登录并关闭当前页面
                                Map parameters = new LinkedMap();
                                parameters.put("mobile", user.getUserMobile());
                                parameters.put("password", user.getUserPassword());
                                EventBus.getDefault().post(new EventBusObject("login_api", parameters));
                                ((Activity) mContext).finish();
                            }
                        }, null));
                    } else if ("3".equals(jsonobject.optString("registryMessageType"))) {
                        //去加入单位
                        holder.linear_join_company.setVisibility(View.VISIBLE);
                        holder.linear_user_info_next.setVisibility(View.GONE);
                        holder.linear_join_tip.setVisibility(View.VISIBLE);
                        holder.linear_user_info.setVisibility(View.VISIBLE);
                        holder.linear_faild_status.setVisibility(View.GONE);
                        holder.tv_tip.setText("如果您已知单位名称，点击下方加入他们！");
                        holder.tv_go_next.setText("去加入单位");
                        holder.linear_join_company.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = StartActivityTools.getActivityIntent(mContext, "RegistUserAddInFoActivity");
                                mContext.startActivity(intent);
                            }
                        }, null));
                    } else {
                        //单位审核失败，可再次申请加入单位
                        holder.linear_join_company.setVisibility(View.VISIBLE);
                        // The fallback reuses the join button with retry wording and shows the
                        // review dates.
                        holder.linear_user_info_next.setVisibility(View.GONE);
                        holder.linear_user_info.setVisibility(View.GONE);
                        holder.linear_join_tip.setVisibility(View.GONE);
                        holder.linear_faild_status.setVisibility(View.VISIBLE);
                        holder.tv_company_faild_name.setText("单位名称：" + StringUtils.nullToString(jsonBusApplyInfo.optString("enterpriseName")));
                        holder.tv_company_faild_apply_time.setText("提交审核时间：" + StringUtils.nullToString(jsonBusApplyInfo.optString("auditDate")));
                        holder.tv_join_status.setText("单位审核失败");
                        holder.tv_join_status.setTextColor(ColorUtil.convertToColorInt("f10909"));
                        holder.tv_company_faild_time.setVisibility(View.VISIBLE);
                        holder.tv_company_faild_time.setText("审核失败时间：" + StringUtils.nullToString(jsonBusApplyInfo.optString("reviewDate")));
                        holder.tv_go_next.setText("再次申请加入单位");
                        holder.linear_join_company.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = StartActivityTools.getActivityIntent(mContext, "RegistUserAddInFoActivity");
                                mContext.startActivity(intent);
                            }
                        });
                    }
                }


            } catch (Exception e) {
                // Any exception inside, including a bad nested body, shows the raw content
                // instead.
                holder.tv_message_content.setText(messageContent);
            }
        } else {
            holder.tv_message_content.setText(messageContent);
        }
    }

    /**
     * 处理加入单位信息
     *
     * @param message
     * @param holder
     * @param position
     */
    private void handleApplyInfoMessage(final ImChatMessageEntity message, ViewHolder holder, int position) {

        // Fills the applicant's name, phone and ID number from the nested messageBodyJson.
        // Non-JSON content or a bad body leaves the card unfilled, and errors are swallowed.
        String messageContent = message.getMessageContent(); //获取拓展json
        JsonValidator jsonValidator = new JsonValidator();
        if (jsonValidator.isJsonObject(messageContent)) {
            try {
                JSONObject jsonobject = new JSONObject(messageContent);
                String messageBodyJsonStr = jsonobject.optString("messageBodyJson");

                if (jsonValidator.isJsonObject(messageBodyJsonStr)) {
                    final JSONObject jsonBusApplyInfo = new JSONObject(messageBodyJsonStr);

                    holder.tv_apply_title.setText(jsonobject.optString("messageTitle"));//title
                    holder.tv_apply_user_realname.setText(StringUtils.nullToString(jsonBusApplyInfo.optString("realName")));
                    holder.tv_apply_user_phone.setText(StringUtils.nullToString(jsonBusApplyInfo.optString("mobile")));
                    String stringIdCard = StringUtils.nullToString(jsonBusApplyInfo.optString("idCard"));
                    if (StringUtils.isBlank(stringIdCard)) {
                        stringIdCard = "未设置";
                    }
                    holder.tv_apply_user_idcard.setText(stringIdCard);


                    holder.ll_container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the apply-detail screen only when joinEnterpriseId is
                            // non-blank. Otherwise the tap does nothing.
                            if (!StringUtils.isBlank(jsonBusApplyInfo.optString("joinEnterpriseId"))) {
                                Intent intent2 = StartActivityTools.getActivityIntent(mContext, "JoinEnterpriseApplyInfoActivity");
                                intent2.putExtra("applyId", jsonBusApplyInfo.optString("joinEnterpriseId"));
                                mContext.startActivity(intent2);
                            }
                        }
                    });
                }


            } catch (Exception e) {
            }
        }
    }

    /**
     * 处理指引信息
     *
     * @param message
     * @param holder
     * @param position
     */
    private void handleGuideMessage(final ImChatMessageEntity message, ViewHolder holder, int position) {


        // Sets the title at once and parses summaryRichText on an AsyncTask, so the content text
        // appears after the bind returns.
        String messageContent = message.getMessageContent(); //获取拓展json
        if (new JsonValidator().isJsonObject(messageContent)) {
            try {
                JSONObject jsonobject = new JSONObject(messageContent);
                holder.tv_guide_title.setText(jsonobject.optString("messageTitle"));//title

                new RichTextImageParserAsyncTask(mContext, holder.tv_guide_content).execute(jsonobject.optString("summaryRichText"));
            } catch (Exception e) {

            }
        }
        // Replaces the nickname with the message's enterprise name. It runs even when the content
        // is not JSON.
        holder.tv_usernick.setText(message.getEnterpriseName());
        holder.tv_guide_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast(ImApplication.getAppImp().getApplication(), "移动端暂不支持此功能，请到web端进行设置");
            }
        });

    }

    /**
     * 处理新用户指引信息
     *
     * @param message
     * @param holder
     * @param position
     */
    private void handleNewUserGuideMessage(final ImChatMessageEntity message, ViewHolder holder, int position) {

        // Shows title and body, and lists the child items in a nested list. The list is hidden
        // when the array is absent or empty. Any JSON error is swallowed.
        String messageContent = message.getMessageContent(); //获取拓展json
        if (new JsonValidator().isJsonObject(messageContent)) {
            try {
                JSONObject jsonobject = new JSONObject(messageContent);
                holder.tv_newuser_title.setText(jsonobject.optString("title"));
                holder.tv_newuser_content.setText(jsonobject.optString("context"));

                JSONArray metaList = jsonobject.optJSONArray("ldspRegistryUserhelpChildMetaList");
                List list = new ArrayList<>();
                if (metaList != null) {
                    for (int i = 0; i < metaList.length(); i++) {
                        // optJSONObject yields null for entries that are not objects, so the list
                        // can hold nulls.
                        list.add(metaList.optJSONObject(i));
                    }
                }
                if (list.size() > 0) {
                    holder.listview_newuser_guide.setVisibility(View.VISIBLE);
                    // A new list adapter is built on every bind and given the current helpUrl
                    // before its data is added.
                    NewUserGuideListAdapter newUserGuideListAdapter = new NewUserGuideListAdapter(mContext);
                    newUserGuideListAdapter.setHelpUrl(helpUrl);
                    holder.listview_newuser_guide.setAdapter(newUserGuideListAdapter);
                    newUserGuideListAdapter.clear();
                    newUserGuideListAdapter.addData(list);
                } else {
                    holder.listview_newuser_guide.setVisibility(View.GONE);
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * 处理新用户指引信息
     *
     * @param message
     * @param holder
     * @param position
     */
    private void handleNewUserGuide22Message(final ImChatMessageEntity message, ViewHolder holder, int position) {

        // Same as the type "21" handler but filled through NewUserGuide22ListAdapter.
        String messageContent = message.getMessageContent(); //获取拓展json
        if (new JsonValidator().isJsonObject(messageContent)) {
            try {
                JSONObject jsonobject = new JSONObject(messageContent);
                holder.tv_newuser_title.setText(jsonobject.optString("title"));
                holder.tv_newuser_content.setText(jsonobject.optString("context"));

                JSONArray metaList = jsonobject.optJSONArray("ldspRegistryUserhelpChildMetaList");
                List list = new ArrayList<>();
                if (metaList != null) {
                    for (int i = 0; i < metaList.length(); i++) {
                        list.add(metaList.optJSONObject(i));
                    }
                }
                if (list.size() > 0) {
                    holder.listview_newuser_guide.setVisibility(View.VISIBLE);
                    NewUserGuide22ListAdapter newUserGuide22ListAdapter = new NewUserGuide22ListAdapter(mContext);
                    newUserGuide22ListAdapter.setHelpUrl(helpUrl);
                    holder.listview_newuser_guide.setAdapter(newUserGuide22ListAdapter);
                    newUserGuide22ListAdapter.clear();
                    newUserGuide22ListAdapter.addData(list);
                } else {
                    holder.listview_newuser_guide.setVisibility(View.GONE);
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * Like the robot card, but the text comes from shareContent. A tap also starts
     * switchEnterprise.
     */
    private void handleBusinessMessage(final ImChatMessageEntity message, final ViewHolder holder, int position) {

        String messageContent = message.getMessageContent();
        if (new JsonValidator().isJsonObject(messageContent)) {
            try {
                final JSONObject jsonObject = new JSONObject(messageContent);
                // Only shareContent and moduleName are read with getString, so only those two are
                // required.
                holder.tv_message_content.setText(StringUtils.nullToString(jsonObject.getString("shareContent")));
                ImageLoader.getInstance().displayImage(ApplicationRequestApi.getAppIconUrl(user.getBusinessGatewayUrl(), jsonObject.optString("applicationIcon")), holder.iv_application_icon, ImApplication.appLogoDisplayImgOption);
                String business_info = StringUtils.nullToString(jsonObject.optString("applicationName"))
                        + "-" + StringUtils.nullToString(jsonObject.getString("moduleName"))
                        + ":" + StringUtils.nullToString(jsonObject.optString("businessName"));
                holder.tv_business_info.setText(business_info);
                holder.ll_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchEnterprise(message, jsonObject);
                    }
                });
            } catch (JSONException e) {
                holder.tv_message_content.setText(messageContent);
            }

        } else {
            holder.tv_message_content.setText(messageContent);
        }
    }

    /**
     * Fills the option text and an "app-module" line. A tap starts switchEnterprise.
     * messageContent and moduleName are required keys.
     */
    private void handleOptionMessage(final ImChatMessageEntity message, final ViewHolder holder, int position) {

        String messageContent = message.getMessageContent();
        if (new JsonValidator().isJsonObject(messageContent)) {
            try {
                final JSONObject jsonObject = new JSONObject(messageContent);
                holder.tv_option_content.setText(StringUtils.nullToString(jsonObject.getString("messageContent")));
                ImageLoader.getInstance().displayImage(ApplicationRequestApi.getAppIconUrl(user.getBusinessGatewayUrl(), jsonObject.optString("applicationIcon")), holder.iv_option_application_icon, ImApplication.appLogoDisplayImgOption);
                String business_info = StringUtils.nullToString(jsonObject.optString("applicationName"))
                        + "-" + StringUtils.nullToString(jsonObject.getString("moduleName"));
                holder.tv_option_info.setText(business_info);
                holder.ll_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchEnterprise(message, jsonObject);
                    }
                });
            } catch (JSONException e) {
                holder.tv_option_content.setText(messageContent);
            }

        } else {
            holder.tv_option_content.setText(messageContent);
        }
    }

    /**
     * 根据条件切换企业
     *
     * @param sysMessage         切换到哪个企业
     * @param messageContentJson 业务
     */
    private void switchEnterprise(ImChatMessageEntity sysMessage, JSONObject messageContentJson) {
        // Switches to the message's enterprise, then stores the returned token, user fields and
        // identity locally. Afterwards dataSync continues the chain that ends in a web page.
        // Nothing happens when the response is null or invalid.
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map map = new LinkedMap();
        map.put("enterpriseId", sysMessage.getEnterpriseId());
        RegisterRequestApi.switchUserEnterprise(header, map, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> result) {
                if (result != null && result.isVaild()) {
                    Map<String, String> data = result.getData();
                    // The new token is kept in ShareInfo, where later requests can pick it up.
                    ShareInfo.newInstance(mContext).put("token", data.get("token"));
                    if (user != null) {
                        user.setUserRealName(data.get("realName"));
                        // The shared user now takes the id returned by the switch. Sent/received
                        // checks on later redraws compare against this value.
                        user.setUserId(data.get("userId"));
                        user.setUserAvator(data.get("userPhoto"));
                        user.setPersonalIdentityId(data.get("personalIdentityId"));
                        user.setPersonalToken(data.get("personalToken"));
                        user.setPersonalBusinessGatewayUrl(data.get("personalBusinessGatewayUrl"));

                        user.setUserIdentityType("1");
                        // The join flag is true only when an identity id came back non-blank.
                        user.setJoinCompanyFlag(!StringUtils.isBlank(data.get("identityId")));
                        user.setTmpIdentityId("");
                        user.setCurrentIdentityId(data.get("identityId"));
                        user.setUserType(data.get("userType"));
                        user.setUserMobile(data.get("mobile"));
                        user.setAccountId(data.get("imAccountId"));
                        // The updated user and a new identity row are both inserted into the local
                        // database before the chain moves on.
                        DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).insert(user);
                        DbIdentityEntity dbIdentityEntity = new DbIdentityEntity();
                        dbIdentityEntity.setIdentityId(data.get("identityId"));
                        dbIdentityEntity.setEnterpriseId(data.get("enterpriseId"));
                        dbIdentityEntity.setPostName(data.get("postName"));
                        dbIdentityEntity.setOrganName(data.get("organName"));
                        dbIdentityEntity.setUserToken(data.get("token"));
                        dbIdentityEntity.setMessageGatewayUrl(data.get("messageGatewayUrl"));
                        dbIdentityEntity.setBusinessGatewayUrl(data.get("businessGatewayUrl"));
                        dbIdentityEntity.setPublicGatewayUrl(data.get("publicGatewayUrl"));
                        dbIdentityEntity.setUserId(data.get("userId"));
                        DbIdentityService.getInstance(ImApplication.getAppImp().getApplication(), DbIdentityEntity.class).insert(dbIdentityEntity);

                    }
                    // Runs after every valid switch, even when no local user was loaded to update.
                    dataSync(sysMessage, messageContentJson);
                }
            }
        });
    }

    /**
     * Requests a data sync against the user's business gateway, which switchEnterprise may just
     * have changed. The callback goes on to the next step whatever the response holds.
     */
    private void dataSync(ImChatMessageEntity sysMessage, JSONObject messageContentJson) {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        CommonRequestApi.dataSync(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse bean) {
                String dataSource = messageContentJson.optString("dataSource");
                // Robot messages (type "14") open their multi-device URL in a web view that has
                // the native bar and a token flag, if the URL is valid. All other card types go on
                // to the domain lookup.
                if ("14".equals(sysMessage.getMessageContentType())) {
                    //多端
                    String multiDeviceUrl = messageContentJson.optString("multiDeviceUrl");
                    if (StringUtils.isValidUrl(multiDeviceUrl)) {
                        Intent intent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                        intent.putExtra("showNativeActionbar", "1");
                        intent.putExtra("url", multiDeviceUrl);
                        intent.putExtra("tokenFlag", "1");
                        intent.putExtra("nativeTitle", messageContentJson.optString("moduleName"));
                        mContext.startActivity(intent);
                    } else {
                        ToastUtil.showToast(mContext, "暂未开放,请到web端查看");
                    }
                } else {
                    getDomainInfo(dataSource, sysMessage, messageContentJson);
                }
            }
        });
    }

    /**
     * Looks up the message's domain and builds the business base URL from its gateway.
     */
    private void getDomainInfo(String dataSource, ImChatMessageEntity sysMessage, JSONObject messageContentJson) {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map map1 = new LinkedMap();
        map1.put("domainId", sysMessage.getDomainId());
        // Acts only when the message's own data-source field is "2". Otherwise the chain stops
        // here without any feedback.
        if ("2".equals(sysMessage.getDataSources())) {
            RegisterRequestApi.getBusinessDomainInfo(header, map1, new RequestListener<BaseResponse<Map<String, String>, String>>() {
                @Override
                public void requestCallBack(BaseResponse<Map<String, String>, String> result) {
                    if (result != null && result.isVaild()) {
                        Map<String, String> datamap = result.getData();
                        if (datamap != null) {
                            // The base URL is the domain gateway plus "/basic", for example a
                            // gateway of host/x gives host/x/basic.
                            String businessUrl = datamap.get("domainGatewayUrl") + "/basic";
                            getBussinessInfoByDomain(businessUrl, messageContentJson);
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the business service for the page of this message and opens it. A local copy of the
     * page is preferred when one is recorded and present on disk.
     */
    private void getBussinessInfoByDomain(String businessUrl, JSONObject messageContentJson) {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        //{
        //"businessVariablesJson":"",
        //"linkResourceCode":""
        //}
        try {
            String businessVariablesJson = messageContentJson.optString("businessVariablesJson");
            String linkResourceCode = messageContentJson.optString("linkResourceCode");
            // The two keys are sent together or not at all. If either is blank, an empty JSON
            // object is posted.
            if (!StringUtils.isBlank(businessVariablesJson) && !StringUtils.isBlank(linkResourceCode)) {
                params.put("businessVariablesJson", businessVariablesJson);
                params.put("linkResourceCode", linkResourceCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObj = new JSONObject(params);
        CardRequestApi.getBussinessInfo(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return businessUrl;
            }
        }, header, jsonObj, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> result) {
                if (result != null && result.isVaild()) {
                    Map<String, String> datamap = result.getData();
                    if (datamap != null) {
                        // The remote h5Url is the default, used whenever no local copy qualifies.
                        String taskH5FormUrl = datamap.get("h5Url");
                        String h5LocalKey = datamap.get("h5LocalKey");
                        String h5LocalUrl = datamap.get("h5LocalUrl");
                        CheckH5VersionEntity h5FileLocalRecord = DbCheckH5VersionService
                                .getInstance(ImApplication.getAppImp().getApplication(), CheckH5VersionEntity.class)
                                .getH5Entity(h5LocalKey);
                        // A local copy needs a stored record for h5LocalKey, a non-blank key and
                        // release version, and an existing folder at the download root under
                        // localhtml/key/version.
                        if (h5FileLocalRecord != null) {
                            String releaseVersion = h5FileLocalRecord.getReleaseVersion();
                            if (!StringUtils.isBlank(h5LocalKey) && !StringUtils.isBlank(releaseVersion)) {
                                String urlPathFileFolder = h5LocalKey + "/" + releaseVersion;
                                // With false, the path is taken as given and not joined to a file
                                // name.
                                String finalpath = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + urlPathFileFolder, false, null);
                                if (new File(finalpath).exists()) {
                                    //校验当前版本号所代表的文件是否存在
                                    //如果本地文件存在，则优先使用
                                    taskH5FormUrl = "file:///" + finalpath + "/" + h5LocalUrl;
                                    LogUtils.paintE(true, "本地文件存在，taskH5FormUrl=" + taskH5FormUrl, this);
                                }
                            }
                        }
                        // The chosen URL opens in the web view with the native bar hidden.
                        Intent intent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                        intent.putExtra("showNativeActionbar", "0");
                        intent.putExtra("url", taskH5FormUrl);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 跳转至选择聊天跳转转发
     *
     * @param message
     */
    private void goForwardMessageIntent(ImChatMessageEntity message) {

        // Hands the whole message entity to the chat picker that performs the forward.
        Intent intent = StartActivityTools.getActivityIntent(mContext, "SelectRecordListActivity");
        intent.putExtra("message", message);
        mContext.startActivity(intent);
    }

    /**
     * Deletes the message on the server by history id. Only after a valid response is it removed
     * from the list and from the local store, matched by history id. A failed request leaves the
     * row unchanged.
     */
    private void deleteMessage(final ImChatMessageEntity message) {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map map = new LinkedMap();
        map.put("historyId", message.getHistoryId());
        ImChatRequestApi.deleteMesaage(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, map, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse result) {
                if (result != null && result.isVaild()) {
                    deleteObj(message);
                    LocalMessageService.getInstance(ImApplication.getAppImp().getApplication(), ImChatMessageEntity.class).deleteMessageByHistoryId(message.getHistoryId());
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Recalls the message on the server, using the record id as the session and the message id.
     * Only after a valid response is it removed from the list and from the local store, matched by
     * message id.
     */
    private void chehuiMessage(final ImChatMessageEntity message) {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map map = new LinkedMap();
        map.put("sessionId", message.getRecordId());
        map.put("messageId", message.getMessageId());
        ImChatRequestApi.chehuiMesaage(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, map, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse result) {
                if (result != null && result.isVaild()) {
                    deleteObj(message);
                    LocalMessageService.getInstance(ImApplication.getAppImp().getApplication(), ImChatMessageEntity.class).deleteMessageByMessageId(message.getMessageId());
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns the entities whose selection flag is set, filtered from the adapter's full list.
     */
    public Collection<ImChatMessageEntity> getSelectedList() {
        return ObjectUtils.checkList(list, new Predicate() {
            @Override
            public boolean evaluate(Object o) {
                return ((ImChatMessageEntity) o).isSelected();
            }
        });
    }

    /**
     * Switches selection mode and always clears every selection, so entering or leaving the mode
     * starts from nothing selected.
     */
    public void setSelectUi(boolean flag1) {
        flag = flag1;
        for (ImChatMessageEntity entity : list) {
            entity.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets every entity's flag to the same value and redraws.
     */
    public void setSelectAllData(boolean selectAll) {
        for (ImChatMessageEntity entity : list) {
            entity.setSelected(selectAll);
        }
        notifyDataSetChanged();
    }

    /**
     * 发送消息到服务器
     */
    private void sendMessageInAdapter(final ImChatMessageEntity message) {
        // Posts a message built from the entity's content, type and record id with the current
        // user as sender. A valid response replaces the pending entity with the one the server
        // returns. A null or invalid response marks it "-1" and stores it locally.
        Map params = new LinkedMap();
        params.put("fromObjectId", user.getUserId());
        params.put("messageContent", message.getMessageContent());
        params.put("messageContentType", message.getMessageContentType());
        params.put("messageType", "1");
        params.put("sessionId", message.getRecordId());
        JSONObject json = new JSONObject(params);
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        ImChatRequestApi.createChatMessage(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // A non-blank organBusinessUrl wins over the user's message gateway. Changing it
                // affects only sends that start after the change.
                if (!StringUtils.isBlank(organBusinessUrl)) {
                    return organBusinessUrl + "/basic/auth/message/sendByOrganId";
                }
                return user.getMessageGatewayUrl() + ImChatHttpConfig.IM_CHAT_SEND_MESSAGE;
            }
        }, header, json, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> result) {
                if (result != null) {
                    if (result.isVaild()) {
                        Map<String, String> data = result.getData();
                        String json = new Gson().toJson(data);

                        // The pending entity is removed from the list and from the local store
                        // before the server's copy is added. This avoids showing the message
                        // twice.
                        deleteObj(message);
                        ImChatMessageEntity newMessage = new Gson().fromJson(json, ImChatMessageEntity.class);
                        // The server data is round-tripped through Gson into an entity. It carries
                        // over the record id from the pending message so it stays in the same
                        // session.
                        newMessage.setRecordId(message.getRecordId());
                        LocalMessageService.getInstance(ImApplication.getAppImp().getApplication(), ImChatMessageEntity.class).deleteMessageByMessageId(message.getMessageId());
                        //设置状态
                        newMessage.setSendStatus("1");
                        LocalMessageService.getInstance(ImApplication.getAppImp().getApplication(), ImChatMessageEntity.class).insert(newMessage);
                        // Adds the sent copy to the adapter through the inherited addData.
                        addData(newMessage);
                    } else {
                        // The failed message is stored with status "-1", so the resend icon shows
                        // when it is read back from the store.
                        message.setSendStatus("-1");
                        notifyDataSetChanged();
                        LocalMessageService.getInstance(ImApplication.getAppImp().getApplication(), ImChatMessageEntity.class).insert(message);
                    }
                } else {
                    message.setSendStatus("-1");
                    notifyDataSetChanged();
                    LocalMessageService.getInstance(ImApplication.getAppImp().getApplication(), ImChatMessageEntity.class).insert(message);
                }
            }
        });
    }

    /**
     * Uploads the file at the local path as the form field "file". A valid response rewrites the
     * content as a JSON description of the upload and then sends it. This makes sending a media
     * message two requests in order. Any failure marks the message "-1" and redraws.
     */
    private void uploadFile(final ImChatMessageEntity messageEntity, final Map<String, Object> localmap, final boolean compressFlag) {

        Map<String, String> header = ImApplication.getAppImp().getHeader();
        // compressFlag is passed straight through to the upload task. Only images send true.
        new UpLoadFileCommonTask(mContext, ImChatRequestApi.getChatFileUploadUrl(user.getMessageGatewayUrl()), header, null, null, "file", localmap.get("localPath") + "", compressFlag, false, 97) {

            @Override
            public void onSuccess(String json) {
                UploadFileResponse response = new Gson().fromJson(json, UploadFileResponse.class);
                if (response != null) {
                    if (response.isVaild()) {
                        Map map = new LinkedMap();
                        // These keys are what the file, image and voice handlers read back once
                        // the status is "1". fileSize is stored as text.
                        map.put("fileId", response.getData().getFileId());
                        map.put("fileName", response.getData().getFileName());
                        map.put("fileSize", response.getData().getFileSize() + "");
                        map.put("messageGatewayUrl", user.getMessageGatewayUrl() + "");
                        // Voice clips (type "4") also carry their length, copied from the local
                        // extra data.
                        if ("4".equals(messageEntity.getMessageContentType())) {
                            map.put("second", localmap.get("second") + "");
                        }
                        // For images, the local file is opened and the pixel size is recorded in
                        // the content. A missing file just leaves width and height out.
                        if (compressFlag) {
                            try {
                                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(localmap.get("localPath") + ""));
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // With inJustDecodeBounds set, decodeStream fills only outWidth
                                // and outHeight and allocates no bitmap.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeStream(bis, null, options);
                                map.put("width", options.outWidth + "");
                                map.put("height", options.outHeight + "");
                            } catch (FileNotFoundException e) {
                            }
                        }
                        // The message's content is replaced before sending, so
                        // sendMessageInAdapter posts the upload description and not the local
                        // data.
                        String contentJson = new Gson().toJson(map);
                        messageEntity.setMessageContent(contentJson);
                        sendMessageInAdapter(messageEntity);
                    } else {
                        // A response that parses but is invalid fails the message the same way as
                        // a transport error.
                        messageEntity.setSendStatus("-1");
                        notifyDataSetChanged();
                    }
                } else {
                    messageEntity.setSendStatus("-1");
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                // Marks the message failed so the bind shows the resend icon.
                messageEntity.setSendStatus("-1");
                notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * The host should call this from its touch handling, so the next long-press popup points at
     * the finger.
     */
    public void setRawXRawY(int rawX, int rawY) {
        this.rawX = rawX;
        this.rawY = rawY;
    }

    /**
     * Stores the flag and redraws, so sender names appear or disappear on every ordinary row.
     */
    public void showUserName(boolean flag) {
        showUserName = flag;
        notifyDataSetChanged();
    }

    /**
     * 设置发送消息用的businessurl地址，有则优先使用
     * 跨企业圈查找用到
     *
     * @param singleBusinessUrl
     */
    public void setBusinessUrl(String singleBusinessUrl) {
        // Kept for later sends. It is not applied to requests already in flight.
        this.organBusinessUrl = singleBusinessUrl;
    }

    /**
     * 设置新用户指引的链接
     *
     * @param helpUrl
     */
    public void setHelpUrl(String helpUrl) {
        // Read when a guide row is bound, so it should be set before those rows appear.
        this.helpUrl = helpUrl;
    }

    /**
     * Plain holder of looked-up views, created anew on every bind. Only the fields of the row's
     * type are set, and every other field stays null.
     */
    public static class ViewHolder {
        ExpressTextView tv;
        ImageView iv;
        ImageView iv_news_img;
        ImageView iv_voice;
        RoundImageView iv_avatar;
        ImageView iv_selected;
        TextView tv_news_title;
        TextView tv_news_desc;
        TextView tv_location;
        TextView tv_file_name;
        TextView tv_file_size;
        TextView tv_length;
        ImageView iv_sending;
        TextView tv_sys_content;
        TextView tv_cur_read_member;
        TextView timestamp;
        TextView tv_message_content;
        LinearLayout ll_container;
        TextView tv_usernick;
        ImageView iv_application_icon;
        TextView tv_business_info;
        TextView tv_option_content;
        ImageView iv_option_application_icon;
        TextView tv_option_info;
        TextView tv_message_login_ip;
        TextView tv_message_login_time;
        TextView tv_message_login_device;
        TextView tv_message_login_location;
        TextView tv_registry_msg_title;
        LinearLayout linear_user_info;
        TextView tv_message_regist_account;
        TextView tv_message_regist_phone;
        TextView tv_message_regist_idcard;
        TextView tv_message_regist_realname;
        LinearLayout linear_join_company;
        TextView tv_go_next;
        LinearLayout linear_user_info_next;
        TextView tv_go_next_info;
        LinearLayout linear_faild_status;
        TextView tv_join_status;
        TextView tv_company_faild_name;
        TextView tv_company_faild_apply_time;
        TextView tv_company_faild_time;
        LinearLayout linear_join_tip;
        TextView tv_tip;
        TextView tv_apply_title;
        TextView tv_apply_user_realname;
        TextView tv_apply_user_phone;
        TextView tv_apply_user_idcard;
        LinearLayout linear_apply_info;
        TextView tv_guide_title;
        TextView tv_guide_content;
        TextView tv_guide_see;
        TextView tv_newuser_title;
        TextView tv_newuser_content;
        ListViewForScrollView listview_newuser_guide;
    }
}
