/*
 * Shows the organizations the signed-in user belongs to as a tree, and lets the user open a
 * member's profile either by walking the tree or by filtering it by name. onCreate fetches the
 * top-level list from the registry server. Tapping an expanded organization leaf fetches its
 * direct children from that organization's own gateway. Both fetches feed dealData, which keeps
 * allDataList as the one flat list of every loaded node and hands it to the tree adapter. Typing
 * swaps the tree for a list of loaded nodes whose names contain the text.
 */
package com.cytalin.unificationimmodule.ui.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytalin.commonunification.view.HomeNoCompanyView;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.im.organ.ImOrganRequestApi;
import com.cytalin.unificationapilibrary.im.organ.entity.OrganEntity;
import com.cytalin.unificationapilibrary.im.organ.response.ImOrganListResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.contact.adapter.SearchUserInOrganAdapter;
import com.cytalin.unificationimmodule.ui.organ.adapter.AddFriendinOrganAdapter;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.treeview.entity.Node;
import com.cytalin.unificationmanagement.library.customview.treeview.viewadapter.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 通过组织搜索加好友
 */
public class AddFriendFromOrganActivity extends BaseActivity {
    private ClearEditText query;
    private ListView listview_organ;
    private NetStatusView net_status_view;
    private LinearLayout linear_organ_data;
    private ListView search_user_in_organ;
    private AddFriendinOrganAdapter mAdapter;
    /**
     * Holds every node loaded so far, top level and fetched children together; only dealData
     * changes it.
     */
    private List<OrganEntity> allDataList = new ArrayList<>();
    private SearchUserInOrganAdapter searchUserInOrganAdapter;
    private HomeNoCompanyView no_company_view;
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addfriend_in_organ_activity);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(),
                ImApplication.getAppImp().getLoginPassword());
        initView();
        setListener();
        getMyEnterprisetList();
    }

    private void initView() {
        setActionBarTitle("添加朋友", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, onclickListener);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        linear_organ_data = (LinearLayout) findViewById(R.id.linear_organ_data);
        no_company_view = (HomeNoCompanyView) findViewById(R.id.no_company_view);
        listview_organ = (ListView) findViewById(R.id.listview_organ);
        // The adapter constructor declares IllegalAccessException, which is only printed here.
        try {
            mAdapter = new AddFriendinOrganAdapter(listview_organ, this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        listview_organ.setAdapter(mAdapter);
        query = (ClearEditText) findViewById(R.id.et_search_record);
        search_user_in_organ = (ListView) findViewById(R.id.search_user_in_organ);
        searchUserInOrganAdapter = new SearchUserInOrganAdapter(this);
        search_user_in_organ.setAdapter(searchUserInOrganAdapter);
        // The tree and search area show only for a stored user whose join-company flag is set. A
        // missing user record is treated like one that has not joined, so the no-company view is
        // shown.
        DbUser dbUser = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(),
                ImApplication.getAppImp().getLoginPassword());
        if (dbUser != null) {
            if (dbUser.isJoinCompanyFlag()) {
                no_company_view.setVisibility(View.GONE);
                linear_organ_data.setVisibility(View.VISIBLE);
            } else {
                no_company_view.setVisibility(View.VISIBLE);
                linear_organ_data.setVisibility(View.GONE);
            }
        } else {
            no_company_view.setVisibility(View.VISIBLE);
            linear_organ_data.setVisibility(View.GONE);
        }

    }

    private void setListener() {
        query.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable arg0) {
                // Any non-empty text, spaces included, switches to the result list, and each
                // change rebuilds the results from scratch.
                if (arg0.length() > 0) {
                    search_user_in_organ.setVisibility(View.VISIBLE);
                    listview_organ.setVisibility(View.GONE);
                    searchUserInOrganAdapter.clear();
                    // Only nodes the adapter already holds are searched, so members of
                    // organizations that were never expanded are not found.
                    searchUserInOrganAdapter.addData(search(query.getText().toString(), mAdapter.getmAllNodes()));
                } else {
                    search_user_in_organ.setVisibility(View.GONE);
                    listview_organ.setVisibility(View.VISIBLE);
                    searchUserInOrganAdapter.clear();
                }
            }
        });
        // Search results are OrganEntity objects returned by search, so the cast holds.
        search_user_in_organ.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrganEntity obj = (OrganEntity) parent.getAdapter().getItem(position);
                Intent intent = StartActivityTools.getActivityIntent(AddFriendFromOrganActivity.this, "UserProfileActivity");
                intent.putExtra("userId", obj.getUserId());
                // The profile is opened against the node's own gateway, passed as serverUrl.
                intent.putExtra("serverUrl", obj.getBusinessDomainGateway());
                startActivity(intent);
            }
        });
        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

            @Override
            public void onClick(Node node, int position) {
                // dealData only hands OrganEntity objects to the adapter, so every node it reports
                // can be cast.
                OrganEntity entity = (OrganEntity) node;
                // Only leaf nodes react. Type "2" opens that member's profile, and type "1"
                // fetches its contents when isExpand is true; other types and non-leaf nodes do
                // nothing.
                if (node.isLeaf()) {
                    if ("2".equals(node.getType())) {
                        Intent intent = StartActivityTools.getActivityIntent(AddFriendFromOrganActivity.this, "UserProfileActivity");
                        intent.putExtra("userId", entity.getUserId());
                        intent.putExtra("serverUrl", entity.getBusinessDomainGateway());
                        startActivity(intent);
                    } else if ("1".equals(node.getType()) && node.isExpand()) {
                        getOrganAndUserList(entity);
                    }
                }
            }
        });
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // Loading is shown before refetching because the callback sets the final state.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getMyEnterprisetList();
            }
        });
    }

    /**
     * Returns the nodes whose name contains key as a case-sensitive substring, in list order;
     * nodes with empty names are skipped.
     */
    private List<OrganEntity> search(String key, List<OrganEntity> lists) {
        List<OrganEntity> results = new ArrayList<>();
        // the key is typed text, matched literally
        Pattern pattern = Pattern.compile(Pattern.quote(key));
        for (OrganEntity o : lists) {
            String name = o.getName();
            if (!StringUtils.isEmpty(name)) {
                // find looks for the key anywhere in the name. With key "a.b", "xa.by" matches but
                // "axb" does not, because the dot is quoted.
                Matcher nameMatcher = pattern.matcher(name);
                if (nameMatcher.find()) {
                    results.add(o);
                }
            }
        }
        return results;
    }

    /**
     * Fetches the user's top-level organizations from the registry server. A non-empty list
     * replaces all loaded data, an empty or null list shows no-data, and an invalid or missing
     * response shows failed.
     */
    private void getMyEnterprisetList() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        ImOrganRequestApi.getMyEnterPriseList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, header, new RequestListener<ImOrganListResponse>() {
            @Override
            public void requestCallBack(ImOrganListResponse response) {
                if (response != null) {
                    if (response.isVaild()) {
                        List<OrganEntity> entitys = response.getData();
                        if (entitys != null && entitys.size() > 0) {
                            // A null node tells dealData to drop everything loaded before.
                            dealData(null, entitys);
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
        });
    }

    /**
     * Fetches the direct children of one organization, keyed by organId, from the gateway stored
     * on that node. A missing or invalid response, or null data, leaves the tree and the status
     * view unchanged.
     */
    private void getOrganAndUserList(OrganEntity node) {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> paramMap = new LinkedMap();
        paramMap.put("organId", node.getId());
        ImOrganRequestApi.getOrganAndUserListByOrgan(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return node.getBusinessDomainGateway();
            }
        }, header, paramMap, null, new RequestListener<ImOrganListResponse>() {
            @Override
            public void requestCallBack(ImOrganListResponse response) {
                if (response != null && response.isVaild() && response.getData() != null) {
                    List<OrganEntity> entities = response.getData();
                    for (OrganEntity organEntity : entities) {
                        // Each child gets the tapped node's id as its parent id before it reaches
                        // the adapter.
                        organEntity.setpId(node.getId());
                    }
                    dealData(node, entities);
                }
            }
        });
    }

    /**
     * Merges fetched entities into allDataList. With a null node the list is replaced; otherwise
     * only the node's current children are removed before the new ones are added. Expanding an
     * organization that already shows 3 children and receiving 4 leaves 4 under it, not 7.
     */
    private void dealData(Node node, List<OrganEntity> entities) {
        if (node != null) {
            allDataList.removeAll(node.getChildrenNode());
        } else {
            allDataList.clear();
        }
        allDataList.addAll(entities);
        // Child links on every node are emptied before the whole flat list goes to the adapter, so
        // none carry over from the previous tree.
        for (OrganEntity organEntity : allDataList) {
            organEntity.getChildrenNode().clear();
        }
        try {
            mAdapter.setData(allDataList, 10);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Registered as the listener for the left action-bar icon, where a tap closes the page.
     */
    private View.OnClickListener onclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.left_icon) {
                finish();
            } else if (v.getId() == R.id.right_icon) {
            }
        }
    };
}
