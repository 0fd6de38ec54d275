/*
 * Lists the boards of every company the logged-in user belongs to and lets the user switch
 * identity into one of them. initView loads the user, then getLoginUserIdentityList reads that
 * user's companies from the local database off the UI thread and requests boards from each
 * company's own gateway. Responses merge into showList and are counted down in listSize. When the
 * last one arrives, the adapter is filled and collapsed to three rows, the has-company or
 * no-company panel is chosen, and viewLoadListener is told. Tapping a row asks for confirmation,
 * then switchUserIdentity stores the new identity and opens the board detail screen.
 */
package com.cytalin.unificationappmodule.ui.mycenter.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.task.AsyncTask;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.board.BoardRequestApi;
import com.cytalin.unificationapilibrary.board.entity.BoardEntity;
import com.cytalin.unificationapilibrary.board.response.BoardListResponse;
import com.cytalin.unificationapilibrary.login.db.dbservice.DbCompanyService;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.mycenter.adapter.BoardCompanyListAdapter;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class MyCenterBoardView extends LinearLayout {
    private LinearLayout linear_mycenter_has_company;
    private ImageView iv_companylist_expand;
    private ListViewForScrollView listview_company_board;
    private BoardCompanyListAdapter companyListAdapter;
    private LinearLayout linear_mycenter_no_company;
    private DbUser user;
    /**
     * Row limit passed to the adapter; the value 3 marks the collapsed state that expandList tests
     * for.
     */
    private int showCount = 3;
    /**
     * Accumulator shared by all board requests of one load; it is cleared at the start of each
     * load.
     */
    private List<BoardEntity> showList = new ArrayList<>();
    /**
     * Number of board requests still outstanding in the current load.
     */
    private int listSize = 0;
    private ViewLoadListener viewLoadListener;

    public MyCenterBoardView(Context context) {
        super(context);
        initView();
    }

    public MyCenterBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The user is loaded before the layout so the background query and the identity switch can
        // use it; a null user leads to the no-company panel.
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
        inflate(getContext(), R.layout.mycenter_board_view, this);
        linear_mycenter_has_company = (LinearLayout) findViewById(R.id.linear_mycenter_has_company);
        iv_companylist_expand = (ImageView) findViewById(R.id.iv_companylist_expand);
        listview_company_board = (ListViewForScrollView) findViewById(R.id.listview_company_board);
        companyListAdapter = new BoardCompanyListAdapter(getContext());
        listview_company_board.setAdapter(companyListAdapter);

        linear_mycenter_no_company = (LinearLayout) findViewById(R.id.linear_mycenter_no_company);

        setListener();
        getLoginUserIdentityList();
    }

    private void setListener() {
        iv_companylist_expand.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandList();
            }
        }, null));

        listview_company_board.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's BoardEntity carries the CompanyEntity attached in getBoardByIdentity,
                // and its name fills the confirmation prompt; the switch runs only from the dialog
                // callback.
                final BoardEntity item = (BoardEntity) adapterView.getAdapter().getItem(i);
                if (item != null) {
                    CompanyEntity companyEntity = item.getCompanyEntity();
                    new HintDialog(getContext(), "确定切换到" + companyEntity.getEnterpriseName() + "吗?", true).tipShow(new BaseDialog.TipCallBack() {
                        @Override
                        public void tipCallBack(Object callBack) {
                            // 切换用户身份，更新用户信息，执行页面跳转
                            switchUserIdentity(item);
                        }
                    });
                }
            }
        });
    }

    /**
     * When showCount is 3 the list counts as collapsed and is expanded to the full adapter size;
     * otherwise it is collapsed back to 3. showCount takes the adapter's returned value and the
     * icon changes to match. The button that calls this is hidden when there are three rows or
     * fewer.
     */
    public void expandList() {
        if (showCount == 3) {
            showCount = companyListAdapter.expand(companyListAdapter.getList().size());
            iv_companylist_expand.setImageResource(R.drawable.shouqi);
        } else {
            iv_companylist_expand.setImageResource(R.drawable.zhankai);
            showCount = companyListAdapter.expand(3);
        }
    }

    public void getLoginUserIdentityList() {
        // The database read runs in doInBackground; onPostExecute then resets the adapter and
        // showList before sending one board request per company.
        new AsyncTask<Void, Void, List<CompanyEntity>>() {
            @Override
            protected List<CompanyEntity> doInBackground(Void... params) {
                if (user == null) {
                    return null;
                }
                return DbCompanyService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), CompanyEntity.class).getCompanyListByUserId(user.getUserId());
            }

            @Override
            protected void onPostExecute(List<CompanyEntity> userList) {
                super.onPostExecute(userList);
                companyListAdapter.clear();
                showList.clear();
                if (userList != null && userList.size() > 0) {
                    // Set to the company count before any request is sent. With three companies
                    // the callbacks count 3, 2, 1, 0, and only the one that reaches 0 fills the
                    // list.
                    listSize = userList.size();
                    for (CompanyEntity entity : userList) {
                        getBoardByIdentity(entity);
                    }
                } else {
                    // With no user or no companies no requests are made, so the panels are set and
                    // the listener is called here instead.
                    linear_mycenter_no_company.setVisibility(View.VISIBLE);
                    linear_mycenter_has_company.setVisibility(View.GONE);
                    if (viewLoadListener != null) {
                        viewLoadListener.loadFinish(null);
                    }
                }
            }
        }.execute();
    }

    private void getBoardByIdentity(final CompanyEntity companyEntity) {
        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
        Map<String, String> param = new LinkedMap();
        // Each request goes to the company's own business gateway and carries that company's
        // identity id.
        param.put("identityId", companyEntity.getIdentityId());

        BoardRequestApi.getMyPartyBoardListByIdentity(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return companyEntity.getBusinessDomainGateway();
            }
        }, header, param, new RequestListener<BoardListResponse>() {
            @Override
            public void requestCallBack(BoardListResponse response) {
                // Failed responses decrement too, so a company whose request fails adds no rows
                // but does not block completion.
                listSize--;
                if (response != null && response.isVaild()) {
                    List<BoardEntity> tmp = response.getData();
                    for (BoardEntity entity : tmp) {
                        // Each board is tagged with its company so a tap can later switch to that
                        // identity.
                        entity.setCompanyEntity(companyEntity);
                    }
                    showList.addAll(tmp);
                }
                if (listSize == 0) {
                    companyListAdapter.addData(showList);
                    showCount = companyListAdapter.expand(3);
                    // The expand icon shows only when the merged list has more than three rows:
                    // five boards leave it visible, three hide it.
                    if (companyListAdapter.getList().size() <= 3) {
                        iv_companylist_expand.setVisibility(View.GONE);
                    } else {
                        iv_companylist_expand.setVisibility(View.VISIBLE);
                    }
                    if (companyListAdapter.getList().size() > 0) {
                        linear_mycenter_no_company.setVisibility(View.GONE);
                        linear_mycenter_has_company.setVisibility(View.VISIBLE);
                    } else {
                        linear_mycenter_no_company.setVisibility(View.VISIBLE);
                        linear_mycenter_has_company.setVisibility(View.GONE);
                    }
                    if (viewLoadListener != null) {
                        viewLoadListener.loadFinish(null);
                    }
                }
            }
        });
    }

    /**
     * On a valid response the server data becomes the current identity: the token goes into
     * ShareInfo, the stored user is rewritten and saved, and a DbIdentityEntity for the new
     * identity is saved. A null or invalid response does nothing and shows no message.
     */
    private void switchUserIdentity(final BoardEntity boardEntity) {
        final CompanyEntity companyEntity = boardEntity.getCompanyEntity();
        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
        Map<String, String> param = new LinkedMap();
        param.put("identityId", companyEntity.getIdentityId());
        RegisterRequestApi.switchUserIdentity(header, param, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                if (response != null && response.isVaild()) {
                    // 更新用户信息
                    Map<String, String> data = response.getData();
                    // The token is saved under "token" even when no local user exists.
                    ShareInfo.newInstance(getContext()).put("token", data.get("token"));
                    if (user != null) {
                        user.setUserRealName(data.get("realName"));
                        user.setUserId(data.get("userId"));
                        user.setUserAvator(data.get("userPhoto"));
                        user.setPersonalIdentityId(data.get("personalIdentityId"));
                        user.setPersonalToken(data.get("personalToken"));
                        user.setPersonalBusinessGatewayUrl(data.get("personalBusinessGatewayUrl"));
                        // The identity type is set to "1", and the join flag is true only when the
                        // response carries a non-blank identityId.
                        user.setUserIdentityType("1");
                        user.setJoinCompanyFlag(!StringUtils.isBlank(data.get("identityId")));
                        user.setTmpIdentityId("");  // 清空临时身份id
                        user.setCurrentIdentityId(data.get("identityId"));

                        user.setUserType(data.get("userType"));
                        user.setUserMobile(data.get("mobile"));
                        user.setAccountId(data.get("imAccountId"));
                        DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).insert(user);

                        DbIdentityEntity identityEntity = new DbIdentityEntity();
                        identityEntity.setIdentityId(data.get("identityId"));
                        identityEntity.setEnterpriseId(data.get("enterpriseId"));
                        identityEntity.setPostName(data.get("postName"));
                        identityEntity.setOrganName(data.get("organName"));
                        identityEntity.setUserToken(data.get("token"));
                        identityEntity.setMessageGatewayUrl(data.get("messageGatewayUrl"));
                        identityEntity.setBusinessGatewayUrl(data.get("businessGatewayUrl"));
                        identityEntity.setPublicGatewayUrl(data.get("publicGatewayUrl"));
                        identityEntity.setUserId(data.get("userId"));
                        DbIdentityService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbIdentityEntity.class).insert(identityEntity);
                    }

                    // 通知更新当前公司信息
                    EventBus.getDefault().post(new EventBusObject("update_user_current_company_info"));

                    // 跳转到board详情
                    Intent myintent = StartActivityTools.getActivityIntent(getContext(), "BoardDetailActivity");
                    // 流转信息
                    ExtraDataUtil.getInstance().put("BoardDetailActivity", "boardId", boardEntity.getBoardId());
                    // Removing baseUrl keeps an earlier value from reaching the detail screen with
                    // the new boardId. The event and the navigation happen even when user is null;
                    // only the database writes are skipped then.
                    ExtraDataUtil.getInstance().remove("BoardDetailActivity", "baseUrl");
                    getContext().startActivity(myintent);
                }
            }
        });
    }

    /**
     * 加载完成（每个单位都已返回）的回调
     */
    public interface ViewLoadListener {
        /**
         * Called once per load with null, either after every board request has returned or at once
         * when there are no companies.
         */
        void loadFinish(Object object);
    }

    /**
     * Loading starts from the constructor, so a listener set later is used only if the load's
     * final callback has not run yet, or for later calls to getLoginUserIdentityList.
     */
    public void setViewLoadListener(ViewLoadListener viewLoadListener) {
        this.viewLoadListener = viewLoadListener;
    }
}
