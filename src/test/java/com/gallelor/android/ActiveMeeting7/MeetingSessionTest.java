package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** B2 leave and kicked out, B5 chat: what happens in the room once joined. */
public class MeetingSessionTest extends MeetingTestBase {

    private ActiveMeeting7Activity join() {
        ActiveMeeting7Activity a = open(LINK + "&classpwd=1234");
        assertTrue(ActiveMeeting7Activity.isLogined);
        return a;
    }

    @Test
    public void chatIsEchoedBack() {
        ActiveMeeting7Activity a = join();
        EditText input = ReflectionHelpers.getField(a, "mChatInput");
        input.setText("大家好");
        ReflectionHelpers.callInstanceMethod(a, "sendText");
        idle();
        assertEquals(1, server.chat.size());
        assertTrue(server.chat.get(0).contains("大家好"));
        String shown = ReflectionHelpers.getStaticField(ActiveMeeting7Activity.class, "mStrRcvText");
        // once as sent, once as the room heard it
        assertEquals(2, shown.split("大家好", -1).length - 1);
    }

    @Test
    public void leavingLogsOut() {
        ActiveMeeting7Activity a = join();
        a.exit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(server.room() != null && server.room().attendees.contains(server.me()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void kickedOutCountsDownThenLeaves() {
        ActiveMeeting7Activity a = join();
        server.kickOut(server.me().id);
        idle();
        String first = String.join("", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertTrue(first, first.startsWith(a.getString(R.string.imm_please_quit)));
        assertTrue(first, first.endsWith(a.getString(R.string.imm_please_quit1)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(a.isFinishing());
    }
}
