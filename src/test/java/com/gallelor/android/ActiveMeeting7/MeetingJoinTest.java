/*
 * Checks joining a room by the client's deep link: a correct room password, a raised receive-video
 * slot count, a wrong room password and failed logins. Each test calls open() or join(), which
 * start the meeting screen, run the login screen it asks for and pass its result back, and then
 * reads both the client's static fields and what the server recorded.
 */
package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.gallelor.android.domain.ConfigEntity;
import com.gallelor.android.domain.ConfigService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** B1: logging in by deep link and joining the room; the room password; login failures. */
public class MeetingJoinTest extends MeetingTestBase {

    @Test
    public void joinsTheRoomWithItsPassword() {
        ActiveMeeting7Activity a = open(LINK + "&classpwd=1234");
        // isLogined is static, and the base class resets it before each test, so it reflects only
        // this login.
        assertTrue(ActiveMeeting7Activity.isLogined);
        assertEquals("项目周会", ActiveMeeting7Activity.mRoomName);
        // The client keeps the user id that the server gave this login.
        assertEquals(server.me().id, UserStatus.mMyUserID);
        // the three attendees the server holds, and me
        assertEquals(4, ActiveMeeting7Activity.mUserList.m_usermap.size());
        // Checks the server side too: the room exists there and lists this user.
        assertTrue(server.room().attendees.contains(server.me()));
    }

    @Test
    public void joinsWithMoreReceiveSlotsThanFour() {
        // The setting is saved before join() so that the meeting screen reads it when it starts.
        ConfigEntity config = ConfigService.LoadConfig(RuntimeEnvironment.getApplication());
        config.max_rcvvideo = 6;
        ConfigService.SaveConfig(RuntimeEnvironment.getApplication(), config);
        join("");
        // Six receive slots plus one more gives 7 entries.
        assertEquals(7, ActiveMeeting7Activity.m_MySurfaceList.size());
        // A slot past the fourth still gets its label view placed in the layout.
        assertTrue(ActiveMeeting7Activity.m_MySurfaceList.get(6).myVideoBmp.getParent() != null);
    }

    @Test
    public void wrongRoomPasswordIsRefused() {
        // join() uses 1234, so 9999 does not match the room.
        open(LINK + "&classpwd=9999");
        // The login screen stays open, so open() passes no result back to the meeting.
        assertFalse(login.isFinishing());
        assertFalse(ActiveMeeting7Activity.isLogined);
        assertEquals(login.getString(R.string.imm_no_login_room), ShadowToast.getTextOfLatestToast());
        // Nothing was joined, so the server holds no room.
        assertEquals(null, server.room());
    }

    @Test
    public void loginFailuresShowTheirDialog() {
        // Only the user password changes; the room password is left out of this link.
        open(LINK.replace("password=secret", "password=wrong"));
        assertEquals(login.getString(R.string.imm_login_error_userwrong), message());
        assertEquals(null, server.room());
        // a link without srvip looks for the client's own LiveUC server, which is not this machine
        open("liveuc:username=alice&password=secret&roomid=8001");
        assertEquals(login.getString(R.string.imm_login_error_internet), message());
        assertFalse(ActiveMeeting7Activity.isLogined);
    }

    /**
     * Reads the message text of the newest dialog; this throws if no dialog has been shown.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
