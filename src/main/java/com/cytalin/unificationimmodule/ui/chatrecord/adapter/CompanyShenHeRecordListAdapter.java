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
import com.cytalin.commonunification.dialog.QPopuWindow;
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
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * Rows for business session records. Each row shows the session name, the last message, a time, a
 * status badge and unread count. Rows of session type "13" also show applicant details decoded
 * from businessArgs.
 */
public class CompanyShenHeRecordListAdapter extends MyBaseAdapter<ImRecord> {

    /**
     * Read once when the adapter is built. Its message gateway URL is the server that deleteRecord
     * and finishBusiness send to.
     */
    private DbUser user = DbUserService.getInstance(ImApplication.getAppImp()
            .getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());

    public CompanyShenHeRecordListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(final int position, View convertView,
                              ViewGroup parent) {

        // Rows are recycled, so a view may still hold another record's state. Any visibility or
        // text a branch sets for one record has to be set again for the next.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.company_shenhe_record_list_item, parent, false);

            holder.tv_user_name = (TextView) convertView
                    .findViewById(R.id.tv_user_name);
            holder.linear_session = (RelativeLayout) convertView
                    .findViewById(R.id.linear_session);
            holder.linear_last_message = (LinearLayout) convertView
                    .findViewById(R.id.linear_last_message);
            holder.tv_record_last_msg = (ExpressTextView) convertView
                    .findViewById(R.id.tv_record_last_msg);
            holder.tv_goutongtype = (TextView) convertView
                    .findViewById(R.id.tv_goutongtype);
            holder.timestamp = (TextView) convertView
                    .findViewById(R.id.timestamp);
            holder.iv_sys_avator = (RoundImageView) convertView
                    .findViewById(R.id.iv_sys_avator);
            holder.iv_record_type_img = (ImageView) convertView
                    .findViewById(R.id.iv_record_type_img);
            holder.unread_msg_number = (TextView) convertView
                    .findViewById(R.id.unread_msg_number);

            holder.linear_business_info = (LinearLayout) convertView.findViewById(R.id.linear_business_info);
            holder.tv_apply_title = (TextView) convertView.findViewById(R.id.tv_apply_title);
            holder.tv_apply_user_realname = (TextView) convertView.findViewById(R.id.tv_apply_user_realname);
            holder.tv_apply_user_phone = (TextView) convertView.findViewById(R.id.tv_apply_user_phone);
            holder.tv_apply_user_idcard = (TextView) convertView.findViewById(R.id.tv_apply_user_idcard);
            holder.linear_apply_info = (LinearLayout) convertView.findViewById(R.id.linear_apply_info);
            holder.iv_record_certain_business = (ImageView) convertView.findViewById(R.id.iv_record_certain_business);
            holder.iv_record_business_status = (ImageView) convertView.findViewById(R.id.iv_record_business_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ImRecord conversation = getItem(position);

        holder.tv_user_name.setText(conversation.getSessionName());
        // INVISIBLE rather than GONE keeps the message line's space, so rows without a last
        // message keep the same layout.
        if (!StringUtils.isBlank(conversation.getLastestContent())) {
            holder.tv_record_last_msg.setVisibility(View.VISIBLE);
            holder.tv_record_last_msg.setSpanText(conversation.getLastestContent());
        } else {
            holder.tv_record_last_msg.setVisibility(View.INVISIBLE);
        }

        String LatestMsgDate = conversation.getLastestMessageTime();
        String timestampString = CalendarUtil
                .getTimestampString(CalendarUtil
                        .stringToDateTime(LatestMsgDate));
        holder.timestamp.setText(timestampString);
        // The first row always shows its time. A later row hides its time when
        // CalendarUtil.isCloseEnough judges it close to the previous row's time, so a run of
        // records shows one time.
        if (position == 0) {
            holder.timestamp.setVisibility(View.VISIBLE);
        } else {
            ImRecord preMessage = getItem(position - 1);
            Date currTime = CalendarUtil.stringToDateTime(conversation.getLastestMessageTime());
            if (preMessage != null) {
                Date preTime = CalendarUtil.stringToDateTime(preMessage.getLastestMessageTime());
                if (CalendarUtil.isCloseEnough(currTime.getTime(), preTime.getTime())) {
                    holder.timestamp.setVisibility(View.GONE);
                } else {
                    holder.timestamp.setVisibility(View.VISIBLE);
                }
            } else {
                holder.timestamp.setVisibility(View.VISIBLE);
            }
        }

        // Only "1" gets the completed badge. Any other value, null included, shows waiting.
        // finishBusiness sets "1" after the server accepts.
        if ("1".equals(conversation.getSessionStatus())) {
            holder.iv_record_business_status.setImageResource(R.drawable.business_status_complete);
        } else {
            holder.iv_record_business_status.setImageResource(R.drawable.business_status_waitting);
        }

        // 设置用户logo
        if (!StringUtils.isBlank(conversation.getSessionPhoto())) {
            ImageLoader.getInstance().displayImage(RegisterRequestApi
                            .getUserAvatorUrl(conversation.getSessionPhoto()),
                    holder.iv_sys_avator, ImApplication.userLogoDisplayImgOption);
        } else {
            holder.iv_sys_avator.setImageResource(R.drawable.unification_resource_module_signin_local_gallry);
        }

        String businessArgs = conversation.getBusinessArgs();
        // businessArgs is decoded in three layers. Its "messageContent" value is JSON text holding
        // "briefTitle" and "briefContent", and "briefContent" is JSON text holding "name",
        // "mobile" and "idCard". Each value must be a JSON string, not a nested object, because
        // the maps are read as String values.
        if ("13".equals(conversation.getSessionType())) {
            holder.iv_record_type_img.setImageResource(R.drawable.business_record_icon);
            holder.tv_goutongtype.setText("交流沟通");
            if (!StringUtils.isBlank(businessArgs)) {
                holder.linear_business_info.setVisibility(View.VISIBLE);
                holder.iv_record_certain_business.setVisibility(View.GONE);
                Map<String,String> businessArgsMap = new Gson().fromJson(businessArgs,Map.class);
                if (businessArgsMap != null && !businessArgsMap.isEmpty()) {
                    String messageContent = businessArgsMap.get("messageContent");
                    Map<String,String> messageContentMap = new Gson().fromJson(messageContent,Map.class);
                    if (messageContentMap != null && !messageContentMap.isEmpty()) {
                        holder.tv_apply_title.setText(messageContentMap.get("briefTitle"));
                        String briefContent = messageContentMap.get("briefContent");
                        Map<String,String> briefContentMap = new Gson().fromJson(briefContent,Map.class);
                        if (briefContentMap != null && !briefContentMap.isEmpty()) {
                            holder.tv_apply_user_realname.setText(briefContentMap.get("name"));
                            holder.tv_apply_user_phone.setText(briefContentMap.get("mobile"));
                            String idCard = briefContentMap.get("idCard");
                            // A missing or blank id card shows the placeholder text.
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
            }

        } else {
            holder.linear_business_info.setVisibility(View.GONE);
            holder.iv_record_certain_business.setVisibility(View.VISIBLE);
        }

        // Tapping only opens the chat for type "13" records. The session data goes through
        // ExtraDataUtil under "ChatActivity", not as intent extras, so every put has to come
        // before startActivity.
        convertView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = StartActivityTools.getActivityIntent(mContext, "ChatActivity");
                if ("13".equals(conversation.getSessionType())) {
                    ExtraDataUtil.getInstance().put("ChatActivity", "sessionId", conversation.getSessionId());
                    ExtraDataUtil.getInstance().put("ChatActivity", "sessionType", conversation.getSessionType());
                    ExtraDataUtil.getInstance().put("ChatActivity", "sessionName", conversation.getSessionName());
                    ExtraDataUtil.getInstance().put("ChatActivity", "userSessionId", conversation.getUserSessionId());
                    ExtraDataUtil.getInstance().put("ChatActivity", "businessId", conversation.getBusinessId());
                    ExtraDataUtil.getInstance().put("ChatActivity", "businessArgs", conversation.getBusinessArgs());
                    ExtraDataUtil.getInstance().put("ChatActivity", "domainId", conversation.getDomainId());
                    ExtraDataUtil.getInstance().put("ChatActivity", "dataSource", conversation.getDataSources());
                    // businessType is always "yewu" for this list.
                    ExtraDataUtil.getInstance().put("ChatActivity", "businessType", "yewu");
                    mContext.startActivity(intent);
                }
            }

        }, null));

        // The long-press menu has a single entry, type 1. The popup is placed at rawX/rawY, so the
        // owner must call setRawXRawY with the touch point before the long press fires. Otherwise
        // the popup uses the last stored point, or 0,0 if none was set.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                List<FunctionItem> popupItemList = new ArrayList<>();
                popupItemList.add(new FunctionItem(R.drawable.opt_copy, "办结", 1));

                QPopuWindow.getInstance(mContext).builder
                        .bindView(v, position)
                        .setPopupItemList(popupItemList)
                        .setPointers(rawX, rawY)
                        .setOnPopuListItemClickListener(new QPopuWindow.OnPopuListItemClickListener() {
                            @Override
                            public void onPopuListItemClick(View bindView,
                                                            int bindObjPosition, int itemOptTag,
                                                            FunctionItem item) {
                                // Type 1 is the only action handled. It finishes the business for
                                // the pressed row's record.
                                if (1 == item.getType()) {
                                    finishBusiness(conversation);
                                }
                            }
                        })
                        .show();
                return true;
            }
        });

        // The listener is set again on every bind, so a recycled row acts on the current record's
        // businessArgs. The apply screen opens only when "businessVariablesJson" decodes to a map
        // with a non-blank "joinEnterpriseId". Otherwise the tap does nothing.
        holder.linear_apply_info.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isBlank(businessArgs)) {
                    Map<String,String> businessArgsMap = new Gson().fromJson(businessArgs,Map.class);
                    if (businessArgsMap != null && !businessArgsMap.isEmpty()) {
                        String businessVariablesJson = businessArgsMap.get("businessVariablesJson");
                        Map<String,String> businessVariablesMap = new Gson().fromJson(businessVariablesJson,Map.class);
                        if (businessVariablesMap != null && !StringUtils.isBlank(businessVariablesMap.get("joinEnterpriseId"))) {
                            Intent activityIntent = StartActivityTools.getActivityIntent(mContext,"JoinEnterpriseApplyInfoActivity");
                            activityIntent.putExtra("applyId", businessVariablesMap.get("joinEnterpriseId"));
                            // The apply screen is always opened in the "admin" role from this
                            // list.
                            activityIntent.putExtra("apply_user_type", "admin");
                            mContext.startActivity(activityIntent);
                        }
                    }
                }
            }
        }, null));
        // A null or non-numeric unreadCount fails to parse and stays 0, which hides the badge.
        // Counts above 99 are capped in the text: "120" shows "99+", "7" shows "7".
        int newMessageCounts = 0;
        String unreadCount = conversation.getUnreadCount();
        try {
            newMessageCounts = Integer.parseInt(unreadCount);
        } catch (Exception e) {
        }
        if (newMessageCounts > 0) {
            holder.unread_msg_number.setVisibility(View.VISIBLE);
            if (newMessageCounts > 99) {
                holder.unread_msg_number.setText("99+");
            } else {
                holder.unread_msg_number.setText("" + newMessageCounts);
            }
        } else {
            // INVISIBLE keeps the badge's space so the row layout does not shift between read and
            // unread rows.
            holder.unread_msg_number.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Deletes the record by userSessionId on the server. The row is removed from the list only
     * after a valid response, and on failure the list is left as it was.
     */
    private void deleteRecord(final ImRecord record) {
        Map<String, String> CommonHeader = ImApplication.getAppImp().getHeader();
        Map<String, String> requestParams = new LinkedMap();
        requestParams.put("userSessionId", record.getUserSessionId());

        ImRecordRequestApi.deleteRecord(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, CommonHeader, requestParams, new RequestListener<BaseResponse>() {

            @Override
            public void requestCallBack(BaseResponse data) {
                if (data != null && data.isVaild()) {
                    deleteObj(record);
                }
            }
        });

    }

    /**
     * Ends the business for the session on the server. After a valid response the record is marked
     * "1" and the list is redrawn, so the badge shows complete without reloading. A failed or
     * invalid response changes nothing.
     */
    private void finishBusiness(final ImRecord record) {
        Map<String, String> CommonHeader = ImApplication.getAppImp().getHeader();
        Map<String, String> requestParams = new LinkedMap();
        requestParams.put("sessionId", record.getSessionId());

        ImRecordRequestApi.handleFinishBusiness(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, CommonHeader, requestParams, new RequestListener<BaseResponse>() {

            @Override
            public void requestCallBack(BaseResponse data) {
                if (data != null && data.isVaild()) {
                    record.setSessionStatus("1");
                    notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Holds the views found once per inflated row, so findViewById is not repeated on every bind.
     */
    private static class ViewHolder {

        TextView tv_user_name;
        ImageView iv_record_type_img;
        RoundImageView iv_sys_avator;
        RelativeLayout linear_session;
        LinearLayout linear_last_message;
        ExpressTextView tv_record_last_msg;
        TextView timestamp;
        TextView unread_msg_number;

        LinearLayout linear_business_info;
        TextView tv_apply_title;
        TextView tv_apply_user_realname;
        TextView tv_apply_user_phone;
        TextView tv_apply_user_idcard;
        LinearLayout linear_apply_info;
        TextView tv_goutongtype;
        ImageView iv_record_certain_business;
        ImageView iv_record_business_status;
    }

    /**
     * Screen point where the long-press popup appears. It is 0,0 until setRawXRawY is called.
     */
    private int rawX;
    private int rawY;

    public void setRawXRawY(int rawX, int rawY) {
        this.rawX = rawX;
        this.rawY = rawY;
    }

}
