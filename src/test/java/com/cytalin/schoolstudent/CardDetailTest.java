package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

import stubserver.Store;

/** Card detail (A39): opened from a board, its info, status, dates, follow, archive, delete. */
public class CardDetailTest extends CardTestBase {

    @Test
    public void aCardOpensFromItsBoardAndIsFollowedArchivedAndItsStatusChanged() {
        loginAs("zhangsan", "Abc12345");
        Activity board = openBoard("B5001");
        View lists = board.findViewById(R.id.board_view);
        waitForText(lists, "期中考试出题");
        tapRow(lists, "期中考试出题");
        Activity detail = launch(awaitStarted());
        View root = detail.getWindow().getDecorView();
        waitForText(root, "任务状态: 待办");
        assertTrue(texts(root).contains("期中考试出题"));

        // Status: the status row opens the choices; the card becomes 进行中.
        clickText(root, "任务状态: 待办");
        tapRow(shownDialog().getWindow().getDecorView(), "进行中");
        waitForText(root, "任务状态: 进行中");
        assertEquals("2", field("cards", "taskId", "T7001", "taskStatus"));

        // Follow, then archive: the screen closes.
        more(detail, "关注");
        idleUntil(() -> server.store().find("cardFollows", "taskId", "T7001") != null);
        waitClickInterval();
        more(detail, "归档任务");
        idleUntil(detail::isFinishing);
        assertEquals("1", field("cards", "taskId", "T7001", "filedFlag"));
    }

    @Test
    public void theCreatorDeletesACardAndItsDatesKeepTheirOrder() {
        loginAs("zhangsan", "Abc12345");
        Activity detail = openCard("T7101");
        View root = detail.getWindow().getDecorView();
        waitForText(root, "任务状态: 进行中");
        // Opened, it is read (the task center's 未读).
        assertEquals("U1001", Store.str(server.store().find("taskReads", "taskId", "T7101"), "userId"));
        assertTrue(texts(root).containsAll(java.util.Arrays.asList("运动会报名统计", "各班在周五前交报名表", "紧急", "成员: 张三、李四", "收集各班名单")));

        // A start after the card's end is refused; an end of now is kept.
        clickText(root, "2024年5月6日 08:00 开始");
        pickDate();
        waitForToast("截止时间不能早于开始时间");
        waitClickInterval();
        clickText(root, "2024年5月20日 18:00 截止");
        pickDate();
        idleUntil(() -> !"2024-05-20 18:00:00".equals(field("cards", "taskId", "T7101", "endTime")));

        waitClickInterval();
        more(detail, "删除任务");
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        idleUntil(detail::isFinishing);
        assertNull(server.store().find("cards", "taskId", "T7101"));
    }
}
