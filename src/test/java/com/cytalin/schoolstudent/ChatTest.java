/*
 * Tests the chat screen end to end. It covers sending text, faces, images, files and voice, the
 * long-press menu (copy, delete, recall, multi-select), resending after a failure, opening files
 * and locations, and read status in a group. Most tests start from openLisiChat, which fills the
 * chat and messages fields. send types into the input and taps the send button, and menuOf
 * long-presses a message and returns the popup's items. Results are checked in the store through
 * histories, newest, rows and messagesFrom. Some steps use call to act through the HTTP API as
 * another user.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationimmodule.R;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** The chat screen (job A19): sending, the long-press menu, multi-select, read status. */
public class ChatTest extends ImTestBase {

    /**
     * Filled by openLisiChat, or for the group chat by groupMessageShowsWhoReadIt, which reassigns
     * both after it reopens the chat.
     */
    private Activity chat;
    private ListView messages;

    /** zhangsan's chat with lisi (S5001), loaded. */
    private void openLisiChat() {
        login("zhangsan");
        chat = openChat("S5001", "US6001", "1", "李四");
        messages = list(chat, R.id.listview);
        idleUntil(() -> items(messages).contains("谢谢！"));
    }

    private void send(String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        // Each send waits out the click interval first, so two sends in one test are not too close
        // together.
        waitClickInterval();
        clickText(chat.getWindow().getDecorView(), "发送");
    }

    /** Long-presses the message text and returns the menu's items. */
    private List<String> menuOf(String text) {
        // rowWith finds the message's row, the long press goes to its tv_chatcontent view, and the
        // popup is read immediately.
        rowWith(messages, text).findViewById(R.id.tv_chatcontent).performLongClick();
        return texts(popup());
    }

    /**
     * Keeps only rows of the given content type in S5001, so the same sender's messages in other
     * sessions are not counted.
     */
    private List<JsonObject> messagesFrom(String userId, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : rows("imMessages", "fromObjectId", userId)) {
            if (type.equals(Store.str(m, "messageContentType")) && "S5001".equals(Store.str(m, "sessionId"))) out.add(m);
        }
        return out;
    }

    @Test
    public void messagesGoBothWaysAndOpeningReadsThem() throws Exception {
        // lisi sends through the API before zhangsan opens the chat, so the count below is read
        // before the screen marks anything read.
        call("U1002", "POST", M + "/runtime/send", "{\"sessionId\":\"S5001\",\"messageContent\":\"在吗\",\"messageContentType\":\"1\"}");
        assertEquals("2", unreadCount());
        openLisiChat();
        idleUntil(() -> items(messages).contains("在吗"));
        // Opening the chat must mark each of zhangsan's history rows in S5001 as read ("0"), and
        // only then is the count checked for zero.
        idleUntil(() -> histories("U1001", "S5001").stream().allMatch(h -> "0".equals(Store.str(h, "unreadFlag"))));
        assertEquals("0", unreadCount());
        send("明天见");
        // lisi's history starts with 5 rows, and "在吗" and "明天见" bring it to 7.
        idleUntil(() -> histories("U1002", "S5001").size() == 7);
        assertEquals(Arrays.asList("明天见", "1"), Arrays.asList(newest("U1002", "S5001")));
        // The sending indicator hides once the send has completed, so this waits for the
        // acknowledgement rather than just the local echo.
        idleUntil(() -> rowWith(messages, "明天见").findViewById(R.id.iv_sending).getVisibility() == View.GONE);
    }

    /** zhangsan's unread count of the chat with lisi, as his conversation list gets it. */
    private String unreadCount() throws Exception {
        // Reads zhangsan's session list and returns S5001's unreadCount as a string, or null if
        // S5001 is absent.
        for (com.google.gson.JsonElement row : call("U1001", "GET", M + "/query/session/list", null).getAsJsonArray("data")) {
            if ("S5001".equals(row.getAsJsonObject().get("sessionId").getAsString())) return row.getAsJsonObject().get("unreadCount").getAsString();
        }
        return null;
    }

    @Test
    public void blankTextIsNotSentAndFacesAreTyped() {
        openLisiChat();
        send("   ");
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
        // Idles a second so that any send in progress would reach the store. lisi's history must
        // still hold its original 5 rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(5, histories("U1002", "S5001").size());

        chat.findViewById(R.id.iv_emoticons).performClick();
        // The faces grid is created only after the emoticon button is tapped, so the test waits
        // until a GridView exists under express_view.
        idleUntil(() -> find(chat.findViewById(R.id.express_view), android.widget.GridView.class) != null);
        android.widget.GridView faces = find(chat.findViewById(R.id.express_view), android.widget.GridView.class);
        faces.performItemClick(null, 0, 0);
        EditText input = chat.findViewById(R.id.et_sendmessage);
        // The input is cleared after a first tap so the next check sees exactly one face token.
        input.setText("");
        faces.performItemClick(null, 0, 0);
        assertEquals("/微笑/", input.getText().toString());
        // Position 20 removes the whole token at once: the input goes from "/微笑/" straight to "".
        faces.performItemClick(null, 20, 20);
        assertEquals("", input.getText().toString());
        faces.performItemClick(null, 1, 1);
        waitClickInterval();
        clickText(chat.getWindow().getDecorView(), "发送");
        idleUntil(() -> "/撇嘴/".equals(newest("U1002", "S5001")[0]));
    }

    @Test
    public void recallIsOfferedOnlyForOwnRecentMessages() throws Exception {
        openLisiChat();
        List<String> old = menuOf("好的，收到");
        assertTrue(old.contains("删除"));
        assertFalse(old.contains("撤回"));
        assertFalse(menuOf("谢谢！").contains("撤回"));
        // Each entry holds a user, the message id and the expected error text. call reports a
        // refused request as an AssertionError. If the withdraw succeeds, the
        // IllegalStateException escapes the catch and fails the test.
        for (String[] other : new String[][]{{"U1002", "M8002", "只能撤回自己的消息"}, {"U1001", "M8002", "超过2分钟"}}) {
            try {
                call(other[0], "DELETE", M + "/runtime/withdraw/S5001/" + other[1], null);
                throw new IllegalStateException("recalled");
            } catch (AssertionError e) {
                assertTrue(e.getMessage(), e.getMessage().contains(other[2]));
            }
        }
        send("说错了");
        // lisi's 5 rows grow to 6 with the new message.
        idleUntil(() -> histories("U1002", "S5001").size() == 6);
        // The recall entry is checked only after the sending indicator hides, that is, once the
        // send is confirmed.
        idleUntil(() -> rowWith(messages, "说错了").findViewById(R.id.iv_sending).getVisibility() == View.GONE);
        assertTrue(menuOf("说错了").contains("撤回"));
        clickText(popup(), "撤回");
        idleUntil(() -> !items(messages).contains("说错了"));
        // After recall, lisi's newest row is a system message with this JSON in place of the text.
        assertEquals("{\"systemMsgType\":\"5\"}", newest("U1002", "S5001")[0]);
    }

    @Test
    public void copyDeleteAndMultiSelect() {
        openLisiChat();
        menuOf("谢谢！");
        clickText(popup(), "复制");
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("谢谢！", clip.getPrimaryClip().getItemAt(0).getText().toString());
        menuOf("谢谢！");
        clickText(popup(), "删除");
        idleUntil(() -> !items(messages).contains("谢谢！"));
        // Deleting removes only zhangsan's copy: his history drops from 5 to 4 while lisi keeps 5.
        assertEquals(4, histories("U1001", "S5001").size());
        assertEquals(5, histories("U1002", "S5001").size());
        menuOf("好的，收到");
        clickText(popup(), "多选");
        clickText(chat.getWindow().getDecorView(), "全选");
        clickText(chat.getWindow().getDecorView(), "删除");
        // Selecting all and deleting empties zhangsan's history in S5001.
        idleUntil(() -> histories("U1001", "S5001").isEmpty());
        // The answer reaches the screen after the stand-in has deleted them: the input bar comes back.
        idleUntil(() -> texts(chat.findViewById(R.id.linear_input)).contains("发送"));
    }

    @Test
    public void failedSendCanBeResent() {
        openLisiChat();
        JsonObject member = server.store().find("imMembers", "userSessionId", "US6001");
        // Taking the membership row out of the store makes the next send fail. The row is kept so
        // it can be inserted again.
        server.store().table("imMembers").remove(member);
        send("重发这条");
        idleUntil(() -> failed("重发这条"));
        server.store().insert("imMembers", member);
        waitClickInterval();
        // Tapping the failed marker resends the message once the membership row is back.
        rowWith(messages, "重发这条").findViewById(R.id.iv_sending).performClick();
        // lisi's count goes from 5 to 6, one row for the resent message, so the failed attempt
        // added nothing.
        idleUntil(() -> histories("U1002", "S5001").size() == 6);
        assertEquals("重发这条", newest("U1002", "S5001")[0]);
    }

    /** Whether the message with the text is marked as failed ("-1"). */
    private boolean failed(String text) {
        // Scans the adapter and decides on the first entity with matching text. It returns false
        // when none is found yet, so idleUntil keeps polling.
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            Object item = messages.getAdapter().getItem(i);
            if (item instanceof ImChatMessageEntity && text.equals(((ImChatMessageEntity) item).getMessageContent())) {
                return "-1".equals(((ImChatMessageEntity) item).getSendStatus());
            }
        }
        return false;
    }

    @Test
    public void sendsImageFileAndVoice() throws Exception {
        openLisiChat();
        File image = new File(chat.getCacheDir(), "photo.png");
        // A real PNG from the app's resources is copied, so the picked path points to a decodable
        // image.
        Files.copy(Paths.get("src/main/res/drawable-xhdpi/expression_1.png"), image.toPath());
        File doc = new File(chat.getCacheDir(), "notes.txt");
        Files.write(doc.toPath(), "期末安排".getBytes("UTF-8"));

        chat.findViewById(R.id.iv_more).performClick();
        clickText(chat.getWindow().getDecorView(), "图片");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        Intent picked = new Intent().putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(image.getPath())));
        // The image picker is answered with a list of paths under "data".
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, picked);
        idleUntil(() -> messagesFrom("U1001", "3").size() == 2);

        waitClickInterval();
        clickText(chat.getWindow().getDecorView(), "文件");
        pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The file picker's answer is a single path string under "data", unlike the image picker's
        // list.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", doc.getPath()));
        idleUntil(() -> messagesFrom("U1001", "2").size() == 1);
        String content = Store.str(messagesFrom("U1001", "2").get(0), "messageContent");
        assertTrue(content, content.contains("notes.txt"));
        idleUntil(() -> rowWith(messages, "notes.txt").findViewById(R.id.iv_sending).getVisibility() == View.GONE);
        rowWith(messages, "notes.txt").findViewById(R.id.ll_file_container).performLongClick();
        // For one's own freshly sent file message, recall is offered alongside forward, delete and
        // multi-select.
        assertTrue(texts(popup()).containsAll(Arrays.asList("转发", "删除", "撤回", "多选")));
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // A microphone delivers its samples in real time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Each read sleeps 10 ms and reports the whole buffer as filled, so recording proceeds in
        // real time rather than ending at once.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return size;
            }
        });
        chat.findViewById(R.id.iv_voice_mode).performClick();
        View speak = chat.findViewById(R.id.tv_press_to_speak);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("松开 发送", ((android.widget.TextView) speak).getText().toString());
        // Three seconds of idling between press and release give the recording its length, which
        // the stored content carries as "second":"3".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idleUntil(() -> messagesFrom("U1001", "4").size() == 1);
        content = Store.str(messagesFrom("U1001", "4").get(0), "messageContent");
        assertTrue(content, content.contains("\"second\":\"3\""));
        // Playing a sent voice message fetches its file from the stand-in into the voice folder.
        String voiceId = Store.str(messagesFrom("U1001", "4").get(0), "messageId");
        // Waits until the sent voice message is an item of the list, so its row exists before it
        // is tapped.
        idleUntil(() -> {
            for (int i = 0; i < messages.getCount(); i++) {
                Object m = messages.getItemAtPosition(i);
                if (m instanceof ImChatMessageEntity && voiceId.equals(((ImChatMessageEntity) m).getMessageId())) return true;
            }
            return false;
        });
        // The row is found by its duration label, 3 seconds shown as 3".
        rowWith(messages, "3\"").findViewById(R.id.iv_voice).performClick();
        // Playing downloads the voice file as <messageId>.mp3 under the download root's voice
        // folder.
        idleUntil(() -> new File(FileDownloadUtils.getDefaultSaveRootPath() + "/voice/" + voiceId + ".mp3").exists());
        // Removes the audio source so later tests do not read from it.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aFileTheAppCannotShowOpensInAViewerOnceDownloaded() throws Exception {
        openLisiChat();
        File zip = new File(chat.getCacheDir(), "list.zip");
        Files.write(zip.toPath(), "PK".getBytes("UTF-8"));
        chat.findViewById(R.id.iv_more).performClick();
        clickText(chat.getWindow().getDecorView(), "文件");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", zip.getPath()));
        idleUntil(() -> rowWith(messages, "list.zip").findViewById(R.id.iv_sending).getVisibility() == View.GONE);
        waitClickInterval();
        // Drains every intent already started, the file picker included, so awaitStarted below
        // returns the one the file tap starts.
        while (nextStarted() != null) {
            // the file picker, already answered
        }
        rowWith(messages, "list.zip").findViewById(R.id.ll_file_container).performClick();
        // The view intent is carried inside the started intent's EXTRA_INTENT extra.
        Intent view = awaitStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString(), view.getData().getPath().endsWith("/list.zip"));
        // Opening the file must first download it to the download root under its own name.
        assertTrue(new File(FileDownloadUtils.getDefaultSaveRootPath(), "list.zip").exists());
    }

    @Test
    public void loginAndRegistrationNoticesThatAreNotJsonShowTheirText() throws Exception {
        // Content types 16 and 18 are sent with plain text, not JSON.
        call("U1002", "POST", M + "/runtime/send", "{\"sessionId\":\"S5001\",\"messageContent\":\"新设备登录\",\"messageContentType\":\"16\"}");
        call("U1002", "POST", M + "/runtime/send", "{\"sessionId\":\"S5001\",\"messageContent\":\"注册已提交\",\"messageContentType\":\"18\"}");
        openLisiChat();
        idleUntil(() -> items(messages).contains("注册已提交"));
        // After the later notice appears, both rows are looked up by their text, so each notice is
        // shown as its plain text.
        rowWith(messages, "新设备登录");
        rowWith(messages, "注册已提交");
    }

    @Test
    public void groupMessageShowsWhoReadIt() throws Exception {
        login("zhangsan");
        chat = openChat("S5002", "US6003", "2", "教研组");
        messages = list(chat, R.id.listview);
        idleUntil(() -> items(messages).contains("下周一教研活动，请准时参加"));
        clickText(rowWith(messages, "学校东门"), "学校东门");
        Activity map = launch(awaitStarted());
        // Tapping the location opens the map screen with the latitude 39.90 as an extra.
        assertEquals(39.90, map.getIntent().getDoubleExtra("latitude", 0), 1e-9);
        assertEquals("位置信息", texts(map.findViewById(R.id.title)).get(0));
        send("收到");
        // A new group message shows as unread until a member reads it.
        idleUntil(() -> texts(rowWith(messages, "收到")).contains("未读"));
        // lisi clears his unread count for the group session US6004, which makes him a reader of
        // "收到".
        call("U1002", "POST", M + "/runtime/clearUserSessionUnreadCount?userSessionId=US6004", null);
        // The chat is closed and reopened so the read count is loaded again. Both fields are
        // reassigned because the old list belongs to the finished activity.
        chat.finish();
        chat = openChat("S5002", "US6003", "2", "教研组");
        messages = list(chat, R.id.listview);
        idleUntil(() -> items(messages).contains("收到"));
        idleUntil(() -> texts(rowWith(messages, "收到")).contains("1人已读"));
        clickText(rowWith(messages, "收到"), "1人已读");
        Activity readers = launch(awaitStarted());
        idleUntil(() -> texts(readers.getWindow().getDecorView()).contains("已读(1)"));
        assertTrue(texts(readers.getWindow().getDecorView()).contains("李四"));
        // Switching to the unread tab must list other members but no longer lisi.
        clickText(readers.getWindow().getDecorView(), "未读");
        idleUntil(() -> texts(readers.getWindow().getDecorView()).contains("赵六"));
        assertFalse(texts(readers.getWindow().getDecorView()).contains("李四"));
    }
}
