/*
 * Tests the messages tab after logging in as zhangsan. They check the order of the conversation
 * list and each row's badge, and which screen each conversation type opens. They also cover
 * marking a conversation read, pinning and deleting it, search filtering, and the plus menu that
 * starts a group chat. Every test begins with openMessages, which fills the tab and list fields
 * the other helpers read and waits for all conversations to load. Each change is checked both on
 * screen and in the stub server's store.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationroot.event.EventBusObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import de.greenrobot.event.EventBus;
import stubserver.Store;

/** The "消息" tab (job A18): the conversations synced from the stand-in, their menu, search and routing. */
public class ConversationListTest extends ImTestBase {
    /**
     * The expected rows, newest first. Its size of nine is also the condition openMessages and the
     * search test wait for.
     */
    private static final java.util.List<String> ALL = Arrays.asList("李四", "教研组", "系统消息", "通知公告", "业务消息",
            "审核消息", "客服消息", "我的审核", "任务沟通");

    private Activity tab;
    private ListView list;

    /**
     * Must run before any helper or assertion that touches tab or list, since those fields are
     * null until then.
     */
    private void openMessages() {
        login("zhangsan");
        tab = openTab(home, "消息");
        list = list(tab, R.id.list_view);
        idleUntil(() -> items(list).size() == ALL.size());
    }

    /** Taps a button of the conversation's swipe menu. */
    private void swipe(String name, String button) {
        // The menu buttons sit beside the row inside its parent, so the text is searched from the
        // parent rather than from the row.
        clickText((View) rowWith(list, name).getParent(), button);
    }

    /**
     * Reads one field of the server's imMembers row for a user's session, such as topFlag or
     * deleted.
     */
    private String member(String userSessionId, String field) {
        return Store.str(server.store().find("imMembers", "userSessionId", userSessionId), field);
    }

    @Test
    public void listsConversationsNewestFirstAndRoutesEachType() {
        openMessages();
        assertEquals(ALL, items(list));
        // 李四's row shows its last message and an unread count of 1.
        assertTrue(texts(rowWith(list, "李四")).containsAll(Arrays.asList("谢谢！", "1")));
        String[][] routes = {{"系统消息", "SystemMsgActivity"}, {"通知公告", "AnnouncementListActivity"},
                {"业务消息", "BussinessRecordListActivity"}, {"审核消息", "ShenHeRecordListActivity"},
                {"我的审核", "PersonalShenHeRecordListActivity"}, {"客服消息", "CompanyRecordListActivity"},
                {"任务沟通", "BussinessRecordListActivity"}, {"教研组", "ChatActivity"}};
        // waitClickInterval runs before each tap so no two rows are tapped inside the click
        // interval.
        for (String[] route : routes) {
            waitClickInterval();
            clickRow(list, route[0]);
            Intent started = awaitStarted();
            // The row name is the assertion message, so a failure names the conversation that
            // routed wrongly.
            assertTrue(route[0], started.getComponent().getClassName().endsWith("." + route[1]));
        }
        // These are the ChatActivity extras from the last route tapped, the 教研组 group, with
        // session S5002 and type 2.
        assertEquals("S5002", ExtraDataUtil.getInstance().get("ChatActivity", "sessionId"));
        assertEquals("2", ExtraDataUtil.getInstance().get("ChatActivity", "sessionType"));
    }

    @Test
    public void newMessagesCountUnreadAndTheMenuMarksPinsAndDeletes() throws Exception {
        openMessages();
        // U1002 sends a message into S5001 through the server. The posted event makes the tab
        // reload, and the row then shows the new text with its count raised from 1 to 2.
        call("U1002", "POST", M + "/runtime/send", "{\"sessionId\":\"S5001\",\"messageContent\":\"在吗\",\"messageContentType\":\"1\"}");
        EventBus.getDefault().post(new EventBusObject("notification_new_message_to_ui"));
        idleUntil(() -> texts(rowWith(list, "李四")).containsAll(Arrays.asList("在吗", "2")));

        // Three new messages are counted on the stored user, two of them 李四's: one stays counted.
        DbUser user = storedUser();
        user.setMsgTotalCount(3);
        // Writes the changed user back so that marking read starts from 3 in storage.
        DbUserService.getInstance(RuntimeEnvironment.getApplication(), DbUser.class).insert(user);
        swipe("李四", "标记为已读");
        idleUntil(() -> rowWith(list, "李四").findViewById(R.id.unread_msg_number).getVisibility() == View.GONE);
        // On the server, every history of U1001 in S5001 now has unreadFlag "0".
        assertTrue(histories("U1001", "S5001").stream().allMatch(h -> "0".equals(Store.str(h, "unreadFlag"))));
        assertEquals(1, storedUser().getMsgTotalCount());

        // Pinning moves 任务沟通 to the top and sets topFlag "1" on US6018. Unpinning returns 李四, the
        // newest, to the top.
        swipe("任务沟通", "置顶");
        idleUntil(() -> "任务沟通".equals(items(list).get(0)));
        assertEquals("1", member("US6018", "topFlag"));
        swipe("任务沟通", "取消置顶");
        idleUntil(() -> "李四".equals(items(list).get(0)));

        swipe("通知公告", "删除");
        idleUntil(() -> !items(list).contains("通知公告"));
        // Deleting removes the row from the list but only flags the member row on the server, with
        // deleted set to "1".
        assertEquals("1", member("US6007", "deleted"));
    }

    @Test
    public void searchFiltersTheLoadedList() {
        openMessages();
        EditText search = tab.findViewById(R.id.et_search_record);
        // Asserted with no idling, so the filter applies as the text changes. 审核 matches two
        // names, and 谢谢 matches 李四's last message "谢谢！".
        search.setText("审核");
        assertEquals(Arrays.asList("审核消息", "我的审核"), items(list));
        search.setText("谢谢");
        assertEquals(Arrays.asList("李四"), items(list));
        search.setText("");
        idleUntil(() -> items(list).size() == ALL.size());
    }

    @Test
    public void plusMenuStartsAGroupChat() {
        openMessages();
        // The plus icon opens a popup whose list has three options.
        tab.findViewById(R.id.right_icon).performClick();
        ListView options = find(popup(), ListView.class);
        assertEquals(3, options.getCount());
        clickRow(options, "发起群聊");
        Intent pick = awaitStarted();
        assertEquals("create_group_chat", pick.getStringExtra("bussinessType"));
        Activity picker = launch(pick);
        View root = picker.getWindow().getDecorView();
        clickText(root, "常用联系人");
        idleUntil(() -> texts(root).contains("李四"));
        clickText(root, "李四");
        clickText(root, "确定");
        Activity chat = launch(awaitStarted());
        // Once 李四 is picked and confirmed, the new chat shows the invite notice and a title that
        // joins both names with 、.
        idleUntil(() -> texts(chat.getWindow().getDecorView()).contains("你 邀请 李四 加入群聊"));
        assertEquals("张三、李四", texts(chat.findViewById(R.id.title)).get(0));
    }
}
