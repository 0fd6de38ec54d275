/*
 * Tests friend requests in two ways. Through the app, zhangsan adds friends found by mobile number
 * or in the organisation tree, and handles requests in the new-friends list. Through direct server
 * calls, the rules for creating, accepting, refusing and revoking a request are checked. Requests
 * are seeded with apply and read back from the friendApplies table, where applyStatus "0" is
 * pending and "2" is refused.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.cytalin.unificationimmodule.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import stubserver.Auth;
import stubserver.Store;

/** Adding a friend (job A29) and the friend requests (job A28), with the stand-in's rules for a request. */
public class FriendRequestTest extends ImTestBase {
    /**
     * Base path of the friend endpoints.
     */
    private static final String F = "/registry/auth/friend";

    /** The answer of a call of the user's app to the stand-in, whatever its status. */
    private JsonObject answer(String userId, String path, String json) throws Exception {
        // Issues a fresh token for the user and sends it as the Authorization header, so any user
        // can be made the caller without logging in.
        String token = new Auth(server.store()).issue(userId, null);
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", token);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // A null body is sent as an empty JSON object.
            out.write((json == null ? "{}" : json).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // Reads the whole response body and parses it as a JSON object. Callers read its
            // "message" field.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private String apply(String from, String to) throws Exception {
        call(from, "POST", F + "/apply/create", "{\"friendUserId\":\"" + to + "\",\"applyReason\":\"申请添加好友\"}");
        // Takes the id of the last friendApplies row, which is the one this create just appended.
        return Store.str(server.store().table("friendApplies").get(server.store().table("friendApplies").size() - 1), "id");
    }

    /**
     * The first request from one user to another, or null when none exists. That null is how the
     * revoke test proves the request is gone.
     */
    private JsonObject request(String from, String to) {
        for (JsonObject a : rows("friendApplies", "applyUserId", from)) {
            if (to.equals(Store.str(a, "targetUserId"))) return a;
        }
        return null;
    }

    private void search(Activity screen, String mobile) {
        EditText field = screen.findViewById(R.id.et_search_record);
        field.setText(mobile);
        // Fires the keyboard's search action, which runs the search. Setting the text alone does
        // not.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aFriendIsAskedForByMobileOrFromTheOrganisation() {
        login("zhangsan");
        Activity types = open("AddFriendSelectTypeActivity");
        clickText(types.getWindow().getDecorView(), "搜索手机号");
        Activity byMobile = launch(awaitStarted());
        search(byMobile, "1380000");
        // A seven-digit number is refused with a toast before any search.
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        search(byMobile, "13800000002");
        ListView found = list(byMobile, R.id.listview_search_in_organ);
        idleUntil(() -> found.getCount() == 1);
        clickText(rowWith(found, "李四"), "加好友");
        idleUntil(() -> "申请添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new request is pending, with status "0".
        assertEquals("0", Store.str(request("U1001", "U1002"), "applyStatus"));
        clickRow(found, "李四");
        Intent profile = awaitStarted();
        assertEquals("U1002", profile.getStringExtra("userId"));
        // A user found by mobile is opened as a member of the organisation.
        assertTrue(profile.getBooleanExtra("inOraganFlag", false));

        waitClickInterval();
        clickText(types.getWindow().getDecorView(), "组织架构");
        Activity organ = launch(awaitStarted());
        ListView tree = list(organ, R.id.listview_organ);
        idleUntil(() -> tree.getCount() == 1);
        clickRow(tree, "示范中学");
        // Each tap expands one level: 1 row, then 3, then 5. The texts also include each member's
        // 加好友 button label.
        idleUntil(() -> tree.getCount() == 3);
        clickRow(tree, "教务处");
        idleUntil(() -> tree.getCount() == 5);
        assertEquals(Arrays.asList("示范中学", "教务处", "赵六", "加好友", "张三", "加好友", "学生处"), texts(tree));
        clickText(rowWith(tree, "赵六"), "加好友");
        idleUntil(() -> request("U1001", "U1004") != null);

        ((EditText) organ.findViewById(R.id.et_search_record)).setText("赵");
        ListView matches = list(organ, R.id.search_user_in_organ);
        assertEquals(1, matches.getCount());
        clickRow(matches, "赵六");
        Intent member = awaitStarted();
        assertTrue(member.getComponent().getClassName().endsWith(".UserProfileActivity"));
        assertEquals("U1004", member.getStringExtra("userId"));
        // The profile is also given the server's base URL.
        assertEquals(server.baseUrl(), member.getStringExtra("serverUrl"));
    }

    @Test
    public void requestsAreAcceptedRefusedRevokedAndRemoved() throws Exception {
        // Seeds one request from U1001 and two to U1001. The outgoing one shows 撤回, and the
        // incoming ones show 同意 and 拒绝.
        apply("U1001", "U1002");
        apply("U1004", "U1001");
        apply("U1006", "U1001");
        login("zhangsan");
        Activity requests = open("NewFriendListActivity");
        ListView list = list(requests, R.id.PullToRefreshListMenuView);
        idleUntil(() -> list.getCount() == 3);
        assertTrue(texts(rowWith(list, "钱九")).containsAll(Arrays.asList("同意", "拒绝")));
        assertTrue(texts(rowWith(list, "李四")).contains("撤回"));

        clickText(rowWith(list, "赵六"), "同意");
        // Accepting keeps the 同意 label but drops 拒绝, and creates a friends row for U1004.
        idleUntil(() -> texts(rowWith(list, "赵六")).contains("同意") && !texts(rowWith(list, "赵六")).contains("拒绝"));
        assertEquals(1, rows("friends", "userId", "U1004").size());
        waitClickInterval();
        clickText(rowWith(list, "钱九"), "拒绝");
        idleUntil(() -> "2".equals(Store.str(request("U1006", "U1001"), "applyStatus")));
        // A refused row reads name, reason and 拒绝, with no buttons left.
        idleUntil(() -> texts(rowWith(list, "钱九")).equals(Arrays.asList("钱九", "申请添加好友", "拒绝")));
        waitClickInterval();
        clickText(rowWith(list, "李四"), "撤回");
        idleUntil(() -> list.getCount() == 2);
        // Revoking deletes the request row rather than changing its status.
        assertEquals(null, request("U1001", "U1002"));

        // Delete from the swipe menu removes the request from zhangsan's list only. U1004 still
        // gets its one request from the server.
        clickText((View) rowWith(list, "赵六").getParent(), "删除");
        idleUntil(() -> list.getCount() == 1);
        JsonObject theirs = call("U1004", "GET", F + "/apply/getFriendApplyList", null);
        assertEquals(1, theirs.getAsJsonObject("data").getAsJsonArray("list").size());
    }

    @Test
    public void theStandInRefusesRequestsToOneselfFriendsTwiceAndOthersDecisions() throws Exception {
        // Requests to oneself, to an existing friend (U1003) and to an unknown user each get their
        // own message.
        assertEquals("不能添加自己为好友", answer("U1001", F + "/apply/create", "{\"friendUserId\":\"U1001\"}").get("message").getAsString());
        assertEquals("对方已经是您的好友", answer("U1001", F + "/apply/create", "{\"friendUserId\":\"U1003\"}").get("message").getAsString());
        assertEquals("用户不存在", answer("U1001", F + "/apply/create", "{\"friendUserId\":\"U9999\"}").get("message").getAsString());
        String id = apply("U1001", "U1002");
        // While U1001's request is pending, a request back from U1002 is refused.
        assertEquals("已发送过好友申请，请等待对方处理",
                answer("U1002", F + "/apply/create", "{\"friendUserId\":\"U1001\"}").get("message").getAsString());
        // Only the target may accept, only the applicant may revoke, and a refused request cannot
        // be accepted later. So no friends row appears for U1002.
        assertEquals("只有被申请人可以同意", answer("U1001", F + "/apply/accept/" + id, null).get("message").getAsString());
        assertEquals("只有申请人可以撤回", answer("U1002", F + "/apply/revoke/" + id, null).get("message").getAsString());
        call("U1002", "POST", F + "/apply/refuse/" + id, null);
        assertEquals("该申请已处理", answer("U1002", F + "/apply/accept/" + id, null).get("message").getAsString());
        assertEquals(0, rows("friends", "userId", "U1002").size());
    }
}
