/*
 * Tests the friend list as zhangsan. It checks the list grouped by initial letter, then switches
 * the contact display to groups. It then manages groups, where a duplicate name is rejected and
 * groups are renamed and deleted, and finally moves friend U1005 into a group. After each step it
 * compares the UI with U1001's friendGroups rows on the server.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cytalin.unificationimmodule.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonObject;

import stubserver.Store;

/** My friends and friend groups (job A27): by letter or by group; groups created, renamed, deleted; a friend moved. */
public class FriendGroupsTest extends ImTestBase {

    /** Fills the open group dialog (添加分组 / 重命名) and confirms it. */
    private void nameGroup(String name) {
        // Acts on whichever dialog is showing, so it is only called right after tapping 添加分组 or a
        // section row.
        View dialog = shownDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edit_create_section_name)).setText(name);
        clickText(dialog, "确定");
    }

    /**
     * The names of U1001's groups on the server, in store order. The default 我的好友 section is not
     * among them: after two groups are added this holds two names while the screen shows three
     * sections.
     */
    private List<String> groups() {
        List<String> out = new ArrayList<>();
        for (JsonObject g : rows("friendGroups", "userId", "U1001")) out.add(Store.str(g, "friendGroupName"));
        return out;
    }

    @Test
    public void friendsAreListedByLetterThenManagedInGroups() {
        login("zhangsan");
        Activity byLetter = open("MyFriendListActivity");
        ListView friends = list(byLetter, R.id.listview_myfriend);
        idleUntil(() -> friends.getCount() == 2);
        // The list interleaves each initial letter as a header row before the friends under it.
        assertEquals(Arrays.asList("S", "孙七", "W", "王五"), texts(friends));
        clickRow(friends, "王五");
        assertEquals("U1003", awaitStarted().getStringExtra("userId"));

        // Choosing 分组样式 makes the next MyFriendListActivity opened show the expandable group tree
        // instead.
        clickText(open("ContactShowModeSettingActivity").getWindow().getDecorView(), "分组样式");
        Activity byGroup = open("MyFriendListActivity");
        ListView tree = list(byGroup, R.id.expandableListView);
        idleUntil(() -> tree.getCount() == 1);
        assertEquals(Arrays.asList("我的好友", "(2)"), texts(tree));
        rowWith(tree, "我的好友").performLongClick();
        clickText(shownDialog().getWindow().getDecorView(), "分组管理");

        Activity manage = launch(awaitStarted());
        ListView sections = list(manage, R.id.drag_list);
        idleUntil(() -> sections.getCount() == 1);
        // The second 同事 is refused with the 分组名称已存在 toast, so the screen ends with 3 sections: the
        // default plus 同事 and 家人.
        for (String name : new String[]{"同事", "家人", "同事"}) {
            waitClickInterval();
            clickText(manage.getWindow().getDecorView(), "+ 添加分组");
            nameGroup(name);
        }
        idleUntil(() -> sections.getCount() == 3 && "分组名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("同事", "家人"), groups());

        // Tapping a section row opens the rename dialog that nameGroup fills.
        clickRow(sections, "家人");
        nameGroup("亲戚");
        idleUntil(() -> groups().contains("亲戚"));
        waitClickInterval();
        clickText(rowWith(sections, "亲戚"), "删除");
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        idleUntil(() -> sections.getCount() == 2);
        assertEquals(Arrays.asList("同事"), groups());

        // Moving friend U1005 (孙七) offers two target groups. Picking one finishes the screen.
        Activity move = open("ContactMoveSectionActivity", "friendId", "U1005");
        ListView targets = list(move, R.id.listview);
        idleUntil(() -> targets.getCount() == 2);
        clickRow(targets, "同事");
        idleUntil(move::isFinishing);
        idleUntil(() -> tree.getCount() == 2);
        ((android.widget.ExpandableListView) tree).expandGroup(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // 孙七 has left 我的好友 for 同事, so each group now counts 1.
        assertEquals(Arrays.asList("我的好友", "(1)", "同事", "(1)", "孙七"), texts(tree));
    }
}
