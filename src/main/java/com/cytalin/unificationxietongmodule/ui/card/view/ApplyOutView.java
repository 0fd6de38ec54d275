/*
 * Displays one application record fetched by id: a location, a date, start and end times, used
 * hours and minutes, and a reason, all in fields the user cannot edit. Construction inflates the
 * layout, reads a base URL from ExtraDataUtil and loads the logged-in user from the local
 * database, keeping both in fields for the request to read later. A caller then invokes
 * getApplyOutInfo. Its ConfigServer chooses the server address from those two fields, and its
 * listener either fills the fields or hides the whole view.
 */
package com.cytalin.unificationxietongmodule.ui.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewBindUtil;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.ApplyOutDetailInfoEntity;
import com.cytalin.unificationapilibrary.attendance.response.ApplyOutDetailInfoResponse;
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

public class ApplyOutView extends LinearLayout {
    private NewTitleView out_date;
    private NewTitleView out_starttime;
    private NewTitleView out_endtime;
    private EditText edit_out_location;
    private EditText edit_out_hour;
    private EditText edit_out_minute;
    private EditText edit_reason;
    private DbUser user;

    /**
     * Read once in initView from the entry stored under the ApplyCardDetailActivity key, so a
     * later change to that entry does not reach this view; blank means the request falls back to a
     * gateway URL.
     */
    private String baseUrl;

    public ApplyOutView(Context context) {
        super(context);
        initView();
    }

    public ApplyOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflation must come first, because every findViewById below looks up ids in the layout this
     * call adds to the view.
     */
    private void initView() {
        inflate(getContext(), R.layout.approval_out_detail_layout, this);
        baseUrl = StringUtils.nullToString(ExtraDataUtil.getInstance().get(
                "ApplyCardDetailActivity", "baseUrl"));
        // Looked up with the app's stored login name and password; getServerUrl later reads this
        // user's current identity id.
        user = DbUserService.getInstance(
                        XietongApplication.getAppImp().getApplication(),
                        DbUser.class)
                .getUser(XietongApplication.getAppImp().getLoginName(),
                        XietongApplication.getAppImp().getLoginPassword());
        out_date = (NewTitleView) findViewById(R.id.out_date);
        out_starttime = (NewTitleView) findViewById(R.id.out_starttime);
        out_endtime = (NewTitleView) findViewById(R.id.out_endtime);
        edit_out_location = (EditText) findViewById(R.id.edit_out_location);
        edit_out_hour = (EditText) findViewById(R.id.edit_out_hour);
        edit_out_minute = (EditText) findViewById(R.id.edit_out_minute);
        edit_reason = (EditText) findViewById(R.id.edit_reason);

        // Aligns the reason text to the right edge of its field.
        edit_reason.setGravity(Gravity.RIGHT);

        // Each EditText here only displays server values, so all four are passed to
        // ViewBindUtil.setEditEnable with false.
        ViewBindUtil.setEditEnable(edit_out_location, false);
        ViewBindUtil.setEditEnable(edit_out_hour, false);
        ViewBindUtil.setEditEnable(edit_out_minute, false);
        ViewBindUtil.setEditEnable(edit_reason, false);
    }

    /**
     * Sends id as the only parameter. A null response, an invalid response or null data
     * hides the whole view. Nothing here sets it visible again, so a later successful call still
     * leaves it hidden.
     */
    public void getApplyOutInfo(String id) {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> param = new LinkedMap();
        param.put("id", id);
        AttendanceRequestApi.getOutApplyDetail(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // without a passed base URL, use the gateway of the current identity
                DbIdentityEntity dbIdentityEntity = DbIdentityService
                        .getInstance(
                                XietongApplication.getAppImp().getApplication(),
                                DbIdentityEntity.class).getIdentity(
                                user.getCurrentIdentityId());
                // When baseUrl is blank, the result depends on the identity lookup above: a
                // missing identity yields an empty string. Any non-blank baseUrl is returned
                // unchanged, whatever the identity.
                return StringUtils.isBlank(baseUrl) ? (dbIdentityEntity != null ? dbIdentityEntity
                        .getBusinessGatewayUrl() : "")
                        : baseUrl;
            }
        }, header, param, new RequestListener<ApplyOutDetailInfoResponse>() {

            @Override
            public void requestCallBack(
                    ApplyOutDetailInfoResponse applyOutDetailInfoResponse) {
                if (applyOutDetailInfoResponse == null) {
                    setVisibility(GONE);
                    return;
                }
                if (!applyOutDetailInfoResponse.isVaild()) {
                    setVisibility(GONE);
                    return;
                }
                ApplyOutDetailInfoEntity entity = applyOutDetailInfoResponse
                        .getData();
                if (entity != null) {
                    edit_out_location.setText(entity.getLocationName());
                    // The same string is passed as both arguments of setSelectType, here for the
                    // date and below for the start and end times.
                    out_date.setSelectType(entity.getOutDate(),
                            entity.getOutDate());
                    edit_out_hour.setText(entity.getUsedHour());
                    edit_out_minute.setText(entity.getUsedMinute());
                    out_starttime.setSelectType(entity.getStartTime(),
                            entity.getStartTime());
                    out_endtime.setSelectType(entity.getEndTime(),
                            entity.getEndTime());
                    edit_reason.setText(entity.getReason());
                    // Clearing the hint keeps the layout's placeholder from showing when the
                    // returned reason is empty.
                    edit_reason.setHint(null);
                } else {
                    setVisibility(GONE);
                }
            }
        });
    }

}
