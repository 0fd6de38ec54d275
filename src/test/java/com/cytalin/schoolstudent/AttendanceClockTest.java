/*
 * Checks punches on the attendance clock tab against a server clock fixed at 10:00 today, so the
 * late and early minutes are exact. openDaka logs in, opens the tab and waits until the location,
 * month summary and group name have arrived. punch presses a button and waits until a confirm
 * dialog shows or the check-in and check-out texts change. If a dialog asked, it confirms it and
 * waits for the texts to change, then returns the question. Each test changes the group's shift,
 * rest days, special dates or no-check dates on the server, then reopens the screen so it reloads
 * them.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.cytalin.unificationattendancemodule.ui.daka.activity.NewDaKaActivity;
import com.cytalin.unificationattendancemodule.ui.home.activity.KaoQinHostActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Map;

/** Job A50: clocking in and out on the attendance home's first tab; late and early by the group's rules. */
public class AttendanceClockTest extends AttendanceTestBase {

    /** The stand-in's clock stands at 10:00 today, whatever the time the tests run at. */
    @Before
    public void tenOClock() {
        // A fixed clock in the system zone keeps the server's idea of "now" at 10:00 on today's
        // date.
        ZoneId zone = ZoneId.systemDefault();
        server.store().clock = Clock.fixed(LocalDate.now().atTime(10, 0).atZone(zone).toInstant(), zone);
    }

    private NewDaKaActivity openDaka() {
        NewDaKaActivity daka = openKaoQinTab(openAttendance("zhangsan"), "打卡");
        // The punch buttons are only pressed once location, month summary and group are all shown.
        idleUntil(() -> text(daka, R.id.tv_location).startsWith("纬度") && text(daka, R.id.tv_month).startsWith("本月")
                && text(daka, R.id.tv_group_name).length() > 0);
        return daka;
    }

    /** Taps the punch button; a late or early punch asks first and is confirmed. Returns the question asked. */
    private String punch(NewDaKaActivity daka, String button) {
        // The two texts together are the sign that a punch was recorded.
        String before = text(daka, R.id.tv_checkin) + text(daka, R.id.tv_checkout);
        waitClickInterval();
        clickText(daka.getWindow().getDecorView(), button);
        // The question, when one is asked, is the dialog's first visible text.
        idleUntil(() -> shownDialog() != null || !before.equals(text(daka, R.id.tv_checkin) + text(daka, R.id.tv_checkout)));
        Dialog ask = shownDialog();
        String question = ask == null ? null : texts(ask.getWindow().getDecorView()).get(0);
        if (ask != null) {
            clickText(ask.getWindow().getDecorView(), "确定");
            idleUntil(() -> !before.equals(text(daka, R.id.tv_checkin) + text(daka, R.id.tv_checkout)));
        }
        return question;
    }

    /**
     * At 10:00 against a 09:00–18:00 shift, the check-in is 60 minutes late and the check-out 480
     * minutes (8 × 60) early.
     */
    @Test
    public void clocksInLateAfterConfirmingThenClocksOutEarly() {
        shift("09:00", "18:00");
        NewDaKaActivity daka = openDaka();
        assertEquals("教职工考勤组", text(daka, R.id.tv_group_name));
        assertEquals("常规班 09:00-18:00", text(daka, R.id.tv_banci));

        assertEquals("您已迟到60分钟，确定打卡吗？", punch(daka, "上班打卡"));
        assertTrue(lastToast().startsWith("打卡成功，迟到"));
        assertEquals("上班 09:00  10:00:00 迟到60分钟", text(daka, R.id.tv_checkin));
        assertEquals("下班打卡", text(daka, R.id.tv_daka));

        assertTrue(punch(daka, "下班打卡").startsWith("现在打卡将记为早退"));
        assertEquals("下班 18:00  10:00:00 早退480分钟", text(daka, R.id.tv_checkout));
        assertEquals("本月打卡：正常0天，异常1天", text(daka, R.id.tv_month));
        // One check-in and one check-out row are stored for I2001.
        assertEquals(2, server.store().where("punches", "identityId", "I2001").size());
    }

    @Test
    public void onTimePunchesAndExcusedLatenessAskNothing() {
        // Going on duty at 23:59 makes 10:00 not late, and going off at 00:00 makes 10:00 not
        // early.
        shift("23:59", "00:00");
        NewDaKaActivity daka = openDaka();
        assertNull(punch(daka, "上班打卡"));
        assertTrue(text(daka, R.id.tv_checkin).endsWith(" 正常"));
        assertNull(punch(daka, "下班打卡"));
        assertTrue(text(daka, R.id.tv_checkout).endsWith(" 正常"));

        // Clocking out again replaces the off-duty punch; an approved leave over the shift's end excuses leaving early.
        shift("00:00", "23:59");
        String today = LocalDate.now(server.store().clock).toString();
        // Status "2" is approved, and the leave covers from 12:00 to the end of the day, so the
        // shift's 23:59 end lies within it.
        apply("I2001", "AD1", "2", today + " 12:00:00", today + " 23:59:59");
        assertNull(punch(daka, "下班打卡"));
        // Still two rows: the second check-out replaced the first one.
        assertEquals(2, server.store().where("punches", "identityId", "I2001").size());
        // the same leave still pending excuses nothing
        server.store().where("attendApplies", "initiatorIdentityId", "I2001").get(0).addProperty("status", "1");
        assertTrue(punch(daka, "下班打卡").startsWith("现在打卡将记为早退"));
    }

    @Test
    public void restDaysNoCheckDatesAndSpecialDatesDecideTheShift() {
        // An empty workDays list leaves today a rest day, and a punch on it is still marked
        // normal.
        shift("00:00", "23:59");
        JsonObject g1 = server.store().find("attendGroups", "keyId", "G1");
        g1.addProperty("workDays", "");
        NewDaKaActivity rest = openDaka();
        assertEquals("今日休息，无需打卡", text(rest, R.id.tv_banci));
        assertNull(punch(rest, "上班打卡"));
        assertTrue(text(rest, R.id.tv_checkin).endsWith(" 正常"));

        // a special date works its own shift, even on a rest day
        JsonObject w2 = server.store().find("workranks", "keyId", "W2");
        // Setting W2 to cover the whole day makes 10:00 an early check-out.
        w2.addProperty("onDutyTime", "00:00");
        w2.addProperty("offDutyTime", "23:59");
        g1.add("teshuDateList", new Gson().toJsonTree(Collections.singletonList(
                Map.of("date", LocalDate.now(server.store().clock).toString(), "banci", Map.of("keyId", "W2")))));
        // Relaunching the host lets the tab fetch the changed group again.
        NewDaKaActivity special = openKaoQinTab(launch(new Intent(rest, KaoQinHostActivity.class)), "打卡");
        idleUntil(() -> text(special, R.id.tv_banci).startsWith("早班") && text(special, R.id.tv_location).startsWith("纬度"));
        assertEquals("早班 00:00-23:59", text(special, R.id.tv_banci));
        assertTrue(punch(special, "下班打卡").startsWith("现在打卡将记为早退"));

        // a no-check date needs no punch, whatever the week day
        g1.addProperty("workDays", "1,2,3,4,5,6,7");
        // Every weekday is a work day now, so the rest message can only come from the no-check
        // date.
        g1.add("noCheckDateList", new Gson().toJsonTree(Collections.singletonList(
                Map.of("date", LocalDate.now(server.store().clock).toString()))));
        NewDaKaActivity free = openKaoQinTab(launch(new Intent(rest, KaoQinHostActivity.class)), "打卡");
        idleUntil(() -> text(free, R.id.tv_banci).length() > 0);
        assertEquals("今日休息，无需打卡", text(free, R.id.tv_banci));
        assertTrue(text(free, R.id.tv_checkout).endsWith(" 正常"));
    }
}
