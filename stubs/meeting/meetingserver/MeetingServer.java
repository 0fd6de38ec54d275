// Stand-in for the meeting server behind the protocol library amProtocolJni_2.2: rooms, users, attendees, chat, contacts.
package meetingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's state and answers. One instance at a time ({@link #get()}); the protocol library's
 * natives (ShadowActiveMeeting7Activity) call into it, and it answers through the client's
 * callbackStatus. Integers on the wire are 4-byte little-endian, strings "length + bytes" in the client's encoding.
 * The contacts and invite HTTP calls are served on 127.0.0.1:18802 (imm_api_server).
 */
public class MeetingServer {
    public static final int HTTP_PORT = 18802;

    /** What the server sends back: (data, length, command). */
    public interface Client {
        void callbackStatus(byte[] data, int len, int cmd);
    }

    public static class Room {
        public int id;
        public String name;
        public String password;
        public int roomtype;
        public int flags = 0x02;
        public List<User> attendees = new ArrayList<>();
    }

    public static class User {
        public int id;
        public String name;
        public String password;
        public int status;
        public int role;
        public int utpEx = 53;
        public List<String> cameras = new ArrayList<>();
    }

    private static MeetingServer current;
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    public final Map<String, User> accounts = new LinkedHashMap<>();
    public final Map<String, List<String[]>> contacts = new LinkedHashMap<>();
    public final List<String> invited = new ArrayList<>();
    public final List<String> chat = new ArrayList<>();
    public final List<String> dialed = new ArrayList<>();
    public int maxBandwidth = 512;
    private Client client;
    private User me;
    private Room myRoom;
    private Map<String, String> params = new HashMap<>();
    private int nextUserId = 100;
    private HttpServer http;
    /** The client's string encoding: UTF-8 when it logs in with serverutf8=1, else GBK. */
    private static Charset charset = Charset.forName("GBK");

    /** A server with the seed state: two rooms with attendees, two accounts, a contact list. */
    public static MeetingServer start(Client client) throws IOException {
        MeetingServer s = new MeetingServer();
        s.client = client;
        s.addRoom(8001, "项目周会", "1234", 0, "张经理", "李工");
        s.addRoom(8002, "技术培训", null, 0, "王老师");
        s.addAccount("alice", "secret");
        s.addAccount("bob", "secret");
        s.contacts.put("研发部", new ArrayList<>());
        s.contacts.get("研发部").add(new String[] {"赵六", "13800000001", "1"});
        s.contacts.get("研发部").add(new String[] {"钱七", "13800000002", "0"});
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
        s.http.createContext("/api/", s::serveHttp);
        s.http.start();
        current = s;
        return s;
    }

    public static MeetingServer get() {
        return current;
    }

    public void stop() {
        http.stop(0);
        if (current == this) {
            current = null;
        }
    }

    private void addRoom(int id, String name, String password, int roomtype, String... attendees) {
        Room r = new Room();
        r.id = id;
        r.name = name;
        r.password = password;
        r.roomtype = roomtype;
        for (String a : attendees) {
            User u = newUser(a);
            u.cameras.add("摄像头1");
            if (r.attendees.isEmpty()) {
                u.role = 1;
                u.status = 0x01;
            }
            r.attendees.add(u);
        }
        rooms.put(id, r);
    }

    private void addAccount(String name, String password) {
        User u = new User();
        u.name = name;
        u.password = password;
        accounts.put(name, u);
    }

    private User newUser(String name) {
        User u = new User();
        u.id = nextUserId++;
        u.name = name;
        return u;
    }

    public User me() {
        return me;
    }

    public Room room() {
        return myRoom;
    }

    // ---- the protocol library's calls ----

    /** Login parameters "&srvip=…&username=…&password=…&roomid=…": checks the account, then lists the rooms. */
    public void connect(String paramString) {
        params.clear();
        for (String p : paramString.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) {
                params.put(p.substring(0, i), p.substring(i + 1));
            }
        }
        charset = "1".equals(params.get("serverutf8")) ? StandardCharsets.UTF_8 : Charset.forName("GBK");
        String name = params.getOrDefault("username", "");
        User account = accounts.get(name);
        boolean anonymous = "1".equals(params.get("anonymoususer"));
        if (account != null && !anonymous && !account.password.equals(params.getOrDefault("password", ""))) {
            send(ints(1), 1);
            return;
        }
        me = newUser(name.contains("|") ? name.substring(name.indexOf('|') + 1) : name);
        int roomid = parseInt(params.get("roomid"));
        List<Room> list = new ArrayList<>();
        for (Room r : rooms.values()) {
            if (roomid == 0 || r.id == roomid) {
                list.add(r);
            }
        }
        Wire w = new Wire().i(list.size());
        for (Room r : list) {
            w.i(r.id).i(r.attendees.size()).i(r.attendees.size() + 10).i(1).s(r.name);
            if (r.password == null) {
                w.i(0);
            } else {
                w.s(r.password);
            }
            w.i(r.roomtype).i(0);
        }
        send(w.bytes(), 12);
    }

    /** Enters room roomid with the room password: 0, then the login answer and the attendees; -1 when refused. */
    public int loginRoom(int roomid, String password) {
        Room r = rooms.get(roomid);
        if (r == null || me == null || (r.password != null && !r.password.equals(password))) {
            return -1;
        }
        myRoom = r;
        me.cameras.clear();
        r.attendees.add(me);
        send(new Wire().s(r.name).bytes(), 16);
        send(ints(me.id, r.roomtype, maxBandwidth), 2);
        send(ints(r.flags), 10);
        for (User u : r.attendees) {
            send(userBytes(u), 3);
        }
        return 0;
    }

    public void logout() {
        if (myRoom != null) {
            myRoom.attendees.remove(me);
            myRoom = null;
        }
    }

    /** Chat goes to everyone in the room, the sender too (command 11). */
    public void chat(byte[] text) {
        String s = new String(text);
        chat.add(s);
        send(text, 11);
    }

    public void askUserDetails(int userId) {
        User u = find(userId);
        if (u == null) {
            return;
        }
        Wire w = new Wire().i(u.id).i(u.cameras.isEmpty() ? 0 : 1).i(u.cameras.size());
        for (int i = 0; i < u.cameras.size(); i++) {
            w.i(i + 1).s(u.cameras.get(i));
        }
        send(w.bytes(), 15);
    }

    /** A status bit set or cleared for a user; the room hears the new status (command 5). */
    public void userStatus(int userId, int bit, boolean set) {
        User u = find(userId);
        if (u == null) {
            return;
        }
        u.status = set ? (u.status | bit) : (u.status & ~bit);
        send(ints(u.id, u.status, u.role), 5);
    }

    public void changeClassStatus(int flag, boolean set) {
        if (myRoom == null) {
            return;
        }
        myRoom.flags = set ? (myRoom.flags | flag) : (myRoom.flags & ~flag);
        send(ints(myRoom.flags), 10);
    }

    public int callPhone(String number) {
        dialed.add(number);
        return 1;
    }

    // ---- what another attendee or the host does ----

    /** The host puts userId out of the room (command 18). */
    public void kickOut(int userId) {
        User u = find(userId);
        if (u != null && myRoom != null) {
            myRoom.attendees.remove(u);
        }
        send(new byte[0], 18);
    }

    public User join(String name) {
        User u = newUser(name);
        myRoom.attendees.add(u);
        send(userBytes(u), 3);
        return u;
    }

    public void leave(User u) {
        myRoom.attendees.remove(u);
        send(ints(u.id), 4);
    }

    private User find(int userId) {
        if (myRoom == null) {
            return null;
        }
        for (User u : myRoom.attendees) {
            if (u.id == userId) {
                return u;
            }
        }
        return null;
    }

    private byte[] userBytes(User u) {
        Wire w = new Wire().i(u.id).i(u.status).i(u.role).i(u.utpEx).i(0).s(u.name).i(u.cameras.size());
        for (int i = 0; i < u.cameras.size(); i++) {
            w.i(i + 1).s(u.cameras.get(i));
        }
        return w.bytes();
    }

    private void send(byte[] data, int cmd) {
        client.callbackStatus(data, data.length, cmd);
    }

    // ---- HTTP: contacts and invite ----

    private void serveHttp(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        String body;
        if (path.endsWith("/contacts/get")) {
            StringBuilder sb = new StringBuilder("{\"status\":200,\"groups\":[");
            int g = 0;
            for (Map.Entry<String, List<String[]>> e : contacts.entrySet()) {
                sb.append(g++ > 0 ? "," : "").append("{\"name\":\"").append(e.getKey()).append("\",\"contacts\":[");
                int c = 0;
                for (String[] p : e.getValue()) {
                    sb.append(c++ > 0 ? "," : "").append("{\"name\":\"").append(p[0]).append("\",\"phone\":\"")
                            .append(p[1]).append("\",\"online\":").append(p[2]).append("}");
                }
                sb.append("]}");
            }
            body = sb.append("]}").toString();
        } else if (path.endsWith("/room/invite")) {
            if (!rooms.containsKey(parseInt(form.get("roomId")))) {
                body = "{\"status\":400}";
            } else {
                for (String a : form.getOrDefault("attendees", "").split(",")) {
                    if (!a.isEmpty()) {
                        invited.add(a);
                    }
                }
                body = "{\"status\":200}";
            }
        } else {
            body = "{\"status\":404}";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        Map<String, String> m = new HashMap<>();
        for (String p : buf.toString("UTF-8").split("&")) {
            int i = p.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static byte[] ints(int... v) {
        Wire w = new Wire();
        for (int i : v) {
            w.i(i);
        }
        return w.bytes();
    }

    /** Little-endian ints and length-prefixed strings. */
    static class Wire {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Wire i(int v) {
            out.write(v);
            out.write(v >> 8);
            out.write(v >> 16);
            out.write(v >> 24);
            return this;
        }

        Wire s(String v) {
            byte[] b = v.getBytes(charset);
            i(b.length);
            out.write(b, 0, b.length);
            return this;
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
