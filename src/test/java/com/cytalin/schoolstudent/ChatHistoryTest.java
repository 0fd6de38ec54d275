/*
 * Covers forwarding, searching the history and the chat settings for zhangsan's chat with lisi
 * (session S5001), each test working through the screens and then checking the server's store.
 * Every test first calls openLisiChat. It logs in, opens the chat and waits for a known message,
 * and keeps the activity and its ListView in fields for the later helpers. Screens started by a
 * tap are launched by hand from awaitStarted. Asynchronous work is awaited with idleUntil rather
 * than fixed delays.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.cytalin.unificationimmodule.R;

import org.junit.Test;

import java.util.HashSet;

import stubserver.Store;

/** Forwarding a message (A20), searching the history (A21) and the chat settings (A22). */
public class ChatHistoryTest extends ImTestBase {

    /**
     * Set by openLisiChat. openSettings and the list checks depend on it having run first.
     */
    private Activity chat;
    private ListView messages;

    private void openLisiChat() {
        login("zhangsan");
        chat = openChat("S5001", "US6001", "1", "李四");
        messages = list(chat, R.id.listview);
        // Messages load asynchronously, so the test waits for a known message before any row is
        // long-pressed or counted.
        idleUntil(() -> items(messages).contains("谢谢！"));
    }

    /** The chat settings, as the chat's title icon opens them. */
    private Activity openSettings() {
        chat.findViewById(R.id.right_icon).performClick();
        Activity settings = launch(awaitStarted());
        // Returns only after the peer's name is shown, so the settings data has loaded before a
        // switch or entry is tapped.
        idleUntil(() -> texts(settings.getWindow().getDecorView()).contains("李四"));
        return settings;
    }

    @Test
    public void forwardsToChosenChats() {
        openLisiChat();
        rowWith(messages, "谢谢！").findViewById(R.id.tv_chatcontent).performLongClick();
        clickText(popup(), "转发");
        Activity select = launch(awaitStarted());
        ListView chats = list(select, R.id.list_view);
        idleUntil(() -> texts(chats).contains("教研组"));
        // The forward target list must leave out the system-message conversation.
        assertFalse(texts(chats).contains("系统消息"));
        clickRow(chats, "教研组");
        clickText(select.getWindow().getDecorView(), "发送");
        idleUntil(select::isFinishing);
        assertEquals("谢谢！", newest("U1004", "S5002")[0]);
        // Index 1 picks the second stored row with this text, which must have been sent by U1001.
        assertEquals("U1001", Store.str(rows("imMessages", "messageContent", "谢谢！").get(1), "fromObjectId"));
    }

    @Test
    public void searchesTextImagesAndFiles() {
        openLisiChat();
        Activity settings = openSettings();
        clickText(settings.getWindow().getDecorView(), "查找聊天记录");
        Activity search = launch(awaitStarted());
        EditText box = search.findViewById(R.id.et_search_record);
        box.setText("课");
        // The search is started through the keyboard's search action, so onEditorAction is called
        // directly with IME_ACTION_SEARCH.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = list(search, R.id.listview_chat_search);
        idleUntil(() -> texts(found).contains("张老师，明天的课调到下午了"));
        // Only messages containing the search character may be listed.
        assertFalse(texts(found).contains("谢谢！"));
        clickRow(found, "张老师，明天的课调到下午了");
        Activity history = launch(awaitStarted());
        idleUntil(() -> items(list(history, R.id.listview)).contains("谢谢！"));
        // Pulling up at the end of the history loads only what comes after the last message.
        ListView shown = list(history, R.id.listview);
        // The list is scrolled to its last row before the gesture, because loading more only
        // applies at the end of the history.
        shown.setSelection(shown.getCount() - 1);
        idleUntil(() -> shown.getLastVisiblePosition() == shown.getCount() - 1);
        View pull = history.findViewById(R.id.listview);
        long t = SystemClock.uptimeMillis();
        float y = pull.getHeight() - 10;
        // The gesture starts 10 pixels above the bottom and drags up 70 pixels, then 1500 pixels
        // in all, before releasing.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y - 70, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y - 1500, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y - 1500, 0));
        // Checked right after the release, before any idling, so the loading footer must appear at
        // once.
        assertTrue(texts(pull).contains("正在加载..."));
        idleUntil(() -> !texts(pull).contains("正在加载..."));
        // A set of the items that is as large as the list shows that the load added no duplicates.
        // For example, 8 rows with 8 distinct values pass, while a repeated message leaves the set
        // at 7.
        assertEquals(new HashSet<>(items(shown)).size(), items(shown).size());

        box.setText("");
        clickText(search.getWindow().getDecorView(), "图片");
        Activity images = launch(awaitStarted());
        idleUntil(() -> texts(images.getWindow().getDecorView()).contains("2024年04月"));
        // Keeps the two taps on the search screen a click interval apart.
        waitClickInterval();
        clickText(search.getWindow().getDecorView(), "文件");
        Activity files = launch(awaitStarted());
        idleUntil(() -> texts(files.getWindow().getDecorView()).contains("期中复习提纲.docx"));
        assertTrue(texts(files.getWindow().getDecorView()).contains("李四"));
    }

    @Test
    public void settingsPinMuteAndClear() {
        openLisiChat();
        Activity settings = openSettings();
        // A lambda rather than a stored row, so each check reads the current membership row US6001
        // from the store.
        JsonRow member = () -> server.store().find("imMembers", "userSessionId", "US6001");
        settings.findViewById(R.id.switch_session_top).performClick();
        idleUntil(() -> "1".equals(Store.str(member.get(), "topFlag")));
        settings.findViewById(R.id.switch_session_disturb).performClick();
        idleUntil(() -> "1".equals(Store.str(member.get(), "disturbSwitch")));
        waitClickInterval();
        settings.findViewById(R.id.switch_session_top).performClick();
        idleUntil(() -> "0".equals(Store.str(member.get(), "topFlag")));
        clickText(settings.getWindow().getDecorView(), "清空聊天记录");
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        // Clearing removes only zhangsan's history rows. The list must then drop the message,
        // while lisi keeps all 5 of his rows.
        idleUntil(() -> histories("U1001", "S5001").isEmpty());
        idleUntil(() -> !items(messages).contains("谢谢！"));
        assertEquals(5, histories("U1002", "S5001").size());
    }

    interface JsonRow {
        com.google.gson.JsonObject get();
    }
}
