/*
 * Lists the user's apps, each row showing a name and an icon. A sentinel item whose market
 * application id is "-1" acts as the "more" button and opens MyAppListActivity. Other items
 * dispatch on their route name: "5" starts KaoQinHostActivity, "0" opens BoardMainActivity, and
 * otherwise a valid entry URL opens in the web view. The web view uses a downloaded local copy of
 * the H5 page when one exists for the release version recorded in the local table. Icon URLs come
 * from the business gateway URL of the user record loaded at construction.
 */
package com.cytalin.unificationappmodule.ui.appmarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ResourceUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.register.db.dbservice.DbCheckH5VersionService;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 类描述:"我的应用"列表/"更多"按钮的适配器
 */
public class HomeMyAppListAdapter extends MyBaseAdapter<AppEntity> {
    private DbUser user;

    public HomeMyAppListAdapter(Context context) {
        super(context);
        // The user is looked up once from the stored login name and password. Every non-sentinel
        // icon URL is built from its business gateway URL.
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        final MyAppHolder holder;
        // A view is inflated only when there is none to reuse; otherwise the cached holder is
        // taken from the tag, so the name, icon and listener are all reset below for the new item.
        if (convertView == null) {
            holder = new MyAppHolder();
            convertView = mInflater.inflate(R.layout.home_myapp_item, null);
            holder.appIcon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
            holder.appName = (TextView) convertView.findViewById(R.id.tv_app_name);
            convertView.setTag(holder);
        } else {
            holder = (MyAppHolder) convertView.getTag();
        }

        final AppEntity app = getItem(position);
        // A blank name hides the label, so a recycled row does not keep showing its previous text.
        if (!StringUtils.isBlank(app.getApplicationName())) {
            holder.appName.setText(app.getApplicationName());
            holder.appName.setVisibility(View.VISIBLE);
        } else {
            holder.appName.setVisibility(View.GONE);
        }
        // The sentinel row gets a fixed drawable, and its tap opens the full app list with
        // actionBarStyle "1".
        if ("-1".equals(app.getMarketApplicationId())) {//"更多"按钮设置固定的图标
            holder.appIcon.setImageResource(R.drawable.add_img_02);
            holder.appIcon.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = StartActivityTools.getActivityIntent(mContext, "MyAppListActivity");
                    intent.putExtra("actionBarStyle", "1");//actionBar样式
                    mContext.startActivity(intent);
                }
            }, null));
        } else {
            holder.appIcon.setImageResource(-1);
            // With an icon value, the icon loads from the gateway. A blank value falls back to the
            // drawable named "app_icon_default", resolved by name through R.drawable.
            if (!StringUtils.isBlank(app.getApplicationIcon())) {
                ImageLoader.getInstance().displayImage(ApplicationRequestApi.getAppIconUrl(user.getBusinessGatewayUrl(), app.getApplicationIcon()), holder.appIcon, UnificationAppModuleApplication.appLogoDisplayImgOption);
            } else {
                //设置应用默认图标
                holder.appIcon.setImageResource(ResourceUtil.getResourceIdByName(R.drawable.class, "app_icon_default"));
            }
            // Both branches set a listener, so a recycled view that was previously the "more" row
            // loses that handler once it shows a normal app.
            holder.appIcon.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Route names are checked first, so "5" or "0" takes precedence even when the
                    // app also has a valid entry URL.
                    if ("5".equals(app.getApplicationRouteName())) {
                        //考勤框架
                        StartActivityTools.startActivity(mContext, "KaoQinHostActivity");
                    } else if ("0".equals(app.getApplicationRouteName())) {
                        //公告
                        Intent intent = StartActivityTools.getActivityIntent(mContext, "BoardMainActivity");
                        intent.putExtra("actionBarStyle", "1");//actionBar样式
                        mContext.startActivity(intent);
                    } else if (StringUtils.isValidUrl(app.getApplicationEntryUrl())) {
                        String targetUrl = app.getApplicationEntryUrl();
                        String h5LocalKey = app.getApplicationH5LocalKey();
                        String h5LocalUrl = app.getApplicationH5LocalUrl();
                        CheckH5VersionEntity h5Entity = DbCheckH5VersionService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), CheckH5VersionEntity.class).getH5Entity(h5LocalKey);
                        if (h5Entity != null) {
                            String releaseVersion = h5Entity.getReleaseVersion();
                            if (!StringUtils.isBlank(h5LocalKey) && !StringUtils.isBlank(releaseVersion)) {
                                String targetPath = h5LocalKey + "/" + releaseVersion;
                                String htmlDir = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + targetPath, false, null);
                                File file = new File(htmlDir);
                                if (file.exists()) {
                                    targetUrl = "file:///" + htmlDir + "/" + h5LocalUrl;
                                }
                            }
                        }
                        //跳转Web页面
                        Intent intent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                        // The whole app entity is passed as an extra, together with
                        // showNativeActionbar "0" and the resolved URL.
                        intent.putExtra("appEntity", app);
                        intent.putExtra("showNativeActionbar", "0");
                        intent.putExtra("url", targetUrl);
                        mContext.startActivity(intent);
                    } else {
                        // Reached when the route is neither "5" nor "0" and the entry URL fails
                        // isValidUrl. It shows the "not yet open, view on the web" toast.
                        ToastUtil.showToast(mContext, "暂未开放,请到web端查看");
                    }
                }
            }, null));
        }

        return convertView;
    }

    private static final class MyAppHolder {
        ImageView appIcon;
        TextView appName;
    }
}
