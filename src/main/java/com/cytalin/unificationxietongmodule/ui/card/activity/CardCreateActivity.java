/*
 * Collects a task title, description and optional start and end dates, then posts them as JSON to
 * the card-creation call on the user's business gateway. onCreate reads the login user, the
 * optional parent card id and the bridge data from the intent, and uses them to choose the screen
 * title, whether the parent-task line shows and what title to pre-fill. setListener wires the date
 * pickers, which store their picks in startTime and endTime, and createCard reads those fields
 * when the button is pressed. On a valid response it posts two refresh events and returns
 * RESULT_OK with the new id under "taskId"; otherwise it shows a message and stays open.
 */
package com.cytalin.unificationxietongmodule.ui.card.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cytalin.commonunification.dialog.SelectDateDialog;
import com.cytalin.commonunification.utils.BridgeDataEntity;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.UIHelper;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 创建任务：标题、内容、开始与截止时间。
 * parentCardId 时创建为该卡片的子任务（委托）；taskTitle（聊天消息转任务）或 bridgeData（H5 页面）预填标题。
 * 成功后通知卡片详情与列表刷新，以 RESULT_OK 返回，结果中带新任务的 taskId。
 */
public class CardCreateActivity extends BaseActivity {

    private EditText et_task_title;
    private EditText et_task_desc;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_parent_task;
    private Button btn_create_task;

    /**
     * Non-blank means the new task is created as a child: it switches the title and the parent
     * line in onCreate and adds parentTaskId to the request.
     */
    private String parentCardId;
    /**
     * Optional; it supplies a fallback title, and if its business id is non-blank it supplies the
     * businessId request field.
     */
    private BridgeDataEntity bridgeData;
    /**
     * Both stay null until the matching picker returns a value, and createCard leaves null ones
     * out of the request entirely.
     */
    private String startTime;
    private String endTime;
    /**
     * Looked up from the local user store by the saved login name and password; its business
     * gateway URL is the server for the create request.
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_create_layout);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());

        parentCardId = getIntent().getStringExtra("parentCardId");
        bridgeData = (BridgeDataEntity) getIntent().getSerializableExtra("bridgeData");

        et_task_title = (EditText) findViewById(R.id.et_task_title);
        et_task_desc = (EditText) findViewById(R.id.et_task_desc);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_parent_task = (TextView) findViewById(R.id.tv_parent_task);
        btn_create_task = (Button) findViewById(R.id.btn_create_task);

        setActionBarTitle(StringUtils.isBlank(parentCardId) ? "创建任务" : "创建子任务", R.id.title);
        tv_parent_task.setVisibility(StringUtils.isBlank(parentCardId) ? View.GONE : View.VISIBLE);
        // An explicit taskTitle extra wins; the bridge title is used only when that extra is blank
        // and bridge data was passed.
        String title = getIntent().getStringExtra("taskTitle");
        if (StringUtils.isBlank(title) && bridgeData != null) {
            title = bridgeData.getTitle();
        }
        et_task_title.setText(StringUtils.nullToString(title));

        setListener();
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_start_time.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectDateDialog(CardCreateActivity.this, "开始时间").tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object objVal) {
                        // The dialog hands back its pick as an Object, cast to String; the same
                        // value is kept for the request and shown in the label.
                        startTime = (String) objVal;
                        tv_start_time.setText("开始时间: " + startTime);
                    }
                });
            }
        }, null));
        tv_end_time.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectDateDialog(CardCreateActivity.this, "截止日期").tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object objVal) {
                        endTime = (String) objVal;
                        tv_end_time.setText("截止时间: " + endTime);
                    }
                });
            }
        }, null));
        btn_create_task.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createCard();
            }
        }, null));
    }

    private void createCard() {
        // Trimmed, so a title of only spaces counts as empty and stops the request with a prompt.
        String title = et_task_title.getText().toString().trim();
        if (StringUtils.isEmpty(title)) {
            ToastUtil.showToast(this, "请输入任务标题");
            return;
        }
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        // The description is always sent, possibly empty, while parentTaskId, startTime, endTime
        // and businessId are added only when present.
        Map<String, String> params = new LinkedMap();
        params.put("taskTitle", title);
        params.put("taskDesc", et_task_desc.getText().toString().trim());
        if (!StringUtils.isBlank(parentCardId)) {
            params.put("parentTaskId", parentCardId);
        }
        if (startTime != null) {
            params.put("startTime", startTime);
        }
        if (endTime != null) {
            params.put("endTime", endTime);
        }
        if (bridgeData != null && !StringUtils.isBlank(bridgeData.getBusinessId())) {
            params.put("businessId", bridgeData.getBusinessId());
        }
        // Shown before the request and hidden first thing in the callback, on both the success and
        // the failure path.
        UIHelper.showDialogForLoading(this, null, false);
        CardRequestApi.createCardInBoard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // Resolved when the request asks for it, reading the gateway URL of the user
                // loaded in onCreate.
                return user.getBusinessGatewayUrl();
            }
        }, header, new JSONObject(params), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                UIHelper.hideDialogForLoading();
                if (response != null && response.isVaild()) {
                    // Both events are posted before finishing, so subscribers refresh even when
                    // the calling screen ignores the result.
                    EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
                    EventBus.getDefault().post(new EventBusObject("update_card_list"));
                    Intent data = new Intent();
                    // The response data is passed back as the new task id after going through
                    // nullToString.
                    data.putExtra("taskId", StringUtils.nullToString(response.getData()));
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // A null response gets a fixed failure message; otherwise the server's message
                    // is shown and the screen stays open for another try.
                    ToastUtil.showToast(CardCreateActivity.this, response == null ? "创建失败" : response.getMessage());
                }
            }
        });
    }
}
