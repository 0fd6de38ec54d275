/*
 * Drives the task center's filter dialog, its search screen and its category list through
 * Robolectric, checking the rows the center shows against data held in server.store(). openFilter
 * taps the filter icon and waits until the dialog's priority and app lists carry loaded entries.
 * pick and selected find an option by label among the dialog list's laid-out rows. ok clicks a
 * dialog button by its text and then waits out the click interval. icon reads back which drawable
 * resource the filter icon was built from, which tells the tests whether any condition is active.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.compasscenter.ui.activity.CompassMainActivity;
import com.cytalin.compasscenter.ui.activity.CompassSearchListActivity;
import com.cytalin.compasscenter.ui.activity.TaskCategoryListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** The filter dialog's combinations (A41), task search (A42), the category list (A41). */
public class TaskCenterFilterTest extends TaskCenterTestBase {

    /**
     * Waits until both lists hold an entry that comes from loaded data, so a later pick never
     * scans a list that is still empty.
     */
    private static Dialog openFilter(CompassMainActivity c) {
        c.findViewById(R.id.iv_compass_shaixuan).performClick();
        Dialog d = shownDialog();
        // The priorities and the apps come from the stand-in.
        idleUntil(() -> texts(d.findViewById(R.id.listview_youxianji)).contains("高")
                && texts(d.findViewById(R.id.listview_frommodule)).contains("通知公告"));
        return d;
    }

    /** Taps the option of a filter section's list. */
    private static void pick(Dialog d, int listId, String label) {
        ListView list = d.findViewById(listId);
        // populateItems lays out the adapter's rows as child views; without it the loop below
        // would have no children to scan.
        shadowOf(list).populateItems();
        // The first row whose texts contain the label wins; performItemClick with position i and
        // id 0 reaches the list's item listener as a tap would.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(label)) {
                list.performItemClick(list.getChildAt(i), i, 0);
                return;
            }
        }
        // Reached only when no row carried the label; the message lists what the list did show.
        throw new AssertionError("no " + label + " in " + texts(list));
    }

    /**
     * Reports whether the option's status image is in the selected state; a label no row carries
     * reads as false rather than failing.
     */
    private static boolean selected(Dialog d, int listId, String label) {
        ListView list = d.findViewById(listId);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the first row containing the label is checked.
            if (texts(list.getChildAt(i)).contains(label)) return list.getChildAt(i).findViewById(R.id.iv_option_status).isSelected();
        }
        return false;
    }

    /**
     * Searches the whole dialog window by visible text, so it serves both 确定 and 重置; the wait
     * keeps the next tap outside the click interval.
     */
    private static void ok(Dialog d, String button) {
        clickText(d.getWindow().getDecorView(), button);
        waitClickInterval();
    }

    private static int icon(CompassMainActivity c) {
        // The resource id the drawable was created from: R.drawable.shaixuan with no condition
        // set, R.drawable.shaixuan_selected once one is.
        return shadowOf(((ImageView) c.findViewById(R.id.iv_compass_shaixuan)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theFilterDialogCombinesItsConditions() {
        // One filter state is carried across tabs and reopenings, then cleared.
        CompassMainActivity c = openCenter();
        assertEquals(R.drawable.shaixuan, icon(c));
        Dialog d = openFilter(c);
        // 全部 comes first, then the three priority levels, in this order.
        assertEquals(Arrays.asList("全部", "高", "中", "低"), texts(d.findViewById(R.id.listview_youxianji)));
        pick(d, R.id.listview_youxianji, "高");
        pick(d, R.id.listview_read_status, "未读");
        ok(d, "确定");
        // 高 together with 未读 leaves only 批改期中试卷 of the first tab's two rows.
        awaitRows(c, "批改期中试卷");
        assertEquals(R.drawable.shaixuan_selected, icon(c));
        // The filters hold on other tabs: 关注的 that are high and unread, once 批改期中试卷 has been read.
        JsonObject read = new JsonObject();
        // A taskReads record pairing task T7201 with user U1001 counts as that user having read
        // it, so the next load under 未读 drops it.
        read.addProperty("taskId", "T7201");
        read.addProperty("userId", "U1001");
        server.store().insert("taskReads", read);
        tab(c, "关注的(2)", "审核社团申请");

        // Reopened, the dialog shows them; 已读 with the app 通知公告 gives nothing high.
        Dialog again = openFilter(c);
        // The reopened dialog marks the choices made before, so the center keeps its filter state
        // between openings.
        assertTrue(selected(again, R.id.listview_youxianji, "高"));
        assertTrue(selected(again, R.id.listview_read_status, "未读"));
        // Switching to 已读 while 高 is still chosen and adding the app 通知公告 leaves no task that
        // matches all three.
        pick(again, R.id.listview_read_status, "已读");
        pick(again, R.id.listview_frommodule, "通知公告");
        ok(again, "确定");
        // An empty result shows 暂无数据 in net_status_view rather than rows.
        idleUntil(() -> texts(c.findViewById(R.id.net_status_view)).contains("暂无数据"));
        // No row titles are given, so awaitRows waits for an empty list: the same conditions hide
        // every task on 待办 too.
        tab(c, "待办(2)");
        waitClickInterval();
        // A condition that is true at once just lets the main looper run its pending work before
        // the dialog opens.
        idleUntil(() -> true);
        Dialog third = openFilter(c);
        // Only the priority goes back to 全部; 已读 and 通知公告 stay, and on 待办 they leave 准备公开课.
        pick(third, R.id.listview_youxianji, "全部");
        ok(third, "确定");
        awaitRows(c, "准备公开课");

        // 重置 clears every condition.
        ok(openFilter(c), "重置");
        // With every condition gone both tasks return and the icon is the plain one again.
        awaitRows(c, "批改期中试卷", "准备公开课");
        assertEquals(R.drawable.shaixuan, icon(c));
    }

    @Test
    public void theDateFilterTakesThisWeekThisMonthOrBothEndsOfARange() {
        CompassMainActivity c = openCenter();
        // Today's date in the default time zone, formatted as the server's endTime values are.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Ending at 23:00 today puts T7202 inside both the current week and the current month
        // whatever day the test runs.
        server.store().find("cards", "taskId", "T7202").addProperty("endTime", today + " 23:00:00");
        Dialog d = openFilter(c);
        pick(d, R.id.listview_by_date, "本周");
        ok(d, "确定");
        // Under 本周 only the task moved to today is listed.
        awaitRows(c, "准备公开课");
        Dialog month = openFilter(c);
        pick(month, R.id.listview_by_date, "本月");
        ok(month, "确定");
        awaitRows(c, "准备公开课");

        // 自定义 needs both ends: without them the dialog stays.
        Dialog custom = openFilter(c);
        pick(custom, R.id.listview_by_date, "自定义");
        // Choosing 自定义 reveals the row with the two date fields.
        assertEquals(View.VISIBLE, custom.findViewById(R.id.linear_shaixuan_by_date).getVisibility());
        ok(custom, "确定");
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        // shownDialog still returns the same dialog after the toast, so 确定 did not dismiss it.
        assertSame(custom, shownDialog());
        // The date pickers write the chosen days.
        ((TextView) custom.findViewById(R.id.tv_shaixuan_start_time)).setText("2026-11-01");
        ((TextView) custom.findViewById(R.id.tv_shaixuan_end_time)).setText("2026-11-30");
        ok(custom, "确定");
        // With both ends filled, only 批改期中试卷 falls inside the range.
        awaitRows(c, "批改期中试卷");
    }

    @Test
    public void theSearchFindsByTitleWithinTheTabOrCategory() {
        CompassMainActivity c = openCenter();
        c.findViewById(R.id.tv_compass_search).performClick();
        Intent intent = started("CompassSearchListActivity");
        // From the first tab the search gets tab 0 and categoryId "-1"; from a category tab the
        // category's own id is sent instead.
        assertEquals(0, intent.getIntExtra("tab", -1));
        assertEquals("-1", intent.getStringExtra("categoryId"));
        // The search screen is launched from the exact intent the center started, so it sees the
        // center's extras.
        CompassSearchListActivity search = launch(intent);
        TextView box = search.findViewById(R.id.edit_search_board);
        box.setText("试卷");
        // A piece of a title is enough: 试卷 finds 批改期中试卷, and 课 below finds only 准备公开课.
        idleUntil(() -> rows(search, R.id.listview_board_search).equals(Arrays.asList("批改期中试卷")));
        box.setText("课");
        idleUntil(() -> rows(search, R.id.listview_board_search).equals(Arrays.asList("准备公开课")));
        ListView list = list(search, R.id.listview_board_search);
        // Tapping the first result opens the card detail for T7202 with showMore set.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = awaitStarted();
        assertEquals("T7202", detail.getStringExtra("cardId"));
        assertTrue(detail.getBooleanExtra("showMore", false));
        box.setText("");
        // Clearing the box hides the result list rather than listing every task.
        assertEquals(View.GONE, search.findViewById(R.id.listview_board_search).getVisibility());

        // From a category tab: within the category.
        tab(c, "教学", "批改期中试卷", "整理学生档案");
        // Waits out the click interval so the search tap below counts.
        waitClickInterval();
        c.findViewById(R.id.tv_compass_search).performClick();
        Intent inCategory = started("CompassSearchListActivity");
        // C7201 is the id of 教学, the tab tapped above.
        assertEquals("C7201", inCategory.getStringExtra("categoryId"));
        CompassSearchListActivity search2 = launch(inCategory);
        ((TextView) search2.findViewById(R.id.edit_search_board)).setText("档案");
        idleUntil(() -> rows(search2, R.id.listview_board_search).equals(Arrays.asList("整理学生档案")));
        ((TextView) search2.findViewById(R.id.edit_search_board)).setText("公开课");
        // 准备公开课 is not in 教学, so 公开课 finds nothing within this category.
        idleUntil(() -> texts(search2.findViewById(R.id.net_status_view)).contains("暂无数据"));
        search2.findViewById(R.id.tv_search_cancel).performClick();
        // Cancel finishes the search screen.
        assertTrue(search2.isFinishing());
    }

    @Test
    public void theCategoryListJumpsToTheTabPicked() {
        CompassMainActivity c = openCenter();
        c.findViewById(R.id.rel_add_category).performClick();
        TaskCategoryListActivity all = launch(started("TaskCategoryListActivity"));
        View grid = all.findViewById(R.id.recycler_category_list);
        // Nine entries: the seven status tabs with their counts, then the categories 教学 and 杂项.
        idleUntil(() -> texts(grid).size() == 9);
        assertEquals(Arrays.asList("待办(2)", "待领取(2)", "进行中(1)", "已完成(1)", "挂起(1)", "关注的(2)", "未读(2)", "教学", "杂项"),
                texts(grid));
        clickText(grid, "杂项");
        // Picking a category closes the list and the center switches to that tab.
        assertTrue(all.isFinishing());
        awaitRows(c, "提交教学总结");
        // Index 8: the seven status tabs and 教学 come before 杂项.
        assertEquals(8, ((com.cytalin.unificationmanagement.library.customview.customtab.view.MyTabLayout)
                c.findViewById(R.id.tab_task_category)).getCurrentTab());

        // Opened again, the category last jumped to is marked.
        waitClickInterval();
        c.findViewById(R.id.rel_add_category).performClick();
        TaskCategoryListActivity again = launch(started("TaskCategoryListActivity"));
        View grid2 = again.findViewById(R.id.recycler_category_list);
        idleUntil(() -> texts(grid2).size() == 9);
        // Child 8 is the ninth entry, 杂项; its name view carries the selected state.
        View misc = ((android.view.ViewGroup) grid2).getChildAt(8).findViewById(R.id.tv_category_name);
        assertTrue(misc.isSelected());
    }
}
