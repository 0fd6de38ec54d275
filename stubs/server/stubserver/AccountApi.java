// Part of the backend stand-in (see StubServer): the logged-in user's own account — profile, password,
// cancellation, identity switch — and the device and push registries cleared at log-out.
package stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class AccountApi {
    /** Profile fields the app may change (user/modify keys) and the user-row fields they are stored in. */
    private static final Map<String, String> MODIFIABLE = new LinkedHashMap<>();

    static {
        MODIFIABLE.put("realName", "realName");
        MODIFIABLE.put("userSex", "sex");
        MODIFIABLE.put("signature", "signature");
        MODIFIABLE.put("userPhoto", "userPhoto");
    }

    private final StubServer server;
    private final Store store;
    private final Auth auth;
    private final RegistryApi registry;

    AccountApi(StubServer server, Store store) {
        this.server = server;
        this.store = store;
        this.auth = new Auth(store);
        this.registry = new RegistryApi(server, store);
    }

    void register() {
        // The user's profile, with the company of the identity the token acts as.
        server.route("/registry/auth/registry/getUserDetails", r -> details(auth.user(r), auth.identity(r)));
        // Changes the profile fields the JSON body names.
        server.route("/registry/auth/registry/user/modify", r -> {
            JsonObject user = auth.user(r);
            if (r.json == null || r.json.size() == 0) throw new StubServer.Fail(400, "没有要修改的内容");
            for (String key : r.json.keySet()) {
                if (!MODIFIABLE.containsKey(key)) throw new StubServer.Fail(400, "不能修改: " + key);
                if ("realName".equals(key) && isBlank(r.param(key))) throw new StubServer.Fail(400, "姓名不能为空");
            }
            for (String key : r.json.keySet()) user.addProperty(MODIFIABLE.get(key), r.param(key));
            return null;
        });
        // A new password, given the current one.
        server.route("/registry/auth/registry/resetUserPassword", r -> {
            JsonObject user = auth.user(r);
            if (!Store.str(user, "password").equals(r.param("orignalPassword"))) {
                throw new StubServer.Fail(400, "原密码错误");
            }
            if (isBlank(r.param("newPassword"))) throw new StubServer.Fail(400, "新密码不能为空");
            user.addProperty("password", r.param("newPassword"));
            return null;
        });
        // Cancels the account: the user, its identities and its sessions are removed.
        server.route("/registry/auth/registry/cancellationAccount", r -> {
            String userId = Store.str(auth.user(r), "userId");
            delete("users", "userId", userId);
            delete("identities", "userId", userId);
            delete("sessions", "userId", userId);
            return null;
        });
        // Acts as another of the user's identities: answers as a login does, with new tokens.
        server.route("/registry/auth/registry/switchIdentity", r -> {
            JsonObject user = auth.user(r);
            JsonObject identity = store.find("identities", "identityId", r.param("identityId"));
            return switchTo(user, identity);
        });
        // As switchIdentity, to the user's identity in the given enterprise.
        server.route("/registry/auth/registry/switchEnterprise", r -> {
            JsonObject user = auth.user(r);
            JsonObject identity = null;
            for (JsonObject row : store.where("identities", "userId", Store.str(user, "userId"))) {
                if (r.param("enterpriseId") != null && r.param("enterpriseId").equals(Store.str(row, "enterpriseId"))) {
                    identity = row;
                }
            }
            return switchTo(user, identity);
        });
        // Forgets the devices registered for an IM account (path value) of the user.
        server.route("/message/management/auth/account/clearDeviceRegistry", r -> {
            delete("deviceRegistries", "accountId", ownAccount(r, r.path(0)));
            return null;
        });
        // Forgets the push registry ids of an IM account (accountId) of the user.
        server.route("/message/process/auth/runtime/clearRegistryId", r -> {
            delete("pushRegistries", "accountId", ownAccount(r, r.param("accountId")));
            return null;
        });
    }

    private Map<String, Object> details(JsonObject user, JsonObject identity) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", Store.str(user, "userId"));
        m.put("userName", Store.str(user, "userName"));
        m.put("loginName", Store.str(user, "userName"));
        m.put("realName", Store.str(user, "realName"));
        m.put("userSex", Store.str(user, "sex"));
        m.put("mobile", Store.str(user, "mobile"));
        m.put("userPhoto", Store.str(user, "userPhoto"));
        m.put("signature", Store.str(user, "signature"));
        m.put("joinCompanyFlag", identity != null);
        if (identity != null) {
            JsonObject enterprise = store.find("enterprises", "enterpriseId", Store.str(identity, "enterpriseId"));
            m.put("enterpriseId", Store.str(identity, "enterpriseId"));
            m.put("enterpriseName", Store.str(enterprise, "enterpriseName"));
            m.put("organId", Store.str(identity, "organId"));
            m.put("organName", Store.str(identity, "organName"));
            m.put("postName", Store.str(identity, "postName"));
        }
        return m;
    }

    private Map<String, String> switchTo(JsonObject user, JsonObject identity) {
        if (identity == null || !Store.str(user, "userId").equals(Store.str(identity, "userId"))) {
            throw new StubServer.Fail(404, "身份不存在");
        }
        user.addProperty("currentIdentityId", Store.str(identity, "identityId"));
        return registry.loginAnswer(user);
    }

    /** The account id, when that IM account is the requesting user's. */
    private String ownAccount(StubServer.Req r, String accountId) {
        JsonObject account = store.find("imAccounts", "accountId", accountId);
        if (account == null || !Store.str(account, "userId").equals(Store.str(auth.session(r), "userId"))) {
            throw new StubServer.Fail(404, "账号不存在");
        }
        return accountId;
    }

    private void delete(String table, String field, String value) {
        synchronized (store) {
            store.table(table).removeIf(row -> value.equals(Store.str(row, field)));
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
