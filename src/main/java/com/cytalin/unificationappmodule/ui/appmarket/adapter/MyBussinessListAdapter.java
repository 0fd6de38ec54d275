/*
 * Shows the user's business entries as rows with a name and a network-loaded icon, and on tap
 * turns each entry's JSON settings into a screen launch. Each bind reads the row's entity and
 * builds the icon URL from the registration base address and the entry's icon path. It then
 * attaches a click handler that captures that entity. The handler parses componentSkipMobile and
 * componentSkipArgs from JSON. It then branches on loadType and loadPath, which are compared as
 * strings. Any parse or lookup error is caught and printed, so a malformed entry opens nothing.
 */
package com.cytalin.unificationappmodule.ui.appmarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.utils.H5ViewUtils;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.commonapi.entity.MyBusinessEntity;
import com.cytalin.unificationapilibrary.register.config.RegisterHttpConfig;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class MyBussinessListAdapter extends MyBaseAdapter<MyBusinessEntity> {
    /**
     * Resolved once, when the adapter is built, from the application's stored login name and
     * password.
     */
    private DbUser user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());

    public MyBussinessListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: a fresh row caches its child views in its tag, and a recycled row reads
        // them back instead of searching again.
        BussinessHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.my_bussiness_item_layout_new, null);
            holder = new BussinessHolder();
            holder.iv_bussiness_icon = (ImageView) convertView.findViewById(R.id.iv_bussiness_icon);
            holder.tv_bussiness_name = (TextView) convertView.findViewById(R.id.tv_bussiness_name);
            convertView.setTag(holder);
        } else {
            holder = (BussinessHolder) convertView.getTag();
        }
        // Final so the click listener captures this row's entity. The listener is set again on
        // every bind, so a recycled row never opens the entry it showed before.
        final MyBusinessEntity businessEntity = getItem(position);
        holder.tv_bussiness_name.setText(businessEntity.getComponentName());
        // 从网络获取
        ImageLoader.getInstance()
                .displayImage(ApplicationRequestApi.getAppIconUrl(RegisterHttpConfig.REGISTER_BASE_IP, businessEntity.getComponentIcon()), holder.iv_bussiness_icon,
                        UnificationAppModuleApplication.appHomeDisplayImgOption);
        convertView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String componentSkipMobile = businessEntity.getComponentSkipMobile();
                String componentSkipArgs = businessEntity.getComponentSkipArgs();
                // A JSONException from a malformed string, or getString on a missing key, ends up
                // in the catch below.
                try {
                    JSONObject argsJSONObject = null;
                    // A blank args string leaves this null, which later blocks the address-book
                    // branch.
                    if (!StringUtils.isBlank(componentSkipArgs)) {
                        argsJSONObject = new JSONObject(componentSkipArgs);
                    }
                    JSONObject jsonObject = null;
                    // A blank componentSkipMobile leaves jsonObject null, so the tap does nothing.
                    if (!StringUtils.isBlank(componentSkipMobile)) {
                        jsonObject = new JSONObject(componentSkipMobile);
                    }
                    if (null != jsonObject) {
                        // 1原生H5
                        if ("1".equals(jsonObject.optString("loadType"))) {
                            Intent startAct = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                            AppEntity appEntity = new AppEntity();
                            appEntity.setApplicationName(businessEntity.getComponentName());
                            appEntity.setApplicationIcon(businessEntity.getComponentIcon());
                            startAct.putExtra("appEntity", appEntity);
                            startAct.putExtra("showNativeActionbar", "0");
                            // A locally stored H5 page is preferred. When H5ViewUtils returns
                            // blank, loadPath is used instead, and getString throws if that key is
                            // absent, so nothing starts.
                            String h5LocalUrl = H5ViewUtils.getH5LocalUrl(jsonObject.optString("h5LocalKey"), jsonObject.optString("h5LocalUrl"));
                            if (!StringUtils.isBlank(h5LocalUrl)) {
                                startAct.putExtra("url", h5LocalUrl);
                            } else {
                                startAct.putExtra("url", jsonObject.getString("loadPath"));
                            }
                            mContext.startActivity(startAct);
                        } else if ("2".equals(jsonObject.optString("loadType"))) {
                            // RN
                            if ("5".equals(jsonObject.optString("loadPath"))) {//智慧考勤
                                StartActivityTools.startActivity(mContext, "KaoQinHostActivity");
                            } else if ("0".equals(jsonObject.optString("loadPath"))) {//理论板块
                                Intent startAct = StartActivityTools.getActivityIntent(mContext, "BoardMainActivity");
                                startAct.putExtra("actionBarStyle", "1");
                                mContext.startActivity(startAct);
                            } else if ("addressBook".equals(jsonObject.optString("loadPath"))) {//通讯录
                                // The contact list opens only when the args JSON exists and has a
                                // non-blank addressApi, which is passed on as api_url.
                                if (null != argsJSONObject) {
                                    String addressApi = argsJSONObject.optString("addressApi");
                                    if (!StringUtils.isBlank(addressApi)) {
                                        Intent startAct = StartActivityTools.getActivityIntent(mContext, "ShequContactListActivity");
                                        startAct.putExtra("api_url", addressApi);
                                        mContext.startActivity(startAct);
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ClickProxy.IAgain() {
            @Override
            public void onAgain() {

            }
        }));
        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row's tag.
     */
    private static final class BussinessHolder {
        ImageView iv_bussiness_icon;
        TextView tv_bussiness_name;
    }
}
