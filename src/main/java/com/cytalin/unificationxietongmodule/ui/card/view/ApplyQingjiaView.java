/*
 * Displays one leave application fetched by id: its type, start and end times, a duration with its
 * unit and the reason. It then asks the server for the applicant's balance of that leave type.
 * getApplyQingjiaInfo fills the fields in its callback and, as its last step, calls
 * getCalculateSurplus, which reads the leave type back from the leave_type view instead of taking
 * it as an argument. The base URL and the logged-in user are loaded once at construction. The
 * detail request prefers the base URL, while the balance request always uses the user's gateway.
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
import com.cytalin.unificationapilibrary.attendance.entity.ApplyLeaveDetailInfoEntity;
import com.cytalin.unificationapilibrary.attendance.entity.MyLeaveBalanceEntity;
import com.cytalin.unificationapilibrary.attendance.response.ApplyLeaveDetailInfoResponse;
import com.cytalin.unificationapilibrary.attendance.response.MyLeaveBalanceResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class ApplyQingjiaView extends LinearLayout {
    private NewTitleView leave_type;
    /**
     * Holds the total and remaining balance line; only the balance callback shows or hides it,
     * otherwise it keeps the visibility set in the layout.
     */
    private TextView tv_leave_count;
    private NewTitleView leave_starttime;
    private NewTitleView leave_endtime;
    private EditText edit_leave_day;
    private EditText edit_leave_sy;
    private TextView tv_leave_unit;
    private DbUser user;
    /**
     * Read once at construction; when blank, the detail request falls back to the user's business
     * gateway URL.
     */
    private String baseUrl;

    public ApplyQingjiaView(Context context) {
        super(context);
        initView();
    }

    public ApplyQingjiaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Must run before the lookups below, since they search the layout this call adds.
        inflate(getContext(), R.layout.approval_qingjia_detail_layout, this);
        baseUrl = StringUtils.nullToString(ExtraDataUtil.getInstance().get(
                "ApplyCardDetailActivity", "baseUrl"));
        user = DbUserService.getInstance(
                        XietongApplication.getAppImp().getApplication(),
                        DbUser.class)
                .getUser(XietongApplication.getAppImp().getLoginName(),
                        XietongApplication.getAppImp().getLoginPassword());
        leave_type = (NewTitleView) findViewById(R.id.leave_type);
        tv_leave_count = (TextView) findViewById(R.id.tv_leave_count);
        leave_starttime = (NewTitleView) findViewById(R.id.leave_starttime);
        leave_endtime = (NewTitleView) findViewById(R.id.leave_endtime);
        edit_leave_day = (EditText) findViewById(R.id.edit_leave_day);
        tv_leave_unit = (TextView) findViewById(R.id.tv_leave_unit);
        edit_leave_sy = (EditText) findViewById(R.id.edit_leave_sy);

        edit_leave_sy.setGravity(Gravity.RIGHT);

        // Both EditTexts only display server values, so editing is switched off through
        // ViewBindUtil.
        ViewBindUtil.setEditEnable(edit_leave_day, false);
        ViewBindUtil.setEditEnable(edit_leave_sy, false);
    }

    /**
     * A null response, a response failing isVaild or null data hides the whole view, and a later
     * success does not make it visible again. Only a successful response leads to the balance
     * request.
     */
    public void getApplyQingjiaInfo(String id) {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> param = new LinkedMap();
        param.put("id", id);
        AttendanceRequestApi.getQingjiaApplyDetail(new ConfigServer() {
            @Override
            public String getServerUrl() {

                // For example, baseUrl "" sends the request to user.getBusinessGatewayUrl(), while
                // any non-blank baseUrl is used as is.
                return StringUtils.isBlank(baseUrl) ? user
                        .getBusinessGatewayUrl() : baseUrl;
            }
        }, header, param, new RequestListener<ApplyLeaveDetailInfoResponse>() {
            @Override
            public void requestCallBack(
                    ApplyLeaveDetailInfoResponse applyQingjiaDetailInfoResponse) {
                if (applyQingjiaDetailInfoResponse == null) {
                    setVisibility(GONE);
                    return;
                }
                if (!applyQingjiaDetailInfoResponse.isVaild()) {
                    setVisibility(GONE);
                    return;
                }
                ApplyLeaveDetailInfoEntity entity = applyQingjiaDetailInfoResponse
                        .getData();
                if (entity != null) {
                    // The type name is the label and the type id is the value; getCalculateSurplus
                    // later reads that value back as leaveTypeId.
                    leave_type.setSelectType(entity.getLeaveTypeName(),
                            entity.getLeaveType());
                    leave_starttime.setSelectType(entity.getStartTime(),
                            entity.getStartTime());
                    leave_endtime.setSelectType(entity.getEndTime(),
                            entity.getEndTime());
                    // hours take precedence over days when both are set
                    edit_leave_day
                            .setText(!StringUtils.isBlank(entity.getHours()) ? entity
                                    .getHours() : entity.getDays());
                    // The unit uses the same test as the value above. Hours "2" with days "1"
                    // shows 2 and 小时, and blank hours with days "1.5" shows 1.5 and 天.
                    tv_leave_unit
                            .setText(!StringUtils.isBlank(entity.getHours()) ? "小时"
                                    : "天");
                    edit_leave_sy.setText(entity.getReason());
                    // Clearing the hint stops the placeholder from appearing when the reason is
                    // empty.
                    edit_leave_sy.setHint(null);
                    // Has to come after leave_type is set above, because it reads the type from
                    // that view. The identity id comes from the application record, not from the
                    // logged-in user.
                    getCalculateSurplus(entity.getIdentityId());
                } else {
                    setVisibility(GONE);
                }

            }
        });
    }

    /**
     * Sends no request when leave_type has no select type or its label value is empty, which
     * leaves tv_leave_count as it was. Otherwise it sends the type id and identity id, then shows
     * or hides tv_leave_count based on the result.
     */
    private void getCalculateSurplus(String identityId) {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        if (leave_type.getSelectType() == null) {
            return;
        }
        if (StringUtils.isEmpty(leave_type.getSelectType().getLabelValue())) {
            return;
        }
        Map<String, String> param = new LinkedMap();
        param.put("leaveTypeId", leave_type.getSelectType().getLabelValue());
        param.put("identityId", identityId);
        AttendanceRequestApi.getLeaveBalanceByIdentityId(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // Unlike the detail request, this one ignores baseUrl and always uses the
                // logged-in user's gateway.
                return user.getBusinessGatewayUrl();
            }
        }, header, param, new RequestListener<MyLeaveBalanceResponse>() {
            @Override
            public void requestCallBack(MyLeaveBalanceResponse response) {
                if (response == null) {
                    tv_leave_count.setVisibility(GONE);
                    return;
                }
                if (!response.isVaild()) {
                    tv_leave_count.setVisibility(GONE);
                    return;
                }
                MyLeaveBalanceEntity entity = response.getData();
                if (entity != null) {
                    // Only the total is tested for blank; the balance is appended exactly as
                    // returned.
                    if (!StringUtils.isBlank(entity.getfCount())) {
                        // For example, fCount "10", fBalance "4" and leave unit "1" give
                        // 我的假期总时长:10小时,剩余假期时长:4小时; any other unit puts 天 in both places.
                        tv_leave_count.setVisibility(VISIBLE);
                        // leave unit "1" means hours, otherwise days
                        tv_leave_count.setText("我的假期总时长:"
                                + entity.getfCount()
                                + ("1".equals(entity.getLeaveUnit()) ? "小时,"
                                : "天,")
                                + "剩余假期时长:"
                                + entity.getfBalance()
                                + ("1".equals(entity.getLeaveUnit()) ? "小时"
                                : "天"));
                    } else {
                        tv_leave_count.setVisibility(GONE);
                    }
                } else {
                    tv_leave_count.setVisibility(GONE);
                }
            }
        });
    }

}
