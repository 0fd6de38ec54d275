/*
 * Binds the user's apps into a managing grid using the same item layout as the app grid, with an
 * entry whose market application id is "-1" drawn as an add tile. Every app row always shows its
 * delete badge, which hands the entity to DelAppListener, and a tap opens the app by route name or
 * by its entry URL. This adapter sets no long-press handler and opens web apps at the remote entry
 * URL without looking for a downloaded local copy.
 */
package com.cytalin.unificationappmodule.ui.appmarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyAppManagerListAdapter extends MyBaseAdapter<AppEntity> {

    private boolean show;
    private AddAppListener addAppListener;
    private DelAppListener delAppListener;
    /**
     * Logged-in user loaded in the constructor; its business gateway URL is the base for icon
     * URLs.
     */
    private DbUser user;

    public void setAddAppListener(AddAppListener addAppListener) {
        this.addAppListener = addAppListener;
    }

    public void setDelAppListener(DelAppListener delAppListener) {
        this.delAppListener = delAppListener;
    }

    public MyAppManagerListAdapter(Context context) {
        super(context);
        DbUserService dbUserService = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class);
        user = dbUserService.getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        // Reused views are only refilled; the add tile and app rows share one layout and toggle
        // im_add and rel_app_root.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.myapp_item, parent, false);
        }
        ImageView im_add = ViewHolder.get(convertView, R.id.im_add);
        RelativeLayout rel_app_root = ViewHolder.get(convertView, R.id.rel_app_root);
        RelativeLayout relat_app = ViewHolder.get(convertView, R.id.relat_app);

        final AppEntity app = getItem(position);

        // The add tile hides the app content as INVISIBLE so its space stays taken, and forwards
        // taps to AddAppListener when one is set.
        if ("-1".equals(app.getMarketApplicationId())) {
            im_add.setVisibility(View.VISIBLE);
            rel_app_root.setVisibility(View.INVISIBLE);
            convertView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (addAppListener != null) {
                        addAppListener.addApp();
                    }
                }
            }, null));
        } else {
            im_add.setVisibility(View.GONE);
            rel_app_root.setVisibility(View.VISIBLE);
            ImageView iv_app_icon = ViewHolder.get(convertView, R.id.iv_app_icon);
            ImageView iv_app_icon_del = ViewHolder.get(convertView, R.id.iv_app_icon_del);

            TextView tv_app_name = ViewHolder.get(convertView, R.id.tv_app_name);
            tv_app_name.setText(app.getApplicationName());


            // The delete badge is made visible on every app row, whatever the show flag holds.
            iv_app_icon_del.setVisibility(View.VISIBLE);

            // The icon URL is built from the gateway and the icon name for every app row.
            ImageLoader.getInstance().displayImage(ApplicationRequestApi.getAppIconUrl(user.getBusinessGatewayUrl(), app.getApplicationIcon()), iv_app_icon, UnificationAppModuleApplication.appLogoDisplayImgOption);


            convertView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Route "5" and "0" open native activities before the entry URL is considered.
                    if ("5".equals(app.getApplicationRouteName())) {
                        StartActivityTools.startActivity(mContext, "KaoQinHostActivity");
                    } else if ("0".equals(app.getApplicationRouteName())) {
                        Intent localIntent = StartActivityTools.getActivityIntent(mContext, "BoardMainActivity");
                        localIntent.putExtra("actionBarStyle", "1");
                        mContext.startActivity(localIntent);
                    } else if (StringUtils.isValidUrl(app.getApplicationEntryUrl())) {
                        // The entry URL is passed through as it is, with the entity and
                        // showNativeActionbar "0".
                        Intent localIntent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                        localIntent.putExtra("appEntity", app);
                        localIntent.putExtra("showNativeActionbar", "0");
                        localIntent.putExtra("url", app.getApplicationEntryUrl());
                        mContext.startActivity(localIntent);
                    } else {
                        // With no known route and no valid URL only a toast is shown.
                        ToastUtil.showToast(mContext, "暂未开放,请到web端查看");
                    }


                }
            }, null));
            iv_app_icon_del.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only notifies the listener; the adapter's own list is not changed here.
                    if (delAppListener != null) {
                        delAppListener.delApp(app);
                    }
                }
            }, null));
        }

        return convertView;
    }

    /**
     * Stores the flag and rebinds every row.
     */
    public void setVisible(boolean visible) {
        this.show = visible;
        notifyDataSetChanged();
    }

    /**
     * Called when the add tile is tapped.
     */
    public interface AddAppListener {
        void addApp();
    }

    /**
     * delApp receives the entity whose badge was tapped.
     */
    public interface DelAppListener {
        void delApp(AppEntity appEntity);
        void changeUi();
    }
}
