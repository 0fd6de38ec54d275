/*
 * Header of the card detail page, with editable title and description fields and a creator line.
 * Edits are saved only after setData has supplied a card, because the focus listeners do nothing
 * while card is null. When a field loses focus and its trimmed text differs from the card's value,
 * save sends taskId plus that one field to the business gateway of the locally stored user. On
 * success it posts "update_cardinfo" on EventBus so that listeners reload the card; on failure it
 * shows a toast.
 */
package com.cytalin.unificationxietongmodule.ui.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.card.entity.CardInfo;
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
 * 卡片详情顶部：标题、内容、创建人与创建时间。标题（可编辑时）和内容在失去焦点时保存修改
 */
public class MyCardBaseInfoView extends LinearLayout {

    private EditText et_card_title;
    private EditText et_card_desc;
    private LinearLayout linear_card_desc;
    private TextView tv_card_creator;
    /**
     * This is the card from the last setData call, and its title and description are the baseline
     * for detecting changes. It is not changed after a save, so the refreshed card has to come
     * back through setData.
     */
    private CardInfo card;
    private DbUser user;

    public MyCardBaseInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.my_card_base_info_view, this);
        et_card_title = (EditText) findViewById(R.id.et_card_title);
        et_card_desc = (EditText) findViewById(R.id.et_card_desc);
        linear_card_desc = (LinearLayout) findViewById(R.id.linear_card_desc);
        tv_card_creator = (TextView) findViewById(R.id.tv_card_creator);
        // The user is looked up once, by login name and password, and its business gateway URL is
        // used for every save.
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());

        et_card_title.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String title = et_card_title.getText().toString().trim();
                // The text is compared after trimming, so "abc " against a stored "abc" saves
                // nothing.
                if (!hasFocus && card != null && !title.equals(card.getTaskTitle())) {
                    // A blank title is rejected and the field is reset to the card's title.
                    if (StringUtils.isBlank(title)) {
                        ToastUtil.showToast(getContext(), "标题不能为空");
                        et_card_title.setText(card.getTaskTitle());
                        return;
                    }
                    save("taskTitle", title);
                }
            }
        });
        et_card_desc.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String desc = et_card_desc.getText().toString().trim();
                // The description may be blank, so clearing it sends an empty string.
                if (!hasFocus && card != null && !desc.equals(card.getTaskDesc())) {
                    save("taskDesc", desc);
                }
            }
        });
    }

    public void setData(CardInfo card) {
        this.card = card;
        et_card_title.setText(card.getTaskTitle());
        et_card_desc.setText(card.getTaskDesc());
        tv_card_creator.setText(card.getCreateName() + " 创建于 " + card.getCreateDate());
    }

    public void setTitleEdit(boolean edit) {
        // One flag turns editing of both the title and the description on or off.
        et_card_title.setEnabled(edit);
        et_card_desc.setEnabled(edit);
    }

    public void hideDescView() {
        linear_card_desc.setVisibility(GONE);
    }

    public EditText getCardTitleEdit() {
        return et_card_title;
    }

    public EditText getCardDescEdit() {
        return et_card_desc;
    }

    private void save(String key, String value) {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        // LinkedMap keeps insertion order, so the JSON body lists taskId before the edited field.
        Map<String, String> params = new LinkedMap();
        params.put("taskId", card.getTaskId());
        params.put(key, value);
        ConfigServer server = new ConfigServer() {
            // The URL is read from user when the request runs, not when this view is built.
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        };
        RequestListener<BaseResponse> listener = new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null && response.isVaild()) {
                    EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
                } else {
                    // A null response shows a generic failure message; otherwise the server's
                    // message is shown.
                    ToastUtil.showToast(getContext(), response == null ? "修改失败" : response.getMessage());
                }
            }
        };
        // Any key other than taskTitle goes to the description endpoint.
        if ("taskTitle".equals(key)) {
            CardRequestApi.updateCardName(server, header, new JSONObject(params), listener);
        } else {
            CardRequestApi.updateCardDesc(server, header, new JSONObject(params), listener);
        }
    }
}
