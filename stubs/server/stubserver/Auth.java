// Part of the backend stand-in (see StubServer): tokens issued at login and the user they stand for.
package stubserver;

import com.google.gson.JsonObject;

import java.util.UUID;

public class Auth {
    private final Store store;

    public Auth(Store store) {
        this.store = store;
    }

    /** A new token for the user acting as the given identity (a company or personal identity). */
    public String issue(String userId, String identityId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject session = new JsonObject();
        session.addProperty("token", token);
        session.addProperty("userId", userId);
        session.addProperty("identityId", identityId);
        store.insert("sessions", session);
        return token;
    }

    /** The session of the request's token; fails when the token is unknown. */
    public JsonObject session(StubServer.Req req) {
        JsonObject s = store.find("sessions", "token", req.token());
        if (s == null) throw new StubServer.Fail(401, "登录已失效，请重新登录");
        return s;
    }

    /** The user the request's token belongs to. */
    public JsonObject user(StubServer.Req req) {
        return store.find("users", "userId", Store.str(session(req), "userId"));
    }

    /** The identity the request's token acts as (null for a personal token). */
    public JsonObject identity(StubServer.Req req) {
        return store.find("identities", "identityId", Store.str(session(req), "identityId"));
    }

    /** The identity the token acts as, which must be one in an enterprise (boards, cards, tasks). */
    public JsonObject member(StubServer.Req req) {
        JsonObject identity = identity(req);
        String enterpriseId = identity == null ? null : Store.str(identity, "enterpriseId");
        if (enterpriseId == null || enterpriseId.trim().isEmpty()) throw new StubServer.Fail(403, "请先加入组织");
        return identity;
    }

    /** The identity of mine named as the first path value, else the one the token acts as. */
    public JsonObject asked(StubServer.Req req) {
        if (req.path(0) == null) return member(req);
        JsonObject identity = store.find("identities", "identityId", req.path(0));
        if (identity == null || !Store.str(identity, "userId").equals(Store.str(session(req), "userId"))) {
            throw new StubServer.Fail(403, "身份不正确");
        }
        return identity;
    }
}
