/*
 * Builds approval rows on the test server, opens each inbox from the apply screen and checks its
 * titles, row contents, filtering and title search. openInbox taps an inbox by name, launches it
 * and waits until it has loaded. list unwraps the pull-to-refresh view, and titles reads each
 * adapter item's execution title in adapter order. The filter screen is launched by hand, and its
 * result is handed back to the inbox the way the system would.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cytalin.unificationapilibrary.attendance.entity.ApplyEntity;
import com.cytalin.unificationapilibrary.im.chat.entity.SystemMsgBusinessEntity;
import com.cytalin.unificationattendancemodule.ui.attendapply.activity.AttendApplyActivity;
import com.cytalin.unificationattendancemodule.ui.attendapply.activity.KaoQinApprovalSearchActivity;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job A54: the approval inbox (to do, done, copied to me, sent by me), its filter and search, opening card detail. */
public class AttendanceApprovalTest extends AttendanceTestBase {

    /**
     * The pull-to-refresh wrapper holds the real ListView that the adapter is set on.
     */
    private static ListView list(Activity inbox) {
        return ((PullToRefreshListView) inbox.findViewById(R.id.listview_wait_approval)).getRefreshableView();
    }

    private static List<String> titles(Activity inbox) {
        List<String> titles = new ArrayList<>();
        ListView list = list(inbox);
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(((ApplyEntity) list.getAdapter().getItem(i)).getExecutionTitle());
        return titles;
    }

    /**
     * Waits out the click interval because several inboxes are opened in a row from the same apply
     * screen.
     */
    private static Activity openInbox(AttendApplyActivity apply, String name) {
        waitClickInterval();
        clickText(apply.getWindow().getDecorView(), name);
        Activity inbox = launch(nextScreen());
        idleUntil(() -> loaded(inbox));
        return inbox;
    }

    /**
     * zhangsan is expected to approve 李四's two rows; his own trip request, sent to I2004, appears
     * only under 我发起的.
     */
    @Test
    public void listsEachBoxAndOpensTheCardDetail() {
        apply("I2002", "AD1", "1", "2026-03-02 09:00:00", "2026-03-02 18:00:00");
        apply("I2002", "AD3", "1", "2026-03-03 18:00:00", "2026-03-03 20:00:00");
        apply("I2001", "AD6", "1", "2026-03-04 08:00:00", "2026-03-05 18:00:00").addProperty("approverIdentityId", "I2004");
        AttendApplyActivity apply = openKaoQinTab(openAttendance("zhangsan"), "申请");

        Activity todo = openInbox(apply, "我的待办");
        assertEquals("我的待办", text(todo, R.id.title));
        // The overtime row, which starts later, comes first.
        assertEquals(Arrays.asList("李四的加班申请", "李四的请假申请"), titles(todo));
        View row = list(todo).getAdapter().getView(0, null, list(todo));
        assertTrue(texts(row).containsAll(Arrays.asList("李四", "审批中", "加班", "李四的加班申请")));
        ListView brief = row.findViewById(R.id.listview_apply_content);
        // Entry 1 of a row's brief list holds the start time key and value.
        assertEquals("开始时间", ((SystemMsgBusinessEntity) brief.getAdapter().getItem(1)).getKey());
        assertEquals("2026-03-03 18:00:00", ((SystemMsgBusinessEntity) brief.getAdapter().getItem(1)).getValue());
        row.performClick();
        Intent detail = nextScreen();
        // The detail screen receives the row's task id as cardId, with the showMore flag set.
        assertEquals(((ApplyEntity) list(todo).getAdapter().getItem(0)).getTaskId(), detail.getStringExtra("cardId"));
        assertTrue(detail.getBooleanExtra("showMore", false));

        // This test adds no outing row, so the done row comes from the seed data.
        assertEquals(Collections.singletonList("李四的外出申请"), titles(openInbox(apply, "我的已办")));
        assertEquals(Collections.singletonList("张三的出差申请"), titles(openInbox(apply, "我发起的")));
        assertEquals(0, list(openInbox(apply, "抄送我的")).getAdapter().getCount());
    }

    @Test
    public void filtersByStatusAndTypeAndSearchesTitles() {
        // The 25 rows alternate between leave (even i) and outing (odd i), only i == 1 is status
        // 3, and every row is copied to I2004.
        for (int i = 0; i < 25; i++) {
            apply("I2002", i % 2 == 0 ? "AD1" : "AD5", i == 1 ? "3" : "1", "2026-03-01 09:00:00", "2026-03-01 18:00:00")
                    .getAsJsonArray("ccIdentityIds").add("I2004");
        }
        AttendApplyActivity apply = openKaoQinTab(openAttendance("zhaoliu"), "申请");
        Activity cc = openInbox(apply, "抄送我的");
        // Only the first 20 of the 25 rows load on the first page.
        assertEquals(20, list(cc).getAdapter().getCount());

        cc.findViewById(R.id.shaixuan).performClick();
        Intent filterIntent = nextScreen();
        KaoQinApprovalSearchActivity filter = launch(filterIntent);
        GridView states = filter.findViewById(R.id.gridview_state);
        GridView types = filter.findViewById(R.id.gridview_type);
        // The grid positions used next rely on the 4 states and 7 types having loaded.
        idleUntil(() -> states.getAdapter().getCount() == 4 && types.getAdapter().getCount() == 7);
        clickText(states.getAdapter().getView(3, null, states), "已驳回");
        clickText(types.getAdapter().getView(5, null, types), "外出");
        clickText(filter.getWindow().getDecorView(), "确定");
        assertEquals("3", shadowOf(filter).getResultIntent().getStringExtra("approvalStatus"));
        assertEquals("AD5", shadowOf(filter).getResultIntent().getStringExtra("definitionId"));
        // Hands the filter's result back to the inbox, since Robolectric does not deliver it
        // between activities.
        shadowOf(cc).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // Only i == 1 is both AD5 and status 3, so one row remains.
        idleUntil(() -> list(cc).getAdapter().getCount() == 1);
        assertTrue(cc.findViewById(R.id.shaixuan).isSelected());
        assertEquals(Collections.singletonList("李四的外出申请"), titles(cc));

        EditText search = cc.findViewById(R.id.et_search_title);
        search.setText("请假");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Every remaining row is titled 李四的外出申请, so a search for 请假 is expected to match nothing.
        idleUntil(() -> list(cc).getAdapter().getCount() == 0);
    }
}
