/*
 * Lists the companies the logged-in user belongs to, read from the local database. It shows either
 * the list or an empty-state layout. The list starts collapsed to three rows, and a toggle icon
 * expands or collapses it. When the user has joined a company, the current one is sorted to the
 * top. Tapping a row asks for confirmation, then asks the server to switch identity. On success it
 * stores the new token, updates and saves the user record, saves a new identity record and posts
 * events so other views refresh.
 */
package com.cytalin.unificationappmodule.ui.mycenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.task.AsyncTask;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StringUtils;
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
import com.cytalin.unificationappmodule.ui.mycenter.adapter.CompanyListAdapter;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class MyCenterCompanyView extends LinearLayout {

    /**
     * Loaded once in initView. switchUserIdentity changes this same object and writes it back.
     */
    private DbUser user;

    private LinearLayout linear_mycenter_has_company;
    private LinearLayout linear_mycenter_no_company;
    private ImageView iv_companylist_expand;
    private ListViewForScrollView listview_company;
    private CompanyListAdapter companyListAdapter;

    /**
     * Holds the value last returned by companyListAdapter.expand. expandList treats exactly 3 as
     * the collapsed state and any other value as expanded.
     */
    private int showCount = 3;

    public MyCenterCompanyView(Context context) {
        super(context);
        initView();
    }

    public MyCenterCompanyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        //获取当前登录用户
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(),
                UnificationAppModuleApplication.getAppImp().getLoginPassword());

        inflate(getContext(), R.layout.mycenter_company_view, this);

        linear_mycenter_has_company = (LinearLayout) findViewById(R.id.linear_mycenter_has_company);
        iv_companylist_expand = (ImageView) findViewById(R.id.iv_companylist_expand);
        listview_company = (ListViewForScrollView) findViewById(R.id.listview_company);
        companyListAdapter = new CompanyListAdapter(getContext(), "1");
        listview_company.setAdapter(companyListAdapter);

        linear_mycenter_no_company = (LinearLayout) findViewById(R.id.linear_mycenter_no_company);

        setListener();
    }

    private void setListener() {
        iv_companylist_expand.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandList();
            }
        }, null));

        listview_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's entity comes from the list's own adapter. Rows with no entity are
                // ignored.
                final CompanyEntity companyEntity = (CompanyEntity) parent.getAdapter().getItem(position);

                if (companyEntity != null) {
                    // Nothing happens unless the dialog's callback fires. Only then does
                    // switchUserIdentity send the request.
                    HintDialog hintDialog = new HintDialog(getContext(), "确定切换到" + companyEntity.getEnterpriseName() + "吗?", true);
                    hintDialog.tipShow(new BaseDialog.TipCallBack() {
                        @Override
                        public void tipCallBack(Object o) {
                            switchUserIdentity(companyEntity);
                        }
                    });
                }
            }
        });
    }

    /**
     * Toggles between all rows and the first three. When collapsed, it expands to the adapter's
     * full list size; otherwise it collapses back to 3. The icon is swapped to match the new
     * state.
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
        new AsyncTask<Void, Void, List<CompanyEntity>>() {

            @Override
            protected List<CompanyEntity> doInBackground(Void... arg0) {
                // With no user, null is returned. onPostExecute treats that like an empty list and
                // shows the no-company layout.
                if (user == null) {
                    return null;
                }
                return DbCompanyService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), CompanyEntity.class).getCompanyListByUserId(user.getUserId());
            }

            @Override
            protected void onPostExecute(final List<CompanyEntity> list) {
                super.onPostExecute(list);
                // The adapter is cleared first, so each reload replaces the rows instead of adding
                // to them.
                companyListAdapter.clear();
                if (list != null && list.size() > 0) {
                    if (user != null &&
                            user.isJoinCompanyFlag()) {
                        //已加入过企业
                        Collections.sort(list, new Comparator<CompanyEntity>() {

                            @Override
                            public int compare(CompanyEntity lhs, CompanyEntity rhs) {
                                boolean lhsCurrent = user.getCurrentIdentityId().equals(lhs.getIdentityId());
                                boolean rhsCurrent = user.getCurrentIdentityId().equals(rhs.getIdentityId());
                                if (lhsCurrent == rhsCurrent) {
                                    return 0;
                                }
                                return lhsCurrent ? -1 : 1;
                            }
                        });
                    }

                    companyListAdapter.addData(list);
                    // Every load resets the list to its collapsed three-row view.
                    showCount = companyListAdapter.expand(3);
                }

                // With three rows or fewer there is nothing to expand, so the toggle icon is
                // hidden.
                if (companyListAdapter.getList().size() <= 3) {
                    iv_companylist_expand.setVisibility(GONE);
                } else {
                    iv_companylist_expand.setVisibility(VISIBLE);
                }

                // Exactly one of the two layouts is visible, chosen by whether the adapter ended
                // up with any rows.
                if (companyListAdapter.getList().size() > 0) {
                    linear_mycenter_no_company.setVisibility(GONE);
                    linear_mycenter_has_company.setVisibility(VISIBLE);
                } else {
                    linear_mycenter_no_company.setVisibility(VISIBLE);
                    linear_mycenter_has_company.setVisibility(GONE);
                }
            }
        }.execute();
    }

    private void switchUserIdentity(final CompanyEntity companyEntity) {

        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();

        Map<String, String> params = new LinkedMap();
        params.put("identityId", companyEntity.getIdentityId());

        // Only the chosen identityId is sent. The response carries the new token, profile fields
        // and gateway URLs that are copied below.
        RegisterRequestApi.switchUserIdentity(header, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> mapStringBaseResponse) {
                // A null or invalid response changes nothing and posts no events.
                if (mapStringBaseResponse != null &&
                        mapStringBaseResponse.isVaild()) {
                    Map<String, String> data = mapStringBaseResponse.getData();

                    // The token is saved before the user check, so it is stored even when no user
                    // record was loaded.
                    ShareInfo.newInstance(getContext()).put("token", data.get("token"));

                    if (user != null) {

                        user.setUserRealName(data.get("realName"));
                        user.setUserId(data.get("userId"));
                        user.setUserAvator(data.get("userPhoto"));

                        user.setPersonalIdentityId(data.get("personalIdentityId"));
                        user.setPersonalToken(data.get("personalToken"));
                        user.setPersonalBusinessGatewayUrl(data.get("personalBusinessGatewayUrl"));

                        // After a switch the identity type is set to "1". The joined flag follows
                        // whether the returned identityId is non-blank, and any temporary identity
                        // id is cleared.
                        user.setUserIdentityType("1");
                        user.setJoinCompanyFlag(!StringUtils.isBlank(data.get("identityId")));
                        user.setTmpIdentityId("");
                        user.setCurrentIdentityId(data.get("identityId"));
                        user.setUserType(data.get("userType"));
                        user.setUserMobile(data.get("mobile"));
                        user.setAccountId(data.get("imAccountId"));

                        // The updated user is written back with insert, so the next lookup by
                        // login reflects the switched identity.
                        DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).insert(user);

                        // A separate identity record is built from the same response. It keeps
                        // this identity's token and gateway URLs.
                        DbIdentityEntity dbIdentityEntity = new DbIdentityEntity();
                        dbIdentityEntity.setIdentityId(data.get("identityId"));
                        dbIdentityEntity.setEnterpriseId(data.get("enterpriseId"));
                        dbIdentityEntity.setPostName(data.get("postName"));
                        dbIdentityEntity.setOrganName(data.get("organName"));
                        dbIdentityEntity.setUserToken(data.get("token"));
                        dbIdentityEntity.setMessageGatewayUrl(data.get("messageGatewayUrl"));
                        dbIdentityEntity.setBusinessGatewayUrl(data.get("businessGatewayUrl"));
                        dbIdentityEntity.setPublicGatewayUrl(data.get("publicGatewayUrl"));
                        dbIdentityEntity.setUserId(data.get("userId"));

                        DbIdentityService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbIdentityEntity.class).insert(dbIdentityEntity);
                    }

                    // Both events are posted after the writes above, so listeners that reload from
                    // the database see the new identity. They are posted even when no user record
                    // existed.
                    EventBus.getDefault().post(new EventBusObject("update_user_current_company_info"));
                    EventBus.getDefault().post(new EventBusObject("notification_home_bottom_change"));
                }
            }
        });
    }


}
