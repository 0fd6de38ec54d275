/*
 * Tests the member grid of board B5001 and a member's page. It covers adding a member through the
 * organisation user picker, calling, chatting, adding a friend, changing the role and removing a
 * member by swiping. It also covers the permission checks that refuse a participant or an admin.
 * The memberType extra passed to the grid sets the viewer's role, and each row in the server's
 * boardUsers holds a member's userType, seen here as 0 for the creator, 1 for a participant and 2
 * for an admin.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

import stubserver.Store;

/** Board members (A38): the member grid, adding through the user picker, a member's page, roles, removal. */
public class BoardMemberTest extends BoardTestBase {

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title)).getText().toString();
    }

    /** The member grid of board B5001 as a member of this type sees it. */
    private static Activity members(String memberType) {
        Activity members = open("BoardMemberActivity", "boardId", "B5001", "memberType", memberType);
        // Waiting for 赵六 means the grid's members have loaded before the screen is used.
        waitForText(members.findViewById(R.id.gridview), "赵六");
        return members;
    }

    /** A member's page, opened from the grid. */
    private static Activity memberPage(Activity members, String name) {
        tapRow(members.findViewById(R.id.gridview), name);
        Activity page = launch(awaitStarted());
        waitForText(page.findViewById(R.id.title), name);
        return page;
    }

    private static void tapAdd(Activity members) {
        GridView grid = members.findViewById(R.id.gridview);
        // The add button sits in the grid's last cell, after the member cells.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.im_add).performClick();
    }

    @Test
    public void membersAreAddedThroughTheUserPicker() {
        loginAs("zhangsan", "Abc12345");
        openBoard("B5001");
        Activity members = members("0");
        assertEquals("看板成员(3)", title(members));

        tapAdd(members);
        Intent pick = awaitStarted();
        // The picker is started with bussinessType set to board_detail_add_user.
        assertEquals("board_detail_add_user", pick.getStringExtra("bussinessType"));
        Activity picker = launch(pick);
        View root = picker.getWindow().getDecorView();
        // Drills down the organisation tree one node at a time, waiting for each level to load
        // before tapping it.
        for (String node : Arrays.asList("示范中学", "学生处", "高一(1)班")) {
            waitForText(root, node);
            clickText(root, node);
        }
        waitForText(root, "孙七");
        // Selects through the row's select area rather than by tapping the row itself.
        tapInRow(root, "孙七", R.id.linear_select);
        assertEquals("已选择:1人", ((TextView) picker.findViewById(R.id.tv_select_count)).getText().toString());
        clickText(root, "确定");

        idleUntil(() -> "看板成员(4)".equals(title(members)));
        assertTrue(texts(members.findViewById(R.id.gridview)).contains("孙七"));
        // The member added this way, identity I2005 for 孙七, gets userType 1, a participant.
        assertEquals("1", member("B5001", "I2005").get("userType").getAsString());
    }

    @Test
    public void aMemberPageCallsChatsAddsAFriendSetsTheRoleAndRemovesTheMember() {
        loginAs("zhangsan", "Abc12345");
        Activity members = members("0");
        Activity page = memberPage(members, "赵六");
        View root = page.getWindow().getDecorView();
        // Waits until the page shows the phone, role, school, department and add-friend button.
        idleUntil(() -> texts(root).containsAll(Arrays.asList("13800000004", "参与者", "示范中学", "教务处 / 教师", "加为好友")));

        clickText(root, "加为好友");
        waitForToast("申请添加成功");
        // The friend request sent from U1001 targets U1004, the user behind 赵六.
        assertEquals("U1004", Store.str(server.store().find("friendApplies", "applyUserId", "U1001"), "targetUserId"));

        clickText(root, "发消息");
        Intent chat = awaitStarted();
        // The chat screen gets its data through ExtraDataUtil under the key ChatActivity, and the
        // session id stored there must exist on the server.
        assertNotNull(server.store().find("imSessions", "sessionId", (String) ExtraDataUtil.getInstance().get("ChatActivity", "sessionId")));
        assertEquals("normal", ExtraDataUtil.getInstance().get("ChatActivity", "businessType"));
        assertNotNull(chat);

        clickText(root, "13800000004");
        clickText(shownDialog().getWindow().getDecorView(), "呼叫");
        // Confirming the call dialog starts an intent whose data is a tel: URI of the number.
        assertEquals("tel:13800000004", awaitStarted().getDataString());

        clickText(root, "参与者");
        Activity roles = launch(awaitStarted());
        roles.findViewById(R.id.rb_role_admin).performClick();
        returnResult(page, roles);
        // Choosing admin and returning the result sets userType 2 on the server, and the page then
        // shows 管理员.
        idleUntil(() -> "2".equals(member("B5001", "I2004").get("userType").getAsString()));
        waitForText(root, "管理员");

        // Swiping the delete row removes the member and finishes the page, and the grid title
        // drops from 3 members to 2.
        swipeRight(page.findViewById(R.id.linear_del));
        idleUntil(page::isFinishing);
        assertNull(member("B5001", "I2004"));
        idleUntil(() -> "看板成员(2)".equals(title(members)));
    }

    @Test
    public void onlyTheCreatorAndAdminsManageMembersAndAnAdminOnlyParticipants() {
        // lisi opens the grid first as a participant ("1") and then as an admin ("2").
        loginAs("lisi", "Abc12345");
        // A participant adds no one.
        tapAdd(members("1"));
        waitForToast("您没有权限添加成员");

        // An admin changes nothing of the creator's.
        Activity members = members("2");
        Activity creator = memberPage(members, "张三");
        clickText(creator.getWindow().getDecorView(), "创建者");
        waitForToast("您没有权限修改");
        swipeRight(creator.findViewById(R.id.linear_del));
        waitForToast("您没有权限删除");
        assertNotNull(member("B5001", "I2001"));

        // The page allowed it, but the participant has since become an admin: the board refuses.
        Activity participant = memberPage(members, "赵六");
        // The server row changes after the page opened, so the page's own check lets the swipe
        // through, but the server refuses the removal.
        member("B5001", "I2004").addProperty("userType", "2");
        swipeRight(participant.findViewById(R.id.linear_del));
        waitForToast("您没有权限删除");
        assertNotNull(member("B5001", "I2004"));
    }
}
