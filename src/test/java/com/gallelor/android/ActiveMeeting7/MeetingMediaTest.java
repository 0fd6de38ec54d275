/*
 * Tests media in a joined room: remote video in its slot and layouts, sending voice when there is
 * no camera, asking for the floor under host control, and the whiteboard giving way to a shared
 * screen. Each test drives the meeting screen through its menu ids, makes the server act as other
 * attendees, then checks client bitmaps and views against the server's flags and counters.
 * colourOf() converts a user's 16-bit colour the way the client decodes video, so decoded pixels
 * can be compared exactly.
 */
package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gallelor.android.domain.ConfigEntity;
import com.gallelor.android.domain.ConfigService;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.MySurfaceCLS;

import meetingserver.MeetingServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;

/** B3 remote video, B4 own camera and voice, B6 whiteboard and screen share. */
public class MeetingMediaTest extends MeetingTestBase {

    /** What the stand-in paints for u: a picture of its colour. */
    private static int colourOf(MeetingServer.User u) {
        // A 1×1 RGB_565 bitmap gives the same 16-to-32-bit colour conversion that the decoded
        // frames go through.
        Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        short c = MeetingServer.color(u);
        // The low byte goes first: for c = 0x1234 the bytes are 0x34, then 0x12.
        b.copyPixelsFromBuffer(ByteBuffer.wrap(new byte[] {(byte) c, (byte) (c >> 8)}));
        return b.getPixel(0, 0);
    }

    @Test
    public void remoteVideoFillsASlotInEachLayoutAndStream() {
        ConfigEntity config = ConfigService.LoadConfig(RuntimeEnvironment.getApplication());
        // A ten-character nickname is saved before joining, so the label check can tell it apart
        // from the remote name.
        config.m_nickName = "一号会议室一号会议室";
        ConfigService.SaveConfig(RuntimeEnvironment.getApplication(), config);
        ActiveMeeting7Activity a = join("");
        menu(R.id.imm_all_menu_attendees_layout);
        Dialog panel = ShadowDialog.getLatestDialog();
        // The video icon in that attendee's row of the attendee grid asks for their video.
        click(row(panel.findViewById(R.id.imm_gridview_meetingid), "张经理").findViewById(R.id.imm_imageVideo));
        MeetingServer.User zhang = server.user("张经理");
        // The server records the requested user at shown position 0.
        assertEquals(zhang, server.shownIn(0));
        // The first remote video goes to slot 1, not slot 0.
        MySurfaceCLS slot = ActiveMeeting7Activity.m_MySurfaceList.get(1);
        assertTrue(slot.isOpen());
        assertEquals(zhang.id, slot.getM_nSrcID());
        Bitmap picture = slot.m_VidDecWindow.VideoBit;
        assertEquals(640, picture.getWidth());
        // The pixel near the middle must have exactly the sender's colour, so the frame went
        // through decoding whole.
        assertEquals(colourOf(zhang), picture.getPixel(320, 180));
        // the tile is labelled with 张经理's three characters, not the local nickname's ten
        Bitmap label = ((BitmapDrawable) slot.myVideoBmp.getDrawable()).getBitmap();
        // A label less than four heights wide only fits a short name; ten characters would be far
        // wider.
        assertTrue(label.getWidth() < 4 * label.getHeight());
        panel.dismiss();

        // split screen, then the whiteboard/share layout, then back
        menu(R.id.imm_all_menu_fenping_layout);
        // Each press of the split-screen menu moves the layout on: 0 to 5, then 1, then back to 0.
        assertEquals(5, a.mLayoutState);
        menu(R.id.imm_all_menu_fenping_layout);
        assertEquals(1, a.mLayoutState);
        menu(R.id.imm_all_menu_fenping_layout);
        assertEquals(0, a.mLayoutState);

        // HD to SD: the server sends the smaller stream
        menu(R.id.imm_all_menu_video_model_layout);
        // Switching to SD makes the server pick stream 2, and the decoded width halves from 640 to
        // 320.
        assertEquals(2, server.selectedStream);
        assertEquals(320, slot.m_VidDecWindow.VideoBit.getWidth());
        assertEquals(a.getString(R.string.imm_mueu_video_model_change_sd), a.imm_all_menu_video_model_text.getText().toString());

        // closing it from the panel frees the slot
        menu(R.id.imm_all_menu_attendees_layout);
        click(row(panel.findViewById(R.id.imm_gridview_meetingid), "张经理").findViewById(R.id.imm_imageVideo));
        // A second click on the same icon closes the video on both sides: the server's position
        // empties and the slot closes.
        assertNull(server.shownIn(0));
        assertFalse(slot.isOpen());
    }

    @Test
    public void withoutACameraOnlyTheVoiceGoesOut() {
        ActiveMeeting7Activity a = join("");
        MeetingServer.User me = server.me();
        // no built-in camera, and the USB stand-in finds none: nothing to switch to or send
        assertEquals(0, me.status & MeetingServer.ST_HAVE_CAMERA);
        menu(R.id.imm_all_menu_camara_change_layout);
        // Switching cameras leaves none open, because there is none to open.
        assertNull(ActiveMeeting7Activity.vidEncWnd.mCamera);
        // Even when the host turns on this user's video, no compression session starts without a
        // camera.
        server.hostCastsVideo(me, true);
        assertEquals(0, server.compressSessions);

        menu(R.id.imm_all_menu_voicetospeak_layout);
        // The first voice click sets the voice-cast bit straight away.
        assertTrue((me.status & MeetingServer.ST_VOICECAST) != 0);
        // The base class's microphone sleeps size/16 ms per read (16 bytes per ms at 8 kHz, 16
        // bit), so a 320-byte read takes 20 ms and bytes reach the server over time.
        idleUntil(() -> server.voiceBytes.get() > 0);
        assertEquals(a.getString(R.string.imm_all_menu_voicetospeak_close), a.imm_all_menu_voicetospeak_text.getText().toString());
        // A second click turns voice off again, on the client and on the server.
        menu(R.id.imm_all_menu_voicetospeak_layout);
        assertEquals(0, me.status & MeetingServer.ST_VOICECAST);
        assertFalse(server.sendingVoice);
    }

    @Test
    public void underHostControlTheHandGoesUpUntilTheHostGivesTheFloor() {
        // Room 8002 is the room where speaking needs the host's permission.
        ActiveMeeting7Activity a = open(LINK.replace("roomid=8001", "roomid=8002"));
        MeetingServer.User me = server.me();
        menu(R.id.imm_all_menu_voicetospeak_layout);
        // Instead of sending voice, the click tells the user to wait and raises the hand bit.
        assertEquals(a.getString(R.string.imm_admin_allow_speak_wait), ShadowToast.getTextOfLatestToast());
        assertTrue((me.status & MeetingServer.ST_HANDUP) != 0);
        assertEquals(0, me.status & MeetingServer.ST_VOICECAST);

        // When the host grants voice, the hand goes down and voice starts without another click.
        server.hostCastsVoice(me, true);
        idle();
        assertEquals(0, me.status & MeetingServer.ST_HANDUP);
        assertTrue(server.sendingVoice);
        assertEquals(a.getString(R.string.imm_all_menu_voicetospeak_close), a.imm_all_menu_voicetospeak_text.getText().toString());
    }

    @Test
    public void theWhiteboardCarriesStrokesBothWaysAndGivesWayToASharedScreen() {
        ActiveMeeting7Activity a = join("");
        // The whiteboard opens in layout state 1, the same state the split-screen cycle passes
        // through.
        menu(R.id.imm_all_menu_electronic_whiteboard);
        SurfaceEwb board = ActiveMeeting7Activity.surfaceEwb;
        assertEquals(1, a.mLayoutState);
        assertEquals(a.getWindow().getDecorView().getWidth(), board.getWidth());

        // the speaker draws a line; it shows on the board
        server.draw(server.user("张经理"), 0, 100, 100, 300, 300);
        idle();
        Bitmap shot = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(shot));
        // The midpoint (200,200) is scaled from the board's background size to its view size; for
        // example, 200 on an 800-wide background shown 1600 pixels wide lands at x 400.
        int p = shot.getPixel(200 * board.getWidth() / board.mBkgSizeX, 200 * board.getHeight() / board.mBkgSizeY);
        // The pixel must be strongly red; its hex value is given as the failure message.
        assertTrue(Integer.toHexString(p), Color.red(p) > 200 && Color.green(p) < 100);

        // made speaker, I draw too, and the stroke reaches the room's board
        server.setStatus(server.me(), MeetingServer.ST_SPEAKER, true);
        idle();
        long t = SystemClock.uptimeMillis();
        // Down, move and up, all with the same down time, make one stroke.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 40, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 80, 0));
        // The room's board now holds two strokes: the remote one and this one.
        assertEquals(2, server.room().board.size());

        // 王芳 shares her screen: it replaces the board until she stops
        MeetingServer.User wang = server.user("王芳");
        server.shareScreen(wang, true);
        idle();
        // View 1001 shows the shared screen while the board is hidden.
        assertEquals(View.VISIBLE, a.findViewById(1001).getVisibility());
        assertEquals(View.GONE, board.getVisibility());
        Bitmap screen = ActiveMeeting7Activity.screenDecWnd.VideoBit;
        assertEquals(640, screen.getWidth());
        // The shared screen is decoded like video and painted in the sharer's colour.
        assertEquals(colourOf(wang), screen.getPixel(320, 180));
        server.shareScreen(wang, false);
        idle();
        // When sharing stops, the board is shown again.
        assertEquals(View.VISIBLE, board.getVisibility());
    }
}
