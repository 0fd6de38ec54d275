/*
 * Shows a company's organisation tree so the user can pick departments, loading the top-level
 * entries first and fetching an entry's sub-entries when it is expanded. onCreate reads the intent
 * extras, seeds the static selectOrganMap and disableMap from the passed selectedList, then
 * getOrganData fills the adapter. Tapping an expandable entry requests its children, and dealData
 * attaches them to that entry before the list is redrawn. The confirm action posts selectOrganMap
 * on the default EventBus and closes the screen.
 */
package com.cytalin.modulebridgelibrary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ObjectUtils;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.modulebridgelibrary.R;
import com.cytalin.modulebridgelibrary.adapter.PickOrganFromCompanyAdapter;
import com.cytalin.modulebridgelibrary.app.ModuleBridgeAppImp;
import com.cytalin.unificationapilibrary.im.organ.ImOrganRequestApi;
import com.cytalin.unificationapilibrary.im.organ.entity.OrganEntity;
import com.cytalin.unificationapilibrary.im.organ.response.ImOrganListResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.map.LinkedMap;

/**
 * 从公司组织架构中选取部门
 */
public class PickOrganFromCompanyActivity extends BaseActivity {

    private boolean singleSelect = false;

    private PickOrganFromCompanyAdapter pickOrganFromCompanyAdapter;

    private ListView listview_pick_user_from_organ;

    private DbUser user;

    /**
     * Static, so it is shared by every instance and outlives the activity; keys are organ ids and
     * values are the maps taken from selectedList. onCreate clears it on every launch, so
     * selections never carry over between openings.
     */
    public static Map<String, Map<String, String>> selectOrganMap = new LinkedMap();

    /**
     * Holds the ids that may not be edited; only the keys matter, since every value put here is an
     * empty string.
     */
    public static Map<String, String> disableMap = new LinkedMap();

    private boolean clearFlag = false;

    private boolean selectedEditFlag = false;

    /**
     * Filled from the "selectedList" extra and null when the caller did not pass one, which is why
     * both loops below check for null first.
     */
    private Map<String, Map> selectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_organ_in_company_layout);
        setImmergeState(R.id.linear_bar);

        clearFlag = getIntent().getBooleanExtra("clearFlag", false);
        organType = getIntent().getStringExtra("organType");
        selectedEditFlag = getIntent().getBooleanExtra("selectedEditFlag", false);

        user = DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbUser.class).getUser(
                ModuleBridgeAppImp.getAppImp().getLoginName(),

                ModuleBridgeAppImp.getAppImp().getLoginPassword());
        //单选
        singleSelect = getIntent().getBooleanExtra("singleSelect", false);

        selectedList = (Map<String, Map>) getIntent().getSerializableExtra("selectedList");

        initView();
        setListener();


        //在此对已选组织进行处理

        if (clearFlag) {
            // With clearFlag set, the screen starts with nothing selected even if selectedList was
            // supplied.
            selectOrganMap.clear();
        } else {
            selectOrganMap.clear();
            if (selectedList != null) {
                for (String selectOrganId : selectedList.keySet()) {
                    selectOrganMap.put(selectOrganId, selectedList.get(selectOrganId));
                }
            }
        }

        //对于不可编辑的组织进行相关列表换出mao处理
        if (selectedEditFlag) {
            // When editing of earlier selections is allowed, no id is disabled.
            disableMap.clear();
        } else {
            // This branch empties disableMap first, so ids added by earlier openings do not stay in it.
            disableMap.clear();
            if (selectedList != null) {
                for (String selectOrganId : selectedList.keySet()) {
                    disableMap.put(selectOrganId, "");
                }
            }
        }


        // The request is asynchronous, so the list stays empty until the callback in getOrganData
        // delivers the top-level entries.
        getOrganData();

    }

    private void initView() {
        setActionBarTitle("选择部门", R.id.title);
        listview_pick_user_from_organ = (ListView) findViewById(R.id.listview_pick_user_from_organ);
        pickOrganFromCompanyAdapter = new PickOrganFromCompanyAdapter(PickOrganFromCompanyActivity.this, singleSelect);
        listview_pick_user_from_organ.setAdapter(pickOrganFromCompanyAdapter);
    }

    private void setListener() {
        setActionbarIcon(com.cytalin.modulebridgelibrary.R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        setTextViewVisibily("确定", R.id.right_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the static map itself, so a receiver sees the same object this class
                // keeps, not a snapshot of it.
                EventBus.getDefault().post(new EventBusObject("notification_selected_organ_from_company", selectOrganMap));
                finish();
            }
        });

        pickOrganFromCompanyAdapter.setNodeItemClickListener(new PickOrganFromCompanyAdapter.NodeItemClickListener() {
            @Override
            public void itemClick(OrganEntity organEntity) {

                // Only entries of type "1" react to a tap here; a tap on any other entry does
                // nothing.
                if ("1".equals(organEntity.getType())) {
                    organEntity.setExpand(!organEntity.isExpand());
                    if (organEntity.isExpand()) {
                        if (!StringUtils.isBlank(organType)) {
                            // When organType is set, only the first expansion of each entry in
                            // this activity fetches children, and later expansions of it show
                            // whatever children are already attached.
                            if (fetchedOrganIds.add(organEntity.getId())) {
                                exeFlag = true;
                                getOrganAndUserList(organEntity);
                            }
                        } else {
                            // Without organType, every expansion sends a new request, and its
                            // result replaces the children already attached.
                            getOrganAndUserList(organEntity);
                        }

                    } else {
                        // Collapsing only redraws the list; the children stay attached to the
                        // entry.
                        pickOrganFromCompanyAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }


    public void getOrganData() {
        Map<String, String> header = ModuleBridgeAppImp.getAppImp().getHeader();
        ImOrganRequestApi.getUserEnterpriseList(new ConfigServer() {
            @Override
            public String getServerUrl() {

                // The gateway URL is looked up again on each request from the user's current
                // identity, and null is returned when no identity record is found.
                DbIdentityEntity identityEntity = DbIdentityService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());

                if (identityEntity != null) {
                    return identityEntity.getBusinessGatewayUrl();
                }

                return null;
            }
        }, header, new RequestListener<ImOrganListResponse>() {

            @Override
            public void requestCallBack(ImOrganListResponse response) {

                if (response != null && response.isVaild() && response.getData() != null) {

                    List<OrganEntity> organlist = response.getData();
                    for (OrganEntity organEntity : organlist) {
                        // Every top-level entry is marked type "1", so all of them can be expanded
                        // by the click listener.
                        organEntity.setType("1");
                    }
                    // A null parent tells dealData to replace the whole adapter content rather
                    // than attach children.
                    dealData(null, organlist);
                }
            }
        });

    }

    private void getOrganAndUserList(final OrganEntity organEntity) {
        Map<String, String> header = ModuleBridgeAppImp.getAppImp().getHeader();

        Map<String, String> params = new LinkedMap();
        Map<String, String> other = new LinkedMap();


        params.put("organId", organEntity.getId());

        if (!StringUtils.isBlank(organType)) {
            other.put("organType", organType);
        }
        ImOrganRequestApi.getOrganAndUserListByOrgan(new ConfigServer() {
            @Override
            public String getServerUrl() {

                DbIdentityEntity identityEntity = DbIdentityService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());

                if (identityEntity != null) {
                    return identityEntity.getBusinessGatewayUrl();
                }

                return null;
            }
        }, header, params, other, new RequestListener<ImOrganListResponse>() {
            @Override
            public void requestCallBack(ImOrganListResponse response) {
                if (response != null && response.isVaild()) {
                    if (response.getData() != null) {

                        // Keeps only entries of type "1"; entries of any other type in the
                        // response are dropped. For example, a reply of three items with types
                        // "1", "2" and "1" leaves two.
                        Collection<OrganEntity> organEntities = ObjectUtils.checkList(response.getData(), new Predicate() {
                            @Override
                            public boolean evaluate(Object object) {
                                OrganEntity checkOrganEntity = (OrganEntity) object;
                                if ("1".equals(checkOrganEntity.getType())) {
                                    return true;
                                }

                                return false;
                            }
                        });


                        for (OrganEntity organEntity1 : organEntities) {

                            // Links each kept entry to the tapped entry by setting its parent id
                            // from the entry captured by this callback.
                            organEntity1.setpId(organEntity.getId());

                        }

                        // The filtered Collection is copied into a new ArrayList because dealData
                        // takes a List.
                        dealData(organEntity, new ArrayList<OrganEntity>(organEntities));
                    }
                }
            }
        });

    }

    private boolean exeFlag = false;

    /**
     * Records the ids whose children were already requested while organType is set; it belongs to
     * this instance, so a new opening fetches again.
     */
    private Set<String> fetchedOrganIds = new HashSet<String>();

    private String organType;

    /**
     * 处理数据
     */
    private void dealData(OrganEntity pOrganEntity, List<OrganEntity> organList) {

        // The root path clears the adapter before adding, so a repeated getOrganData call does not
        // duplicate the top-level entries.
        if (pOrganEntity == null) {
            pickOrganFromCompanyAdapter.clear();
            pickOrganFromCompanyAdapter.addData(organList);

        } else {
            // Overwrites any earlier children of the parent; notifyDataSetChanged is then the only
            // step that makes the adapter show the new sub-entries.
            pOrganEntity.setChildrenList(organList);
            pickOrganFromCompanyAdapter.notifyDataSetChanged();
        }

    }


}
