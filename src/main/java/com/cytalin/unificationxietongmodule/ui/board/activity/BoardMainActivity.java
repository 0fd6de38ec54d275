/*
 * Hosts the board home screen, which swaps one frame between a list fragment and a desk fragment.
 * It shows that content only for a stored user who has joined a company, and a no-company view
 * otherwise. A top-right menu, offered only to such users, creates a board, opens archived boards
 * or toggles the view. The organisation bar opens a picker, and the chosen company is sent to the
 * server to switch the user's identity. On success the new token, user fields and identity record
 * are written to local storage and EventBus events are posted; this activity also receives them to
 * reload its user, and onResume rebuilds the title from the stored identity and company.
 */
package com.cytalin.unificationxietongmodule.ui.board.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalin.commonunification.dialog.OptionListPop;
import com.cytalin.commonunification.view.HomeNoCompanyView;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.modulebridgelibrary.dialog.SelectOrganPopView;
import com.cytalin.unificationapilibrary.login.db.dbservice.DbCompanyService;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BasePopWindow;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.board.fragment.BoardDeskMainFragment;
import com.cytalin.unificationxietongmodule.ui.board.fragment.BoardListMainFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 工作板 主界面 列表和桌面
 *
 */
public class BoardMainActivity extends BaseActivity {
    /**
     * Read from the launching intent's "actionBarStyle" extra; only the exact string "1" adds the
     * back icon.
     */
    private String actionBarStyle; //为1时显示返回按钮
    /**
     * Starts at 3, so the first changeBoardView call in initViews builds and shows the desk
     * fragment; every later call flips the value between 1 and 3.
     */
    private int viewType = 3;//1 当前为桌面视图 3 当前为列表视图

    private HomeNoCompanyView no_company_view; //无部门视图
    private BoardListMainFragment boardMainFragment;
    private RelativeLayout linear_organ;
    private DbUser user;
    private TextView title;
    private SelectOrganPopView selectPop;
    private ImageView iv_select_organ;//展开关闭公司列表的图标
    private List<FunctionItem> functionItems;//列表右上角的菜单项
    private BoardDeskMainFragment boardDeskMainFragment;
    /**
     * Passed to the desk fragment before it is shown. It is refreshed from the fragment on each
     * switch back to the desk after the first, so the desk reopens on the page it last showed.
     */
    private int currentPage = 0;//当前的fragmeng页面索引，用于页面复原和跳转
    /**
     * Sent with the create-board intent; it is cleared whenever the list view is shown.
     */
    private String deskId;//看板桌面id

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Removes the fragment entry stored under this key from the incoming bundle; together with
        // the empty onSaveInstanceState, the screen builds its fragments through changeBoardView.
        if (bundle != null) {
            bundle.remove("Android:support:fragments");
        }
        setContentView(R.layout.frame_board);
        setImmergeState();
        actionBarStyle = getIntent().getStringExtra("actionBarStyle");
        //初始化功能选项数据
        initOptionData();
        initViews();
        // Lets onEventMainThread receive identity-change events, including the one this activity
        // posts itself after a switch; onDestroy unregisters it.
        EventBus.getDefault().register(this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化功能选项数据
     */
    private void initOptionData() {
        //初始化顶部功能列表数据
        this.functionItems = new ArrayList<FunctionItem>();

        // The third argument is the type code the menu callback dispatches on: 1 creates, 3 opens
        // archived boards, 2 toggles the view. Order matters, because changeBoardView renames the
        // item at index 2, which is the toggle entry.
        functionItems.add(new FunctionItem(R.drawable.board_create, "创建工作板", 1));
        functionItems.add(new FunctionItem(R.drawable.board_archived, "已归档工作板", 3));
        functionItems.add(new FunctionItem(R.drawable.board_changeview, "切换看板列表", 2));
    }

    /**
     * 初始化
     */
    private void initViews() {

        // May be null when no matching user is stored, in which case the board content below is
        // hidden and no menu is added.
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(
                XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
        //设置返回按钮
        if ("1".equals(actionBarStyle)) {
            setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        //仅当有部门时才显示新建按钮、归档工作板列表、切换看板
        if (user != null && user.isJoinCompanyFlag()) {
            //设置右上角功能菜单
            setActionbarIcon(R.drawable.em_add, R.id.right_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new pop is built on each tap from the shared functionItems list, so it
                    // shows the toggle title that changeBoardView last set.
                    OptionListPop optionListPop = new OptionListPop(BoardMainActivity.this, functionItems);
                    optionListPop.showAsDropDown(findViewById(R.id.right_icon),
                            new BasePopWindow.PopWindowCallBack() {
                                @Override
                                public void tipCallBack(Object tip) {
                                    // The callback hands back the tapped FunctionItem, and its
                                    // type code picks the action.
                                    FunctionItem optionItem = (FunctionItem) tip;
                                    if (optionItem.getType() == 1)
                                    {//跳转到创建工作板
                                        Intent intent = StartActivityTools.getActivityIntent(BoardMainActivity.this, "CreateBoardActivity");
                                        // The desk fragment is created by the first
                                        // changeBoardView call, but its current desk id is taken
                                        // only while the desk view shows.
                                        if (boardDeskMainFragment != null && viewType == 1)
                                        {
                                            deskId = boardDeskMainFragment.getCurrentDeskId();
                                        }
                                        // In list view deskId is null, because changeBoardView
                                        // clears it when switching to the list, so the create
                                        // screen gets no desk id.
                                        intent.putExtra("deskId", deskId);
                                        startActivity(intent);
                                    } else if (optionItem.getType() == 2)
                                    {//切换看板列表
                                        changeBoardView();
                                    } else if (optionItem.getType() == 3)
                                    {//跳转到已归档列表
                                        // Starts the archived list screen by its class name
                                        // through StartActivityTools.
                                        startActivity(StartActivityTools.getActivityIntent(BoardMainActivity.this, "ArchivesBoardListActivity"));
                                    }
                                }
                            });

                }
            });
        }

        //添加切换视图切换
        ImageView iv_change_view = (ImageView) findViewById(R.id.iv_change_view);
        // The icon and menu item 2 call the same toggle. initViews calls it once below to show the
        // first view, which is the desk because viewType starts at 3.
        iv_change_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBoardView();

            }
        });

        //初始化视图
        changeBoardView();

        TextView tv_search_board = (TextView) findViewById(R.id.tv_search_board);
        tv_search_board.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动看板搜索列表
                StartActivityTools.startActivity(BoardMainActivity.this, "BoardSearchListActivity");
            }
        });


        //无公司视图
        no_company_view = (HomeNoCompanyView) findViewById(R.id.no_company_view);

        // The no-company view replaces the board area both when no user is stored and when the
        // user has not joined a company.
        if (user == null) {
            findViewById(R.id.linear_board_data).setVisibility(View.GONE);
            no_company_view.setVisibility(View.VISIBLE);
        } else {
            if (user.isJoinCompanyFlag()) {
                no_company_view.setVisibility(View.GONE);
                findViewById(R.id.linear_board_data).setVisibility(View.VISIBLE);
            } else {
                no_company_view.setVisibility(View.VISIBLE);
                findViewById(R.id.linear_board_data).setVisibility(View.GONE);
            }
        }

        title = (TextView) findViewById(R.id.title);
        iv_select_organ = (ImageView) findViewById(R.id.iv_select_organ);
        linear_organ = (RelativeLayout) findViewById(R.id.linear_organ);
        linear_organ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop is created again after each close, since both the toggle close and the
                // outside-touch dismiss set selectPop to null.
                if (selectPop == null) {
                    selectPop = new SelectOrganPopView(BoardMainActivity.this);
                }
                // A second tap on the bar closes the open pop and restores the expand arrow.
                if (selectPop.isShow()) {
                    selectPop.close();
                    iv_select_organ.setImageResource(R.drawable.select_expand);
                    selectPop = null;
                } else {
                    iv_select_organ.setImageResource(R.drawable.select_collapse);
                    selectPop.showAsDropDown(linear_organ, new BasePopWindow.PopWindowCallBack() {
                        @Override
                        public void tipCallBack(Object tip) {
                            // The title shows the chosen company at once, ahead of the server
                            // reply in switchUserIdentity; onResume later rebuilds it from the
                            // stored identity.
                            CompanyEntity company = (CompanyEntity) tip;
                            title.setText(company.getEnterpriseName());
                            switchUserIdentity(company);
                        }
                    });
                    // Outside-touch dismissal resets the arrow and drops the reference, keeping
                    // the icon in step with the pop.
                    selectPop.setTouchOutSide(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            iv_select_organ.setImageResource(R.drawable.select_expand);
                            selectPop = null;
                        }
                    });
                }
            }
        });

    }

    /**
     * 切换列表与桌面视图
     */
    private void changeBoardView() {
        // Each call replaces whatever sits in frame_list. A fragment object, once created, is
        // reused, so state such as the desk page survives later switches.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();//开启事务
        if (viewType == 1)
        {//切换列表
            if (boardMainFragment == null)
            {
                this.boardMainFragment = new BoardListMainFragment();
            }
            //去除掉deskId，防止跳转到二级页面时候，使用deskId
            deskId = null;
            ft.replace(R.id.frame_list, boardMainFragment);
            viewType = 3;
            // The menu item at index 2 is renamed to offer the opposite view of the one now shown.
            functionItems.get(2).setTitle("切换看板桌面");
        } else if (viewType == 3)
        {
            //切换桌面
            if (boardDeskMainFragment == null)
            {
                this.boardDeskMainFragment = new BoardDeskMainFragment(this);
            } else
            {
                //获取当前的fragement索引
                currentPage = boardDeskMainFragment.getCurrentViewPage();
            }
            // On the first switch currentPage is still 0, so the desk opens on its first page.
            boardDeskMainFragment.setCurrentViewPage(currentPage);
            ft.replace(R.id.frame_list, boardDeskMainFragment);
            functionItems.get(2).setTitle("切换看板列表");
            viewType = 1;
        }
        // commitAllowingStateLoss lets the switch commit even after state has been saved, which
        // matches this activity keeping no fragment state.
        ft.commitAllowingStateLoss();
    }

    /**
     * EventBus calls this on the main thread for every EventBusObject posted while the activity is
     * registered, and only the type string is matched. The company-change branch reloads user, so
     * later onResume calls and identity switches work from the stored record.
     */
    public void onEventMainThread(EventBusObject eventData) {
        if ("update_login_user_avator".equals(eventData.getType())) {
            //获取最新的用户信息
            DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(
                    XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
        } else if ("update_user_current_company_info".equals(eventData.getType())) {
            //切换新的部门以后，切换用户当前身份的部门信息，更新用户信息
            user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(
                    XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
        }
    }

    /**
     * 切换用户身份
     *
     * @param company 要切换到的公司
     */
    private void switchUserIdentity(CompanyEntity company) {
        Map<String, String> headers = XietongApplication.getAppImp().getHeader();
        // LinkedMap keeps the params in insertion order; only identityId is sent.
        Map<String, String> params = new LinkedMap();
        //身份id
        params.put("identityId", company.getIdentityId());

        RegisterRequestApi.switchUserIdentity(headers, params, new RequestListener<BaseResponse<Map<String, String>,
                String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                // Nothing is stored or posted unless the reply is non-null and valid. Both events
                // below are posted even when no user record was loaded, and this activity receives
                // the first one and reloads its user.
                if (response != null && response.isVaild()) {
                    // Every write below reads a key from this body; a key missing from the body
                    // passes null to the matching setter.
                    Map<String, String> body = response.getData();
                    //保存切换后的token
                    ShareInfo.newInstance(BoardMainActivity.this).put("token", body.get("token"));
                    //保存或更新用户信息
                    if (user != null) {
                        // The user record is updated only if one was loaded; the token above is
                        // saved either way.
                        user.setUserRealName(body.get("realName"));
                        user.setUserId(body.get("userId"));
                        user.setUserAvator(body.get("userPhoto"));
                        user.setPersonalIdentityId(body.get("personalIdentityId"));
                        user.setPersonalToken(body.get("personalToken"));
                        user.setPersonalBusinessGatewayUrl(body.get("personalBusinessGatewayUrl"));
                        user.setUserIdentityType("1");
                        // The join flag comes from the returned identityId: blank or missing gives
                        // false. The temporary identity is emptied and the current identity is set
                        // to the returned one.
                        user.setJoinCompanyFlag(!StringUtils.isBlank(body.get("identityId")));
                        user.setTmpIdentityId("");
                        user.setCurrentIdentityId(body.get("identityId"));
                        user.setUserType(body.get("userType"));
                        user.setUserMobile(body.get("mobile"));
                        user.setAccountId(body.get("imAccountId"));
                        //更新数据
                        DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).insert(user);

                        //更新用户当前身份信息
                        DbIdentityEntity identity = new DbIdentityEntity();
                        // A new identity record is built from the reply and inserted. onResume
                        // looks it up by the user's current identity id, which was just set from
                        // the same identityId.
                        identity.setIdentityId(body.get("identityId"));
                        identity.setEnterpriseId(body.get("enterpriseId"));
                        //岗位名称
                        identity.setPostName(body.get("postName"));
                        //部门名称
                        identity.setOrganName(body.get("organName"));
                        //用户token
                        identity.setUserToken(body.get("token"));
                        //消息网关地址
                        identity.setMessageGatewayUrl(body.get("messageGatewayUrl"));
                        //业务网关地址
                        identity.setBusinessGatewayUrl(body.get("businessGatewayUrl"));
                        //公共网关地址
                        identity.setPublicGatewayUrl(body.get("publicGatewayUrl"));
                        //用户id
                        identity.setUserId(body.get("userId"));
                        //保存或更新 用户身份信息
                        DbIdentityService.getInstance(
                                XietongApplication.getAppImp().getApplication(), DbIdentityEntity.class).insert(identity);
                    }
                    //切换用户身份成功，通知首页视图更新
                    EventBus.getDefault().post(new EventBusObject("update_user_current_company_info"));
                    //通知首页底部栏更新
                    EventBus.getDefault().post(new EventBusObject("notification_home_bottom_change"));
                }
            }
        });


    }

    @Override
    protected void onResume() {
        // The title is rebuilt on every resume from stored data. The current identity gives the
        // enterprise id, and the company key is that id joined to the user id: enterprise "E1" and
        // user "U9" look up "E1U9".
        super.onResume();//设置部门
        String companyName = "";
        if (user != null && user.isJoinCompanyFlag()) {
            //获取用户当前身份
            DbIdentityEntity identity = DbIdentityService.getInstance(
                    XietongApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
            if (identity != null) {
                CompanyEntity company = DbCompanyService.getInstance(
                        XietongApplication.getAppImp().getApplication(), CompanyEntity.class)
                        .getCompany(identity.getEnterpriseId() + user.getUserId());
                if (company != null) {
                    companyName = company.getEnterpriseName();
                }

            }
        }
        //无公司名称时显示未知
        if (StringUtils.isBlank(companyName)) {
            // Reached when there is no user, the user has not joined, or the identity or company
            // record is missing or has a blank name.
            companyName = "未知";
        }
        title.setText(companyName);

    }

    //不保存页面状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

}
