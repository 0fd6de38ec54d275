/*
 * Shows one application to join an enterprise and lets an admin approve or reject it while it is
 * pending. The applyId from the intent keys every request through params(). getApplyInfo fills the
 * fields and decides whether the action buttons show. The reload button and every successful
 * approve or reject call all go back through getApplyInfo, so after an action the screen shows the
 * status the server now holds.
 */
package com.cytalin.unificationimmodule.ui.organ.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 加入单位的申请（"applyId"）：申请人和申请的单位、部门、岗位、状态；单位管理员（"apply_user_type"为admin）可同意或拒绝待审核的申请
 */
public class JoinEnterpriseApplyInfoActivity extends BaseActivity {

    private String applyId;
    private boolean admin;
    private NetStatusView net_status_view;
    private View linear_apply_option;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_enterprise_apply_info_layout);
        setImmergeState(R.id.linear_bar);
        applyId = getIntent().getStringExtra("applyId");
        // Only the exact string "admin" enables the approve and reject controls; a missing extra
        // leaves a read-only viewer.
        admin = "admin".equals(getIntent().getStringExtra("apply_user_type"));
        setActionBarTitle("申请详情", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        linear_apply_option = findViewById(R.id.linear_apply_option);
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // The status view is set to loading before the refetch, so the failure view does
                // not stay up while the request runs.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getApplyInfo();
            }
        });
        findViewById(R.id.tv_apply_agree).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decision request sends only joinId; its callback reloads the details rather
                // than changing the view itself.
                RegisterRequestApi.agreeApplyJoin(ImApplication.getAppImp().getHeader(), params(), decided());
            }
        }, null));
        findViewById(R.id.tv_apply_refuse).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterRequestApi.refuseApplyJoin(ImApplication.getAppImp().getHeader(), params(), decided());
            }
        }, null));
        getApplyInfo();
    }

    /**
     * A new map is built for every request, holding only joinId set to applyId.
     */
    private Map<String, String> params() {
        Map<String, String> params = new LinkedMap();
        params.put("joinId", applyId);
        return params;
    }

    /**
     * Shared by agree and refuse: on success the details are reloaded, which hides the buttons
     * once the status is no longer "1"; on failure the server message is shown, or a generic text
     * when there is no response.
     */
    private RequestListener<BaseResponse> decided() {
        return new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null && response.isVaild()) {
                    getApplyInfo();
                } else {
                    ToastUtil.showToast(JoinEnterpriseApplyInfoActivity.this, response == null ? "操作失败" : response.getMessage());
                }
            }
        };
    }

    private void getApplyInfo() {
        RegisterRequestApi.getApplyJoinInfo(ImApplication.getAppImp().getHeader(), params(), new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                // A response without data counts as a failure, so the fields are filled only from
                // a valid response that has data.
                if (response == null || !response.isVaild() || response.getData() == null) {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                    return;
                }
                Map<String, String> data = response.getData();
                setText(R.id.tv_apply_user_realname, data.get("realName"));
                setText(R.id.tv_apply_user_phone, data.get("mobile"));
                setText(R.id.tv_apply_user_idcard, StringUtils.isBlank(data.get("idCard")) ? "未设置" : data.get("idCard"));
                setText(R.id.tv_apply_company, data.get("enterpriseName"));
                setText(R.id.tv_apply_organ, data.get("organName"));
                setText(R.id.tv_apply_post, data.get("userPostName"));
                setText(R.id.tv_apply_time, data.get("applyTime"));
                String status = StringUtils.nullToString(data.get("applyStatus"));
                // Any status other than "1" or "2", including an empty one, is shown as rejected.
                setText(R.id.tv_apply_status, "1".equals(status) ? "待审核" : "2".equals(status) ? "已同意" : "已拒绝");
                // The buttons appear only when the viewer is an admin and the application is still
                // pending ("1").
                linear_apply_option.setVisibility(admin && "1".equals(status) ? View.VISIBLE : View.GONE);
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
            }
        });
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(StringUtils.nullToString(text));
    }
}
