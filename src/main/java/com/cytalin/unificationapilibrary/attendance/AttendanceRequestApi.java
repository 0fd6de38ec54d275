/*
 * Wraps each attendance-service HTTP endpoint in one static method that builds the full URL by
 * appending an AttendanceHttpConfig path constant to the server's base URL and hands it to a
 * freshly created Request, together with a response class to parse into and header, path or body
 * maps. Every network method returns nothing; its outcome arrives only through the caller's
 * RequestListener, which gets the parsed object on success and null on error. The class holds no
 * fields and each call builds its own Request, so calls share no state and need no set order. The
 * last method builds an image URL locally without any network call.
 */
package com.cytalin.unificationapilibrary.attendance;

import android.support.annotation.NonNull;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.network.Request;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationapilibrary.attendance.config.AttendanceHttpConfig;
import com.cytalin.unificationapilibrary.attendance.response.ApplyBukaDetailInfoResponse;
import com.cytalin.unificationapilibrary.attendance.response.ApplyBussinessTripDetailInfoResponse;
import com.cytalin.unificationapilibrary.attendance.response.ApplyExtraworkDetailInfoResponse;
import com.cytalin.unificationapilibrary.attendance.response.ApplyLeaveDetailInfoResponse;
import com.cytalin.unificationapilibrary.attendance.response.ApplyOutDetailInfoResponse;
import com.cytalin.unificationapilibrary.attendance.response.ApplyXiaojiaDetailInfoResponse;
import com.cytalin.unificationapilibrary.attendance.response.ApprovalJiabanRuleResponse;
import com.cytalin.unificationapilibrary.attendance.response.ApprovalResponse;
import com.cytalin.unificationapilibrary.attendance.response.AttendApplyTypeResponse;
import com.cytalin.unificationapilibrary.attendance.response.AttendMyLeaveResponse;
import com.cytalin.unificationapilibrary.attendance.response.AttendanceGroupInfoResponse;
import com.cytalin.unificationapilibrary.attendance.response.AttendanceSettingListResponse;
import com.cytalin.unificationapilibrary.attendance.response.AxisResponse;
import com.cytalin.unificationapilibrary.attendance.response.BanCiInfoResponse;
import com.cytalin.unificationapilibrary.attendance.response.BanCiResponse;
import com.cytalin.unificationapilibrary.attendance.response.BuKaDateResponse;
import com.cytalin.unificationapilibrary.attendance.response.DakaResultResponse;
import com.cytalin.unificationapilibrary.attendance.response.DayInfoResponse;
import com.cytalin.unificationapilibrary.attendance.response.DayStatisticsResponse;
import com.cytalin.unificationapilibrary.attendance.response.ExtraworkRuleInfoResponse;
import com.cytalin.unificationapilibrary.attendance.response.LeaveTypeResponse;
import com.cytalin.unificationapilibrary.attendance.response.MonthStatisticsResponse;
import com.cytalin.unificationapilibrary.attendance.response.MouthInfoResponse;
import com.cytalin.unificationapilibrary.attendance.response.MyLeaveBalanceResponse;
import com.cytalin.unificationapilibrary.attendance.response.RankDataResponse;
import com.cytalin.unificationapilibrary.attendance.response.RemindUserConfigResponse;
import com.cytalin.unificationapilibrary.attendance.response.SchedulingResponse;
import com.cytalin.unificationapilibrary.attendance.response.SignResponse;
import com.cytalin.unificationapilibrary.attendance.response.StatisticsAttendInfoResponse;
import com.cytalin.unificationapilibrary.attendance.response.StatisticsUserResponse;
import com.cytalin.unificationapilibrary.attendance.response.TrackByTeamResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;

import java.util.Map;

import org.json.JSONObject;

public final class AttendanceRequestApi {
    /**
     * 获取考勤组列表
     *
     * @param server
     * @param paramsPath
     */
    public static void getAttendSettingGroupList(@NonNull ConfigServer server, Map<String, String> paramsPath, final RequestListener<AttendanceSettingListResponse> requestListener) {
        // The URL is plain string concatenation, so getServerUrl() and the path constant must
        // already join correctly; Java inserts no slash. A null server throws NullPointerException
        // here, before any request starts, because @NonNull is only an annotation and is not
        // enforced at run time. paramsPath goes in the fourth argument and the third and fifth are
        // null. Detail methods further down put headers in the fourth slot and path values in the
        // fifth.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_ATTENDANCEGROUP_LIST, AttendanceSettingListResponse.class, null, paramsPath, null, new Request.OnNetWorkListener<AttendanceSettingListResponse>() {
            // The anonymous listener adapts Request's two-callback interface to RequestListener's
            // single callback. Every method in this class repeats this bridge unchanged apart from
            // the response type.
            @Override
            public void onSuccess(AttendanceSettingListResponse response) {
                // The response is passed on as Request delivers it, with no check of status codes
                // or fields here. Any success-versus-business-error decision belongs to the
                // caller. requestListener is marked final so the anonymous class can capture it,
                // and it is dereferenced only at this point. A null listener therefore fails
                // inside the callback rather than when the method is called.
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                // Failure is reported as a null argument and no error detail is passed on. Callers
                // must null-check before reading the response, and they cannot tell one failure
                // cause from another.
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取考勤组详情
     *
     * @param server
     * @param paramsHeard
     * @param paramsPath
     * @param requestListener
     */
    public static void getAttendGroupInfoDetail(@NonNull ConfigServer server, Map<String, String> paramsHeard, Map<String, String> paramsPath, final RequestListener<AttendanceGroupInfoResponse> requestListener) {
        // Headers go in the fourth argument and path values in the fifth, with the third null.
        // This GET layout is repeated by most list and statistics methods below.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_ATTENDANCEGROUP_DETAIL, AttendanceGroupInfoResponse.class, null, paramsHeard, paramsPath, new Request.OnNetWorkListener<AttendanceGroupInfoResponse>() {
            @Override
            public void onSuccess(AttendanceGroupInfoResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                // As in the other methods, an error reaches the caller as null, so a detail screen
                // must handle a missing AttendanceGroupInfoResponse.
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 删除考勤组
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param requestListener
     */
    public static void delAttendGroup(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, final RequestListener<BaseResponse> requestListener) {
        // loadDataByDelete receives paramsPath before paramsHeards, which is the reverse of this
        // method's own parameter order. Swapping them when editing the call would send path values
        // as headers. The third and sixth arguments are null, and the reply is parsed only as a
        // plain BaseResponse.
        new Request().loadDataByDelete(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_ATTENDANCEGROUP_DEL, BaseResponse.class, null, paramsPath, paramsHeards, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                // A failed delete is reported as null, not as a BaseResponse carrying an error, so
                // callers should not assume the group is unchanged or deleted without checking.
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取班次列表
     *
     * @param server
     * @param paramsHeards
     * @param requestListener
     */
    public static void getBanciList(@NonNull ConfigServer server, Map<String, String> paramsHeards, final RequestListener<BanCiResponse> requestListener) {
        // The list takes only headers, passed in the fourth slot, and both the third and fifth
        // arguments are null.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_BANCI_LIST, BanCiResponse.class, null, paramsHeards, null, new Request.OnNetWorkListener<BanCiResponse>() {
            @Override
            public void onSuccess(BanCiResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取班次详情
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param requestListener
     */
    public static void getBanciInfo(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, final RequestListener<BanCiInfoResponse> requestListener) {
        // Same GET layout as the group detail, with headers fourth and path values fifth, parsed
        // into BanCiInfoResponse.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_BANCI_DETAIL, BanCiInfoResponse.class, null, paramsHeards, paramsPath, new Request.OnNetWorkListener<BanCiInfoResponse>() {
            @Override
            public void onSuccess(BanCiInfoResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 删除班次
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param requestListener
     */
    public static void delAttendBanci(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, final RequestListener<BaseResponse> requestListener) {
        // Same argument order as delAttendGroup: paramsPath before paramsHeards, with nulls in the
        // third and sixth positions, and only the endpoint constant differs.
        new Request().loadDataByDelete(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_BANCI_DEL, BaseResponse.class, null, paramsPath, paramsHeards, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 创建班次
     *
     * @param server
     * @param paramsHeards
     * @param body            Body用户的创建信息
     * @param requestListener
     */
    public static void createBanci(@NonNull ConfigServer server, Map<String, String> paramsHeards, JSONObject body, final RequestListener<BaseResponse> requestListener) {
        // loadDataJsonByPost takes the URL, a path map, the JSON body, the response class and
        // headers, in that order. Creation has no path values, so the second argument is null and
        // all data travels in body.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_BANCI_CREATE, null, body, BaseResponse.class, paramsHeards, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                // The null on failure carries no reason, so a caller showing a create result must
                // handle it separately from a BaseResponse that reports an error.
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 修改班次
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param body            Body用户的创建信息
     * @param requestListener
     */
    public static void updateBanci(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, JSONObject body, final RequestListener<BaseResponse> requestListener) {
        // Unlike createBanci, paramsPath is passed in the second slot next to the JSON body, so
        // identifying values can travel outside the body.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_BANCI_UPDATE, paramsPath, body, BaseResponse.class, paramsHeards, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 创建考勤组
     *
     * @param server
     * @param paramsHeards
     * @param body
     * @param paramsPath
     * @param requestListener
     */
    public static void createAttendanceGroup(@NonNull ConfigServer server, Map<String, String> paramsHeards, JSONObject body, Map<String, String> paramsPath, final RequestListener requestListener) {
        // requestListener is a raw RequestListener, so the compiler does not check what type the
        // callback receives. Callers get a BaseResponse or null and must cast accordingly.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_CREATE_ATTEND_GROUP, paramsPath, body, BaseResponse.class, paramsHeards, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                // Because the listener is raw, this null is as untyped as the success value. A
                // caller casting before its null check will still work, since casting null never
                // throws.
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 修改考勤组规则
     *
     * @param server
     * @param paramsHeards
     * @param body
     * @param paramsPath
     * @param requestListener
     */
    public static void updateAttendanceGroupRule(@NonNull ConfigServer server, Map<String, String> paramsHeards, JSONObject body, Map<String, String> paramsPath, final RequestListener requestListener) {
        // Same JSON POST layout as createAttendanceGroup: paramsPath second, body third and
        // headers last, but aimed at the group-rule endpoint.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_UPDATE_ATTENDANCEGROUP_RULE, paramsPath, body, BaseResponse.class, paramsHeards, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 修改考勤组人员
     *
     * @param server
     * @param paramsHeards
     * @param body
     * @param paramsPath
     * @param requestListener
     */
    public static void updateAttendanceGroupMems(@NonNull ConfigServer server, Map<String, String> paramsHeards, JSONObject body, Map<String, String> paramsPath, final RequestListener requestListener) {
        // The member update shares this exact call shape with the rule update above. Only the
        // endpoint constant decides which part of the group the body changes.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_UPDATE_ATTENDANCEGROUP_MEMS, paramsPath, body, BaseResponse.class, paramsHeards, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 创建考勤添加/修改
     *
     * @param server
     * @param paramsHeards
     * @param body
     * @param requestListener
     */
    public static void createAttendanceSign(@NonNull ConfigServer server, Map<String, String> paramsHeards, JSONObject body, final RequestListener requestListener) {
        // No path map is accepted, so the second argument is null and the JSON body is the only
        // payload besides headers.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_CREATE_SIGN, null, body, BaseResponse.class, paramsHeards, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取考勤列表
     *
     * @param server
     * @param paramsHeards
     * @param requestListener
     */
    public static void getAttendanceSignList(@NonNull ConfigServer server, Map<String, String> paramsHeards, final RequestListener requestListener) {
        // Headers go fourth and the rest are null. The parsed type is SignResponse, but the raw
        // listener means callers must cast to it themselves.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_GET_SIGN_LIST, SignResponse.class, null, paramsHeards, null, new Request.OnNetWorkListener<SignResponse>() {
            @Override
            public void onSuccess(SignResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取考勤变化记录
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param requestListener
     */

    public static void getAttendGrowthList(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, final RequestListener requestListener) {
        // Uses the common GET layout (headers fourth, path values fifth). The reply is parsed into
        // AxisResponse, which callers of the raw listener must cast to.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_GET_ATTENDGROWTH_LIST, AxisResponse.class, null, paramsHeards, paramsPath, new Request.OnNetWorkListener<AxisResponse>() {
            @Override
            public void onSuccess(AxisResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 请求考勤打卡
     *
     * @param server
     * @param paramsHeards
     * @param body
     * @param requestListener
     */
    public static void attendanceDaka(@NonNull ConfigServer server, Map<String, String> paramsHeards, JSONObject body, final RequestListener<DakaResultResponse> requestListener) {
        // Posts the JSON body with no path map and parses the reply as DakaResultResponse. The
        // typed listener lets callers read it without a cast, after their null check.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_PUSH_CLOCK, null, body, DakaResultResponse.class, paramsHeards, new Request.OnNetWorkListener<DakaResultResponse>() {
            @Override
            public void onSuccess(DakaResultResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                // A failed punch surfaces only as null. Whether the punch was recorded on the
                // server cannot be told from this callback alone.
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 请求是否早退
     *
     * @param server
     * @param paramsHeards
     * @param body
     * @param requestListener
     */
    public static void checkoutLeaveEarlyFlag(@NonNull ConfigServer server, Map<String, String> paramsHeards, JSONObject body, final RequestListener<BaseResponse<Map<String, String>, String>> requestListener) {
        // The class token is the raw BaseResponse.class, while the listener is declared as
        // BaseResponse<Map<String, String>, String>. Generic type arguments are erased at run
        // time, so the token itself carries no Map or String information, and the compiler accepts
        // the listener's type without checking it against what is parsed.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_CHECKOUT_LEAVEEARLYFLAG, null, body, BaseResponse.class, paramsHeards, new Request.OnNetWorkListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void onSuccess(BaseResponse<Map<String, String>, String> response) {
                // The response passes straight through under the declared generic type. A caller
                // reading its map data relies on whatever the parser actually produced, and a
                // mismatch would surface only as a ClassCastException when the data is used.
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 请求是否迟到
     *
     * @param server
     * @param paramsHeards
     * @param body
     * @param requestListener
     */
    public static void checkInLateFlag(@NonNull ConfigServer server, Map<String, String> paramsHeards, JSONObject body, final RequestListener<BaseResponse<Map<String, String>, String>> requestListener) {
        // Mirrors checkoutLeaveEarlyFlag exactly: same raw class token, same generic listener type
        // and same null path map. Only the endpoint constant differs.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_CHECKIN_LATEFLAG, null, body, BaseResponse.class, paramsHeards, new Request.OnNetWorkListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void onSuccess(BaseResponse<Map<String, String>, String> response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取排班列表
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param requestListener
     */
    public static void getAttendanceScheduleList(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, final RequestListener requestListener) {
        // Common GET layout parsed into SchedulingResponse. The raw listener leaves the cast to
        // the caller.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_GET_SCHEDULE_LIST, SchedulingResponse.class, null, paramsHeards, paramsPath, new Request.OnNetWorkListener<SchedulingResponse>() {
            @Override
            public void onSuccess(SchedulingResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取当前月是否已视信息
     *
     * @param server
     * @param paramsHeards
     * @param body            Body“月份：xxxx-xx”
     * @param requestListener
     */
    public static void getKaoqinCalendar(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> body, final RequestListener requestListener) {

        // Uses loadDataByPost, not the JSON variant, so the body is a Map<String, String>, not a
        // JSONObject. Headers come third and body fourth. The reply is parsed into
        // BuKaDateResponse even though this is the calendar endpoint.
        new Request().loadDataByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_CALENDAR, BuKaDateResponse.class, paramsHeards, body, new Request.OnNetWorkListener<BuKaDateResponse>() {
            @Override
            public void onSuccess(BuKaDateResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                // On failure the calendar receives null. A caller drawing a month view must treat
                // that as no data, not as a month with no marks.
                requestListener.requestCallBack(null);
            }
        });

    }

    /**
     * 获取签到足迹列表
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param requestListener
     */
    public static void getSignFootMarkList(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, final RequestListener requestListener) {
        // The five footprint and sign-record methods that follow all parse into
        // TrackByTeamResponse with the same argument layout. Only the endpoint constant sets what
        // the result holds.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_SIGN_FOOT_MARK_LIST_BY_TEAM, TrackByTeamResponse.class, null, paramsHeards, paramsPath, new Request.OnNetWorkListener<TrackByTeamResponse>() {
            @Override
            public void onSuccess(TrackByTeamResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取个人签到历史列表
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param requestListener
     */
    public static void getMySignHistoryList(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, final RequestListener requestListener) {
        // Same layout and TrackByTeamResponse type as getSignFootMarkList. Because the response
        // type is shared, a caller can reuse one parsing path for both, but must know which
        // endpoint filled it.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_PERSON_SIGN_HISTORY, TrackByTeamResponse.class, null, paramsHeards, paramsPath, new Request.OnNetWorkListener<TrackByTeamResponse>() {
            @Override
            public void onSuccess(TrackByTeamResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取团队签到列表
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param requestListener
     */
    public static void getTeamSignFootList(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, final RequestListener requestListener) {
        // Again TrackByTeamResponse with headers fourth and path values fifth. The endpoint
        // constant is the only difference from the two methods above.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_SIGN_KAOQIN_GROUP_FOR_LOCATION_IMG, TrackByTeamResponse.class, null, paramsHeards, paramsPath, new Request.OnNetWorkListener<TrackByTeamResponse>() {
            @Override
            public void onSuccess(TrackByTeamResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取地图分布成员信息
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param requestListener
     */
    public static void getMemberSignFootMarkList(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, final RequestListener requestListener) {
        // Same shape as the other footprint queries. The map-distribution endpoint's data arrives
        // in TrackByTeamResponse, which the raw listener hands on uncast.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_SIGN_FOOT_MARK_DISTRIBUTION_FOR_MAP, TrackByTeamResponse.class, null, paramsHeards, paramsPath, new Request.OnNetWorkListener<TrackByTeamResponse>() {
            @Override
            public void onSuccess(TrackByTeamResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取人员打卡记录信息
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param requestListener
     */
    public static void getSignInfo(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, final RequestListener requestListener) {
        // Fifth method sharing TrackByTeamResponse. A change to that class affects all five of
        // these calls at once.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_SIGN_PERSON_MORE_DISCRTION_DETAIL, TrackByTeamResponse.class, null, paramsHeards, paramsPath, new Request.OnNetWorkListener<TrackByTeamResponse>() {
            @Override
            public void onSuccess(TrackByTeamResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取考勤统计日考勤情况
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param requestListener
     */
    public static void getStatisticsDay(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, final RequestListener requestListener) {
        // Common GET layout parsed into DayStatisticsResponse, and the caller casts since the
        // listener is raw.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_DAYCOUNTHOSELIST, DayStatisticsResponse.class, null, paramsHeards, paramsPath, new Request.OnNetWorkListener<DayStatisticsResponse>() {
            @Override
            public void onSuccess(DayStatisticsResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取考勤统计月考勤情况
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param requestListener
     */
    public static void getStatisticsMonth(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, final RequestListener requestListener) {
        // Same layout as the day query, parsed into MonthStatisticsResponse. The path map is what
        // selects the month, since the URL constant is fixed.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_MONTHCOUNTLIST, MonthStatisticsResponse.class, null, paramsHeards, paramsPath, new Request.OnNetWorkListener<MonthStatisticsResponse>() {
            @Override
            public void onSuccess(MonthStatisticsResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取个人考勤统计月考勤情况
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param requestListener
     */
    public static void getMemberStatistics(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, final RequestListener requestListener) {
        // Parsed into StatisticsUserResponse using the same header-fourth, path-fifth layout.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_MYMONTHCOUNT, StatisticsUserResponse.class, null, paramsHeards, paramsPath, new Request.OnNetWorkListener<StatisticsUserResponse>() {
            @Override
            public void onSuccess(StatisticsUserResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 查询用户考勤信息
     *
     * @param server
     * @param paramsPathUrl
     * @param paramsPath
     * @param requestListener
     */
    public static void getAttendanceInfoByUser(@NonNull ConfigServer server, Map<String, String> paramsPathUrl, Map<String, String> paramsPath, final RequestListener<StatisticsAttendInfoResponse> requestListener) {
        // paramsPathUrl is placed in the fourth slot, the same position other GETs use for
        // headers, and paramsPath goes fifth. The typed listener receives
        // StatisticsAttendInfoResponse directly.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_STATISTICS_ATTENDANCEINFO_BY_USER, StatisticsAttendInfoResponse.class, null, paramsPathUrl, paramsPath, new Request.OnNetWorkListener<StatisticsAttendInfoResponse>() {
            @Override
            public void onSuccess(StatisticsAttendInfoResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }
    /*获取考勤排行榜*/

    /**
     * 日迟到排行
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     */
    public static void getRankLateDay(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, final RequestListener requestListener) {
        // The four ranking methods from here on share RankDataResponse and the common GET layout.
        // Only the endpoint constant picks which ranking is fetched.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_DAY_LATERANKLIST, RankDataResponse.class, null, paramsHeards, paramsPath, new Request.OnNetWorkListener<RankDataResponse>() {
            @Override
            public void onSuccess(RankDataResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 勤勉榜
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param requestListener
     */
    public static void getRankOver(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, final RequestListener requestListener) {
        // Same call as getRankLateDay apart from the endpoint constant. Callers tell rankings
        // apart only by which method they called, not by the response type.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_DILIGENCERANKLIST, RankDataResponse.class, null, paramsHeards, paramsPath, new Request.OnNetWorkListener<RankDataResponse>() {
            @Override
            public void onSuccess(RankDataResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 早到排行榜
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param requestListener
     */
    public static void getRankEarly(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, final RequestListener requestListener) {
        // Third ranking call with an identical shape, parsed into RankDataResponse.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_EARLYRANKLIST, RankDataResponse.class, null, paramsHeards, paramsPath, new Request.OnNetWorkListener<RankDataResponse>() {
            @Override
            public void onSuccess(RankDataResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 迟到排行榜
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param requestListener
     */
    public static void getRankLate(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, final RequestListener requestListener) {
        // Same as getRankLateDay except for the endpoint constant. The two late-ranking methods
        // differ only by URL, so the response type does not show which period was returned.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_LATERANKLIST, RankDataResponse.class, null, paramsHeards, paramsPath, new Request.OnNetWorkListener<RankDataResponse>() {
            @Override
            public void onSuccess(RankDataResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取考勤组列表(统计用)
     *
     * @param server     服务器
     * @param paramsPath 参数列表
     */
    public static void getAttendGroupList(@NonNull ConfigServer server, Map<String, String> paramsPath, final RequestListener requestListener) {
        // Uses loadDataByPost with paramsPath in the third slot, where getKaoqinCalendar passes
        // headers, and null as the body map. The result uses the same
        // AttendanceSettingListResponse type as getAttendSettingGroupList, though it comes from a
        // different endpoint and HTTP method.
        new Request().loadDataByPost(server.getServerUrl() + AttendanceHttpConfig.STATISTIC_ATTEND_GROUP_LIST, AttendanceSettingListResponse.class, paramsPath, null, new Request.OnNetWorkListener<AttendanceSettingListResponse>() {
            @Override
            public void onSuccess(AttendanceSettingListResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                // Null on failure, as everywhere, so statistics screens listing groups must cope
                // with a missing list.
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取考勤统计月成员列表
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param requestListener
     */
    public static void getStatisticsMemberListByMonth(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, final RequestListener requestListener) {
        // Common GET layout parsed into MouthInfoResponse; the raw listener leaves the cast to the
        // caller.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCEMEMBERMONTH, MouthInfoResponse.class, null, paramsHeards, paramsPath, new Request.OnNetWorkListener<MouthInfoResponse>() {
            @Override
            public void onSuccess(MouthInfoResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 单个用户某天考勤详情
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param requestListener
     */
    public static void getAttendanceStatisticsUserList(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, final RequestListener requestListener) {
        // Parsed into DayInfoResponse with headers fourth and path values fifth. Despite the List
        // in the method name, the result type is a single-day detail object.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCEMEMBER, DayInfoResponse.class, null, paramsHeards, paramsPath, new Request.OnNetWorkListener<DayInfoResponse>() {
            @Override
            public void onSuccess(DayInfoResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 我发起的审批列表
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param paramsBody
     * @param requestListener
     */
    public static void getMyCreateApplyList(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, JSONObject paramsBody, final RequestListener<ApprovalResponse> requestListener) {

        // The four approval-list queries use JSON POST with paramsPath second and paramsBody
        // third, and all parse into ApprovalResponse. Only the endpoint constant separates
        // created, pending, done and copied lists.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_MY_CREATED_APPROVAL_LIST, paramsPath, paramsBody, ApprovalResponse.class, paramsHeards, new Request.OnNetWorkListener<ApprovalResponse>() {
            @Override
            public void onSuccess(ApprovalResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                // A failed page load gives null. A caller paging through approvals should keep its
                // current data rather than treat null as an empty page.
                requestListener.requestCallBack(null);
            }
        });

    }

    /**
     * 查询我的待办的审批
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param paramsBody                  Body
     * @param requestListener
     */
    public static void getWaitApplyList(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, JSONObject paramsBody, final RequestListener<ApprovalResponse> requestListener) {

        // Identical to getMyCreateApplyList except for the endpoint constant, so any filter or
        // paging values in paramsBody use the same layout.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_WAIT_APPROVAL_LIST, paramsPath, paramsBody, ApprovalResponse.class, paramsHeards, new Request.OnNetWorkListener<ApprovalResponse>() {
            @Override
            public void onSuccess(ApprovalResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });

    }

    /**
     * 查询我审批列表
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param paramsBody                  Body
     * @param requestListener
     */
    public static void getMyDoneApplyList(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, JSONObject paramsBody, final RequestListener<ApprovalResponse> requestListener) {

        // Same ApprovalResponse and argument order as the two approval lists above, sent to the
        // done-list endpoint.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_MYDONE_APPROVAL_LIST, paramsPath, paramsBody, ApprovalResponse.class, paramsHeards, new Request.OnNetWorkListener<ApprovalResponse>() {
            @Override
            public void onSuccess(ApprovalResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });

    }

    /**
     * 查询我的待阅
     *
     * @param server
     * @param paramsHeards
     * @param paramsPath
     * @param paramsBody                  Body
     * @param requestListener
     */
    public static void getMyCcApplyList(@NonNull ConfigServer server, Map<String, String> paramsHeards, Map<String, String> paramsPath, JSONObject paramsBody, final RequestListener<ApprovalResponse> requestListener) {

        // Fourth approval-list call with the same shape. A change to ApprovalResponse affects all
        // four.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_MY_CC_APPROVAL_LIST, paramsPath, paramsBody, ApprovalResponse.class, paramsHeards, new Request.OnNetWorkListener<ApprovalResponse>() {
            @Override
            public void onSuccess(ApprovalResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });

    }


    /**
     * 查询加班规则
     *
     * @param server 服务器
     * @param paramsHeard 头部参数信息
     * @param paramsPath 请求参数信息
     * @param requestListener 请求回调
     */
    public static void getAttendJiaBanRuleList(@NonNull ConfigServer server, Map<String, String> paramsHeard, Map<String, String> paramsPath, final RequestListener<ApprovalJiabanRuleResponse> requestListener) {
        // Uses the typical GET layout, with headers fourth and path values fifth, and the typed
        // listener receives ApprovalJiabanRuleResponse.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_JIABAN_RULE_LIST, ApprovalJiabanRuleResponse.class, null, paramsHeard, paramsPath, new Request.OnNetWorkListener<ApprovalJiabanRuleResponse>() {
            @Override
            public void onSuccess(ApprovalJiabanRuleResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 新建加班规则
     *
     * @param server  服务器
     * @param paramsHeard 头部参数信息
     * @param body            Body
     * @param requestListener 请求回调
     */
    public static void createAttendExtraWorkRule(@NonNull ConfigServer server, Map<String, String> paramsHeard, JSONObject body, final RequestListener<BaseResponse> requestListener) {
        // JSON POST with no path map, so the rule's contents travel entirely in body. The reply is
        // a plain BaseResponse.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_CREATE_EXTRAWORK_RULE, null, body, BaseResponse.class, paramsHeard, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 修改加班规则
     *
     * @param server
     * @param paramsHeard
     * @param body
     * @param requestListener
     */
    public static void updateAttendExtraWorkRule(@NonNull ConfigServer server, Map<String, String> paramsHeard, JSONObject body, final RequestListener<BaseResponse> requestListener) {
        // Unlike updateBanci, no path map is accepted, so the second argument is null and only
        // body and headers reach the request.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_UPDATE_EXTRAWORK_RULE, null, body, BaseResponse.class, paramsHeard, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 删除加班规则
     *
     * @param server
     * @param paramsHeard
     * @param paramsPath
     * @param requestListener
     */
    public static void deleteExtraworkRule(@NonNull ConfigServer server, Map<String, String> paramsHeard, Map<String, String> paramsPath, final RequestListener<BaseResponse> requestListener) {
        // Same DELETE argument order as the other deletes: paramsPath fourth, before paramsHeard
        // fifth, with nulls in the third and sixth positions.
        new Request().loadDataByDelete(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_DEL_EXTRAWORKRULE, BaseResponse.class, null, paramsPath, paramsHeard, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }


    /**
     * 获取加班规则详情
     *
     * @param server
     * @param paramsHeard
     * @param paramsPath
     * @param requestListener
     */
    public static void getExtraworkRule(@NonNull ConfigServer server, Map<String, String> paramsHeard, Map<String, String> paramsPath, final RequestListener<ExtraworkRuleInfoResponse> requestListener) {
        // Typical GET layout, parsed into ExtraworkRuleInfoResponse and delivered through a typed
        // listener.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_GET_EXTRAWORKRULE_INFO, ExtraworkRuleInfoResponse.class, null, paramsHeard, paramsPath, new Request.OnNetWorkListener<ExtraworkRuleInfoResponse>() {
            @Override
            public void onSuccess(ExtraworkRuleInfoResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 查询可用申请类型
     *
     * @param server
     * @param paramsHeard
     * @param requestListener
     */
    public static void getAttendApplyTypeList(@NonNull ConfigServer server, Map<String, String> paramsHeard, final RequestListener<AttendApplyTypeResponse> requestListener) {
        // Only headers are sent, in the fourth slot. The reply lists available apply types as
        // AttendApplyTypeResponse.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTEND_APPLY_GET_TYPE, AttendApplyTypeResponse.class, null, paramsHeard, null, new Request.OnNetWorkListener<AttendApplyTypeResponse>() {
            @Override
            public void onSuccess(AttendApplyTypeResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 申请加班
     *
     * @param server
     * @param paramsHeard
     * @param body
     * @param requestListener
     */
    public static void createExtraWorkApply(@NonNull ConfigServer server, Map<String, String> paramsHeard, JSONObject body, final RequestListener<BaseResponse> requestListener) {
        // The apply-creation methods from here on post a JSON body with a null path map and parse
        // a plain BaseResponse. Only the endpoint constant differs between overtime, trip, leave,
        // out, missed-punch and cancel-leave applications.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_CREATE_EXTRAWORK_APPLY, null, body, BaseResponse.class, paramsHeard, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 申请出差
     *
     * @param server
     * @param paramsHeard
     * @param body
     * @param requestListener
     */
    public static void createBussinessTripApply(@NonNull ConfigServer server, Map<String, String> paramsHeard, JSONObject body, final RequestListener<BaseResponse> requestListener) {
        // Same JSON POST shape as createExtraWorkApply, aimed at the business-trip endpoint.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_CREATE_BUSINESSTRIP_APPLY, null, body, BaseResponse.class, paramsHeard, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取请假类型列表
     * @param server 服务器
     * @param paramsHeard 头部信息
     * @param requestListener 回调事件
     */
    public static void getLeaveTypeList(@NonNull ConfigServer server, Map<String, String> paramsHeard, final RequestListener requestListener) {
        // Headers only, in the fourth slot, parsed into LeaveTypeResponse. The listener is raw, so
        // callers cast the result.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_APPLY_LEAVE_TYPE_LIST, LeaveTypeResponse.class, null, paramsHeard, null, new Request.OnNetWorkListener<LeaveTypeResponse>() {
            @Override
            public void onSuccess(LeaveTypeResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 查询我的剩余额度
     * @param server
     * @param paramsHeard
     * @param paramsPath
     * @param requestListener
     */
    public static void getLeaveBalance(@NonNull ConfigServer server, Map<String, String> paramsHeard, Map<String, String> paramsPath, final RequestListener<MyLeaveBalanceResponse> requestListener) {
        // Here paramsPath moves to the third slot and headers stay fourth, with the fifth null.
        // This layout is shared by the apply-detail, leave-balance and remind-config methods
        // below. Passing path values fifth, as the older methods do, would place them in a
        // different argument.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_LEAVE_BALANCE, MyLeaveBalanceResponse.class, paramsPath, paramsHeard, null, new Request.OnNetWorkListener<MyLeaveBalanceResponse>() {
            @Override
            public void onSuccess(MyLeaveBalanceResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 根据identityId查询我的剩余额度
     *
     * @param server
     * @param paramsHeard
     * @param paramsPath
     * @param requestListener
     */
    public static void getLeaveBalanceByIdentityId(@NonNull ConfigServer server, Map<String, String> paramsHeard, Map<String, String> paramsPath, final RequestListener<MyLeaveBalanceResponse> requestListener) {
        // Same third-slot layout and MyLeaveBalanceResponse type as getLeaveBalance. Only the
        // endpoint constant differs, so the path map holds whatever that endpoint expects.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_LEAVE_BALANCE_BYIDENTITYID, MyLeaveBalanceResponse.class, paramsPath, paramsHeard, null, new Request.OnNetWorkListener<MyLeaveBalanceResponse>() {
            @Override
            public void onSuccess(MyLeaveBalanceResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 申请请假
     *
     * @param server  服务器
     * @param paramsHeard Heard
     * @param body  Body
     * @param requestListener  回调
     */
    public static void createLeaveApply(@NonNull ConfigServer server, Map<String, String> paramsHeard, JSONObject body, final RequestListener requestListener) {
        // JSON POST with null path map and a raw listener. The caller receives a BaseResponse or
        // null and must cast it.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_CREATE_LEAVE_APPLY, null, body, BaseResponse.class, paramsHeard, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 申请外出
     *
     * @param server  服务器
     * @param paramsHeard Heard
     * @param body  Body
     * @param requestListener  回调
     */
    public static void createOutApply(@NonNull ConfigServer server, Map<String, String> paramsHeard, JSONObject body, final RequestListener requestListener) {
        // Same shape as createLeaveApply, sent to the out-apply endpoint.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_CREATE_OUT_APPLY, null, body, BaseResponse.class, paramsHeard, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 申请补卡
     *
     * @param server
     * @param paramsHeard
     * @param body
     * @param requestListener
     */
    public static void createBuKaApply(@NonNull ConfigServer server, Map<String, String> paramsHeard, JSONObject body, final RequestListener requestListener) {
        // Same apply-creation shape, sent to the missed-punch endpoint and parsed as BaseResponse.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_CREATE_BU_KA_APPLY, null, body, BaseResponse.class, paramsHeard, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取补卡申请详情
     *
     * @param server  服务器
     * @param paramsHeard Heard
     * @param paramsPath  Path
     * @param requestListener  回调
     */
    public static void getBuKaApplyDetail(@NonNull ConfigServer server, Map<String, String> paramsHeard, Map<String, String> paramsPath, final RequestListener<ApplyBukaDetailInfoResponse> requestListener) {
        // Uses the third-slot layout: paramsPath third, headers fourth, fifth null. Each
        // apply-detail method below follows it and returns its own detail response type.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_BU_KA_APPROVALDETAIL, ApplyBukaDetailInfoResponse.class, paramsPath, paramsHeard, null, new Request.OnNetWorkListener<ApplyBukaDetailInfoResponse>() {
            @Override
            public void onSuccess(ApplyBukaDetailInfoResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }


    /**
     * 申请销假
     *
     * @param server
     * @param paramsHeard
     * @param body
     * @param requestListener
     */
    public static void createXiaojiaApply(@NonNull ConfigServer server, Map<String, String> paramsHeard, JSONObject body, final RequestListener requestListener) {
        // Same apply-creation shape, aimed at the cancel-leave endpoint.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_CREATE_XIAOJIA_APPLY, null, body, BaseResponse.class, paramsHeard, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取销假申请详情
     *
     * @param server           服务器
     * @param paramsHeard      Heard
     * @param paramsPath       Path
     * @param requestListener  回调
     */
    public static void getXiaojiaApplyDetail(@NonNull ConfigServer server, Map<String, String> paramsHeard, Map<String, String> paramsPath, final RequestListener<ApplyXiaojiaDetailInfoResponse> requestListener) {
        // Third-slot layout parsed into ApplyXiaojiaDetailInfoResponse, delivered through a typed
        // listener.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_XIAOJIA_APPROVALDETAIL, ApplyXiaojiaDetailInfoResponse.class, paramsPath, paramsHeard, null, new Request.OnNetWorkListener<ApplyXiaojiaDetailInfoResponse>() {
            @Override
            public void onSuccess(ApplyXiaojiaDetailInfoResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取请假申请详情
     *
     * @param server           服务器
     * @param paramsHeard      Heard
     * @param paramsPath       Path
     * @param requestListener  回调
     */
    public static void getQingjiaApplyDetail(@NonNull ConfigServer server, Map<String, String> paramsHeard, Map<String, String> paramsPath, final RequestListener<ApplyLeaveDetailInfoResponse> requestListener) {
        // Same layout, with the leave-detail endpoint and ApplyLeaveDetailInfoResponse.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_LEAVE_APPROVALDETAIL, ApplyLeaveDetailInfoResponse.class, paramsPath, paramsHeard, null, new Request.OnNetWorkListener<ApplyLeaveDetailInfoResponse>() {
            @Override
            public void onSuccess(ApplyLeaveDetailInfoResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取外出申请详情
     *
     * @param server           服务器
     * @param paramsHeard      Heard
     * @param paramsPath       Path
     * @param requestListener  回调
     */
    public static void getOutApplyDetail(@NonNull ConfigServer server, Map<String, String> paramsHeard, Map<String, String> paramsPath, final RequestListener<ApplyOutDetailInfoResponse> requestListener) {
        // Same layout, parsed into ApplyOutDetailInfoResponse.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_OUT_APPROVALDETAIL, ApplyOutDetailInfoResponse.class, paramsPath, paramsHeard, null, new Request.OnNetWorkListener<ApplyOutDetailInfoResponse>() {
            @Override
            public void onSuccess(ApplyOutDetailInfoResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取加班申请详情
     *
     * @param server           服务器
     * @param paramsHeard      Heard
     * @param paramsPath       Path
     * @param requestListener  回调
     */
    public static void getExtraworkApplyDetail(@NonNull ConfigServer server, Map<String, String> paramsHeard, Map<String, String> paramsPath, final RequestListener<ApplyExtraworkDetailInfoResponse> requestListener) {
        // Same third-slot layout for the overtime detail, parsed into
        // ApplyExtraworkDetailInfoResponse.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_EXTRAWORK_APPROVALDETAIL, ApplyExtraworkDetailInfoResponse.class, paramsPath, paramsHeard, null, new Request.OnNetWorkListener<ApplyExtraworkDetailInfoResponse>() {
            @Override
            public void onSuccess(ApplyExtraworkDetailInfoResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取出差申请详情
     *
     * @param server           服务器
     * @param paramsHeard      Heard
     * @param paramsPath       Path
     * @param requestListener  回调
     */
    public static void getBussinessTripApplyDetail(@NonNull ConfigServer server, Map<String, String> paramsHeard, Map<String, String> paramsPath, final RequestListener<ApplyBussinessTripDetailInfoResponse> requestListener) {
        // Last of the apply-detail calls. It has the same layout and parses into
        // ApplyBussinessTripDetailInfoResponse.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTENDANCE_BUSSINESSTRIP_APPROVALDETAIL, ApplyBussinessTripDetailInfoResponse.class, paramsPath, paramsHeard, null, new Request.OnNetWorkListener<ApplyBussinessTripDetailInfoResponse>() {
            @Override
            public void onSuccess(ApplyBussinessTripDetailInfoResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取考勤打卡提醒配置信息
     * @param server
     * @param paramsHeard
     * @param paramsPath
     * @param requestListener
     */
    public static void getAttendRemindConfigInfo(@NonNull ConfigServer server, Map<String, String> paramsHeard, Map<String, String> paramsPath, final RequestListener<RemindUserConfigResponse> requestListener) {
        // Uses the third-slot layout (paramsPath third, headers fourth) and parses into
        // RemindUserConfigResponse.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTEND_GET_REMIND_CONFIG, RemindUserConfigResponse.class, paramsPath, paramsHeard, null, new Request.OnNetWorkListener<RemindUserConfigResponse>() {
            @Override
            public void onSuccess(RemindUserConfigResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                // A failed load yields null, so a settings screen must not read it as reminders
                // switched off.
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 保存考勤打卡提醒配置信息
     * @param server
     * @param paramsHeard
     * @param body
     * @param requestListener
     */
    public static void saveAttendRemindConfigInfo(@NonNull ConfigServer server, Map<String, String> paramsHeard, JSONObject body, final RequestListener<BaseResponse> requestListener) {
        // Saves the reminder settings as a JSON body with no path map. Only a BaseResponse comes
        // back, so the caller should reload with getAttendRemindConfigInfo to see stored values.
        new Request().loadDataJsonByPost(server.getServerUrl() + AttendanceHttpConfig.ATTEND_SAVE_REMIND_CONFIG,null, body, BaseResponse.class, paramsHeard, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取我的请假申请列表
     *
     * @param server  服务器
     * @param paramsHeard 头部参数信息
     * @param requestListener 请求回调
     */
    public static void getMyApplyLeaveList(@NonNull ConfigServer server, Map<String, String> paramsHeard, final RequestListener<AttendMyLeaveResponse> requestListener) {
        // Headers-only GET parsed into AttendMyLeaveResponse; the fourth slot carries headers and
        // both others are null.
        new Request().loadDataByPathQueryGet(server.getServerUrl() + AttendanceHttpConfig.ATTEND_MY_LEAVE_LIST, AttendMyLeaveResponse.class, null, paramsHeard, null, new Request.OnNetWorkListener<AttendMyLeaveResponse>() {
            @Override
            public void onSuccess(AttendMyLeaveResponse response) {
                requestListener.requestCallBack(response);
            }

            @Override
            public void onError() {
                requestListener.requestCallBack(null);
            }
        });
    }

    /**
     * 打卡图片统一链接
     * @param unificationImgUrl 统一平台图片地址
     * @param imgUrl 路径地址
     */
    public static String getAttendShowImg(String unificationImgUrl,String imgUrl){

        // Concatenates the three parts with no separator added: for base "B", path constant "P"
        // and imgUrl "x.jpg" the result is "BPx.jpg". A null unificationImgUrl or imgUrl becomes
        // the text "null" inside the URL instead of throwing.
        String url = unificationImgUrl + AttendanceHttpConfig.ATTENDANCE_SHOW_IMG + imgUrl;
        // Logs the built URL under the debug flag before returning it; the method makes no network
        // call.
        LogUtils.paintE(LogUtils.DEBUG,"url=" + url, AttendanceRequestApi.class);
        // Returns the URL to the caller, which loads the image itself.
        return url;
    }

}
