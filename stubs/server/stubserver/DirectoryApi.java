// Part of the backend stand-in (see StubServer): the directory the pickers read — enterprises, their
// organisation tree and members, favourite contacts ("contracts"), friends, user search, dictionaries.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Tables: organs (organId, enterpriseId, parentId, organName, organType, sort), contracts (loginUseId,
 * userId), friends (userId, friendUserId, friendGroupId, remarkName), dicts (dictType, value, label, sort);
 * users, identities and enterprises as RegistryApi keeps them. Answers carry the field names of the app's
 * OrganEntity, ImContactEntity, ImFriendEntity, ImSearchUserEntity and DictEntity.
 */
class DirectoryApi {
    private final StubServer server;
    private final Store store;
    private final Auth auth;

    DirectoryApi(StubServer server, Store store) {
        this.server = server;
        this.store = store;
        this.auth = new Auth(store);
    }

    void register() {
        // The enterprises of the logged-in user, as expandable tree nodes (registry).
        server.route("/registry/auth/enterprise/getMyEnterpriseList", r -> {
            JsonArray list = new JsonArray();
            String userId = Store.str(auth.user(r), "userId");
            for (String enterpriseId : enterprisesOf(userId)) {
                // The user's identity there: the organisation screen leaves the company by it.
                JsonObject node = enterpriseNode(enterpriseId);
                node.addProperty("identityId", Store.str(identitiesIn(userId, java.util.Collections.singletonList(enterpriseId)).get(0), "identityId"));
                list.add(node);
            }
            return list;
        });
        // The same from a business gateway: the enterprise the token acts in (all of the user's for a personal token).
        server.route("/basic/auth/user/organuser/getUserEnterpriseList", r -> {
            JsonArray list = new JsonArray();
            for (String enterpriseId : sessionEnterprises(r)) list.add(enterpriseNode(enterpriseId));
            return list;
        });
        // Children of an enterprise or organ: its sub-organs, then its members. Organ id as path value.
        server.route("/basic/auth/user/organuser/getUserOrganTree", r -> children(r, r.path(0)));
        // The same with the organ id as parameter.
        server.route("/basic/auth/user/organuser/getOrganAndUserByOrganId", r -> children(r, r.param("organId")));
        // The same for the organisation screen (organ id as path value); there only nested organs carry a parent.
        server.route("/basic/auth/user/organuser/getOrganUserTree", r -> {
            JsonArray nodes = children(r, r.path(0));
            for (int i = 0; i < nodes.size(); i++) {
                JsonObject n = nodes.get(i).getAsJsonObject();
                if (store.find("enterprises", "enterpriseId", Store.str(n, "parentId")) != null) n.addProperty("parentId", "");
            }
            return nodes;
        });
        // Favourite contacts of the user, one row per contact.
        server.route("/registry/auth/contracts/getMyContractsUserList", r -> {
            JsonObject user = auth.user(r);
            JsonArray list = new JsonArray();
            for (JsonObject c : store.where("contracts", "loginUseId", Store.str(user, "userId"))) {
                JsonObject contact = userById(Store.str(c, "userId"));
                List<JsonObject> ids = identitiesIn(Store.str(contact, "userId"), sessionEnterprises(r));
                list.add(contractRow(user, contact, ids.isEmpty() ? null : ids.get(0)));
            }
            return list;
        });
        // Favourite contacts as identities: one row per identity of a contact in the enterprise the token acts in.
        server.route("/registry/auth/contracts/getMyContractsIdentityList", r -> {
            JsonObject user = auth.user(r);
            JsonArray list = new JsonArray();
            for (JsonObject c : store.where("contracts", "loginUseId", Store.str(user, "userId"))) {
                JsonObject contact = userById(Store.str(c, "userId"));
                for (JsonObject identity : identitiesIn(Store.str(contact, "userId"), sessionEnterprises(r))) {
                    list.add(contractRow(user, contact, identity));
                }
            }
            return list;
        });
        // Friends of the user, one row per friend.
        server.route("/registry/auth/friend/getMyFriendUserList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject f : store.where("friends", "userId", Store.str(auth.user(r), "userId"))) {
                JsonObject friend = userById(Store.str(f, "friendUserId"));
                JsonObject current = store.find("identities", "identityId", Store.str(friend, "currentIdentityId"));
                list.add(friendRow(f, friend, current, false));
            }
            return list;
        });
        // Friends as identities in the enterprise the token acts in.
        server.route("/registry/auth/friend/getMyFriendIdentityList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject f : store.where("friends", "userId", Store.str(auth.user(r), "userId"))) {
                JsonObject friend = userById(Store.str(f, "friendUserId"));
                for (JsonObject identity : identitiesIn(Store.str(friend, "userId"), sessionEnterprises(r))) {
                    list.add(friendRow(f, friend, identity, true));
                }
            }
            return list;
        });
        // Users of the enterprise(s) the token acts in whose name, account or mobile holds the keyword (path value).
        server.route("/registry/auth/enterprise/getEnterpriseUserListBySearch", r -> {
            String keyword = keyword(r);
            JsonArray list = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject identity : members(sessionEnterprises(r))) {
                JsonObject user = userById(Store.str(identity, "userId"));
                String userId = Store.str(user, "userId");
                if (seen.contains(userId) || !(has(user, "realName", keyword) || has(user, "userName", keyword)
                        || has(user, "mobile", keyword))) continue;
                seen.add(userId);
                list.add(searchRow(userId, Store.str(user, "realName"), Store.str(user, "userPhoto"), userId));
            }
            return list;
        });
        // Identities of the enterprise(s) the token acts in whose name (or user's name, account) holds the keyword.
        server.route("/registry/auth/enterprise/getEnterpriseIdentityListBySearch", r -> {
            String keyword = keyword(r);
            JsonArray list = new JsonArray();
            for (JsonObject identity : members(sessionEnterprises(r))) {
                JsonObject user = userById(Store.str(identity, "userId"));
                if (!(has(identity, "identityName", keyword) || has(user, "realName", keyword)
                        || has(user, "userName", keyword))) continue;
                list.add(searchRow(Store.str(identity, "identityId"), Store.str(identity, "identityName"),
                        Store.str(identity, "identityPhoto"), Store.str(user, "userId")));
            }
            return list;
        });
    }

    /** Sub-organs of the node (optionally of one organType), then the identities placed directly in it. */
    private JsonArray children(StubServer.Req r, String nodeId) {
        auth.session(r);
        if (nodeId == null || nodeId.isEmpty()) throw new StubServer.Fail(400, "缺少组织");
        boolean isEnterprise = store.find("enterprises", "enterpriseId", nodeId) != null;
        JsonObject organ = store.find("organs", "organId", nodeId);
        if (!isEnterprise && organ == null) throw new StubServer.Fail(404, "组织不存在");
        String organType = r.param("organType");
        JsonArray list = new JsonArray();
        for (JsonObject child : sorted(new ArrayList<>(store.table("organs")))) {
            boolean under = isEnterprise
                    ? nodeId.equals(Store.str(child, "enterpriseId")) && isBlank(Store.str(child, "parentId"))
                    : nodeId.equals(Store.str(child, "parentId"));
            if (!under || (!isBlank(organType) && !organType.equals(Store.str(child, "organType")))) continue;
            list.add(organNode(child));
        }
        if (organ != null) {
            for (JsonObject identity : store.where("identities", "organId", nodeId)) list.add(memberNode(identity, organ));
        }
        return list;
    }

    private JsonObject enterpriseNode(String enterpriseId) {
        JsonObject e = store.find("enterprises", "enterpriseId", enterpriseId);
        JsonObject n = new JsonObject();
        n.addProperty("id", enterpriseId);
        n.addProperty("type", "1");
        n.addProperty("organName", Store.str(e, "enterpriseName"));
        n.addProperty("name", Store.str(e, "enterpriseName"));
        n.addProperty("enterpriseId", enterpriseId);
        n.addProperty("businessDomainGateway", server.baseUrl());
        return n;
    }

    private JsonObject organNode(JsonObject organ) {
        JsonObject n = new JsonObject();
        n.addProperty("id", Store.str(organ, "organId"));
        n.addProperty("type", "1");
        n.addProperty("organName", Store.str(organ, "organName"));
        n.addProperty("name", Store.str(organ, "organName"));
        n.addProperty("organType", Store.str(organ, "organType"));
        n.addProperty("parentId", isBlank(Store.str(organ, "parentId")) ? Store.str(organ, "enterpriseId") : Store.str(organ, "parentId"));
        n.addProperty("enterpriseId", Store.str(organ, "enterpriseId"));
        n.addProperty("businessDomainGateway", server.baseUrl());
        return n;
    }

    private JsonObject memberNode(JsonObject identity, JsonObject organ) {
        JsonObject user = userById(Store.str(identity, "userId"));
        JsonObject n = new JsonObject();
        n.addProperty("id", Store.str(identity, "identityId"));
        n.addProperty("type", "2");
        n.addProperty("userId", Store.str(user, "userId"));
        n.addProperty("userName", Store.str(user, "realName"));
        n.addProperty("name", Store.str(user, "realName"));
        n.addProperty("photo", Store.str(user, "userPhoto"));
        n.addProperty("identityId", Store.str(identity, "identityId"));
        n.addProperty("parentId", Store.str(organ, "organId"));
        n.addProperty("parentAllName", Store.str(organ, "organName"));
        n.addProperty("enterpriseId", Store.str(identity, "enterpriseId"));
        n.addProperty("businessDomainGateway", server.baseUrl());
        return n;
    }

    private JsonObject contractRow(JsonObject owner, JsonObject contact, JsonObject identity) {
        JsonObject c = new JsonObject();
        c.addProperty("keyId", Store.str(owner, "userId") + Store.str(contact, "userId") + (identity == null ? "" : Store.str(identity, "identityId")));
        c.addProperty("loginUseId", Store.str(owner, "userId"));
        c.addProperty("userId", Store.str(contact, "userId"));
        c.addProperty("userName", Store.str(contact, "realName"));
        c.addProperty("userPhoto", Store.str(contact, "userPhoto"));
        if (identity != null) {
            c.addProperty("identityId", Store.str(identity, "identityId"));
            c.addProperty("identityName", Store.str(identity, "identityName"));
            c.addProperty("identityPhoto", Store.str(identity, "identityPhoto"));
            c.addProperty("enterpriseId", Store.str(identity, "enterpriseId"));
            c.addProperty("enterpriseName", enterpriseName(Store.str(identity, "enterpriseId")));
        }
        return c;
    }

    private JsonObject friendRow(JsonObject relation, JsonObject friend, JsonObject identity, boolean withIdentity) {
        JsonObject f = new JsonObject();
        f.addProperty("friendUserId", Store.str(friend, "userId"));
        f.addProperty("friendUserName", Store.str(friend, "realName"));
        f.addProperty("friendUserPhoto", Store.str(friend, "userPhoto"));
        if (identity != null) {
            if (withIdentity) {
                f.addProperty("friendIdentityId", Store.str(identity, "identityId"));
                f.addProperty("friendIdentityName", Store.str(identity, "identityName"));
                f.addProperty("friendIdentityPhoto", Store.str(identity, "identityPhoto"));
            }
            f.addProperty("enterpriseId", Store.str(identity, "enterpriseId"));
            f.addProperty("enterpriseName", enterpriseName(Store.str(identity, "enterpriseId")));
        }
        f.addProperty("friendGroupId", Store.str(relation, "friendGroupId"));
        String remark = Store.str(relation, "remarkName");
        f.addProperty("remarkName", isBlank(remark) ? Store.str(friend, "realName") : remark);
        return f;
    }

    private static JsonObject searchRow(String id, String name, String photo, String userId) {
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("name", name);
        s.addProperty("photo", photo);
        s.addProperty("userId", userId);
        return s;
    }

    /** The enterprise of the identity the token acts as; all of the user's for a personal token. */
    private List<String> sessionEnterprises(StubServer.Req r) {
        JsonObject identity = auth.identity(r);
        if (identity != null && !isBlank(Store.str(identity, "enterpriseId"))) {
            List<String> one = new ArrayList<>();
            one.add(Store.str(identity, "enterpriseId"));
            return one;
        }
        return enterprisesOf(Store.str(auth.user(r), "userId"));
    }

    private List<String> enterprisesOf(String userId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject identity : store.where("identities", "userId", userId)) {
            String e = Store.str(identity, "enterpriseId");
            if (!isBlank(e) && !ids.contains(e)) ids.add(e);
        }
        return ids;
    }

    private List<JsonObject> identitiesIn(String userId, List<String> enterprises) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject identity : store.where("identities", "userId", userId)) {
            if (enterprises.contains(Store.str(identity, "enterpriseId"))) out.add(identity);
        }
        return out;
    }

    private List<JsonObject> members(List<String> enterprises) {
        List<JsonObject> out = new ArrayList<>();
        for (String e : enterprises) out.addAll(store.where("identities", "enterpriseId", e));
        return out;
    }

    private JsonObject userById(String userId) {
        JsonObject user = store.find("users", "userId", userId);
        if (user == null) throw new StubServer.Fail(404, "用户不存在: " + userId);
        return user;
    }

    private String enterpriseName(String enterpriseId) {
        return Store.str(store.find("enterprises", "enterpriseId", enterpriseId), "enterpriseName");
    }

    private static String keyword(StubServer.Req r) {
        String k = r.path(0) != null ? r.path(0) : r.param("keyWord");
        if (isBlank(k)) throw new StubServer.Fail(400, "请输入搜索内容");
        return k.trim();
    }

    private static boolean has(JsonObject row, String field, String keyword) {
        String v = Store.str(row, field);
        return v != null && v.contains(keyword);
    }

    private static List<JsonObject> sorted(List<JsonObject> rows) {
        rows.sort(Comparator.comparingInt(o -> o.has("sort") ? o.get("sort").getAsInt() : 0));
        return rows;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
