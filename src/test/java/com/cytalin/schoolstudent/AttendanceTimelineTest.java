/*
 * Seeds a 09:00 to 18:00 shift, two punches, a sign-in and an application for today, then opens
 * the timeline tab of the attendance home. It checks that the four rows come out sorted by time,
 * with minutes late or early worked out, and that the month line sums up the day.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.cytalin.unificationattendancemodule.ui.attendgrowth.activity.AttendGrowthActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job A52: the day's punches, sign-ins and applications in order of time, with the month in figures. */
public class AttendanceTimelineTest extends AttendanceTestBase {

    @Test
    public void showsTheDayInOrderOfTime() {
        // Shift W1 at 09:00 to 18:00 is what makes the 09:05:30 punch five minutes late and the
        // 17:30:00 punch thirty minutes early in the expected rows.
        shift("09:00", "18:00");
        String today = LocalDate.now().toString();
        // The off-duty punch is inserted first, so the row order asserted below can only come from
        // the screen sorting by time.
        punch("I2001", LocalDate.now(), "2", "17:30:00");
        punch("I2001", LocalDate.now(), "1", "09:05:30");
        JsonObject s = new JsonObject();
        s.addProperty("identityId", "I2001");
        s.addProperty("signinDate", today);
        s.addProperty("signinTime", "09:05:00");
        s.addProperty("locationName", "区教育局");
        server.store().insert("signins", s);
        apply("I2001", "AD3", "1", today + " 12:00:00", today + " 13:00:00").addProperty("reason", "值班");

        AttendGrowthActivity growth = openKaoQinTab(openAttendance("zhangsan"), "时间轴");
        ListView list = growth.findViewById(R.id.listview);
        idleUntil(() -> list.getAdapter().getCount() == 4 && text(growth, R.id.tv_growth_month).contains("出勤"));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 4; i++) rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        assertEquals(Arrays.asList("09:05 外勤签到 区教育局", "09:05 上班打卡 迟到5分钟", "12:00 提交加班申请 值班", "17:30 下班打卡 早退30分钟"), rows);
        assertEquals(today.substring(0, 7) + " 出勤1天，迟到1次，早退1次，外勤签到1次", text(growth, R.id.tv_growth_month));
    }
}
