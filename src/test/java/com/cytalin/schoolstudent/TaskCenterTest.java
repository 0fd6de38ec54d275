/*
 * Checks the task center as a home-screen tab and as a screen of its own, for users with different
 * data. The home-tab test first adds 待办中心 to the home bar through the bottom-tab settings and
 * reopens home; the others launch CompassMainActivity directly or from the messages tab.
 * Assertions cover tab titles with their counts, row contents, the action bar's left icons and
 * title, selection mode's effect on the home bar, and the extras of the detail intent. Row and tab
 * helpers come from TaskCenterTestBase.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cytalin.compasscenter.ui.activity.CompassMainActivity;
import com.cytalin.unification.usermanagement.ui.setting.activity.AppBottomSettingActivity;
import com.cytalin.unificationmain.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Job A41: the task center as a home tab and on its own; its tabs, counts and rows. */
public class TaskCenterTest extends TaskCenterTestBase {

    @Test
    public void theHomeTabShowsTheCountsMyCategoriesAndMyTasks() {
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        // 待办中心 joins the home bar through the bottom-tab settings.
        AppBottomSettingActivity settings = launch(new Intent(RuntimeEnvironment.getApplication(), AppBottomSettingActivity.class));
        ListView apps = settings.findViewById(R.id.listview_app_list);
        // The adapter fills only once the app list has loaded; at least nine entries are awaited
        // before the rows are laid out.
        idleUntil(() -> apps.getAdapter().getCount() >= 9);
        shadowOf(apps).populateItems();
        View app = null;
        // Stops at the first row whose texts include 待办中心.
        for (int i = 0; i < apps.getChildCount() && app == null; i++) {
            if (texts(apps.getChildAt(i)).contains("待办中心")) app = apps.getChildAt(i);
        }
        app.findViewById(R.id.iv_add_app).performClick();
        // 完成 in the action bar saves the bar and starts home again; that intent is launched below.
        clickText(settings.findViewById(R.id.linear_actionbar_root), "完成");
        home = launch(awaitStarted());
        CompassMainActivity center = openTab(home, "待办中心");

        // Seven status tabs carry counts in brackets; the two category tabs have none.
        waitForTabs(center, "待办(2)", "待领取(2)", "进行中(1)", "已完成(1)", "挂起(1)", "关注的(2)", "未读(2)", "教学", "杂项");
        awaitRows(center, "批改期中试卷", "准备公开课");
        // As a tab: the user's avatar (to the menu), not a back arrow; the company as title.
        assertEquals(View.VISIBLE, center.findViewById(R.id.left_icon1).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.left_icon).getVisibility());
        // The tab's title shows the user's company name.
        assertTrue(texts(center.findViewById(R.id.title)).contains("示范中学"));
        View followed = row(center, "批改期中试卷").findViewById(R.id.iv_task_follow_status);
        // The follow icon shows only on the followed task; 准备公开课 has it hidden.
        assertEquals(View.VISIBLE, followed.getVisibility());
        assertEquals(View.GONE, row(center, "准备公开课").findViewById(R.id.iv_task_follow_status).getVisibility());
        // A row also shows the task's location with the 地点: prefix.
        assertTrue(texts(row(center, "准备公开课")).contains("地点:多媒体教室"));

        // Selecting hides the home bar until 取消.
        center.findViewById(R.id.right_icon).performClick();
        // right_icon turns on selection mode, and the home screen's bottom bar is hidden while it
        // lasts.
        assertEquals(View.GONE, home.findViewById(R.id.linear_home_bottom).getVisibility());
        clickText(center.findViewById(R.id.right_text), "取消");
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_home_bottom).getVisibility());

        // A row opens the card detail by name with the task's id and type.
        ListView list = list(center, R.id.listview_task);
        View row = row(center, "批改期中试卷");
        // getPositionForView gives the row's adapter position, so the listener receives the item
        // of that task.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent detail = awaitStarted();
        assertTrue(detail.getComponent().getClassName().endsWith(".ApplyCardDetailActivity"));
        assertEquals("T7201", detail.getStringExtra("cardId"));
        // taskType arrives as the string "1", not a number.
        assertEquals("1", detail.getStringExtra("taskType"));
        assertTrue(detail.getBooleanExtra("showMore", false));
    }

    @Test
    public void onItsOwnFromTheMessagesItHasABackArrow() {
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        Activity messages = openTab(home, "消息");
        idleUntil(() -> messages.findViewById(R.id.linear_daiban) != null);
        messages.findViewById(R.id.linear_daiban).performClick();
        Intent intent = started("CompassMainActivity");
        // actionBarStyle "1" switches off the avatar icon and shows the back arrow, which finishes
        // the screen.
        assertEquals("1", intent.getStringExtra("actionBarStyle"));
        CompassMainActivity center = launch(intent);
        awaitRows(center, "批改期中试卷", "准备公开课");
        assertEquals(View.GONE, center.findViewById(R.id.left_icon1).getVisibility());
        center.findViewById(R.id.left_icon).performClick();
        assertTrue(center.isFinishing());
    }

    @Test
    public void everyUserHasHisOwnLists() {
        // A second user sees other counts and rows and no category tabs, only the seven status
        // tabs.
        loginAs("lisi", "Abc12345");
        CompassMainActivity center = launch(new Intent(RuntimeEnvironment.getApplication(), CompassMainActivity.class));
        // Lisi also carries out the cards of the card area (运动会报名统计, 收集各班名单).
        waitForTabs(center, "待办(2)", "待领取(2)", "进行中(1)", "已完成(0)", "挂起(0)", "关注的(0)", "未读(3)");
        awaitRows(center, "收集各班名单", "审核社团申请");
        // 待领取 lists two tasks of this user.
        tab(center, "待领取(2)", "布置运动会场地", "采购实验器材");
    }

    @Test
    public void aUserWithoutACompanyIsAskedToJoinOne() {
        // A user with no company gets the join prompt instead of tabs and rows.
        loginAs("wangwu", "Abc12345");
        CompassMainActivity center = launch(new Intent(RuntimeEnvironment.getApplication(), CompassMainActivity.class));
        assertEquals(View.VISIBLE, center.findViewById(R.id.no_company_view).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.linear_data).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.iv_compass_shaixuan).getVisibility());
        // Checked as not VISIBLE, so either INVISIBLE or GONE passes.
        assertFalse(center.findViewById(R.id.right_icon).getVisibility() == View.VISIBLE);
        // The title then reads 暂无单位 in place of a company name.
        assertEquals("暂无单位", ((android.widget.TextView) center.findViewById(R.id.title)).getText().toString());
    }
}
