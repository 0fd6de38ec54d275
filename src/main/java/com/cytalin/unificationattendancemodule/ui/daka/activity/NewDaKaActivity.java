/*
 * Runs the daily clock-in screen. It locates the device, loads today's schedule and punch results,
 * loads this month's counts of normal and abnormal days, and lets the user punch. DakaMapHelper
 * results go into currentPoi and the schedule result goes into schedule; daka needs both before it
 * does anything. A punch first asks the server whether it would be late (no on-duty punch yet) or
 * early (otherwise), shows a confirm dialog when the flag is "1", and then pushClock sends the
 * group id and location. After a successful punch, the schedule and the month counts are reloaded,
 * which switches the button from on-duty to off-duty.
 */
package com.cytalin.unificationattendancemodule.ui.daka.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.ScheduleDataEntity;
import com.cytalin.unificationapilibrary.attendance.response.BuKaDateResponse;
import com.cytalin.unificationapilibrary.attendance.response.DakaResultResponse;
import com.cytalin.unificationapilibrary.attendance.response.SchedulingResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationattendancemodule.ui.util.DakaMapHelper;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

import java.util.Map;

/**
 * 考勤打卡：当天班次和打卡结果，定位后打上班卡或下班卡；迟到、早退先提示确认
 */
public class NewDaKaActivity extends BaseActivity {
    private TextView tv_group_name, tv_date, tv_banci, tv_checkin, tv_checkout, tv_location, tv_daka, tv_month;
    private NetStatusView net_status_view;
    /**
     * Created in onCreate and released in onDestroy.
     */
    private DakaMapHelper dakaMapHelper;
    //当前位置
    private PoiInfo currentPoi;
    //当天打卡信息
    private ScheduleDataEntity schedule;
    /**
     * Its business gateway URL is the base address that server() hands to every request here.
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_daka_activity);
        setImmergeState(R.id.linear_bar);
        setActionBarTitle("考勤打卡", R.id.title);
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        initView();
        // A null result means locating failed. The label then shows "定位失败" and currentPoi becomes
        // null, so daka keeps refusing until a later result arrives.
        dakaMapHelper = new DakaMapHelper(this, new DakaMapHelper.DingweiListener() {
            @Override
            public void dingweiInfo(PoiInfo poiInfo) {
                currentPoi = poiInfo;
                tv_location.setText(poiInfo != null ? poiInfo.name : "定位失败");
            }
        });
        // These three calls start separate requests, and their callbacks can arrive in any order.
        // That is why daka checks both schedule and currentPoi before punching.
        dakaMapHelper.dingWei();
        getSchedule();
        getMonthCalendar();
    }

    private void initView() {
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_banci = (TextView) findViewById(R.id.tv_banci);
        tv_checkin = (TextView) findViewById(R.id.tv_checkin);
        tv_checkout = (TextView) findViewById(R.id.tv_checkout);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_daka = (TextView) findViewById(R.id.tv_daka);
        tv_month = (TextView) findViewById(R.id.tv_month);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // Reload retries only the schedule request, not the month counts or the location.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getSchedule();
            }
        });
        tv_daka.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daka();
            }
        }, null));
    }

    private ConfigServer server() {
        return new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        };
    }

    /**
     * 获取当天班次和打卡结果
     */
    private void getSchedule() {
        Map<String, String> params = new LinkedMap();
        // Asks for today's schedule, with the date formatted as yyyy-MM-dd.
        params.put("strDate", CalendarUtil.getCurrentDate("yyyy-MM-dd"));
        AttendanceRequestApi.getAttendanceScheduleList(server(), AttendanceApplication.getAppImp().getHeader(), params, new RequestListener<SchedulingResponse>() {
            @Override
            public void requestCallBack(SchedulingResponse response) {
                if (response != null && response.isVaild() && response.getData() != null) {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                    showSchedule(response.getData());
                } else {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                }
            }
        });
    }

    private void showSchedule(ScheduleDataEntity data) {
        // schedule is stored before the group check, so daka also sees the no-group case.
        schedule = data;
        tv_date.setText(CalendarUtil.StringFormat(data.systemTime, "yyyy-MM-dd"));
        // An empty attendgroupId means the user is in no group. The punch button is hidden, and
        // the check-in and check-out texts keep their earlier values.
        if (StringUtils.isEmpty(data.attendgroupId)) {
            tv_group_name.setText("您不在任何考勤组中");
            tv_banci.setText("");
            tv_daka.setVisibility(View.GONE);
            return;
        }
        tv_group_name.setText(data.attendgroupName);
        // needCheck false shows the rest-day text. The punch button is still made visible below.
        tv_banci.setText(data.needCheck ? data.workrankName + " " + data.onDutyTime + "-" + data.offDutyTime : "今日休息，无需打卡");
        // Example: on-duty "09:00", punch "08:55" and status "正常" give "上班 09:00  08:55 正常". With
        // no punch the line ends in "未打卡".
        tv_checkin.setText("上班 " + StringUtils.nullToString(data.onDutyTime) + "  " + (StringUtils.isEmpty(data.checkinTime) ? "未打卡" : data.checkinTime + " " + data.checkinStatus));
        tv_checkout.setText("下班 " + StringUtils.nullToString(data.offDutyTime) + "  " + (StringUtils.isEmpty(data.checkoutTime) ? "未打卡" : data.checkoutTime + " " + data.checkoutStatus));
        tv_daka.setVisibility(View.VISIBLE);
        // The label uses the same empty-checkinTime test that daka uses to choose between an
        // on-duty punch and an off-duty punch.
        tv_daka.setText(StringUtils.isEmpty(data.checkinTime) ? "上班打卡" : "下班打卡");
    }

    /**
     * 本月打卡正常、异常天数
     */
    private void getMonthCalendar() {
        Map<String, String> body = new LinkedMap();
        // Asks for the counts of the current month, formatted as yyyy-MM.
        body.put("strMonth", CalendarUtil.getCurrentDate("yyyy-MM"));
        AttendanceRequestApi.getKaoqinCalendar(server(), AttendanceApplication.getAppImp().getHeader(), body, new RequestListener<BuKaDateResponse>() {
            @Override
            public void requestCallBack(BuKaDateResponse response) {
                if (response != null && response.isVaild() && response.getData() != null) {
                    Map<String, Object> data = response.getData();
                    // Example: normalDays 12 and abnormalDays 2 give "本月打卡：正常12天，异常2天".
                    tv_month.setText("本月打卡：正常" + number(data.get("normalDays")) + "天，异常" + number(data.get("abnormalDays")) + "天");
                }
            }
        });
    }

    private static String number(Object value) {
        // A Number is shown as its int value, so a Double 12.0 becomes "12". Any other value goes
        // through String.valueOf, so null shows as "null".
        return value instanceof Number ? String.valueOf(((Number) value).intValue()) : String.valueOf(value);
    }

    /**
     * 打卡：上班卡先问是否迟到，下班卡先问是否早退
     */
    private void daka() {
        // No schedule yet and no group are treated the same way.
        if (schedule == null || StringUtils.isEmpty(schedule.attendgroupId)) {
            ToastUtil.showToast(this, "您不在任何考勤组中");
            return;
        }
        if (currentPoi == null) {
            ToastUtil.showToast(this, "正在定位，请稍候");
            return;
        }
        // true while no on-duty punch is recorded. Every punch after the first one of the day
        // takes the check-out path.
        final boolean checkin = StringUtils.isEmpty(schedule.checkinTime);
        RequestListener<BaseResponse<Map<String, String>, String>> flagListener = new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                if (response == null || !response.isVaild()) {
                    ToastUtil.showToast(NewDaKaActivity.this, response == null ? "打卡失败" : response.getMessage());
                    return;
                }
                Map<String, String> data = response.getData();
                // The flag key depends on the punch type. A null data map or a missing flag counts
                // as not late and not early, and the punch goes ahead directly.
                String flag = data == null ? null : data.get(checkin ? "lateFlag" : "earlyFlag");
                if ("1".equals(flag)) {
                    // The minutes in the prompt come from the same response map as the flag.
                    String content = checkin ? "您已迟到" + data.get("minutes") + "分钟，确定打卡吗？" : "现在打卡将记为早退" + data.get("minutes") + "分钟，确定打卡吗？";
                    new HintDialog(NewDaKaActivity.this, content, true).tipShow(new BaseDialog.TipCallBack() {
                        @Override
                        public void tipCallBack(Object o) {
                            pushClock();
                        }
                    });
                } else {
                    pushClock();
                }
            }
        };
        // Both flag checks send only the group id.
        JSONObject body = new JSONObject(groupBody());
        if (checkin) {
            AttendanceRequestApi.checkInLateFlag(server(), AttendanceApplication.getAppImp().getHeader(), body, flagListener);
        } else {
            AttendanceRequestApi.checkoutLeaveEarlyFlag(server(), AttendanceApplication.getAppImp().getHeader(), body, flagListener);
        }
    }

    private Map<String, String> groupBody() {
        Map<String, String> map = new LinkedMap();
        map.put("attendgroupId", schedule.attendgroupId);
        return map;
    }

    /**
     * daka has already checked schedule and currentPoi. The location sent is whatever currentPoi
     * holds at this moment, which may be newer than at the first click.
     */
    private void pushClock() {
        Map<String, String> map = groupBody();
        map.put("locationName", currentPoi.name);
        map.put("locationAddr", currentPoi.address);
        // Concatenating with "" turns the latitude and longitude doubles into their decimal string
        // form.
        map.put("locationLat", currentPoi.location.latitude + "");
        map.put("locationLon", currentPoi.location.longitude + "");
        AttendanceRequestApi.attendanceDaka(server(), AttendanceApplication.getAppImp().getHeader(), new JSONObject(map), new RequestListener<DakaResultResponse>() {
            @Override
            public void requestCallBack(DakaResultResponse response) {
                if (response != null && response.isVaild()) {
                    // The success toast adds the statusName value from the response data.
                    ToastUtil.showToast(NewDaKaActivity.this, "打卡成功，" + response.getData().get("statusName"));
                    // Reloading the schedule updates the punch lines and switches the button
                    // label; reloading the month counts brings in the new punch.
                    getSchedule();
                    getMonthCalendar();
                } else {
                    ToastUtil.showToast(NewDaKaActivity.this, response == null ? "打卡失败" : response.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the map helper release its own resources together with the activity.
        dakaMapHelper.onDestroy();
    }
}
