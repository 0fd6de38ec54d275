/*
 * Builds a reminder for one card from a picked time, a repeat type with optional day choices, and
 * an end-of-repeat rule, then sends it as JSON to the reminder call on the user's business
 * gateway. The selections live in fields that each dialog callback updates. showRepeat reads them
 * all and redraws the labels and which rows are visible, so it runs after every change. Day
 * choices come back from a separate list screen through onActivityResult. save checks that a time
 * was picked, sends every field, and on success posts a card-detail refresh event and closes.
 */
package com.cytalin.unificationxietongmodule.ui.card.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.dialog.SelectDateDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.card.entity.CardInfo;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.titleleftview.entity.SelectType;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.card.dialog.SelectRemindRepeatStopTypeDialog;
import com.cytalin.unificationxietongmodule.ui.card.dialog.SelectRemindRepeatTypeDialog;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 给卡片添加提醒：提醒时间、重复方式（每周/每月/每年时再选周几、几日、几月）、结束重复方式（次数或日期）。
 * 保存后通知卡片详情刷新并关闭。
 */
public class CardRemindConfigActivity extends BaseActivity {

    /**
     * Request code that ties the day-list screen's result back to onActivityResult.
     */
    private static final int SELECT_DAYS = 1001;

    private TextView tv_remind_time;
    private TextView tv_repeat_type;
    private TextView tv_repeat_days;
    private LinearLayout linear_repeat_stop;
    private TextView tv_repeat_stop_type;
    private EditText edit_stop_count;
    private TextView tv_stop_date;
    private Button btn_save_remind;

    private CardInfo cardInfo;
    private DbUser user;
    private String remindTime;
    /**
     * Repeat and stop types both start at value "0", meaning no repeat and never ending; these
     * codes drive which rows showRepeat displays and are sent to the server as they are.
     */
    private SelectType repeatType = new SelectType("不重复", "0");
    private SelectType stopType = new SelectType("永不结束", "0");
    /**
     * Chosen days for the repeat types that need them; emptied when the repeat type changes, so
     * days picked for one type are not sent under another.
     */
    private List<DictEntity> repeatDays = new ArrayList<>();
    /**
     * Null until picked; its row is shown only for stop type "2".
     */
    private String stopDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_remind_config_layout);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
        // save reads its task id, so the caller must pass a CardInfo under "cardInfo".
        cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");

        tv_remind_time = (TextView) findViewById(R.id.tv_remind_time);
        tv_repeat_type = (TextView) findViewById(R.id.tv_repeat_type);
        tv_repeat_days = (TextView) findViewById(R.id.tv_repeat_days);
        linear_repeat_stop = (LinearLayout) findViewById(R.id.linear_repeat_stop);
        tv_repeat_stop_type = (TextView) findViewById(R.id.tv_repeat_stop_type);
        edit_stop_count = (EditText) findViewById(R.id.edit_stop_count);
        tv_stop_date = (TextView) findViewById(R.id.tv_stop_date);
        btn_save_remind = (Button) findViewById(R.id.btn_save_remind);
        setActionBarTitle("添加提醒", R.id.title);
        // Run once here so the labels and visible rows match the default selections before any
        // tap.
        showRepeat();
        setListener();
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_remind_time.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectDateDialog(CardRemindConfigActivity.this, "提醒时间").tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object objVal) {
                        remindTime = (String) objVal;
                        tv_remind_time.setText("提醒时间: " + remindTime);
                    }
                });
            }
        }, null));
        tv_repeat_type.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectRemindRepeatTypeDialog(CardRemindConfigActivity.this, repeatType).tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object objVal) {
                        SelectType selected = (SelectType) objVal;
                        // Days are cleared only when the value actually changes; picking the same
                        // type again keeps the earlier day list.
                        if (!selected.getLabelValue().equals(repeatType.getLabelValue())) {
                            repeatDays.clear();
                        }
                        repeatType = selected;
                        showRepeat();
                    }
                });
            }
        }, null));
        tv_repeat_days.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 每周、每月、每年 对应日期列表类型 1、2、3
                String dictType = String.valueOf(Integer.parseInt(repeatType.getLabelValue()) - 1);
                Intent intent = StartActivityTools.getActivityIntent(CardRemindConfigActivity.this, "CardRemindWeekListSelectActivity");
                intent.putExtra("title", repeatType.getLabelName());
                intent.putExtra("dictType", dictType);
                // The cast works because repeatDays is always an ArrayList, which is Serializable.
                intent.putExtra("dictList", (Serializable) repeatDays);
                startActivityForResult(intent, SELECT_DAYS);
            }
        }, null));
        tv_repeat_stop_type.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectRemindRepeatStopTypeDialog(CardRemindConfigActivity.this, stopType).tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object objVal) {
                        stopType = (SelectType) objVal;
                        showRepeat();
                    }
                });
            }
        }, null));
        tv_stop_date.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectDateDialog(CardRemindConfigActivity.this, "结束日期").tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object objVal) {
                        stopDate = (String) objVal;
                        tv_stop_date.setText("结束日期: " + stopDate);
                    }
                });
            }
        }, null));
        btn_save_remind.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        }, null));
    }

    /** 不重复时没有日期和结束方式；每天重复不选日期 */
    private void showRepeat() {
        String type = repeatType.getLabelValue();
        tv_repeat_type.setText("重复: " + repeatType.getLabelName());
        boolean days = "2".equals(type) || "3".equals(type) || "4".equals(type);
        tv_repeat_days.setVisibility(days ? View.VISIBLE : View.GONE);
        // The day label is refreshed even while hidden, so it is already correct when a later type
        // change shows it.
        tv_repeat_days.setText("日期: " + (repeatDays.isEmpty() ? "请选择" : labels()));
        // Type "0" hides the whole stop block, so with no repeat the stop rule cannot be edited.
        linear_repeat_stop.setVisibility("0".equals(type) ? View.GONE : View.VISIBLE);
        tv_repeat_stop_type.setText("结束重复: " + stopType.getLabelName());
        // Stop value "1" shows the count input and "2" the end-date row; any other value, such as
        // the default "0", hides both.
        edit_stop_count.setVisibility("1".equals(stopType.getLabelValue()) ? View.VISIBLE : View.GONE);
        tv_stop_date.setVisibility("2".equals(stopType.getLabelValue()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Joins labels with "、" for display, while values() joins the codes with "," for the request;
     * for example, days with values 1 and 3 give "1,3". An empty list gives an empty string.
     */
    private String labels() {
        StringBuilder sb = new StringBuilder();
        for (DictEntity dict : repeatDays) {
            sb.append(sb.length() > 0 ? "、" : "").append(dict.getLabel());
        }
        return sb.toString();
    }

    private String values() {
        StringBuilder sb = new StringBuilder();
        for (DictEntity dict : repeatDays) {
            sb.append(sb.length() > 0 ? "," : "").append(dict.getValue());
        }
        return sb.toString();
    }

    private void save() {
        if (StringUtils.isBlank(remindTime)) {
            ToastUtil.showToast(this, "请选择提醒时间");
            return;
        }
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("taskId", cardInfo.getTaskId());
        params.put("remindTime", remindTime);
        params.put("repeatType", repeatType.getLabelValue());
        params.put("repeatDays", values());
        params.put("stopType", stopType.getLabelValue());
        // All seven fields are always included; repeatDays, stopCount and stopDate may be empty
        // strings when the chosen types do not use them.
        params.put("stopCount", edit_stop_count.getText().toString().trim());
        params.put("stopDate", StringUtils.nullToString(stopDate));
        CardRequestApi.addCardRemindConfig(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, new JSONObject(params), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // Unlike task creation, there is no loading dialog and no result is set; success
                // only refreshes the card detail through the event and closes.
                if (response != null && response.isVaild()) {
                    EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
                    finish();
                } else {
                    ToastUtil.showToast(CardRemindConfigActivity.this, response == null ? "保存失败" : response.getMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result with data replaces the list; backing out of the list screen
        // leaves the previous choices as they were.
        if (requestCode == SELECT_DAYS && resultCode == RESULT_OK && data != null) {
            // Copied into a new ArrayList so the field stays an ArrayList, which clear() and the
            // Serializable cast elsewhere rely on.
            repeatDays = new ArrayList<>((List<DictEntity>) data.getSerializableExtra("dictList"));
            showRepeat();
        }
    }
}
