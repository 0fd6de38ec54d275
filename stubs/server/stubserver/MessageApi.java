// Part of the backend stand-in (see StubServer): the message service of the gateways (/message/...).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Tables (seed/message.json): imSessions (sessionId, sessionType, sessionName, sessionPhoto, parentId,
 * businessId, businessArgs, dataSources, domainId, sessionStatus, createTime), imMembers (userSessionId,
 * sessionId, userId, topFlag, disturbSwitch, nicknameSwitch, deleted), imMessages (messageId, sessionId,
 * fromObjectId, fromObjectName, fromObjectPhoto, messageContent, messageContentType, messageType, sendTime,
 * seq, enterpriseId, enterpriseName; a message linking a business item: dataSources, domainId) and
 * imHistories (historyId, messageId, sessionId, userId, unreadFlag, readTime): a message reaches each member
 * as a history of its own, which that member reads or deletes.
 * A member's conversation row carries the field names of the app's ImRecord, a message those of
 * ImChatMessageEntity. Session types: 1 single, 2 group, 3/4 task single/group, 7/8 business single/group,
 * 5/18/88 system, 6 notices, 9/17 business lists, 12/14/15 audit and customer lists (their rows are
 * sessions whose parentId names the list).
 */
class MessageApi {
    private static final String M = "/message/process/auth";
    /** A sender may recall a message for this long (the app offers recall below 2 minutes). */
    static final long RECALL_MILLIS = 2 * 60 * 1000;

    private final StubServer server;
    private final Store store;
    private final Auth auth;

    MessageApi(StubServer server, Store store) {
        this.server = server;
        this.store = store;
        this.auth = new Auth(store);
    }

    /** Routes whose handlers change the tables run one at a time. */
    private void on(String path, StubServer.Handler handler) {
        server.route(path, r -> {
            synchronized (store) {
                return handler.handle(r);
            }
        });
    }

    void register() {
        // The IM account by its id (path value).
        server.route("/message/management/auth/account/getImAccountById", r -> {
            auth.session(r);
            JsonObject account = store.find("imAccounts", "accountId", r.path(0));
            if (account == null) throw new StubServer.Fail(404, "账号不存在");
            return account.deepCopy();
        });

        // ---- conversations ----
        // Top-level conversations of the user, pinned first, then newest; sessionType or cardId narrows them.
        on(M + "/query/session/list", r -> {
            String userId = userId(r);
            String type = r.param("sessionType");
            String cardId = r.param("cardId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject member : membersOf(userId)) {
                JsonObject s = session(Store.str(member, "sessionId"));
                if (cardId != null) {
                    if (!cardId.equals(Store.str(s, "businessId")) || !isIn(s, "3", "4")) continue;
                } else if (Store.str(s, "parentId") != null) {
                    continue;
                }
                if (type != null && !type.equals(Store.str(s, "sessionType"))) continue;
                rows.add(record(member));
            }
            sort(rows, true);
            return Store.array(rows);
        });
        // The business conversations (single and group) of one business item.
        on(M + "/query/session/list/business", r -> {
            String businessId = r.param("businessId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject member : membersOf(userId(r))) {
                JsonObject s = session(Store.str(member, "sessionId"));
                if (businessId != null && businessId.equals(Store.str(s, "businessId")) && isIn(s, "7", "8")) {
                    rows.add(record(member));
                }
            }
            sort(rows, false);
            return Store.array(rows);
        });
        // The conversations under a list conversation (business, audit, customer), newest first, by page.
        on(M + "/query/session/listByPage", this::children);
        on(M + "/query/session/audit/listByPage", this::children);
        on(M + "/query/session/customer/listByPage", this::children);
        // One conversation of the user.
        on(M + "/query/session/getUserSession", r -> record(member(r, r.param("userSessionId"))));
        on(M + "/runtime/topping", r -> {
            member(r, r.param("userSessionId")).addProperty("topFlag", "1");
            return null;
        });
        on(M + "/runtime/cancelTopping", r -> {
            member(r, r.param("userSessionId")).addProperty("topFlag", "0");
            return null;
        });
        on(M + "/runtime/configMessageDisturbSwitch", r -> {
            String on = r.param("disturbSwitchOn");
            if (!"0".equals(on) && !"1".equals(on)) throw new StubServer.Fail(400, "参数错误");
            member(r, r.param("userSessionId")).addProperty("disturbSwitch", on);
            return null;
        });
        // Removes the conversation from the user's list; a new message brings it back.
        on(M + "/runtime/session/delete", r -> {
            member(r, r.param("userSessionId")).addProperty("deleted", "1");
            return null;
        });
        // Marks every message of the conversation (and of the conversations under it) read for the user.
        on(M + "/runtime/clearUserSessionUnreadCount", r -> {
            JsonObject member = member(r, r.param("userSessionId"));
            String sessionId = Store.str(member, "sessionId");
            List<String> sessions = new ArrayList<>();
            sessions.add(sessionId);
            for (JsonObject child : store.where("imSessions", "parentId", sessionId)) sessions.add(Store.str(child, "sessionId"));
            for (JsonObject h : new ArrayList<>(store.where("imHistories", "userId", Store.str(member, "userId")))) {
                if (sessions.contains(Store.str(h, "sessionId"))) markRead(h);
            }
            return null;
        });
        // Empties the conversation's history for the user only.
        on(M + "/runtime/clearMessageList", r -> {
            JsonObject member = member(r, r.param("userSessionId"));
            for (JsonObject h : histories(Store.str(member, "userId"), Store.str(member, "sessionId"))) {
                store.table("imHistories").remove(h);
            }
            return null;
        });
        on(M + "/runtime/session/status/finished", r -> {
            JsonObject s = sessionOfUser(userId(r), r.param("sessionId"));
            s.addProperty("sessionStatus", "1");
            return null;
        });

        // ---- opening conversations ----
        on(M + "/query/session/whetherChatSingleMessageSessionExist", r -> single(r, "1", null, r.param("friendId")));
        on(M + "/runtime/createSingleChatMessageSession", r -> createSingle(r, "1", null, null));
        on(M + "/runtime/createGroupChatMessageSession", r -> createGroup(r, "2", null, null));
        on(M + "/query/session/whetherTaskSingleMessageSessionExist", r -> single(r, "3", r.param("taskId"), r.param("targetUserId")));
        on(M + "/runtime/createSingleTaskMessageSession", r -> {
            String taskId = r.param("businessId") != null ? r.param("businessId") : r.param("taskId");
            return createSingle(r, "3", taskId, r.param("businessArgs"));
        });
        on(M + "/runtime/createGroupTaskMessageSession", r -> createGroup(r, "4", r.param("businessId"), r.param("businessArgs")));
        on(M + "/query/session/whetherBusinessSingleMessageSessionExist", r -> single(r, "7", r.param("businessId"), r.param("targetUserId")));
        on(M + "/runtime/createSingleBusinessMessageSession", r -> createSingle(r, "7", r.param("businessId"), r.param("businessArgs")));
        on(M + "/runtime/createGroupBusinessMessageSession", r -> createGroup(r, "8", r.param("businessId"), r.param("businessArgs")));

        // ---- messages ----
        // A page of the conversation's messages before lastMessageDate (blank: the newest), pageSize as path value.
        on(M + "/query/message/listByPage", r -> page(r, false));
        // A page of the messages after lastMessageDate.
        on(M + "/query/message/listByPage/pullDown", r -> page(r, true));
        // The messages around one history entry (path value), oldest first.
        on(M + "/query/message/context/list", r -> {
            String userId = userId(r);
            JsonObject history = store.find("imHistories", "historyId", r.path(0));
            if (history == null || !userId.equals(Store.str(history, "userId"))) throw new StubServer.Fail(404, "消息不存在");
            List<JsonObject> all = histories(userId, Store.str(history, "sessionId"));
            int i = all.indexOf(history);
            JsonArray list = new JsonArray();
            for (JsonObject h : all.subList(Math.max(0, i - 10), Math.min(all.size(), i + 11))) list.add(message(h));
            return list;
        });
        // Who has read / not yet read a message (path value: messageId); the sender is left out.
        on(M + "/query/message/readUserList", r -> readers(r, "0"));
        on(M + "/query/message/unReadUserList", r -> readers(r, "1"));
        on(M + "/runtime/send", r -> {
            JsonObject user = auth.user(r);
            String content = r.param("messageContent");
            if (content == null || content.trim().isEmpty()) throw new StubServer.Fail(400, "消息内容不能为空");
            String type = r.param("messageContentType");
            if (type == null || type.isEmpty()) throw new StubServer.Fail(400, "消息类型不能为空");
            JsonObject s = sessionOfUser(Store.str(user, "userId"), r.param("sessionId"));
            return message(post(r, user, s, type, content));
        });
        // Marks one history entry (path value) read.
        on(M + "/runtime/setupMessageHistoryUnreadFlag", r -> {
            markRead(history(r, r.path(0)));
            return null;
        });
        // Deletes one history entry (path value) for the user.
        on(M + "/runtime/delete", r -> {
            store.table("imHistories").remove(history(r, r.path(0)));
            return null;
        });
        // Deletes several history entries of the user (historyIds).
        on(M + "/runtime/deleteBatch", r -> {
            JsonArray ids = r.json != null && r.json.has("historyIds") ? r.json.getAsJsonArray("historyIds") : new JsonArray();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement id : ids) rows.add(history(r, id.getAsString()));
            store.table("imHistories").removeAll(rows);
            return null;
        });
        // Recalls the user's own message (path values sessionId, messageId) within RECALL_MILLIS: every
        // member loses it and gets a notice instead.
        on(M + "/runtime/withdraw", r -> {
            JsonObject user = auth.user(r);
            JsonObject msg = store.find("imMessages", "messageId", r.path(1));
            if (msg == null || !Store.str(msg, "sessionId").equals(r.path(0))) throw new StubServer.Fail(404, "消息不存在");
            if (!Store.str(user, "userId").equals(Store.str(msg, "fromObjectId"))) throw new StubServer.Fail(403, "只能撤回自己的消息");
            if (System.currentTimeMillis() - time(Store.str(msg, "sendTime")) >= RECALL_MILLIS) {
                throw new StubServer.Fail(400, "发送时间超过2分钟的消息不能撤回");
            }
            store.table("imHistories").removeAll(store.where("imHistories", "messageId", Store.str(msg, "messageId")));
            store.table("imMessages").remove(msg);
            post(r, user, session(r.path(0)), "10", "{\"systemMsgType\":\"5\"}");
            return null;
        });
        // Sends a copy of a message the user holds to each of sessionIds.
        on(M + "/runtime/forward", r -> {
            JsonObject user = auth.user(r);
            String userId = Store.str(user, "userId");
            JsonObject source = store.find("imMessages", "messageId", r.param("messageId"));
            if (source == null || !holds(userId, Store.str(source, "messageId"))) throw new StubServer.Fail(404, "消息不存在");
            JsonArray ids = r.json != null && r.json.has("sessionIds") ? r.json.getAsJsonArray("sessionIds") : new JsonArray();
            if (ids.size() == 0) throw new StubServer.Fail(400, "请选择会话");
            for (JsonElement id : ids) {
                post(r, user, sessionOfUser(userId, id.getAsString()), Store.str(source, "messageContentType"),
                        Store.str(source, "messageContent"));
            }
            return null;
        });
        // A stored file's bytes as base64 (voice messages), by file id (path value).
        server.route("/storage/auth/getFile", r -> {
            auth.session(r);
            byte[] bytes = store.files.get(r.path(0) != null ? r.path(0) : r.param("fileId"));
            if (bytes == null) throw new StubServer.Fail(404, "文件不存在");
            JsonObject data = new JsonObject();
            data.addProperty("data", Base64.getEncoder().encodeToString(bytes));
            return data;
        });

        // ---- applications to join an enterprise (joinApplies), read and decided from the audit list ----
        on("/registry/auth/enterprise/join/getApplyJoinListByjoinId", r -> {
            auth.session(r);
            JsonObject apply = apply(r);
            JsonObject user = store.find("users", "userId", Store.str(apply, "userId"));
            JsonObject enterprise = store.find("enterprises", "enterpriseId", Store.str(apply, "enterpriseId"));
            JsonObject data = apply.deepCopy();
            data.addProperty("realName", Store.str(user, "realName"));
            data.addProperty("mobile", Store.str(user, "mobile"));
            data.addProperty("idCard", Store.str(user, "idCard"));
            data.addProperty("enterpriseName", Store.str(enterprise, "enterpriseName"));
            return data;
        });
        on("/registry/auth/enterprise/join/accept", r -> decide(r, "2"));
        on("/registry/auth/enterprise/join/refuse", r -> decide(r, "3"));
    }

    // ---- conversations ----

    private Object children(StubServer.Req r) {
        String userId = userId(r);
        String parent = r.param("parentId");
        JsonObject parentMember = store.find("imMembers", "userSessionId", parent);
        String parentId = parentMember != null ? Store.str(parentMember, "sessionId") : parent;
        String name = r.param("sessionName");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject member : membersOf(userId)) {
            JsonObject s = session(Store.str(member, "sessionId"));
            if (parentId == null || !parentId.equals(Store.str(s, "parentId"))) continue;
            JsonObject row = record(member);
            if (name != null && !name.isEmpty() && !or(Store.str(row, "sessionName"), "").contains(name)) continue;
            rows.add(row);
        }
        sort(rows, false);
        int pageNum = number(r.param("pageNum"), 1);
        int pageSize = number(r.param("pageSize"), 10);
        int from = Math.min(rows.size(), (pageNum - 1) * pageSize);
        JsonObject data = new JsonObject();
        data.add("list", Store.array(rows.subList(from, Math.min(rows.size(), from + pageSize))));
        return data;
    }

    /** The user's conversation row: the session as this member sees it. */
    private JsonObject record(JsonObject member) {
        String userId = Store.str(member, "userId");
        String sessionId = Store.str(member, "sessionId");
        JsonObject s = session(sessionId);
        JsonObject row = new JsonObject();
        row.addProperty("sessionId", sessionId);
        row.addProperty("userSessionId", Store.str(member, "userSessionId"));
        row.addProperty("sessionType", Store.str(s, "sessionType"));
        row.addProperty("sessionName", Store.str(s, "sessionName"));
        row.addProperty("sessionPhoto", Store.str(s, "sessionPhoto"));
        if (isIn(s, "1", "3", "7")) {
            for (JsonObject other : store.where("imMembers", "sessionId", sessionId)) {
                if (userId.equals(Store.str(other, "userId"))) continue;
                JsonObject target = store.find("users", "userId", Store.str(other, "userId"));
                row.addProperty("targetUserId", Store.str(target, "userId"));
                row.addProperty("sessionName", Store.str(target, "realName"));
                row.addProperty("sessionPhoto", Store.str(target, "userPhoto"));
            }
        }
        row.addProperty("parentId", Store.str(s, "parentId"));
        for (String f : new String[]{"businessId", "businessArgs", "dataSources", "domainId"}) {
            row.addProperty(f, Store.str(s, f));
        }
        row.addProperty("sessionStatus", or(Store.str(s, "sessionStatus"), "0"));
        row.addProperty("topFlag", or(Store.str(member, "topFlag"), "0"));
        row.addProperty("disturbSwitch", or(Store.str(member, "disturbSwitch"), "0"));
        row.addProperty("nicknameSwitch", or(Store.str(member, "nicknameSwitch"), "1"));
        // Latest message and unread count over the session and the sessions under it.
        List<String> sessions = new ArrayList<>();
        sessions.add(sessionId);
        for (JsonObject child : store.where("imSessions", "parentId", sessionId)) sessions.add(Store.str(child, "sessionId"));
        JsonObject latest = null;
        int unread = 0;
        for (JsonObject h : store.where("imHistories", "userId", userId)) {
            if (!sessions.contains(Store.str(h, "sessionId"))) continue;
            if ("1".equals(Store.str(h, "unreadFlag"))) unread++;
            JsonObject m = store.find("imMessages", "messageId", Store.str(h, "messageId"));
            if (m != null && (latest == null || order(m).compareTo(order(latest)) > 0)) latest = m;
        }
        row.addProperty("unreadCount", String.valueOf(unread));
        row.addProperty("lastestContent", latest == null ? "" : summary(latest));
        row.addProperty("lastestMessageTime", latest == null ? Store.str(s, "createTime") : Store.str(latest, "sendTime"));
        return row;
    }

    /** The conversation list's text for a message. */
    private static String summary(JsonObject m) {
        String content = Store.str(m, "messageContent");
        switch (Store.str(m, "messageContentType")) {
            case "1":
                return content;
            case "2":
                return "[文件]";
            case "3":
                return "[图片]";
            case "4":
                return "[语音]";
            case "11":
                return "[位置]";
            case "10":
                return "5".equals(field(content, "systemMsgType")) ? Store.str(m, "fromObjectName") + " 撤回了一条消息" : "[系统消息]";
            default:
                String title = field(content, "messageTitle");
                return title != null ? title : content;
        }
    }

    /** A text field of a JSON object text, or null. */
    private static String field(String json, String name) {
        try {
            JsonElement e = JsonParser.parseString(json).getAsJsonObject().get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void sort(List<JsonObject> rows, boolean pinnedFirst) {
        rows.sort(Comparator.comparing((JsonObject o) -> pinnedFirst ? Store.str(o, "topFlag") : "")
                .thenComparing(o -> or(Store.str(o, "lastestMessageTime"), "")).reversed());
    }

    private Object single(StubServer.Req r, String type, String businessId, String targetUserId) {
        JsonObject member = findSingle(userId(r), type, businessId, targetUserId);
        return member == null ? null : record(member);
    }

    /** The user's member row of the type's single conversation with the target (for businessId), or null. */
    private JsonObject findSingle(String userId, String type, String businessId, String targetUserId) {
        for (JsonObject member : store.where("imMembers", "userId", userId)) {
            JsonObject s = session(Store.str(member, "sessionId"));
            if (!type.equals(Store.str(s, "sessionType"))) continue;
            if (businessId != null && !businessId.equals(Store.str(s, "businessId"))) continue;
            for (JsonObject other : store.where("imMembers", "sessionId", Store.str(s, "sessionId"))) {
                if (Store.str(other, "userId").equals(targetUserId) && !userId.equals(targetUserId)) return member;
            }
        }
        return null;
    }

    private Object createSingle(StubServer.Req r, String type, String businessId, String businessArgs) {
        String userId = userId(r);
        String target = r.param("targetUserId");
        if (store.find("users", "userId", target) == null || userId.equals(target)) throw new StubServer.Fail(404, "用户不存在");
        JsonObject member = findSingle(userId, type, businessId, target);
        if (member == null) {
            JsonObject s = newSession(type, null, businessId, businessArgs);
            member = join(s, userId);
            join(s, target);
        }
        member.addProperty("deleted", "0");
        return record(member);
    }

    /** A group of the user and targetUserList, named by its members; an invitation notice opens it. */
    private Object createGroup(StubServer.Req r, String type, String businessId, String businessArgs) {
        JsonObject user = auth.user(r);
        List<JsonObject> targets = new ArrayList<>();
        JsonArray ids = r.json != null && r.json.has("targetUserList") ? r.json.getAsJsonArray("targetUserList") : new JsonArray();
        for (JsonElement id : ids) {
            JsonObject target = store.find("users", "userId", id.getAsString());
            if (target != null && !targets.contains(target) && target != user) targets.add(target);
        }
        if (targets.isEmpty()) throw new StubServer.Fail(400, "请选择群成员");
        StringBuilder name = new StringBuilder(Store.str(user, "realName"));
        JsonArray invited = new JsonArray();
        for (JsonObject t : targets) {
            if (invited.size() < 3) name.append("、").append(Store.str(t, "realName"));
            invited.add(person(t));
        }
        JsonObject s = newSession(type, name.toString(), businessId, businessArgs);
        JsonObject member = join(s, Store.str(user, "userId"));
        for (JsonObject t : targets) join(s, Store.str(t, "userId"));
        JsonObject target = new JsonObject();
        target.add("initiator", person(user));
        target.add("invitators", invited);
        JsonObject notice = new JsonObject();
        notice.addProperty("systemMsgType", "3");
        notice.add("target", target);
        post(r, user, s, "10", notice.toString());
        return record(member);
    }

    private static JsonObject person(JsonObject user) {
        JsonObject p = new JsonObject();
        p.addProperty("userId", Store.str(user, "userId"));
        p.addProperty("userName", Store.str(user, "realName"));
        return p;
    }

    private JsonObject newSession(String type, String name, String businessId, String businessArgs) {
        JsonObject s = new JsonObject();
        s.addProperty("sessionId", store.nextId("S"));
        s.addProperty("sessionType", type);
        s.addProperty("sessionName", name);
        s.addProperty("businessId", businessId);
        s.addProperty("businessArgs", businessArgs);
        s.addProperty("sessionStatus", "0");
        s.addProperty("createTime", now());
        return store.insert("imSessions", s);
    }

    private JsonObject join(JsonObject s, String userId) {
        JsonObject m = new JsonObject();
        m.addProperty("userSessionId", store.nextId("US"));
        m.addProperty("sessionId", Store.str(s, "sessionId"));
        m.addProperty("userId", userId);
        m.addProperty("topFlag", "0");
        m.addProperty("disturbSwitch", "0");
        m.addProperty("nicknameSwitch", "1");
        m.addProperty("deleted", "0");
        return store.insert("imMembers", m);
    }

    // ---- messages ----

    /** Stores a message from the user to every member of the session: read for the sender, unread for the others. */
    private JsonObject post(StubServer.Req r, JsonObject user, JsonObject s, String type, String content) {
        JsonObject identity = auth.identity(r);
        JsonObject enterprise = store.find("enterprises", "enterpriseId", Store.str(identity, "enterpriseId"));
        JsonObject m = new JsonObject();
        m.addProperty("messageId", store.nextId("M"));
        m.addProperty("sessionId", Store.str(s, "sessionId"));
        m.addProperty("fromObjectId", Store.str(user, "userId"));
        m.addProperty("fromObjectName", Store.str(user, "realName"));
        m.addProperty("fromObjectPhoto", Store.str(user, "userPhoto"));
        m.addProperty("messageContent", content);
        m.addProperty("messageContentType", type);
        m.addProperty("messageType", "1");
        m.addProperty("sendTime", now());
        m.addProperty("seq", Long.parseLong(store.nextId("")));
        m.addProperty("enterpriseId", Store.str(enterprise, "enterpriseId"));
        m.addProperty("enterpriseName", Store.str(enterprise, "enterpriseName"));
        store.insert("imMessages", m);
        JsonObject own = null;
        for (JsonObject member : store.where("imMembers", "sessionId", Store.str(s, "sessionId"))) {
            member.addProperty("deleted", "0");
            JsonObject h = new JsonObject();
            h.addProperty("historyId", store.nextId("H"));
            h.addProperty("messageId", Store.str(m, "messageId"));
            h.addProperty("sessionId", Store.str(s, "sessionId"));
            h.addProperty("userId", Store.str(member, "userId"));
            boolean mine = Store.str(user, "userId").equals(Store.str(member, "userId"));
            h.addProperty("unreadFlag", mine ? "0" : "1");
            h.addProperty("readTime", mine ? now() : null);
            store.insert("imHistories", h);
            if (mine) own = h;
        }
        return own;
    }

    private Object page(StubServer.Req r, boolean newer) {
        JsonObject member = member(r, r.param("userSessionId"));
        JsonObject s = session(Store.str(member, "sessionId"));
        String date = r.param("lastMessageDate");
        String type = r.param("messageContentType");
        String keyword = r.param("keyword");
        String readFlag = r.param("messageReadFlag");
        String from = r.param("fromObjectId");
        int pageSize = number(r.path(0) != null ? r.path(0) : r.param("pageSize"), 10);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject h : histories(Store.str(member, "userId"), Store.str(s, "sessionId"))) {
            JsonObject m = store.find("imMessages", "messageId", Store.str(h, "messageId"));
            String sendTime = Store.str(m, "sendTime");
            if (date != null && !date.isEmpty() && (newer ? sendTime.compareTo(date) <= 0 : sendTime.compareTo(date) >= 0)) continue;
            if (type != null && !type.equals(Store.str(m, "messageContentType"))) continue;
            if (keyword != null && !keyword.isEmpty() && !Store.str(m, "messageContent").contains(keyword)) continue;
            if (readFlag != null && !readFlag.equals(Store.str(h, "unreadFlag"))) continue;
            if (from != null && !from.equals(Store.str(m, "fromObjectId"))) continue;
            rows.add(h);
        }
        // histories() is oldest first: a newer page starts after the date, an older one ends before it.
        List<JsonObject> pageRows = newer ? rows.subList(0, Math.min(pageSize, rows.size()))
                : rows.subList(Math.max(0, rows.size() - pageSize), rows.size());
        List<JsonObject> out = new ArrayList<>(pageRows);
        // Searches by content type, and system and notice conversations (feeds), list newest first.
        if (type != null || isIn(s, "5", "6", "18", "88")) Collections.reverse(out);
        JsonArray list = new JsonArray();
        for (JsonObject h : out) list.add(message(h));
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** A message as one member holds it. */
    private JsonObject message(JsonObject history) {
        JsonObject m = store.find("imMessages", "messageId", Store.str(history, "messageId"));
        JsonObject out = new JsonObject();
        for (String f : new String[]{"messageId", "messageContent", "messageContentType", "messageType", "fromObjectId",
                "fromObjectName", "fromObjectPhoto", "sendTime", "enterpriseId", "enterpriseName", "dataSources", "domainId"}) {
            out.addProperty(f, Store.str(m, f));
        }
        out.addProperty("historyId", Store.str(history, "historyId"));
        out.addProperty("recordId", Store.str(m, "sessionId"));
        out.addProperty("unreadFlag", Store.str(history, "unreadFlag"));
        out.addProperty("sendStatus", "1");
        int read = 0;
        for (JsonObject h : store.where("imHistories", "messageId", Store.str(m, "messageId"))) {
            if ("0".equals(Store.str(h, "unreadFlag"))) read++;
        }
        out.addProperty("readCount", String.valueOf(read));
        return out;
    }

    private Object readers(StubServer.Req r, String flag) {
        String userId = userId(r);
        JsonObject m = store.find("imMessages", "messageId", r.path(0) != null ? r.path(0) : r.param("messageId"));
        if (m == null || !holds(userId, Store.str(m, "messageId"))) throw new StubServer.Fail(404, "消息不存在");
        JsonArray list = new JsonArray();
        for (JsonObject h : store.where("imHistories", "messageId", Store.str(m, "messageId"))) {
            if (!flag.equals(Store.str(h, "unreadFlag")) || Store.str(h, "userId").equals(Store.str(m, "fromObjectId"))) continue;
            JsonObject u = store.find("users", "userId", Store.str(h, "userId"));
            JsonObject row = new JsonObject();
            row.addProperty("userName", Store.str(u, "realName"));
            row.addProperty("userPhoto", Store.str(u, "userPhoto"));
            row.addProperty("readTime", Store.str(h, "readTime"));
            list.add(row);
        }
        return list;
    }

    /** The user's histories of a session, oldest first. */
    private List<JsonObject> histories(String userId, String sessionId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : store.where("imHistories", "userId", userId)) {
            if (sessionId.equals(Store.str(h, "sessionId"))) out.add(h);
        }
        out.sort(Comparator.comparing(h -> order(store.find("imMessages", "messageId", Store.str(h, "messageId")))));
        return out;
    }

    private void markRead(JsonObject h) {
        if (!"0".equals(Store.str(h, "unreadFlag"))) {
            h.addProperty("unreadFlag", "0");
            h.addProperty("readTime", now());
        }
    }

    private boolean holds(String userId, String messageId) {
        for (JsonObject h : store.where("imHistories", "messageId", messageId)) {
            if (userId.equals(Store.str(h, "userId"))) return true;
        }
        return false;
    }

    // ---- join applications ----

    private JsonObject apply(StubServer.Req r) {
        JsonObject apply = store.find("joinApplies", "applyId", r.param("joinId"));
        if (apply == null) throw new StubServer.Fail(404, "申请不存在");
        return apply;
    }

    /** Accepts ("2": the applicant becomes a member of the enterprise) or refuses ("3") a pending application. */
    private Object decide(StubServer.Req r, String status) {
        JsonObject identity = auth.identity(r);
        JsonObject apply = apply(r);
        if (identity == null || !Store.str(apply, "enterpriseId").equals(Store.str(identity, "enterpriseId"))) {
            throw new StubServer.Fail(403, "无权审核该申请");
        }
        if (!"1".equals(Store.str(apply, "applyStatus"))) throw new StubServer.Fail(400, "该申请已处理");
        apply.addProperty("applyStatus", status);
        if ("2".equals(status)) {
            JsonObject user = store.find("users", "userId", Store.str(apply, "userId"));
            JsonObject joined = new JsonObject();
            joined.addProperty("identityId", store.nextId("I"));
            joined.addProperty("userId", Store.str(user, "userId"));
            joined.addProperty("enterpriseId", Store.str(apply, "enterpriseId"));
            joined.addProperty("organId", Store.str(apply, "organId"));
            joined.addProperty("organName", Store.str(apply, "organName"));
            joined.addProperty("postName", Store.str(apply, "userPostName"));
            joined.addProperty("identityName", Store.str(user, "realName"));
            joined.addProperty("identityPhoto", "");
            store.insert("identities", joined);
        }
        return null;
    }

    // ---- lookups ----

    private String userId(StubServer.Req r) {
        return Store.str(auth.user(r), "userId");
    }

    /** The user's live member rows. */
    private List<JsonObject> membersOf(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.where("imMembers", "userId", userId)) {
            if (!"1".equals(Store.str(m, "deleted"))) out.add(m);
        }
        return out;
    }

    /** The request user's member row by userSessionId. */
    private JsonObject member(StubServer.Req r, String userSessionId) {
        JsonObject m = store.find("imMembers", "userSessionId", userSessionId);
        if (m == null || !userId(r).equals(Store.str(m, "userId"))) throw new StubServer.Fail(404, "会话不存在");
        return m;
    }

    private JsonObject session(String sessionId) {
        return store.find("imSessions", "sessionId", sessionId);
    }

    /** A session the user is a member of. */
    private JsonObject sessionOfUser(String userId, String sessionId) {
        for (JsonObject m : store.where("imMembers", "sessionId", sessionId)) {
            if (userId.equals(Store.str(m, "userId"))) return session(sessionId);
        }
        throw new StubServer.Fail(404, "会话不存在");
    }

    private JsonObject history(StubServer.Req r, String historyId) {
        JsonObject h = store.find("imHistories", "historyId", historyId);
        if (h == null || !userId(r).equals(Store.str(h, "userId"))) throw new StubServer.Fail(404, "消息不存在");
        return h;
    }

    private static boolean isIn(JsonObject s, String... types) {
        for (String t : types) {
            if (t.equals(Store.str(s, "sessionType"))) return true;
        }
        return false;
    }

    /** Messages are ordered by send time, then by the order they were stored in. */
    private static String order(JsonObject m) {
        return String.format("%s#%012d", Store.str(m, "sendTime"), m.has("seq") ? m.get("seq").getAsLong() : 0);
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String or(String s, String otherwise) {
        return s == null ? otherwise : s;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
