/*
 * Filter screen opened by KaoQinApprovalMySendListActivity. It shows two grids: approval statuses
 * from the approval_status dictionary and application types from the attendance API, each headed
 * by a local "all" entry. The current filter values arrive as intent extras and are applied as the
 * selection after each grid's list loads. The confirm action returns the selected status value and
 * type definition id with RESULT_OK, while back finishes without a result.
 */
package com.cytalin.unificationattendancemodule.ui.attendapply.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.AttendApplyType;
import com.cytalin.unificationapilibrary.attendance.response.AttendApplyTypeResponse;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.commonapi.response.DictResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationattendancemodule.ui.attendapply.adapter.ApplyCategoryListAdapter;
import com.cytalin.unificationattendancemodule.ui.attendapply.adapter.ApplyStatusListAdapter;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class KaoQinApprovalSearchActivity extends BaseActivity {
    /**
     * Status value passed in by the caller; used only to preselect an entry once the status list
     * has loaded.
     */
    private String approvalStatus;
    private ApplyStatusListAdapter applyStatusListAdapter;
    private ApplyCategoryListAdapter applyCategoryListAdapter;
    /**
     * Definition id passed in by the caller; used only to preselect an entry once the type list
     * has loaded.
     */
    private String definitionId;
    /**
     * Loaded in onCreate; supplies the gateway URL for the type request.
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval_search_activity);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        approvalStatus = getIntent().getStringExtra("approvalStatus");
        definitionId = getIntent().getStringExtra("definitionId");
        initview();
        setListener();
        // The two requests are independent, and each callback fills only its own adapter, so they
        // may finish in either order.
        getApprovalStatusList();
        getAttendApplyType();
    }

    private void initview() {
        setActionBarTitle("筛选", R.id.title);
        applyCategoryListAdapter = new ApplyCategoryListAdapter(context);
        applyStatusListAdapter=new ApplyStatusListAdapter(context);
        GridView gridview_state = (GridView) findViewById(R.id.gridview_state);
        GridView gridview_type = (GridView) findViewById(R.id.gridview_type);
        gridview_state.setAdapter(applyStatusListAdapter);
        gridview_type.setAdapter(applyCategoryListAdapter);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTextViewVisibily("确定", R.id.right_text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An extra is added only when its grid has a selection, so a grid with nothing
                // selected leaves that key absent from the result.
                Intent i = new Intent();
                DictEntity dictEntity = applyStatusListAdapter.getSelectedDict();
                if(dictEntity!=null) {
                    i.putExtra("approvalStatus", dictEntity.getValue());
                }
                AttendApplyType type = applyCategoryListAdapter.getSelectedDict();
                if(type!=null) {
                    i.putExtra("definitionId", type.getDefinitionId());
                }
                setResult(RESULT_OK, i );
                finish();
            }
        });
    }



    private void getApprovalStatusList() {
        Map<String, String> headers= AttendanceApplication.getAppImp().getHeader();
        Map<String, Object> map = new LinkedMap();
        map.put("dictType", "approval_status");
        RegisterRequestApi.getDictListByType( headers, map, new RequestListener<DictResponse>() {
            @Override
            public void requestCallBack(DictResponse baseResponse) {
                // Clearing first means a repeated callback does not duplicate entries.
                applyStatusListAdapter.clear();
                DictEntity dict = new DictEntity();
                dict.setValue("status_all");
                dict.setLabel("全部");
                // The "all" entry is added before the response is checked, so it is present even
                // when the request fails. Its value status_all means no status filter to the list
                // screen.
                applyStatusListAdapter.addData(dict);
                if (baseResponse != null) {
                    if (baseResponse.isVaild()) {
                        List<DictEntity> data = baseResponse.getData();
                        applyStatusListAdapter.addData(data);
                    }
                }
                // Runs after the entries are added, including after a failure, when only the "all"
                // entry is there.
                applyStatusListAdapter.setSelectedDict(approvalStatus);
            }
        });

    }

    private void getAttendApplyType() {
        Map<String, String> headers= AttendanceApplication.getAppImp().getHeader();
        AttendanceRequestApi.getAttendApplyTypeList( new ConfigServer() {
            @Override
            public String getServerUrl() {
                // Unlike the list screen, the URL here comes straight from the user record, not
                // from an identity lookup.
                return user.getBusinessGatewayUrl();
            }
        },headers, new RequestListener<AttendApplyTypeResponse>() {
            @Override
            public void requestCallBack(AttendApplyTypeResponse baseResponse) {
                applyCategoryListAdapter.clear();
                AttendApplyType type = new AttendApplyType();
                type.setDefinitionName("全部");
                type.setDefinitionId("type_all");
                // Same pattern as the status list: the "all" entry with id type_all is always
                // first, and the list screen treats type_all as no category filter.
                applyCategoryListAdapter.addData(type);
                if (baseResponse != null) {
                    if (baseResponse.isVaild()) {
                        List<AttendApplyType> data = baseResponse.getData();
                        applyCategoryListAdapter.addData(data);
                    }
                }
                // Applies the caller's definitionId once the type entries, or just the "all" entry
                // after a failure, are in place.
                applyCategoryListAdapter.setSelectedDict(definitionId);
            }
        });
    }
}
