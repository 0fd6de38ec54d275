/*
 * Shows market apps in a list and lets the user either add each one to their own apps or open it.
 * Each row's button text and selected state follow the entity's market status. Any status other
 * than "3" sends an add request through ApplicationRequestApi, and a valid response marks the
 * entity "3" in place and refreshes the list, so the same button then opens the app. Opening picks
 * a native activity by route name, or else a web view whose URL prefers a downloaded copy of the
 * page for the recorded release version.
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
import com.cytalin.instantmessage.base.utils.ResourceUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.register.db.dbservice.DbCheckH5VersionService;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class MarketAppListAdapter extends MyBaseAdapter<AppEntity> {
    /**
     * Logged-in user, read once in the constructor; its business gateway URL is the base for icon
     * URLs and for the add request.
     */
    private DbUser user;

    public MarketAppListAdapter(Context context) {
        super(context);
        DbUserService dbUserService = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class);
        user = dbUserService.getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the layout is inflated only when no old view is passed in, and
        // every view, text and listener below is set again on each bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.newaddapp_item, parent, false);
        }
        ImageView iv_app_photo = ViewHolder.get(convertView, R.id.iv_app_photo);
        TextView tv_app_name = ViewHolder.get(convertView, R.id.tv_app_name);
        TextView tv_app_content = ViewHolder.get(convertView, R.id.tv_app_content);
        TextView tv_app_install = ViewHolder.get(convertView, R.id.tv_app_install);
        final AppEntity app = getItem(position);
        tv_app_name.setText(app.getApplicationName());
        tv_app_content.setText(app.getApplicationDesc());

        // The selected state and the label come from the same status test, so "3" shows "打开应用" and
        // any other value, including null, shows "添加应用".
        tv_app_install.setSelected("3".equals(app.getMarketApplicationStatus()));
        tv_app_install.setText("3".equals(app.getMarketApplicationStatus()) ? "打开应用" : "添加应用");

        // A blank icon name falls back to the app_icon_default drawable; setting an image in both
        // branches keeps a recycled row from showing the previous app's icon.
        if (!StringUtils.isBlank(app.getApplicationIcon())) {
            ImageLoader.getInstance().displayImage(ApplicationRequestApi.getAppIconUrl(user.getBusinessGatewayUrl(), app.getApplicationIcon()), iv_app_photo, UnificationAppModuleApplication.appLogoDisplayImgOption);
        } else {
            iv_app_photo.setImageResource(ResourceUtil.getResourceIdByName(R.drawable.class, "app_icon_default"));
        }


        tv_app_install.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is rebuilt on each bind and reads the status at tap time, so a
                // status changed after binding is still honoured.
                if(!"3".equals(app.getMarketApplicationStatus())){
                    // The status is set to "3" only once the server has added the app, so the
                    // next tap on this row then takes the open branch.
                    MarketAppListAdapter.this.requestAddApp(app);
                } else {
                    // Route names are checked before the entry URL, so route "5" or "0" opens its
                    // native activity even when a valid entry URL is also present.
                    if("5".equals(app.getApplicationRouteName())){
                        StartActivityTools.startActivity(mContext,"KaoQinHostActivity");
                    } else if("0".equals(app.getApplicationRouteName())){
                        Intent localIntent = StartActivityTools.getActivityIntent(mContext,"BoardMainActivity");
                        localIntent.putExtra("actionBarStyle","1");
                        mContext.startActivity(localIntent);
                    }
                    else if (StringUtils.isValidUrl(app.getApplicationEntryUrl())) {
                        // The remote entry URL is the default and is replaced only when a
                        // downloaded copy of the page is found on disk.
                        String url = app.getApplicationEntryUrl();

                        String urlKey = app.getApplicationH5LocalKey();
                        String h5LocalUrl = app.getApplicationH5LocalUrl();

                        DbCheckH5VersionService dbCheckH5VersionService = DbCheckH5VersionService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), CheckH5VersionEntity.class);


                        CheckH5VersionEntity checkH5VersionEntity = dbCheckH5VersionService.getH5Entity(urlKey);

                        if (checkH5VersionEntity != null) {
                            String releaseVersion = checkH5VersionEntity.getReleaseVersion();
                            if (!StringUtils.isBlank(urlKey) && !StringUtils.isBlank(releaseVersion)) {
                                urlKey = urlKey + "/" + releaseVersion;
                                String path = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + urlKey, false, null);
                                File file = new File(path);
                                if (file.exists()) {
                                    url = "file:///" + path + "/" + h5LocalUrl;
                                }
                            }

                        }


                        // The web view receives the whole entity, the chosen URL and
                        // showNativeActionbar "0".
                        Intent localIntent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                        localIntent.putExtra("appEntity", app);
                        localIntent.putExtra("showNativeActionbar", "0");
                        localIntent.putExtra("url", url);
                        mContext.startActivity(localIntent);

                    } else {
                        // Apps with no known route and no valid entry URL only show a toast.
                        ToastUtil.showToast(mContext, "暂未开放,请到web端查看");
                    }


                }

            }
        }, null));
        return convertView;
    }

    /**
     * Posts the entity's market application id as applicationId, with the app's shared headers;
     * the entity changes only when the callback reports a valid response.
     */
    private void requestAddApp(final AppEntity app) {
        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        params.put("applicationId", app.getMarketApplicationId());
        ApplicationRequestApi.addAppFromMarket(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return MarketAppListAdapter.this.user.getBusinessGatewayUrl();
            }
        }, header, params, new RequestListener<BaseResponse<AppEntity, String>>() {

            @Override
            public void requestCallBack(BaseResponse<AppEntity, String> response) {
                // A null or invalid response leaves the row offering to add the app.
                if (response != null && response.isVaild()) {
                    // The entity is the list's own item, so changing its status here is what the
                    // rebind after notifyDataSetChanged picks up.
                    app.setMarketApplicationStatus("3");
                    addAppSuccess();
                }
            }
        });

    }

    private void addAppSuccess() {
        // Toast first, then a refresh that rebinds every visible row.
        ToastUtil.showToast(mContext, "添加成功");
        notifyDataSetChanged();
    }
}
