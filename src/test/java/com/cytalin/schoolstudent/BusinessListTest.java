/*
 * Opens the IM module's business, audit, customer and task lists and the chats behind a business
 * item, and checks both the screens and the server store. Each list is opened with the same
 * session extras the conversation list passes, and openList waits for a known row before
 * returning. A screen started by a tap is caught with awaitStarted and brought up with launch
 * before the next step. The last two tests reach the chats through a BridgeWebView handler called
 * with a JSON list of users. They then send a text or two images and read the created messages and
 * sessions from the store.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cytalin.commonunification.utils.RegisterHandler;
import com.cytalin.unificationimmodule.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** Business, audit, customer and task lists (A24) and the chats of a business item (A25). */
public class BusinessListTest extends ImTestBase {

    /** A list screen opened as the conversation list opens it for a list row, loaded. */
    private ListView openList(String screen, String sessionId, String userSessionId, String type, String name, String row) {
        // Extras go as key/value pairs: the session id, the user session id, the numeric session
        // type as a string and the list's title.
        Activity a = open(screen, "sessionId", sessionId, "userSessionId", userSessionId, "sessionType", type, "sessionName", name);
        ListView list = list(a, R.id.list_view);
        // Waiting for the named row keeps clicks off a list that has not loaded yet.
        idleUntil(() -> texts(list).contains(row));
        return list;
    }

    @Test
    public void businessCustomerAndTaskListsOpenTheirChats() throws Exception {
        login("zhangsan");
        clickRow(openList("BussinessRecordListActivity", "S5005", "US6008", "9", "业务消息", "请假申请沟通"), "请假申请沟通");
        Activity chat = launch(awaitStarted());
        idleUntil(() -> items(list(chat, R.id.listview)).contains("请假条已提交，请审批"));
        assertEquals("请假申请沟通", texts(chat.findViewById(R.id.title)).get(0));
        // A business message opens the page of the item it shares.
        rowWith(list(chat, R.id.listview), "外出申请：区教育局送材料").findViewById(R.id.ll_file_container).performClick();
        assertTrue(loadedPage(launch(awaitStarted())).contains("2024-05-07 09:00:00"));

        waitClickInterval();
        clickRow(openList("CompanyRecordListActivity", "S5011", "US6015", "15", "客服消息", "孙七的咨询"), "孙七的咨询");
        Activity service = launch(awaitStarted());
        idleUntil(() -> items(list(service, R.id.listview)).contains("请问怎么报名兴趣班？"));

        clickRow(openList("CardRecordListActivity", "S5013", "US6018", "17", "任务沟通", "期中复习计划"), "期中复习计划");
        Activity task = launch(awaitStarted());
        idleUntil(() -> items(list(task, R.id.listview)).contains("复习计划初稿已上传"));
        // The same helper opens the list of the user's own applications (type 14), whose row shows
        // the applicant 张三.
        ListView mine = openList("PersonalShenHeRecordListActivity", "S5009", "US6013", "14", "我的审核", "加入示范中学");
        assertTrue(texts(mine).contains("张三"));
        // The row's application info opens the user's own application.
        waitClickInterval();
        rowWith(mine, "加入示范中学").findViewById(R.id.linear_apply_info).performClick();
        Activity apply = launch(awaitStarted());
        idleUntil(() -> texts(apply.getWindow().getDecorView()).containsAll(Arrays.asList("已同意", "教务处")));
    }

    @Test
    public void auditFinishesTheBusinessAndDecidesTheApplication() {
        login("zhangsan");
        ListView list = openList("ShenHeRecordListActivity", "S5007", "US6011", "12", "审核消息", "钱九");
        assertTrue(texts(list).contains("申请加入示范中学"));
        // A long press opens a popup whose 办结 entry closes the item; the session then expected to
        // have sessionStatus "1" is S5008, not S5007, the session the list was opened with.
        rowWith(list, "钱九").performLongClick();
        clickText(popup(), "办结");
        idleUntil(() -> "1".equals(Store.str(server.store().find("imSessions", "sessionId", "S5008"), "sessionStatus")));

        waitClickInterval();
        rowWith(list, "钱九").findViewById(R.id.linear_apply_info).performClick();
        Activity apply = launch(awaitStarted());
        idleUntil(() -> texts(apply.getWindow().getDecorView()).contains("待审核"));
        assertTrue(texts(apply.getWindow().getDecorView()).contains("学生处"));
        // Approving moves the application to 已同意 and, in the store, gives U1006 an identity in
        // enterprise E3001.
        clickText(apply.getWindow().getDecorView(), "同意");
        idleUntil(() -> texts(apply.getWindow().getDecorView()).contains("已同意"));
        boolean joined = rows("identities", "userId", "U1006").stream().anyMatch(i -> "E3001".equals(Store.str(i, "enterpriseId")));
        assertTrue(joined);
    }

    @Test
    public void businessChatStartsASingleChatWithAMember() {
        login("zhangsan");
        // The bridge is built on the home activity and only the chatWithNativeKey handler is
        // registered, so the call below asks to chat about business B9001 with 李四 and 赵六.
        BridgeWebView web = new BridgeWebView(home);
        new RegisterHandler(home, web).registerHandler("chatWithNativeKey");
        web.callJavaHandler("chatWithNativeKey", "{\"businessId\":\"B9001\",\"businessArgs\":\"{}\",\"userList\":"
                + "[{\"userId\":\"U1002\",\"userName\":\"李四\"},{\"userId\":\"U1004\",\"userName\":\"赵六\"}]}", null);
        Activity chats = launch(awaitStarted());
        ListView members = (ListView) chats.findViewById(R.id.listview_memberlist);
        idleUntil(() -> texts(members).contains("赵六"));
        // The screen lists both the members and the business's existing chats, such as 请假申请沟通.
        assertTrue(texts(chats.findViewById(R.id.listview_record)).contains("请假申请沟通"));
        clickRow(members, "赵六");
        Activity chat = launch(awaitStarted());
        ((android.widget.EditText) chat.findViewById(R.id.et_sendmessage)).setText("明天来办公室");
        clickText(chat.getWindow().getDecorView(), "发送");
        // The sent text is found by its content; its session is then checked as a single chat
        // (type "7") tied to B9001.
        idleUntil(() -> rows("imMessages", "messageContent", "明天来办公室").size() == 1);
        String sessionId = Store.str(rows("imMessages", "messageContent", "明天来办公室").get(0), "sessionId");
        com.google.gson.JsonObject session = server.store().find("imSessions", "sessionId", sessionId);
        assertEquals("7", Store.str(session, "sessionType"));
        assertEquals("B9001", Store.str(session, "businessId"));
        assertEquals("1", newest("U1004", sessionId)[1]);
    }

    @Test
    public void imagesPickedTogetherInANewGroupChatGoToOneSession() throws Exception {
        login("zhangsan");
        BridgeWebView web = new BridgeWebView(home);
        new RegisterHandler(home, web).registerHandler("chatWithNativeKey");
        // A different business, B9002, is used, so the one group session counted below belongs to
        // this test's images.
        web.callJavaHandler("chatWithNativeKey", "{\"businessId\":\"B9002\",\"businessArgs\":\"{}\",\"userList\":"
                + "[{\"userId\":\"U1002\",\"userName\":\"李四\"},{\"userId\":\"U1004\",\"userName\":\"赵六\"}]}", null);
        Activity chats = launch(awaitStarted());
        ListView records = (ListView) chats.findViewById(R.id.listview_record);
        idleUntil(() -> texts(records).contains("群聊"));
        clickRow(records, "群聊");
        Activity chat = launch(awaitStarted());
        // Two copies of a bundled PNG in the cache dir give the picker result real file paths.
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File image = new File(chat.getCacheDir(), name);
            Files.copy(Paths.get("src/main/res/drawable-xhdpi/expression_1.png"), image.toPath());
            paths.add(image.getPath());
        }
        // Image messages have content type "3"; counting them first lets the wait and the indexes
        // before and before + 1 pick out only the two new rows.
        int before = rows("imMessages", "messageContentType", "3").size();
        chat.findViewById(R.id.iv_more).performClick();
        clickText(chat.getWindow().getDecorView(), "图片");
        // The picker's request is answered directly with RESULT_OK and both paths in one result,
        // under the "data" extra.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        idleUntil(() -> rows("imMessages", "messageContentType", "3").size() == before + 2);
        List<JsonObject> images = rows("imMessages", "messageContentType", "3");
        // Both images go to the one group the first of them created.
        assertEquals(1, rows("imSessions", "businessId", "B9002").size());
        assertEquals(Store.str(images.get(before), "sessionId"), Store.str(images.get(before + 1), "sessionId"));
    }

}
