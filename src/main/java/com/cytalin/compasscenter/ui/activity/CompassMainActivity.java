/*
 * Runs the task-center screen: a row of tabs, a paged task list for the selected tab, and actions
 * that follow, claim, delete, copy or move tasks. On create, getTaskCategoryList fetches the
 * user's categories, getDefaultCategoryTaskCount fetches counts, and initDefaultCategory puts
 * seven fixed status tabs (indices 0 to 6) ahead of the categories (index 7 on) before opening a
 * tab. Selecting a tab calls getTaskListByCategory, which sends paging and filter state to an
 * endpoint for that tab; getTaskSuccess fills the adapter and rebuilds the swipe menus. The fields
 * index, currentTab and the filter fields are shared by all of these, and every task-changing
 * request reloads page 1 of currentTab when it answers. EventBus registration in onCreate and
 * removal in onDestroy bracket the events handled in onEventMainThread.
 */
package com.cytalin.compasscenter.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.view.HomeNoCompanyView;
import com.cytalin.compasscenter.R;
import com.cytalin.compasscenter.app.CompassApplication;
import com.cytalin.compasscenter.ui.adapter.CompassTaskListAdapter;
import com.cytalin.compasscenter.ui.dialog.CompassShaixuanDialog;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.ColorUtil;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.modulebridgelibrary.dialog.SelectOrganPopView;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.compass.CompassRequestApi;
import com.cytalin.unificationapilibrary.compass.entity.CompassCategory;
import com.cytalin.unificationapilibrary.compass.entity.CompassDataEntity;
import com.cytalin.unificationapilibrary.compass.entity.CompassTaskEntity;
import com.cytalin.unificationapilibrary.compass.resonance.CompassCategoryResponse;
import com.cytalin.unificationapilibrary.compass.resonance.CompassDataResponse;
import com.cytalin.unificationapilibrary.login.db.dbservice.DbCompanyService;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.BasePopWindow;
import com.cytalin.unificationmanagement.library.customview.ChildClickableLinearLayout;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenu;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuCreator;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuItem;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuListView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.customtab.listener.CustomTabEntity;
import com.cytalin.unificationmanagement.library.customview.customtab.listener.OnTabSelectListener;
import com.cytalin.unificationmanagement.library.customview.customtab.view.MyTabLayout;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListMenuView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class CompassMainActivity extends BaseActivity  {

    private RelativeLayout rel_add_category;

    private PullToRefreshListMenuView           listview_task;
    private CompassTaskListAdapter compassTaskListAdapter;
    /**
     * Next page number to request. Any fresh load sets it to 1 first, and getTaskSuccess adds one
     * after each successful page, so a pull-up asks for the page after the last one shown.
     */
    private int                                 index                            = 1;
    private RelativeLayout linear_organ;
    /**
     * Built lazily on the first tap of the unit selector. It is set back to null whenever the
     * popup is closed or dismissed, so each opening builds a new popup.
     */
    private SelectOrganPopView selectPop;
    private ImageView iv_select_organ;
    private TextView title;
    private ImageView iv_compass_shaixuan;
    private LinearLayout linear_bottom;
    private TextView tv_compass_search;
    private NetStatusView net_status_view;
    private TextView guanzhu;
    private TextView yidong;
    private TextView lingqu;
    private LinearLayout linear_task_opt_delete;
    private DbUser user;
    private HomeNoCompanyView no_company_view;
    private LinearLayout linear_data;
    private MyTabLayout tab_task_category;
    /**
     * Set only by the "compass_notification_cur_category" event. It is handed to the category
     * editor through ExtraDataUtil and stays null until that event arrives.
     */
    private CompassCategory currentCategory;

    /**
     * Index of the tab whose list was last requested. It is -1 until the first tab build,
     * getTaskListByCategory overwrites it on every load, and every request callback in this class
     * reloads this index.
     */
    private int currentTab = -1;
    /**
     * "1" puts a back arrow on left_icon. Any other value, including null when the extra is
     * absent, puts the user avatar on left_icon1. The same check picks which left icon selection
     * mode hides and restores.
     */
    private String actionBarStyle;
    private LinearLayout task_option_lingqu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compass_main);
        setImmergeState();

        // Read before initView and setListener because both branch on it when they build the
        // action bar.
        actionBarStyle = getIntent().getStringExtra("actionBarStyle");
        // The user is looked up by the stored login name and password and may be null. initView,
        // setListener and onResume all check for null before branching on the company flag, so
        // they must run after this assignment.
        user = DbUserService.getInstance(CompassApplication.getAppImp().getApplication(), DbUser.class).getUser(CompassApplication.getAppImp().getLoginName(), CompassApplication.getAppImp().getLoginPassword());

        // initView must run before setListener because the listeners attach to views that initView
        // looks up, such as the search field, bottom bar buttons and list.
        initView();
        setListener();
        // Registration is what lets onEventMainThread receive the category-picker, avatar, company
        // and current-category events. onDestroy removes it.
        EventBus.getDefault().register(this);
        // The loading state stays until getTaskSuccess or a failed category fetch replaces it with
        // a result or failure view.
        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
        // Starts the chain: category list, then tab counts, then the tab row, then the first task
        // list. No task list is requested until that chain finishes.
        getTaskCategoryList();
    }

    private void initView() {
        setActionBarTitle("待办中心", R.id.title);
        rel_add_category = (RelativeLayout) findViewById(R.id.rel_add_category);
        tab_task_category = (MyTabLayout) findViewById(R.id.tab_task_category);

        tv_compass_search = (TextView) findViewById(R.id.tv_compass_search);

        iv_compass_shaixuan = (ImageView) findViewById(R.id.iv_compass_shaixuan);

        linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);
        guanzhu = (TextView) findViewById(R.id.guanzhu);
        yidong = (TextView) findViewById(R.id.yidong);
        linear_task_opt_delete = (LinearLayout) findViewById(R.id.linear_task_opt_delete);
        task_option_lingqu = (LinearLayout) findViewById(R.id.task_option_lingqu);
        lingqu = (TextView) findViewById(R.id.lingqu);


        listview_task = (PullToRefreshListMenuView) findViewById(R.id.listview_task);
        compassTaskListAdapter = new CompassTaskListAdapter(CompassMainActivity.this);
        listview_task.setAdapter(compassTaskListAdapter);

        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        linear_data = (LinearLayout) findViewById(R.id.linear_data);
        no_company_view = (HomeNoCompanyView) findViewById(R.id.no_company_view);

        // When user is null neither branch runs, so the views keep their layout visibility. A
        // company member sees the task list and filter icon. Otherwise the no-company view takes
        // their place.
        if(user != null){
            if(user.isJoinCompanyFlag()){
                linear_data.setVisibility(View.VISIBLE);
                no_company_view.setVisibility(View.GONE);
                iv_compass_shaixuan.setVisibility(View.VISIBLE);
            }else{
                no_company_view.setVisibility(View.VISIBLE);
                linear_data.setVisibility(View.GONE);
                iv_compass_shaixuan.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Installs a swipe-menu creator whose items depend on each row's view type. Type 0 gets follow
     * only, type 1 gets claim only, and type 2 gets follow and then delete. The order of
     * addMenuItem calls fixes the item index that onMenuItemClick later receives, so for type 2,
     * index 0 is follow and index 1 is delete.
     */
    private void setListMenuView(final int tab) {

        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);//创建默认左滑菜单
            }

            @Override
            public void getView(int position, SwipeMenu menu) {
                // Called per row position. It relabels the first item of a type 0 or type 2 row
                // from that row's concernedFlag. Type 1 rows are left alone because their only
                // item is claim.
                int viewType = menu.getViewType();
                if (viewType == 0 || viewType == 2) {
                    SwipeMenuItem menuItem = menu.getMenuItem(0);
                    CompassTaskEntity item = compassTaskListAdapter.getItem(position);
                    // A concernedFlag of "1" shows "取消关注" (unfollow). Any other value, including
                    // null, shows "关注" (follow). onMenuItemClick branches on the same flag, so the
                    // label and the action match.
                    if ("1".equals(item.getConcernedFlag())) {//已关注
                        menuItem.setTitle("取消关注");
                    } else {//未关注
                        menuItem.setTitle("关注");
                    }
                }
            }

            private void createMenu(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem followItem = new SwipeMenuItem(
                        CompassMainActivity.this);
                // Follow and claim share one background colour and delete gets another. Each item
                // is 90dp wide, converted to pixels for the current screen density.
                followItem.setBackground(new ColorDrawable(ColorUtil
                        .convertToColorInt("FFA800")));
                followItem.setTitle("关注");
                followItem.setTitleColor(Color.WHITE);
                followItem.setTitleSize(15);
                followItem.setWidth(DisplayUtil.dip2px(CompassMainActivity.this, 90));



                SwipeMenuItem claimItem = new SwipeMenuItem(
                        CompassMainActivity.this);
                claimItem.setBackground(new ColorDrawable(ColorUtil
                        .convertToColorInt("FFA800")));
                claimItem.setTitle("领取");
                claimItem.setTitleColor(Color.WHITE);
                claimItem.setTitleSize(15);
                claimItem.setWidth(DisplayUtil.dip2px(CompassMainActivity.this, 90));




                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        CompassMainActivity.this);
                deleteItem.setBackground(new ColorDrawable(ColorUtil
                        .convertToColorInt("fc030b")));
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(15);
                deleteItem.setWidth(DisplayUtil.dip2px(CompassMainActivity.this, 90));

                //移除掉所有的item菜单项
                menu.removeMenuItem(followItem);
                menu.removeMenuItem(claimItem);
                menu.removeMenuItem(deleteItem);

                // The menu's view type selects the items. Any type other than 0, 1 or 2 gets no
                // items, so its row cannot be swiped open into a menu.
                int viewType = menu.getViewType();

                if (viewType == 0) {
                    menu.addMenuItem(followItem);
                } else if (viewType == 1) {//未领取
                    menu.addMenuItem(claimItem);
                } else if (viewType == 2) {
                    menu.addMenuItem(followItem);
                    menu.addMenuItem(deleteItem);
                }
            }

        };

        //这个很关键，清除掉原来的
        listview_task.getRefreshableView().setMenuCreator(null);
        // set creator
        listview_task.getRefreshableView().setMenuCreator(swipeMenuCreator);//设置新的

        // Redraws the list so visible rows pick up menus from the creator that was just installed.
        compassTaskListAdapter.notifyDataSetChanged();
    }

    private void setListener() {
        // Only "1" gets the back arrow that finishes this screen. Every other value shows the
        // avatar, built from the user's avatar path or from an empty string when there is no user.
        if("1".equals(actionBarStyle)){
            setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }else{
            setActionbarIcon(RegisterRequestApi.getUserAvatorUrl(user != null ? user.getUserAvator() : ""), R.id.left_icon1, CompassApplication.userLogoDisplayImgOption, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartActivityTools.startActivity(CompassMainActivity.this, "MyMenuActivity");
                }
            });
        }


        tv_compass_search.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current tab index and the current tab's categoryId to the search
                // screen. On a fixed tab this is one of the negative ids set in
                // initDefaultCategory.
                Intent intent = StartActivityTools.getActivityIntent(CompassMainActivity.this, "CompassSearchListActivity");
                intent.putExtra("tab", currentTab);
                CompassCategory category = (CompassCategory) tab_task_category.getCurrentTabEntity();
                intent.putExtra("categoryId", category.getCategoryId());
                startActivity(intent);
            }
        }, null));
        //筛选
        iv_compass_shaixuan.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The six current filter values go to the dialog under "shaixuan_" keys. The
                // dialog's callback hands back a map with the same keys, which is read back into
                // the same fields.
                Map<String, Object> map = new LinkedMap();
                map.put("shaixuan_youxianji", dicyouxianji);
                map.put("shaixuan_frommodule", appEntity);
                map.put("shaixuan_bydate", byDate);
                map.put("shaixuan_bydate_start", byDateStartTime);
                map.put("shaixuan_bydate_end", byDateEndTime);
                map.put("shaixuan_readstatus", dicReadStatus);

                CompassShaixuanDialog popWindow = new CompassShaixuanDialog(CompassMainActivity.this, map);
                popWindow.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        // All six fields are overwritten from the returned map, so a key the
                        // dialog leaves out becomes null and that filter is dropped.
                        Map<String, Object> map1 = ((Map<String, Object>) obj);
                        dicyouxianji = (DictEntity) map1.get("shaixuan_youxianji");
                        appEntity = (AppEntity) map1.get("shaixuan_frommodule");
                        byDate = (DictEntity) map1.get("shaixuan_bydate");
                        dicReadStatus = (DictEntity) map1.get("shaixuan_readstatus");
                        byDateStartTime = (String) map1.get("shaixuan_bydate_start");
                        byDateEndTime = (String) map1.get("shaixuan_bydate_end");
                        // A changed filter makes any loaded pages stale, so paging restarts at 1
                        // before reloading the current tab.
                        index = 1;
                        getTaskListByCategory(currentTab);
                    }
                });
            }
        }, null));

        //编辑任务类别
        rel_add_category.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is stored under the editor activity's name before that activity
                // starts, so the editor can read it when it opens. The value is null if no
                // current-category event has arrived.
                ExtraDataUtil.getInstance().put("TaskCategoryListActivity", "currentCategory", currentCategory);
                StartActivityTools.startActivity(CompassMainActivity.this, "TaskCategoryListActivity");
            }
        }, null));

        // The selection-mode icon is added only for users who belong to a company. Without it, the
        // select-all, cancel and bottom-bar handlers below cannot be reached through this icon.
        if(user != null && user.isJoinCompanyFlag()){
            setActionbarIcon(R.drawable.menu_xuanze, R.id.right_icon, new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Enters multi-select mode in the adapter. The cancel handler calls the same
                    // method to leave it, so the two must stay paired.
                    compassTaskListAdapter.showSelectView();
                    // Selection mode swaps the action bar: "全选" (select all) and "取消" (cancel)
                    // appear, and both right icons plus whichever left icon actionBarStyle chose
                    // are hidden. The cancel handler reverses each of these visibility changes.
                    findViewById(R.id.right_text).setVisibility(View.VISIBLE);
                    findViewById(R.id.left_text).setVisibility(View.VISIBLE);

                    findViewById(R.id.right_icon1).setVisibility(View.GONE);
                    findViewById(R.id.right_icon).setVisibility(View.GONE);

                    if("1".equals(actionBarStyle)){
                        findViewById(R.id.left_icon).setVisibility(View.GONE);
                    }else{
                        findViewById(R.id.left_icon1).setVisibility(View.GONE);
                    }

                    CompassCategory category = (CompassCategory) tab_task_category.getCurrentTabEntity();
                    // Tab 1 lists unclaimed tasks, so only the claim bar is shown. Every other tab
                    // shows the follow and move bar. onTabSelect repeats these rules, so any
                    // change must be made in both places.
                    if (tab_task_category.getCurrentTab() == 1) {//领取
                        linear_bottom.setVisibility(View.GONE);
                        task_option_lingqu.setVisibility(View.VISIBLE);
                    } else {//关注 移动 底部选项
                        linear_bottom.setVisibility(View.VISIBLE);
                        task_option_lingqu.setVisibility(View.GONE);
                    }


                    // Tab 5 is the followed list, so its batch button unfollows. The label text is
                    // what the guanzhu click handler reads to choose between the two batch
                    // requests.
                    if (tab_task_category.getCurrentTab() == 5) {//已关注
                        guanzhu.setText("取消关注");
                    } else {
                        guanzhu.setText("关注");
                    }
                    // Only tabs from index 7 on are user categories, and tasks can be removed only
                    // from those. The fixed tabs 0 to 6 hide the delete button.
                    if (tab_task_category.getCurrentTab() > 6) {//任务类别
                        linear_task_opt_delete.setVisibility(View.VISIBLE);
                    } else {//其他
                        linear_task_opt_delete.setVisibility(View.GONE);
                    }
                    // Asks the host screen to hide its bottom navigation while selection mode is
                    // open. The cancel handler posts the matching show event.
                    EventBus.getDefault().post(new com.cytalin.unificationroot.event.EventBusObject("notification_home_bottom_hide"));
                }
            }, null));
        }

        // The button's own text holds the select-all state. Tapping "全选" selects every row and
        // relabels it "取消全选" (deselect all), and tapping again reverses both.
        setTextViewVisibily("全选", R.id.left_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView left_text = (TextView) findViewById(R.id.left_text);
                String txt = left_text.getText().toString();
                if ("全选".equals(txt)) {
                    compassTaskListAdapter.selectAll(true);
                    left_text.setText("取消全选");
                } else {
                    compassTaskListAdapter.selectAll(false);
                    left_text.setText("全选");
                }
            }
        });
        setTextViewVisibily("取消", R.id.right_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves selection mode and restores the action bar and bottom bars as they were
                // before it. The select-all label is not reset here.
                compassTaskListAdapter.showSelectView();
                findViewById(R.id.right_text).setVisibility(View.GONE);
                findViewById(R.id.left_text).setVisibility(View.GONE);

                findViewById(R.id.right_icon1).setVisibility(View.VISIBLE);
                findViewById(R.id.right_icon).setVisibility(View.VISIBLE);


                if("1".equals(actionBarStyle)){
                    findViewById(R.id.left_icon).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.left_icon1).setVisibility(View.VISIBLE);
                }

                task_option_lingqu.setVisibility(View.GONE);
                linear_bottom.setVisibility(View.GONE);
                // Pairs with the hide event posted when selection mode starts, so the host's
                // bottom navigation returns.
                EventBus.getDefault().post(new com.cytalin.unificationroot.event.EventBusObject("notification_home_bottom_show"));
            }
        });

        tab_task_category.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(View view, int position) {

                // The view is null when a tab is opened through clickTab with no view. On a real
                // tap, the keyboard is closed from the tab's title field so a rename in progress
                // is dropped.
                if (view != null) {
                    EditText editText = (EditText) view.findViewById(R.id.tv_tab_title);
                    CompassApplication.getAppImp().hideSoftKeyboard(editText);
                }


                CompassCategory category = (CompassCategory) tab_task_category.getCurrentTabEntity();
                // The visibility of right_text is used as the selection-mode flag. The bottom bars
                // change only while that mode is open, so switching tabs keeps the batch actions
                // valid for the new tab.
                if (findViewById(R.id.right_text).getVisibility() == View.VISIBLE) {
                    if (position == 1) {//领取
                        linear_bottom.setVisibility(View.GONE);
                        task_option_lingqu.setVisibility(View.VISIBLE);
                    } else {//关注 移动 底部选项
                        linear_bottom.setVisibility(View.VISIBLE);
                        task_option_lingqu.setVisibility(View.GONE);
                    }


                    if (position == 5) {//已关注
                        guanzhu.setText("取消关注");
                    } else {
                        guanzhu.setText("关注");
                    }
                    // Removing tasks from a category is offered for tab indices above 6. This
                    // check reads getCurrentTab rather than position.
                    if (tab_task_category.getCurrentTab() > 6) {//任务类别
                        linear_task_opt_delete.setVisibility(View.VISIBLE);
                    } else {//其他
                        linear_task_opt_delete.setVisibility(View.GONE);
                    }
                }

                // Every selection restarts at page 1 for the chosen position.
                // getTaskListByCategory then records that position as currentTab.
                index = 1;
                getTaskListByCategory(position);
            }

            @Override
            public void onTabReselect(View view, int position) {
            }

            @Override
            public void onTabLongClick(View view, int position) {
                // Turns the pressed tab's title into an editable field with a delete button. This
                // happens only when the pressed tab's index is above 6, so the fixed tabs cannot
                // be renamed or deleted from here.
                final CompassCategory tabEntity = (CompassCategory) tab_task_category.getTabEntity(position);
                if (position > 6) {//任务类别
                    final EditText tv_tab_title = (EditText) view.findViewById(R.id.tv_tab_title);
                    ImageView iv_tab_del = (ImageView) view.findViewById(R.id.iv_tab_del);//显示删除按钮
                    final ChildClickableLinearLayout linear_click_tab = (ChildClickableLinearLayout) view.findViewById(R.id.linear_click_tab);



                    // Turns the tab title into a live input with the cursor at the end. The
                    // child-clickable flag lets the field and the delete icon inside the tab
                    // receive touches.
                    tv_tab_title.setEnabled(true);
                    CompassApplication.getAppImp().showSoftKeyboard(tv_tab_title);
                    tv_tab_title.setFocusable(true);
                    tv_tab_title.requestFocus();
                    tv_tab_title.setSelection(tv_tab_title.length());

                    // The delete icon and the editor listener are attached on each long press.
                    // They are not removed here, so they stay on the tab view until the tab row is
                    // rebuilt.
                    linear_click_tab.setChildClickable(true);
                    iv_tab_del.setVisibility(View.VISIBLE);
                    iv_tab_del.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirmation names the category. On confirm, the category is
                            // deleted by id and only a valid response reloads the categories;
                            // currentTab is left as it was, so initDefaultCategory reopens that
                            // index or tab 0.
                            new HintDialog(CompassMainActivity.this, "确定删除" + tabEntity.getTabTitle() + "?", true).tipShow(new BaseDialog.TipCallBack() {
                                @Override
                                public void tipCallBack(Object obj) {
                                    // Headers come from the application on each request, and the
                                    // gateway URL below is resolved only when the request is
                                    // built.
                                    Map<String, String> headers = CompassApplication.getAppImp().getHeader();
                                    Map params = new LinkedMap();
                                    params.put("categoryId", tabEntity.getCategoryId());
                                    CompassRequestApi.delCategoryInCompass(new ConfigServer() {
                                        @Override
                                        public String getServerUrl() {
                                            // Each request finds its server through the current
                                            // identity's business gateway URL. It returns null
                                            // when no identity is stored for that id, and every
                                            // ConfigServer in this class uses the same lookup.
                                            DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                                            return identity != null ? identity.getBusinessGatewayUrl() : null;
                                        }
                                    }, headers, params, new RequestListener<BaseResponse>() {
                                        @Override
                                        public void requestCallBack(BaseResponse data) {
                                            if (data != null && data.isVaild()) {
                                               getTaskCategoryList();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }, null));
                    tv_tab_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the Done action sends a rename. Other editor actions do nothing
                            // here.
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                // String.length counts UTF-16 code units, so "abcdefghijk" (11) is
                                // rejected with a toast while a ten-character name passes. A
                                // rejected name stays in the field and nothing is sent.
                                if (v.getText().toString().length() > 10) {
                                    ToastUtil.showToast(CompassMainActivity.this, "名称不能超过10个字");
                                } else {
                                    Map<String, String> headers = CompassApplication.getAppImp().getHeader();
                                    Map params = new LinkedMap();
                                    params.put("newCategoryName", v.getText().toString());
                                    params.put("categoryId", tabEntity.getCategoryId());
                                    // Unlike the delete call, the rename goes out as a JSON body.
                                    // A valid response reloads the categories, which brings back
                                    // the new title.
                                    JSONObject object = new JSONObject(params);
                                    CompassRequestApi.updateCategoryInCompass(new ConfigServer() {
                                        @Override
                                        public String getServerUrl() {
                                            DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                                            return identity != null ? identity.getBusinessGatewayUrl() : null;
                                        }
                                    }, headers, object, new RequestListener<BaseResponse>() {
                                        @Override
                                        public void requestCallBack(BaseResponse data) {
                                            if (data != null && data.isVaild()) {
                                                getTaskCategoryList();
                                            }
                                        }
                                    });
                                }
                            }
                            // Returning false leaves the Done action unconsumed, so TextView still
                            // runs its own handling of it.
                            return false;
                        }
                    });
                }
            }
        });

        listview_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row is read from the clicked adapter. Its taskId is sent as "cardId"
                // together with its taskType to the detail screen.
                CompassTaskEntity item = (CompassTaskEntity) parent.getAdapter().getItem(position);
                Intent intent = StartActivityTools.getActivityIntent(CompassMainActivity.this, "ApplyCardDetailActivity");
                // Clears any "baseUrl" stored for the detail screen before it opens, so a value
                // left from another caller is not picked up.
                ExtraDataUtil.getInstance().remove("ApplyCardDetailActivity", "baseUrl");
                intent.putExtra("cardId", item.getTaskId());
                intent.putExtra("taskType", item.getTaskType());
                intent.putExtra("showMore", true);
                startActivity(intent);

                // On the unread tab, the opened row is marked read only in local data. The adapter
                // is refreshed without a new request, and the server state is left to the detail
                // screen.
                if (currentTab == 6) {
                    item.setUnreadFlag("0");
                    compassTaskListAdapter.notifyDataSetChanged();
                }

            }
        });

        listview_task.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {//下拉刷新
                // Pull-down starts over at page 1. getTaskSuccess then clears the adapter because
                // the returned page number is 1.
                index = 1;
                getTaskListByCategory(currentTab);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Pull-up leaves index as getTaskSuccess last advanced it. For example, after
                // pages 1 and 2 have loaded, index is 3, so page 3 is requested and appended.
                getTaskListByCategory(currentTab);
            }
        });

        listview_task.getRefreshableView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                //左滑
                CompassTaskEntity item = compassTaskListAdapter.getItem(position);
                // Here index is the menu item's position and hides the paging field, which this
                // handler does not touch. Together with the view type it selects the action, in
                // the order createMenu added the items.
                int viewType = menu.getViewType();
                if (item != null) {

                    if (viewType == 0) {//关注
                        if (index == 0) {//添加关注 or 取消关注
                            if ("1".equals(item.getConcernedFlag())) {//已关注
                                cancelCompassTaskFollow(item);
                            } else {//未关注
                                addCompassTaskFollow(item);
                            }
                        }
                    } else if (viewType == 1) {//领取
                        // Type 1 menus hold only the claim item, so any item index claims the
                        // task.
                        lingquTask(item.getTaskId());
                    } else if (viewType == 2) {
                        if (index == 0) {//添加关注 or 取消关注
                            if ("1".equals(item.getConcernedFlag())) {//已关注
                                cancelCompassTaskFollow(item);
                            } else {//未关注
                                addCompassTaskFollow(item);
                            }
                        } else if (index == 1) {//删除
                            // Swipe delete appears only on type 2 rows. It removes the task from
                            // the current tab's category, which deleteTask reads when it runs.
                            deleteTask(item.getTaskId());
                        }
                    }
                }

            }

        });

        //移动
        yidong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked category comes back as "compass_get_selected_category".
                Intent intent = StartActivityTools.getActivityIntent(CompassMainActivity.this, "MoveTaskSelectCategoryActivity");
                // The current tab's category id goes to the picker. The chosen category returns
                // through onEventMainThread, which copies or moves the selected tasks.
                intent.putExtra("currentCategoryId", ((CompassCategory) tab_task_category.getCurrentTabEntity()).getCategoryId());
                startActivity(intent);
            }
        });

        //关注
        guanzhu.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label set by the tab rules decides the request. "关注" follows the selected
                // tasks, and any other text unfollows them.
                if ("关注".equals(guanzhu.getText().toString())) {//关注
                    batchCompassTaskFollow();
                } else {//取消关注
                    batchCancelCompassTaskFollow();
                }
            }
        }, null));

        //领取
        lingqu.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Claims every task currently selected in the adapter in one request.
                receiveCardBatch();
            }
        }, null));

        //删除
        linear_task_opt_delete.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCardBatch();
            }
        }, null));

        // Select-all and cancel stay hidden until selection mode shows them.
        findViewById(R.id.left_text).setVisibility(View.GONE);
        findViewById(R.id.right_text).setVisibility(View.GONE);

        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // Retry reloads only the current tab's list. If the category fetch had failed,
                // currentTab is still -1, which takes the category branch of
                // getTaskListByCategory.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                index = 1;
                getTaskListByCategory(currentTab);
            }
        });


        title = (TextView)findViewById(R.id.title);
        iv_select_organ =(ImageView)findViewById(R.id.iv_select_organ);

        linear_organ = (RelativeLayout)findViewById(R.id.linear_organ);
        linear_organ.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening and closing alternate on each tap. Close and outside-dismiss both reset
                // the arrow icon and drop the popup, and picking a unit changes only the title
                // text, not the task list.
                if(selectPop==null){
                    selectPop = new SelectOrganPopView(CompassMainActivity.this);
                }

                if(selectPop.isShow()){
                    selectPop.close();
                    iv_select_organ.setImageResource(R.drawable.select_expand);
                    selectPop =null;
                }else{
                    iv_select_organ.setImageResource(R.drawable.select_collapse);
                    selectPop.showAsDropDown(linear_organ, new BasePopWindow.PopWindowCallBack() {

                        @Override
                        public void tipCallBack(Object obj) {
                            // The popup returns the chosen company entity, and only its enterprise
                            // name is copied into the title.
                            CompanyEntity entity = (CompanyEntity)obj;
                            title.setText(entity.getEnterpriseName());
                        }
                    });
                    selectPop.setTouchOutSide(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            iv_select_organ.setImageResource(R.drawable.select_expand);
                            selectPop =null;
                        }
                    });
                }
            }
        }, null));

    }


    private void addCompassTaskFollow(final CompassTaskEntity task) {
        // The single follow sends just the taskId. The callback reloads page 1 of the current tab
        // whether or not the response is valid, and the other task actions below behave the same
        // way.
        Map<String, String> headers = CompassApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        params.put("taskId", task.getTaskId());

        CompassRequestApi.followCompassTask(new ConfigServer() {
            @Override
            public String getServerUrl() {
                DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                return identity != null ? identity.getBusinessGatewayUrl() : null;
            }
        }, headers, params, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // Reloading from page 1 refreshes the follow flag that the swipe-menu labels read.
                index = 1;
                getTaskListByCategory(currentTab);
            }
        });
    }

    private void cancelCompassTaskFollow(final CompassTaskEntity task) {
        Map<String, String> headers = CompassApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        params.put("taskId", task.getTaskId());

        CompassRequestApi.cancelFollowCompassTask(new ConfigServer() {
            @Override
            public String getServerUrl() {
                DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                return identity != null ? identity.getBusinessGatewayUrl() : null;
            }
        }, headers, params, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                index = 1;
                getTaskListByCategory(currentTab);
            }
        });
    }

    /**
     * Collects the ids of the selected rows into a JSON "taskList" array. With nothing selected,
     * an empty array is still sent.
     */
    private void batchCompassTaskFollow() {
        Map<String, String> headers = CompassApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        List<String> list = new ArrayList<>();
        List<CompassTaskEntity> selectedList = compassTaskListAdapter.getSelectedList();
        for (CompassTaskEntity data : selectedList) {
            list.add(data.getTaskId());
        }
        // JSONArray wraps the id list so it serializes as an array inside the JSON body built on
        // the next line.
        params.put("taskList", new JSONArray(list));
        JSONObject object = new JSONObject(params);
        CompassRequestApi.batchFollowCompassTask(new ConfigServer() {
            @Override
            public String getServerUrl() {
                DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                return identity != null ? identity.getBusinessGatewayUrl() : null;
            }
        }, headers, object, new RequestListener() {
            @Override
            public void requestCallBack(Object data) {
                index = 1;
                getTaskListByCategory(currentTab);
            }
        });
    }

    private void batchCancelCompassTaskFollow() {
        Map<String, String> headers = CompassApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        List<String> list = new ArrayList<>();
        List<CompassTaskEntity> selectedList = compassTaskListAdapter.getSelectedList();
        for (CompassTaskEntity data : selectedList) {
            list.add(data.getTaskId());
        }
        params.put("taskList", new JSONArray(list));
        JSONObject object = new JSONObject(params);
        CompassRequestApi.batchCancelFollowCompassTask(new ConfigServer() {
            @Override
            public String getServerUrl() {
                DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                return identity != null ? identity.getBusinessGatewayUrl() : null;
            }
        }, headers, object, new RequestListener() {
            @Override
            public void requestCallBack(Object data) {
                index = 1;
                getTaskListByCategory(currentTab);
            }
        });
    }

    //领取
    private void lingquTask(String taskId) {
        // Claims one task from its swipe menu. The id goes as a plain parameter rather than a JSON
        // body.
        Map<String, String> headers = CompassApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        params.put("taskId", taskId);
        CardRequestApi.receiveCard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                return identity != null ? identity.getBusinessGatewayUrl() : null;
            }
        }, headers, params, new RequestListener() {
            @Override
            public void requestCallBack(Object data) {
                index = 1;
                getTaskListByCategory(currentTab);
            }
        });
    }

    private void moveTaskToCategory(CompassCategory newCategory) {
        Map<String, String> headers = CompassApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        CompassCategory compassCategory = (CompassCategory) tab_task_category.getCurrentTabEntity();
        // A blank source category id is sent as "" rather than null. Unlike the other batch calls,
        // the ids go under "taskIdList".
        params.put("fromCategoryId", StringUtils.isBlank(compassCategory.getCategoryId()) ? "" : compassCategory.getCategoryId());
        params.put("toCategoryId", newCategory.getCategoryId());

        List<String> list = new ArrayList<>();
        List<CompassTaskEntity> selectedList = compassTaskListAdapter.getSelectedList();
        for (CompassTaskEntity data : selectedList) {
            list.add(data.getTaskId());
        }
        // The selected ids go to the chosen target category, and the callback reloads the tab the
        // tasks were moved from.
        params.put("taskIdList", new JSONArray(list));
        JSONObject object = new JSONObject(params);
        CompassRequestApi.moveTaskToCategory(new ConfigServer() {
            @Override
            public String getServerUrl() {
                DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                return identity != null ? identity.getBusinessGatewayUrl() : null;
            }
        }, headers, object, new RequestListener() {
            @Override
            public void requestCallBack(Object obj) {
                index = 1;
                getTaskListByCategory(currentTab);

            }
        });
    }


    private void copyTaskToCategory(CompassCategory newCategory) {
        Map<String, String> headers = CompassApplication.getAppImp().getHeader();
        Map params = new LinkedMap();

        // A copy names only the target category. The source tab is not sent because the tasks stay
        // where they are.
        params.put("categoryId", newCategory.getCategoryId());

        List<String> list = new ArrayList<>();
        List<CompassTaskEntity> selectedList = compassTaskListAdapter.getSelectedList();
        for (CompassTaskEntity data : selectedList) {
            list.add(data.getTaskId());
        }
        params.put("taskList", new JSONArray(list));
        JSONObject object = new JSONObject(params);
        CompassRequestApi.copyTaskToCategory(new ConfigServer() {
            @Override
            public String getServerUrl() {
                DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                return identity != null ? identity.getBusinessGatewayUrl() : null;
            }
        }, headers, object, new RequestListener() {
            @Override
            public void requestCallBack(Object obj) {
                index = 1;
                getTaskListByCategory(currentTab);
            }
        });

    }





    private void receiveCardBatch() {
        Map<String, String> headers = CompassApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        List<String> list = new ArrayList<>();//批量领取任务
        List<CompassTaskEntity> selectedList = compassTaskListAdapter.getSelectedList();
        for (CompassTaskEntity data : selectedList) {
            list.add(data.getTaskId());
        }
        // The batch claim sends its ids under "taskIds", a different key from the "taskList" used
        // by the follow and delete batches.
        params.put("taskIds", new JSONArray(list));
        JSONObject object = new JSONObject(params);
        CardRequestApi.receiveCardBatch(new ConfigServer() {
            @Override
            public String getServerUrl() {
                DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                return identity != null ? identity.getBusinessGatewayUrl() : null;
            }
        }, headers, object, new RequestListener() {
            @Override
            public void requestCallBack(Object obj) {
                index = 1;
                getTaskListByCategory(currentTab);
            }
        });

    }

    private void deleteCardBatch() {
        Map<String, String> headers = CompassApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        List<String> list = new ArrayList<>();
        List<CompassTaskEntity> selectedList = compassTaskListAdapter.getSelectedList();
        for (CompassTaskEntity data : selectedList) {
            list.add(data.getTaskId());
        }
        params.put("taskList", new JSONArray(list));
        // The delete button is shown only on tabs from index 7 on, so the current tab entity here
        // is a user category whose id scopes the removal.
        CompassCategory compassCategory = (CompassCategory) tab_task_category.getCurrentTabEntity();
        params.put("categoryId", compassCategory.getCategoryId());

        JSONObject object = new JSONObject(params);
        CompassRequestApi.delTaskBatchInCategory(new ConfigServer() {
            @Override
            public String getServerUrl() {
                DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                return identity != null ? identity.getBusinessGatewayUrl() : null;
            }
        }, headers, object, new RequestListener() {
            @Override
            public void requestCallBack(Object obj) {
                index = 1;
                getTaskListByCategory(currentTab);
            }
        });
    }

    private void deleteTask(String taskId) {
        Map<String, String> headers = CompassApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        CompassCategory compassCategory = (CompassCategory) tab_task_category.getCurrentTabEntity();
        // Removal is scoped to the current tab's category together with the single task id from
        // the swipe row.
        params.put("categoryId", compassCategory.getCategoryId());
        params.put("taskId", taskId);
        CompassRequestApi.delTaskInCategory(new ConfigServer() {
            @Override
            public String getServerUrl() {
                DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                return identity != null ? identity.getBusinessGatewayUrl() : null;
            }
        }, headers, params, new RequestListener() {
            @Override
            public void requestCallBack(Object obj) {
                index = 1;
                getTaskListByCategory(currentTab);
            }
        });
    }




    private void getDefaultCategoryTaskCount(final List<CompassCategory> cList) {
        Map<String, String> headers = CompassApplication.getAppImp().getHeader();

        // Fetches the counts shown in the fixed tab titles. A null or invalid response still
        // builds the tabs, with every count left at 0, so the tab row appears once the category
        // list has loaded.
        CompassRequestApi.getCompassTaskCount(new ConfigServer() {
                                                  @Override
                                                  public String getServerUrl() {
                                                      DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                                                      return identity != null ? identity.getBusinessGatewayUrl() : null;
                                                  }
                                              }, headers,
                new RequestListener<BaseResponse<Map<String, Double>, String>>() {
                    @Override
                    public void requestCallBack(BaseResponse<Map<String, Double>, String> response) {
                        // The three branches differ only in whether the server's count map or null
                        // is passed, and initDefaultCategory treats a null map as all zeros.
                        if (response != null) {
                            if (response.isVaild()) {
                                initDefaultCategory(cList, response.getData());
                            } else {
                                initDefaultCategory(cList, null);
                            }
                        } else {
                            initDefaultCategory(cList, null);
                        }
                    }
                });
    }

    /**
     * 初始化默认的类别
     *
     */
    private void initDefaultCategory(List<CompassCategory> cList, Map<String, Double> map) {
        // The seven fixed tabs are added in a set order, so their indices 0 to 6 line up with the
        // hard-coded tab checks across this class. Each gets a negative id from "-1" to "-7" in
        // the same order.
        List<CustomTabEntity> dtabs = new ArrayList<>();

        int undoTaskCount = 0;
        int unallocateTaskCount = 0;
        int ongoingTaskCount = 0;
        int finishedTaskCount = 0;
        int suspendTaskCount = 0;
        int concernedTaskCount = 0;
        int unreadTaskCount = 0;
        CompassCategory compassCategory = new CompassCategory();
        // Fixed tabs use negative ids. The "move from" and "delete from category" requests send
        // whichever id the current tab holds.
        compassCategory.setCategoryId("-1");
        // A null map or a missing key makes the unboxing throw, and the catch leaves the count at
        // 0. A present Double is truncated, so 12.0 gives "待办(12)" and 3.7 would give 3.
        try {
            undoTaskCount = BigDecimal.valueOf(map.get("undoTaskCount")).intValue();
        } catch (Exception e) {
        }
        compassCategory.setTabTitle("待办(" + undoTaskCount + ")");
        dtabs.add(compassCategory);

        CompassCategory compassCategory1 = new CompassCategory();
        compassCategory1.setCategoryId("-2");
        try {
            unallocateTaskCount = BigDecimal.valueOf(map.get("unallocateTaskCount")).intValue();
        } catch (Exception e) {

        }
        compassCategory1.setTabTitle("待领取(" + unallocateTaskCount + ")");
        dtabs.add(compassCategory1);

        CompassCategory compassCategory2 = new CompassCategory();
        compassCategory2.setCategoryId("-3");
        try {
            ongoingTaskCount = BigDecimal.valueOf(map.get("ongoingTaskCount")).intValue();
        } catch (Exception e) {

        }

        compassCategory2.setTabTitle("进行中(" + ongoingTaskCount + ")");
        dtabs.add(compassCategory2);


        CompassCategory compassCategory3 = new CompassCategory();
        compassCategory3.setCategoryId("-4");
        try {
            finishedTaskCount = BigDecimal.valueOf(map.get("finishedTaskCount")).intValue();
        } catch (Exception e) {

        }

        compassCategory3.setTabTitle("已完成(" + finishedTaskCount + ")");
        dtabs.add(compassCategory3);


        CompassCategory compassCategory4 = new CompassCategory();
        compassCategory4.setCategoryId("-5");
        try {
            suspendTaskCount = BigDecimal.valueOf(map.get("suspendTaskCount")).intValue();
        } catch (Exception e) {
        }
        compassCategory4.setTabTitle("挂起(" + suspendTaskCount + ")");
        dtabs.add(compassCategory4);


        CompassCategory compassCategory5 = new CompassCategory();
        compassCategory5.setCategoryId("-6");
        try {
            concernedTaskCount = BigDecimal.valueOf(map.get("concernedTaskCount")).intValue();
        } catch (Exception e) {
        }
        compassCategory5.setTabTitle("关注的(" + concernedTaskCount + ")");
        dtabs.add(compassCategory5);

        CompassCategory compassCategory6 = new CompassCategory();
        compassCategory6.setCategoryId("-7");
        try {
            unreadTaskCount = BigDecimal.valueOf(map.get("unreadTaskCount")).intValue();
        } catch (Exception e) {
        }
        compassCategory6.setTabTitle("未读(" + unreadTaskCount + ")");
        dtabs.add(compassCategory6);


        // Server categories follow the fixed tabs starting at index 7, which is why every category
        // check in this class tests for an index above 6.
        dtabs.addAll(cList);
        tab_task_category.setTabData(dtabs);

        // -1 means no tab has been shown yet, so the first build opens tab 0. Later rebuilds, such
        // as after a category rename or delete, reopen the tab that was current, or tab 0 when
        // that index no longer exists.
        if (currentTab == -1 || currentTab >= dtabs.size()) {
            currentTab = 0;
        }
        // The null view matches the null check in onTabSelect, so no keyboard is touched when a
        // tab is opened this way.
        tab_task_category.clickTab(null, currentTab);

    }

    private void getTaskCategoryList() {
        Map<String, String> headers = CompassApplication.getAppImp().getHeader();
        CompassRequestApi.getCompassCategoryList(
                new ConfigServer() {
                    @Override
                    public String getServerUrl() {
                        DbIdentityEntity identity = user != null ? DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId()) : null;
                        return identity != null ? identity.getBusinessGatewayUrl() : null;
                    }
                }, headers,
                new RequestListener<CompassCategoryResponse>() {
                    @Override
                    public void requestCallBack(CompassCategoryResponse object) {
                        // The list stays empty when the response is invalid or carries no data.
                        // The fixed tabs are still built in that case, just without user
                        // categories.
                        List<CompassCategory> cList = new ArrayList<>();
                        if (object != null) {
                            if (object.isVaild() && object.getData() != null) {
                                cList.addAll(object.getData());
                            }
                            // Only a non-null response continues the chain to the counts request
                            // and the tab row.
                            getDefaultCategoryTaskCount(cList);
                        } else {
                            // A null response stops the chain here, so no tabs are built and
                            // currentTab stays -1.
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                        }
                    }
                });
    }

    private void getTaskListByCategory(final int tab) {
        // Recorded before the request goes out, so pull, retry and task-action callbacks reload
        // this tab even while the response is pending.
        currentTab = tab;

        Map<String, String> headers = CompassApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        // Paging goes into params from index through the application helper, with a fixed page
        // size of 20. Filters travel separately in the JSON body built below.
        CompassApplication.getAppImp().getPageNum(params, index);
        params.put("pageSize", "20");

        Map map = new LinkedMap();
        // A filter value of "-1" is never sent, so selecting it in the dialog works the same as
        // having no filter for that field.
        if (dicyouxianji != null && !"-1".equals(dicyouxianji.getValue())) {
            map.put("taskPriority", dicyouxianji.getValue());
        }

        if (appEntity != null && !"-1".equals(appEntity.getApplicationId())) {
            map.put("applicationId", appEntity.getApplicationId());
        }

        if (dicReadStatus != null && !"-1".equals(dicReadStatus.getValue())) {
            map.put("unreadFlag", dicReadStatus.getValue());
        }

        // Date filter "1" sends this week's first and last days and "2" this month's, each as
        // yyyy-MM-dd. "3" sends the custom range only when both ends are non-blank; otherwise no
        // date bounds go out.
        if (byDate != null) {
            if ("1".equals(byDate.getValue())) {//本周待办
                String start = CalendarUtil.formatDateToString(CalendarUtil.getBeginDayOfWeek(), "yyyy-MM-dd");
                String end = CalendarUtil.formatDateToString(CalendarUtil.getEndDayOfWeek(), "yyyy-MM-dd");
                map.put("endTimeBegin", start);
                map.put("endTimeEnd", end);
            } else if ("2".equals(byDate.getValue())) {//本月待办
                String start = CalendarUtil.formatDateToString(CalendarUtil.getBeginDayOfMonth(), "yyyy-MM-dd");
                String end = CalendarUtil.formatDateToString(CalendarUtil.getEndDayOfMonth(), "yyyy-MM-dd");
                map.put("endTimeBegin", start);
                map.put("endTimeEnd", end);
            } else if ("3".equals(byDate.getValue())) {//自定义时间
                // A custom range with either end blank is dropped entirely, so a half-filled range
                // never reaches the server.
                if (!StringUtils.isBlank(byDateStartTime) && !StringUtils.isBlank(byDateEndTime)) {
                    map.put("endTimeBegin", byDateStartTime);
                    map.put("endTimeEnd", byDateEndTime);
                }
            }
        }

        // The filter icon shows its selected image whenever at least one filter is in the body.
        // This check runs before the category branch adds categoryId, so a category alone never
        // marks the icon as filtered.
        if (!map.isEmpty()) {
            iv_compass_shaixuan.setImageResource(R.drawable.shaixuan_selected);
        } else {
            iv_compass_shaixuan.setImageResource(R.drawable.shaixuan);
        }
        JSONObject object = new JSONObject(map);

        // Tabs 0 to 6 each have their own endpoint. Any other index, including -1, takes the
        // category branch at the end, and every branch passes its own tab value to getTaskSuccess.
        if (tab == 0) {//待办
            CompassRequestApi.getCompassUndoTaskList(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                    return identity != null ? identity.getBusinessGatewayUrl() : null;
                }
            }, headers, params, object, new RequestListener<CompassDataResponse>() {
                @Override
                public void requestCallBack(CompassDataResponse object) {
                    getTaskSuccess(tab, object);
                }
            });
        } else if (tab == 1) {//待领取
            CompassRequestApi.getCompassAllotTaskList(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                    return identity != null ? identity.getBusinessGatewayUrl() : null;
                }
            }, headers, params, object, new RequestListener<CompassDataResponse>() {
                @Override
                public void requestCallBack(CompassDataResponse object) {
                    getTaskSuccess(tab, object);
                }
            });
        } else if (tab == 2) {//进行中
            CompassRequestApi.getCompassOnDoingTaskList(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                    return identity != null ? identity.getBusinessGatewayUrl() : null;
                }
            }, headers, params, object, new RequestListener<CompassDataResponse>() {
                @Override
                public void requestCallBack(CompassDataResponse object) {
                    getTaskSuccess(tab, object);
                }
            });
        } else if (tab == 3) {//已完成
            CompassRequestApi.getCompassDoneTaskList(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                    return identity != null ? identity.getBusinessGatewayUrl() : null;
                }
            }, headers, params, object, new RequestListener<CompassDataResponse>() {
                @Override
                public void requestCallBack(CompassDataResponse object) {
                    getTaskSuccess(tab, object);
                }
            });
        } else if (tab == 4) {//挂起
            CompassRequestApi.suspendCompassTask(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                    return identity != null ? identity.getBusinessGatewayUrl() : null;
                }
            }, headers, params, object, new RequestListener<CompassDataResponse>() {
                @Override
                public void requestCallBack(CompassDataResponse object) {
                    getTaskSuccess(tab, object);
                }
            });
        } else if (tab == 5) {//关注的
            CompassRequestApi.getCompassFollowTaskList(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                    return identity != null ? identity.getBusinessGatewayUrl() : null;
                }
            }, headers, params, object, new RequestListener<CompassDataResponse>() {
                @Override
                public void requestCallBack(CompassDataResponse object) {
                    getTaskSuccess(tab, object);
                }
            });
        } else if (tab == 6) {//未读
            CompassRequestApi.getCompassMyUnReadTaskList(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                    return identity != null ? identity.getBusinessGatewayUrl() : null;
                }
            }, headers, params, object, new RequestListener<CompassDataResponse>() {
                @Override
                public void requestCallBack(CompassDataResponse object) {
                    getTaskSuccess(tab, object);
                }
            });
        } else {//任务类别
            // The category branch adds the current tab's categoryId to the filters and rebuilds
            // the JSON body. Without a current tab entity, the request goes out with no
            // categoryId.
            if (tab_task_category.getCurrentTabEntity() != null) {
                map.put("categoryId", ((CompassCategory) tab_task_category.getCurrentTabEntity()).getCategoryId());
            }
            object = new JSONObject(map);
            CompassRequestApi.getCompassTaskByCategory(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    DbIdentityEntity identity = user != null ? DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId()) : null;
                    return identity != null ? identity.getBusinessGatewayUrl() : null;
                }
            }, headers, params, object, new RequestListener<CompassDataResponse>() {
                @Override
                public void requestCallBack(CompassDataResponse object) {
                    getTaskSuccess(tab, object);
                }
            });
        }
    }

    /**
     * Handles every list response. onRefreshComplete runs first so the pull indicator stops on
     * failure too. On success each task gets an option type from its tab: "1" for tab 1, "2" for
     * tabs above 6, and "0" otherwise.
     */
    private void getTaskSuccess(final int tab, CompassDataResponse object) {
        listview_task.onRefreshComplete();
        if (object != null) {
            if (object.isVaild()) {
                CompassDataEntity data = object.getData();
                if (data != null) {

                    if (data.getList() != null) {
                        for (CompassTaskEntity model : data.getList()) {
                            if (tab == 1) {//待领取
                                model.setTaskOptionType("1");
                            } else if (tab > 6) {//任务类别
                                model.setTaskOptionType("2");
                            } else {//其他
                                model.setTaskOptionType("0");
                            }
                        }
                    }
                    // The page number comes from the response, not from index. Page 1 restores
                    // both pull directions and clears the adapter, so a fresh load replaces the
                    // list rather than appending to it.
                    int pageNum = data.getPageNum();
                    int pageSize = data.getPageSize();
                    if (pageNum == 1) {
                        listview_task.setMode(PullToRefreshBase.Mode.BOTH);
                        compassTaskListAdapter.clear();
                    }
                    // When the returned page number equals the returned page size, for example
                    // page 20 with size 20, pull-up is turned off and only pull-down remains.
                    if (pageNum == pageSize) {
                        listview_task.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    // index is advanced after every valid response that has data, including an
                    // empty page, so the next pull-up asks for the page after this one.
                    index++;
                    compassTaskListAdapter.addData(data.getList());
                }

                // The swipe menus are rebuilt after every valid load, even when data is null, so
                // rows added by this page get menus from the current creator.
                setListMenuView(tab);

                // The empty or has-data state is judged from the adapter's total count, so an
                // empty later page still shows earlier rows as data.
                if (compassTaskListAdapter.getCount() > 0) {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                } else {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                }
            } else {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
            }
        } else {
            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置title 当前单位信息
        String enterName = "";
        // The title is recomputed on every resume, so a company change that reloaded user through
        // the event shows up when the screen returns.
        if (user != null && user.isJoinCompanyFlag()) {
            DbIdentityEntity identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(
                    user.getCurrentIdentityId());
            if (identity != null) {
                identity.getEnterpriseId();
                // Company records are keyed by the enterprise id joined directly to the user id as
                // one string.
                CompanyEntity companyEntity = DbCompanyService.getInstance(CompassApplication.getAppImp().getApplication(), CompanyEntity.class).getCompany(identity.getEnterpriseId()+user.getUserId());
                if (companyEntity != null) {
                    enterName = companyEntity.getEnterpriseName();
                }
            }
        }
        // A blank or missing company name falls back to "暂无单位" (no unit), so the title is never
        // left empty.
        if(StringUtils.isBlank(enterName)){
            enterName = "暂无单位";
        }
        title.setText(enterName);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the registration in onCreate, so no events reach this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);

    }

    public void onEventMainThread(EventBusObject busEvent) {
        // EventBus from de.greenrobot calls methods named onEventMainThread on the main thread, so
        // these branches can touch views directly. Each event type is matched by its string.
        if ("compass_get_selected_category".equals(busEvent.getType())) {
            CompassCategory category = (CompassCategory) busEvent.getObject();
            if (category != null) {
                // The category picker result is applied to the selected tasks. They are copied
                // when the selected tab index is below 7 and moved otherwise.
                if (tab_task_category.getCurrentTab() < 7) {
                    copyTaskToCategory(category);
                } else {
                    moveTaskToCategory(category);
                }
            }
        } else if ("update_login_user_avator".equals(busEvent.getType())) {
            // Only the avatar layout has an avatar icon, so the refresh is skipped when
            // actionBarStyle is "1".
            if(!"1".equals(actionBarStyle)){
                setActionbarIcon(RegisterRequestApi.getUserAvatorUrl(user != null ? user.getUserAvator() : ""), R.id.left_icon1, CompassApplication.userLogoDisplayImgOption, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartActivityTools.startActivity(CompassMainActivity.this, "MyMenuActivity");
                    }
                });
            }
        }else if("update_user_current_company_info".equals(busEvent.getType())){
            // Reloads user so later lookups use the new current identity. The title changes only
            // at the next onResume.
            user = DbUserService.getInstance(CompassApplication.getAppImp().getApplication(), DbUser.class).getUser(CompassApplication.getAppImp().getLoginName(), CompassApplication.getAppImp().getLoginPassword());
        }else if("compass_notification_cur_category".equals(busEvent.getType())){
            currentCategory = (CompassCategory)busEvent.getObject();
            // getTab looks up the tab index by categoryId and gives -1 when there is none. In that
            // case no tab is opened, and the next initDefaultCategory resets the -1 to tab 0.
            currentTab = tab_task_category.getTab("categoryId", currentCategory.getCategoryId());
            if (currentTab != -1) {
                tab_task_category.clickTab(null, currentTab);
            }
        }
    }


    /**
     * The filter state is null until the filter dialog first returns. The dialog reads it when it
     * opens, and getTaskListByCategory turns it into request filters.
     */
    private DictEntity dicyouxianji;
    private AppEntity appEntity;
    private String byDateStartTime;
    private String byDateEndTime;
    private DictEntity byDate;
    private DictEntity dicReadStatus;

}
