/*
 * Binds the user's own apps into a grid, where an entry whose market application id is "-1" is
 * drawn as an add tile instead of an app. Taps on the add tile go to AddAppListener, and taps on
 * an app open it by the same route, local-page and entry-URL rules as the market list. A long
 * press on an app vibrates and switches on the show flag, which makes every row display its delete
 * badge and tells DelAppListener to change its UI. setVisible turns the flag on or off from
 * outside, and bindData fills the static drag model of BottomDragTabView from an app name.
 */
package com.cytalin.unificationappmodule.ui.appmarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ResourceUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.register.db.dbservice.DbCheckH5VersionService;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.draggridview.BottomDragTabView;
import com.cytalin.unificationmanagement.library.customview.draggridview.DragDrawable;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class MyAppListAdapter extends MyBaseAdapter<AppEntity> {

    /**
     * Delete mode: while true every app row shows its delete badge; set by a long press or by
     * setVisible, and read on each bind.
     */
    private boolean show;
    /**
     * Both listeners are optional; each call site checks for null, so an unset listener makes its
     * tap do nothing.
     */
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

    public MyAppListAdapter(Context context) {
        super(context);
        DbUserService dbUserService = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class);
        user = dbUserService.getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        // Inflated only when no recycled view is passed in; visibility and listeners are reset on
        // every bind because one view may move between the add tile and an app row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.myapp_item, parent, false);
        }
        ImageView im_add = ViewHolder.get(convertView, R.id.im_add);
        RelativeLayout rel_app_root = ViewHolder.get(convertView, R.id.rel_app_root);
        RelativeLayout relat_app = ViewHolder.get(convertView, R.id.relat_app);


        final AppEntity app = getItem(position);

        // The add tile hides the app content as INVISIBLE rather than GONE, so that content's
        // space stays taken.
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
            // Clears any long-press handler left from an earlier app row, so a long press on the
            // add tile cannot enter delete mode.
            convertView.setOnLongClickListener(null);
        } else {
            im_add.setVisibility(View.GONE);
            rel_app_root.setVisibility(View.VISIBLE);
            ImageView iv_app_icon = ViewHolder.get(convertView, R.id.iv_app_icon);
            ImageView iv_app_icon_del = ViewHolder.get(convertView, R.id.iv_app_icon_del);

            TextView tv_app_name = ViewHolder.get(convertView, R.id.tv_app_name);
            tv_app_name.setText(app.getApplicationName());

            // Badge visibility is set in both states so recycled rows follow the current flag.
            if (!show) {
                iv_app_icon_del.setVisibility(View.GONE);
            } else {
                iv_app_icon_del.setVisibility(View.VISIBLE);
            }
            // Blank icon names fall back to app_icon_default; otherwise the icon is loaded from
            // the gateway.
            if (!StringUtils.isBlank(app.getApplicationIcon())) {
                ImageLoader.getInstance().displayImage(ApplicationRequestApi.getAppIconUrl(user.getBusinessGatewayUrl(), app.getApplicationIcon()), iv_app_icon, UnificationAppModuleApplication.appLogoDisplayImgOption);
            } else {
                iv_app_icon.setImageResource(ResourceUtil.getResourceIdByName(R.drawable.class, "app_icon_default"));
            }


            convertView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same routing as the market list: route "5" and "0" win over the entry URL,
                    // and the URL prefers a local copy of the page.
                    if ("5".equals(app.getApplicationRouteName())) {
                        StartActivityTools.startActivity(mContext, "KaoQinHostActivity");
                    } else if ("0".equals(app.getApplicationRouteName())) {
                        Intent localIntent = StartActivityTools.getActivityIntent(mContext, "BoardMainActivity");
                        localIntent.putExtra("actionBarStyle", "1");
                        mContext.startActivity(localIntent);
                    }
                    else if (StringUtils.isValidUrl(app.getApplicationEntryUrl())) {
                        String url = app.getApplicationEntryUrl();

                        String urlKey = app.getApplicationH5LocalKey();
                        String h5LocalUrl = app.getApplicationH5LocalUrl();

                        DbCheckH5VersionService dbCheckH5VersionService = DbCheckH5VersionService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), CheckH5VersionEntity.class);


                        CheckH5VersionEntity checkH5VersionEntity = dbCheckH5VersionService.getH5Entity(urlKey);

                        if (checkH5VersionEntity != null) {
                            String releaseVersion = checkH5VersionEntity.getReleaseVersion();
                            // With local key "news" and release version "7" the folder is
                            // "/localhtml/news/7" under the default save root; only if it exists
                            // does the URL switch to that file path plus "/" and the local page
                            // name.
                            if (!StringUtils.isBlank(urlKey) && !StringUtils.isBlank(releaseVersion)) {
                                urlKey = urlKey + "/" + releaseVersion;
                                String path = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + urlKey, false, null);
                                File file = new File(path);
                                if (file.exists()) {
                                    url = "file:///" + path + "/" + h5LocalUrl;
                                }
                            }

                        }


                        // The web view receives the entity, the chosen URL and showNativeActionbar
                        // "0".
                        Intent localIntent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                        localIntent.putExtra("appEntity", app);
                        localIntent.putExtra("showNativeActionbar", "0");
                        localIntent.putExtra("url", url);
                        mContext.startActivity(localIntent);

                    } else {
                        ToastUtil.showToast(mContext, "暂未开放,请到web端查看");
                    }
                }
            }, null));
            // Passes this row's entity to the listener; the adapter's own list is not changed
            // here.
            iv_app_icon_del.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delAppListener != null) {
                        delAppListener.delApp(app);
                    }
                }
            }, null));

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {


                    // Vibrates 50 ms on every long press. Only a press made while the flag is off
                    // turns delete mode on, rebinds all rows and calls changeUi. Returning true
                    // consumes the press so no click follows it.
                    Vibrator mVibrator = (Vibrator) mContext .getSystemService(Context.VIBRATOR_SERVICE);
                    mVibrator.vibrate(50);
                    if (!show) {
                        show = true;
                        notifyDataSetChanged();

                        if(delAppListener!=null){
                            delAppListener.changeUi();
                        }
                    }

                    return true;
                }
            });
        }

        return convertView;
    }

    /**
     * Sets the delete-mode flag either way and rebinds every row, e.g. false to hide all badges
     * again.
     */
    public void setVisible(boolean visible) {
        this.show = visible;
        notifyDataSetChanged();
    }


    /**
     * Resets the shared drag state of BottomDragTabView (isAlienData true, mDragPosition -1,
     * swaping false), then names the shared drag model; name must not be null, since switching on
     * a null String throws NullPointerException.
     */
    public void bindData(String name) {
        BottomDragTabView.isAlienData = true;

        BottomDragTabView.mDragPosition = -1;
        BottomDragTabView.swaping = false;
        BottomDragTabView.dragModel.setName(name);

        // The name maps to a type, with -1 for any name not listed. Only type 0, from "工作板", also
        // sets the drag model's class to BoardMainActivity and its normal and pressed images, so
        // every other name changes just the model's name and the static fields.
        int type =-1;
        switch (name) {
            case "工作板":
                type = 0;
                break;
            case "任务查询":
                type = 2;
                break;
            case "个人成长志":
                type = 3;
                break;
            case "工时":
                type = 1;
                break;
            case "时间轴":
                type = 4;
                break;
            case "考勤打卡":
                type = 5;
                break;
            case "审批应用":
                type = 6;
                break;
            case "日志":
                type = 7;
                break;
            case "群发消息":
                type = 8;
                break;
            case "合同管理":
                type = 9;
                break;
            case "资产管理":
                type = 10;
                break;
            case "会议管理":
                type = 11;
                break;
            case "公文管理":
                type = 12;
                break;
            case "CRM":
                type = 13;
                break;
            default:
                break;
        }
        switch (type) {
            case 0:
                BottomDragTabView.dragModel.setCls(StartActivityTools.getActivityClass("BoardMainActivity"));
                BottomDragTabView.dragModel.setNormalImg(R.drawable.order_tab);
                BottomDragTabView.dragModel.setPressedImg(R.drawable.order_tab_pass);
                break;
            default:
                break;
        }

    }

    /**
     * 获得拖动的drawable
     */
    private Drawable getDragDrawable(View view) {
        return new DragDrawable(view);
    }

    /**
     * Called when the add tile is tapped.
     */
    public interface AddAppListener {
        void addApp();
    }

    /**
     * delApp gets the entity whose badge was tapped; changeUi is called when a long press switches
     * delete mode on.
     */
    public interface DelAppListener {
        void delApp(AppEntity appEntity);
        void changeUi();
    }
}
