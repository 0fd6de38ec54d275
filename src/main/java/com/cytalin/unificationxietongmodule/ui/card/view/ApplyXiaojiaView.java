/*
 * Displays one application fetched by id that names a leave record, showing that leave's apply
 * date, type name and id, a duration text with its unit, start and end times, and a reason.
 * Construction inflates the layout and hides the unit and leave-duration labels. It also loads a
 * base URL and the logged-in user, which the request's ConfigServer reads later.
 * getApplyXiaojiaInfo then fills the read-only fields in its callback or hides the whole view.
 */
package com.cytalin.unificationxietongmodule.ui.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewBindUtil;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.ApplyXiaojiaDetailInfoEntity;
import com.cytalin.unificationapilibrary.attendance.response.ApplyXiaojiaDetailInfoResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class ApplyXiaojiaView extends LinearLayout {
    private NewTitleView xiaojia_myleave;
    private EditText edit_xiaojia_time;
    private TextView tv_unit;
    private TextView tv_my_leave_duration;
    private NewTitleView xiaojia_starttime;
    private NewTitleView xiaojia_endtime;
    private EditText edit_reason;
    private DbUser user;
    /**
     * Read once at construction; when blank, the request goes to the logged-in user's business
     * gateway URL.
     */
    private String baseUrl;

    public ApplyXiaojiaView(Context context) {
        super(context);
        initView();
    }

    public ApplyXiaojiaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.approval_xiaojia_detail_layout, this);
        baseUrl = StringUtils.nullToString(ExtraDataUtil.getInstance().get(
                "ApplyCardDetailActivity", "baseUrl"));
        // Loaded with the app's stored login name and password and kept for getServerUrl.
        user = DbUserService.getInstance(
                        XietongApplication.getAppImp().getApplication(),
                        DbUser.class)
                .getUser(XietongApplication.getAppImp().getLoginName(),
                        XietongApplication.getAppImp().getLoginPassword());
        xiaojia_myleave = (NewTitleView) findViewById(R.id.xiaojia_myleave);
        edit_xiaojia_time = (EditText) findViewById(R.id.edit_xiaojia_time);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        // Hidden here and never shown again in this class; the duration text set later already
        // ends with its own unit.
        tv_unit.setVisibility(GONE);
        tv_my_leave_duration = (TextView) findViewById(R.id.tv_my_leave_duration);
        // Also hidden at construction and never made visible anywhere in this class.
        tv_my_leave_duration.setVisibility(GONE);
        xiaojia_starttime = (NewTitleView) findViewById(R.id.xiaojia_starttime);
        xiaojia_endtime = (NewTitleView) findViewById(R.id.xiaojia_endtime);
        edit_reason = (EditText) findViewById(R.id.edit_reason);

        edit_reason.setGravity(Gravity.RIGHT);

        // Both fields only display server values, so each is passed to ViewBindUtil.setEditEnable
        // with false.
        ViewBindUtil.setEditEnable(edit_reason, false);
        ViewBindUtil.setEditEnable(edit_xiaojia_time, false);
    }

    /**
     * A null response, a response failing isVaild or null data hides the whole view, and nothing
     * here makes it visible again after a later success.
     */
    public void getApplyXiaojiaInfo(String id) {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> param = new LinkedMap();
        param.put("id", id);
        AttendanceRequestApi.getXiaojiaApplyDetail(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // Blank baseUrl, such as "", selects the user's gateway; a non-blank baseUrl is
                // returned as given.
                return StringUtils.isBlank(baseUrl) ? user
                        .getBusinessGatewayUrl() : baseUrl;
            }
        }, header, param,
                new RequestListener<ApplyXiaojiaDetailInfoResponse>() {
                    @Override
                    public void requestCallBack(
                            ApplyXiaojiaDetailInfoResponse applyXiaojiaDetailInfoResponse) {
                        if (applyXiaojiaDetailInfoResponse == null) {
                            setVisibility(GONE);
                            return;
                        }
                        if (!applyXiaojiaDetailInfoResponse.isVaild()) {
                            setVisibility(GONE);
                            return;
                        }
                        ApplyXiaojiaDetailInfoEntity entity = applyXiaojiaDetailInfoResponse
                                .getData();
                        // With data present, the duration reads "3小时" for hours "3", or "1天" for
                        // blank hours and days "1".
                        if (entity != null) {
                            // The label joins the apply date and the type name with one space, so
                            // date A and name B give "A B".
                            StringBuilder selectType = new StringBuilder();
                            selectType.append(entity.getLeaveApplyDate()).append(
                                    " ").append(entity.getLeaveTypeName());
                            // The joined text is the label, while the leave id is stored as the
                            // value.
                            xiaojia_myleave.setSelectType(selectType.toString(),
                                    entity.getLeaveId());
                            // show days when no hours are given
                            edit_xiaojia_time.setText(StringUtils.isBlank(entity
                                    .getHours()) ? entity.getDays()
                                    + "天" : entity.getHours() + "小时");
                            xiaojia_starttime.setSelectType(
                                    entity.getStartTime(), entity.getStartTime());
                            xiaojia_endtime.setSelectType(entity.getEndTime(),
                                    entity.getEndTime());
                            edit_reason.setText(entity.getReason());
                            // Clearing the hint keeps the placeholder hidden when the returned
                            // reason is empty.
                            edit_reason.setHint(null);
                        } else {
                            setVisibility(GONE);
                        }
                    }
                });
    }

}
