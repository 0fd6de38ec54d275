/*
 * Renders a list of announcements and, when a row is tapped, asks the business gateway where that
 * announcement's page lives before opening it. convertToView reuses row views through a
 * SystemMsgHolder stored in the view tag and fills in the publisher name, avatar, title and
 * rich-text content. It shows a timestamp header only when the row's publish time is not close
 * enough to the row above. A tap calls getBussinessInfo, which posts the announcement's link code
 * and variables to the gateway and reads h5Url, h5LocalKey and h5LocalUrl from the reply. If a
 * downloaded copy of that page exists for the release version recorded in the local H5 version
 * table, the web view opens the local file instead of the remote URL.
 */
package com.cytalin.unificationappmodule.ui.appmarket.adapter;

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
import com.cytalin.unificationapilibrary.commonapi.entity.AppHomeAnnounceEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.register.db.dbservice.DbCheckH5VersionService;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * 类描述:公告列表
 */
public class AppHomeAnnounceListAdapter extends MyBaseAdapter<AppHomeAnnounceEntity> {
    /**
     * The logged-in user is looked up once, when the adapter is constructed, from the stored login
     * name and password. Its business gateway URL is read later, at tap time, to build the server
     * address for the request.
     */
    private DbUser user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());

    public AppHomeAnnounceListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        final SystemMsgHolder holder;
        // A new view is inflated and its child views cached in a holder only when there is no view
        // to reuse. Otherwise the holder kept in the tag is reused, so every field below
        // overwrites whatever the recycled row showed for its earlier item.
        if (convertView == null) {
            holder = new SystemMsgHolder();
            convertView = mInflater.inflate(R.layout.apphome_announcement_item_layout, null);
            holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            holder.iv_sys_avator = (RoundImageView) convertView.findViewById(R.id.iv_sys_avator);
            holder.tv_announce_pub_name = (TextView) convertView.findViewById(R.id.tv_announce_pub_name);
            holder.tv_announce_title = (TextView) convertView.findViewById(R.id.tv_announce_title);
            holder.tv_announce_content = (TextView) convertView.findViewById(R.id.tv_announce_content);
            holder.tv_announce_read_count = (TextView) convertView.findViewById(R.id.tv_announce_read_count);
            holder.iv_read_status = (ImageView) convertView.findViewById(R.id.iv_read_status);
            convertView.setTag(holder);
        } else {
            holder = (SystemMsgHolder) convertView.getTag();
        }
        final AppHomeAnnounceEntity appHomeAnnounceEntity = getItem(position);
        holder.tv_announce_pub_name.setText(appHomeAnnounceEntity.getPublishIdentityName());
        // The avatar URL is built from the publisher's photo value and loaded with the shared
        // user-logo display options.
        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(appHomeAnnounceEntity.getPublishIdentityPhoto()), holder.iv_sys_avator, UnificationAppModuleApplication.userLogoDisplayImgOption);
        holder.tv_announce_title.setText(appHomeAnnounceEntity.getBulletinTitle());
        // A new parse task starts on every bind and receives this row's content text view along
        // with the raw bulletin content. A recycled row therefore starts another task for its new
        // item.
        RichTextImageParserAsyncTask richTextParser = new RichTextImageParserAsyncTask(mContext, holder.tv_announce_content);
        richTextParser.execute(appHomeAnnounceEntity.getBulletinContent());
        // A blank publish time hides the timestamp header entirely. Otherwise the formatted time
        // is set, and whether it shows depends on the row above.
        if (!StringUtils.isBlank(appHomeAnnounceEntity.getPublishTime())) {
            String timestamp = CalendarUtil.getTimestampString(CalendarUtil.stringToDateTime(appHomeAnnounceEntity.getPublishTime()));
            holder.timestamp.setText(timestamp);
            // The first row always shows its timestamp because there is no earlier item to compare
            // it with.
            if (position == 0) {
                holder.timestamp.setVisibility(View.VISIBLE);
            } else {
                // Timestamps are grouped: this item's publish time (held in prevTime) is compared
                // with the previous item's (held in curTime). The header is hidden when
                // CalendarUtil.isCloseEnough reports the two millisecond values as close, so a run
                // of such announcements shows the header only on the upper row.
                AppHomeAnnounceEntity prevMessage = getItem(position - 1);
                Date prevTime = CalendarUtil.stringToDateTime(appHomeAnnounceEntity.getPublishTime());
                if (prevMessage != null) {
                    Date curTime = CalendarUtil.stringToDateTime(prevMessage.getPublishTime());
                    if (CalendarUtil.isCloseEnough(prevTime.getTime(), curTime.getTime())) {
                        holder.timestamp.setVisibility(View.GONE);
                    } else {
                        holder.timestamp.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With no previous item available, the timestamp stays visible, just as for
                    // the first row.
                    holder.timestamp.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.timestamp.setVisibility(View.GONE);
        }
        // The click listener is replaced on every bind, so it captures the entity currently shown
        // in this row rather than the one the recycled view held before. It is wrapped in
        // ClickProxy with the value 500.
        convertView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBussinessInfo(appHomeAnnounceEntity);
            }
        }, null));
        return convertView;
    }

    /**
     * 获取跳转web的h5Url
     *
     * @param appHomeAnnounceEntity
     */
    private void getBussinessInfo(final AppHomeAnnounceEntity appHomeAnnounceEntity) {
        // Builds the gateway request from the application's shared header map and a parameter map
        // that is later turned into a JSON body.
        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        try {
            String businessVariablesJson = appHomeAnnounceEntity.getBusinessVariablesJson();
            String linkResourceCode = appHomeAnnounceEntity.getLinkResourceCode();
            // Both values are sent only when both are non-blank. If either one is blank, the body
            // is an empty JSON object; for example, a link code with no variables posts {}.
            if (!StringUtils.isBlank(businessVariablesJson) && !StringUtils.isBlank(linkResourceCode)) {
                params.put("businessVariablesJson", businessVariablesJson);
                params.put("linkResourceCode", linkResourceCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject(params);
        // The server is passed as an anonymous ConfigServer whose URL is the user's business
        // gateway URL with "/basic" appended, read each time getServerUrl is called.
        CardRequestApi.getBussinessInfo(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl() + "/basic";
            }
        }, header, jsonObject, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                // A null response, an invalid response or a null data map ends the callback with
                // no navigation and no message.
                if (response != null) {
                    if (response.isVaild()) {
                        Map<String, String> data = response.getData();
                        if (data != null) {
                            String h5Url = data.get("h5Url");
                            String h5LocalKey = data.get("h5LocalKey");
                            String h5LocalUrl = data.get("h5LocalUrl");
                            // The local H5 version table is queried with h5LocalKey, which is null
                            // when the reply does not contain that key.
                            CheckH5VersionEntity h5Entity = DbCheckH5VersionService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), CheckH5VersionEntity.class).getH5Entity(h5LocalKey);
                            if (h5Entity != null) {
                                String releaseVersion = h5Entity.getReleaseVersion();
                                if (!StringUtils.isBlank(h5LocalKey) && !StringUtils.isBlank(releaseVersion)) {
                                    String targetPath = h5LocalKey + "/" + releaseVersion;
                                    String htmlDir = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + targetPath, false, null);
                                    File file = new File(htmlDir);
                                    if (file.exists()) {
                                        h5Url = "file:///" + htmlDir + "/" + h5LocalUrl;
                                    }
                                }
                            }

                            // This checks the URL after any local substitution. A blank result
                            // shows a toast saying the feature is not yet open and should be
                            // viewed on the web, instead of opening the web view with
                            // showNativeActionbar "0".
                            if (!StringUtils.isBlank(h5Url)) {
                                Intent intent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                                intent.putExtra("showNativeActionbar", "0");
                                intent.putExtra("url", h5Url);
                                mContext.startActivity(intent);
                            } else {
                                ToastUtil.showToast(mContext, "暂未开放,请到web端查看");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Caches a row's child views so that recycled rows skip the findViewById lookups.
     */
    private static class SystemMsgHolder {
        TextView timestamp;
        RoundImageView iv_sys_avator;
        TextView tv_announce_pub_name;
        TextView tv_announce_title;
        TextView tv_announce_content;
        TextView tv_announce_read_count;
        ImageView iv_read_status;
    }

}
