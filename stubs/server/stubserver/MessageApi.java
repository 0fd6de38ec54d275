// Part of the backend stand-in (see StubServer): the message service of the gateways (/message/...).
package stubserver;

import com.google.gson.JsonObject;

class MessageApi {
    private final StubServer server;
    private final Store store;
    private final Auth auth;

    MessageApi(StubServer server, Store store) {
        this.server = server;
        this.store = store;
        this.auth = new Auth(store);
    }

    void register() {
        // The IM account by its id (path value).
        server.route("/message/management/auth/account/getImAccountById", r -> {
            auth.session(r);
            JsonObject account = store.find("imAccounts", "accountId", r.path(0));
            if (account == null) throw new StubServer.Fail(404, "账号不存在");
            return account.deepCopy();
        });
    }
}
