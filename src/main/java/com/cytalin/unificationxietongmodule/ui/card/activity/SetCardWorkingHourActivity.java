/*
 * Lets the user enter the time spent on a card and sends it with the card id as JSON to the
 * working-hour update call on the user's business gateway. onCreate reads the card id and the
 * current value from the intent, pre-fills the input, and wires the back icon and the save button.
 * save checks the input and sends it; on a valid response it posts a card-detail refresh event and
 * closes.
 */
package com.cytalin.unificationxietongmodule.ui.card.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StringUtils;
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

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 设置卡片的实际用时（工时）：actualUsed 为当前用时，保存后通知卡片详情刷新
 */
public class SetCardWorkingHourActivity extends BaseActivity {

    private EditText edit_working_hour;
    /**
     * Passed in as the "cardId" extra and sent to the server as taskId.
     */
    private String cardId;
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_card_working_hour_layout);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
        cardId = getIntent().getStringExtra("cardId");
        setActionBarTitle("工时", R.id.title);
        edit_working_hour = (EditText) findViewById(R.id.edit_working_hour);
        // Pre-filled from the "actualUsed" extra so the user edits the current value instead of
        // retyping it.
        edit_working_hour.setText(StringUtils.nullToString(getIntent().getStringExtra("actualUsed")));
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(R.id.btn_save_working_hour)).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        }, null));
    }

    private void save() {
        // The trimmed text is sent as spendTime exactly as typed; only emptiness is checked here,
        // so any non-empty text reaches the server.
        String hours = edit_working_hour.getText().toString().trim();
        if (StringUtils.isEmpty(hours)) {
            ToastUtil.showToast(this, "请输入工时");
            return;
        }
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("taskId", cardId);
        params.put("spendTime", hours);
        CardRequestApi.updateCardWorkingHour(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // Evaluated when the request is made, using the user loaded in onCreate.
                return user.getBusinessGatewayUrl();
            }
        }, header, new JSONObject(params), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null && response.isVaild()) {
                    EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
                    finish();
                } else {
                    // A null response shows a fixed message, otherwise the server's message;
                    // either way the screen stays open with the input kept.
                    ToastUtil.showToast(SetCardWorkingHourActivity.this, response == null ? "保存失败" : response.getMessage());
                }
            }
        });
    }
}
