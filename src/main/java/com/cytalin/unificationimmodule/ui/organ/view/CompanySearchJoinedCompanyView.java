/*
 * Shows a collapsible list of the companies the user has joined, filled from the server's user
 * identity list when the view is built from layout XML. The stored user for the current login is
 * loaded at construction and kept in a field. switchUserIdentity sends an identityId to the switch
 * endpoint. On a valid answer it saves the new token, rewrites the kept user and a new identity
 * record in the database, publishes the user through UserViewModel, posts a home bottom change
 * event and finishes the hosting Activity. The rows use CompanyListAdapter, whose taps run that
 * adapter's own guest switch.
 */
package com.cytalin.unificationimmodule.ui.organ.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationapilibrary.login.response.CompanyResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationapilibrary.user.livedata.UserViewModel;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.organ.adapter.CompanyListAdapter;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 搜索企业首页加入的公司
 */

public class CompanySearchJoinedCompanyView extends LinearLayout {

    private LinearLayout linear_joined_expand;
    private ImageView iv_joined_company_expand_status;
    private ListViewForScrollView listview_joined_company;
    private CompanyListAdapter companyListAdapter;
    private DbUser user;

    public CompanySearchJoinedCompanyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Loaded first because switchUserIdentity updates and re-inserts this same instance rather
        // than fetching the user again.
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(
                ImApplication.getAppImp().getLoginName(),
                ImApplication.getAppImp().getLoginPassword());

        // Inflating into this view must come before the findViewById lookups below.
        inflate(getContext(), R.layout.company_search_joined_company_layout,this);
        linear_joined_expand = (LinearLayout) findViewById(R.id.linear_joined_expand);
        iv_joined_company_expand_status = (ImageView) findViewById(R.id.iv_joined_company_expand_status);
        listview_joined_company = (ListViewForScrollView) findViewById(R.id.listview_joined_company);
        companyListAdapter = new CompanyListAdapter(getContext());
        listview_joined_company.setAdapter(companyListAdapter);
        setListener();
        // Loaded once at construction; the adapter is already attached, so the callback can fill
        // it.
        getJoinedCompany();
    }

    /**
     * 设置对于事件监听
     */
    private void setListener() {
        linear_joined_expand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header taps switch the list between VISIBLE and GONE, with the arrow down when
                // collapsed and up when expanded.
                if (listview_joined_company.getVisibility() == View.VISIBLE){
                    listview_joined_company.setVisibility(View.GONE);
                    iv_joined_company_expand_status.setImageResource(R.drawable.down);
                }else {
                    listview_joined_company.setVisibility(View.VISIBLE);
                    iv_joined_company_expand_status.setImageResource(R.drawable.up);
                }
            }
        });
    }

    /**
     * 获取加入的公司
     */
    private void getJoinedCompany() {
        Map<String, String> headMap = ImApplication.getAppImp().getHeader();
        RegisterRequestApi.getUserIdentityList(headMap, new RequestListener<CompanyResponse>() {
            @Override
            public void requestCallBack(CompanyResponse data) {
                // Valid data replaces the rows by clearing and then adding; otherwise the list
                // keeps what it had.
                if (data != null && data.isVaild()){
                    companyListAdapter.clear();
                    companyListAdapter.addData(data.getData());
                }
            }
        });
    }

    /**
     * 切换用户身份
     *
     * @param identity 身份
     */
    private void switchUserIdentity(final CompanyEntity identity) {
        Map<String, String> headMap = ImApplication.getAppImp().getHeader();
        LinkedMap map = new LinkedMap();
        // Unlike the adapter's guest switch, which sends enterpriseId, this request names the
        // target by the item's identityId.
        map.put("identityId", identity.getIdentityId());
        RegisterRequestApi.switchUserIdentity(headMap, map, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> data) {
                // Nothing happens on a null or invalid response, and the screen stays open.
                if (data != null && data.isVaild()) {
                    Map<String, String> loginData = data.getData();

                    //保存当前业务身份的token值
                    ShareInfo.newInstance(getContext()).put("token", loginData.get("token"));

                    // When no user row was found at construction, the database writes are skipped,
                    // but the token is still saved and the rest of the flow still runs.
                    if (user != null){
                        user.setUserRealName(loginData.get("realName"));
                        user.setUserId(loginData.get("userId"));
                        user.setUserAvator(loginData.get("userPhoto"));

                        //个人身份ID，个人身份token，个人网关地址信息
                        user.setPersonalIdentityId(loginData.get("personalIdentityId"));
                        user.setPersonalToken(loginData.get("personalToken"));
                        user.setPersonalBusinessGatewayUrl(loginData.get("personalBusinessGatewayUrl"));

                        //当前业务身份
                        user.setUserIdentityType("1");

                        //判断有没有企业身份信息
                        boolean joinCompanyFlag = !StringUtils.isBlank(loginData.get("identityId"));

                        // Same rule as in CompanyListAdapter. Under app key MBXX01 the user counts
                        // as joined only for identityId 0000000001; under other keys, only for a
                        // non-blank id other than 0000000001. An empty identityId gives false
                        // either way.
                        if ("MBXX01".equals(ImApplication.getAppImp().getCurrentAppKey())){
                            joinCompanyFlag = joinCompanyFlag && "0000000001".equals(loginData.get("identityId"));
                        }else {
                            joinCompanyFlag = joinCompanyFlag && !"0000000001".equals(loginData.get("identityId"));
                        }
                        user.setJoinCompanyFlag(joinCompanyFlag);

                        // A full switch moves the identity into the current slot: the temporary id
                        // is cleared and identityId becomes the current identity id. The adapter's
                        // guest switch fills only the temporary id.
                        user.setTmpIdentityId("");
                        user.setCurrentIdentityId(loginData.get("identityId"));

                        //用户类型
                        user.setUserType(loginData.get("userType"));

                        //用户手机号
                        user.setUserMobile(loginData.get("mobile"));

                        //用户的imid
                        user.setAccountId(loginData.get("imAccountId"));

                        // Persisted after every field above is set, so the stored row reflects the
                        // whole response.
                        DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).insert(user);

                        // The identity record carries the same token that was written to
                        // preferences, plus the gateway URLs, post, organisation and domain id
                        // from the response.
                        DbIdentityEntity dbIdentityEntity = new DbIdentityEntity();
                        dbIdentityEntity.setIdentityId(loginData.get("identityId"));
                        dbIdentityEntity.setEnterpriseId(loginData.get("enterpriseId"));
                        dbIdentityEntity.setPostName(loginData.get("postName"));
                        dbIdentityEntity.setOrganName(loginData.get("organName"));
                        dbIdentityEntity.setUserToken(loginData.get("token"));
                        dbIdentityEntity.setMessageGatewayUrl(loginData.get("messageGatewayUrl"));
                        dbIdentityEntity.setBusinessGatewayUrl(loginData.get("businessGatewayUrl"));
                        dbIdentityEntity.setPublicGatewayUrl(loginData.get("publicGatewayUrl"));
                        dbIdentityEntity.setUserId(loginData.get("userId"));
                        dbIdentityEntity.setHomepageH5Url(loginData.get("homepageH5Url"));
                        dbIdentityEntity.setDomainId(loginData.get("businessDomainId"));
                        DbIdentityService.getInstance(ImApplication.getAppImp().getApplication(),DbIdentityEntity.class).insert(dbIdentityEntity);
                    }

                    // postValue hands the user to observers later on the main thread. It runs even
                    // when user is null, in which case null is posted. Listeners for the event
                    // must check the same string, and the cast that follows requires the view's
                    // context to be an Activity.
                    UserViewModel.getInstance().getUserLiveData().postValue(user);
                    EventBus.getDefault().post(new EventBusObject("notification_home_bottom_change"));
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

}
