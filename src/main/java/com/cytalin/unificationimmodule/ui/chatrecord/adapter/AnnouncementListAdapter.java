/*
 * Renders announcement messages as list rows and, when a row is tapped, marks it read on the
 * server and opens the page it links to. Each row parses the message's JSON content for its title,
 * rich-text body and link data, and sets the unread dot, read count, enterprise name and timestamp
 * header. A tap starts two independent requests. setMessageReadStatus clears the unread flag and
 * refreshes the list. getDomainInfo picks a domain lookup by data source, and the returned gateway
 * URL feeds getBussinessInfo, which resolves an H5 URL, prefers a stored local copy of the right
 * version, and starts a web view activity.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.RichTextImageParserAsyncTask;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.im.chat.ImChatRequestApi;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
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
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * Items are ImChatMessageEntity rows whose messageContent is a JSON string; mInflater, mContext
 * and getItem are inherited from MyBaseAdapter.
 */
public class AnnouncementListAdapter extends MyBaseAdapter<ImChatMessageEntity> {


    /**
     * Loaded once, when the adapter is constructed, from the login name and password. A later
     * login or identity switch is not seen until a new adapter is built. Each bind reads the
     * current identity id from it, and every read-status request reads the message gateway URL
     * from it.
     */
    private DbUser user=DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(),
            ImApplication.getAppImp().getLoginPassword());

    public AnnouncementListAdapter(Context context) {
        super(context);
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class SystemMsgHolder {
        TextView timestamp,tv_enterprise_name;
        RoundImageView iv_sys_avator;

        TextView tv_announce_time,tv_announce_title,tv_announce_content,tv_announce_read_count;

        ImageView iv_read_status;

    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {

        SystemMsgHolder holder = null;
        if (convertView == null) {
            holder = new SystemMsgHolder();
            // Inflated without a parent, so the root element's layout_* attributes from the XML
            // are not resolved against the list.
            convertView = mInflater.inflate(R.layout.announcement_item_layout, null);

            holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);

            holder.iv_sys_avator = (RoundImageView) convertView.findViewById(R.id.iv_sys_avator);

            holder.tv_announce_time = (TextView) convertView.findViewById(R.id.tv_announce_time);

            holder.tv_announce_title = (TextView) convertView.findViewById(R.id.tv_announce_title);

            holder.tv_enterprise_name = (TextView) convertView.findViewById(R.id.tv_enterprise_name);

            holder.tv_announce_content = (TextView) convertView.findViewById(R.id.tv_announce_content);

            holder.tv_announce_read_count = (TextView) convertView.findViewById(R.id.tv_announce_read_count);

            holder.iv_read_status = (ImageView) convertView.findViewById(R.id.iv_read_status);

            convertView.setTag(holder);
        } else {
            // A recycled row still shows the previous item's state, so every field below is set on
            // both branches of each condition, including the failure path.
            holder = (SystemMsgHolder) convertView.getTag();
        }

        ImChatMessageEntity sysMsg=getItem(position);

        holder.tv_announce_time.setText(sysMsg.getSendTime());

        // Only the exact string "1" shows the unread dot; null or any other value hides it.
        if ("1".equals(sysMsg.getUnreadFlag())){
            holder.iv_read_status.setVisibility(View.VISIBLE);
        }else {
            holder.iv_read_status.setVisibility(View.GONE);
        }

        String content = sysMsg.getMessageContent();

        // The content must be a JSON object with messageTitle and messageContent; a parse error or
        // a missing key falls into the catch below.
        try {
            JSONObject messageContentJson = new JSONObject(content);
            holder.tv_announce_title.setText(messageContentJson.getString("messageTitle"));

            // The body is rendered off the UI thread into the content TextView. String.replace
            // rewrites every occurrence of "downloadImage" in the body to "download" before it is
            // parsed.
            new RichTextImageParserAsyncTask(mContext,holder.tv_announce_content).execute(
                    messageContentJson.getString("messageContent").replace("downloadImage","download"));

            // The listener captures this item's entity and its parsed JSON, and setting it on each
            // bind replaces the one left from the row's previous item.
            convertView.setOnClickListener(new ClickProxy(500L,new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The two calls run independently: the read-status request does not wait for,
                    // or depend on, the page lookup.
                    setMessageReadStatus(sysMsg);
                    getDomainInfo(sysMsg,messageContentJson);
                }
            },null));
        }catch (Exception e){
            // Clearing the texts and the listener keeps a recycled row from showing or opening the
            // previous item when this item's content cannot be parsed.
            holder.tv_announce_title.setText(null);
            holder.tv_announce_content.setText(null);
            convertView.setOnClickListener(null);
        }

        String readCount = sysMsg.getReadCount();

        // A null or blank read count is shown as zero, so the label always has a number.
        if (StringUtils.isBlank(readCount)){
            readCount="0";
        }

        String enterpriseId = sysMsg.getEnterpriseId();

        // Looked up on every bind from the user's current identity id.
        DbIdentityEntity idEntity=DbIdentityService.getInstance(ImApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());

        // The enterprise name is shown only when the message has an enterprise id, an identity was
        // found, and the two ids differ. For example, message "E2" with identity "E1" shows the
        // name, while "E1" with "E1" hides it. A blank id or a missing identity hides it too.
        if (!StringUtils.isBlank(enterpriseId) && idEntity!=null){
           String enterprise= idEntity.getEnterpriseId();

           if (enterpriseId.equals(enterprise)){
               holder.tv_enterprise_name.setVisibility(View.GONE);
           }else {
               holder.tv_enterprise_name.setVisibility(View.VISIBLE);
               holder.tv_enterprise_name.setText(sysMsg.getEnterpriseName());
           }
        }else {
            holder.tv_enterprise_name.setVisibility(View.GONE);
        }

        holder.tv_announce_read_count.setText("阅读:"+readCount);


        // A blank send time hides the header. Otherwise the first row always shows it, and later
        // rows hide it when CalendarUtil.isCloseEnough judges their time close to the previous
        // item's.
        if (!StringUtils.isBlank(sysMsg.getSendTime())) {
            String timeString = CalendarUtil.getTimestampString(CalendarUtil.
                    stringToDateTime(sysMsg.getSendTime()));
            holder.timestamp.setText(timeString);
            if (position == 0) {
                holder.timestamp.setVisibility(View.VISIBLE);
            } else {
                // The previous item in list order is the reference for grouping.
                ImChatMessageEntity lastItem = getItem(position - 1);
                Date thisTime = CalendarUtil.stringToDateTime(sysMsg.getSendTime());
                if (lastItem != null) {

                    Date lastTime = CalendarUtil.stringToDateTime(lastItem.getSendTime());

                    if (CalendarUtil.isCloseEnough(thisTime.getTime(),
                            lastTime.getTime())) {
                        holder.timestamp.setVisibility(View.GONE);
                    } else {
                        holder.timestamp.setVisibility(View.VISIBLE);
                    }

                } else {
                    holder.timestamp.setVisibility(View.VISIBLE);
                }

            }
        }else {
            holder.timestamp.setVisibility(View.GONE);
        }


        return convertView;
    }

    //按数据来源获取域信息
    private void getDomainInfo(ImChatMessageEntity messageEntity, final JSONObject messageContentJson){


        // Chooses the domain endpoint from the data source: "2" calls the business lookup, "3" the
        // personal lookup and "4" the message lookup. Any other value, including "1", sends no
        // request, so the tap only marks the message read.
        Map<String, String> header = ImApplication.getAppImp()
                .getHeader();

        // LinkedMap keeps entries in insertion order.
        Map params = new LinkedMap();

        params.put("domainId", messageEntity.getDomainId());

        if ("2".equals(messageEntity.getDataSources())){  //企业端

            RegisterRequestApi
                    .getBusinessDomainInfo(
                            header,
                            params,
                            new RequestListener<BaseResponse<Map<String, String>, String>>() {
                                @Override
                                public void requestCallBack(
                                        BaseResponse<Map<String, String>, String> result) {

                                    // Only a non-null, valid result carrying data continues. On
                                    // any other result the tap produces no navigation and no
                                    // message.
                                    if (result != null
                                            && result.isVaild()) {
                                        Map<String, String> data = result
                                                .getData();
                                        if (data != null) {

                                            getBussinessInfo(data
                                                    .get("domainGatewayUrl"),messageContentJson);



                                        }

                                    }
                                }
                            });




        }else if ("1".equals(messageEntity.getDataSources())){  //个人端

        }else if ("3".equals(messageEntity.getDataSources())){





            // Same handling as the business branch, with the personal domain endpoint.
            RegisterRequestApi
                    .getPersonalDomainInfo(
                            header,
                            params,
                            new RequestListener<BaseResponse<Map<String, String>, String>>() {
                                @Override
                                public void requestCallBack(
                                        BaseResponse<Map<String, String>, String> result) {

                                    if (result != null
                                            && result.isVaild()) {
                                        Map<String, String> data = result
                                                .getData();
                                        if (data != null) {

                                            getBussinessInfo(data
                                                    .get("domainGatewayUrl"),messageContentJson);

                                        }

                                    }
                                }
                            });
        }else if ("4".equals(messageEntity.getDataSources())){//消息网关

            // Same handling again, with the message domain endpoint.
            RegisterRequestApi
                    .getMessageDomainInfo(
                            header,
                            params,
                            new RequestListener<BaseResponse<Map<String, String>, String>>() {
                                @Override
                                public void requestCallBack(
                                        BaseResponse<Map<String, String>, String> result) {

                                    if (result != null
                                            && result.isVaild()) {
                                        Map<String, String> data = result
                                                .getData();
                                        if (data != null) {

                                            getBussinessInfo(data
                                                    .get("domainGatewayUrl"),messageContentJson);

                                        }

                                    }
                                }
                            });



        }
    }




    /**
     * Sends the message's historyId to the message gateway. The callback sets the unread flag to
     * "0" and refreshes the list, which hides the dot, without inspecting the result it receives.
     */
    private void setMessageReadStatus(final ImChatMessageEntity messageEntity){

        Map<String, String> header = ImApplication.getAppImp()
                .getHeader();

        Map params = new LinkedMap();

        params.put("historyId", messageEntity.getHistoryId());
        ImChatRequestApi
                .setMessageStatus(
                        new ConfigServer() {
                            // Read from the user loaded at construction each time the request asks
                            // for its server.
                            @Override
                            public String getServerUrl() {
                                return user
                                        .getMessageGatewayUrl();
                            }
                        },
                        header,
                        params,
                        new RequestListener() {
                            @Override
                            public void requestCallBack(
                                    Object result) {

                                messageEntity.setUnreadFlag("0");
                                notifyDataSetChanged();
                            }
                        });

    }


    /**
     * Posts the announcement's link data to the domain gateway's basic service, then opens the
     * returned H5 page. A baseUrl of X gives the server URL X/basic.
     */
    private void getBussinessInfo(final String baseUrl,JSONObject messageContentJson){

        Map<String, String> header = ImApplication.getAppImp().getHeader();

        Map params = new LinkedMap();
        try {

            // Both keys are read with getString, which throws when a key is missing. The exception
            // is caught, so the request still goes out with an empty body.
            String businessVariablesJson= messageContentJson.getString("businessVariablesJson");

            String linkResourceCode= messageContentJson.getString("linkResourceCode");

            // Both values must be non-blank; if either is blank, neither is sent and the body is
            // {}.
            if (!StringUtils.isBlank(businessVariablesJson) && !StringUtils.isBlank(linkResourceCode)){
                params.put("businessVariablesJson",businessVariablesJson);

                params.put("linkResourceCode",linkResourceCode);
            }

        }catch (Exception e){
            e.printStackTrace();

        }


        // The JSONObject is built from the map's entries, either both link fields or none.
        JSONObject jsonDataObj=new JSONObject(params);

        CardRequestApi.getBussinessInfo(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return baseUrl+"/basic";
            }
        }, header, jsonDataObj, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> result) {

                if (result!=null && result.isVaild()){
                    Map<String, String> data = result.getData();
                    if (data!=null){
                        // h5Url is the remote page to use by default. h5LocalKey and h5LocalUrl
                        // locate a bundled local copy.
                        String h5Url= data.get("h5Url");

                        String h5LocalKey= data.get("h5LocalKey");
                        String h5LocalUrl= data.get("h5LocalUrl");

                        // Fetches the stored release record for this key; no record means the
                        // remote URL is kept.
                        CheckH5VersionEntity h5VersionEntity= DbCheckH5VersionService.getInstance(ImApplication.getAppImp().getApplication(), CheckH5VersionEntity.class)
                                .getH5Entity(h5LocalKey);

                        if (h5VersionEntity!=null){

                            String h5Version= h5VersionEntity.getReleaseVersion();

                            if (!StringUtils.isBlank(h5LocalKey)&&!StringUtils.isBlank(h5Version)){

                                // With key k and version v, the folder is the downloader's default
                                // save root + /localhtml/k/v. Passing false for the directory flag
                                // keeps that path as the target.
                                String versionPath=h5LocalKey+"/"+h5Version;

                                String targetLocalPath= FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath()+"/localhtml/"+versionPath,false,null);
                                File file = new File(targetLocalPath);

                                // 本地已有该版本的H5资源时优先打开本地页面
                                if (file.exists()){
                                    h5Url="file:///"+targetLocalPath+"/"+h5LocalUrl;

                                }
                            }

                        }


                        // With neither a remote URL nor a local copy, a toast tells the user the
                        // feature is not open yet and points them to the web client.
                        if (!StringUtils.isBlank(h5Url)){

                            // The web view activity receives the URL and "0" for
                            // showNativeActionbar.
                            Intent intent= StartActivityTools.getActivityIntent(mContext,"MyWebViewActivity");

                            intent.putExtra("showNativeActionbar","0");
                            intent.putExtra("url", h5Url);

                            // Launched with the adapter's own context.
                            mContext.startActivity(intent);
                        }else {

                            ToastUtil.showToast(mContext,"暂未开放,请到web端查看");

                        }
                    }

                }

            }
        });

    }


}
