// Part of the backend stand-in (see StubServer): the basic service of the gateways (/basic/...).
package stubserver;

import com.google.gson.JsonObject;

class BasicApi {
    private final StubServer server;
    private final Store store;
    private final Auth auth;

    BasicApi(StubServer server, Store store) {
        this.server = server;
        this.store = store;
        this.auth = new Auth(store);
    }

    void register() {
        // Brings the identity the token acts as onto this gateway: records when it was synced.
        server.route("/basic/auth/sync", r -> {
            JsonObject session = auth.session(r);
            JsonObject sync = store.find("syncs", "identityId", Store.str(session, "identityId"));
            if (sync == null) {
                sync = new JsonObject();
                sync.addProperty("identityId", Store.str(session, "identityId"));
                sync.addProperty("userId", Store.str(session, "userId"));
                store.insert("syncs", sync);
            }
            sync.addProperty("syncTime", System.currentTimeMillis());
            return sync.deepCopy();
        });
    }
}
