/*
 * Drives the card detail screen through its actions and checks each change both on screen and in
 * the server store's card tables. Each test logs in, opens a card with openCard, and uses plus or
 * action to start a sub-screen. That screen is caught with awaitStarted and brought up with
 * launch, or built with an ActivityController when the test must later pause and stop it. Results
 * of screens started for a result are handed back with returnResult, and a picker's selection
 * through a shared map and an EventBus post. The apply-card test first inserts its own application
 * row, so the card opens with an approval flow.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.cytalin.unificationmanagement.library.customview.wheelview.WheelView;
import com.cytalin.modulebridgelibrary.activity.PickUserListActivity;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.ui.card.activity.AddLabelActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.stream.Collectors;

import de.greenrobot.event.EventBus;

import stubserver.Store;

/** What the card detail does to a card (A39): labels, members, checklist, hours, attachments, reminders, approvals, evaluations, an apply card's flow. */
public class CardActionsTest extends CardTestBase {

    @Test
    public void labelsAreSetMembersShownByRoleAndAChecklistAdded() {
        loginAs("zhangsan", "Abc12345");
        Activity detail = openCard("T7101");
        View root = detail.getWindow().getDecorView();
        waitForText(root, "紧急");

        plus(detail, "标签");
        // Built with a controller, so the test can later take it through pause and stop.
        ActivityController<AddLabelActivity> labels = Robolectric.buildActivity(AddLabelActivity.class, awaitStarted()).setup();
        View list = labels.get().findViewById(R.id.listview_labels);
        waitForText(list, "教研");
        tapRow(list, "教研");
        // A new label takes a colour of the grid (the third: labelAttr 3).
        labels.get().findViewById(R.id.right_icon).performClick();
        View add = shownDialog().getWindow().getDecorView();
        ((android.widget.EditText) add.findViewById(R.id.edit_label_name)).setText("家长会");
        android.widget.GridView colors = add.findViewById(R.id.gridview_colors);
        colors.performItemClick(colors.getChildAt(2), 2, 2);
        clickText(add, "确定");
        waitForText(list, "家长会");
        assertEquals("3", Store.str(server.store().find("labels", "labelName", "家长会"), "labelAttr"));
        tapRow(list, "家长会");
        // Leaving the screen sets the card's labels to the ones ticked.
        labels.pause().stop();
        // Three rows means the card's 紧急 plus the two ticked here, 教研 and 家长会.
        idleUntil(() -> server.store().where("cardLabels", "taskId", "T7101").size() == 3);
        waitForText(root, "教研");
        waitForText(root, "家长会");

        waitClickInterval();
        clickText(root, "成员: 张三、李四");
        Activity members = launch(awaitStarted());
        waitForText(members.getWindow().getDecorView(), "李四");
        java.util.List<String> rows = texts(members.findViewById(R.id.list_view));
        // The rows also carry 删除 buttons; dropping them leaves each role heading followed by its
        // member.
        rows.removeIf("删除"::equals);
        assertEquals(Arrays.asList("创建者", "张三", "执行者", "李四"), rows);

        waitClickInterval();
        plus(detail, "清单");
        // A checklist added from the plus menu is saved with the name 新清单.
        idleUntil(() -> server.store().find("cardInventories", "taskId", "T7101") != null);
        assertEquals("新清单", Store.str(server.store().find("cardInventories", "taskId", "T7101"), "inventoryName"));

        waitClickInterval();
        plus(detail, "工时");
        Activity hours = launch(awaitStarted());
        ((android.widget.EditText) hours.findViewById(R.id.edit_working_hour)).setText("3天");
        clickText(hours.getWindow().getDecorView(), "保存");
        idleUntil(hours::isFinishing);
        // The typed hours show on the detail with a 用时 prefix, as 用时3天.
        waitForText(root, "用时3天");
    }

    @Test
    public void aDeletedSelectedLabelIsNoLongerSentWithTheCardsLabels() {
        loginAs("zhangsan", "Abc12345");
        Activity detail = openCard("T7101");
        waitForText(detail.getWindow().getDecorView(), "紧急");
        plus(detail, "标签");
        ActivityController<AddLabelActivity> labels = Robolectric.buildActivity(AddLabelActivity.class, awaitStarted()).setup();
        View list = labels.get().findViewById(R.id.listview_labels);
        waitForText(list, "紧急");
        // The ticked label 紧急 is deleted through its row's swipe button.
        View row = viewWithText(list, "紧急");
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        // The delete button sits inside the row view found by climbing to the AdapterView's direct
        // child, so 删除 is looked up within that row.
        clickText(row, "删除");
        // Waits until both the store and the list have lost 紧急 before ticking 教研.
        idleUntil(() -> server.store().find("labels", "labelId", "LB7001") == null && !texts(list).contains("紧急"));
        tapRow(list, "教研");
        // Leaving the screen sets the card's labels to the one ticked now.
        labels.pause().stop();
        idleUntil(() -> !server.store().where("cardLabels", "taskId", "T7101").isEmpty());
        // The card ends with the single label LB7002 from the tick, and not the deleted LB7001.
        assertEquals(Arrays.asList("LB7002"), server.store().where("cardLabels", "taskId", "T7101").stream()
                .map(l -> Store.str(l, "labelId")).collect(Collectors.toList()));
    }

    @Test
    public void aPickedFileIsAttachedAsAnImageOnlyByItsImageExtension() throws Exception {
        // Both files go to external storage, where the file picker lists them: the PDF holds a
        // header and some text, the JPG a 40x30 JPEG saved with an upper-case extension.
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "报名表.pdf"))) {
            out.write("%PDF-1.4 报名".getBytes("UTF-8"));
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "合影.JPG"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        loginAs("zhangsan", "Abc12345");
        Activity detail = openCard("T7101");
        View root = detail.getWindow().getDecorView();
        waitForText(root, "运动会报名统计");

        for (String name : new String[]{"报名表.pdf", "合影.JPG"}) {
            waitClickInterval();
            plus(detail, "附件");
            Activity picker = launch(awaitStarted());
            tapRow(picker.findViewById(R.id.listview_files), name);
            returnResult(detail, picker);
            // The PDF is awaited by its name, and the JPG by any attachment of type "1", so the
            // image row is matched by its type, not by its name.
            idleUntil(() -> server.store().find("cardAttachments", "fileName", name) != null
                    || server.store().where("cardAttachments", "attachType", "1").size() > 0 && name.endsWith("JPG"));
        }
        JsonObject pdf = server.store().find("cardAttachments", "fileName", "报名表.pdf");
        // The PDF is stored as type "2" and exactly one attachment as type "1", so the upper-case
        // .JPG still counts as an image.
        assertEquals("2", Store.str(pdf, "attachType"));
        assertEquals(1, server.store().where("cardAttachments", "attachType", "1").size());
        waitForText(root, "报名表.pdf");
        idleUntil(() -> detail.findViewById(R.id.linear_attachment).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aReminderRepeatsOnPickedDaysAndStopsNoEarlierThanItRings() {
        loginAs("zhangsan", "Abc12345");
        Activity detail = openCard("T7101");
        waitForText(detail.getWindow().getDecorView(), "运动会报名统计");
        action(detail, "提醒");
        Activity config = launch(awaitStarted());
        View root = config.getWindow().getDecorView();

        // pickDate sets the reminder time, and wheel item 2 turns 不重复 into 每周.
        clickText(root, "提醒时间: 请选择");
        pickDate();
        clickText(root, "重复: 不重复");
        chooseInWheel(2);
        waitForText(root, "重复: 每周");
        // Weekly without days is refused.
        clickText(root, "保存");
        waitForToast("请选择重复日期");

        waitClickInterval();
        clickText(root, "日期: 请选择");
        Activity days = launch(awaitStarted());
        // The days screen is asked for dictionary type "1"; the ticked 周一 and 周三 come back as
        // 周一、周三 and are stored as "1,3".
        assertEquals("1", days.getIntent().getStringExtra("dictType"));
        clickText(days.getWindow().getDecorView(), "周一");
        clickText(days.getWindow().getDecorView(), "周三");
        clickText(days.getWindow().getDecorView(), "确定");
        returnResult(config, days);
        waitForText(root, "日期: 周一、周三");

        // A stop date before the reminder is refused; never stopping is kept.
        clickText(root, "结束重复: 永不结束");
        // Item 2 of the stop wheel asks for a stop date; year item 0 is then chosen, so that date
        // falls before the reminder time and the save is refused.
        chooseInWheel(2);
        clickText(root, "结束日期: 请选择");
        View date = shownDialog().getWindow().getDecorView();
        ((WheelView) date.findViewById(R.id.year)).setSelection(0);
        pickDate();
        waitClickInterval();
        clickText(root, "保存");
        waitForToast("结束日期不能早于提醒时间");

        waitClickInterval();
        clickText(root, "结束重复: 按日期结束");
        // Item 0 goes back to never stopping, which is stored as stopType "0".
        chooseInWheel(0);
        waitClickInterval();
        clickText(root, "保存");
        idleUntil(config::isFinishing);
        // The saved reminder is read as the second cardReminds row of T7101.
        JsonObject remind = server.store().where("cardReminds", "taskId", "T7101").get(1);
        assertEquals("2", Store.str(remind, "repeatType"));
        assertEquals("1,3", Store.str(remind, "repeatDays"));
        assertEquals("0", Store.str(remind, "stopType"));
        // The detail lists the new reminder as 每周 followed by the stored days 1,3.
        waitForText(detail.getWindow().getDecorView(), "每周 1,3");
    }

    @Test
    public void theApproverApprovesAnApplyCardThroughItsFlow() {
        // The application is inserted before login with status "1", approver I2001 and 10 hours of
        // 事假 on one day, so the card opens as an approval in progress.
        JsonObject apply = new JsonObject();
        apply.addProperty("keyId", "AP7001");
        apply.addProperty("definitionId", "AD1");
        apply.addProperty("initiatorIdentityId", "I2002");
        apply.addProperty("initiationTime", "2024-05-08 08:00:00");
        apply.addProperty("status", "1");
        apply.addProperty("approverIdentityId", "I2001");
        apply.add("ccIdentityIds", new JsonArray());
        apply.addProperty("leaveType", "HT2");
        apply.addProperty("leaveTypeName", "事假");
        apply.addProperty("hours", "10");
        apply.addProperty("startTime", "2024-05-09 08:00:00");
        apply.addProperty("endTime", "2024-05-09 18:00:00");
        apply.addProperty("reason", "家中有事");
        server.store().insert("attendApplies", apply);

        loginAs("zhangsan", "Abc12345");
        Activity detail = openCard("AP7001");
        View root = detail.getWindow().getDecorView();
        waitForText(root, "同意");
        // The leave form is shown natively from the application.
        waitForText(root, "家中有事");
        assertTrue(texts(root).containsAll(Arrays.asList("李四的请假申请", "任务状态: 进行中", "审批中", "事假", "10", "小时")));

        action(detail, "同意");
        // Approving moves the stored status from "1" to "2", after which the screen shows 已通过 and
        // no 驳回.
        idleUntil(() -> "2".equals(Store.str(server.store().find("attendApplies", "keyId", "AP7001"), "status")));
        waitForText(root, "已通过");
        assertTrue(!texts(root).contains("驳回"));
    }

    @Test
    public void anApprovalIsAskedFromTheMoreActionsAndAnEvaluationAdded() {
        loginAs("zhangsan", "Abc12345");
        Activity detail = openCard("T7101");
        View root = detail.getWindow().getDecorView();
        waitForText(root, "更多");

        // 发起审批 and 委托 wait behind 更多.
        action(detail, "更多");
        // The 更多 dialog holds a list, so its row is tapped through its AdapterView.
        tapRow(shownDialog().getWindow().getDecorView(), "发起审批");
        Activity approve = launch(awaitStarted());
        assertEquals("T7101", approve.getIntent().getStringExtra("cardId"));
        clickText(approve.getWindow().getDecorView(), "审批人: 请选择");
        // The approver picker is started with bussinessType card_add_approver; the test answers it
        // without bringing it up.
        assertEquals("card_add_approver", awaitStarted().getStringExtra("bussinessType"));
        // The picker hands back its selection in its shared map.
        java.util.Map<String, String> zhaoliu = new java.util.HashMap<>();
        zhaoliu.put("identityId", "I2004");
        zhaoliu.put("userName", "赵六");
        // Putting 赵六 into userNormalMap and posting this event makes the apply screen read the
        // selection and show 审批人: 赵六.
        PickUserListActivity.userNormalMap.put("I2004", zhaoliu);
        EventBus.getDefault().post(new EventBusObject("get_selected_organ_user_list_for_apply"));
        waitForText(approve.getWindow().getDecorView(), "审批人: 赵六");
        clickText(approve.getWindow().getDecorView(), "提交");
        idleUntil(approve::isFinishing);
        // After submitting, the detail shows the flow as 审批中 with 赵六 in it.
        waitForText(root, "审批中");
        assertTrue(texts(root).contains("赵六"));

        action(detail, "评价");
        Activity evaluate = launch(awaitStarted());
        ((android.widget.RatingBar) evaluate.findViewById(R.id.rb_evaluate)).setRating(5);
        ((android.widget.EditText) evaluate.findViewById(R.id.edit_comment)).setText("按时完成");
        // A 5-star rating and a comment make a new evaluation; the store then holds two for T7101
        // and the detail shows the comment.
        clickText(evaluate.getWindow().getDecorView(), "提交");
        idleUntil(evaluate::isFinishing);
        waitForText(root, "按时完成");
        assertTrue(texts(root).contains("2"));
        assertEquals(2, server.store().where("cardEvaluates", "taskId", "T7101").size());
    }
}
