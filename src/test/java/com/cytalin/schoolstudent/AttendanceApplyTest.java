/*
 * Drives each attendance application form through its real screens and checks both the toasts that
 * refuse bad input and the rows the test server stores. openApply reaches the type grid, and
 * openForm launches the form for one type. pick, type and chooseType fill fields the way pickers,
 * keyboards and option dialogs would. submit presses the button and waits until the form either
 * closes or shows a new toast. The stored rows are then read back per definition id through
 * applies.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cytalin.unificationapilibrary.attendance.entity.AttendApplyType;
import com.cytalin.unificationattendancemodule.ui.attendapply.activity.ApprovalBukaActivity;
import com.cytalin.unificationattendancemodule.ui.attendapply.activity.ApprovalBussinessTripActivity;
import com.cytalin.unificationattendancemodule.ui.attendapply.activity.ApprovalExtraWork_activity;
import com.cytalin.unificationattendancemodule.ui.attendapply.activity.ApprovalLeave_Activity;
import com.cytalin.unificationattendancemodule.ui.attendapply.activity.ApprovalOutActivity;
import com.cytalin.unificationattendancemodule.ui.attendapply.activity.ApprovalXiaojiaActivity;
import com.cytalin.unificationattendancemodule.ui.attendapply.activity.AttendApplyActivity;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** Job A53: choosing an application type and sending each form; leave balance and date range rules. */
public class AttendanceApplyTest extends AttendanceTestBase {
    /**
     * Matches the label value the date fields hold, so a picked start can be parsed and shifted:
     * 2026-01-05 09:00:00 plus two days formats as 2026-01-07 09:00:00.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * The type grid fills only after its request answers, so this waits for all six types;
     * openForm reads the grid and needs it full.
     */
    private AttendApplyActivity openApply() {
        AttendApplyActivity apply = openKaoQinTab(openAttendance("zhangsan"), "申请");
        GridView grid = apply.findViewById(R.id.grid_apply_type);
        idleUntil(() -> grid.getAdapter().getCount() == 6);
        return apply;
    }

    /** Taps the type in the grid and starts the form it opens. */
    private static <T extends Activity> T openForm(AttendApplyActivity apply, String name) {
        // Clicks every grid entry whose definition name equals the name, building each entry's
        // view as the grid itself would, then launches the screen that click asked for.
        GridView grid = apply.findViewById(R.id.grid_apply_type);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((AttendApplyType) grid.getAdapter().getItem(i)).getDefinitionName())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        return launch(nextScreen());
    }

    /** What a date picker hands back to the field. */
    private static void pick(Activity form, int id, String value) {
        ((NewTitleView) form.findViewById(id)).setSelectType(value, value);
    }

    private static void type(Activity form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    /** Presses submit; returns the toast shown, or null when the form closed. */
    private static String submit(Activity form, String button) {
        // The toast from before the press is kept so that a new toast can be told apart from an
        // old one. The wait first lets a recent click on the same form fall outside the buttons'
        // click interval.
        String before = lastToast();
        waitClickInterval();
        clickText(form.getWindow().getDecorView(), button);
        // A finishing form means the request was accepted; otherwise the new toast is the refusal,
        // so a null return means the form closed.
        idleUntil(() -> form.isFinishing() || lastToast() != before);
        return form.isFinishing() ? null : lastToast();
    }

    /** Taps a leave type in the bottom option dialog. */
    private static void chooseType(ApprovalLeave_Activity leave, String name) {
        // the types arrive after the form opens; until then a tap only says there are none
        idleUntil(() -> {
            // The tap sits inside the condition so it is retried on every loop until the types
            // have arrived and the option dialog shows.
            clickText(leave.findViewById(R.id.leave_type), "请假类型");
            return shownDialog() != null;
        });
        ListView options = shownDialog().findViewById(R.id.listview_option);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // The shadow's item click runs the dialog's own item listener for each option whose
            // title matches.
            if (name.equals(((FunctionItem) options.getAdapter().getItem(i)).getTitle())) shadowOf(options).performItemClick(i);
        }
    }

    private List<JsonObject> applies(String definitionId) {
        // All rows the server stored under one application definition, including any from the seed
        // data.
        return server.store().where("attendApplies", "definitionId", definitionId);
    }

    /**
     * Annual leave shows a balance of five days; an end equal to the start is refused, six days
     * exceeds the balance, and two days is accepted and stored as pending with approver I2004.
     */
    @Test
    public void asksForLeaveWithinTheBalanceAndAValidRange() {
        ApprovalLeave_Activity leave = openForm(openApply(), "请假");
        assertEquals("AD1", leave.getIntent().getStringExtra("definitionId"));
        chooseType(leave, "年假");
        idleUntil(() -> text(leave, R.id.tv_leave_balance).length() > 0);
        assertEquals("今年共5天，剩余5天", text(leave, R.id.tv_leave_balance));
        assertEquals("天", text(leave, R.id.tv_leave_unit));

        // the start picker hands back the current minute; an end equal to it is refused
        clickText(leave.findViewById(R.id.leave_starttime), "开始时间");
        // Confirming the picker without a change hands back the current minute as the start.
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        String start = ((NewTitleView) leave.findViewById(R.id.leave_starttime)).getSelectType().getLabelValue();
        pick(leave, R.id.leave_endtime, start);
        type(leave, R.id.edit_leave_time, "2");
        type(leave, R.id.edit_reason, "探亲");
        assertEquals("结束时间必须晚于开始时间", submit(leave, "提交"));
        // The accepted end is two days after the start, so the range is valid and the day count
        // can be judged against the balance alone.
        String end = LocalDateTime.parse(start, TIME).plusDays(2).format(TIME);
        pick(leave, R.id.leave_endtime, end);
        // Six days is more than the five remaining, so the balance check refuses it.
        type(leave, R.id.edit_leave_time, "6");
        assertEquals("假期余额不足", submit(leave, "提交"));
        type(leave, R.id.edit_leave_time, "2");
        assertEquals(null, submit(leave, "提交"));

        // The stored row keeps the type's id HT1 rather than its name, the two days, the picked
        // end and status 1, the status that means pending.
        JsonObject row = applies("AD1").get(0);
        assertEquals("HT1", row.get("leaveType").getAsString());
        assertEquals("2", row.get("days").getAsString());
        assertEquals(end, row.get("endTime").getAsString());
        assertEquals("I2004", row.get("approverIdentityId").getAsString());
        assertEquals("1", row.get("status").getAsString());
    }

    /**
     * Hours are summed per status: 2 (approved, 4 h) and 1 (pending, 5 h) count, 3 (rejected, 6 h)
     * does not, and the year-2000 row falls outside this year; 16 − 4 − 5 = 7 hours remain.
     */
    @Test
    public void pendingAndApprovedLeavesUseTheBalanceRejectedOnesDoNot() {
        String year = LocalDate.now().getYear() + "-01-02 09:00:00";
        apply("I2001", "AD1", "2", year, year).addProperty("hours", "4");
        apply("I2001", "AD1", "1", year, year).addProperty("hours", "5");
        apply("I2001", "AD1", "3", year, year).addProperty("hours", "6");
        apply("I2001", "AD1", "2", "2000-01-02 09:00:00", "2000-01-02 18:00:00").addProperty("hours", "8");
        // Every AD1 row is moved to type HT2, so all of them count toward the leave type picked
        // next.
        for (JsonObject a : applies("AD1")) a.addProperty("leaveType", "HT2");
        ApprovalLeave_Activity leave = openForm(openApply(), "请假");
        chooseType(leave, "事假");
        idleUntil(() -> text(leave, R.id.tv_leave_balance).length() > 0);
        assertEquals("今年共16小时，剩余7小时", text(leave, R.id.tv_leave_balance));
        assertEquals("小时", text(leave, R.id.tv_leave_unit));
    }

    /**
     * Each form is opened from the same apply screen and checked for one refusal or one stored
     * field.
     */
    @Test
    public void sendsOvertimeOutingTripAndMissedPunchForms() {
        AttendApplyActivity apply = openApply();
        String day = LocalDate.now().toString();

        ApprovalExtraWork_activity extra = openForm(apply, "加班");
        pick(extra, R.id.evection_date, day);
        pick(extra, R.id.evection_starttime, day + " 18:00:00");
        pick(extra, R.id.evection_endtime, day + " 20:30:00");
        // With no hours or minutes typed, the overtime form refuses before sending anything.
        assertEquals("请收入加班", submit(extra, "提交"));
        type(extra, R.id.edit_hour, "2");
        type(extra, R.id.edit_minute, "30");
        type(extra, R.id.edit_reason, "迎检");
        assertEquals(null, submit(extra, "提交"));
        // The minutes field is stored as usedMinute: 2 h 30 min gives "30".
        assertEquals("30", applies("AD3").get(0).get("usedMinute").getAsString());

        ApprovalOutActivity out = openForm(apply, "外出");
        pick(out, R.id.out_date, day);
        pick(out, R.id.out_starttime, day + " 14:00:00");
        // An end at 13:00 before a start at 14:00 is refused even though the duration fields are
        // filled.
        pick(out, R.id.out_endtime, day + " 13:00:00");
        type(out, R.id.edit_out_hour, "1");
        type(out, R.id.edit_out_minute, "0");
        type(out, R.id.edit_out_location, "教育局");
        assertEquals("结束时间必须晚于开始时间", submit(out, "提交"));
        pick(out, R.id.out_endtime, day + " 15:00:00");
        assertEquals(null, submit(out, "提交"));
        // Index 1 is used because the seed data already holds an AD5 row, so this form's row comes
        // second.
        assertEquals("教育局", applies("AD5").get(1).get("locationName").getAsString());

        ApprovalBussinessTripActivity trip = openForm(apply, "出差");
        type(trip, R.id.edit_bussiness_trip_location, "上海");
        type(trip, R.id.edit_bussiness_trip_days_count, "3");
        pick(trip, R.id.bussinesstrip_starttime, day + " 08:00:00");
        pick(trip, R.id.bussinesstrip_endtime, LocalDate.now().plusDays(2) + " 18:00:00");
        type(trip, R.id.edit_reason, "培训");
        assertEquals(null, submit(trip, "提交"));
        assertEquals("3", applies("AD6").get(0).get("days").getAsString());

        ApprovalBukaActivity buka = openForm(apply, "补卡");
        // A time one day ahead is later than now and must be refused.
        pick(buka, R.id.supplement_time, LocalDateTime.now().plusDays(1).format(TIME));
        clickText(buka.findViewById(R.id.supplement_type), "补卡类型");
        // Confirming the type dialog without a change picks 上班卡, which is stored as supplementType
        // "1".
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        assertEquals("上班卡", texts(buka.findViewById(R.id.supplement_type)).get(1));
        type(buka, R.id.buka_reason, "忘记打卡");
        assertEquals("补卡时间不能晚于当前时间", submit(buka, "提交"));
        // Midnight today can never be later than the current time, so this passes the check.
        pick(buka, R.id.supplement_time, day + " 00:00:00");
        assertEquals(null, submit(buka, "提交"));
        assertEquals("申诉成功", lastToast());
        assertEquals("1", applies("AD4").get(0).get("supplementType").getAsString());
    }

    @Test
    public void cancelsPartOfAnApprovedLeave() {
        // An approved three-day annual leave in January; the pending February leave added next has
        // the same type.
        JsonObject leave = apply("I2001", "AD1", "2", "2026-01-05 09:00:00", "2026-01-07 18:00:00");
        leave.addProperty("leaveType", "HT1");
        leave.addProperty("leaveTypeName", "年假");
        leave.addProperty("days", "3");
        apply("I2001", "AD1", "1", "2026-02-05 09:00:00", "2026-02-05 18:00:00").addProperty("leaveType", "HT1");
        ApprovalXiaojiaActivity xiaojia = openForm(openApply(), "销假");
        clickText(xiaojia.findViewById(R.id.xiaojia_myleave), "选择假期");
        // Waits until the leave dialog lists the January leave; confirming then picks it, as the
        // three-day duration checked below shows.
        idleUntil(() -> texts(shownDialog().getWindow().getDecorView()).contains("2026-01-05 年假"));
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        assertEquals("我的请假时长,3天", text(xiaojia, R.id.tv_my_leave_duration));
        type(xiaojia, R.id.edit_xiaojia_time, "4");
        // Four exceeds the three-day leave; a lone "." is not a number and counts as no duration.
        assertEquals("不能超过请假时长", submit(xiaojia, "提交"));
        type(xiaojia, R.id.edit_xiaojia_time, ".");
        assertEquals("请输入销假时长", submit(xiaojia, "提交"));
        type(xiaojia, R.id.edit_xiaojia_time, "1");
        pick(xiaojia, R.id.xiaojia_starttime, "2026-01-07 09:00:00");
        pick(xiaojia, R.id.xiaojia_endtime, "2026-01-07 18:00:00");
        type(xiaojia, R.id.edit_reason, "提前返岗");
        assertEquals(null, submit(xiaojia, "提交"));
        JsonObject row = applies("AD2").get(0);
        // The cancellation links to the picked leave through its keyId and, for a leave counted in
        // days, stores days and no hours.
        assertEquals(leave.get("keyId").getAsString(), row.get("leaveId").getAsString());
        assertEquals("1", row.get("days").getAsString());
        assertFalse(row.has("hours"));
    }
}
