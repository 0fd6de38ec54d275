/*
 * Browses an organization tree whose root node arrives as the "organ" extra, loading each level's
 * organizations and members from that node's own business gateway and expanding nodes in place.
 * Typing in the search box swaps the ListView to a search adapter and queries the registry server
 * by keyword. Clearing the box swaps back and reloads the root level. Tapping a person opens their
 * profile, and tapping an organization toggles it, fetching children when they are not loaded yet.
 * The "more" menu offers leaving the company; on success it posts a login event with the cached
 * credentials and closes the screen.
 */
package com.cytalin.unificationimmodule.ui.organ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytalin.commonunification.dialog.CommonBottomOptionDialog;
import com.cytalin.commonunification.view.HomeNoCompanyView;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.im.contact.entity.ImSearchUserEntity;
import com.cytalin.unificationapilibrary.im.contact.response.ImSearchUserResponse;
import com.cytalin.unificationapilibrary.im.organ.ImOrganRequestApi;
import com.cytalin.unificationapilibrary.im.organ.entity.OrganEntity;
import com.cytalin.unificationapilibrary.im.organ.response.ImOrganListResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.organ.adapter.OrganListAdapter;
import com.cytalin.unificationimmodule.ui.organ.adapter.OrganSearchListAdapter;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 公司组织结构
 */
public class OrganListActivity extends BaseActivity {
    private HomeNoCompanyView no_company_view;
    private LinearLayout linear_organ_data;
    /**
     * Root node taken from the intent; its name sets the title, its id and gateway drive the first
     * load, and its identityId is sent when leaving the company.
     */
    private OrganEntity curOrganEntity;
    /**
     * Tree adapter whose node objects are mutated in place (expand flag, children) before it is
     * asked to redraw.
     */
    private OrganListAdapter mAdapter;
    private ListView listView;
    //搜索框
    private ClearEditText query;
    private OrganSearchListAdapter organSearchListAdapter;
    /**
     * Cached user record whose stored name and password are reused for the login event after
     * leaving the company.
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organ_list_activity);
        setImmergeState(R.id.linear_bar);
        // Read before initView and the first load, because both use the root node immediately.
        curOrganEntity = (OrganEntity) getIntent().getSerializableExtra("organ");
        user= DbUserService.getInstance(ImApplication.getAppImp().getApplication(),DbUser.class).getUser(ImApplication.getAppImp().getLoginName(),ImApplication.getAppImp().getLoginPassword());
        initView();
        setListener();
        // isAppend false, so the root level's result replaces the whole adapter contents.
        getOrganAndUserList(curOrganEntity, false);
    }

    private void initView() {
        setActionBarTitle(curOrganEntity.getName(), R.id.title);
        listView = (ListView) findViewById(R.id.ListView);
        mAdapter = new OrganListAdapter(this, 0);
        listView.setAdapter(mAdapter);
        query = (ClearEditText) findViewById(R.id.et_search_record);
        organSearchListAdapter = new OrganSearchListAdapter(this);
        linear_organ_data = (LinearLayout) findViewById(R.id.linear_organ_data);
        no_company_view=(HomeNoCompanyView) findViewById(R.id.no_company_view);
        // Visibility is decided from a fresh lookup of the same stored user record.
        DbUser user= DbUserService.getInstance(ImApplication.getAppImp().getApplication(),DbUser.class).getUser(ImApplication.getAppImp().getLoginName(),ImApplication.getAppImp().getLoginPassword());
        // Both a missing user and a user who has not joined a company show the no-company view
        // instead of the list.
        if(user!=null){
            if(user.isJoinCompanyFlag()){
                linear_organ_data.setVisibility(View.VISIBLE);
                no_company_view.setVisibility(View.GONE);
            }else{
                linear_organ_data.setVisibility(View.GONE);
                no_company_view.setVisibility(View.VISIBLE);
            }
        }else{
            linear_organ_data.setVisibility(View.GONE);
            no_company_view.setVisibility(View.VISIBLE);
        }

    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 搜索框文字变化监听
        query.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                // Every text change in search mode sends a new search request.
                if (s.length() > 0) {
                    listView.setAdapter(organSearchListAdapter);
                    searchUser();
                } else {
                    listView.setAdapter(mAdapter);
                    // Going back to the tree reloads the root level, replacing the previous list
                    // together with its expansion state.
                    getOrganAndUserList(curOrganEntity, false);
                }

            }
        });

        // 监听节点点击
        mAdapter.setNodeItemClickListener(new OrganListAdapter.NodeItemClickListener() {
            @Override
            public void itemClick(OrganEntity data) {
                // Type "1" is handled as an organization and type "2" as a person.
                String type = data.getType();

                List<OrganEntity> children = data.getChildren();

                // A node whose children are already loaded only toggles its flag and redraws,
                // without a network call.
                if (children != null && children.size() > 0) {
                    if ("1".equals(type)) {
                        data.setExpand(!data.isExpand());
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The profile screen receives the person's user id and the node's gateway as
                    // serverUrl.
                    if ("2".equals(type)) {// 跳转到人员个人信息页面

                        Intent intent = StartActivityTools.getActivityIntent(OrganListActivity.this, "UserProfileActivity");
                        intent.putExtra("userId", data.getUserId());
                        intent.putExtra("serverUrl", data.getBusinessDomainGateway());
                        startActivity(intent);
                    } else if ("1".equals(type)) {
                        // The flag is flipped first: expanding a childless node fetches its
                        // children, and collapsing only redraws. An empty result stores an empty
                        // list, so the next expand fetches again.
                        data.setExpand(!data.isExpand());
                        if (data.isExpand()) {
                            getOrganAndUserList(data, true);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                }

            }
        });


        // Adds the "更多" (more) action-bar text that opens a bottom option dialog.
        setTextViewVisibily("更多", R.id.right_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FunctionItem> functionItemList= new ArrayList<>();
                functionItemList.add(new FunctionItem(-1,"退出单位","logout_company"));
                CommonBottomOptionDialog commonBottomOptionDialog = new CommonBottomOptionDialog(OrganListActivity.this,functionItemList);
                commonBottomOptionDialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object object) {
                        FunctionItem functionItem= (FunctionItem) object;
                        if(functionItem!=null){
                            // The choice is matched on the option-type string given to the
                            // FunctionItem above.
                            if("logout_company".equals(functionItem.getOptionType())){
                                exitCompany();
                            }

                        }
                    }
                });
            }
        });
    }

    /**
     * 获取组织列表--人员列表
     *
     * @param data
     */
    private void getOrganAndUserList(final OrganEntity data, final boolean isAppend) {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("organId", data.getId());
        // The server URL is supplied per node, so each branch is queried at its own business
        // gateway.
        ImOrganRequestApi.getOrganUserTreeList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return data.getBusinessDomainGateway();
            }
        }, header, params, new RequestListener<ImOrganListResponse>() {
            @Override
            public void requestCallBack(ImOrganListResponse imOrganListResponse) {
                if (imOrganListResponse != null) {
                    // Invalid or empty responses are dropped without a message; an expanded node
                    // then stays marked expanded with no children.
                    if (imOrganListResponse.isVaild() && imOrganListResponse.getData() != null) {
                        List<OrganEntity> list = imOrganListResponse.getData();
                        dealData(data, list, isAppend);
                    }
                }
            }
        });
    }

    /**
     * 组装数据
     */
    private void dealData(OrganEntity parentOrgan, List<OrganEntity> organEntityList, boolean isAppend) {
        // A root load replaces the adapter contents, while an expand load sets the parent's
        // children list and redraws.
        if (!isAppend) {
            mAdapter.clear();
            mAdapter.addData(organEntityList);
        } else {

            parentOrgan.setChildren(organEntityList);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 搜索联系人
     */
    private void searchUser() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        // The keyword is the box's current text at the time of the change.
        params.put("keyWord", query.getText().toString());
        ImContactRequestApi.searchUserList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // Search goes to the registry server, not to any node's gateway.
                return ApiApplication.getRegistryServerUrl();
            }
        }, header, params, new RequestListener<ImSearchUserResponse>() {
            @Override
            public void requestCallBack(ImSearchUserResponse response) {
                // The list is cleared before checking the response, so a failed search shows an
                // empty list.
                organSearchListAdapter.clear();
                if (response != null) {
                    if (response.isVaild() && response.getData() != null) {
                        List<OrganEntity> list = new ArrayList<>();
                        List<ImSearchUserEntity> dataList = response.getData();
                        for (int i = 0; i < dataList.size(); i++) {
                            ImSearchUserEntity item = dataList.get(i);
                            // Search hits carry only name, user id and photo; no type or gateway
                            // is set on these entities.
                            OrganEntity organEntity = new OrganEntity();
                            organEntity.setName(item.getName());
                            organEntity.setUserId(item.getUserId());
                            organEntity.setPhoto(item.getPhoto());
                            list.add(organEntity);
                        }
                        organSearchListAdapter.addData(list);
                    }

                }
            }
        });

    }



    //退出单位
    private void exitCompany() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        // The identity left is the one stored on the root node passed in.
        params.put("identityId", curOrganEntity.getIdentityId());
        RegisterRequestApi.exitCompanyByIdentityId(header,params, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResponse) {
                if(baseResponse!=null){
                    if(baseResponse.isVaild()){
                        // Empty strings are sent when no user record is cached.
                        String loginName="";
                        String password="";
                        if(user!=null){
                            loginName=user.getUserName();
                            password=user.getUserPassword();
                        }

                        // The credentials go out as a "login_api" event on the default EventBus,
                        // and the screen finishes right after posting, whatever handles the event.
                        Map<String, String> loginParams = new LinkedMap();
                        loginParams.put("mobile", loginName);
                        loginParams.put("password", password);
                        EventBus.getDefault().post(new EventBusObject("login_api", loginParams));
                        finish();
                    }else{
                        // The server's own message is shown when the response is not valid.
                        ToastUtil.showToast(ImApplication.getAppImp().getApplication(), baseResponse.getMessage());
                    }
                }else{
                    // A null response shows the generic "退出失败" (exit failed) toast.
                    ToastUtil.showToast(ImApplication.getAppImp().getApplication(), "退出失败");
                }
            }
        });
    }
}
