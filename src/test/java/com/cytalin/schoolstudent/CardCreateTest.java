/*
 * Drives two ways of creating a card through the screens and then checks what the server's store
 * holds. The first test opens a parent card's detail and starts the create screen from the
 * floating "+" menu. It then checks that the new card is stored under the parent and appears on
 * the parent's detail. The second launches the create screen directly with a prefilled title and
 * checks that a blank title is refused with a toast. It then checks that the result intent returns
 * the id of the stored card.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** Creating a card (A40): a sub-card from the card detail, a card from a chat message's text. */
public class CardCreateTest extends CardTestBase {

    @Test
    public void aSubCardIsCreatedFromTheDetailAndShownUnderIt() {
        loginAs("zhangsan", "Abc12345");
        Activity detail = openCard("T7101");
        View root = detail.getWindow().getDecorView();
        waitForText(root, "收集各班名单");

        plus(detail, "子任务");
        // The "+" entry only starts an intent, so the test checks the parent id it carries and
        // then launches the create screen itself.
        Intent started = awaitStarted();
        assertEquals("T7101", started.getStringExtra("parentCardId"));
        Activity create = launch(started);
        ((EditText) create.findViewById(R.id.et_task_title)).setText("统计报名人数");
        clickText(create.getWindow().getDecorView(), "创建");
        // The create screen finishing marks the end of the create request, so the store lookup
        // below already sees the new row.
        idleUntil(create::isFinishing);

        JsonObject card = server.store().find("cards", "taskTitle", "统计报名人数");
        assertEquals("T7101", Store.str(card, "parentTaskId"));
        assertEquals("1", Store.str(card, "taskStatus"));
        waitForText(root, "统计报名人数");
    }

    @Test
    public void aCardMadeFromAMessageReturnsItsIdAndNeedsATitle() {
        loginAs("zhangsan", "Abc12345");
        Intent intent = StartActivityTools.getActivityIntent(RuntimeEnvironment.getApplication(), "CardCreateActivity");
        intent.putExtra("taskTitle", "明天交作业");
        Activity create = launch(intent);
        EditText title = create.findViewById(R.id.et_task_title);
        assertEquals("明天交作业", title.getText().toString());

        // A single space counts as blank: the toast appears and the screen stays open for the
        // retry below.
        title.setText(" ");
        clickText(create.getWindow().getDecorView(), "创建");
        waitForToast("请输入任务标题");
        title.setText("明天交作业");
        waitClickInterval();
        clickText(create.getWindow().getDecorView(), "创建");
        idleUntil(create::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The id comes from the result intent's "taskId" extra and is used as the store key, so a
        // wrong id makes the lookup below fail.
        String taskId = shadowOf(create).getResultIntent().getStringExtra("taskId");
        JsonObject card = server.store().find("cards", "taskId", taskId);
        assertEquals("明天交作业", Store.str(card, "taskTitle"));
        assertEquals("E3001", Store.str(card, "enterpriseId"));
        assertTrue(server.store().where("cardMembers", "taskId", taskId).size() == 2);
    }
}
