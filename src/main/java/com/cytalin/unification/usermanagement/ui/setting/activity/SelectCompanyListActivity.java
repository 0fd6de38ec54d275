/*
 * Lists the companies (identities) of the logged-in user and switches the active identity when one
 * is tapped. onCreate loads the stored DbUser. A background task then reads that user's companies
 * from the local database and hands them to the adapter, with the current identity moved to the
 * top and marked selected. A tap sends the chosen identityId to the server. A valid reply carries
 * a new token plus user and identity details. These are saved through ShareInfo and into the user
 * and identity tables, then an event announces the change and the adapter marks the new row.
 */
package com.cytalin.unification.usermanagement.ui.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.task.AsyncTask;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unification.usermanagement.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unification.usermanagement.ui.setting.adapter.SelectCompanyListAdapter;
import com.cytalin.unificationapilibrary.login.db.dbservice.DbCompanyService;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class SelectCompanyListActivity extends BaseActivity {

    private ListView listview_company;
    private SelectCompanyListAdapter companyListAdapter;
    /**
     * Stored record of the logged-in user. Its userId selects the company list, its
     * currentIdentityId decides ordering and selection, and it is rewritten after a successful
     * switch.
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_company_layout);
        setImmergeState(R.id.linear_bar);
        // Must be loaded before getLoginUserIdentityList runs, because the background query reads
        // this user's id.
        user = DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbUser.class).getUser(UnificationUserManagementApp.getAppImp().getLoginName(), UnificationUserManagementApp.getAppImp().getLoginPassword());

        initView();
        setListener();
        getLoginUserIdentityList();
    }

    private void initView() {
        setActionBarTitle("切换身份", R.id.title);
        listview_company = (ListView) findViewById(R.id.listview_company);
        companyListAdapter = new SelectCompanyListAdapter(this);
        listview_company.setAdapter(companyListAdapter);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listview_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The entity is taken from the adapter, so the tapped position maps to the sorted
                // list.
                CompanyEntity companyEntity = (CompanyEntity) adapterView.getAdapter().getItem(position);
                switchUserIdentity(companyEntity);
            }
        });
    }

    /**
     * 获取登录用户身份列表(companyList)
     */
    private void getLoginUserIdentityList(){
        AsyncTask<Void, Void, List<CompanyEntity>> jAsyncTask = new AsyncTask<Void, Void, List<CompanyEntity>>() {
            @Override
            protected List<CompanyEntity> doInBackground(Void... voids) {
                // Only the database read runs off the main thread; the adapter is touched in
                // onPostExecute.
                return DbCompanyService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), CompanyEntity.class).getCompanyListByUserId(user.getUserId());
            }
            @Override
            protected void onPostExecute(List<CompanyEntity> companyEntities) {
                super.onPostExecute(companyEntities);
                // Clearing first means a repeated load replaces the rows instead of appending to
                // them.
                companyListAdapter.clear();
                // Sorting and preselection apply only when the user has joined a company.
                // Otherwise rows are added in database order with none marked.
                if (companyEntities != null && user != null && user.isJoinCompanyFlag()) {
                    // With A as the current identity, [B, A, C] becomes [A, B, C].
                    Collections.sort(companyEntities, new Comparator<CompanyEntity>() {
                        @Override
                        public int compare(CompanyEntity companyEntity1, CompanyEntity companyEntity2) {
                            // The current identity sorts ahead of every other entry. Other pairs
                            // compare equal and keep their order.
                            boolean current1 = user.getCurrentIdentityId().equals(companyEntity1.getIdentityId());
                            boolean current2 = user.getCurrentIdentityId().equals(companyEntity2.getIdentityId());
                            return current1 == current2 ? 0 : (current1 ? -1 : 1);
                        }
                    });
                    companyListAdapter.selectCompany(user.getCurrentIdentityId());//刷新当前身份
                }
                // selectCompany runs before the rows are added, so the selected id is already set
                // when the data arrives.
                companyListAdapter.addData(companyEntities);
            }
        };
        jAsyncTask.execute();
    }

    /**
     * 切换用户身份
     *
     * @param companyEntity
     */
    private void switchUserIdentity(final CompanyEntity companyEntity) {
        Map<String, String> headerMap = UnificationUserManagementApp.getAppImp().getHeader();
        Map<String, String> requestMap = new LinkedMap();
        // Only the target identityId is sent; every other new value comes back in the response
        // map.
        requestMap.put("identityId", companyEntity.getIdentityId());
        RegisterRequestApi.switchUserIdentity(headerMap, requestMap, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> res) {
                if (res != null) {
                    if (res.isVaild()) {
                        Map<String, String> map = res.getData();
                        // The new identity's token is saved under "token" through ShareInfo,
                        // replacing the previous one.
                        ShareInfo.newInstance(SelectCompanyListActivity.this).put("token", map.get("token"));
                        // Local records are rewritten only when a stored user exists. Without one,
                        // the token is still saved and the selection still moves.
                        if(user!=null){
                            user.setUserRealName(map.get("realName"));
                            user.setUserId(map.get("userId"));
                            user.setUserAvator(map.get("userPhoto"));
                            user.setPersonalIdentityId(map.get("personalIdentityId"));
                            user.setPersonalToken(map.get("personalToken"));
                            user.setPersonalBusinessGatewayUrl(map.get("personalBusinessGatewayUrl"));
                            // The identity type is set to "1". The join flag is derived from
                            // identityId, so a blank or missing id sets it false, and the next
                            // load then skips sorting and preselection.
                            user.setUserIdentityType("1");
                            user.setJoinCompanyFlag(!StringUtils.isBlank(map.get("identityId")));
                            user.setTmpIdentityId("");//切换身份后，清空临时身份
                            user.setCurrentIdentityId(map.get("identityId"));
                            user.setUserType(map.get("userType"));
                            user.setUserMobile(map.get("mobile"));
                            user.setAccountId(map.get("imAccountId"));
                            // The same user object is updated and saved, so this screen's user
                            // field reflects the switch at once.
                            DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbUser.class).insert(user);

                            // A separate identity record is built from the same response and
                            // stored, holding the new token and gateway URLs.
                            DbIdentityEntity identityEntity = new DbIdentityEntity();
                            identityEntity.setIdentityId(map.get("identityId"));
                            identityEntity.setEnterpriseId(map.get("enterpriseId"));
                            identityEntity.setPostName(map.get("postName"));
                            identityEntity.setOrganName(map.get("organName"));
                            identityEntity.setUserToken(map.get("token"));
                            identityEntity.setMessageGatewayUrl(map.get("messageGatewayUrl"));
                            identityEntity.setBusinessGatewayUrl(map.get("businessGatewayUrl"));
                            identityEntity.setPublicGatewayUrl(map.get("publicGatewayUrl"));
                            identityEntity.setUserId(map.get("userId"));
                            DbIdentityService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbIdentityEntity.class).insert(identityEntity);

                            // Posted only after both records are saved, so listeners that reload
                            // from the database see the new identity.
                            EventBus.getDefault().post(new EventBusObject("update_user_current_company_info"));
                        }
                        // Marks the tapped row. The list is neither reloaded nor resorted, so the
                        // new current identity keeps its position until the next load.
                        companyListAdapter.selectCompany(companyEntity.getIdentityId());//单选刷新
                    } else {
                        // Null and invalid responses show the same failure toast and leave all
                        // stored data untouched.
                        ToastUtil.showToast(SelectCompanyListActivity.this, "切换身份失败");
                    }
                } else {
                    ToastUtil.showToast(SelectCompanyListActivity.this, "切换身份失败");
                }
            }
        });
    }
}
