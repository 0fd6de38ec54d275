/*
 * Covers life in a joined room: chat echo, leaving, being removed by the host, the scrolling
 * ticker and the notepad. Each test joins with join(), makes the server act or clicks the meeting
 * screen's own views, then advances the main looper, with idleFor() or Robolectric's looper, so
 * that timers such as the countdown or the ticker's scroll run without real waiting.
 */
package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** B2 leave and kicked out, B5 chat, ticker and notepad: what happens in the room once joined. */
public class MeetingSessionTest extends MeetingTestBase {

    @Test
    public void chatIsEchoedBack() {
        ActiveMeeting7Activity a = join("");
        // The written-communication menu opens the chat input on the meeting screen.
        menu(R.id.imm_all_menu_written_communication);
        ((EditText) a.findViewById(R.id.imm_edit_input)).setText("大家好");
        click(a.findViewById(R.id.imm_btn_send));
        // Sending passes exactly one chat message to the server.
        assertEquals(1, server.chat.size());
        assertTrue(server.chat.get(0).contains("大家好"));
        // The chat log is a private static field, so it is read by reflection.
        String shown = ReflectionHelpers.getStaticField(ActiveMeeting7Activity.class, "mStrRcvText");
        // once as sent, once as the room heard it
        assertEquals(2, shown.split("大家好", -1).length - 1);
    }

    @Test
    public void leavingLogsOut() {
        ActiveMeeting7Activity a = join("");
        a.exit();
        // One second of looper time lets the logout reach the server and the screen finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Passes whether the server dropped the whole room or only this user.
        assertFalse(server.room() != null && server.room().attendees.contains(server.me()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void kickedOutCountsDownThenLeaves() {
        ActiveMeeting7Activity a = join("");
        // The server removes this user by id, as a host would.
        server.kickOut(server.me().id);
        idle();
        // The dialog's texts are joined into one string, so the countdown text can be checked at
        // its start and end.
        String first = String.join("", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertTrue(first, first.startsWith(a.getString(R.string.imm_please_quit)));
        assertTrue(first, first.endsWith(a.getString(R.string.imm_please_quit1)));
        // Eight seconds of looper time let the countdown run out and close the meeting screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(a.isFinishing());
    }

    @Test
    public void tickerShowsRollsAndClosesItself() {
        ActiveMeeting7Activity a = join("");
        TextView ticker = a.findViewById(R.id.paomadeng_id);
        // With these arguments the ticker shows the text and does not move.
        server.ticker("下午三点开会", false, 0);
        idle();
        assertEquals(View.VISIBLE, ticker.getVisibility());
        assertEquals("下午三点开会", ticker.getText().toString());
        // The server's off message hides the ticker.
        server.tickerOff();
        idle();
        assertEquals(View.GONE, ticker.getVisibility());

        // These arguments make the ticker scroll and end by itself.
        server.ticker("请关闭手机铃声", true, 1);
        idle();
        int x = ((FrameLayout.LayoutParams) ticker.getLayoutParams()).leftMargin;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After 600 ms the left margin has become smaller, so the text is moving left.
        assertTrue(((FrameLayout.LayoutParams) ticker.getLayoutParams()).leftMargin < x);
        // The ticker then hides itself without any off message.
        idleUntil(() -> ticker.getVisibility() == View.GONE);
    }

    @Test
    public void notepadSavesAndLoadsANote() {
        ActiveMeeting7Activity a = join("");
        // the toolbar's notepad button
        View button = new View(a);
        button.setId(R.id.imm_button_notepad);
        // The activity's click handler is called with a view carrying the notepad button's id, so
        // it takes the same path as a tap on that button.
        a.onClick(button);
        View pad = a.findViewById(R.id.imm_edit_notepad);
        assertTrue(pad.isShown());
        ((EditText) pad).setText("会议纪要：周五交付");
        // Saving opens a dialog that asks for the file path.
        click(a.findViewById(R.id.imm_btn_save));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        File note = new File(a.getFilesDir(), "note.txt");
        // The path is typed into the dialog's first text field, a file under the app's files
        // folder.
        first(ask.getWindow().getDecorView(), EditText.class).setText(note.getPath());
        click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(a.getString(R.string.imm_note_save_success), ShadowToast.getTextOfLatestToast());

        ((EditText) pad).setText("");
        click(a.findViewById(R.id.imm_btn_load));
        assertEquals("会议纪要：周五交付", ((EditText) pad).getText().toString());
        click(a.findViewById(R.id.imm_btn_close));
        // Closing hides the notepad again.
        assertFalse(pad.isShown());
    }
}
