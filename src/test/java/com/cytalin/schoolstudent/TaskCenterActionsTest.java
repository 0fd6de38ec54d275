/*
 * Exercises the task center screen, CompassMainActivity, through its tab strip, row swipe menus,
 * selection mode with its bottom bars, and the category picker, and checks each action in the
 * server store's cardFollows, cardMembers, cards, taskCategories and taskCategoryRels tables. Tabs
 * are of two kinds: fixed ones whose titles carry a count, such as 待办(2), and category tabs such
 * as 教学 and 杂项 that can take tasks in or out, be renamed or be deleted. Every test starts from
 * openCenter; tab and awaitRows are given the titles expected on screen, so each step waits for
 * the reloaded list before the store is checked. The counts and titles follow from the seeded
 * rows, so changing the seed changes these expectations.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.compasscenter.ui.activity.CompassMainActivity;
import com.cytalin.compasscenter.ui.activity.MoveTaskSelectCategoryActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** Job A41: the task center's tabs, single and batch actions, categories. */
public class TaskCenterActionsTest extends TaskCenterTestBase {

    @Test
    public void eachTabListsItsOwnTasks() {
        CompassMainActivity c = openCenter();
        tab(c, "待领取(2)", "布置运动会场地", "采购实验器材");
        tab(c, "进行中(1)", "整理学生档案");
        tab(c, "已完成(1)", "提交教学总结");
        tab(c, "挂起(1)", "更新校园网站");
        tab(c, "关注的(2)", "批改期中试卷", "审核社团申请");
        tab(c, "未读(2)", "批改期中试卷", "更新校园网站");
        // Opening an unread task marks its row read at once.
        ListView list = list(c, R.id.listview_task);
        // 更新校园网站 is unread at first; its unread dot is checked before and after it is opened.
        View unread = row(c, "更新校园网站");
        assertEquals(View.VISIBLE, unread.findViewById(R.id.view_task_unread).getVisibility());
        // The click goes through the ListView item click with the row's adapter position, and the
        // started intent carries the task id T7205 as cardId.
        list.performItemClick(unread, list.getPositionForView(unread), 0);
        assertEquals("T7205", awaitStarted().getStringExtra("cardId"));
        // The dot is cleared on the row without a tab change, so the row is polled until the view
        // goes.
        idleUntil(() -> row(c, "更新校园网站").findViewById(R.id.view_task_unread).getVisibility() == View.GONE);
        // Category tab titles carry no count; 教学 holds two tasks and 杂项 one.
        tab(c, "教学", "批改期中试卷", "整理学生档案");
        tab(c, "杂项", "提交教学总结");
    }

    @Test
    public void aFailedLoadOffersToLoadAgain() {
        CompassMainActivity c = openCenter();
        // The token stops acting for the school: the stand-in refuses the list.
        List<JsonObject> sessions = server.store().where("sessions", "identityId", "I2001");
        // The matching session rows are kept in sessions so the same objects can be set back to
        // I2001 once the failure is shown.
        for (JsonObject s : sessions) s.addProperty("identityId", "");
        // Switching tab starts a new load, the one expected to fail.
        clickText(c.findViewById(R.id.tab_task_category), "进行中(1)");
        View status = c.findViewById(R.id.net_status_view);
        idleUntil(() -> texts(status).contains("加载失败，点击重新加载"));
        for (JsonObject s : sessions) s.addProperty("identityId", "I2001");
        // Clicking the status view loads the tab again; once rows show, the status view must be
        // gone.
        status.performClick();
        awaitRows(c, "整理学生档案");
        assertEquals(View.GONE, status.getVisibility());
    }

    @Test
    public void theSwipeMenusFollowUnfollowClaimAndRemoveOneTask() {
        CompassMainActivity c = openCenter();
        // Tabs 0-5: follow or unfollow, as the row is.
        clickText(row(c, "准备公开课"), "关注");
        idleUntil(() -> row(c, "准备公开课").findViewById(R.id.iv_task_follow_status).getVisibility() == View.VISIBLE);
        assertTrue(has("cardFollows", "taskId", "T7202", "userId", "U1001"));
        clickText(row(c, "批改期中试卷"), "取消关注");
        idleUntil(() -> row(c, "批改期中试卷").findViewById(R.id.iv_task_follow_status).getVisibility() == View.GONE);
        assertFalse(has("cardFollows", "taskId", "T7201", "userId", "U1001"));
        // The fixed 未读 tab offers no removal from a category.
        tab(c, "未读(2)", "批改期中试卷", "更新校园网站");
        assertFalse(texts(row(c, "更新校园网站")).contains("删除"));

        // The unclaimed: claim. The claimed task becomes mine, to do.
        tab(c, "待领取(2)", "布置运动会场地", "采购实验器材");
        // Claiming drops the row from 待领取, leaving 采购实验器材, adds U1001 as a card member and sets
        // the card's taskStatus to "1".
        clickText(row(c, "布置运动会场地"), "领取");
        awaitRows(c, "采购实验器材");
        assertTrue(has("cardMembers", "taskId", "T7206", "userId", "U1001"));
        assertEquals("1", Store.str(server.store().find("cards", "taskId", "T7206"), "taskStatus"));
        // The tab keeps the title 待办(2) while listing three rows, the claimed task now among them.
        tab(c, "待办(2)", "批改期中试卷", "准备公开课", "布置运动会场地");

        // A category tab: follow and delete (out of the category).
        tab(c, "教学", "批改期中试卷", "整理学生档案");
        // 删除 on a category tab removes only the link between C7201 and T7203; the user's
        // membership of the task remains.
        clickText(row(c, "整理学生档案"), "删除");
        awaitRows(c, "批改期中试卷");
        assertFalse(has("taskCategoryRels", "categoryId", "C7201", "taskId", "T7203"));
        assertTrue(has("cardMembers", "taskId", "T7203", "userId", "U1001"));
    }

    @Test
    public void batchActionsWorkOnTheSelection() {
        CompassMainActivity c = openCenter();
        // right_icon enters selection mode: rows show their tick box and the bottom bar appears,
        // without the category delete on a fixed tab.
        c.findViewById(R.id.right_icon).performClick();
        assertEquals(View.VISIBLE, row(c, "准备公开课").findViewById(R.id.task_selected).getVisibility());
        assertEquals(View.VISIBLE, c.findViewById(R.id.linear_bottom).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.linear_task_opt_delete).getVisibility());
        assertEquals("关注", ((TextView) c.findViewById(R.id.guanzhu)).getText().toString());

        // Follow the ticked row only.
        tick(c, "准备公开课");
        c.findViewById(R.id.guanzhu).performClick();
        // The list reloads: the row shows it followed.
        idleUntil(() -> row(c, "准备公开课").findViewById(R.id.iv_task_follow_status).getVisibility() == View.VISIBLE);
        // Three follows now: the two that 关注的(2) listed plus T7202.
        assertEquals(3, server.store().where("cardFollows", "userId", "U1001").size());

        // 全选 ticks every row, again clears them.
        clickText(c.findViewById(R.id.left_text), "全选");
        assertTrue(row(c, "批改期中试卷").findViewById(R.id.task_selected).isSelected());
        clickText(c.findViewById(R.id.left_text), "取消全选");
        assertFalse(row(c, "准备公开课").findViewById(R.id.task_selected).isSelected());

        // On 关注的 the button unfollows the selection.
        tab(c, "关注的(2)", "批改期中试卷", "准备公开课", "审核社团申请");
        // On 关注的 the same guanzhu button reads 取消关注; unfollowing two of the three leaves one
        // cardFollows row.
        assertEquals("取消关注", ((TextView) c.findViewById(R.id.guanzhu)).getText().toString());
        tick(c, "批改期中试卷");
        tick(c, "审核社团申请");
        c.findViewById(R.id.guanzhu).performClick();
        awaitRows(c, "准备公开课");
        assertEquals(1, server.store().where("cardFollows", "userId", "U1001").size());

        // On 待领取 the claim bar: both claimed at once.
        tab(c, "待领取(2)", "布置运动会场地", "采购实验器材");
        // On 待领取 the general bottom bar is hidden and the claim bar task_option_lingqu is shown.
        assertEquals(View.GONE, c.findViewById(R.id.linear_bottom).getVisibility());
        assertEquals(View.VISIBLE, c.findViewById(R.id.task_option_lingqu).getVisibility());
        tick(c, "布置运动会场地");
        tick(c, "采购实验器材");
        c.findViewById(R.id.lingqu).performClick();
        // With both claimed the tab is empty, shown as 暂无数据 in the status view; T7207 is then a
        // card of U1001.
        idleUntil(() -> texts(c.findViewById(R.id.net_status_view)).contains("暂无数据"));
        assertTrue(has("cardMembers", "taskId", "T7207", "userId", "U1001"));

        // On a category: out of the category.
        tab(c, "教学", "批改期中试卷", "整理学生档案");
        assertEquals(View.VISIBLE, c.findViewById(R.id.linear_task_opt_delete).getVisibility());
        tick(c, "批改期中试卷");
        // linear_task_opt_delete is shown on category tabs; it removes the ticked task from the
        // category.
        c.findViewById(R.id.linear_task_opt_delete).performClick();
        awaitRows(c, "整理学生档案");
        assertFalse(has("taskCategoryRels", "categoryId", "C7201", "taskId", "T7201"));

        // 取消 leaves selection mode.
        clickText(c.findViewById(R.id.right_text), "取消");
        assertEquals(View.GONE, row(c, "整理学生档案").findViewById(R.id.task_selected).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.linear_bottom).getVisibility());
    }

    @Test
    public void movingCopiesFromAFixedTabAndMovesBetweenCategories() {
        CompassMainActivity c = openCenter();
        c.findViewById(R.id.right_icon).performClick();
        tick(c, "准备公开课");
        c.findViewById(R.id.yidong).performClick();
        Intent pick = started("MoveTaskSelectCategoryActivity");
        // From a fixed tab the picker gets currentCategoryId "-1", and the chosen category gains
        // the task while no other link is removed.
        assertEquals("-1", pick.getStringExtra("currentCategoryId"));
        MoveTaskSelectCategoryActivity picker = launch(pick);
        // The picker lists the category tabs only, in tab order.
        idleUntil(() -> texts(picker.findViewById(R.id.listview_select_board)).equals(Arrays.asList("教学", "杂项")));
        clickText(picker.findViewById(R.id.listview_select_board), "杂项");
        clickText(picker.findViewById(R.id.right_text), "确定");
        // Confirming finishes the picker at once; the new link appears after the server call, so
        // it is awaited.
        assertTrue(picker.isFinishing());
        idleUntil(() -> has("taskCategoryRels", "categoryId", "C7202", "taskId", "T7202"));
        // The list reloads (nothing ticked).
        idleUntil(() -> !row(c, "准备公开课").findViewById(R.id.task_selected).isSelected());

        // From a category the tasks move: out of 教学, into 杂项 (教学 is marked as theirs).
        tab(c, "教学", "批改期中试卷", "整理学生档案");
        tick(c, "批改期中试卷");
        c.findViewById(R.id.yidong).performClick();
        MoveTaskSelectCategoryActivity again = launch(started("MoveTaskSelectCategoryActivity"));
        idleUntil(() -> texts(again.findViewById(R.id.listview_select_board)).size() == 2);
        // findViewById returns the first iv_top_status in the list's view tree, which must be
        // selected as the current category.
        assertTrue(again.findViewById(R.id.listview_select_board).findViewById(R.id.iv_top_status).isSelected());
        clickText(again.findViewById(R.id.listview_select_board), "杂项");
        clickText(again.findViewById(R.id.right_text), "确定");
        awaitRows(c, "整理学生档案");
        assertTrue(has("taskCategoryRels", "categoryId", "C7202", "taskId", "T7201"));
        // 杂项 now holds the moved task, the one added from the fixed tab and its own.
        tab(c, "杂项", "批改期中试卷", "准备公开课", "提交教学总结");
    }

    @Test
    public void aCategoryTabIsRenamedAndDeletedByALongPress() {
        CompassMainActivity c = openCenter();
        // On a fixed tab a long press changes nothing.
        tabView(c, "待办(2)").performLongClick();
        // The title stays disabled on a fixed tab, so it cannot be edited.
        assertFalse(tabView(c, "待办(2)").findViewById(R.id.tv_tab_title).isEnabled());

        tab(c, "教学", "批改期中试卷", "整理学生档案");
        View teaching = tabView(c, "教学");
        // A long press on a category tab enables its title EditText; IME_ACTION_DONE below submits
        // the new name.
        teaching.performLongClick();
        EditText name = teaching.findViewById(R.id.tv_tab_title);
        assertTrue(name.isEnabled());
        name.setText("教学和教研工作的全部任务");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A name over ten characters is refused with a toast and the stored categoryName stays 教学.
        assertEquals("名称不能超过10个字", ShadowToast.getTextOfLatestToast());
        assertEquals("教学", Store.str(server.store().find("taskCategories", "categoryId", "C7201"), "categoryName"));
        name.setText("教研");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // waitForTabs takes the whole strip in order, so the renamed tab must keep its place
        // between 未读(2) and 杂项.
        waitForTabs(c, "待办(2)", "待领取(2)", "进行中(1)", "已完成(1)", "挂起(1)", "关注的(2)", "未读(2)", "教研", "杂项");
        awaitRows(c, "批改期中试卷", "整理学生档案");

        tabView(c, "杂项").performLongClick();
        tabView(c, "杂项").findViewById(R.id.iv_tab_del).performClick();
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("确定删除杂项?"));
        // Confirming removes the tab and every taskCategoryRels row of C7202.
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        waitForTabs(c, "待办(2)", "待领取(2)", "进行中(1)", "已完成(1)", "挂起(1)", "关注的(2)", "未读(2)", "教研");
        assertTrue(server.store().where("taskCategoryRels", "categoryId", "C7202").isEmpty());
    }

    /** The tab (its clickable box) showing this title. */
    private static View tabView(CompassMainActivity c, String title) {
        // The first child of tab_task_category is taken as the strip holding one view per tab, and
        // each child's texts are searched for the title.
        View tabs = c.findViewById(R.id.tab_task_category);
        android.view.ViewGroup strip = (android.view.ViewGroup) ((android.view.ViewGroup) tabs).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (texts(strip.getChildAt(i)).contains(title)) return strip.getChildAt(i);
        }
        // The error lists the tabs found, to show what the strip held.
        throw new AssertionError("no tab " + title + " in " + tabs(c));
    }
}
