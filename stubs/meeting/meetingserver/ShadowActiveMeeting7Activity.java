// Stand-in for the protocol library amProtocolJni_2.2: the natives of ActiveMeeting7Activity, answered by MeetingServer.
package meetingserver;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;

import java.nio.charset.Charset;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The natives the meeting client's flows wait on; every other native keeps Robolectric's
 * default (does nothing, returns 0/false/null). Strings travel as the client encodes them: GBK
 * unless the server is UTF-8 (ActiveMeeting7Activity.mbServerUtf8). Arguments are read in the
 * order the client's callers pass them (the declared parameter names do not say it).
 */
@Implements(ActiveMeeting7Activity.class)
public class ShadowActiveMeeting7Activity extends ShadowActivity {
    private static long compressHandles = 0;

    /** The client's callbacks, for MeetingServer.start. */
    public static final MeetingServer.Client CLIENT = new MeetingServer.Client() {
        @Override
        public void callbackStatus(byte[] data, int len, int cmd) {
            ActiveMeeting7Activity.callbackStatus(data, len, cmd);
        }

        @Override
        public void callbackVideoData(int width, int height, int index) {
            ActiveMeeting7Activity.callbackVideoData(width, height, index);
        }

        @Override
        public void callbackScrData(int width, int height) {
            ActiveMeeting7Activity.callbackScrData(width, height);
        }

        @Override
        public void callbackEWBData(byte[] data, int len, int cmd) {
            ActiveMeeting7Activity.callbackEWBData(data, len, cmd);
        }
    };

    private static MeetingServer server() {
        return MeetingServer.get();
    }

    private static String text(byte[] b) {
        return new String(b, Charset.forName(ActiveMeeting7Activity.mbServerUtf8 ? "UTF-8" : "GBK"));
    }

    @Implementation
    protected static void nativeConnectServer(byte[] params, int protocol, int port) {
        server().connect(text(params));
    }

    @Implementation
    protected static int nativeLoginRoom(int roomid, byte[] password, int size) {
        return server().loginRoom(roomid, password == null ? null : new String(password, 0, size));
    }

    @Implementation
    protected static void nativeLogoutServer() {
        server().logout();
    }

    @Implementation
    protected void nativeDisconnectServer() {
        server().logout();
    }

    @Implementation
    protected static int nativeSetFileDir(byte[] basepath, byte[] cmppath) {
        server().setFileDir(text(basepath));
        return 0;
    }

    @Implementation
    protected void nativeChatText(byte[] text, int groupid) {
        server().chat(text);
    }

    @Implementation
    protected static void nativeAskUserDetails(int userId) {
        server().askUserDetails(userId);
    }

    @Implementation
    protected static void nativeUserStatus(int userId, int status, boolean set) {
        server().userStatus(userId, status, set);
    }

    @Implementation
    protected void nativeChangeClassStatus(int flag, boolean grant) {
        server().changeClassStatus(flag, grant);
    }

    /** Called as (number, uid). */
    @Implementation
    protected static int nativeCallUserPhone(byte[] number, byte[] uid) {
        return server().callPhone(new String(number));
    }

    @Implementation
    protected void nativeCastVoice(int userId, int start) {
        server().castOwnVoice(userId, start == 1);
    }

    @Implementation
    protected static void nativeIsSendVoice(boolean send) {
        server().sendingVoice = send;
    }

    /** From the recorder's thread, which may outlive the server. */
    @Implementation
    protected void nativeRawVoiceCaptured(byte[] data, int size) {
        MeetingServer s = server();
        if (s != null) {
            s.voice(size);
        }
    }

    @Implementation
    protected void nativeCastUserVoice(int userId, boolean on) {
        server().castUserVoice(userId, on);
    }

    @Implementation
    protected void nativeCastUserVideo(int userId, int channel, boolean on) {
        server().castUserVideo(userId, channel, on);
    }

    @Implementation
    protected int nativeOpenCloseVideo(int userId, int channel) {
        return server().openCloseVideo(userId, channel);
    }

    /** Called as (buffer, width, height, index). */
    @Implementation
    protected static void nativeSetVideoBuffer(byte[] buffer, int width, int height, int index) {
        server().setVideoBuffer(buffer, width, height, index);
    }

    @Implementation
    protected static void nativeSelectCombineStream(int streamId) {
        server().selectStream(streamId);
    }

    @Implementation
    protected static long nativeCompressBegin(int width, int height, int quality, int bitrate, int num, int fps,
            byte[] configFile, boolean hardware) {
        server().compressBegin();
        return ++compressHandles;
    }

    @Implementation
    protected static int nativeSendCmpVideo(int srcId, int channelId, byte[] data, int length) {
        server().videoFrame();
        return length;
    }

    @Implementation
    protected static int nativeEWBData(byte[] data, int len) {
        server().ewbData(data, len);
        return 0;
    }

    @Implementation
    protected static int nativeEWBDataToUser(byte[] data, int len, int userId, int assNum) {
        server().ewbDataToUser(data, len, userId);
        return 0;
    }

    @Implementation
    protected static void nativeCGlobal_UploadFile_UploadOneFile(byte[] path, int fileType, byte[] name) {
        server().uploadFile(text(path), text(name));
    }

    @Implementation
    protected static void nativeCGlobal_UploadFile_GetStatus(int fileNum) {
        server().uploadStatus();
    }

    @Implementation
    protected static void nativeDownloadFile(byte[] name, int fileType) {
        server().downloadFile(text(name), fileType);
    }

    /** Called as (userId, power bit, grant). */
    @Implementation
    protected static void nativeSetCGlobal_SetAssPower(int userId, int power, boolean grant) {
        server().setAssPower(userId, power, grant);
    }

    @Implementation
    protected static void nativeSetCGlobal_RecallPower(int power) {
        server().recallPower(power);
    }

    @Implementation
    protected static void nativeSetCGlobal_RecallSpeaker(int assNum) {
        server().recallSpeaker();
    }

    @Implementation
    protected static void nativeChangeProtocol(int rcv, int send) {
        server().changeProtocol(rcv, send);
    }

    @Implementation
    protected static void nativeSendMtctrlJsonAck(byte[] json) {
        server().jsonAck(new String(json));
    }
}
