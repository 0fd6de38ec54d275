/*
 * Robolectric tests drive the attendance settings screens as zhangsan, then read the test server's
 * store to see what was saved. The first test opens a group from the list and changes its shift
 * through the shift picker. It adds a special date with its own shift and a no-check date, ticks
 * one more work day, saves and checks the stored group, then deletes the second group. The second
 * test saves an on-duty reminder and adds, edits and deletes shifts, including the rejected cases.
 * A screen started for a result only sees that result once returnResult copies it over through the
 * Robolectric shadows.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationapilibrary.attendance.entity.BanCiEntity;
import com.cytalin.unificationattendancemodule.ui.daka.activity.AttendGroupDetailActivity;
import com.cytalin.unificationattendancemodule.ui.daka.activity.AttendGroupSetNoCheckDateListActivity;
import com.cytalin.unificationattendancemodule.ui.daka.activity.AttendGroupSetTeShuDateListActivity;
import com.cytalin.unificationattendancemodule.ui.daka.activity.AttendanceBanciAddActivity;
import com.cytalin.unificationattendancemodule.ui.daka.activity.AttendanceBanciSettingActivity;
import com.cytalin.unificationattendancemodule.ui.daka.activity.AttendanceGroupListActivity;
import com.cytalin.unificationattendancemodule.ui.daka.activity.AttendanceRemindSettingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** Job A56: attendance groups (shift, work days, special and no-check dates), shifts and reminders. */
public class AttendanceSettingsTest extends AttendanceTestBase {

    /** Started from its manifest entry: nothing in the app opens the settings. */
    private AttendanceGroupListActivity openSettings() {
        // Login comes before the launch, and the group list is handed back only after loaded()
        // reports the screen done, so callers can read its rows at once.
        loginAs("zhangsan", "Abc12345");
        AttendanceGroupListActivity groups = launch(StartActivityTools.getActivityIntent(RuntimeEnvironment.getApplication(), "AttendanceGroupListActivity"));
        idleUntil(() -> loaded(groups));
        return groups;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new java.util.ArrayList<>();
        // Each position gets a freshly built row view whose texts are joined with single spaces,
        // so a row reads like "学生考勤组（1人） 早班 08:00-17:00", matching the assertions below.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        return rows;
    }

    private static void returnResult(Activity caller, Intent started, Activity callee) {
        // The callee must already have set its result, since its shadow's result code and intent
        // are delivered to the caller as the answer to the started intent.
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Opens the shift list from a caller's view and picks the named shift. */
    private static AttendanceBanciSettingActivity pickShift(Intent intent, String name) {
        AttendanceBanciSettingActivity shifts = launch(intent);
        ListView list = shifts.findViewById(R.id.listview);
        // Both seeded shifts must be loaded before the scan, or the named row could be missed and
        // nothing would be selected.
        idleUntil(() -> list.getAdapter().getCount() >= 2);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row whose BanCiEntity name equals the name gets clicked; if none matches, no
            // row is picked before the confirm.
            if (name.equals(((BanCiEntity) list.getAdapter().getItem(i)).getWorkrankName())) list.getAdapter().getView(i, null, list).performClick();
        }
        // Waits out the click interval between the row click and the confirm button.
        waitClickInterval();
        clickText(shifts.getWindow().getDecorView(), "确定");
        // The shift screen is returned so a caller that started it for a result can pass it to
        // returnResult.
        return shifts;
    }

    @Test
    public void changesAGroupsShiftWorkDaysAndDatesThenDeletesAnother() {
        AttendanceGroupListActivity groups = openSettings();
        ListView list = groups.findViewById(R.id.listview);
        // Rows join group name with member count, then shift name and hours.
        assertEquals(Arrays.asList("教职工考勤组（3人） 常规班 09:00-18:00", "学生考勤组（1人） 早班 08:00-17:00"), rows(list));

        // The item click starts the detail screen; nextScreen() yields the intent it started,
        // which launch() then runs.
        shadowOf(list).performItemClick(0);
        AttendGroupDetailActivity detail = launch(nextScreen());
        idleUntil(() -> loaded(detail));
        assertEquals("成员（3人）：张三、李四、赵六", text(detail, R.id.tv_group_members));
        assertEquals("常规班 09:00-18:00", texts(detail.findViewById(R.id.detail_banci)).get(1));

        clickText(detail.findViewById(R.id.detail_banci), "班次");
        pickShift(nextScreen(), "早班");
        // Picking 早班 replaces the shift row's second text with the new shift and hours.
        assertEquals("早班 08:00-17:00", texts(detail.findViewById(R.id.detail_banci)).get(1));

        // a special date with its own shift: the shift comes back as the row's result
        String today = LocalDate.now().toString();
        clickText(detail.findViewById(R.id.detail_teshu), "特殊日期");
        AttendGroupSetTeShuDateListActivity special = launch(nextScreen());
        clickText(special.getWindow().getDecorView(), "新增特殊日期");
        ListView dates = special.findViewById(R.id.listview_setTeshudate);
        waitClickInterval();
        clickText(special.getWindow().getDecorView(), "确定");
        // Confirming a new special-date row that has no shift yet is refused with this toast.
        assertEquals("请设置班次", lastToast());
        dates.getAdapter().getView(0, null, dates).findViewById(R.id.tv_teshu_date).performClick();
        // The date dialog is confirmed as shown, and the assertion after the shift pick expects
        // today's date in the row.
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        dates.getAdapter().getView(0, null, dates).findViewById(R.id.tv_teshu_banci).performClick();
        Intent shiftIntent = nextScreen();
        // pickShift runs while the arguments are evaluated, so the shift screen has set its result
        // before returnResult hands it back.
        returnResult(special, shiftIntent, pickShift(shiftIntent, "常规班"));
        assertEquals(today + " 常规班 删除", rows(dates).get(0));
        waitClickInterval();
        clickText(special.getWindow().getDecorView(), "确定");
        // The special-date row on the detail screen now counts one day.
        assertEquals("1天", texts(detail.findViewById(R.id.detail_teshu)).get(1));

        clickText(detail.findViewById(R.id.detail_nocheck), "不打卡日期");
        AttendGroupSetNoCheckDateListActivity noCheck = launch(nextScreen());
        clickText(noCheck.getWindow().getDecorView(), "新增不打卡日期");
        ListView free = noCheck.findViewById(R.id.listview_setTeshudate);
        free.getAdapter().getView(0, null, free).findViewById(R.id.tv_teshu_date).performClick();
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        clickText(noCheck.getWindow().getDecorView(), "确定");
        assertEquals("1天", texts(detail.findViewById(R.id.detail_nocheck)).get(1));

        ((CheckBox) ((LinearLayout) detail.findViewById(R.id.linear_workdays)).getChildAt(5)).setChecked(true);
        clickText(detail.getWindow().getDecorView(), "保存");
        // Saving finishes the detail screen, so the store is checked only after isFinishing()
        // turns true.
        idleUntil(detail::isFinishing);
        JsonObject g1 = server.store().find("attendGroups", "keyId", "G1");
        // W2 is the stored id of 早班, picked as the group's shift, and W1 that of 常规班, picked for
        // the special date.
        assertEquals("W2", g1.get("workrankId").getAsString());
        assertEquals("1,2,3,4,5,6", g1.get("workDays").getAsString());
        assertEquals(today, g1.getAsJsonArray("teshuDateList").get(0).getAsJsonObject().get("date").getAsString());
        assertEquals("W1", g1.getAsJsonArray("teshuDateList").get(0).getAsJsonObject().getAsJsonObject("banci").get("keyId").getAsString());
        assertEquals(today, g1.getAsJsonArray("noCheckDateList").get(0).getAsJsonObject().get("date").getAsString());
        // The group list refreshes on its own after the save, so the test waits for the new shift
        // to appear in the first row.
        idleUntil(() -> rows(list).get(0).equals("教职工考勤组（3人） 早班 08:00-17:00"));

        shadowOf(list).performItemClick(1);
        AttendGroupDetailActivity students = launch(nextScreen());
        idleUntil(() -> loaded(students));
        clickText(students.getWindow().getDecorView(), "删除考勤组");
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        // Once the delete is confirmed the list drops to one row and G2 is gone from the store.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertNull(server.store().find("attendGroups", "keyId", "G2"));
    }

    @Test
    public void addsEditsAndDeletesShiftsAndSavesReminders() {
        AttendanceGroupListActivity groups = openSettings();
        // The title bar's right icon opens a popup menu, and its first option starts the reminder
        // screen.
        groups.findViewById(R.id.right_icon).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView().findViewById(R.id.list_option)).performItemClick(null, 0, 0);
        AttendanceRemindSettingActivity remind = launch(nextScreen());
        // Waits until the stored lead time of 10 minutes is shown, so the edits below are not
        // overwritten by the load.
        idleUntil(() -> text(remind, R.id.et_on_minutes).equals("10"));
        ((CheckBox) remind.findViewById(R.id.cb_on_remind)).setChecked(true);
        ((EditText) remind.findViewById(R.id.et_on_minutes)).setText("15");
        clickText(remind.getWindow().getDecorView(), "保存");
        idleUntil(remind::isFinishing);
        // zhangsan's saved reminder is stored under identity I2001, with the on-duty flag "1" and
        // 15 minutes.
        JsonObject config = server.store().find("remindConfigs", "identityId", "I2001");
        assertEquals("1", config.get("onDutyRemind").getAsString());
        assertEquals("15", config.get("onDutyMinutes").getAsString());

        AttendanceBanciSettingActivity shifts = launch(new Intent(groups, AttendanceBanciSettingActivity.class));
        ListView list = shifts.findViewById(R.id.listview);
        // The two seeded shifts must be listed before a new one is added.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        clickText(shifts.getWindow().getDecorView(), "+ 新建班次");
        AttendanceBanciAddActivity add = launch(nextScreen());
        ((EditText) add.findViewById(R.id.et_banci_name)).setText("晚班");
        ((EditText) add.findViewById(R.id.et_on_duty)).setText("22:00");
        ((EditText) add.findViewById(R.id.et_off_duty)).setText("13:00");
        clickText(add.getWindow().getDecorView(), "保存");
        // An off-duty time of 13:00 after an on-duty time of 22:00 is refused with this toast and
        // nothing is saved.
        idleUntil(() -> "下班时间必须晚于上班时间".equals(lastToast()));
        ((EditText) add.findViewById(R.id.et_on_duty)).setText("13:00");
        ((EditText) add.findViewById(R.id.et_off_duty)).setText("22:00");
        // Waits out the click interval, or the second save would follow the first too closely.
        waitClickInterval();
        clickText(add.getWindow().getDecorView(), "保存");
        idleUntil(() -> list.getAdapter().getCount() == 3);
        // The new shift is appended as the third row, with its hours and an edit action.
        assertEquals("晚班 13:00-22:00 编辑", rows(list).get(2));

        clickText(list.getAdapter().getView(2, null, list), "编辑");
        AttendanceBanciAddActivity edit = launch(nextScreen());
        idleUntil(() -> text(edit, R.id.et_banci_name).equals("晚班"));
        ((EditText) edit.findViewById(R.id.et_off_duty)).setText("21:30");
        clickText(edit.getWindow().getDecorView(), "保存");
        // Editing only the off-duty time updates the same third row from 22:00 to 21:30.
        idleUntil(() -> rows(list).get(2).equals("晚班 13:00-21:30 编辑"));

        // a shift a group works cannot go; an unused one can
        clickText(list.getAdapter().getView(0, null, list), "编辑");
        AttendanceBanciAddActivity used = launch(nextScreen());
        // Row 0 is a seeded shift; deleting it is refused with the toast below while a group uses
        // it.
        clickText(used.getWindow().getDecorView(), "删除班次");
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        idleUntil(() -> "班次正在被考勤组使用，不能删除".equals(lastToast()));
        clickText(list.getAdapter().getView(2, null, list), "编辑");
        AttendanceBanciAddActivity unused = launch(nextScreen());
        clickText(unused.getWindow().getDecorView(), "删除班次");
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        idleUntil(() -> list.getAdapter().getCount() == 2);
        // Deleting the unused new shift finishes its edit screen and leaves two rows.
        assertTrue(unused.isFinishing());
    }
}
