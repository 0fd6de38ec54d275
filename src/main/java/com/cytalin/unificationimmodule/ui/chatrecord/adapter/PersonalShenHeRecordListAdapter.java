package com.cytalin.unificationimmodule.ui.chatrecord.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.expressionlibrary.expresstextview.ExpressTextView;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.im.record.ImRecordRequestApi;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecord;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;

import java.util.Date;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * Lists review records. Only rows of session type "13" get the business panel and open the chat
 * screen on click.
 */
public class PersonalShenHeRecordListAdapter extends MyBaseAdapter<ImRecord> {

    private DbUser user;

    public PersonalShenHeRecordListAdapter(Context context) {
        super(context);
        // Loaded once for the current login. It supplies the message gateway URL for deleteRecord.
        user = DbUserService.getInstance(
                ImApplication.getAppImp().getApplication(),
                DbUser.class).getUser(
                ImApplication.getAppImp().getLoginName(),
                ImApplication.getAppImp().getLoginPassword());
    }

    /**
     * Binds one record: name, last message, grouped timestamp, status, business details, click
     * targets and the unread badge.
     */
    public View convertToView(int position, View convertView, ViewGroup arg2) {

        ViewHolder holder = null;

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.company_shenhe_record_list_item, arg2, false);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.linear_session = (RelativeLayout) convertView
                    .findViewById(R.id.linear_session);
            holder.tv_record_last_msg = (ExpressTextView) convertView
                    .findViewById(R.id.tv_record_last_msg);
            holder.iv_record_type_img = (ImageView) convertView
                    .findViewById(R.id.iv_record_type_img);
            holder.timestamp = (TextView) convertView
                    .findViewById(R.id.timestamp);
            holder.iv_sys_avator = (RoundImageView) convertView.findViewById(R.id.iv_sys_avator);
            holder.unread_msg_number = (TextView) convertView
                    .findViewById(R.id.unread_msg_number);
            holder.tv_goutongtype = (TextView) convertView.findViewById(R.id.tv_goutongtype);
            holder.linear_business_info = (LinearLayout) convertView.findViewById(R.id.linear_business_info);
            holder.tv_apply_title = (TextView) convertView.findViewById(R.id.tv_apply_title);
            holder.tv_apply_user_realname = (TextView) convertView.findViewById(R.id.tv_apply_user_realname);
            holder.tv_apply_user_phone = (TextView) convertView.findViewById(R.id.tv_apply_user_phone);
            holder.tv_apply_user_idcard = (TextView) convertView.findViewById(R.id.tv_apply_user_idcard);
            holder.linear_apply_info = (LinearLayout) convertView.findViewById(R.id.linear_apply_info);
            holder.iv_record_business_status = (ImageView) convertView.findViewById(R.id.iv_record_business_status);
            holder.iv_record_certain_business = (ImageView) convertView.findViewById(R.id.iv_record_certain_business);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImRecord conversation = getItem(position);
        holder.tv_user_name.setText(conversation.getSessionName());
        String lastMsg = conversation.getLastestContent();
        if (!StringUtils.isBlank(lastMsg)) {
            holder.tv_record_last_msg.setVisibility(View.VISIBLE);
            holder.tv_record_last_msg.setSpanText(lastMsg);
        } else {
            // INVISIBLE rather than GONE keeps the row height the same whether or not there is a
            // last message.
            holder.tv_record_last_msg.setVisibility(View.INVISIBLE);
        }
        String timeStamp = CalendarUtil.getTimestampString(CalendarUtil
                .stringToDateTime(conversation.getLastestMessageTime()));
        holder.timestamp.setText(timeStamp);
        // A time is shown on the first row. After that it appears only when this record is not
        // close enough to the one above it, so consecutive records share one time. Which rows show
        // a time depends on list order.
        if (position == 0) {
            holder.timestamp.setVisibility(View.VISIBLE);
        } else {
            ImRecord conversationPre = getItem(position - 1);
            Date timestampDate = CalendarUtil.stringToDateTime(conversation
                    .getLastestMessageTime());
            if (conversationPre != null) {
                Date timestampPreDate = CalendarUtil
                        .stringToDateTime(conversationPre
                                .getLastestMessageTime());
                if (CalendarUtil.isCloseEnough(timestampDate.getTime(),
                        timestampPreDate.getTime())) {
                    holder.timestamp.setVisibility(View.GONE);
                } else {
                    holder.timestamp.setVisibility(View.VISIBLE);
                }
            } else {
                holder.timestamp.setVisibility(View.VISIBLE);
            }
        }

        // Only "1" counts as complete. Any other value, including null, shows the waiting image.
        if ("1".equals(conversation.getSessionStatus())) {
            holder.iv_record_business_status.setImageResource(R.drawable.business_status_complete);
        } else {
            holder.iv_record_business_status.setImageResource(R.drawable.business_status_waitting);
        }

        holder.iv_sys_avator.setImageResource(R.drawable.company_record_personal_icon);

        // Final so both click listeners use the value bound for this row.
        final String businessArgs = conversation.getBusinessArgs();
        // Only session type "13" sets the type icon, the "交流沟通" label and the business panel here.
        if ("13".equals(conversation.getSessionType())) {
            holder.iv_record_type_img.setImageResource(R.drawable.business_record_icon);
            holder.tv_goutongtype.setText("交流沟通");
            if (!StringUtils.isBlank(businessArgs)) {
                holder.linear_business_info.setVisibility(View.VISIBLE);
                holder.iv_record_certain_business.setVisibility(View.GONE);
                // businessArgs is nested JSON. Its "messageContent" value is itself a JSON string,
                // and inside it "briefContent" is another one, so each level is parsed separately.
                Map<String, String> businessArgsMap = new Gson().fromJson(businessArgs, Map.class);
                // If any level is missing or empty, the detail panel is hidden and the single
                // marker image is shown instead.
                if (businessArgsMap != null && !businessArgsMap.isEmpty()) {
                    String messageContent = businessArgsMap.get("messageContent");
                    Map<String, String> messageContentMap = new Gson().fromJson(messageContent, Map.class);

                    if (messageContentMap != null && !messageContentMap.isEmpty()) {
                        holder.tv_apply_title.setText(messageContentMap.get("briefTitle"));
                        String briefContent = messageContentMap.get("briefContent");
                        Map<String, String> briefContentMap = new Gson().fromJson(briefContent, Map.class);
                        if (briefContentMap != null && !briefContentMap.isEmpty()) {
                            holder.tv_apply_user_realname.setText(briefContentMap.get("name"));
                            holder.tv_apply_user_phone.setText(briefContentMap.get("mobile"));
                            String idCard = briefContentMap.get("idCard");
                            // A blank ID card number shows the placeholder "未设置".
                            if (StringUtils.isBlank(idCard)) {
                                idCard = "未设置";
                            }
                            holder.tv_apply_user_idcard.setText(idCard);
                        }
                    } else {
                        holder.linear_business_info.setVisibility(View.GONE);
                        holder.iv_record_certain_business.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.linear_business_info.setVisibility(View.GONE);
                    holder.iv_record_certain_business.setVisibility(View.VISIBLE);
                }
            } else {
                holder.linear_business_info.setVisibility(View.GONE);
                holder.iv_record_certain_business.setVisibility(View.VISIBLE);
            }
        }

        // Clicking a row navigates only for type "13". Chat parameters are staged in ExtraDataUtil
        // under the "ChatActivity" key rather than as intent extras, so they must be put before
        // startActivity.
        convertView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentChat = StartActivityTools.getActivityIntent(
                        mContext, "ChatActivity");
                if ("13".equals(conversation.getSessionType())) {
                    // 存放业务参数
                    ExtraDataUtil.getInstance().put("ChatActivity", "sessionId",
                            conversation.getSessionId());
                    ExtraDataUtil.getInstance().put("ChatActivity", "sessionType",
                            conversation.getSessionType());
                    ExtraDataUtil.getInstance().put("ChatActivity", "sessionName",
                            conversation.getSessionName());
                    ExtraDataUtil.getInstance().put("ChatActivity", "userSessionId",
                            conversation.getUserSessionId());
                    ExtraDataUtil.getInstance().put("ChatActivity", "businessId",
                            conversation.getBusinessId());
                    ExtraDataUtil.getInstance().put("ChatActivity", "businessArgs",
                            conversation.getBusinessArgs());
                    ExtraDataUtil.getInstance().put("ChatActivity", "domainId",
                            conversation.getDomainId());
                    // The key is "dataSource" although the getter is getDataSources. The key is
                    // what the chat screen looks up.
                    ExtraDataUtil.getInstance().put("ChatActivity", "dataSource",
                            conversation.getDataSources());
                    // Rows from this adapter always pass the constant business type "yewu".
                    ExtraDataUtil.getInstance().put("ChatActivity", "businessType",
                            "yewu");
                    mContext.startActivity(intentChat);
                }
            }
        }, null));

        // Opens the apply detail only when businessArgs carries businessVariablesJson with a
        // non-blank joinEnterpriseId. The user type is always "personal" here.
        holder.linear_apply_info.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isBlank(businessArgs)) {
                    Map<String, String> businessArgsMap = new Gson().fromJson(businessArgs, Map.class);
                    if (businessArgsMap != null && !businessArgsMap.isEmpty()) {
                        String businessVariablesJson = businessArgsMap.get("businessVariablesJson");
                        Map<String, String> businessVariablesMap = new Gson().fromJson(businessVariablesJson, Map.class);

                        String joinEnterpriseId = businessVariablesMap.get("joinEnterpriseId");
                        if (!StringUtils.isBlank(joinEnterpriseId)) {
                            Intent intent = StartActivityTools.getActivityIntent(mContext, "JoinEnterpriseApplyInfoActivity");
                            intent.putExtra("applyId", businessVariablesMap.get("joinEnterpriseId"));
                            intent.putExtra("apply_user_type", "personal");
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
        }, null));

        // 显示未读消息条数
        String unreadCount = conversation.getUnreadCount();
        // A null or non-numeric count makes parseInt throw. The count then stays 0 and the badge
        // is hidden.
        int newUnReadCount = 0;
        try {
            newUnReadCount = Integer.parseInt(unreadCount);
        } catch (Exception e) {
        }
        // Counts above 99 are capped in the badge: 150 shows "99+", 7 shows "7".
        if (newUnReadCount > 0) {
            holder.unread_msg_number.setVisibility(View.VISIBLE);
            if (newUnReadCount > 99) {
                holder.unread_msg_number.setText("99+");
            } else {
                holder.unread_msg_number.setText(newUnReadCount + "");
            }
        } else {
            // INVISIBLE keeps the badge's space so the row layout does not shift.
            holder.unread_msg_number.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    //删除当前会话
    private void deleteRecord(final ImRecord record) {
        // The gateway URL is read from the loaded user when the request is built. The record is
        // removed from the list only after a non-null response that reports valid.
        Map<String, String> headMap = ImApplication.getAppImp().getHeader();
        Map<String, String> paramMap = new LinkedMap();
        paramMap.put("userSessionId", record.getUserSessionId());
        ImRecordRequestApi.deleteRecord(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, headMap, paramMap, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse resultObject) {
                if (resultObject == null) {
                    return;
                }
                if (!resultObject.isVaild()) {
                    return;
                }
                deleteObj(record);
            }
        });

    }

    /**
     * Views are looked up once per inflated row and reused through the tag.
     */
    private static class ViewHolder {
        RoundImageView iv_sys_avator;
        RelativeLayout linear_session;
        ExpressTextView tv_record_last_msg;
        // 时间戳
        TextView timestamp;
        // 未读msg数目
        TextView unread_msg_number;
        // 会话类型
        TextView tv_goutongtype;

        TextView tv_user_name;
        ImageView iv_record_type_img;
        LinearLayout linear_business_info;
        TextView tv_apply_title;
        TextView tv_apply_user_realname;
        TextView tv_apply_user_phone;
        TextView tv_apply_user_idcard;
        LinearLayout linear_apply_info;
        ImageView iv_record_business_status;
        ImageView iv_record_certain_business;
    }

}
