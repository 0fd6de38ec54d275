/*
 * Keeps the attendance module's endpoint paths as public static strings. They cover groups,
 * shifts, sign-ins, punch-clock, statistics and rankings, leave and other applications with their
 * approval lists, overtime rules, file upload and reminder settings. Every endpoint field is null
 * until initAttendanceHttp fills them all in one pass, so that method must run before any path is
 * read. Each value is the base prefix joined to a literal path, which gives bare paths with no
 * scheme or host.
 */
package com.cytalin.unificationapilibrary.attendance.config;

import com.cytalin.unificationapilibrary.app.ApiApplication;

/**
 * The fields are public and not final, so any code can reassign a path after initialization, and a
 * second call to initAttendanceHttp overwrites such changes with the literals again. The base
 * prefix is private, so only this class can change it. It starts as the empty string, unlike the
 * endpoint fields, which start as null. If a field is read before initialization and concatenated
 * into a URL, the URL gets the text "null" instead of throwing an exception.
 */
public class AttendanceHttpConfig {
    //考勤基础链接地址
    private static String ATTENDANCE_BASE_IP = "";
    //创建考勤组
    public static String ATTENDANCE_CREATE_ATTEND_GROUP;
    //修改考勤组规则
    public static String ATTENDANCE_UPDATE_ATTENDANCEGROUP_RULE;
    //修改考勤组成员
    public static String ATTENDANCE_UPDATE_ATTENDANCEGROUP_MEMS;
    //考勤打卡
    public static String ATTENDANCE_CREATE_SIGN;
    //获取考勤打卡列表
    public static String ATTENDANCE_GET_SIGN_LIST;
    //获取打卡行为轴文字
    public static String ATTENDANCE_GET_ATTENDGROWTH_LIST;

    //打卡
    public static String ATTENDANCE_PUSH_CLOCK;
    //提前下班未审批提交打卡
    public static String ATTENDANCE_CHECKOUT_LEAVEEARLYFLAG;
    //迟到未审批提交打卡
    public static String ATTENDANCE_CHECKIN_LATEFLAG;
    //获取当前日期考勤
    public static String ATTENDANCE_GET_SCHEDULE_LIST;
    //月考勤日历标识
    public static String ATTENDANCE_CALENDAR;
    //踪迹--获取小组考勤列表
    public static String ATTENDANCE_SIGN_FOOT_MARK_LIST_BY_TEAM;
    //各人可查看的考勤历史列表
    public static String ATTENDANCE_PERSON_SIGN_HISTORY;
    //单个人查看签到海报的位置信息
    public static String ATTENDANCE_SIGN_KAOQIN_GROUP_FOR_LOCATION_IMG;
    //map界面打卡踪迹
    public static String ATTENDANCE_SIGN_FOOT_MARK_DISTRIBUTION_FOR_MAP;
    //查看某个人更多的信息列表
    public static String ATTENDANCE_SIGN_PERSON_MORE_DISCRTION_DETAIL;
    //日统计列表
    public static String ATTENDANCE_DAYCOUNTHOSELIST;
    //月统计列表
    public static String ATTENDANCE_MONTHCOUNTLIST;
    //个人月统计信息
    public static String ATTENDANCE_MYMONTHCOUNT;
    //当日考勤迟到排行榜
    public static String ATTENDANCE_DAY_LATERANKLIST;
    //勤奋排行榜
    public static String ATTENDANCE_DILIGENCERANKLIST;
    //勤奋排行榜
    public static String ATTENDANCE_EARLYRANKLIST;
    //偷懒排行榜
    public static String ATTENDANCE_LATERANKLIST;
    //获取打开人员所在小组
    public static String STATISTIC_ATTEND_GROUP_LIST;
    //月度统计查看个例详情
    public static String ATTENDANCEMEMBERMONTH;
    //日统计查看个例详情
    public static String ATTENDANCEMEMBER;
    //上传图片
    public static String ATTENDANCE_UPLOAD_FILE;
    //展示图片
    public static String ATTENDANCE_SHOW_IMG;
    //获取打卡考勤组列表
    public static String ATTENDANCE_ATTENDANCEGROUP_LIST;
    //创建考勤组班次
    public static String ATTENDANCE_BANCI_CREATE;
    //修改考勤组班次
    public static String ATTENDANCE_BANCI_UPDATE;
    //获取打卡班次列表
    public static String ATTENDANCE_BANCI_LIST;
    //获取加班规则列表
    public static String ATTENDANCE_JIABAN_RULE_LIST;
    //获取考勤组详情
    public static String ATTENDANCE_ATTENDANCEGROUP_DETAIL;
    //删除考勤组
    public static String ATTENDANCE_ATTENDANCEGROUP_DEL;
    //获取班次详情
    public static String ATTENDANCE_BANCI_DETAIL;
    //删除班次
    public static String ATTENDANCE_BANCI_DEL;
    //统计参与的小组按照成员查看统计
    public static String ATTENDANCE_STATISTICS_ATTENDANCEINFO_BY_USER;

    //创建加班申请
    public static String ATTENDANCE_CREATE_EXTRAWORK_APPLY;
    //创建请假申请
    public static String ATTENDANCE_CREATE_LEAVE_APPLY;
    //请假假期余额
    public static String ATTENDANCE_LEAVE_BALANCE;
    //获取其他成员假期余额
    public static String ATTENDANCE_LEAVE_BALANCE_BYIDENTITYID;
    //请假类型列表
    public static String ATTENDANCE_APPLY_LEAVE_TYPE_LIST;
    //我的请假列表
    public static String ATTEND_MY_LEAVE_LIST;
    //创建外出申请
    public static String ATTENDANCE_CREATE_OUT_APPLY;
    //创建销假申请
    public static String ATTENDANCE_CREATE_XIAOJIA_APPLY;
    //创建出差申请
    public static String ATTENDANCE_CREATE_BUSINESSTRIP_APPLY;
    //创建补卡申请
    public static String ATTENDANCE_CREATE_BU_KA_APPLY;
    //获取申请类型列表
    public static String ATTEND_APPLY_GET_TYPE;
    //销假详情
    public static String ATTENDANCE_XIAOJIA_APPROVALDETAIL;
    //请假详情
    public static String ATTENDANCE_LEAVE_APPROVALDETAIL;
    //外出详情
    public static String ATTENDANCE_OUT_APPROVALDETAIL;
    //出差详情
    public static String ATTENDANCE_BUSSINESSTRIP_APPROVALDETAIL;
    //加班详情
    public static String ATTENDANCE_EXTRAWORK_APPROVALDETAIL;
    //补卡详情
    public static String ATTENDANCE_BU_KA_APPROVALDETAIL;
    //我待办的审批列表
    public static String ATTENDANCE_WAIT_APPROVAL_LIST;
    //我创建的审批列表
    public static String ATTENDANCE_MY_CREATED_APPROVAL_LIST;
    //我已办的审批列表
    public static String ATTENDANCE_MYDONE_APPROVAL_LIST;
    //我抄送的审批列表
    public static String ATTENDANCE_MY_CC_APPROVAL_LIST;
    //创建加班规
    public static String ATTENDANCE_CREATE_EXTRAWORK_RULE;
    //修改加班规
    public static String ATTENDANCE_UPDATE_EXTRAWORK_RULE;
    //删除加班规
    public static String ATTENDANCE_DEL_EXTRAWORKRULE;
    //获取加班规
    public static String ATTENDANCE_GET_EXTRAWORKRULE_INFO;
    //获取提醒设置
    public static String ATTEND_GET_REMIND_CONFIG;
    //保存提醒设置
    public static String ATTEND_SAVE_REMIND_CONFIG;

    /**
     * Assigns every declared endpoint field, one statement each, in an order that differs from the
     * declaration order. A new endpoint needs both a declaration above and an assignment here, or
     * it stays null. All paths start with "/attendance/", and all but one sit under
     * "/attendance/auth/". ATTENDANCE_SHOW_IMG is under "/attendance/unauth/" and is the only one
     * ending in a slash, so whatever a caller appends to it becomes a further path segment.
     */
    public static void initAttendanceHttp() {
        // The next statement replaces this value, so the effective prefix is empty and each field
        // equals its literal path. For example, ATTENDANCE_CREATE_ATTEND_GROUP becomes
        // "/attendance/auth/api/attendgroup/createAttendgroup". The prefix must be settled before
        // the assignments below, because each one copies its current value into a new string, and
        // changing it afterwards leaves the built paths as they were.
        ATTENDANCE_BASE_IP = ApiApplication.COMMON_BASE_URL + "/attendance";
        //基础地址置空，接口路径直接拼接在服务器根路径后
        ATTENDANCE_BASE_IP = "";
        //创建考勤组
        ATTENDANCE_CREATE_ATTEND_GROUP = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendgroup/createAttendgroup";
        //修改考勤组规则
        ATTENDANCE_UPDATE_ATTENDANCEGROUP_RULE = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendgroup/updateAttendgroupRuleNew";
        //修改考勤组成员
        ATTENDANCE_UPDATE_ATTENDANCEGROUP_MEMS = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendgroup/updateAttendgroupMember";
        //签到
        ATTENDANCE_CREATE_SIGN = ATTENDANCE_BASE_IP + "/attendance/auth/api/signin/createSignin";
        //获取签到列表
        ATTENDANCE_GET_SIGN_LIST = ATTENDANCE_BASE_IP + "/attendance/auth/api/signin/signinIndex";
        //获取打卡行为轴文字
        ATTENDANCE_GET_ATTENDGROWTH_LIST = ATTENDANCE_BASE_IP + "/attendance/auth/api/timeaxis/timeAxis";
        //打卡
        ATTENDANCE_PUSH_CLOCK = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendance/punshClock";
        //提前下班未审批提交打卡
        ATTENDANCE_CHECKOUT_LEAVEEARLYFLAG = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendance/checkoutLeaveEarlyFlag";
        //迟到未审批提交打卡
        ATTENDANCE_CHECKIN_LATEFLAG = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendance/checkinLateFlag";
        //获取当前签到列表
        ATTENDANCE_GET_SCHEDULE_LIST = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendance/attendanceIndex";
        //月考勤日历标识
        ATTENDANCE_CALENDAR = ATTENDANCE_BASE_IP + "/attendance/auth/api/cardstatistics/getCalendar";
        //踪迹--获取小组考勤列表
        ATTENDANCE_SIGN_FOOT_MARK_LIST_BY_TEAM = ATTENDANCE_BASE_IP + "/attendance/auth/api/signin/getTeamSigninList";
        //各人可查看的考勤历史列表
        ATTENDANCE_PERSON_SIGN_HISTORY = ATTENDANCE_BASE_IP + "/attendance/auth/api/signin/getMemberSigninList";
        //单个人查看签到海报的位置信息
        ATTENDANCE_SIGN_KAOQIN_GROUP_FOR_LOCATION_IMG = ATTENDANCE_BASE_IP + "/attendance/auth/api/signin/getTeamSigninFootList";
        //map界面打卡踪迹
        ATTENDANCE_SIGN_FOOT_MARK_DISTRIBUTION_FOR_MAP = ATTENDANCE_BASE_IP + "/attendance/auth/api/signin/getMemberSigninFootList";
        //查看某个人更多的信息列表
        ATTENDANCE_SIGN_PERSON_MORE_DISCRTION_DETAIL = ATTENDANCE_BASE_IP + "/attendance/auth/api/signin/getSigninInfo";
        //日统计列表
        ATTENDANCE_DAYCOUNTHOSELIST = ATTENDANCE_BASE_IP + "/attendance/auth/api/statistics/statisticsIndex";
        //月统计列表
        ATTENDANCE_MONTHCOUNTLIST = ATTENDANCE_BASE_IP + "/attendance/auth/api/statistics/statisticsMonth";
        //个人月统计信息
        ATTENDANCE_MYMONTHCOUNT = ATTENDANCE_BASE_IP + "/attendance/auth/api/statistics/statisticsUser";
        //当日考勤迟到排行榜
        ATTENDANCE_DAY_LATERANKLIST = ATTENDANCE_BASE_IP + "/attendance/auth/api/statistics/rankLateDay";
        //勤奋排行榜
        ATTENDANCE_DILIGENCERANKLIST = ATTENDANCE_BASE_IP + "/attendance/auth/api/statistics/rankOver";
        //勤奋排行榜
        ATTENDANCE_EARLYRANKLIST = ATTENDANCE_BASE_IP + "/attendance/auth/api/statistics/rankEarly";
        //偷懒排行榜
        ATTENDANCE_LATERANKLIST = ATTENDANCE_BASE_IP + "/attendance/auth/api/statistics/rankLate";
        //获取打开人员所在小组
        STATISTIC_ATTEND_GROUP_LIST = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendgroup/getList";
        //月度统计查看个例详情
        ATTENDANCEMEMBERMONTH = ATTENDANCE_BASE_IP + "/attendance/auth/api/statistics/statisticsMonthItem";
        //日统计查看个例详情
        ATTENDANCEMEMBER = ATTENDANCE_BASE_IP + "/attendance/auth/api/statistics/statisticsDayItem";
        //上传图片
        ATTENDANCE_UPLOAD_FILE = ATTENDANCE_BASE_IP + "/attendance/auth/upload";
        //展示图片
        ATTENDANCE_SHOW_IMG = ATTENDANCE_BASE_IP + "/attendance/unauth/download/";

        //获取打考勤组列表
        ATTENDANCE_ATTENDANCEGROUP_LIST = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendgroup/getAttendgroupList";
        //创建班次
        ATTENDANCE_BANCI_CREATE = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendgroup/createWorkrank";
        //修改班次
        ATTENDANCE_BANCI_UPDATE = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendgroup/updateWorkrank";
        //获取打班次列表
        ATTENDANCE_BANCI_LIST = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendgroup/getWorkrankList";
        //获取打加班规则列表
        ATTENDANCE_JIABAN_RULE_LIST = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendgroup/getRulePage";
        //获取考勤组详情
        ATTENDANCE_ATTENDANCEGROUP_DETAIL = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendgroup/getAttendgroupInfo";
        //删除考勤组
        ATTENDANCE_ATTENDANCEGROUP_DEL = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendgroup/deleteAttendgroup";
        //查询班次详情
        ATTENDANCE_BANCI_DETAIL = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendgroup/getWorkrankInfo";
        //删除班次
        ATTENDANCE_BANCI_DEL = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendgroup/deleteWorkrank";
        //查看当前选人的考勤信息
        ATTENDANCE_STATISTICS_ATTENDANCEINFO_BY_USER = ATTENDANCE_BASE_IP + "/attendance/auth/api/timeaxis/getAttendanceInfo";

        //出差申请-出差申请信息设置
        ATTENDANCE_CREATE_BUSINESSTRIP_APPLY = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/businessTripApply";
        //请假申请
        ATTENDANCE_CREATE_LEAVE_APPLY = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/leaveApply";
        //加班申请信息
        ATTENDANCE_CREATE_EXTRAWORK_APPLY = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/extraworkApply";
        //补卡申请
        ATTENDANCE_CREATE_BU_KA_APPLY = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/supplementApply";
        //外出申请
        ATTENDANCE_CREATE_OUT_APPLY = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/outApply";
        //销假申请
        ATTENDANCE_CREATE_XIAOJIA_APPLY = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/sellingOffApply";
        //获取请假余额
        ATTENDANCE_LEAVE_BALANCE = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/getHolidayBalance";
        //获取其他人请假余额
        ATTENDANCE_LEAVE_BALANCE_BYIDENTITYID = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/getHolidayBalanceByIdentityId";
        //请假类型列表
        ATTENDANCE_APPLY_LEAVE_TYPE_LIST = ATTENDANCE_BASE_IP + "/attendance/auth/api/holiday/getHolidayTypeList";
        //我的请假列表
        ATTEND_MY_LEAVE_LIST = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/getApplyLeaveList";
        //我的申请类型列表
        ATTEND_APPLY_GET_TYPE = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/getApprovalList";
        //销假详情
        ATTENDANCE_XIAOJIA_APPROVALDETAIL = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/getSellingOffApplyInfo";
        //请假详情
        ATTENDANCE_LEAVE_APPROVALDETAIL = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/getLeaveApplyInfo";
        //外出详情
        ATTENDANCE_OUT_APPROVALDETAIL = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/getOutApplyInfo";
        //加班详情
        ATTENDANCE_EXTRAWORK_APPROVALDETAIL = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/getExtraworkApplyInfo";
        //出差详情
        ATTENDANCE_BUSSINESSTRIP_APPROVALDETAIL = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/getBusinessTripApplyInfo";
        //补卡详情
        ATTENDANCE_BU_KA_APPROVALDETAIL = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/getSupplementApplyInfo";
        //我创建的审批列表
        ATTENDANCE_MY_CREATED_APPROVAL_LIST = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/getApprovalStartList";
        //我待办的审批列表
        ATTENDANCE_WAIT_APPROVAL_LIST = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/getApprovalTodoList";
        //我已办的审批列表
        ATTENDANCE_MYDONE_APPROVAL_LIST = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/getApprovalDoneList";
        //我抄送的审批列表
        ATTENDANCE_MY_CC_APPROVAL_LIST = ATTENDANCE_BASE_IP + "/attendance/auth/api/apply/getApprovalCCList";
        //新增加班规则
        ATTENDANCE_CREATE_EXTRAWORK_RULE = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendgroup/addExtraworkRule";
        //修改规则
        ATTENDANCE_UPDATE_EXTRAWORK_RULE = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendgroup/updateExtraworkRule";
        //删除规则
        ATTENDANCE_DEL_EXTRAWORKRULE = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendgroup/delExtraworkRule";
        //获取某一条记录
        ATTENDANCE_GET_EXTRAWORKRULE_INFO = ATTENDANCE_BASE_IP + "/attendance/auth/api/attendgroup/getExtraworkRule";
        //获取提醒设置
        ATTEND_GET_REMIND_CONFIG = ATTENDANCE_BASE_IP + "/attendance/auth/earlywarning/get";
        //保存提醒设置
        ATTEND_SAVE_REMIND_CONFIG = ATTENDANCE_BASE_IP + "/attendance/auth/earlywarning/save";
    }
}
