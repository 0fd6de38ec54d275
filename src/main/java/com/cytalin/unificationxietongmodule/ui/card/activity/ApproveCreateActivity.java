/*
 * Lets the user choose approvers for a card and adds them one request at a time. The approver row
 * opens PickUserListActivity after clearing its shared selection map, and an event posted by the
 * picker rebuilds the approvers map from that map. The submit button sends the approver ids
 * through a recursive chain of requests, each started only after the previous one succeeds. When
 * all succeed, an update_cardinfo event is posted and the screen closes.
 */
package com.cytalin.unificationxietongmodule.ui.card.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.modulebridgelibrary.activity.PickUserListActivity;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 卡片发起审批：从组织中选审批人（PickUserListActivity），提交后审批人加入卡片的审批列表，通知详情刷新
 */
public class ApproveCreateActivity extends BaseActivity {

    private TextView tv_approver;
    /**
     * Card id from the launching intent, sent as taskId with every approver request.
     */
    private String cardId;
    private DbUser user;
    /** 选中的审批人：身份ID → 姓名 */
    private final Map<String, String> approvers = new LinkedMap();
    /**
     * True while a submit chain is running, which blocks a second chain. It is reset only on
     * failure, because success closes the screen.
     */
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approve_create_layout);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
        cardId = getIntent().getStringExtra("cardId");
        setActionBarTitle("发起审批", R.id.title);
        tv_approver = (TextView) findViewById(R.id.tv_approver);
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_approver.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's static map is cleared first, so the result event carries only
                // people picked in this session.
                PickUserListActivity.userNormalMap.clear();
                Intent intent = StartActivityTools.getActivityIntent(ApproveCreateActivity.this, "PickUserListActivity");
                intent.putExtra("bussinessType", "card_add_approver");
                intent.putExtra("operType", "identity");
                startActivity(intent);
            }
        }, null));
        ((Button) findViewById(R.id.btn_submit_approve)).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check comes first, so an empty selection shows the prompt even while
                // nothing is being submitted.
                if (approvers.isEmpty()) {
                    ToastUtil.showToast(ApproveCreateActivity.this, "请选择审批人");
                    return;
                }
                if (submitting) {
                    return;
                }
                submitting = true;
                // The ids are copied to a list, so removing them from approvers during the chain
                // does not affect iteration.
                submit(new ArrayList<>(approvers.keySet()), 0);
            }
        }, null));
        EventBus.getDefault().register(this);
    }

    /** 选人页确定后（其它业务类型统一发的事件）带回选中的人 */
    public void onEventMainThread(EventBusObject eventBusObject) {
        if ("get_selected_organ_user_list_for_apply".equals(eventBusObject.getType())) {
            // The map is rebuilt from scratch on each event, so picking again replaces the earlier
            // approvers instead of adding to them.
            approvers.clear();
            for (Map.Entry<String, Map<String, String>> e : PickUserListActivity.userNormalMap.entrySet()) {
                Map<String, String> u = e.getValue();
                // The identityId field is used when present, otherwise the picker map's key.
                String identityId = StringUtils.isBlank(u.get("identityId")) ? e.getKey() : u.get("identityId");
                // The name prefers userName and falls back to realName passed through
                // StringUtils.nullToString.
                String name = !StringUtils.isBlank(u.get("userName")) ? u.get("userName") : StringUtils.nullToString(u.get("realName"));
                approvers.put(identityId, name);
            }
            StringBuilder names = new StringBuilder();
            for (String name : approvers.values()) {
                names.append(names.length() > 0 ? "、" : "").append(name);
            }
            // If the event arrives with no one picked, the text shows the choose prompt again.
            tv_approver.setText("审批人: " + (approvers.isEmpty() ? "请选择" : names));
        }
    }

    /** 逐个添加审批人，全部成功后关闭 */
    private void submit(final List<String> identityIds, final int index) {
        // The chain ends once index passes the last id, either after every add has succeeded or at
        // once for an empty list.
        if (index >= identityIds.size()) {
            EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
            finish();
            return;
        }
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("taskId", cardId);
        params.put("identityId", identityIds.get(index));
        CardRequestApi.cardAddApprove(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, new JSONObject(params), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null && response.isVaild()) {
                    // A successful id is removed from approvers. After a failure at index 2 of 4,
                    // a resubmit sends only the two ids that were not added.
                    approvers.remove(identityIds.get(index));
                    submit(identityIds, index + 1);
                } else {
                    // Clears the flag so the user can resubmit; the ids that were not added stay
                    // in approvers.
                    submitting = false;
                    ToastUtil.showToast(ApproveCreateActivity.this, response == null ? "提交失败" : response.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
