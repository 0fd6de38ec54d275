// Part of the backend stand-in (see StubServer): IM groups of the message gateway (/message/process/auth/group/...).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups are MessageApi's group sessions (imSessions of types 2, 4, 8) and their imMembers rows; this class
 * adds to those rows: the session's createBy (its owner; a session without one is owned by its first member),
 * groupAnnouncement, and the member's groupNickName and nicknameSwitch. Any member renames the group, edits the
 * announcement and adds members; a member may leave; only the owner removes others and disbands, and the
 * owner cannot leave (disbanding ends the group for everyone).
 */
class GroupApi {
    private static final String G = "/message/process/auth/group/runtime";

    private final StubServer server;
    private final Store store;
    private final Auth auth;

    GroupApi(StubServer server, Store store) {
        this.server = server;
        this.store = store;
        this.auth = new Auth(store);
    }

    private void on(String path, StubServer.Handler handler) {
        server.route(G + path, r -> {
            synchronized (store) {
                return handler.handle(r);
            }
        });
    }

    void register() {
        // The group as the member (path value: userSessionId) sees it.
        on("/getGroupDetailInfoByUserSessionId", r -> {
            JsonObject member = store.find("imMembers", "userSessionId", value(r, "userSessionId"));
            if (member == null || !userId(r).equals(Store.str(member, "userId"))) throw new StubServer.Fail(404, "群组不存在");
            JsonObject s = group(Store.str(member, "sessionId"));
            JsonObject me = store.find("users", "userId", userId(r));
            JsonObject info = new JsonObject();
            info.addProperty("groupId", Store.str(s, "sessionId"));
            info.addProperty("groupName", Store.str(s, "sessionName"));
            info.addProperty("groupAnnouncement", Store.str(s, "groupAnnouncement"));
            info.addProperty("nickName", or(Store.str(member, "groupNickName"), Store.str(me, "realName")));
            info.addProperty("nicknameSwitch", or(Store.str(member, "nicknameSwitch"), "1"));
            info.addProperty("disturbSwitch", or(Store.str(member, "disturbSwitch"), "0"));
            info.addProperty("createBy", owner(s));
            info.addProperty("createTime", Store.str(s, "createTime"));
            info.add("userList", users(s));
            return info;
        });
        // The members of a group the user is in (path value: groupId).
        on("/getGroupUserList", r -> users(groupOf(r, value(r, "groupId"))));
        on("/modifyGroupName", r -> {
            JsonObject s = groupOf(r, r.param("groupId"));
            s.addProperty("sessionName", required(r.param("newGroupName"), "群名称不能为空"));
            return null;
        });
        on("/modifyGroupAnnouncement", r -> {
            JsonObject s = groupOf(r, r.param("groupId"));
            s.addProperty("groupAnnouncement", required(r.param("announcement"), "请输入公告内容"));
            return null;
        });
        on("/modifyGroupNickName", r -> {
            memberRow(r).addProperty("groupNickName", required(r.param("newNickName"), "群昵称不能为空"));
            return null;
        });
        on("/configNickNameSwitch", r -> {
            String on = r.param("nicknameSwitchOn");
            if (!"0".equals(on) && !"1".equals(on)) throw new StubServer.Fail(400, "参数错误");
            memberRow(r).addProperty("nicknameSwitch", on);
            return null;
        });
        // Any member adds users who are not in the group yet.
        on("/addUser", r -> {
            JsonObject s = groupOf(r, r.param("sessionId"));
            int added = 0;
            for (String id : targets(r)) {
                if (store.find("users", "userId", id) == null || memberOf(s, id) != null) continue;
                join(s, id);
                added++;
            }
            if (added == 0) throw new StubServer.Fail(400, "所选用户已在群中");
            return null;
        });
        // The owner removes others; a member removes only himself (leaves).
        on("/removeUser", r -> {
            String userId = userId(r);
            JsonObject s = groupOf(r, r.param("sessionId"));
            List<String> ids = targets(r);
            if (ids.isEmpty()) throw new StubServer.Fail(400, "请选择要移除的成员");
            boolean isOwner = userId.equals(owner(s));
            for (String id : ids) {
                if (id.equals(userId) && isOwner) throw new StubServer.Fail(403, "群主不能退出群聊，请解散该群");
                if (!id.equals(userId) && !isOwner) throw new StubServer.Fail(403, "只有群主可以移除成员");
            }
            for (String id : ids) {
                JsonObject m = memberOf(s, id);
                if (m != null) store.table("imMembers").remove(m);
            }
            return null;
        });
        // Only the owner disbands (path value: groupId): every member leaves.
        on("/disbandedGroup", r -> {
            JsonObject s = groupOf(r, value(r, "groupId"));
            if (!userId(r).equals(owner(s))) throw new StubServer.Fail(403, "只有群主可以解散该群");
            store.table("imMembers").removeAll(store.where("imMembers", "sessionId", Store.str(s, "sessionId")));
            s.addProperty("sessionStatus", "1");
            return null;
        });
    }

    /** The group's members, owner first, each with the name shown in the group (nickname or real name). */
    private JsonArray users(JsonObject s) {
        String owner = owner(s);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : store.where("imMembers", "sessionId", Store.str(s, "sessionId"))) {
            JsonObject u = store.find("users", "userId", Store.str(m, "userId"));
            JsonObject row = new JsonObject();
            row.addProperty("userId", Store.str(u, "userId"));
            row.addProperty("userName", Store.str(u, "realName"));
            row.addProperty("userPhoto", Store.str(u, "userPhoto"));
            row.addProperty("userNickName", or(Store.str(m, "groupNickName"), Store.str(u, "realName")));
            if (Store.str(u, "userId").equals(owner)) rows.add(0, row);
            else rows.add(row);
        }
        return Store.array(rows);
    }

    /** The owner's user id: createBy, fixed to the first member when the session has none. */
    private String owner(JsonObject s) {
        if (Store.str(s, "createBy") == null) {
            List<JsonObject> members = store.where("imMembers", "sessionId", Store.str(s, "sessionId"));
            if (members.isEmpty()) return null;
            s.addProperty("createBy", Store.str(members.get(0), "userId"));
        }
        return Store.str(s, "createBy");
    }

    private JsonObject group(String sessionId) {
        JsonObject s = store.find("imSessions", "sessionId", sessionId);
        if (s == null || !"2".equals(Store.str(s, "sessionType")) && !"4".equals(Store.str(s, "sessionType"))
                && !"8".equals(Store.str(s, "sessionType"))) {
            throw new StubServer.Fail(404, "群组不存在");
        }
        return s;
    }

    /** A group the request's user is a member of. */
    private JsonObject groupOf(StubServer.Req r, String sessionId) {
        JsonObject s = group(sessionId);
        owner(s);
        if (memberOf(s, userId(r)) == null) throw new StubServer.Fail(403, "您不在该群中");
        return s;
    }

    /** The request user's member row named by userSessionId. */
    private JsonObject memberRow(StubServer.Req r) {
        JsonObject m = store.find("imMembers", "userSessionId", r.param("userSessionId"));
        if (m == null || !userId(r).equals(Store.str(m, "userId"))) throw new StubServer.Fail(404, "会话不存在");
        group(Store.str(m, "sessionId"));
        return m;
    }

    private JsonObject memberOf(JsonObject s, String userId) {
        for (JsonObject m : store.where("imMembers", "sessionId", Store.str(s, "sessionId"))) {
            if (Store.str(m, "userId").equals(userId)) return m;
        }
        return null;
    }

    /** A new member row, as MessageApi makes them when it creates a group. */
    private void join(JsonObject s, String userId) {
        JsonObject m = new JsonObject();
        m.addProperty("userSessionId", store.nextId("US"));
        m.addProperty("sessionId", Store.str(s, "sessionId"));
        m.addProperty("userId", userId);
        m.addProperty("topFlag", "0");
        m.addProperty("disturbSwitch", "0");
        m.addProperty("nicknameSwitch", "1");
        m.addProperty("deleted", "0");
        store.insert("imMembers", m);
    }

    private static List<String> targets(StubServer.Req r) {
        List<String> ids = new ArrayList<>();
        if (r.json != null && r.json.has("targetUserList") && r.json.get("targetUserList").isJsonArray()) {
            for (JsonElement e : r.json.getAsJsonArray("targetUserList")) ids.add(e.getAsString());
        }
        return ids;
    }

    /** A value sent as the first path value or as a named parameter. */
    private static String value(StubServer.Req r, String name) {
        return r.path(0) != null ? r.path(0) : r.param(name);
    }

    private String userId(StubServer.Req r) {
        return Store.str(auth.user(r), "userId");
    }

    private static String required(String s, String message) {
        if (s == null || s.trim().isEmpty()) throw new StubServer.Fail(400, message);
        return s;
    }

    private static String or(String s, String otherwise) {
        return s == null || s.isEmpty() ? otherwise : s;
    }
}
