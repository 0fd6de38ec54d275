/*
 * Tests IM groups. They cover creating a group from the group list through the user picker, and
 * the group detail opened from the chat's title icon, where the owner and a member see different
 * actions. Permission rules are also called straight against the server, and a large group shows
 * only part of its members. The helpers open the detail, pick users by search, fill input dialogs
 * and tap grid tiles. Each UI step is checked against the imMembers and imSessions rows in the
 * server store.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.unificationimmodule.ui.group.activity.GroupDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** IM groups: the group list, creating a group, the group detail with its owner's and members' rights. */
public class GroupTest extends ImTestBase {

    /** The user ids of a session's members, as the stand-in keeps them. */
    private List<String> members(String sessionId) {
        // Member ids in store order. The list assertions depend on that order.
        List<String> out = new ArrayList<>();
        for (JsonObject m : rows("imMembers", "sessionId", sessionId)) out.add(Store.str(m, "userId"));
        return out;
    }

    /** Picks a user in the picker by a search for the name. */
    private static void pickBySearch(Activity picker, String query, String name) {
        EditText search = picker.findViewById(R.id.et_search_record);
        search.setText(query);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = picker.findViewById(R.id.listview_search_user);
        idleUntil(() -> texts(results).contains(name));
        clickText(results, name);
        // The query is cleared after each pick so the next search starts from the unfiltered
        // picker.
        search.setText("");
    }

    /** The group detail as the group chat's title icon opens it. */
    private GroupDetailActivity openDetail(String userSessionId) {
        // Opens group chat S5002 (type 2) for the given member session. The detail is returned
        // only once its grid shows 张三.
        Activity chat = openChat("S5002", userSessionId, "2", "教研组");
        chat.findViewById(R.id.right_icon).performClick();
        GroupDetailActivity detail = launch(awaitStarted());
        idleUntil(() -> texts(detail.findViewById(R.id.gridview)).contains("张三"));
        return detail;
    }

    /** Types into the input dialog the tapped row opened and confirms. */
    private static void answer(String text) {
        Dialog d = shownDialog();
        ((EditText) d.findViewById(R.id.et_text)).setText(text);
        d.findViewById(R.id.tv_input_ok).performClick();
    }

    /** Taps a grid tile: the add tile is second to last for the owner, last for a member. */
    private static void tapTile(GridView grid, int fromEnd) {
        // fromEnd counts back from the last laid-out child: 0 is the last tile, which is the
        // owner's delete tile, and 1 is the tile before it.
        grid.getChildAt(grid.getChildCount() - 1 - fromEnd).findViewById(R.id.iv_avatar).performClick();
    }

    @Test
    public void aGroupIsCreatedFromTheGroupListAndItsRowOpensTheChat() {
        login("zhangsan");
        Activity groups = open("GroupListActivity");
        ListView list = list(groups, R.id.pulltorefresh_listview);
        idleUntil(() -> texts(list).contains("1个群组"));
        assertTrue(texts(list).contains("教研组"));

        groups.findViewById(R.id.right_icon).performClick();
        Activity picker = launch(awaitStarted());
        // 赵六 is picked by search and 孙七 from the friends tab. With the creator, the members come
        // to U1001, U1004 and U1005.
        pickBySearch(picker, "赵", "赵六");
        // A friend is picked from the picker's friends tab.
        clickText(picker.getWindow().getDecorView(), "好友");
        View friends = picker.findViewById(R.id.pick_user_from_friend);
        idleUntil(() -> texts(friends).contains("孙七"));
        clickText(friends, "孙七");
        clickText(picker.getWindow().getDecorView(), "确定");
        awaitStarted();
        assertEquals("2", ExtraDataUtil.getInstance().get("ChatActivity", "sessionType"));
        String sessionId = (String) ExtraDataUtil.getInstance().get("ChatActivity", "sessionId");
        assertEquals(Arrays.asList("U1001", "U1004", "U1005"), members(sessionId));

        Activity again = open("GroupListActivity");
        ListView rows = list(again, R.id.pulltorefresh_listview);
        idleUntil(() -> texts(rows).contains("2个群组"));
        // The new group has no name, so its row shows the members' names joined by 、.
        clickRow(rows, "张三、赵六、孙七");
        awaitStarted();
        assertEquals(sessionId, ExtraDataUtil.getInstance().get("ChatActivity", "sessionId"));
        // Opening a chat from the group list also finishes the list screen.
        assertTrue(again.isFinishing());
    }

    @Test
    public void theOwnerRenamesAnnouncesEditsMembersAndDisbands() {
        login("zhangsan");
        GroupDetailActivity detail = openDetail("US6003");
        View root = detail.getWindow().getDecorView();
        // The owner is offered disbanding but not leaving.
        assertTrue(texts(root).contains("解散群聊"));
        assertFalse(texts(root).contains("退出群聊"));

        clickText(root, "群聊名称");
        answer("教研一组");
        idleUntil(() -> texts(root).contains("教研一组"));
        clickText(root, "我在本群的昵称");
        answer("张老师");
        // The new nickname replaces 张三 under the owner's tile.
        idleUntil(() -> texts(detail.findViewById(R.id.gridview)).contains("张老师"));

        clickText(root, "群公告");
        Activity release = launch(awaitStarted());
        ((EditText) release.findViewById(R.id.et_view_content)).setText("周五下午教研活动");
        clickText(release.getWindow().getDecorView(), "发布");
        idleUntil(release::isFinishing);
        // The announcement is stored on the session's imSessions row.
        assertEquals("周五下午教研活动", Store.str(server.store().find("imSessions", "sessionId", "S5002"), "groupAnnouncement"));

        // Removing: the owner's delete tile lists the members to tick.
        GridView grid = detail.findViewById(R.id.gridview);
        tapTile(grid, 0);
        Activity delete = launch(awaitStarted());
        ListView mems = delete.findViewById(R.id.listview);
        idleUntil(() -> texts(mems).contains("赵六"));
        rowWith(mems, "赵六").findViewById(R.id.iv_selected).performClick();
        clickText(delete.getWindow().getDecorView(), "确定");
        // The member list reloads without 赵六 and still shows 李四.
        idleUntil(() -> !texts(mems).contains("赵六") && texts(mems).contains("李四"));
        assertEquals(Arrays.asList("U1001", "U1002"), members("S5002"));

        // Adding: the add tile opens the picker, which adds to this group.
        tapTile(grid, 1);
        Activity picker = launch(awaitStarted());
        pickBySearch(picker, "孙", "孙七");
        clickText(picker.getWindow().getDecorView(), "确定");
        idleUntil(() -> members("S5002").contains("U1005"));

        waitClickInterval();
        clickText(root, "解散群聊");
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        idleUntil(detail::isFinishing);
        // Disbanding leaves the session with no member rows.
        assertTrue(members("S5002").isEmpty());
    }

    @Test
    public void aMemberMayOnlyLeaveAndTheOwnerMayNot() throws Exception {
        String remove = M + "/group/runtime/removeUser";
        // Each call must throw an AssertionError carrying the server's message. If it succeeds,
        // fail() throws an AssertionError without that text, so the contains check still fails the
        // test.
        try {
            call("U1002", "POST", remove, "{\"sessionId\":\"S5002\",\"targetUserList\":[\"U1004\"]}");
            fail("a member removed another");
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("只有群主可以移除成员"));
        }
        try {
            // The owner removing himself counts as leaving, which is refused.
            call("U1001", "POST", remove, "{\"sessionId\":\"S5002\",\"targetUserList\":[\"U1001\"]}");
            fail("the owner left");
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("群主不能退出群聊"));
        }
        try {
            call("U1002", "POST", M + "/group/runtime/disbandedGroup/S5002", null);
            fail("a member disbanded");
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("只有群主可以解散该群"));
        }

        login("lisi");
        GroupDetailActivity detail = openDetail("US6004");
        View root = detail.getWindow().getDecorView();
        assertFalse(texts(root).contains("解散群聊"));
        // A member's grid ends with the add tile only.
        GridView grid = detail.findViewById(R.id.gridview);
        // A member's grid holds the 3 members plus the add tile.
        assertEquals(4, grid.getCount());
        clickText(root, "退出群聊");
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        idleUntil(detail::isFinishing);
        // Leaving removes only U1002.
        assertEquals(Arrays.asList("U1001", "U1004"), members("S5002"));
    }

    @Test
    public void aLargeGroupShowsAPartOfItsMembersAndLinksToAllOfThem() throws Exception {
        StringBuilder ids = new StringBuilder();
        // Inserts 12 users, U1911 to U1922, named 学生1 to 学生12, and builds their quoted ids joined
        // by commas for the addUser body.
        for (int i = 1; i <= 12; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("userId", "U19" + (10 + i));
            u.addProperty("realName", "学生" + i);
            server.store().insert("users", u);
            ids.append(i > 1 ? "," : "").append("\"U19").append(10 + i).append("\"");
        }
        // The owner adds all 12, so the group has 3 + 12 = 15 members.
        call("U1001", "POST", M + "/group/runtime/addUser", "{\"sessionId\":\"S5002\",\"targetUserList\":[" + ids + "]}");

        // The owner sees 13 members and the add and delete tiles; a member 14 and the add tile.
        login("zhangsan");
        GroupDetailActivity detail = openDetail("US6003");
        View root = detail.getWindow().getDecorView();
        assertEquals(15, ((GridView) detail.findViewById(R.id.gridview)).getCount());
        assertTrue(texts(root).contains("全部成员(15人)"));
        // 学生12, the last added, falls outside the part of the grid shown.
        assertFalse(texts(detail.findViewById(R.id.gridview)).contains("学生12"));

        clickText(root, "全部成员(15人)");
        Activity all = launch(awaitStarted());
        GridView grid = all.findViewById(R.id.gridview);
        // The all-members screen lists all 15 plus the add and delete tiles, 17 in total.
        idleUntil(() -> grid.getCount() == 17);
        assertTrue(texts(all.getWindow().getDecorView()).contains("群成员(15)人"));
    }
}
