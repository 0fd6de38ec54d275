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
 * unless the server is UTF-8 (ActiveMeeting7Activity.mbServerUtf8).
 */
@Implements(ActiveMeeting7Activity.class)
public class ShadowActiveMeeting7Activity extends ShadowActivity {
    private static long compressHandles = 0;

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

    @Implementation
    protected static int nativeCallUserPhone(byte[] uid, byte[] phoneNumber) {
        return server().callPhone(new String(phoneNumber));
    }

    @Implementation
    protected static long nativeCompressBegin(int width, int height, int quality, int bitrate, int num, int fps,
            byte[] configFile, boolean hardware) {
        return ++compressHandles;
    }
}
