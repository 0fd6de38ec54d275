package com.cytalin.schoolstudent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecord;
import com.cytalin.unificationmain.ui.home.HomeActivity;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.Auth;
import stubserver.Store;

/** IM screens: a logged-in user's chats, and the other users' apps as plain calls to the stand-in. */
abstract class ImTestBase extends AppTestBase {
    static final String M = "/message/process/auth";
    HomeActivity home;

    void login(String account) {
        home = loginAs(account, "Abc12345");
    }

    /** Opens a conversation as the conversation list does for a chat row. */
    <T extends Activity> T openChat(String sessionId, String userSessionId, String type, String name) {
        ExtraDataUtil.getInstance().put("ChatActivity", "sessionId", sessionId);
        ExtraDataUtil.getInstance().put("ChatActivity", "sessionType", type);
        ExtraDataUtil.getInstance().put("ChatActivity", "sessionName", name);
        ExtraDataUtil.getInstance().put("ChatActivity", "userSessionId", userSessionId);
        ExtraDataUtil.getInstance().put("ChatActivity", "businessType", "normal");
        return launch(StartActivityTools.getActivityIntent(home, "ChatActivity"));
    }

    /** A screen opened by name with the given string extras (name, value, ...). */
    <T extends Activity> T open(String screen, String... extras) {
        Intent intent = StartActivityTools.getActivityIntent(home, screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return launch(intent);
    }

    /** A call of another user's app to the stand-in (JSON body or none); returns the answer's data. */
    JsonObject call(String userId, String method, String path, String json) throws Exception {
        Store store = server.store();
        String identity = Store.str(store.find("users", "userId", userId), "currentIdentityId");
        String token = new Auth(store).issue(userId, identity);
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (answer.get("status").getAsInt() != 200) throw new AssertionError(answer.toString());
            return answer;
        }
    }

    /** Rows of the stand-in's table whose field has the value. */
    List<JsonObject> rows(String table, String field, String value) {
        return server.store().where(table, field, value);
    }

    /** The user's history entries (messages) in a session, as the stand-in keeps them. */
    List<JsonObject> histories(String userId, String sessionId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : rows("imHistories", "userId", userId)) {
            if (sessionId.equals(Store.str(h, "sessionId"))) out.add(h);
        }
        return out;
    }

    /** The content of the user's newest message in a session and whether it is unread ("1"). */
    String[] newest(String userId, String sessionId) {
        List<JsonObject> hs = histories(userId, sessionId);
        JsonObject h = hs.get(hs.size() - 1);
        JsonObject m = server.store().find("imMessages", "messageId", Store.str(h, "messageId"));
        return new String[]{Store.str(m, "messageContent"), Store.str(h, "unreadFlag")};
    }

    static ListView list(Activity screen, int id) {
        View v = screen.findViewById(id);
        return v instanceof ListView ? (ListView) v : (ListView) ((PullToRefreshBase<?>) v).getRefreshableView();
    }

    /** The row view showing the text, scrolling the list to it. */
    static View rowWith(ListView list, String text) {
        for (int pos = -1; pos < list.getCount(); pos++) {
            if (pos >= 0) list.setSelection(pos);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // A swipe-menu list wraps each row with its menu: the row is the wrapper's first child.
                if (row.getClass().getName().endsWith("$MenuLayout")) row = ((ViewGroup) row).getChildAt(0);
                if (texts(row).contains(text)) return row;
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    /** Taps the row showing the text: its own listener, else the list's item click. */
    static void clickRow(ListView list, String text) {
        View row = rowWith(list, text);
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            int pos = list.getPositionForView((View) (row.getParent() == list ? row : row.getParent()));
            list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the list holds (laid out or not): message contents, conversation names. */
    static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ImChatMessageEntity) out.add(((ImChatMessageEntity) item).getMessageContent());
            else if (item instanceof ImRecord) out.add(((ImRecord) item).getSessionName());
        }
        return out;
    }

    /** The first view of the type under root. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the menu the last long press popped up. */
    static View popup() {
        PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p == null || !p.isShowing()) throw new AssertionError("no popup");
        return p.getContentView();
    }
}
