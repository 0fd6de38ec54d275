/*
 * Exercises the board detail screen against the server's seeded boards. It covers the columns and
 * cards shown, the per-list dialog (rename, move all cards, archive all cards, move the list to
 * another board, delete), and the side drawer with its members, follow switch, settings and
 * archived cards. It also covers leaving a board and the settings screen's edit, archive and
 * delete. Each test logs in first, then checks both what the screen shows and the rows the server
 * store holds afterwards. Helpers open a column's dialog, slide the drawer open and type into the
 * name dialog.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;

import com.cytalin.unificationmanagement.library.customview.SwitchButton;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;


/** Board detail (A37): the lists and their cards, the list dialogs, the side panel, settings, archived cards. */
public class BoardDetailTest extends BoardTestBase {

    /** Opens the list dialog of the column with this list name. */
    private static View listDialog(View board, String listName) {
        ((View) viewWithText(board, listName).getParent()).findViewById(R.id.iv_list_more).performClick();
        // The more icon was found in the same parent as the list's name view, so the dialog
        // returned here belongs to that column.
        return shownDialog().getWindow().getDecorView();
    }

    /** Opens the side panel of the board (the title bar's right icon). */
    private static View panel(Activity detail) {
        // The title bar's right icon opens the drawer; slip_view is the panel inside it.
        detail.findViewById(R.id.right_icon).performClick();
        View panel = detail.findViewById(R.id.slip_view);
        // The drawer slides in as the screen is drawn.
        View screen = detail.getWindow().getDecorView();
        // An off-screen canvas the size of the window. Drawing into it on each idle round moves
        // the slide along until DrawerLayout reports the panel open.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        idleUntil(() -> {
            screen.draw(canvas);
            return ((DrawerLayout) detail.findViewById(R.id.drawer_layout)).isDrawerOpen(panel);
        });
        return panel;
    }

    private static void typeInDialog(String text, String button) {
        // The create dialog and the rename dialog share the edit_create_card_name field, so one
        // helper types the name and presses whichever button is named.
        View dialog = shownDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edit_create_card_name)).setText(text);
        clickText(dialog, button);
    }

    @Test
    public void aBoardShowsItsListsAndCardsAndOpensACard() {
        loginAs("zhangsan", "Abc12345");
        Activity detail = openBoard("B5001");
        View board = detail.findViewById(R.id.board_view);
        // The archived card 开学典礼 stays out.
        List<String> shown = Arrays.asList("待办", "期中考试出题", "进行中", "教案评审", "家长会准备", "已完成");
        // An exact, ordered match: each list name is followed by its cards, so both the column
        // order and the card order are checked.
        idleUntil(() -> texts(board).equals(shown));
        waitForText(detail.findViewById(R.id.title), "高一年级教研");

        tapRow(board, "教案评审");
        Intent card = awaitStarted();
        // Tapping a card starts the card screen with that card's id and showMore set to true.
        assertEquals("T7002", card.getStringExtra("cardId"));
        assertTrue(card.getBooleanExtra("showMore", false));
    }

    @Test
    public void listsAreAddedRenamedMovedDeletedAndTheirCardsMovedAndArchived() {
        loginAs("zhangsan", "Abc12345");
        Activity detail = openBoard("B5001");
        View board = detail.findViewById(R.id.board_view);
        waitForText(board, "家长会准备");

        clickText(detail.findViewById(R.id.tv_add_list), "+ 添加列表");
        // Creates a list; tapping its name afterwards opens the rename dialog, which is answered
        // with 确定.
        typeInDialog("复习资料", "创建");
        waitForText(board, "复习资料");
        clickText(board, "复习资料");
        typeInDialog("期末复习", "确定");
        waitForText(board, "期末复习");
        // The rename is checked in the server store too, not only on screen.
        assertEquals("期末复习", field("boardLists", "listName", "期末复习", "listName"));

        // The board's own list (type 1000) can be neither moved nor deleted.
        assertFalse(texts(listDialog(board, "待办")).contains("删除列表"));
        // Closed before the next column's dialog is opened.
        shownDialog().dismiss();

        // All cards of 进行中 go to 已完成, then the cards of 已完成 are archived.
        clickText(listDialog(board, "进行中"), "移动列表中的所有卡片");
        // The move-cards dialog loads its target lists, so the test waits for 已完成 before tapping
        // it.
        View lists = shownDialog().getWindow().getDecorView();
        waitForText(lists, "已完成");
        tapRow(lists, "已完成");
        // T7003 now carries listId L6003, the id of the 已完成 list, so the move reached the server.
        idleUntil(() -> "L6003".equals(field("cards", "taskId", "T7003", "listId")));
        waitForText(board, "家长会准备");
        clickText(listDialog(board, "已完成"), "归档列表中的所有卡片");
        idleUntil(() -> !texts(board).contains("家长会准备"));
        // The archive covers the cards just moved in: 家长会准备 leaves the board, and T7002 (教案评审) has
        // filedFlag 1.
        assertEquals("1", field("cards", "taskId", "T7002", "filedFlag"));

        // 已完成 moves to a board I take part in; 期末复习 is deleted.
        clickText(listDialog(board, "已完成"), "移动列表到其它工作板");
        View boards = shownDialog().getWindow().getDecorView();
        waitForText(boards, "学生会活动");
        // The targets are grouped under a "参与的工作板" header and a "我的工作板" header, and B5001 itself
        // is listed under the second.
        assertEquals(Arrays.asList("移动列表到工作板", "参与的工作板", "学生会活动", "我的工作板", "高一年级教研"), texts(boards));
        tapRow(boards, "学生会活动");
        idleUntil(() -> !texts(board).contains("已完成"));
        // The list row itself moves: L6003 now belongs to B5002.
        assertEquals("B5002", field("boardLists", "listId", "L6003", "boardId"));
        clickText(listDialog(board, "期末复习"), "删除列表");
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        idleUntil(() -> !texts(board).contains("期末复习"));
        // Deleting removes the list row from the store, not only from the screen.
        assertNull(server.store().find("boardLists", "listName", "期末复习"));
    }

    @Test
    public void theSidePanelShowsMembersAndFollowsAndOpensSettingsAndArchivedCards() {
        loginAs("zhangsan", "Abc12345");
        Activity detail = openBoard("B5001");
        View panel = panel(detail);
        waitForText(panel, "工作板成员(3)");
        waitForText(panel, "创建者:张三");
        assertTrue(texts(panel).containsAll(Arrays.asList("张三", "李四", "赵六")));
        // Only a participant may leave.
        assertFalse(texts(panel).contains("离开工作板"));

        SwitchButton follow = panel.findViewById(R.id.switch_follow);
        follow.performClick();
        // Following writes concernedFlag 1 on this user's membership row (identity I2001), and the
        // switch then shows as open.
        idleUntil(() -> "1".equals(member("B5001", "I2001").get("concernedFlag").getAsString()));
        assertTrue(follow.isSwitchOpen());

        clickText(panel, "工作板设置");
        // The settings screen is only checked as started with the board id; the archived-cards
        // screen is launched and used.
        assertEquals("B5001", awaitStarted().getStringExtra("boardId"));
        clickText(panel, "已归档卡片");
        Activity archive = launch(awaitStarted());
        View cards = archive.findViewById(R.id.frame_archive);
        waitForText(cards, "开学典礼");
        tapRow(cards, "开学典礼");
        assertEquals("T7004", awaitStarted().getStringExtra("cardId"));
        ((EditText) archive.findViewById(R.id.et_search_record)).setText("教案");
        // The keyword filters the archived cards, so 开学典礼 drops out because it does not match 教案.
        idleUntil(() -> !texts(cards).contains("开学典礼"));
    }

    @Test
    public void aParticipantLeavesTheBoard() {
        loginAs("zhangsan", "Abc12345");
        // On B5002 the user is a participant, so the leave item shows; confirming finishes the
        // detail screen and removes the membership row.
        Activity detail = openBoard("B5002");
        View panel = panel(detail);
        waitForText(panel, "离开工作板");
        clickText(panel, "离开工作板");
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        idleUntil(detail::isFinishing);
        assertNull(member("B5002", "I2001"));
    }

    @Test
    public void settingsChangeTheBoardAndArchiveOrDeleteIt() {
        loginAs("zhangsan", "Abc12345");
        Activity settings = open("BoardSettingActivity", "boardId", "B5001");
        View root = settings.getWindow().getDecorView();
        // 仅成员可见 is the board's current visibility, so waiting on it means the settings have
        // loaded.
        waitForText(root, "仅成员可见");
        assertTrue(texts(root).containsAll(Arrays.asList("教学教研", "全部成员可见", "归档工作板", "删除工作板")));

        ((EditText) settings.findViewById(R.id.et_board_name)).setText("高一教研组");
        clickText(root, "工作板可见设置");
        Activity dict = launch(awaitStarted());
        waitForText(dict.findViewById(R.id.listview_boardtypelist), "组织内公开");
        assertTrue(dict.findViewById(R.id.listview_boardtypelist).findViewById(R.id.iv_top_status).isSelected());
        tapRow(dict.findViewById(R.id.listview_boardtypelist), "组织内公开");
        // Hands the picked visibility back to the settings screen before 保存 is pressed.
        returnResult(settings, dict);
        clickText(root, "保存");
        idleUntil(settings::isFinishing);
        assertEquals("高一教研组", field("boards", "boardId", "B5001", "boardName"));
        // 组织内公开 is stored as boardVisible 2.
        assertEquals("2", field("boards", "boardId", "B5001", "boardVisible"));

        // The detail screen is opened first, so archiving can be seen to finish it as well as the
        // settings screen.
        Activity detail = openBoard("B5001");
        settings = open("BoardSettingActivity", "boardId", "B5001");
        waitForText(settings.getWindow().getDecorView(), "归档工作板");
        clickText(settings.getWindow().getDecorView(), "归档工作板");
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        idleUntil(detail::isFinishing);
        assertTrue(settings.isFinishing());
        assertEquals("1", field("boards", "boardId", "B5001", "filedFlag"));

        // A participant changes nothing; only the creator deletes.
        settings = open("BoardSettingActivity", "boardId", "B5002");
        waitForText(settings.getWindow().getDecorView(), "学生会活动");
        assertFalse(texts(settings.getWindow().getDecorView()).contains("保存"));
        assertFalse(texts(settings.getWindow().getDecorView()).contains("归档工作板"));
        // B5004 is deleted from its settings screen; confirming finishes the screen and removes
        // the board row from the store.
        settings = open("BoardSettingActivity", "boardId", "B5004");
        waitForText(settings.getWindow().getDecorView(), "删除工作板");
        clickText(settings.getWindow().getDecorView(), "删除工作板");
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        idleUntil(settings::isFinishing);
        assertNull(server.store().find("boards", "boardId", "B5004"));
    }
}
