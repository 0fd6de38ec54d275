/*
 * Renders system notification rows in a list and, when a row is tapped, runs a chain of network
 * calls that ends by opening a detail screen. convertToView parses each message's JSON content
 * into a title plus one of three things: a key/value list, a plain text line, or a key/value list
 * with an optional enrollment banner. It attaches the tap handler only when that content parses
 * fully. A tap marks the message read, then either goes straight to getDomainInfo or, for messages
 * tied to an enterprise, first runs switchEnterprise and dataSync. getDomainInfo picks a domain
 * lookup by the message's data source and routes by the content's dataSource code to
 * getCardBasicInfo, a bulletin screen or getBussinessInfoByDomain. The user record loaded in the
 * constructor is shared by every row and request and is rewritten in place by switchEnterprise.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.ColorUtil;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.JsonValidator;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.PropertiesUtil;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.commonapi.CommonRequestApi;
import com.cytalin.unificationapilibrary.im.chat.ImChatRequestApi;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.im.chat.entity.SystemMsgBusinessEntity;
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
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.app.BaseApplication;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知
 */
public class SystemMessageAdapter extends MyBaseAdapter<ImChatMessageEntity> {

    /**
     * Logged-in user read once at construction. Its current identity decides whether an enterprise
     * name is shown, and the ConfigServer callbacks read its gateway URLs when a request needs
     * them. switchEnterprise overwrites its fields, so later binds and requests see the new
     * identity.
     */
    private DbUser user;

    public SystemMessageAdapter(Context context) {
        super(context);
        // Looked up by the stored login name and password. The object is not reloaded afterwards;
        // it changes only when switchEnterprise mutates this same instance.
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
    }

    /**
     * View holder cached in the row view's tag so recycled rows skip the findViewById lookups.
     * linear_title1, tv_sys_msg_title1 and iv_title_icon together form the enrollment banner,
     * which is shown only for messages carrying enrollType.
     */
    private static class SystemMsgHolder {
        TextView timestamp;
        RoundImageView iv_sys_avator;
        TextView tv_yingyong_name;
        TextView tv_enterprise_name;
        TextView tv_sys_msg_title;
        TextView tv_sys_msg_column_content;
        ListViewForScrollView listview_content;
        ImageView iv_read_status;

        LinearLayout linear_title1;
        TextView tv_sys_msg_title1;
        ImageView iv_title_icon;
    }

    /**
     * Binds one message in five steps. It reuses or inflates the row and resets per-row state,
     * then fills the sender, enterprise and unread indicators. Next it parses the JSON content and
     * attaches the tap chain. Last, it decides whether the timestamp shows, relative to the
     * previous row.
     */
    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        View view;
        SystemMsgHolder holder;
        if (convertView == null) {
            holder = new SystemMsgHolder();
            // Inflated with a null parent, then tagged with the holder so the recycled-view branch
            // can read it back.
            view = mInflater.inflate(R.layout.system_message_item_layout, null);
            holder.timestamp = (TextView) view.findViewById(R.id.timestamp);
            holder.iv_sys_avator = (RoundImageView) view.findViewById(R.id.iv_sys_avator);
            holder.tv_yingyong_name = (TextView) view.findViewById(R.id.tv_yingyong_name);
            holder.tv_enterprise_name = (TextView) view.findViewById(R.id.tv_enterprise_name);
            holder.tv_sys_msg_title = (TextView) view.findViewById(R.id.tv_sys_msg_title);
            holder.tv_sys_msg_column_content = (TextView) view.findViewById(R.id.tv_sys_msg_column_content);
            holder.listview_content = (ListViewForScrollView) view.findViewById(R.id.listview_content);
            holder.iv_read_status = (ImageView) view.findViewById(R.id.iv_read_status);

            holder.linear_title1 = (LinearLayout) view.findViewById(R.id.linear_title1);
            holder.tv_sys_msg_title1 = (TextView) view.findViewById(R.id.tv_sys_msg_title1);
            holder.iv_title_icon = (ImageView) view.findViewById(R.id.iv_title_icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SystemMsgHolder) view.getTag();
            // A recycled row may still carry the previous item's tap handler. Clearing it here
            // means only rows whose content parses fully become clickable again further down.
            view.setOnClickListener(null);
        }
        // A fresh inner adapter for every bind, so rows never share key/value lists. It stays
        // empty when the column list is plain text.
        final SystemMsgContentListAdapter contentAdapter = new SystemMsgContentListAdapter(mContext);
        holder.listview_content.setAdapter(contentAdapter);
        // Hidden by default because a recycled row may have shown the banner; only the enrollType
        // branch turns it back on.
        holder.linear_title1.setVisibility(View.GONE);

        final ImChatMessageEntity sysMsg = getItem(position);
        PropertiesUtil.readData(mContext, "module_type", BaseApplication.config_file_path);
        holder.tv_yingyong_name.setText(sysMsg.getFromObjectName());
        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(sysMsg.getFromObjectPhoto()), holder.iv_sys_avator, ImApplication.userLogoDisplayImgOption);
        String enterpriseId = sysMsg.getEnterpriseId();
        // The identity is resolved from the cached user on each bind. After switchEnterprise
        // rewrites the user, rows re-evaluate which enterprise names to show.
        DbIdentityEntity dbIdentityEntity = DbIdentityService.getInstance(ImApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
        // The enterprise name appears only for messages from an enterprise other than the current
        // identity's; a blank enterprise id or no stored identity hides it. Example: with the
        // identity in E1, a message from E2 shows its enterprise name and one from E1 hides it.
        if (!StringUtils.isBlank(enterpriseId) && dbIdentityEntity != null) {
            if (enterpriseId.equals(dbIdentityEntity.getEnterpriseId())) {
                holder.tv_enterprise_name.setVisibility(View.GONE);
            } else {
                holder.tv_enterprise_name.setVisibility(View.VISIBLE);
                holder.tv_enterprise_name.setText(sysMsg.getEnterpriseName());
            }
        } else {
            holder.tv_enterprise_name.setVisibility(View.GONE);
        }
        // Only the flag string "1" shows the unread dot. setMessageReadStatus later flips the flag
        // to "0" and redraws the list.
        if ("1".equals(sysMsg.getUnreadFlag())) {
            holder.iv_read_status.setVisibility(View.VISIBLE);
        } else {
            holder.iv_read_status.setVisibility(View.GONE);
        }
        String jsonStr = sysMsg.getMessageContent();
        JsonValidator validator = new JsonValidator();
        // Content that is not a JSON object is shown verbatim as the title, and the row gets no
        // click handler.
        if (validator.isJsonObject(jsonStr)) {
            try {
                JSONObject messageContentJson = new JSONObject(jsonStr);
                // org.json getString throws when a key is missing. Content lacking messageTitle or
                // messageColumnList therefore lands in the catch below, which shows the raw string
                // as the title with no click handler.
                holder.tv_sys_msg_title.setText(StringUtils.nullToString(messageContentJson.getString("messageTitle")));
                String messageColumnListStr = messageContentJson.getString("messageColumnList");
                // messageColumnList comes in three shapes. A JSON array of key/value objects and a
                // JSON object whose entries become rows both fill the list; anything else is shown
                // as a single text line.
                if (validator.isJsonArr(messageColumnListStr)) {
                    holder.tv_sys_msg_column_content.setVisibility(View.GONE);
                    holder.listview_content.setVisibility(View.VISIBLE);
                    JSONArray jsonArray = new JSONArray(messageColumnListStr);
                    List<SystemMsgBusinessEntity> systemMsgBusinessEntities = new ArrayList<>();
                    // Every element must be an object with both key and value. One missing field
                    // throws, and the whole row falls back to the raw-string title.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SystemMsgBusinessEntity entity = new SystemMsgBusinessEntity();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        entity.setKey(StringUtils.nullToString(obj.getString("key")));
                        entity.setValue(StringUtils.nullToString(obj.getString("value")));
                        systemMsgBusinessEntities.add(entity);
                    }
                    contentAdapter.clear();
                    contentAdapter.addData(systemMsgBusinessEntities);
                } else if (validator.isJsonObject(messageColumnListStr)) {
                    holder.tv_sys_msg_column_content.setVisibility(View.GONE);
                    holder.listview_content.setVisibility(View.VISIBLE);
                    // LinkedMap keeps insertion order, so rows appear in the order the keys occur
                    // in the JSON text.
                    LinkedMap map = new Gson().fromJson(messageColumnListStr, LinkedMap.class);
                    List<SystemMsgBusinessEntity> systemMsgBusinessEntities = new ArrayList<>();

                    // A single pass builds the display rows and remembers enrollType. Example:
                    // {"Name":"A","审核状态":"passed","auditStatus":"2","enrollType":"1"} yields the
                    // rows Name and 审核状态, the latter carrying status "2", and sets enrollType to
                    // "1" for the banner.
                    Iterator<Object> iterator = map.keySet().iterator();
                    String enrollType = "";
                    String enrollTypeKey = "";
                    while (iterator.hasNext()) {
                        Object key = iterator.next();
                        if ("enrollType".equals(StringUtils.nullToString(key + ""))) {
                            enrollTypeKey = StringUtils.nullToString(key + "");
                            enrollType = StringUtils.nullToString(map.get(key) + "");
                        }
                        SystemMsgBusinessEntity entity = new SystemMsgBusinessEntity();
                        entity.setKey(StringUtils.nullToString(key + ""));
                        entity.setValue(StringUtils.nullToString(map.get(key) + "") );
                        // The status attaches to the row whose key is the literal label 审核状态. Its
                        // value comes from auditStatus through a whole-map lookup, so the order of
                        // the two keys does not matter.
                        if (key.equals("审核状态") && map.containsKey("auditStatus")) {
                            entity.setStatus(StringUtils.nullToString(map.get("auditStatus")));
                        }
                        // auditStatus, enrollType and messageType act as control fields: they are
                        // read in this loop but never listed as rows.
                        if (!"auditStatus".equals(StringUtils.nullToString(key + "")) && !"enrollType".equals(StringUtils.nullToString(key + "")) && !"messageType".equals(StringUtils.nullToString(key + ""))) {
                            systemMsgBusinessEntities.add(entity);
                        }
                    }
                    contentAdapter.clear();
                    contentAdapter.addData(systemMsgBusinessEntities);

                    // enrollTypeKey is non-empty only when the key was present. Its value then
                    // picks the banner: "1" uses the theme title color and one icon, "0" uses a
                    // fixed color and another icon, and any other value hides the banner.
                    if ("enrollType".equals(enrollTypeKey)) {
                        holder.linear_title1.setVisibility(View.VISIBLE);
                        if ("1".equals(enrollType)) {
                            SpannableStringBuilder builder = new SpannableStringBuilder("小升初通知");
                            ForegroundColorSpan blueSpan = new ForegroundColorSpan(ColorUtil.getColorById(mContext, R.color.unification_resource_module_titlecolor));
                            builder.setSpan(blueSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.tv_sys_msg_title1.setText(builder);
                            holder.iv_title_icon.setImageResource(R.drawable.xiaoshengchu);
                        } else if ("0".equals(enrollType)) {
                            SpannableStringBuilder builder = new SpannableStringBuilder("幼升小通知");
                            ForegroundColorSpan blueSpan = new ForegroundColorSpan(ColorUtil.convertToColorInt("#fd850e"));
                            builder.setSpan(blueSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.tv_sys_msg_title1.setText(builder);
                            holder.iv_title_icon.setImageResource(R.drawable.youshengxiao);
                        } else {
                            holder.linear_title1.setVisibility(View.GONE);
                        }
                    } else {
                        holder.linear_title1.setVisibility(View.GONE);
                    }
                } else {
                    // Plain-text fallback. The list is hidden and the raw column string is shown,
                    // or empty text when it is blank, so a recycled row keeps none of its old
                    // text.
                    holder.tv_sys_msg_column_content.setVisibility(View.VISIBLE);
                    holder.listview_content.setVisibility(View.GONE);
                    if (!StringUtils.isBlank(messageColumnListStr)) {
                        holder.tv_sys_msg_column_content.setText(messageColumnListStr);
                    } else {
                        holder.tv_sys_msg_column_content.setText("");
                    }
                }
                // The handler captures this bind's message and parsed JSON, so the whole tap chain
                // works on the content exactly as parsed here.
                view.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //标记当前消息已阅读 开始
                        setMessageReadStatus(sysMsg);
                        //标记当前消息已阅读 结束
                        if (StringUtils.isBlank(sysMsg.getEnterpriseId())) {
                            // With no enterprise id, the domain lookup runs under the current
                            // identity. Otherwise the account is first switched to the message's
                            // enterprise and then continues through dataSync to getDomainInfo.
                            getDomainInfo(sysMsg, messageContentJson);
                        } else {
                            switchEnterprise(sysMsg, messageContentJson);
                        }
                    }
                }, null));
            } catch (JSONException e) {
                // Reached when a required field is missing or an array element is malformed. The
                // click handler is attached only after all parsing succeeds, so this path leaves
                // the row unclickable.
                holder.tv_sys_msg_title.setText(jsonStr);
            }
        } else {
            holder.tv_sys_msg_title.setText(jsonStr);
        }
        // The row's own time text is always set; the block below only decides its visibility.
        String sendTime = sysMsg.getSendTime();
        Date dateTime = CalendarUtil.stringToDateTime(sendTime);
        String timestampString = CalendarUtil.getTimestampString(dateTime);
        holder.timestamp.setText(timestampString);

        // Row 0 always shows its time. Each later row hides its time when
        // CalendarUtil.isCloseEnough judges its send time close to the previous item's, so a burst
        // of messages sits under one header.
        if (position == 0) {
            holder.timestamp.setVisibility(View.VISIBLE);
        } else {
            ImChatMessageEntity previousImMsgEntity = getItem(position - 1);
            Date currentDate = CalendarUtil.stringToDateTime(sysMsg.getSendTime());
            if (previousImMsgEntity != null) {
                Date previousDate = CalendarUtil.stringToDateTime(previousImMsgEntity.getSendTime());
                if (CalendarUtil.isCloseEnough(currentDate.getTime(), previousDate.getTime())) {
                    // 与上一条消息时间相近
                    holder.timestamp.setVisibility(View.GONE);
                } else {
                    holder.timestamp.setVisibility(View.VISIBLE);
                }
            } else {
                holder.timestamp.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    /**
     * 标记消息已读
     */
    private void setMessageReadStatus(final ImChatMessageEntity messageEntity) {
        // Posts the message's historyId to the shared user's message gateway. The reply is not
        // inspected: any callback sets the flag to "0" and redraws.
        final Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        params.put("historyId", messageEntity.getHistoryId());
        ImChatRequestApi.setMessageStatus(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // Read when the request asks for the URL, so it reflects the user object at that
                // moment.
                return user.getMessageGatewayUrl();
            }
        }, header, params, new RequestListener() {
            @Override
            public void requestCallBack(Object data) {
                messageEntity.setUnreadFlag("0");
                // Redrawing rebinds the visible rows, so the unread dot disappears from this
                // message's row.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 切换公司获取域名
     *
     * @param sysMessage
     * @param messageContentJson
     */
    private void switchEnterprise(final ImChatMessageEntity sysMessage, final JSONObject messageContentJson) {
        // Switches the session to the message's enterprise. Only a valid reply continues the
        // chain; a null or invalid reply ends the tap here.
        final Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        params.put("enterpriseId", sysMessage.getEnterpriseId());
        RegisterRequestApi.switchUserEnterprise(header, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> data) {
                if (data != null && data.isVaild()) {
                    Map<String, String> res = data.getData();
                    //存分享信息
                    ShareInfo shareInfo = ShareInfo.newInstance(mContext);
                    // The new token is stored in shared storage even when the cached user is null.
                    shareInfo.put("token", res.get("token"));
                    if (user != null) {
                        user.setUserRealName(res.get("realName"));
                        user.setUserId(res.get("userId"));
                        user.setUserAvator(res.get("userPhoto"));
                        user.setPersonalIdentityId(res.get("personalIdentityId"));
                        user.setPersonalToken(res.get("personalToken"));
                        user.setPersonalBusinessGatewayUrl(res.get("personalBusinessGatewayUrl"));
                        user.setUserIdentityType("1");
                        // Company membership is derived from whether an identityId came back; a
                        // blank one clears the flag.
                        user.setJoinCompanyFlag(!StringUtils.isBlank(res.get("identityId")));
                        user.setTmpIdentityId("");
                        user.setCurrentIdentityId(res.get("identityId"));
                        user.setUserType(res.get("userType"));
                        user.setUserMobile(res.get("mobile"));
                        user.setAccountId(res.get("imAccountId"));
                        /****************数据库保存身份信息*******************/
                        DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).insert(user);
                        DbIdentityEntity dbIdentityEntity = new DbIdentityEntity();
                        dbIdentityEntity.setIdentityId(res.get("identityId"));
                        dbIdentityEntity.setEnterpriseId(res.get("enterpriseId"));
                        dbIdentityEntity.setPostName(res.get("postName"));
                        dbIdentityEntity.setOrganName(res.get("organName"));
                        dbIdentityEntity.setUserToken(res.get("token"));
                        dbIdentityEntity.setMessageGatewayUrl(res.get("messageGatewayUrl"));
                        dbIdentityEntity.setBusinessGatewayUrl(res.get("businessGatewayUrl"));
                        dbIdentityEntity.setPublicGatewayUrl(res.get("publicGatewayUrl"));
                        dbIdentityEntity.setUserId(res.get("userId"));
                        DbIdentityService.getInstance(ImApplication.getAppImp().getApplication(), DbIdentityEntity.class).insert(dbIdentityEntity);
                    }
                    // dataSync runs after every valid reply, even when the cached user was null.
                    dataSync(sysMessage, messageContentJson);
                }
            }
        });


    }

    /**
     * 同步数据
     *
     * @param sysMessage
     * @param messageContentJson
     */
    private void dataSync(final ImChatMessageEntity sysMessage, final JSONObject messageContentJson) {
        // Calls the data-sync endpoint on the user's business gateway. Whatever the reply, it then
        // continues to getDomainInfo.
        final Map<String, String> header = ImApplication.getAppImp().getHeader();
        CommonRequestApi.dataSync(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse data) {
                //标记当前消息已阅读
                if ("1".equals(sysMessage.getUnreadFlag())) {
                    // The flag becomes "0" only in the earlier read request's callback. If that
                    // reply has not arrived yet, the read request is sent again here.
                    setMessageReadStatus(sysMessage);
                }
                getDomainInfo(sysMessage, messageContentJson);
            }
        });
    }

    /**
     * 获取域名地址
     *
     * @param sysMessage
     * @param messageContentJson
     */
    private void getDomainInfo(final ImChatMessageEntity sysMessage, final JSONObject messageContentJson) {
        // Looks up the gateway for the message's domainId, choosing the endpoint by
        // getDataSources: "2" business, "3" personal, "4" message. Any other value sends no
        // request, so the tap ends here.
        final Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        params.put("domainId", sysMessage.getDomainId());
        // All three branches route by the content's dataSource code in the same way and differ
        // only in the path suffix for business templates. Example: source "2" with code "0002"
        // calls gateway plus "/basic", source "4" with "0002" uses "/message", and any unlisted
        // code uses "/personal".
        if ("2".equals(sysMessage.getDataSources())) {
            RegisterRequestApi.getBusinessDomainInfo(header, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {
                @Override
                public void requestCallBack(BaseResponse<Map<String, String>, String> data) {
                    // Only a valid reply with non-null data continues; otherwise the tap ends
                    // without feedback.
                    if (data != null && data.isVaild()) {
                        Map<String, String> res = data.getData();
                        if (res != null) {
                            //业务id
                            String bussinessId = null;
                            try {
                                // A missing businessId is logged and left null, and that null is
                                // passed on as the card id.
                                bussinessId = messageContentJson.getString("businessId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String businessStatus = null;
                            try {
                                // A missing dataSource leaves the code null. Null matches none of
                                // the listed codes, so the final branch runs.
                                businessStatus = messageContentJson.getString("dataSource");
                            } catch (Exception e) {

                            }

                            // Code "0000" opens a card by businessId, "0001" opens a bulletin by
                            // the same id, and "0002" or any other code opens a business template.
                            if ("0000".equals(businessStatus)) {
                                //跳转卡片详情
                                getCardBasicInfo(res.get("domainGatewayUrl"), bussinessId);

                            } else if (("0002".equals(businessStatus))) {
                                //根据域名和业务id获取业务模板信息
                                getBussinessInfoByDomain(res.get("domainGatewayUrl") + "/basic", messageContentJson);
                            } else if (("0001".equals(businessStatus))) {
                                // 公告
                                try {
                                    String bulletinId = messageContentJson.getString("businessId");
                                    // The bulletin id and gateway URL travel through
                                    // ExtraDataUtil, keyed by the target activity name, rather
                                    // than as intent extras.
                                    Intent intent = StartActivityTools.getActivityIntent(mContext, "BoardDetailActivity");
                                    ExtraDataUtil.getInstance().put("BoardDetailActivity", "boardId", bulletinId);
                                    ExtraDataUtil.getInstance().put("BoardDetailActivity", "baseUrl", res.get("domainGatewayUrl"));
                                    mContext.startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                //其他未定义的数据来源,根据域名和业务id获取业务模板信息
                                getBussinessInfoByDomain(res.get("domainGatewayUrl") + "/personal", messageContentJson);
                            }
                        }
                    }
                }
            });
        } else if ("3".equals(sysMessage.getDataSources())) {
            //个人应用
            RegisterRequestApi.getPersonalDomainInfo(header, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {
                @Override
                public void requestCallBack(BaseResponse<Map<String, String>, String> data) {
                    if (data != null && data.isVaild()) {
                        Map<String, String> res = data.getData();
                        if (res != null) {
                            //业务id
                            String bussinessId = null;
                            try {
                                bussinessId = messageContentJson.getString("businessId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String businessStatus = null;
                            try {
                                businessStatus = messageContentJson.getString("dataSource");
                            } catch (Exception e) {

                            }
                            // Same routing as the business branch, but code "0002" also uses
                            // "/personal", so every template path here has that suffix.
                            if ("0000".equals(businessStatus)) {
                                //跳转卡片详情
                                getCardBasicInfo(res.get("domainGatewayUrl"), bussinessId);
                            } else if (("0002".equals(businessStatus))) {
                                //根据域名和业务id获取业务模板信息
                                getBussinessInfoByDomain(res.get("domainGatewayUrl") + "/personal", messageContentJson);
                            } else if (("0001".equals(businessStatus))) {
                                // 公告
                                try {
                                    String bulletinId = messageContentJson.getString("businessId");
                                    Intent intent = StartActivityTools.getActivityIntent(mContext, "BoardDetailActivity");
                                    ExtraDataUtil.getInstance().put("BoardDetailActivity", "boardId", bulletinId);
                                    ExtraDataUtil.getInstance().put("BoardDetailActivity", "baseUrl", res.get("domainGatewayUrl"));
                                    mContext.startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                //其他未定义的数据来源,根据域名和业务id获取业务模板信息
                                getBussinessInfoByDomain(res.get("domainGatewayUrl") + "/personal", messageContentJson);
                            }
                        }
                    }
                }
            });
        } else if ("4".equals(sysMessage.getDataSources())) {
            //消息应用
            RegisterRequestApi.getMessageDomainInfo(header, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {
                @Override
                public void requestCallBack(BaseResponse<Map<String, String>, String> data) {
                    if (data != null && data.isVaild()) {
                        Map<String, String> res = data.getData();
                        if (res != null) {
                            //业务id
                            String bussinessId = null;
                            try {
                                bussinessId = messageContentJson.getString("businessId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String businessStatus = null;
                            try {
                                businessStatus = messageContentJson.getString("dataSource");
                            } catch (Exception e) {

                            }
                            // Same routing again, except that code "0002" uses the "/message"
                            // suffix.
                            if ("0000".equals(businessStatus)) {
                                //跳转卡片详情
                                getCardBasicInfo(res.get("domainGatewayUrl"), bussinessId);
                            } else if (("0002".equals(businessStatus))) {
                                //根据域名和业务id获取业务模板信息
                                getBussinessInfoByDomain(res.get("domainGatewayUrl") + "/message", messageContentJson);
                            } else if (("0001".equals(businessStatus))) {
                                // 公告
                                try {
                                    String bulletinId = messageContentJson.getString("businessId");
                                    Intent intent = StartActivityTools.getActivityIntent(mContext, "BoardDetailActivity");
                                    ExtraDataUtil.getInstance().put("BoardDetailActivity", "boardId", bulletinId);
                                    ExtraDataUtil.getInstance().put("BoardDetailActivity", "baseUrl", res.get("domainGatewayUrl"));
                                    mContext.startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                //其他未定义的数据来源,根据域名和业务id获取业务模板信息
                                getBussinessInfoByDomain(res.get("domainGatewayUrl") + "/personal", messageContentJson);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取卡片信息
     *
     * @param baseUrl
     * @param cardId
     */
    private void getCardBasicInfo(final String baseUrl, final String cardId) {
        // Fetches the card by taskId from the domain gateway and opens the card detail screen.
        // Template "1001" opens it without a taskType extra; any other template passes its value
        // as taskType. An invalid reply or null data opens nothing.
        final Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        params.put("taskId", cardId);
        CardRequestApi.getCardBasicInfo(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return baseUrl;
            }
        }, header, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> data) {
                if (data != null && data.isVaild()) {
                    Map<String, String> res = data.getData();
                    if (res != null) {
                        String cardType = res.get("taskTemplate");
                        if ("1001".equals(cardType)) {
                            Intent intent = StartActivityTools.getActivityIntent(mContext, "ApplyCardDetailActivity");
                            // baseUrl goes through ExtraDataUtil, while cardId and showMore are
                            // intent extras.
                            ExtraDataUtil.getInstance().put("ApplyCardDetailActivity", "baseUrl", baseUrl);
                            intent.putExtra("cardId", cardId);
                            intent.putExtra("showMore", true);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = StartActivityTools.getActivityIntent(mContext, "ApplyCardDetailActivity");
                            ExtraDataUtil.getInstance().put("ApplyCardDetailActivity", "baseUrl", baseUrl);
                            intent.putExtra("cardId", cardId);
                            intent.putExtra("taskType", cardType);
                            intent.putExtra("showMore", true);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * 根据域名和业务id获取业务模板信息
     *
     * @param baseUrl
     */
    private void getBussinessInfoByDomain(final String baseUrl, JSONObject messageContentJson) {
        // Requests the business template from baseUrl and opens the web view, choosing between a
        // downloaded local H5 package and the remote h5Url.
        final Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        try {
            // Both fields are sent only when both are present and non-blank. If
            // businessVariablesJson is missing, getString throws before either is added and the
            // body stays an empty JSON object.
            String businessVariablesJson = messageContentJson.getString("businessVariablesJson");
            String linkResourceCode = messageContentJson.getString("linkResourceCode");
            if (!StringUtils.isBlank(businessVariablesJson) && !StringUtils.isBlank(linkResourceCode)) {
                params.put("businessVariablesJson", businessVariablesJson);
                params.put("linkResourceCode", linkResourceCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final JSONObject paramsJson = new JSONObject(params);
        CardRequestApi.getBussinessInfo(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return baseUrl;
            }
        }, header, paramsJson, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> data) {
                if (data != null && data.isVaild()) {
                    Map<String, String> res = data.getData();
                    if (res != null) {
                        Intent intent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                        // showNativeActionbar is sent as the string "0" for every web view opened
                        // from here.
                        intent.putExtra("showNativeActionbar", "0");
                        String h5LocalKey = res.get("h5LocalKey");
                        String h5LocalUrl = res.get("h5LocalUrl");
                        // The H5 version record is looked up by h5LocalKey; when there is no
                        // record, only the remote URL is considered.
                        CheckH5VersionEntity entity = DbCheckH5VersionService.getInstance(ImApplication.getAppImp().getApplication(), CheckH5VersionEntity.class).getH5Entity(h5LocalKey);

                        if (entity != null) {
                            String releaseVersion = entity.getReleaseVersion();
                            // A local package is tried only when both the key and its release
                            // version are non-blank; otherwise the remote URL is used.
                            if (StringUtils.isBlank(h5LocalKey) || StringUtils.isBlank(releaseVersion)) {
                                //业务H5地址连接逻辑
                                String h5Url = res.get("h5Url");
                                // The remote URL opens only when it passes StringUtils.isValidUrl;
                                // otherwise a toast is shown and nothing opens.
                                if (StringUtils.isValidUrl(h5Url)) {
                                    intent.putExtra("url", h5Url);
                                    mContext.startActivity(intent);
                                } else {
                                    ToastUtil.showToast(mContext, "暂未开放,请到web端查看");
                                }
                            } else {
                                //业务H5本地资源访问逻辑
                                String fileName = h5LocalKey + "/" + releaseVersion;
                                String targetFilePath = FileDownloadUtils
                                        .getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + fileName, false,
                                                null);
                                File file = new File(targetFilePath);
                                // When the version folder is absent, this falls back to the remote
                                // URL, just like the branches without a local record.
                                if (file.exists()) {
                                    //用以打开本地file://文件
                                    String url = "file:///" + targetFilePath + "/" + h5LocalUrl;
                                    LogUtils.paintE(true, "本地文件存在，url=" + url, this);
                                    intent.putExtra("url", url);
                                    mContext.startActivity(intent);
                                } else {
                                    //业务H5地址连接逻辑
                                    String h5Url = res.get("h5Url");
                                    if (StringUtils.isValidUrl(h5Url)) {
                                        intent.putExtra("url", h5Url);
                                        mContext.startActivity(intent);
                                    } else {
                                        ToastUtil.showToast(mContext, "暂未开放,请到web端查看");
                                    }
                                }
                            }
                        } else {
                            //业务H5地址连接逻辑
                            String h5Url = res.get("h5Url");
                            if (StringUtils.isValidUrl(h5Url)) {
                                intent.putExtra("url", h5Url);
                                mContext.startActivity(intent);
                            } else {
                                ToastUtil.showToast(mContext, "暂未开放,请到web端查看");
                            }
                        }
                    } else {
                        // A valid reply with null data shows the same toast; an invalid reply
                        // shows nothing.
                        ToastUtil.showToast(mContext, "暂未开放,请到web端查看");
                    }
                }
            }
        });
    }

}
