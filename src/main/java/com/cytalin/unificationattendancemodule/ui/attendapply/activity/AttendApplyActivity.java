/*
 * Shows the attendance application hub. Four rows open the lists of pending, done, copied-to-me
 * and own applications, and a grid lists the application types the server returns, where each tap
 * opens the matching form. onCreate loads the logged-in user from the local user database, then
 * builds the views, attaches listeners and requests the type list, in that order. The listeners
 * need the found views, and the request needs both the adapter and the user's gateway URL. The
 * grid starts empty and is filled only when the type-list response arrives.
 */
package com.cytalin.unificationattendancemodule.ui.attendapply.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.AttendApplyType;
import com.cytalin.unificationapilibrary.attendance.response.AttendApplyTypeResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationattendancemodule.ui.attendapply.adapter.AttendApplyTypeListAdapter;
import com.cytalin.unificationmanagement.library.customview.GridViewForScrollView;

import java.util.Map;

/***
 * 申请查询列表类型
 */
public class AttendApplyActivity  extends BaseActivity{
    private LinearLayout linear_leave_list;
    private LinearLayout linear_patch_list;
    private LinearLayout linear_wait_list;
    private LinearLayout linear_chaosong_list;

    /**
     * Grid of application types, whose rows come only from the adapter filled by
     * getAttendApplyType.
     */
    private GridViewForScrollView grid_apply_type;

    private AttendApplyTypeListAdapter attendApplyTypeListAdapter;

    /**
     * Logged-in user, looked up by login name and password; its business gateway URL is the server
     * address for the type request, so it must be assigned before getAttendApplyType runs.
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendapply_activity);
        setImmergeState(R.id.linear_bar);
        // The lookup must come before getAttendApplyType, whose ConfigServer reads user when the
        // request asks for the URL.
        user=DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(),DbUser.class)
                .getUser(AttendanceApplication.getAppImp().getLoginName(),
                        AttendanceApplication.getAppImp().getLoginPassword());
        initView();
        setListener();
       getAttendApplyType();

    }

    private void initView() {
        setActionBarTitle("申请",R.id.title);

        grid_apply_type=(GridViewForScrollView)findViewById(R.id.grid_apply_type);
        // The adapter starts empty and is attached to the grid here so that the response callback
        // can fill it in place later.
        attendApplyTypeListAdapter=new AttendApplyTypeListAdapter(AttendApplyActivity.this);
        grid_apply_type.setAdapter(attendApplyTypeListAdapter);

        linear_leave_list=(LinearLayout)findViewById(R.id.linear_leave_list);
        linear_patch_list=(LinearLayout)findViewById(R.id.linear_patch_list);
        linear_wait_list=(LinearLayout)findViewById(R.id.linear_wait_list);
        linear_chaosong_list=(LinearLayout)findViewById(R.id.linear_chaosong_list);
    }

    private void setListener() {

        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        // 待办
        linear_wait_list.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each list row only opens its list screen and passes no extras; the opened screen
                // does its own loading.
                Intent intent=new Intent(AttendApplyActivity.this, KaoQinApprovalMyDaibanListActivity.class);
                startActivity(intent);
            }
        },null));
        // 已办
        linear_patch_list.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AttendApplyActivity.this, KaoQinApprovalMyDoneListActivity.class);
                startActivity(intent);
            }
        },null));
        // 抄送给我
        linear_chaosong_list.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AttendApplyActivity.this, KaoQinApprovalMyCcListActivity.class);
                startActivity(intent);
            }
        },null));

        // 我的申请
        linear_leave_list.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AttendApplyActivity.this, KaoQinApprovalMySendListActivity.class);
                startActivity(intent);
            }
        },null));

        grid_apply_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the grid's adapter at tap time, so it is whatever the
                // last successful response put there; a null item is ignored by the check below.
                AttendApplyType type=  (AttendApplyType)parent.getAdapter().getItem(position);
                if(type != null){
                    // definitionCode chooses which of six forms opens, and definitionId is passed
                    // unchanged as the "definitionId" extra to whichever form opens; a code
                    // outside the six, e.g. "other", falls through every branch and the tap does
                    // nothing.
                    String definitionCode=type.getDefinitionCode();
                    String definitionId=type.getDefinitionId();
                    //加班
                    if("jiaban".equals(definitionCode)) {
                        Intent intent=new Intent(AttendApplyActivity.this, ApprovalExtraWork_activity.class);
                        intent.putExtra("definitionId",definitionId);
                        startActivity(intent);
                    }
                    //销假
                    else if("xiaojia".equals(definitionCode)) {
                        Intent intent=new Intent(AttendApplyActivity.this, ApprovalXiaojiaActivity.class);
                        intent.putExtra("definitionId",definitionId);
                        startActivity(intent);
                    }
                    //请假
                    else if("qingjia".equals(definitionCode)) {
                        Intent intent=new Intent(AttendApplyActivity.this, ApprovalLeave_Activity.class);
                        intent.putExtra("definitionId",definitionId);
                        startActivity(intent);
                    }
                    //补卡
                    else if("buka".equals(definitionCode)) {
                        Intent intent=new Intent(AttendApplyActivity.this, ApprovalBukaActivity.class);
                        intent.putExtra("definitionId",definitionId);
                        startActivity(intent);
                    }
                    //外出
                    else if("waichu".equals(definitionCode)) {
                        Intent intent=new Intent(AttendApplyActivity.this, ApprovalOutActivity.class);
                        intent.putExtra("definitionId",definitionId);
                        startActivity(intent);
                    }
                    //出差
                    else if("chuchai".equals(definitionCode)) {
                        Intent intent=new Intent(AttendApplyActivity.this, ApprovalBussinessTripActivity.class);
                        intent.putExtra("definitionId",definitionId);
                        startActivity(intent);
                    }
                }
            }
        });
    }


    /**
     * Requests the list of application types from the user's business gateway, using the
     * application's shared header map, and rebuilds the grid from the answer.
     */
    private void getAttendApplyType() {
        Map<String, String> header = AttendanceApplication.getAppImp().getHeader();

        AttendanceRequestApi.getAttendApplyTypeList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // The URL is read from user when the request asks for it, so a null user would
                // fail here rather than at onCreate.
                return user.getBusinessGatewayUrl();
            }
        }, header, new RequestListener<AttendApplyTypeResponse>() {

            @Override
            public void requestCallBack(AttendApplyTypeResponse response) {
                // The adapter is cleared before the validity check, so a null or invalid response
                // leaves the grid empty instead of keeping older types; only a valid response's
                // data is added back.
                attendApplyTypeListAdapter.clear();
                if (response != null && response.isVaild()) {
                    attendApplyTypeListAdapter.addData(response.getData());
                }

            }
        });
    }



}
