/*
 * Opens the system message list and the notice list for a logged-in user and checks them against
 * the imHistories rows on the server: their order, the filter dialog, marking an entry read and
 * the page it opens. Read state is checked in two places, on the row and in the stored unreadFlag
 * that the helper fetches by historyId. Lists load and read updates land after the clicks, so each
 * step waits with idleUntil before asserting.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationmanagement.library.customview.wheelview.WheelView;

import org.junit.Test;

import java.util.List;

import stubserver.Store;

/** System messages with their filter, and notices (job A23). */
public class SystemMessageTest extends ImTestBase {

    /**
     * Finds the imHistories row by historyId and returns its unreadFlag as a string; the tests
     * wait for "0" after opening a message.
     */
    private static String unreadFlag(String historyId, ImTestBase test) {
        return Store.str(test.server.store().find("imHistories", "historyId", historyId), "unreadFlag");
    }

    @Test
    public void systemMessagesNewestFirstFilteredByAppReadAndOpened() throws Exception {
        login("zhangsan");
        // The extras are given as key and value pairs; the session ids select which seeded history
        // the screen loads, here two messages.
        Activity sys = open("SystemMsgActivity", "sessionId", "S5003", "userSessionId", "US6006", "sessionType", "5", "sessionName", "系统消息");
        ListView list = list(sys, R.id.listview);
        idleUntil(() -> items(list).size() == 2);
        List<String> shown = texts(list);
        // Newest first: the approval entry's index among the row texts must be lower than the
        // notice's.
        assertTrue(shown.toString(), shown.indexOf("外出申请已审批") < shown.indexOf("新公告"));
        assertTrue(shown.toString(), shown.contains("外出地点:区教育局"));

        sys.findViewById(R.id.right_icon).performClick();
        Dialog filter = shownDialog();
        idleUntil(() -> texts(filter.getWindow().getDecorView()).contains("未读"));
        WheelView wheel = find(filter.getWindow().getDecorView(), WheelView.class);
        // Wheel index 3 is picked before 确定, after which only the approval entry is expected to
        // remain in the list.
        wheel.setSelection(3);
        clickText(filter.getWindow().getDecorView(), "确定");
        idleUntil(() -> items(list).size() == 1);
        assertTrue(texts(list).contains("外出申请已审批"));

        clickRow(list, "外出申请已审批");
        // Both the stored flag and the row's iv_read_status icon are awaited, so the test covers
        // the server update as well as the redraw.
        idleUntil(() -> "0".equals(unreadFlag("H80061", this)));
        idleUntil(() -> rowWith(list, "外出申请已审批").findViewById(R.id.iv_read_status).getVisibility() == View.GONE);
        // The message opens the page of the application it tells of.
        assertTrue(loadedPage(launch(awaitStarted())).contains("2024-05-07 09:00:00"));
    }

    @Test
    public void noticesShowAreReadAndOpenTheAnnouncement() throws Exception {
        login("zhangsan");
        Activity notices = open("AnnouncementListActivity", "sessionId", "S5004", "userSessionId", "US6007", "sessionName", "通知公告");
        ListView list = list(notices, R.id.listview);
        idleUntil(() -> texts(list).contains("期中考试安排"));
        assertEquals("通知公告", texts(notices.findViewById(R.id.title)).get(0));
        clickRow(list, "期中考试安排");
        idleUntil(() -> "0".equals(unreadFlag("H80071", this)));
        // The announcement page is matched by a fragment of its HTML, so the check covers the
        // content loaded and not only that a page opened.
        assertTrue(loadedPage(launch(awaitStarted())).contains("期中考试安排通知</h3><p>教务处"));
    }
}
