/*
 * Lets the user look up one account by mobile number and open its profile. Typing only shows or
 * hides the result list. The request is sent when the keyboard's search action fires with exactly
 * 11 characters, or when the network status view asks to reload. searchUserInOrgan queries the
 * registry server, replaces the adapter contents with at most one user, and sets the status view
 * to has-data, no-data or failed. Tapping the result opens its profile page.
 */
package com.cytalin.unificationimmodule.ui.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.MapUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.login.entity.UserInfoEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.contact.adapter.SearchUserInOrganListAdapter;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 通过搜索手机号码 加好友
 */
public class AddFriendBySearchMobileActivity extends BaseActivity {
    private ClearEditText et_search_record;
    private ListView listview_search_in_organ;
    private NetStatusView net_status_view;
    private SearchUserInOrganListAdapter searchUserInOrganListAdapter;
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addfriend_layout);
        setImmergeState(R.id.linear_bar);
        // Reads the stored user record for the current login name and password into the user
        // field.
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(),
                ImApplication.getAppImp().getLoginPassword());
        initView();
        setListener();
    }

    private void initView() {
        setActionBarTitle("添加朋友", R.id.title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        et_search_record = (ClearEditText) findViewById(R.id.et_search_record);
        et_search_record.setHint("请输入手机号");
        // Makes the keyboard show a search action, which onEditorAction checks for.
        et_search_record.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        listview_search_in_organ = (ListView) findViewById(R.id.listview_search_in_organ);
        searchUserInOrganListAdapter = new SearchUserInOrganListAdapter(this);
        listview_search_in_organ.setAdapter(searchUserInOrganListAdapter);

    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview_search_in_organ.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come only from searchUserInOrgan, which adds UserInfoEntity objects, so
                // the cast relies on that.
                UserInfoEntity obj = (UserInfoEntity) parent.getAdapter().getItem(position);
                // The target activity is found by its name, and the extra keys must match the ones
                // that activity reads.
                Intent intent = StartActivityTools.getActivityIntent(AddFriendBySearchMobileActivity.this, "UserProfileFromRegistryActivity");
                intent.putExtra("userId", obj.getUserId());
                intent.putExtra("inOraganFlag", obj.isInOraganFlag());
                startActivity(intent);
            }
        });
        et_search_record.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text changes never start a search. Blank text hides the list and drops any
                // earlier result, while other text only shows the list.
                if (!StringUtils.isBlank(et_search_record.getText().toString())) {
                    listview_search_in_organ.setVisibility(View.VISIBLE);
                } else {
                    listview_search_in_organ.setVisibility(View.GONE);
                    searchUserInOrganListAdapter.clear();
                }
            }
        });
        et_search_record.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed by returning true. Other actions
                // return false so the widget keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!StringUtils.isBlank(et_search_record.getText().toString())) {
                        // The check counts characters only: "1380013800" (10 characters) shows the
                        // toast, while any 11 characters, digits or not, start a search.
                        if (et_search_record.getText().toString().length() == 11) {
                            searchUserInOrgan();
                        } else {
                            ToastUtil.showToast(AddFriendBySearchMobileActivity.this, "请输入11位手机号");
                        }

                    } else {
                        ToastUtil.showToast(AddFriendBySearchMobileActivity.this, "请输入11位手机号");
                    }
                    return true;
                }
                return false;
            }
        });
        // Reload repeats the search with whatever text is in the box, skipping the 11-character
        // check.
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                searchUserInOrgan();
            }
        });
    }

    /**
     * Sends the box text as keyWord, with the app's request headers; the response data is a flat
     * string map describing one user.
     */
    private void searchUserInOrgan() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        // LinkedMap keeps the parameters in insertion order.
        Map<String, String> paramMap = new LinkedMap();
        paramMap.put("keyWord", et_search_record.getText().toString());
        ImContactRequestApi.getUserByMobile(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // Lookups always go to the registry server, not to an organization's gateway.
                return ApiApplication.getRegistryServerUrl();
            }
        }, header, paramMap, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                // Clearing first means an old result never survives a new search, even when the
                // new one fails.
                searchUserInOrganListAdapter.clear();
                if (response != null) {
                    if (response.isVaild()) {
                        Map<String, String> map = response.getData();
                        // A non-empty map is converted into a UserInfoEntity through MapUtil, and
                        // null or empty data counts as no match.
                        if (map != null && !map.isEmpty()) {
                            UserInfoEntity e = MapUtil.convertMapToObj(map, UserInfoEntity.class);
                            // Because the adapter was cleared just before, it now holds exactly
                            // one row.
                            searchUserInOrganListAdapter.addData(e);
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                        } else {
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                        }
                    } else {

                        // An invalid response and a missing response both show the failed state.
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                    }
                } else {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                }
            }
        });

    }
}
