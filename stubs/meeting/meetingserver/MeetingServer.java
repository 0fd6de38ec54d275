// Stand-in for the meeting server behind the protocol library amProtocolJni_2.2: rooms, users, attendees, chat, video, whiteboard, documents, contacts.
package meetingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The server's state and answers. One instance at a time ({@link #get()}); the protocol library's
 * natives (ShadowActiveMeeting7Activity) call into it as the logged-in user ({@link #me()}), and it
 * answers through the client's callbacks. Integers on the wire are 4-byte little-endian, strings
 * "length + bytes" in the client's encoding. The methods under "what another attendee or the host
 * does" are the other people in the room. The contacts and invite HTTP calls are served on
 * 127.0.0.1:18802 (the client's setting imm_api_server).
 */
public class MeetingServer {
    public static final int HTTP_PORT = 18802;

    /** A user's status bits and a room's mode bits, as the protocol carries them. */
    public static final int ST_SPEAKER = 0x01, ST_HANDUP = 0x02, ST_VOICECAST = 0x04, ST_VIDEOCAST = 0x08,
            ST_HAVE_CAMERA = 0x10, ST_ASSIS_RUN_COURSE = 0x20;
    public static final int ROOM_ADMIN_MODE = 0x01, ROOM_SPEAKFREE = 0x02;
    public static final int ROLE_HOST = 1, ROLE_ASSISTANT = 3;
    /** The client's receive slots (indices 0 to 2); buffer 10 is the shared screen. */
    public static final int VIDEO_SLOTS = 3, SCREEN_BUFFER = 10;
    /** The addresses this server answers on (the login's srvip); any other is unreachable. */
    static final List<String> HOSTS = java.util.Arrays.asList("127.0.0.1", "localhost");
    /** Login failures (command 1): wrong user or password, server not reached. */
    public static final int LOGIN_WRONG_USER = 1, LOGIN_UNREACHABLE = 3;
    /** Bytes uploaded per status poll. */
    static final int UPLOAD_CHUNK = 64 * 1024;

    /** What the server sends back: the client's callbacks. */
    public interface Client {
        void callbackStatus(byte[] data, int len, int cmd);

        void callbackVideoData(int width, int height, int index);

        void callbackScrData(int width, int height);

        void callbackEWBData(byte[] data, int len, int cmd);
    }

    public static class Room {
        public int id;
        public String name;
        public String password;
        public int roomtype;
        public int flags = ROOM_SPEAKFREE;
        public List<User> attendees = new ArrayList<>();
        /** Combined streams {id, width, height, kbps}: the first is HD, the next SD. */
        public List<int[]> streams = new ArrayList<>();
        /** Whiteboard packets drawn in the room. */
        public List<byte[]> board = new ArrayList<>();
        /** Converted documents: upload name of the first page → page count. */
        public Map<String, Integer> docs = new LinkedHashMap<>();
    }

    public static class User {
        public int id;
        public String name;
        public String password;
        public int status;
        public int role;
        public int utpEx = 53;
        public List<String> cameras = new ArrayList<>();
        /** Whiteboard packets sent to this user alone. */
        public List<byte[]> boardReceived = new ArrayList<>();
    }

    /** A receive slot of the client: whose camera it shows and the buffer the client handed over. */
    static class Slot {
        User user;
        int channel;
        byte[] buffer;
        int width, height;
    }

    /** An upload in progress: sent bytes, then converted pages. */
    static class Upload {
        String path, name;
        byte[] data;
        int sent, pages, converted;
    }

    private static MeetingServer current;
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    public final Map<String, User> accounts = new LinkedHashMap<>();
    public final Map<String, List<String[]>> contacts = new LinkedHashMap<>();
    public final List<String> invited = Collections.synchronizedList(new ArrayList<>());
    public final List<String> chat = new ArrayList<>();
    public final List<String> dialed = new ArrayList<>();
    public final List<Integer> detailsAsked = new ArrayList<>();
    public final List<String> jsonAcks = new ArrayList<>();
    public final Map<String, byte[]> offeredFiles = new LinkedHashMap<>();
    public final AtomicLong voiceBytes = new AtomicLong();
    public int maxBandwidth = 512;
    /** The protocols the client asked for (nativeChangeProtocol), -1 before it asked. */
    public int rcvProtocol = -1, sendProtocol = -1;
    public int compressSessions, videoFrames;
    public volatile boolean sendingVoice;
    public int selectedStream = -1;
    public String fileDir;
    private final Slot[] slots = new Slot[VIDEO_SLOTS];
    private byte[] screenBuffer;
    private User sharer;
    private Upload upload;
    private Client client;
    private User me;
    private Room myRoom;
    private final Map<String, String> params = new HashMap<>();
    private int nextUserId = 100, nextFileId = 1;
    private HttpServer http;
    /** The client's string encoding: UTF-8 when it logs in with serverutf8=1, else GBK. */
    private static Charset charset = Charset.forName("GBK");

    /**
     * A server with the seed state: room 8001 (password 1234, free speaking, a host, an assistant
     * and an attendee with cameras, an HD and an SD stream) and room 8002 (no password, host
     * control), accounts alice (attendee) and bob (host), a contact list.
     */
    public static MeetingServer start(Client client) throws IOException {
        MeetingServer s = new MeetingServer();
        s.client = client;
        Room r = s.addRoom(8001, "项目周会", "1234", ROOM_SPEAKFREE);
        s.addUser(r, "张经理", ROLE_HOST, ST_SPEAKER, "摄像头1");
        s.addUser(r, "李工", ROLE_ASSISTANT, 0, "摄像头1");
        s.addUser(r, "王芳", 0, 0, "摄像头1", "文档摄像头");
        r.streams.add(new int[] {1, 640, 360, 1024});
        r.streams.add(new int[] {2, 320, 180, 256});
        r = s.addRoom(8002, "技术培训", null, ROOM_ADMIN_MODE);
        s.addUser(r, "王老师", ROLE_HOST, ST_SPEAKER, "摄像头1");
        s.addAccount("alice", "secret", 0);
        s.addAccount("bob", "secret", ROLE_HOST);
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

    private Room addRoom(int id, String name, String password, int flags) {
        Room r = new Room();
        r.id = id;
        r.name = name;
        r.password = password;
        r.flags = flags;
        rooms.put(id, r);
        return r;
    }

    private void addUser(Room r, String name, int role, int status, String... cameras) {
        User u = newUser(name);
        u.role = role;
        u.status = status | (cameras.length > 0 ? ST_HAVE_CAMERA : 0);
        Collections.addAll(u.cameras, cameras);
        r.attendees.add(u);
    }

    private void addAccount(String name, String password, int role) {
        User u = new User();
        u.name = name;
        u.password = password;
        u.role = role;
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

    /** The attendee of my room called name. */
    public User user(String name) {
        for (User u : myRoom.attendees) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    /** The user whose camera receive slot index shows, or null. */
    public User shownIn(int index) {
        return slots[index] == null ? null : slots[index].user;
    }

    public String param(String name) {
        return params.get(name);
    }

    private static boolean controls(User u) {
        return u.role == ROLE_HOST || u.role == ROLE_ASSISTANT;
    }

    // ---- the protocol library's calls ----

    /** Login parameters "&srvip=…&username=[enterprise|]name&password=…&roomid=…": checks the account, then lists the rooms. */
    public void connect(String paramString) {
        params.clear();
        for (String p : paramString.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) {
                params.put(p.substring(0, i), p.substring(i + 1));
            }
        }
        charset = "1".equals(params.get("serverutf8")) ? StandardCharsets.UTF_8 : Charset.forName("GBK");
        if (!HOSTS.contains(params.get("srvip"))) {
            // the client looks for its server elsewhere: no answer, a network failure
            send(ints(LOGIN_UNREACHABLE), 1);
            return;
        }
        String name = params.getOrDefault("username", "");
        name = name.substring(name.indexOf('|') + 1);
        User account = accounts.get(name);
        boolean anonymous = "1".equals(params.get("anonymoususer"));
        if (account != null && !anonymous && !account.password.equals(params.getOrDefault("password", ""))) {
            send(ints(LOGIN_WRONG_USER), 1);
            return;
        }
        me = newUser(name);
        me.role = account != null && !anonymous ? account.role : 0;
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
        if (!r.streams.isEmpty()) {
            selectedStream = r.streams.get(0)[0];
            Wire w = new Wire().i(selectedStream).i(r.streams.size());
            for (int[] s : r.streams) {
                w.i(s[0]).i(s[1]).i(s[2]).i(s[3]);
            }
            send(w.bytes(), 36);
        }
        for (User u : r.attendees) {
            send(userBytes(u), 3);
        }
        send(ints(me.id, me.status, me.role), 5);
        return 0;
    }

    public void logout() {
        if (myRoom != null) {
            myRoom.attendees.remove(me);
            myRoom = null;
        }
        java.util.Arrays.fill(slots, null);
        sendingVoice = false;
    }

    /** Chat goes to everyone in the room, the sender too (command 11). */
    public void chat(byte[] text) {
        chat.add(new String(text));
        send(text, 11);
    }

    /** A user's video sources (command 15): main source, then each camera's channel and name. */
    public void askUserDetails(int userId) {
        detailsAsked.add(userId);
        User u = find(userId);
        if (u == null) {
            return;
        }
        Wire w = new Wire().i(u.id).i(0).i(u.cameras.size());
        for (int i = 0; i < u.cameras.size(); i++) {
            w.i(i).s(u.cameras.get(i));
        }
        send(w.bytes(), 15);
    }

    /** A status bit of userId set or cleared: one's own, or anyone's by the host or assistant. */
    public void userStatus(int userId, int bit, boolean set) {
        User u = find(userId);
        if (u != null && (u == me || controls(me))) {
            setStatus(u, bit, set);
        }
    }

    /** Host and assistant change the room's mode (command 10 to the room). */
    public void changeClassStatus(int flag, boolean set) {
        if (myRoom == null || !controls(me)) {
            return;
        }
        myRoom.flags = set ? (myRoom.flags | flag) : (myRoom.flags & ~flag);
        send(ints(myRoom.flags), 10);
    }

    /** Dials out to a number; a contact who is online answers (19), anyone else does not (20). */
    public int callPhone(String number) {
        dialed.add(number);
        String[] contact = contact(number.startsWith("0") ? number.substring(1) : number);
        if (contact != null && "1".equals(contact[2])) {
            send(ints(0), 19);
        } else {
            send(new byte[0], 20);
        }
        return 1;
    }

    /** The client starts or stops sending its own voice. */
    public void castOwnVoice(int userId, boolean on) {
        if (me != null && userId == me.id) {
            setStatus(me, ST_VOICECAST, on);
        }
    }

    public void voice(int bytes) {
        if (sendingVoice) {
            voiceBytes.addAndGet(bytes);
        }
    }

    /** Host control: userId's voice (0: everyone's) goes out to the room or stops. */
    public void castUserVoice(int userId, boolean on) {
        for (User u : targets(userId)) {
            if (setStatus(u, ST_VOICECAST, on) && u == me) {
                send(new byte[0], on ? 6 : 7);
            }
        }
    }

    /** Host control: userId's camera (0: everyone's) goes out to the room or stops; others' open here. */
    public void castUserVideo(int userId, int channel, boolean on) {
        for (User u : targets(userId)) {
            setStatus(u, ST_VIDEOCAST, on);
            if (u != me && (slotOf(u, channel) < 0) == on) {
                openCloseVideo(u.id, channel);
            }
        }
    }

    private List<User> targets(int userId) {
        List<User> list = new ArrayList<>();
        if (myRoom != null) {
            for (User u : myRoom.attendees) {
                if ((userId == 0 || u.id == userId) && (u == me || controls(me))) {
                    list.add(u);
                }
            }
        }
        return list;
    }

    /** Opens userId's camera channel in a free receive slot (command 13, then a frame), or closes it. */
    public int openCloseVideo(int userId, int channel) {
        User u = find(userId);
        if (u == null) {
            return -1;
        }
        int index = slotOf(u, channel);
        if (index >= 0) {
            slots[index] = null;
            send(ints(index, 0, u.id, channel), 13);
            return 0;
        }
        if (channel < 0 || channel >= u.cameras.size()) {
            return -1;
        }
        for (int i = 0; i < VIDEO_SLOTS; i++) {
            if (slots[i] == null) {
                Slot s = new Slot();
                s.user = u;
                s.channel = channel;
                slots[i] = s;
                send(ints(i, 1, u.id, channel), 13);
                frame(i);
                return 0;
            }
        }
        return -1;
    }

    private int slotOf(User u, int channel) {
        for (int i = 0; i < VIDEO_SLOTS; i++) {
            if (slots[i] != null && slots[i].user == u && slots[i].channel == channel) {
                return i;
            }
        }
        return -1;
    }

    /** The picture size of the selected stream (320x240 in a room without combined streams). */
    private int[] frameSize() {
        if (myRoom != null) {
            for (int[] s : myRoom.streams) {
                if (s[0] == selectedStream) {
                    return new int[] {s[1], s[2]};
                }
            }
        }
        return new int[] {320, 240};
    }

    /** A decoded frame for slot index: painted into the client's buffer when it fits, else the client is asked for one. */
    private void frame(int index) {
        Slot s = slots[index];
        int[] size = frameSize();
        if (s.buffer != null && s.width == size[0] && s.height == size[1]) {
            fill(s.buffer, size[0], size[1], color(s.user));
        }
        client.callbackVideoData(size[0], size[1], index);
    }

    /** Another frame in every open slot. */
    public void sendFrames() {
        for (int i = 0; i < VIDEO_SLOTS; i++) {
            if (slots[i] != null) {
                frame(i);
            }
        }
    }

    /** The client hands over the RGB565 buffer of slot index (or of the shared screen): it is painted and shown. */
    public void setVideoBuffer(byte[] buffer, int width, int height, int index) {
        if (index == SCREEN_BUFFER) {
            screenBuffer = buffer;
            if (sharer != null && buffer.length == width * height * 2) {
                fill(buffer, width, height, color(sharer));
                client.callbackScrData(width, height);
            }
        } else if (index >= 0 && index < VIDEO_SLOTS && slots[index] != null) {
            Slot s = slots[index];
            s.buffer = buffer;
            s.width = width;
            s.height = height;
            frame(index);
        }
    }

    /** HD or SD: the room's stream streamId; open slots get frames of its size. */
    public void selectStream(int streamId) {
        if (myRoom == null) {
            return;
        }
        for (int[] s : myRoom.streams) {
            if (s[0] == streamId) {
                selectedStream = streamId;
                sendFrames();
            }
        }
    }

    /** The colour (RGB565) of a user's camera and screen pictures. */
    public static short color(User u) {
        short[] palette = {(short) 0xF800, 0x07E0, 0x001F, (short) 0xFFE0};
        return palette[u.id % palette.length];
    }

    private static void fill(byte[] buffer, int width, int height, short color) {
        for (int i = 0; i + 1 < width * height * 2 && i + 1 < buffer.length; i += 2) {
            buffer[i] = (byte) color;
            buffer[i + 1] = (byte) (color >> 8);
        }
    }

    public void compressBegin() {
        compressSessions++;
    }

    public void videoFrame() {
        videoFrames++;
    }

    // ---- whiteboard ----

    /** A whiteboard packet drawn by the client: kept on the room's board. */
    public void ewbData(byte[] data, int len) {
        if (myRoom != null) {
            myRoom.board.add(java.util.Arrays.copyOf(data, len));
        }
    }

    public void ewbDataToUser(byte[] data, int len, int userId) {
        User u = find(userId);
        if (u != null) {
            u.boardReceived.add(java.util.Arrays.copyOf(data, len));
        }
    }

    // ---- documents and files ----

    public void setFileDir(String dir) {
        fileDir = dir;
    }

    /** The client uploads the file at path for conversion; progress is told on each status poll. */
    public void uploadFile(String path, String name) {
        Upload up = new Upload();
        up.path = path;
        up.name = name;
        try {
            up.data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            up.data = new byte[0];
        }
        up.pages = pages(name, up.data);
        upload = up;
    }

    /** Pages of a document: a PDF's page objects, one for anything else; none for an empty file. */
    static int pages(String name, byte[] data) {
        if (data.length == 0) {
            return 0;
        }
        if (!name.toLowerCase().endsWith(".pdf")) {
            return 1;
        }
        Matcher m = Pattern.compile("/Type\\s*/Page(?!s)").matcher(new String(data, StandardCharsets.ISO_8859_1));
        int n = 0;
        while (m.find()) {
            n++;
        }
        return Math.max(n, 1);
    }

    /**
     * One status poll (command 161): uploading (status 2, percent), converting (status 5, page of
     * pages), then the result (upload callback 160: status 0 and the first page's upload name, or 1
     * when nothing could be converted).
     */
    public void uploadStatus() {
        Upload up = upload;
        if (up == null || myRoom == null) {
            return;
        }
        if (up.sent < up.data.length) {
            up.sent = Math.min(up.data.length, up.sent + UPLOAD_CHUNK);
            sendUploadStatus(0, up.sent * 100 / up.data.length, 2);
        } else if (up.converted < up.pages) {
            up.converted++;
            sendUploadStatus(up.converted, up.pages, 5);
        } else {
            upload = null;
            String base = up.name.contains(".") ? up.name.substring(0, up.name.lastIndexOf('.')) : up.name;
            String uploadName = "docs/" + myRoom.id + "/" + base + "/1.jpg";
            if (up.pages > 0) {
                myRoom.docs.put(uploadName, up.pages);
            }
            byte[] b = new Wire().s(up.path).s(uploadName).i(0).i(up.pages > 0 ? 0 : 1).s(String.valueOf(up.data.length)).bytes();
            client.callbackEWBData(b, b.length, 160);
        }
    }

    private void sendUploadStatus(int curPage, int total, int status) {
        String href = upload.name;
        send(new Wire().s(href).i(0).i(curPage).i(total).i(0).i(0).i(status).bytes(), 161);
    }

    /**
     * The client fetches a file into its file folder: type 4 a converted document page (answer 9 with
     * the page's path), type 0 a file offered to it (answer 9 with the file's name).
     */
    public void downloadFile(String name, int type) {
        File file = new File(fileDir, name);
        try {
            if (type == 4) {
                Matcher m = Pattern.compile("(.*/)(\\d+)\\.jpg").matcher(name);
                if (!m.matches() || myRoom == null || !myRoom.docs.containsKey(m.group(1) + "1.jpg")) {
                    return;
                }
                file.getParentFile().mkdirs();
                ImageIO.write(page(Integer.parseInt(m.group(2))), "jpg", file);
                send(new Wire().s(file.getPath()).b(4).bytes(), 9);
            } else if (type == 0 && offeredFiles.containsKey(name)) {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), offeredFiles.get(name));
                send(new Wire().s(name).b(0).bytes(), 9);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A converted page: 800x600, white, with as many grey bars as its number. */
    private static BufferedImage page(int number) {
        BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 800, 600);
        g.setColor(Color.GRAY);
        for (int i = 0; i < number; i++) {
            g.fillRect(40, 40 + i * 60, 720, 40);
        }
        g.dispose();
        return img;
    }

    // ---- the remote-control channel ----

    public void changeProtocol(int rcv, int send) {
        rcvProtocol = rcv;
        sendProtocol = send;
    }

    public void jsonAck(String json) {
        jsonAcks.add(json);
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

    /** A status bit of u set or cleared (the host's doing); the room hears it (command 5). Returns whether it changed. */
    public boolean setStatus(User u, int bit, boolean on) {
        int status = on ? (u.status | bit) : (u.status & ~bit);
        if (status == u.status) {
            return false;
        }
        u.status = status;
        send(ints(u.id, u.status, u.role), 5);
        return true;
    }

    /** The host gives u the floor or takes it (voice on or off; command 6/7 to the one concerned). */
    public void hostCastsVoice(User u, boolean on) {
        if (setStatus(u, ST_VOICECAST, on) && u == me) {
            send(new byte[0], on ? 6 : 7);
        }
    }

    /** The host sends u's camera to the room or stops it; it opens or closes here. */
    public void hostCastsVideo(User u, boolean on) {
        setStatus(u, ST_VIDEOCAST, on);
        if (u != me && (slotOf(u, 0) < 0) == on) {
            openCloseVideo(u.id, 0);
        }
    }

    /** The host grants (true) or takes back the assistant's power bit of u; recallSpeaker clears every speaker. */
    public void setAssPower(int userId, int power, boolean grant) {
        User u = find(userId);
        if (u != null && controls(me)) {
            setStatus(u, power, grant);
        }
    }

    public void recallPower(int power) {
        if (!controls(me)) {
            return;
        }
        for (User u : targets(0)) {
            setStatus(u, power, false);
        }
    }

    public void recallSpeaker() {
        if (!controls(me)) {
            return;
        }
        for (User u : targets(0)) {
            setStatus(u, ST_SPEAKER, false);
        }
    }

    /** u draws a stroke (page, points x,y,…) on the whiteboard (command 8). */
    public void draw(User u, int page, int... xy) {
        Wire w = new Wire().i(page).i(xy.length / 2);
        for (int v : xy) {
            w.i(v);
        }
        byte[] packet = w.bytes();
        myRoom.board.add(packet);
        send(packet, 8);
    }

    /** u shares its screen (command 17, then a 640x360 picture) or stops. */
    public void shareScreen(User u, boolean on) {
        sharer = on ? u : null;
        send(ints(on ? 1 : 0), 17);
        if (on) {
            if (screenBuffer != null && screenBuffer.length == 640 * 360 * 2) {
                fill(screenBuffer, 640, 360, color(u));
            }
            client.callbackScrData(640, 360);
        }
    }

    /** A ticker line over the meeting (command 33): rolling or still, closing itself after showSeconds (0: stays). */
    public void ticker(String text, boolean roll, int showSeconds) {
        byte[] t = text.getBytes(Charset.forName("GBK"));
        Wire w = new Wire().b(1).i(0x00FFFF).i(20).b(showSeconds > 0 ? 1 : 0).i(showSeconds).b(roll ? 1 : 0).i(2).i(t.length);
        w.out.write(t, 0, t.length);
        send(w.bytes(), 33);
    }

    public void tickerOff() {
        send(new byte[] {0}, 33);
    }

    /** u offers a file to the room (command 22). */
    public void sendFile(User u, String name, byte[] data) {
        offeredFiles.put(name, data);
        send(new Wire().i(u.id).i(nextFileId++).s(name).i(data.length).b(0).bytes(), 22);
    }

    /** A remote-control JSON command (40), from the control desk (user 0). */
    public void remoteControl(String json) {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        Wire w = new Wire().i(0);
        w.out.write(b, 0, b.length);
        send(w.bytes(), 40);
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
            w.i(i).s(u.cameras.get(i));
        }
        return w.bytes();
    }

    private void send(byte[] data, int cmd) {
        client.callbackStatus(data, data.length, cmd);
    }

    // ---- HTTP: contacts and invite ----

    private String[] contact(String phone) {
        for (List<String[]> group : contacts.values()) {
            for (String[] c : group) {
                if (c[1].equals(phone)) {
                    return c;
                }
            }
        }
        return null;
    }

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

    /** Little-endian ints, single bytes and length-prefixed strings. */
    static class Wire {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Wire i(int v) {
            out.write(v);
            out.write(v >> 8);
            out.write(v >> 16);
            out.write(v >> 24);
            return this;
        }

        Wire b(int v) {
            out.write(v);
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
