/*
 * Shows an overtime application's details as a read-only form: date, start and end time, location,
 * reason, and hours and minutes used. initView inflates the layout, reads the override address and
 * the logged-in user, and disables every text input. getApplyExtraworkInfo posts the record id and
 * copies the reply into the rows. The server address is resolved when the request asks for it: the
 * stored baseUrl if not blank, else the gateway URL of the user's current identity. A missing,
 * invalid or empty reply hides the view.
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
import com.cytalin.unificationapilibrary.attendance.entity.ApplyExtraworkDetailInfoEntity;
import com.cytalin.unificationapilibrary.attendance.response.ApplyExtraworkDetailInfoResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class ApplyExtraWorkView extends LinearLayout {

    private NewTitleView evection_date, evection_starttime, evection_endtime;
    private EditText edit_text, edit_reason, edit_minute, edit_hour;
    /**
     * Read from ExtraDataUtil under "ApplyCardDetailActivity"/"baseUrl" in initView; blank means
     * the identity gateway is used.
     */
    private String baseUrl;

    /**
     * Kept only so getServerUrl can look up the current identity when the request runs.
     */
    private DbUser user;

    public ApplyExtraWorkView(Context context) {
        super(context);
        initView();
    }

    public ApplyExtraWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.approval_extrawork_detail_layout, this);
        baseUrl = StringUtils.nullToString(ExtraDataUtil.getInstance().get("ApplyCardDetailActivity", "baseUrl"));
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
        evection_date = (NewTitleView) findViewById(R.id.evection_date);
        evection_starttime = (NewTitleView) findViewById(R.id.evection_starttime);
        evection_endtime = (NewTitleView) findViewById(R.id.evection_endtime);
        edit_text = (EditText) findViewById(R.id.edit_text);
        edit_reason = (EditText) findViewById(R.id.edit_reason);
        // The reason is right-aligned; the four text inputs are then made display-only so values
        // from the reply cannot be edited.
        edit_reason.setGravity(Gravity.RIGHT);
        edit_minute = (EditText) findViewById(R.id.edit_minute);
        edit_hour = (EditText) findViewById(R.id.edit_hour);
        ViewBindUtil.setEditEnable(edit_text, false);
        ViewBindUtil.setEditEnable(edit_reason, false);
        ViewBindUtil.setEditEnable(edit_hour, false);
        ViewBindUtil.setEditEnable(edit_minute, false);
    }

    public void getApplyExtraworkInfo(String id) {
        Map<String, String> headMap = XietongApplication.getAppImp().getHeader();
        // Insertion-ordered map whose only entry is the record id.
        Map<String, String> dataMap = new LinkedMap();
        dataMap.put("id", id);
        AttendanceRequestApi.getExtraworkApplyDetail(new ConfigServer() {
            // The identity is looked up on each address request, so a change of current identity
            // before the call is used. A blank baseUrl with no matching identity yields "", and
            // the request gets no server address.
            @Override
            public String getServerUrl() {
                DbIdentityEntity identity = DbIdentityService.getInstance(XietongApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                return StringUtils.isBlank(baseUrl) ? (identity != null ? identity.getBusinessGatewayUrl() : "") : baseUrl;
            }
        }, headMap, dataMap, new RequestListener<ApplyExtraworkDetailInfoResponse>() {

            @Override
            public void requestCallBack(ApplyExtraworkDetailInfoResponse resultObject) {
                // No response, isVaild false and missing data each set the view GONE; no field is
                // cleared, so values from an earlier call stay but are hidden.
                if (resultObject != null) {
                    if (resultObject.isVaild()) {
                        ApplyExtraworkDetailInfoEntity entity = resultObject.getData();
                        if (entity != null) {
                            // Date and time rows take the same string as both label and value.
                            evection_date.setSelectType(entity.getExtraworkDate(), entity.getExtraworkDate());
                            evection_starttime.setSelectType(entity.getStartTime(), entity.getStartTime());
                            evection_endtime.setSelectType(entity.getEndTime(), entity.getEndTime());
                            // The location name goes into the plain text row, edit_text.
                            edit_text.setText(entity.getLocationName());
                            edit_reason.setText(entity.getReason());
                            // Clearing the hint keeps an empty reason from showing placeholder
                            // text.
                            edit_reason.setHint(null);
                            // Hours and minutes are shown in separate inputs, as the two values
                            // the reply returns.
                            edit_hour.setText(entity.getUsedHour());
                            edit_minute.setText(entity.getUsedMinute());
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
