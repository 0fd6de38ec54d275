/*
 * Drives the bottom-tab settings screen and the contact style screen as a user would, and checks
 * what each change leaves behind. Each test logs in, opens a settings activity and taps rows or
 * buttons. It then checks the rebuilt home bar, a toast and hidden buttons, or the value kept on
 * the stored user. openTabSettings waits for the app list to fill, and toggle fills the ListView's
 * row views before looking for a row, so a row is only searched after both steps.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.cytalin.unification.usermanagement.ui.setting.activity.AppBottomSettingActivity;
import com.cytalin.unification.usermanagement.ui.setting.activity.ContactShowModeSettingActivity;
import com.cytalin.unificationmain.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job A17: the order of the home screen's bottom tabs, and the contact list's style. */
public class BottomTabsTest extends AccountTestBase {

    private static AppBottomSettingActivity openTabSettings() {
        AppBottomSettingActivity screen = open(AppBottomSettingActivity.class);
        ListView list = screen.findViewById(R.id.listview_app_list);
        // Waits until the adapter holds at least nine items, so later reads see loaded rows and
        // not an empty list.
        idleUntil(() -> list.getAdapter().getCount() >= 9);
        return screen;
    }

    /** Taps the add/remove button of an app's row. */
    private static void toggle(AppBottomSettingActivity screen, String app) {
        ListView list = screen.findViewById(R.id.listview_app_list);
        // A Robolectric ListView has no row views until its shadow populates them; without this
        // step withText would find nothing.
        shadowOf(list).populateItems();
        View row = withText(list, app);
        if (row == null) throw new AssertionError("no " + app + " in " + texts(list));
        ((View) row.getParent()).findViewById(R.id.iv_add_app).performClick();
    }

    @Test
    public void anAddedAppJoinsTheHomeBar() {
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        AppBottomSettingActivity screen = openTabSettings();
        ListView list = screen.findViewById(R.id.listview_app_list);
        shadowOf(list).populateItems();
        // The four apps between the two section headers 已添加 and 未添加 are the ones on the bar.
        assertEquals(Arrays.asList("已添加", "消息", "联系人", "首页", "发现", "未添加"), texts(list).subList(0, 6));

        toggle(screen, "工作板");
        clickText(screen.findViewById(R.id.linear_actionbar_root), "完成");
        assertTrue(screen.isFinishing());
        // Tapping 完成 finishes the settings screen and starts a fresh home screen while the old one
        // finishes, so the bar is read on the rebuilt screen.
        HomeActivity rebuilt = launch(awaitStarted());
        assertTrue(home.isFinishing());
        assertEquals(Arrays.asList("消息", "联系人", "首页", "发现", "工作板"),
                texts(rebuilt.findViewById(R.id.linear_home_bottom)));
    }

    @Test
    public void atMostFiveAppsAndMessagesAndMeStay() {
        loginAs("zhangsan", "Abc12345");
        AppBottomSettingActivity screen = openTabSettings();
        toggle(screen, "工作板");
        waitClickInterval();
        toggle(screen, "备忘录");
        // With four apps already on the bar, adding 工作板 makes five, so adding 备忘录 must be refused
        // with this toast.
        assertEquals("最多只能有5个快捷应用", ShadowToast.getTextOfLatestToast());

        ListView list = screen.findViewById(R.id.listview_app_list);
        shadowOf(list).populateItems();
        for (String fixed : new String[]{"消息", "发现"}) {
            View button = ((View) withText(list, fixed).getParent()).findViewById(R.id.iv_add_app);
            assertEquals(fixed, View.GONE, button.getVisibility());
        }
    }

    @Test
    public void theContactStyleIsStoredOnTheUser() {
        loginAs("zhangsan", "Abc12345");
        ContactShowModeSettingActivity screen = open(ContactShowModeSettingActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_style_list_status).getVisibility());
        clickText(screen.getWindow().getDecorView(), "分组样式");
        assertTrue(screen.isFinishing());
        // Choosing 分组样式 stores "1" on the user; a newly opened screen then ticks the group style
        // and hides the list tick.
        assertEquals("1", storedUser().getContactShowType());
        ContactShowModeSettingActivity again = open(ContactShowModeSettingActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_style_group_status).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.iv_style_list_status).getVisibility());
    }
}
