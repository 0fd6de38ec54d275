/*
 * Robolectric tests of the month statistics, the rankings and a user's own month, all computed
 * from the punches that month() puts into the store. Once seeded, the statistics tab is opened as
 * zhangsan and the counts, the member lists and the ranking screens' tabs are checked against sums
 * done by hand from those punches. One test recreates the statistics and ranking screens and
 * expects exactly one fragment on each. The helpers column, fragmentView and findWheel read
 * adapter items, the visible tab's view and a dialog's wheel.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.cytalin.unificationapilibrary.attendance.entity.CheckTypeEntity;
import com.cytalin.unificationapilibrary.attendance.entity.MemberRank;
import com.cytalin.unificationattendancemodule.ui.attendancestatistics.activity.KaoQinRankActivity;
import com.cytalin.unificationattendancemodule.ui.attendancestatistics.activity.KaoQinStatisticsActivity;
import com.cytalin.unificationattendancemodule.ui.attendancestatistics.activity.MonthStaticInfoActivity;
import com.cytalin.unificationmanagement.library.customview.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job A55: month statistics and the rankings, summed from the punches by the group's rules. */
public class AttendanceStatisticsTest extends AttendanceTestBase {
    /**
     * Both dates are taken when the test object is built, so every punch and assertion uses the
     * same day.
     */
    private final LocalDate today = LocalDate.now();
    /**
     * Day 1 of this month, or day 2 when today is the 1st, so the second day always differs from
     * today and stays in the same month.
     */
    private final LocalDate other = today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1);

    /** Two days of punches of three members of G1 against a 09:00-18:00 shift, and zhaoliu's approved overtime. */
    private void month() {
        // Type "1" punches are on-duty and "2" off-duty, as the late counts bear out: I2001 is 张三,
        // I2002 李四 and I2004 赵六.
        shift("09:00", "18:00");
        // 09:00:40 does not count as late, since the late list below shows only 张三's 09:10 on the
        // other day.
        punch("I2001", today, "1", "09:00:40");
        punch("I2001", today, "2", "18:00:00");
        punch("I2001", other, "1", "09:10:00");
        punch("I2001", other, "2", "18:00:00");
        // 李四 is 30 minutes late and leaves at 17:00, which makes the one early leave; the other
        // day is on time.
        punch("I2002", today, "1", "09:30:00");
        punch("I2002", today, "2", "17:00:00");
        punch("I2002", other, "1", "08:50:00");
        punch("I2002", other, "2", "19:00:00");
        punch("I2004", today, "1", "08:30:00");
        punch("I2004", today, "2", "18:30:00");
        // The approved overtime for 赵六 on today is the single overtime counted below.
        apply("I2004", "AD3", "2", today + " 19:00:00", today + " 21:00:00").addProperty("extraworkDate", today.toString());
    }

    private static List<String> column(ListView list, java.util.function.Function<Object, String> f) {
        List<String> out = new ArrayList<>();
        // Collects values from the adapter's items rather than from row views, so f must cast to
        // the item class the list holds.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(f.apply(list.getAdapter().getItem(i)));
        return out;
    }

    private static View fragmentView(Activity screen) {
        // Returns the first visible fragment's view and throws when no tab is visible.
        for (Fragment f : ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f.getView();
        }
        throw new AssertionError("no visible tab");
    }

    @Test
    public void sumsTheMonthAndOpensAnItemsMembers() {
        month();
        KaoQinStatisticsActivity stats = openKaoQinTab(openAttendance("zhangsan"), "统计");
        ListView items = stats.findViewById(R.id.forscrlistview);
        idleUntil(() -> items.getAdapter() != null && loaded(stats));
        // Late 2 comes from 张三's 09:10 and 李四's 09:30, early leave 1 from 李四's 17:00 and overtime
        // 1 from 赵六's approval.
        assertEquals(Arrays.asList("出勤天数 3", "迟到 2", "早退 1", "外勤签到 0", "请假 0", "加班 1"),
                column(items, o -> ((CheckTypeEntity) o).name + " " + ((CheckTypeEntity) o).count));
        List<String> shown = screenTexts(stats);
        assertTrue(shown.containsAll(Arrays.asList("赵六", "张三", "李四")));
        assertEquals(Arrays.asList("赵六", "张三", "李四"), texts(stats.findViewById(R.id.linear_rank_over)));
        assertEquals(Arrays.asList("张三", "李四"), texts(stats.findViewById(R.id.linear_rank_later)));

        // Position 1 is the 迟到 item, and it starts the member list with type "late".
        items.performItemClick(null, 1, 1);
        Intent late = nextScreen();
        assertEquals("late", late.getStringExtra("type"));
        MonthStaticInfoActivity info = launch(late);
        ListView members = info.findViewById(R.id.listview);
        idleUntil(() -> members.getAdapter().getCount() == 2);
        assertEquals("迟到（2人）", text(info, R.id.title));
        // Each member row gives the name, the number of late days and the punch with minutes late,
        // for example 09:10 against 09:00 is 10 minutes.
        assertEquals(Arrays.asList("张三", "1次", other + " 09:10 迟到10分钟"), texts(members.getAdapter().getView(0, null, members)));
        assertEquals(Arrays.asList("李四", "1次", today + " 09:30 迟到30分钟"), texts(members.getAdapter().getView(1, null, members)));

        // only the students' group: nobody clocked in there
        clickText(stats.findViewById(R.id.xiala_kaoqin_stat_select_attend_group), "全部");
        // The group selector opens a dialog, and its wheel is used only once 学生考勤组 is among its
        // texts.
        View dialog = shownDialog().getWindow().getDecorView();
        idleUntil(() -> texts(dialog).contains("学生考勤组"));
        // Index 2 is the entry the check below reads back as 学生考勤组.
        findWheel(dialog).setSelection(2);
        clickText(dialog, "确定");
        // No one in that group punched, so the first item's count drops to "0".
        idleUntil(() -> ((CheckTypeEntity) items.getAdapter().getItem(0)).count.equals("0"));
        assertTrue(texts(stats.findViewById(R.id.xiala_kaoqin_stat_select_attend_group)).contains("学生考勤组"));
    }

    private static WheelView findWheel(View v) {
        // Searches the view tree depth-first and returns the first WheelView, or null when there
        // is none.
        if (v instanceof WheelView) return (WheelView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WheelView w = findWheel(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void ranksByLatenessHoursAndArrival() {
        month();
        KaoQinStatisticsActivity stats = openKaoQinTab(openAttendance("zhangsan"), "统计");
        idleUntil(() -> loaded(stats) && stats.findViewById(R.id.linear_rank_later).getVisibility() == View.VISIBLE);
        waitClickInterval();
        stats.findViewById(R.id.linear_rank_later).performClick();
        Intent lateIntent = nextScreen();
        // Opened from the late ranking, the rank screen starts on tab 2.
        assertEquals(2, lateIntent.getIntExtra("currentTab", 0));
        KaoQinRankActivity rank = launch(lateIntent);
        idleUntil(() -> loaded(fragmentView(rank)));
        ListView late = fragmentView(rank).findViewById(R.id.listview);
        // Each member was late once this month, and the rows are ranked in this order.
        assertEquals(Arrays.asList("张三 1次", "李四 1次"), column(late, o -> ((MemberRank) o).memberName + " " + ((MemberRank) o).rankValue));
        assertEquals(Arrays.asList("1", "张三", "迟到 1次"), texts(late.getAdapter().getView(0, null, late)));

        clickText(rank.findViewById(R.id.linear_tabs), "勤奋榜");
        idleUntil(() -> loaded(fragmentView(rank)));
        // The hours match each member's mean worked hours per day: 赵六 08:30-18:30 is 10.0, and 李四
        // (7.5 + 10.17) / 2 gives about 8.8.
        assertEquals(Arrays.asList("赵六 10.0小时", "张三 8.9小时", "李四 8.8小时"),
                column(fragmentView(rank).findViewById(R.id.listview), o -> ((MemberRank) o).memberName + " " + ((MemberRank) o).rankValue));

        clickText(rank.findViewById(R.id.linear_tabs), "早到榜");
        idleUntil(() -> loaded(fragmentView(rank)));
        // The times are today's on-duty punches: 李四 shows 09:30 although 08:50 on the other day
        // was earlier.
        assertEquals(Arrays.asList("赵六 08:30", "张三 09:00", "李四 09:30"),
                column(fragmentView(rank).findViewById(R.id.listview), o -> ((MemberRank) o).memberName + " " + ((MemberRank) o).rankValue));

        // opened from the overtime ranking, the late tab ranks today's minutes late
        waitClickInterval();
        stats.findViewById(R.id.linear_rank_over).performClick();
        KaoQinRankActivity dayRank = launch(nextScreen());
        clickText(dayRank.findViewById(R.id.linear_tabs), "迟到榜");
        idleUntil(() -> loaded(fragmentView(dayRank)));
        // Only 李四 was late today, by 30 minutes; 张三's 09:00:40 does not count.
        assertEquals(Collections.singletonList("李四 30分钟"),
                column(fragmentView(dayRank).findViewById(R.id.listview), o -> ((MemberRank) o).memberName + " " + ((MemberRank) o).rankValue));
    }

    @Test
    public void theStatisticsAndRankingsShowOnePageAfterRotation() {
        month();
        KaoQinStatisticsActivity first = openKaoQinTab(openAttendance("zhangsan"), "统计");
        // A second statistics screen is built from the first one's intent through a controller, so
        // it can be recreated.
        ActivityController<KaoQinStatisticsActivity> stats = Robolectric.buildActivity(KaoQinStatisticsActivity.class, first.getIntent()).setup();
        idleUntil(() -> loaded(stats.get()) && stats.get().findViewById(R.id.linear_rank_later).getVisibility() == View.VISIBLE);
        waitClickInterval();
        stats.get().findViewById(R.id.linear_rank_later).performClick();
        ActivityController<KaoQinRankActivity> rank = Robolectric.buildActivity(KaoQinRankActivity.class, nextScreen()).setup();

        // After a recreate each screen must hold exactly one fragment, so the restored fragments
        // and the fresh ones must not stack.
        stats.recreate();
        assertEquals(1, stats.get().getSupportFragmentManager().getFragments().size());
        rank.recreate();
        assertEquals(1, rank.get().getSupportFragmentManager().getFragments().size());
        idleUntil(() -> loaded(fragmentView(rank.get())));
    }

    @Test
    public void showsMyOwnMonthWithDetails() {
        month();
        KaoQinStatisticsActivity stats = openKaoQinTab(openAttendance("zhangsan"), "统计");
        clickText(stats.findViewById(R.id.linear_tabs), "我的考勤");
        idleUntil(() -> loaded(fragmentView(stats)));
        View mine = fragmentView(stats);
        // The header shows name, group and the year and month with a two-digit month, for example
        // 03月 for March.
        assertEquals(Arrays.asList("张三", "考勤组: 教职工考勤组", today.getYear() + "年" + String.format("%02d", today.getMonthValue()) + "月"),
                texts(mine).subList(0, 3));
        ExpandableListView groups = mine.findViewById(R.id.ExpandableListView);
        assertEquals(6, groups.getExpandableListAdapter().getGroupCount());
        // 张三 punched on both days, so the own attendance is 2 days, and the one late child is the
        // 09:10 punch.
        assertEquals(Arrays.asList("出勤天数", "2天"), texts(groups.getExpandableListAdapter().getGroupView(0, false, null, groups)));
        assertEquals(Collections.singletonList(other + " 09:10 迟到10分钟"), texts(groups.getExpandableListAdapter().getChildView(1, 0, true, null, groups)));
        assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(1));
    }
}
