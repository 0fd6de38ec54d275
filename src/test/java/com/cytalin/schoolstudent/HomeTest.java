/*
 * Tests that HomeActivity reacts to EventBus events posted by its tab screens. The bottom bar
 * hides and shows, the current tab switches, a tab's dot appears and clears, and logout finishes
 * the screen. A second test edits the stored app rows and checks that the bar is rebuilt in a new
 * HomeActivity.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TabHost;

import com.cytalin.unificationapilibrary.application.db.dbservice.LocalAppService;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationmain.ui.home.HomeActivity;
import com.cytalin.unificationroot.event.EventBusObject;

import org.junit.Test;

import java.util.Arrays;

import de.greenrobot.event.EventBus;

/** Job A4: the home screen follows the events its tab screens post. */
public class HomeTest extends AppTestBase {

    @Test
    public void theBarFollowsTheTabScreensEvents() {
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        View bar = home.findViewById(R.id.linear_home_bottom);
        TabHost tabs = home.getTabHost();

        EventBus.getDefault().post(new EventBusObject("notification_home_bottom_hide"));
        // Asserted straight after each post with no idling, so each event must be handled before
        // post returns.
        assertEquals(View.GONE, bar.getVisibility());
        EventBus.getDefault().post(new EventBusObject("notification_home_bottom_show"));
        assertEquals(View.VISIBLE, bar.getVisibility());

        clickText(bar, "发现");
        // 发现 is tab index 3.
        assertEquals(3, tabs.getCurrentTab());
        // The dot of the bar's first child.
        View dot = ((android.view.ViewGroup) bar).getChildAt(0).findViewById(R.id.view_home_tab_dot);
        EventBus.getDefault().post(new EventBusObject("coldchain_update_newmsg_dot", "1"));
        assertEquals(View.VISIBLE, dot.getVisibility());
        EventBus.getDefault().post(new EventBusObject("change_home_bottom_tab"));
        assertEquals(0, tabs.getCurrentTab());
        // Switching back to tab 0 also hides the dot.
        assertEquals(View.GONE, dot.getVisibility());

        EventBus.getDefault().post(new EventBusObject("finish_activity_logout"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void changedRowsRebuildTheBarInTheirOrder() {
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        LocalAppService apps = LocalAppService.getInstance(home.getApplication(), AppEntity.class);
        AppEntity discover = apps.getAppEntity("id6U1001");
        // An order of -1 puts 发现 first, and showing 工作板 adds it to the bar at the end.
        discover.setBottomAppOrder(-1);
        apps.insert(discover);
        AppEntity board = apps.getAppEntity("id4U1001");
        board.setShowInBottom("show");
        apps.insert(board);

        EventBus.getDefault().post(new EventBusObject("notification_home_bottom_change"));
        // The change event starts a new HomeActivity and finishes the old one.
        HomeActivity rebuilt = launch(awaitStarted());
        assertTrue(home.isFinishing());
        assertEquals(Arrays.asList("发现", "消息", "联系人", "首页", "工作板"),
                texts(rebuilt.findViewById(R.id.linear_home_bottom)));
    }
}
