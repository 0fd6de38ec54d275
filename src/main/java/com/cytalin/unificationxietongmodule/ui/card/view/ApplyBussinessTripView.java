/*
 * Shows a business-trip application's details as a read-only form: location, day count, start and
 * end time, and reason. initView inflates the layout, reads the override address and the logged-in
 * user, and disables every text input. getApplyBussinessTipInfo then posts the record id and
 * copies the reply into those fields. The server address is resolved when the request asks for it:
 * the stored baseUrl if not blank, else the gateway URL of the user's current identity. Any
 * failed, invalid or empty reply hides the view.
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
import com.cytalin.unificationapilibrary.attendance.entity.ApplyBussinessTripDetailInfoEntity;
import com.cytalin.unificationapilibrary.attendance.response.ApplyBussinessTripDetailInfoResponse;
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

public class ApplyBussinessTripView extends LinearLayout {

    private NewTitleView bussinesstrip_starttime, bussinesstrip_endtime;
    private EditText edit_bussiness_trip_location, edit_bussiness_trip_days_count, edit_reason;
    private DbUser user;
    /**
     * Read once from ExtraDataUtil under "ApplyCardDetailActivity"/"baseUrl"; when blank, the
     * request goes to the identity's gateway instead.
     */
    private String baseUrl;

    public ApplyBussinessTripView(Context context) {
        super(context);
        initView();
    }

    public ApplyBussinessTripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.approval_bussinesstrip_detail_layout, this);
        baseUrl = StringUtils.nullToString(ExtraDataUtil.getInstance().get("ApplyCardDetailActivity", "baseUrl"));
        // The user is needed only for its current identity id, which getServerUrl looks up each
        // time the address is requested.
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());

        bussinesstrip_starttime = (NewTitleView) findViewById(R.id.bussinesstrip_starttime);
        bussinesstrip_endtime = (NewTitleView) findViewById(R.id.bussinesstrip_endtime);
        edit_bussiness_trip_location = (EditText) findViewById(R.id.edit_bussiness_trip_location);
        edit_bussiness_trip_days_count = (EditText) findViewById(R.id.edit_bussiness_trip_days_count);
        edit_reason = (EditText) findViewById(R.id.edit_reason);
        // Only the reason is right-aligned; all three text inputs are then made display-only, so
        // text set from the reply cannot be edited.
        edit_reason.setGravity(Gravity.RIGHT);
        ViewBindUtil.setEditEnable(edit_bussiness_trip_location, false);
        ViewBindUtil.setEditEnable(edit_bussiness_trip_days_count, false);
        ViewBindUtil.setEditEnable(edit_reason, false);
    }

    public void getApplyBussinessTipInfo(String id) {
        Map<String, String> headMap = XietongApplication.getAppImp().getHeader();
        // LinkedMap keeps insertion order; the body holds just the record id.
        Map<String, String> dataMap = new LinkedMap();
        dataMap.put("id", id);
        AttendanceRequestApi.getBussinessTripApplyDetail(new ConfigServer() {
            // Unlike a per-user gateway, the address comes from the identity record matching
            // user.getCurrentIdentityId(). If baseUrl is blank and no identity is found, the
            // method returns "", so the request gets an empty server address.
            @Override
            public String getServerUrl() {
                DbIdentityEntity identity = DbIdentityService.getInstance(XietongApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                return StringUtils.isBlank(baseUrl) ? (identity != null ? identity.getBusinessGatewayUrl() : "") : baseUrl;
            }
        }, headMap, dataMap, new RequestListener<ApplyBussinessTripDetailInfoResponse>() {
            @Override
            public void requestCallBack(ApplyBussinessTripDetailInfoResponse resultObject) {
                // Each failure path sets the view GONE: no response, a response whose isVaild is
                // false, or a valid response without data. Nothing is cleared first, so any fields
                // filled earlier stay but are hidden.
                if (resultObject != null) {
                    if (resultObject.isVaild()) {
                        ApplyBussinessTripDetailInfoEntity entity = resultObject.getData();
                        if (entity != null) {
                            edit_bussiness_trip_location.setText(entity.getLocationName());
                            edit_bussiness_trip_days_count.setText(entity.getDays());
                            // The start and end rows take the time string as both label and value,
                            // so what is shown is exactly what the server sent.
                            bussinesstrip_starttime.setSelectType(entity.getStartTime(), entity.getStartTime());
                            bussinesstrip_endtime.setSelectType(entity.getEndTime(), entity.getEndTime());
                            edit_reason.setText(entity.getReason());
                            // Clearing the hint means an empty reason shows blank instead of
                            // placeholder text.
                            edit_reason.setHint(null);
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
