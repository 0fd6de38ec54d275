// Part of the backend stand-in (see StubServer): friends and their groups, friend requests, favourite
// contacts ("contracts") and the user profiles the contact screens show.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Tables: friends and contracts as DirectoryApi keeps them; friendGroups (friendGroupId, userId,
 * friendGroupName); friendApplies (id, applyUserId, targetUserId, applyReason, applyStatus "0" pending,
 * "1" agreed, "2" refused, createDate, removedBy: the users who removed it from their list).
 * Answers carry the field names of ImFriendEntity, ImContactGroupEntity, ImAddFriendApplyEntity,
 * ImUserInfoEntity, ImUserOrganEntity and UserInfoEntity.
 */
class ContactApi {
    private static final String F = "/registry/auth/friend";
    private final StubServer server;
    private final Store store;
    private final Auth auth;

    ContactApi(StubServer server, Store store) {
        this.server = server;
        this.store = store;
        this.auth = new Auth(store);
    }

    void register() {
        // ---- friend requests
        server.route(F + "/apply/create", r -> {
            String me = me(r);
            String target = r.param("friendUserId");
            // The board's member page names the person by a company identity.
            JsonObject identity = store.find("identities", "identityId", r.param("friendIdentityId"));
            if (isBlank(target) && identity != null) target = Store.str(identity, "userId");
            if (isBlank(target) || store.find("users", "userId", target) == null) throw new StubServer.Fail(404, "用户不存在");
            if (me.equals(target)) throw new StubServer.Fail(400, "不能添加自己为好友");
            if (relation(me, target) != null) throw new StubServer.Fail(400, "对方已经是您的好友");
            for (JsonObject a : store.table("friendApplies")) {
                if ("0".equals(Store.str(a, "applyStatus")) && pair(a, me, target)) {
                    throw new StubServer.Fail(400, "已发送过好友申请，请等待对方处理");
                }
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", store.nextId("FA"));
            a.addProperty("applyUserId", me);
            a.addProperty("targetUserId", target);
            a.addProperty("applyReason", r.param("applyReason"));
            a.addProperty("applyStatus", "0");
            a.addProperty("createDate", System.currentTimeMillis());
            a.add("removedBy", new JsonArray());
            store.insert("friendApplies", a);
            return null;
        });
        // The requests the user sent or received, newest first, less those the user removed.
        server.route(F + "/apply/getFriendApplyList", r -> {
            String me = me(r);
            JsonArray list = new JsonArray();
            List<JsonObject> rows = new ArrayList<>(store.table("friendApplies"));
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject a = rows.get(i);
                boolean mine = me.equals(Store.str(a, "applyUserId")) || me.equals(Store.str(a, "targetUserId"));
                if (mine && !a.getAsJsonArray("removedBy").contains(new JsonPrimitive(me))) list.add(applyRow(a));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // The receiver agrees: both become friends (in no group).
        server.route(F + "/apply/accept", r -> {
            JsonObject a = pending(r, "targetUserId", "只有被申请人可以同意");
            a.addProperty("applyStatus", "1");
            String x = Store.str(a, "applyUserId"), y = Store.str(a, "targetUserId");
            if (relation(x, y) == null) befriend(x, y);
            if (relation(y, x) == null) befriend(y, x);
            return null;
        });
        server.route(F + "/apply/refuse", r -> {
            pending(r, "targetUserId", "只有被申请人可以拒绝").addProperty("applyStatus", "2");
            return null;
        });
        // The sender takes a pending request back: it is gone for both.
        server.route(F + "/apply/revoke", r -> {
            store.table("friendApplies").remove(pending(r, "applyUserId", "只有申请人可以撤回"));
            return null;
        });
        // Either party drops the request from the own list.
        server.route(F + "/apply/remove", r -> {
            String me = me(r);
            JsonObject a = apply(r);
            if (!me.equals(Store.str(a, "applyUserId")) && !me.equals(Store.str(a, "targetUserId"))) {
                throw new StubServer.Fail(403, "无权删除该申请");
            }
            a.getAsJsonArray("removedBy").add(me);
            return null;
        });

        // ---- friends
        server.route(F + "/isAlreadyFriendRelationByUserId", r -> relation(me(r), value(r, "targetUserId")) != null);
        // Ends the friendship both ways.
        server.route(F + "/disbandFriend", r -> {
            String me = me(r);
            String other = value(r, "friendUserId");
            JsonObject rel = relation(me, other);
            if (rel == null) throw new StubServer.Fail(400, "对方不是您的好友");
            store.table("friends").remove(rel);
            JsonObject back = relation(other, me);
            if (back != null) store.table("friends").remove(back);
            return null;
        });
        // The registered user with the mobile (path value); data null when there is none.
        server.route(F + "/queryUserByMobile", r -> {
            String me = me(r);
            JsonObject user = store.find("users", "mobile", value(r, "keyWord"));
            if (user == null) return null;
            JsonObject u = new JsonObject();
            u.addProperty("userId", Store.str(user, "userId"));
            u.addProperty("userName", Store.str(user, "realName"));
            u.addProperty("userPhoto", Store.str(user, "userPhoto"));
            u.addProperty("mobile", Store.str(user, "mobile"));
            u.addProperty("inOraganFlag", sharesEnterprise(me, Store.str(user, "userId")));
            return u;
        });
        server.route(F + "/getMyFriendUserListByGroup", r -> {
            String me = me(r);
            JsonObject data = new JsonObject();
            data.add("defaultfriendList", friendsIn(me, ""));
            JsonArray groups = new JsonArray();
            for (JsonObject g : store.where("friendGroups", "userId", me)) {
                JsonObject row = new JsonObject();
                row.addProperty("friendGroupId", Store.str(g, "friendGroupId"));
                row.addProperty("friendGroupName", Store.str(g, "friendGroupName"));
                row.add("friendList", friendsIn(me, Store.str(g, "friendGroupId")));
                groups.add(row);
            }
            data.add("friendGroupList", groups);
            return data;
        });
        server.route(F + "/group/addGroup", r -> {
            String me = me(r);
            String name = groupName(r, me, null);
            JsonObject g = new JsonObject();
            g.addProperty("friendGroupId", store.nextId("FG"));
            g.addProperty("userId", me);
            g.addProperty("friendGroupName", name);
            store.insert("friendGroups", g);
            return null;
        });
        server.route(F + "/group/modifyGroup", r -> {
            String me = me(r);
            JsonObject g = group(me, r.param("groupId"));
            g.addProperty("friendGroupName", groupName(r, me, g));
            return null;
        });
        // Deletes the group; its friends go back to no group.
        server.route(F + "/group/deleteGroupById", r -> {
            String me = me(r);
            JsonObject g = group(me, value(r, "groupId"));
            store.table("friendGroups").remove(g);
            for (JsonObject f : store.where("friends", "userId", me)) {
                if (Store.str(g, "friendGroupId").equals(Store.str(f, "friendGroupId"))) f.addProperty("friendGroupId", "");
            }
            return null;
        });
        // Moves a friend into one of the user's groups (no group id: back to no group).
        server.route(F + "/moveFriendToGroup", r -> {
            String me = me(r);
            JsonObject rel = relation(me, r.param("friendId"));
            if (rel == null) throw new StubServer.Fail(400, "对方不是您的好友");
            String groupId = r.param("groupId");
            if (!isBlank(groupId)) group(me, groupId);
            rel.addProperty("friendGroupId", isBlank(groupId) ? "" : groupId);
            return null;
        });

        // ---- favourite contacts (user id as path value)
        server.route("/registry/auth/contracts/wetherContractsHasExistByUserId", r -> contract(me(r), value(r, "userId")) != null);
        server.route("/registry/auth/contracts/addContractsByUserId", r -> {
            String me = me(r);
            String userId = value(r, "userId");
            if (store.find("users", "userId", userId) == null) throw new StubServer.Fail(404, "用户不存在");
            if (me.equals(userId)) throw new StubServer.Fail(400, "不能将自己设为常用联系人");
            if (contract(me, userId) != null) throw new StubServer.Fail(400, "已是常用联系人");
            JsonObject c = new JsonObject();
            c.addProperty("loginUseId", me);
            c.addProperty("userId", userId);
            store.insert("contracts", c);
            return null;
        });
        server.route("/registry/auth/contracts/deleteByUserId", r -> {
            JsonObject c = contract(me(r), value(r, "userId"));
            if (c == null) throw new StubServer.Fail(400, "不是常用联系人");
            store.table("contracts").remove(c);
            return null;
        });

        // ---- profiles
        // A user's registry profile with all the user's identities.
        server.route("/registry/auth/registry/getUserDetailsByUserId", r -> {
            auth.session(r);
            JsonObject user = user(value(r, "userId"));
            JsonObject info = userInfo(user);
            info.addProperty("userName", Store.str(user, "userName"));
            JsonArray ids = new JsonArray();
            for (JsonObject identity : store.where("identities", "userId", Store.str(user, "userId"))) ids.add(organRow(identity));
            info.add("identityList", ids);
            return info;
        });
        // A user as a business gateway shows it (the name is the real name).
        server.route("/basic/auth/user/get", r -> {
            auth.session(r);
            JsonObject user = user(value(r, "userId"));
            JsonObject info = userInfo(user);
            info.addProperty("userName", Store.str(user, "realName"));
            return info;
        });
        // The user's posts in the enterprise(s) the token acts in.
        server.route("/basic/auth/user/organuser/getUserOrganList", r -> {
            JsonObject identity = auth.identity(r);
            List<String> enterprises = identity != null ? java.util.Collections.singletonList(Store.str(identity, "enterpriseId"))
                    : enterprisesOf(me(r));
            JsonArray list = new JsonArray();
            for (JsonObject i : store.where("identities", "userId", Store.str(user(value(r, "userId")), "userId"))) {
                if (enterprises.contains(Store.str(i, "enterpriseId"))) list.add(organRow(i));
            }
            return list;
        });
        // The person behind an identity (a company identity, or a user's personal one) as a flat map.
        server.route("/basic/auth/user/getUserIdentityInfoByIdentityId", r -> {
            auth.session(r);
            String identityId = value(r, "identityId");
            JsonObject identity = store.find("identities", "identityId", identityId);
            JsonObject user = identity != null ? store.find("users", "userId", Store.str(identity, "userId"))
                    : store.find("users", "personalIdentityId", identityId);
            if (user == null) throw new StubServer.Fail(404, "用户不存在");
            JsonObject m = new JsonObject();
            m.addProperty("userId", Store.str(user, "userId"));
            m.addProperty("identityId", identityId);
            m.addProperty("userName", identity != null ? Store.str(identity, "identityName") : Store.str(user, "realName"));
            m.addProperty("mobile", Store.str(user, "mobile"));
            m.addProperty("sex", Store.str(user, "sex"));
            m.addProperty("email", Store.str(user, "email"));
            m.addProperty("userPhoto", Store.str(user, "userPhoto"));
            return m;
        });
    }

    private String me(StubServer.Req r) {
        return Store.str(auth.user(r), "userId");
    }

    /** A value sent as the first path segment, or else as the named parameter. */
    private static String value(StubServer.Req r, String name) {
        return r.path(0) != null ? r.path(0) : r.param(name);
    }

    private JsonObject user(String userId) {
        JsonObject user = store.find("users", "userId", userId);
        if (user == null) throw new StubServer.Fail(404, "用户不存在");
        return user;
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("userId", Store.str(user, "userId"));
        info.addProperty("realName", Store.str(user, "realName"));
        info.addProperty("userSex", Store.str(user, "sex"));
        info.addProperty("mobile", Store.str(user, "mobile"));
        info.addProperty("email", Store.str(user, "email"));
        info.addProperty("userPhoto", Store.str(user, "userPhoto"));
        info.addProperty("signature", Store.str(user, "signature"));
        info.addProperty("currentIdentityId", Store.str(user, "currentIdentityId"));
        return info;
    }

    private JsonObject organRow(JsonObject identity) {
        JsonObject o = new JsonObject();
        o.addProperty("enterpriseName", Store.str(store.find("enterprises", "enterpriseId", Store.str(identity, "enterpriseId")), "enterpriseName"));
        o.addProperty("organName", Store.str(identity, "organName"));
        o.addProperty("postName", Store.str(identity, "postName"));
        return o;
    }

    private JsonObject relation(String userId, String friendUserId) {
        for (JsonObject f : store.where("friends", "userId", userId)) {
            if (Store.str(f, "friendUserId").equals(friendUserId)) return f;
        }
        return null;
    }

    private void befriend(String userId, String friendUserId) {
        JsonObject f = new JsonObject();
        f.addProperty("userId", userId);
        f.addProperty("friendUserId", friendUserId);
        f.addProperty("friendGroupId", "");
        f.addProperty("remarkName", "");
        store.insert("friends", f);
    }

    /** The user's friends in the group ("" for none), as ImFriendEntity rows. */
    private JsonArray friendsIn(String me, String groupId) {
        JsonArray list = new JsonArray();
        for (JsonObject f : store.where("friends", "userId", me)) {
            String g = Store.str(f, "friendGroupId");
            if (!groupId.equals(g == null ? "" : g)) continue;
            JsonObject friend = user(Store.str(f, "friendUserId"));
            JsonObject row = new JsonObject();
            row.addProperty("friendUserId", Store.str(friend, "userId"));
            row.addProperty("friendUserName", Store.str(friend, "realName"));
            row.addProperty("friendUserPhoto", Store.str(friend, "userPhoto"));
            row.addProperty("friendGroupId", groupId);
            row.addProperty("remarkName", isBlank(Store.str(f, "remarkName")) ? Store.str(friend, "realName") : Store.str(f, "remarkName"));
            list.add(row);
        }
        return list;
    }

    private JsonObject group(String me, String groupId) {
        JsonObject g = store.find("friendGroups", "friendGroupId", groupId);
        if (g == null || !me.equals(Store.str(g, "userId"))) throw new StubServer.Fail(404, "分组不存在");
        return g;
    }

    /** The new name of a group: not blank, not the default group's, not another group's of the user. */
    private String groupName(StubServer.Req r, String me, JsonObject self) {
        String name = r.param("groupName");
        if (isBlank(name)) throw new StubServer.Fail(400, "请输入分组名称");
        name = name.trim();
        if ("我的好友".equals(name)) throw new StubServer.Fail(400, "分组名称已存在");
        for (JsonObject g : store.where("friendGroups", "userId", me)) {
            if (g != self && name.equals(Store.str(g, "friendGroupName"))) throw new StubServer.Fail(400, "分组名称已存在");
        }
        return name;
    }

    private JsonObject apply(StubServer.Req r) {
        JsonObject a = store.find("friendApplies", "id", value(r, "id"));
        if (a == null) throw new StubServer.Fail(404, "申请不存在");
        return a;
    }

    /** A pending request the user is the given party of. */
    private JsonObject pending(StubServer.Req r, String party, String notParty) {
        JsonObject a = apply(r);
        if (!me(r).equals(Store.str(a, party))) throw new StubServer.Fail(403, notParty);
        if (!"0".equals(Store.str(a, "applyStatus"))) throw new StubServer.Fail(400, "该申请已处理");
        return a;
    }

    private static boolean pair(JsonObject a, String x, String y) {
        String from = Store.str(a, "applyUserId"), to = Store.str(a, "targetUserId");
        return (x.equals(from) && y.equals(to)) || (y.equals(from) && x.equals(to));
    }

    private JsonObject applyRow(JsonObject a) {
        JsonObject from = user(Store.str(a, "applyUserId"));
        JsonObject to = user(Store.str(a, "targetUserId"));
        JsonObject row = new JsonObject();
        row.addProperty("id", Store.str(a, "id"));
        row.addProperty("applyStatus", Store.str(a, "applyStatus"));
        row.addProperty("applyUserId", Store.str(from, "userId"));
        row.addProperty("applyUserName", Store.str(from, "realName"));
        row.addProperty("applyUserPhoto", Store.str(from, "userPhoto"));
        row.addProperty("targetUserName", Store.str(to, "realName"));
        row.addProperty("targetUserPhoto", Store.str(to, "userPhoto"));
        return row;
    }

    private JsonObject contract(String me, String userId) {
        for (JsonObject c : store.where("contracts", "loginUseId", me)) {
            if (Store.str(c, "userId").equals(userId)) return c;
        }
        return null;
    }

    private List<String> enterprisesOf(String userId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject identity : store.where("identities", "userId", userId)) {
            String e = Store.str(identity, "enterpriseId");
            if (!isBlank(e)) ids.add(e);
        }
        return ids;
    }

    private boolean sharesEnterprise(String a, String b) {
        List<String> mine = enterprisesOf(a);
        for (String e : enterprisesOf(b)) if (mine.contains(e)) return true;
        return false;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
