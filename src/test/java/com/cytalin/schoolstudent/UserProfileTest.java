/*
 * Opens user profile screens through their launch intents and drives the favourite, friend,
 * message and call actions, checking both the screen's texts and the tables in server.store().
 * registryProfile builds the intent for UserProfileFromRegistryActivity with the user id and the
 * inOraganFlag extra; root gives the window's decor view that clickText and texts search.
 * favourite reports whether the contracts table holds a row of the logged-in user U1001 naming the
 * given user id. The user logged in is U1001 throughout, which is also the own profile checked
 * second.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.unificationimmodule.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.Store;

/** User profiles (job A30): favourite contact, friend request and unfriend, message, call; who sees which actions. */
public class UserProfileTest extends ImTestBase {

    private Activity registryProfile(String userId, boolean inOrgan) {
        Intent intent = com.cytalin.instantmessage.base.utils.StartActivityTools.getActivityIntent(home, "UserProfileFromRegistryActivity");
        intent.putExtra("userId", userId);
        // The extra's key is spelled inOraganFlag; false hides the linear_in_curorgan block, as
        // the friend and stranger checks show.
        intent.putExtra("inOraganFlag", inOrgan);
        return launch(intent);
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private boolean favourite(String userId) {
        // Only rows whose loginUseId is U1001 count, so another user's favourites never match.
        for (com.google.gson.JsonObject c : rows("contracts", "loginUseId", "U1001")) {
            if (userId.equals(Store.str(c, "userId"))) return true;
        }
        return false;
    }

    @Test
    public void aContactsProfileSetsFavouriteAsksFriendshipChatsAndCalls() {
        login("zhangsan");
        Activity profile = registryProfile("U1002", true);
        // 取消常用 in the initial texts means U1002 is already a favourite when the screen opens.
        idleUntil(() -> texts(root(profile)).containsAll(Arrays.asList("李四", "13800000002", "示范中学", "学生处",
                "取消常用", "加为好友")));

        clickText(root(profile), "取消常用");
        idleUntil(() -> texts(root(profile)).contains("设为常用"));
        // Tapping 取消常用 deletes the contracts row as well as flipping the label.
        assertTrue(!favourite("U1002"));
        // Waits out the click interval so the second tap on the same button is not dropped.
        waitClickInterval();
        clickText(root(profile), "设为常用");
        idleUntil(() -> texts(root(profile)).contains("取消常用"));
        assertTrue(favourite("U1002"));

        clickText(root(profile), "加为好友");
        idleUntil(() -> "申请添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // One friend request is stored, addressed to U1002.
        assertEquals(1, rows("friendApplies", "targetUserId", "U1002").size());
        clickText(root(profile), "语音通话");
        // The voice call only answers with a toast.
        assertEquals("该功能暂不开放", ShadowToast.getTextOfLatestToast());
        clickText(root(profile), "发消息");
        Intent chat = awaitStarted();
        assertTrue(chat.getComponent().getClassName().endsWith(".ChatActivity"));
        // The chat screen receives its session id through ExtraDataUtil, keyed by screen name, not
        // as an intent extra.
        assertEquals("S5001", ExtraDataUtil.getInstance().get("ChatActivity", "sessionId"));

        Activity friend = registryProfile("U1003", false);
        idleUntil(() -> texts(root(friend)).containsAll(Arrays.asList("王五", "好友", "取消好友")));
        assertEquals(View.GONE, friend.findViewById(R.id.linear_in_curorgan).getVisibility());
        // Unfriending asks first; only 确定 in the dialog removes the friendship and finishes the
        // profile.
        clickText(root(friend), "取消好友");
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        idleUntil(friend::isFinishing);
        // Both columns are counted, so a friendship stored in either direction would fail the
        // check.
        assertEquals(0, rows("friends", "friendUserId", "U1003").size() + rows("friends", "userId", "U1003").size());
    }

    @Test
    public void oneselfGetsNoActionsAndAStrangerNoFavourite() {
        login("zhangsan");
        Activity own = registryProfile("U1001", true);
        idleUntil(() -> texts(root(own)).contains("张三"));
        // On one's own profile the whole action row is hidden.
        assertEquals(View.GONE, own.findViewById(R.id.linear_user_opt).getVisibility());

        Activity stranger = registryProfile("U1006", false);
        idleUntil(() -> texts(root(stranger)).containsAll(Arrays.asList("钱九", "加为好友")));
        // A stranger outside the organization gets 加为好友 but no organization block.
        assertEquals(View.GONE, stranger.findViewById(R.id.linear_in_curorgan).getVisibility());
    }

    @Test
    public void aMemberFromTheTreeAndAScannedUserShowTheirProfiles() {
        login("zhangsan");
        // open passes extras as key, value pairs; UserProfileActivity gets the server's base URL
        // along with the user id.
        Activity member = open("UserProfileActivity", "userId", "U1004", "serverUrl", server.baseUrl());
        idleUntil(() -> texts(root(member)).containsAll(Arrays.asList("赵六", "13800000004", "示范中学", "教务处", "教师",
                "取消常用", "加为好友")));

        // The profile screen named for scanned codes, which nothing opens: started by its entry.
        Activity scanned = open("UserProfileByQRCodeActivity", "userId", "U1005", "identityId", "I2005");
        // The scanned user's gender shows as 女, and 取消好友 means U1005 is already a friend.
        idleUntil(() -> texts(root(scanned)).containsAll(Arrays.asList("孙七", "13800000005", "女", "取消好友")));
        clickText(root(scanned), "发消息");
        assertTrue(awaitStarted().getComponent().getClassName().endsWith(".ChatActivity"));
        // The chat started here receives the profile's name as sessionName.
        assertEquals("孙七", ExtraDataUtil.getInstance().get("ChatActivity", "sessionName"));
    }
}
