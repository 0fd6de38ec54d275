/*
 * Tests the board home and the board lists around it. It covers the home tab in list and desk
 * views, opening boards, searching, recent and archived boards, and creating a board with a type
 * and visibility inside a desk. The popup helper finds popup windows, which sit outside the
 * activity's view tree, by reading the window manager's list of root views through reflection.
 * Screens are opened by route name, and the server store's rows are checked afterwards.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationmain.ui.home.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** Boards (A36): the board home, search, archived and recent boards, creating a board. */
public class BoardTest extends BoardTestBase {

    /** The shown popup (option menu, company list) that holds a view with this id. */
    @SuppressWarnings("unchecked")
    private static View popup(int id) throws Exception {
        // WindowManagerGlobal's mViews field lists the root view of every attached window, popups
        // included.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        // Copied, so the loop works on a fixed snapshot of the window roots.
        List<View> roots = new ArrayList<>((List<View>) views.get(global.getMethod("getInstance").invoke(null)));
        // Searched from the newest root back, so the latest window holding that id is returned.
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).findViewById(id) != null) return roots.get(i);
        }
        throw new AssertionError("no popup holds that view");
    }

    @Test
    public void theBoardHomeShowsMyBoardsAsDesksAndListsAndSwitchesCompany() throws Exception {
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        // As the home tab "0": no back button.
        Activity tab = launch(StartActivityTools.getActivityIntent(home, "BoardMainActivity"));
        assertNotEquals(View.VISIBLE, tab.findViewById(R.id.left_icon).getVisibility());
        waitForText(tab.findViewById(R.id.title), "示范中学");
        View boards = tab.findViewById(R.id.frame_list);
        // The header text "教学 (1/2)" shows that the list view has loaded.
        waitForText(boards, "教学 (1/2)");
        assertTrue(texts(boards).contains("高一年级教研"));

        // Switches to the desk view. Its expected texts run through the recent row with its 更多
        // link, then each section header followed by its boards.
        tab.findViewById(R.id.iv_change_view).performClick();
        List<String> sections = Arrays.asList("最近使用", "更多", "高一年级教研", "学生会活动", "我关注的", "学生会活动",
                "我创建的", "高一年级教研", "我参与的", "学生会活动", "组织公开的", "学生会活动", "校园安全巡查");
        idleUntil(() -> texts(boards).equals(sections));
        clickText(boards, "更多");
        assertTrue(awaitStarted().getComponent().getClassName().endsWith("UseBoardListActivity"));
        tapRow(boards.findViewById(R.id.listview_board_public), "校园安全巡查");
        awaitStarted();
        // The detail screen receives boardId through ExtraDataUtil rather than through the intent,
        // so the test reads it there.
        assertEquals("B5003", ExtraDataUtil.getInstance().get("BoardDetailActivity", "boardId"));
        clickText(tab.getWindow().getDecorView(), "搜索工作板");
        assertTrue(awaitStarted().getComponent().getClassName().endsWith("BoardSearchListActivity"));

        // From the list view the menu creates a board in no desk.
        tab.findViewById(R.id.right_icon).performClick();
        ListView options = popup(R.id.list_option).findViewById(R.id.list_option);
        // Item 0 of the option menu creates a board, and from the list view the create intent
        // carries no deskId.
        options.performItemClick(null, 0, 0);
        assertNull(awaitStarted().getStringExtra("deskId"));

        // The company list switches the identity (the title shows the company picked).
        String token = ShareInfo.newInstance(tab).getString("token");
        tab.findViewById(R.id.linear_organ).performClick();
        // The id of the company list is resolved by name in the app's package.
        int listId = tab.getResources().getIdentifier("listview_filter", "id", tab.getPackageName());
        View companies = popup(listId).findViewById(listId);
        waitForText(companies, "示范中学");
        tapRow(companies, "示范中学");
        idleUntil(() -> !token.equals(ShareInfo.newInstance(tab).getString("token")));

        // As the app of route "0" (actionBarStyle 1) it has a back button.
        Intent app = StartActivityTools.getActivityIntent(home, "BoardMainActivity");
        // With actionBarStyle "1" the screen shows a back icon, and tapping it finishes the
        // screen.
        app.putExtra("actionBarStyle", "1");
        Activity standalone = launch(app);
        standalone.findViewById(R.id.left_icon).performClick();
        assertTrue(standalone.isFinishing());
    }

    @Test
    public void searchFindsTheBoardsIMaySeeAndOpensOne() {
        loginAs("zhangsan", "Abc12345");
        Activity search = open("BoardSearchListActivity");
        EditText keyWord = search.findViewById(R.id.et_search_record);
        View list = search.findViewById(R.id.listview_board_search);
        // 上学年总结 is archived.
        keyWord.setText("学");
        waitForText(list, "学生会活动");
        // Only 学生会活动 appears for 学, even though the archived board's name also contains it.
        assertEquals(Arrays.asList("学生会活动"), texts(list));
        // Open to the whole school, though I am no member.
        keyWord.setText("巡查");
        waitForText(list, "校园安全巡查");
        keyWord.setText("教研");
        waitForText(list, "高一年级教研");
        tapRow(list, "高一年级教研");
        assertTrue(awaitStarted().getComponent().getClassName().endsWith("BoardDetailActivity"));
        assertEquals("B5001", ExtraDataUtil.getInstance().get("BoardDetailActivity", "boardId"));
    }

    @Test
    public void archivingAndUnarchivingMoveABoardBetweenTheLists() {
        loginAs("zhangsan", "Abc12345");
        Activity recent = open("UseBoardListActivity");
        waitForText(recent.findViewById(R.id.list_board_use), "学生会活动");
        // Each recent board is listed once; after the archive below, only 学生会活动 remains.
        assertEquals(Arrays.asList("高一年级教研", "学生会活动"), texts(recent.findViewById(R.id.list_board_use)));

        Activity settings = open("BoardSettingActivity", "boardId", "B5001");
        waitForText(settings.getWindow().getDecorView(), "归档工作板");
        clickText(settings.getWindow().getDecorView(), "归档工作板");
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        idleUntil(settings::isFinishing);
        Activity archived = open("ArchivesBoardListActivity");
        View rows = archived.findViewById(R.id.listview_boardtypelist);
        waitForText(rows, "高一年级教研");
        // Each archived row carries its own 取消归档 button, so the texts alternate between board name
        // and button.
        assertEquals(Arrays.asList("高一年级教研", "取消归档", "上学年总结", "取消归档"), texts(rows));
        recent = open("UseBoardListActivity");
        waitForText(recent.findViewById(R.id.list_board_use), "学生会活动");
        assertEquals(Arrays.asList("学生会活动"), texts(recent.findViewById(R.id.list_board_use)));

        // Tapping the row's unarchive button sets filedFlag back to 0 and removes the row from the
        // archived list.
        tapInRow(rows, "高一年级教研", R.id.tv_board_archives);
        idleUntil(() -> !texts(rows).contains("高一年级教研"));
        assertEquals("0", field("boards", "boardId", "B5001", "filedFlag"));
        // Opening a board makes it the one used last.
        openBoard("B5002");
        recent = open("UseBoardListActivity");
        waitForText(recent.findViewById(R.id.list_board_use), "高一年级教研");
        // The most recently used board comes first: B5002, opened just now, leads, and the
        // unarchived B5001 is back in the list.
        assertEquals(Arrays.asList("学生会活动", "高一年级教研"), texts(recent.findViewById(R.id.list_board_use)));
    }

    @Test
    public void aBoardIsCreatedWithItsTypeAndVisibilityInTheDeskItCameFrom() {
        loginAs("zhangsan", "Abc12345");
        // Opened from desk D8002, so the new board must end up linked to that desk.
        Activity create = open("CreateBoardActivity", "deskId", "D8002");
        View root = create.getWindow().getDecorView();
        clickText(root, "创建");
        // An empty name is refused with a toast, and the screen stays open.
        waitForToast("请输入工作板名称");

        ((EditText) create.findViewById(R.id.et_board_name)).setText("期末考务");
        String[][] picks = {{"工作板类型", "总结归档"}, {"工作板可见设置", "组织内公开"}};
        // Each pick opens the dictionary screen titled after the item, taps the value and returns
        // it to the create screen as a result.
        for (String[] pick : picks) {
            clickText(root, pick[0]);
            Activity dict = launch(awaitStarted());
            waitForText(dict.findViewById(R.id.title), pick[0]);
            waitForText(dict.findViewById(R.id.listview_boardtypelist), pick[1]);
            tapRow(dict.findViewById(R.id.listview_boardtypelist), pick[1]);
            returnResult(create, dict);
        }
        assertTrue(texts(root).containsAll(Arrays.asList("总结归档", "组织内公开")));
        waitClickInterval();
        clickText(root, "创建");
        idleUntil(create::isFinishing);

        JsonObject board = server.store().find("boards", "boardName", "期末考务");
        assertNotNull(board);
        String boardId = Store.str(board, "boardId");
        // 总结归档 is stored as boardType 3 and 组织内公开 as boardVisible 2, while taskVisible, which was
        // not picked, comes out as 1.
        assertEquals(Arrays.asList("3", "2", "1"), Arrays.asList(Store.str(board, "boardType"),
                Store.str(board, "boardVisible"), Store.str(board, "taskVisible")));
        // The creator joins with userType 0, the desk link is stored in drawerRels, and the
        // creator is the board's only member.
        assertEquals("0", member(boardId, "I2001").get("userType").getAsString());
        assertEquals("D8002", field("drawerRels", "boardId", boardId, "drawerId"));
        assertEquals(1, server.store().where("boardUsers", "boardId", boardId).size());
    }
}
