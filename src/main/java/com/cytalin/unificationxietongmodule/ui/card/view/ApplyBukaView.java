/*
 * Shows one application's details as a read-only form. The layout is inflated and its inputs
 * locked when the view is built. getApplyBukaInfo then requests the record by id and fills the
 * fields from the reply. The server address is the value stored in ExtraDataUtil under
 * "ApplyCardDetailActivity"/"baseUrl" when that is not blank, else the logged-in user's business
 * gateway URL; both are read once in initView. A missing, invalid or empty reply hides the whole
 * view rather than showing blank fields.
 */
package com.cytalin.unificationxietongmodule.ui.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewBindUtil;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.ApplyBukaDetailInfoEntity;
import com.cytalin.unificationapilibrary.attendance.response.ApplyBukaDetailInfoResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class ApplyBukaView extends LinearLayout {

    private NewTitleView supplement_time, supplement_type;
    private EditText buka_reason;
    private DbUser user;
    /**
     * Address for the detail request; when blank, getServerUrl uses user's gateway URL instead.
     */
    private String baseUrl;

    public ApplyBukaView(Context context) {
        super(context);
        initView();
    }

    public ApplyBukaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.approval_buka_detail_layout, this);
        baseUrl = StringUtils.nullToString(ExtraDataUtil.getInstance().get("ApplyCardDetailActivity", "baseUrl"));
        // Loaded once, from the login name and password the application holds; getServerUrl reads
        // its gateway URL later, when the request asks for its address.
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
        supplement_time = (NewTitleView) findViewById(R.id.supplement_time);
        supplement_type = (NewTitleView) findViewById(R.id.supplement_type);
        buka_reason = (EditText) findViewById(R.id.buka_reason);
        // The reason is right-aligned and, like the time and type rows, only displayed:
        // setEditEnable(false) turns editing off so the reply's text cannot be changed.
        buka_reason.setGravity(Gravity.RIGHT);
        ViewBindUtil.setEditEnable(buka_reason, false);
    }

    public void getApplyBukaInfo(String id) {
        Map<String, String> headMap = XietongApplication.getAppImp().getHeader();
        // LinkedMap from Commons Collections keeps insertion order; the request body carries only
        // the record id.
        Map<String, String> dataMap = new LinkedMap();
        dataMap.put("id", id);
        AttendanceRequestApi.getBuKaApplyDetail(new ConfigServer() {
            // Called by the request API for the target address, so the choice between baseUrl and
            // the gateway URL is made at request time, not when this object is created.
            @Override
            public String getServerUrl() {
                return StringUtils.isBlank(baseUrl) ? user.getBusinessGatewayUrl() : baseUrl;
            }
        }, headMap, dataMap, new RequestListener<ApplyBukaDetailInfoResponse>() {
            @Override
            public void requestCallBack(ApplyBukaDetailInfoResponse resultObject) {
                // Three failure cases share one outcome: no response, isVaild false, or no data
                // each set the view GONE, so it takes no space in its parent.
                if (resultObject != null) {
                    if (resultObject.isVaild()) {
                        ApplyBukaDetailInfoEntity entity = resultObject.getData();
                        if (entity != null) {
                            // The time string is passed as both the shown text and the selected
                            // value.
                            supplement_time.setSelectType(entity.getSupplementTime(), entity.getSupplementTime());
                            // Type code "1" shows the first label; any other code, including null,
                            // shows the second. The raw code is kept as the value.
                            supplement_type.setSelectType("1".equals(entity.getSupplementType()) ? "上班补卡" : "下班补卡", entity.getSupplementType());
                            buka_reason.setText(entity.getReason());
                            // With the hint cleared, an empty reason shows nothing rather than the
                            // layout's placeholder text.
                            buka_reason.setHint(null);
                        } else {
                            setVisibility(View.GONE);
                        }
                    } else {
                        setVisibility(View.GONE);
                    }
                } else {
                    setVisibility(View.GONE);
                }
            }
        });
    }
}
