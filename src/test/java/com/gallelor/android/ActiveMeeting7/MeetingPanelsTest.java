/*
 * Tests the meeting's side panels and screens: adding, uploading, converting and sharing a
 * document, receiving an offered file, host actions in the attendee panel, invites and dial-out,
 * settings that persist, and remote control by JSON. Child screens that the meeting starts for a
 * result are taken by started(), driven by their own views, and their result is passed back with
 * answer(). Helpers from the base class find rows by their text and advance the main looper, so
 * the panels' polling timers run without real waiting.
 */
package com.gallelor.android.ActiveMeeting7;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.gallelor.android.dialog.DocumentServerList_Dlg;
import com.gallelor.android.domain.ConfigEntity;
import com.gallelor.android.domain.ConfigService;

import meetingserver.MeetingServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** B7 documents and files, B8 attendee panel, B9 invite, B10 settings and remote control. */
public class MeetingPanelsTest extends MeetingTestBase {

    /**
     * Logs in as a different user and still supplies the room password; the host tests use this
     * link.
     */
    private static final String HOST_LINK = LINK.replace("username=alice", "username=bob") + "&classpwd=1234";

    /** The screen the meeting started for a result, run until it finishes and answered back. */
    private <T extends Activity> T started(Class<T> type) {
        // Takes the next screen the meeting started for a result; this throws if none was started.
        ShadowActivity.IntentForResult next = shadowOf(meeting.get()).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        // That screen is built from the same intent, so it sees the extras the meeting put there.
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    /** screen's result handed back to the meeting. */
    private void answer(Activity screen) {
        ShadowActivity s = shadowOf(screen);
        // Passes the child's result code and data to the meeting's result handler, then idles so
        // the handler's effects take place.
        shadowOf(meeting.get()).receiveResult(screen.getIntent(), s.getResultCode(), s.getResultIntent());
        idle();
    }

    private static void pick(AbsListView list, String text) {
        View row = row(list, text);
        // The click needs the adapter position and id of the row found by its text, not its child
        // index.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    @Test
    public void aDocumentIsAddedUploadedConvertedAndShared() throws Exception {
        File downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // Writes a small file with a PDF header and two /Page objects to the external Downloads
        // folder, so the search screen has it to list; ISO_8859_1 writes one byte per character.
        Files.write(new File(downloads, "周报.pdf").toPath(),
                "%PDF-1.4 1 0 obj<</Type /Pages>> 2 0 obj<</Type /Page>> 3 0 obj<</Type /Page>> %%EOF".getBytes(ISO_8859_1));
        // ServerUTF8=1 is added to the link for the tests that use Chinese file names.
        ActiveMeeting7Activity a = join("&ServerUTF8=1");
        menu(R.id.imm_all_menu_document_layout);
        Dialog panel = ShadowDialog.getLatestDialog();
        // Adding a file starts the document search screen for a result.
        click(panel.findViewById(R.id.add_file_layout));
        DocumentSearchActivity search = started(DocumentSearchActivity.class);
        pick(search.findViewById(R.id.imm_document_search_list), "周报.pdf");
        click(search.findViewById(R.id.imm_document_search_ok));
        // The search screen's result adds the picked file to the panel's document list.
        answer(search);

        ListView docs = panel.findViewById(R.id.document_server_list);
        click(row(docs, "周报.pdf").findViewById(R.id.imm_doc_upload_layout));
        // polled every second: uploaded, then converting page by page
        idleFor(2);
        // After two seconds of polling, the row shows page 1 of the file's 2 pages being
        // converted.
        assertTrue(texts(row(docs, "周报.pdf")).contains(a.getString(R.string.imm_doc_server_change_now) + "1/2"));
        idleFor(2);
        // After conversion, the room's document map holds the first page's image under the room's
        // folder, with the value 2.
        assertEquals(2, (int) server.room().docs.get("docs/8001/周报/1.jpg"));

        // as speaker I share it: its first page comes down onto the whiteboard
        server.setStatus(server.me(), MeetingServer.ST_SPEAKER, true);
        idle();
        click(row(docs, "周报.pdf").findViewById(R.id.imm_doc_share_layout));
        // Sharing downloads the first page image into the local file folder.
        assertTrue(new File(ActiveMeeting7Activity.mLocalFilePath, "docs/8001/周报/1.jpg").exists());
        // The board's background takes the width of the page image, 800.
        assertEquals(800, ActiveMeeting7Activity.surfaceEwb.mBkgSizeX);
        assertEquals(1, a.mLayoutState);
    }

    @Test
    public void anEmptyDocumentFailsToConvert() throws Exception {
        // These files go straight into the folder the document panel lists.
        File folder = new File(DocumentServerList_Dlg.mLocalFilePath);
        folder.mkdirs();
        // An empty file that has an accepted extension.
        new File(folder, "空白.pptx").createNewFile();
        new File(folder, "草稿.pp").createNewFile();
        ActiveMeeting7Activity a = join("&ServerUTF8=1");
        menu(R.id.imm_all_menu_document_layout);
        ListView docs = ShadowDialog.getLatestDialog().findViewById(R.id.document_server_list);
        click(row(docs, "空白.pptx").findViewById(R.id.imm_doc_upload_layout));
        // A file with the .pp extension is not listed in the panel.
        assertFalse(texts(docs).contains("草稿.pp"));
        idleFor(1);
        // An empty file fails conversion, and nothing is added to the room's documents.
        assertTrue(texts(row(docs, "空白.pptx")).contains(a.getString(R.string.imm_doc_server_change_fail)));
        assertTrue(server.room().docs.isEmpty());
    }

    @Test
    public void aFileOfferedInTheRoomIsReceived() throws Exception {
        ActiveMeeting7Activity a = join("&ServerUTF8=1");
        // The four characters take three bytes each in UTF-8, so the offer shows 12 bytes.
        server.sendFile(server.user("张经理"), "议程.txt", "九点签到".getBytes(UTF_8));
        idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(texts(offer.getWindow().getDecorView()).containsAll(Arrays.asList("张经理", "议程.txt", "12 bytes")));
        // Accepting the offer writes the file into the local file folder and shows a toast with
        // its path.
        click(offer.findViewById(R.id.imm_button_receive));
        File got = new File(ActiveMeeting7Activity.mLocalFilePath, "议程.txt");
        assertEquals("九点签到", new String(Files.readAllBytes(got.toPath()), UTF_8));
        assertEquals(a.getString(R.string.imm_filesavepath) + got.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHostAsksDetailsGivesTheAssistantPowerAndRecallsTheSpeaker() {
        ActiveMeeting7Activity a = open(HOST_LINK);
        menu(R.id.imm_all_menu_attendees_layout);
        Dialog panel = ShadowDialog.getLatestDialog();
        // Opening the attendee panel as host asks the server for each attendee's details.
        for (MeetingServer.User u : server.room().attendees) {
            assertTrue(u.name, server.detailsAsked.contains(u.id));
        }
        MeetingServer.User wang = server.user("王芳");
        // Those details include each attendee's video sources; entry 1 is the second source.
        assertEquals("文档摄像头", ActiveMeeting7Activity.mUserList.getUserById(wang.id).getCapArray().get(1).getVideoName());

        ListView list = panel.findViewById(R.id.imm_gridview_meetingid);
        MeetingServer.User li = server.user("李工");
        // Clicking the speaker icon on this attendee's row gives them both the assistant bit and
        // voice cast.
        click(row(list, "李工").findViewById(R.id.imm_imageSpeaker));
        assertEquals(MeetingServer.ST_ASSIS_RUN_COURSE | MeetingServer.ST_VOICECAST,
                li.status & (MeetingServer.ST_ASSIS_RUN_COURSE | MeetingServer.ST_VOICECAST));

        // The first click on a row makes that attendee speaker.
        click(row(list, "王芳").findViewById(R.id.imm_imageSpeaker));
        assertTrue((wang.status & MeetingServer.ST_SPEAKER) != 0);
        // A second click on the same row takes the floor back, so no attendee is left as speaker.
        click(row(list, "王芳").findViewById(R.id.imm_imageSpeaker));
        for (MeetingServer.User u : server.room().attendees) {
            assertEquals(u.name, 0, u.status & MeetingServer.ST_SPEAKER);
        }
        // The success message is built from two strings with the attendee's name between them.
        assertTrue(texts(panel.getWindow().getDecorView()).contains(
                a.getString(R.string.imm_off_set_speaker_success1) + "王芳" + a.getString(R.string.imm_off_set_speaker_success2)));
    }

    @Test
    public void theHostInvitesContactsAndDialsOut() {
        ActiveMeeting7Activity a = open(HOST_LINK);
        menu(R.id.imm_all_menu_attendees_layout);
        Dialog panel = ShadowDialog.getLatestDialog();
        click(panel.findViewById(R.id.imm_online_please_id_layout));
        InviteActivityInput invite = started(InviteActivityInput.class);
        AbsListView contacts = invite.findViewById(R.id.imm_lv_myroom_myroom);
        // The contact list fills in the background, so this waits for more than one row.
        idleUntil(() -> contacts.getAdapter() != null && contacts.getCount() > 1);
        pick(contacts, "赵六");
        // Confirming sends the picked contact's number to the server and closes the invite screen.
        click(invite.findViewById(R.id.imm_but_join_join_input));
        idleUntil(invite::isFinishing);
        assertEquals(Arrays.asList("13800000001"), server.invited);
        // The meeting then shows a dialog confirming the invite.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(a.getString(R.string.imm_opt_ok1)));

        // dial-out: the panel's phone button (hidden in this build) opens the number screen
        click(panel.findViewById(R.id.imm_adduserphone));
        CallPhoneActivity call = started(CallPhoneActivity.class);
        ((EditText) call.findViewById(R.id.imm_call_phone_editid)).setText("13800000001");
        click(call.findViewById(R.id.imm_call_phone_id));
        // The dialled number reaches the server with a 0 added in front: 13800000001 becomes
        // 013800000001.
        assertEquals(Arrays.asList("013800000001"), server.dialed);
        assertEquals("拨号成功", ShadowToast.getTextOfLatestToast());
        // a contact who is not online does not answer
        click(panel.findViewById(R.id.imm_adduserphone));
        call = started(CallPhoneActivity.class);
        ((EditText) call.findViewById(R.id.imm_call_phone_editid)).setText("13800000002");
        click(call.findViewById(R.id.imm_call_phone_id));
        // The second number's call fails, and its toast says so.
        assertEquals("拨号失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTypedNumberIsInvited() {
        open(HOST_LINK);
        menu(R.id.imm_all_menu_attendees_layout);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.imm_online_please_id_layout));
        InviteActivityInput invite = started(InviteActivityInput.class);
        ((EditText) invite.findViewById(R.id.imm_login_et_username_input)).setText("13900000009");
        // The add button puts the typed number in the invite list; the join button then sends it.
        click(invite.findViewById(R.id.imm_add_phone_id));
        click(invite.findViewById(R.id.imm_but_join_join_input));
        idleUntil(invite::isFinishing);
        assertEquals(Arrays.asList("13900000009"), server.invited);
    }

    @Test
    public void settingsAreAppliedSavedAndLoadedByTheNextMeeting() {
        ActiveMeeting7Activity a = join("");
        menu(R.id.imm_all_menu_setting_layout);
        Dialog settings = ShadowDialog.getLatestDialog();
        click(settings.findViewById(R.id.imm_linearLayoutset2));
        // This row switches the receive protocol; the back press applies the change to the server.
        click(settings.findViewById(R.id.imm_linearLayoutsettcpudp));
        settings.onBackPressed();
        idle();
        assertEquals(ConfigEntity.PROTOCOL_TCP, server.rcvProtocol);

        a.exit();
        // One second of looper time lets the logout finish before joining again.
        idleFor(1);
        a = join("");
        // The saved TCP choice goes to the server at the next login as rcvprotocol 0.
        assertEquals("0", server.param("rcvprotocol"));
        menu(R.id.imm_all_menu_setting_layout);
        // The settings dialog shows the saved values again, including 20 and TCP.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(Arrays.asList("20", "TCP")));
    }

    @Test
    public void theControlDeskReadsAndChangesTheMediaSettings() throws Exception {
        ActiveMeeting7Activity a = join("");
        // Command 104 asks for the device's media settings.
        server.remoteControl("{\"cmd\":\"104\"}");
        idle();
        // The first JSON reply is command 105; with no nickname set, its device name is the login
        // user name.
        JSONObject ack = new JSONObject(server.jsonAcks.get(0));
        assertEquals(105, ack.getInt("cmd"));
        assertEquals("alice", ack.getJSONObject("body").getString("devname"));

        // Command 106 sets the device name and the size and bandwidth of video channel 0.
        server.remoteControl("{\"cmd\":\"106\",\"body\":{\"devname\":\"一号会议室\",\"media\":{},"
                + "\"arr_video\":[{\"channel\":0,\"width\":1280,\"height\":720,\"bandwidth\":768}]}}");
        idle();
        ConfigEntity saved = ConfigService.LoadConfig(a);
        assertEquals("一号会议室", saved.m_nickName);
        // Width and height are saved together as one "1280*720" preview size, and the bandwidth is
        // saved as flow.
        assertEquals("1280*720", saved.previewSize);
        assertEquals(768, saved.flow);
    }
}
