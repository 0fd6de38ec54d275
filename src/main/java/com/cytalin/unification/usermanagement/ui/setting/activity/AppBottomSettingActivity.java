/*
 * Lets the user choose and order the apps shown as shortcuts in the home screen's bottom bar,
 * using a drag-sortable list with two sections. On open it loads the logged-in user and asks the
 * app market for the app list. It merges each result into the local app store, then rebuilds the
 * list from local storage whether or not the request succeeded. Dragging reorders rows under the
 * rules in onDropListener, while the adapter's per-row button moves apps between sections. Tapping
 * 完成 writes each app's position back to local storage and posts an event so the home page
 * refreshes its bottom bar.
 */
package com.cytalin.unification.usermanagement.ui.setting.activity;

import android.os.Bundle;
import android.view.View;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.task.AsyncTask;
import com.cytalin.instantmessage.base.utils.ColorUtil;
import com.cytalin.instantmessage.base.utils.ObjectUtils;
import com.cytalin.unification.usermanagement.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unification.usermanagement.ui.setting.adapter.BottomAppListAdapter;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.application.db.dbservice.LocalAppService;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.application.resonance.AppResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.DragListView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.map.LinkedMap;

/**
 * 配置下方快捷App
 */

public class AppBottomSettingActivity extends BaseActivity {
    private DragListView listview_app_list;
    private BottomAppListAdapter appListAdapter;
    /**
     * Logged-in user, looked up by the stored login name and password. It supplies the gateway URL
     * for the market request and the user id used to build key ids and to select local apps.
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_bottom_setting_layout);

        setImmergeState(R.id.linear_bar);

        user = DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbUser.class)
                .getUser(UnificationUserManagementApp.getAppImp().getLoginName(),
                        UnificationUserManagementApp.getAppImp().getLoginPassword());

        // The adapter must exist before getAppMarketList runs, because that request's callback
        // chain ends by filling the adapter.
        initView();

        setListener();

        getAppMarketList();

    }

    private void initView() {
        setActionBarTitle("设置快捷样式", R.id.title);

        listview_app_list = findViewById(R.id.listview_app_list);
        listview_app_list.setDragBackgroundColor(ColorUtil.getColorById(this, R.color.unification_resource_module_gray_f5));
        appListAdapter = new BottomAppListAdapter(this);
        listview_app_list.setAdapter(appListAdapter);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setTextViewVisibily("完成", R.id.right_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves each app's index in the whole list as its bottom order, with header rows
                // counted, so for [已添加, A, B, 未添加, C] A gets 1, B gets 2 and C gets 4. The header
                // rows built in getLocalAppList are never given a key id, so the null check passes
                // over them.
                List<AppEntity> list = appListAdapter.getList();
                for (AppEntity appEntity : list) {
                    if (appEntity.getKeyId() == null) {
                        continue;
                    }
                    appEntity.setBottomAppOrder(list.indexOf(appEntity));
                    LocalAppService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), AppEntity.class).insert(appEntity);
                }

                // 更新首页
                EventBus.getDefault().post(new EventBusObject("notification_home_bottom_change"));

                finish();

            }
        });
        listview_app_list.setMyOnItemLongClickListener(new DragListView.MyOnItemLongClickListener() {
            @Override
            public void createDragListener(int position) {
                // Header rows cannot start a drag; only app rows can be picked up.
                AppEntity appEntity = appListAdapter.getItem(position);
                if ("已添加".equals(appEntity.getApplicationName())) {
                    return;
                }
                if ("未添加".equals(appEntity.getApplicationName())) {
                    return;
                }
                // 可拖拽
                listview_app_list.createDrag(position);
            }

            @Override
            public void onDropListener(int from, int to) {
                // Drops that land outside the list are ignored.
                if (to > -1 && to < appListAdapter.getCount()) {
                    // 校验位置判断 消息和我的不能被移到未添加区域
                    AppEntity fromAppEntity = appListAdapter.getItem(from);
                    AppEntity toAppEntity = appListAdapter.getItem(to);

                    // appPosition is the current index of the 未添加 header, so to >= appPosition
                    // means the target is the header itself or a row below it.
                    int appPosition = appListAdapter.getPosition("applicationName", "未添加");
                    if ("xiaoxi".equals(fromAppEntity.getApplicationRouteName()) && to >= appPosition) {
                        ToastUtil.showToast(AppBottomSettingActivity.this, "消息不能被移走");
                        return;

                    } else if ("myinfo".equals(fromAppEntity.getApplicationRouteName()) && to >= appPosition) {
                        ToastUtil.showToast(AppBottomSettingActivity.this, "我的不能被移走");
                        return;
                    }

                    // A drop onto the 已添加 header is ignored, so no app can sit above the first
                    // section title.
                    if ("已添加".equals(toAppEntity.getApplicationName())) {
                        return;
                    }

                    // Moves the row by removing it and reinserting it at the target index; only
                    // the order changes here, and showInBottom is left as it was.
                    appListAdapter.deleteObj(fromAppEntity);
                    appListAdapter.addData(to, fromAppEntity);
                }
            }
        });
    }

    private void getAppMarketList() {
        Map<String, String> header = UnificationUserManagementApp.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();

        params.put("deviceType", "3");

        // The server URL comes from the logged-in user's business gateway rather than from a fixed
        // configuration.
        ApplicationRequestApi.getAppListInMarket(new ConfigServer() {

            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, params, new RequestListener<AppResponse>() {
            @Override
            public void requestCallBack(AppResponse response) {
                if (response != null && response.isVaild()) {
                    List<AppEntity> appEntityList = response.getData();
                    if (appEntityList != null && appEntityList.size() > 0) {
                        for (AppEntity appEntity : appEntityList) {
                            // The key id is built from the application id and the user id, so the
                            // same app is stored as a separate local record for each user.
                            appEntity.setKeyId(appEntity.getApplicationId() + user.getUserId());
                            appEntity.setUserId(user.getUserId());
                            appEntity.setLocalApp("local");
                            // An existing local record keeps its own settings, such as
                            // showInBottom and bottom order; only the entry URL, name and local
                            // flag are refreshed from the market. Apps not yet stored are inserted
                            // as returned.
                            AppEntity entity = LocalAppService.getInstance(
                                    UnificationUserManagementApp.getAppImp().getApplication(), AppEntity.class)
                                    .getAppEntity(appEntity.getKeyId());
                            if (entity != null) {
                                entity.setApplicationEntryUrl(appEntity.getApplicationEntryUrl());
                                entity.setApplicationName(appEntity.getApplicationName());
                                entity.setLocalApp("local");
                                LocalAppService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), AppEntity.class)
                                        .insert(entity);
                            } else {
                                LocalAppService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), AppEntity.class)
                                        .insert(appEntity);
                            }
                        }
                    }
                }

                // Runs even when the response is null, invalid or empty, so the screen still shows
                // whatever is already stored locally.
                getLocalAppList();

            }
        });
    }

    /**
     * 获取本地存储应用
     */
    private void getLocalAppList() {
        new AsyncTask<Void, Void, List<AppEntity>>() {

            @Override
            protected List<AppEntity> doInBackground(Void... params) {
                LocalAppService localAppService = LocalAppService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), AppEntity.class);
                // Reads this user's stored apps on a background thread; onPostExecute then builds
                // the rows on the main thread.
                return localAppService.getAppList(user.getUserId(), null, null, true);
            }

            @Override
            protected void onPostExecute(List<AppEntity> appEntities) {
                super.onPostExecute(appEntities);
                // Rebuilds the adapter contents in this order: 已添加 header, apps marked show, 未添加
                // header, apps marked hide. Apps whose showInBottom is neither value are left out.
                // The adapter and the drop checks find the sections by these two header names.
                appListAdapter.clear();
                List<AppEntity> addedList = new ArrayList<>();
                AppEntity adedAppEntity = new AppEntity();
                adedAppEntity.setApplicationName("已添加");
                addedList.add(adedAppEntity);
                List<AppEntity> added = ObjectUtils.checkList(appEntities, new Predicate() {
                    @Override
                    public boolean evaluate(Object object) {
                        return "show".equals(((AppEntity) object).getShowInBottom());
                    }
                });
                addedList.addAll(added);
                AppEntity unAddedAppEntity = new AppEntity();
                unAddedAppEntity.setApplicationName("未添加");
                addedList.add(unAddedAppEntity);
                List<AppEntity> appEntityList = ObjectUtils.checkList(appEntities, new Predicate() {
                    @Override
                    public boolean evaluate(Object object) {
                        return "hide".equals(((AppEntity) object).getShowInBottom());
                    }
                });
                addedList.addAll(appEntityList);

                appListAdapter.addData(addedList);
            }
        }.execute();

    }
}
