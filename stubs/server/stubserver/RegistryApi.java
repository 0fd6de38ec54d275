// Part of the backend stand-in (see StubServer): the registry service (/registry/...).
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

class RegistryApi {
    private final StubServer server;
    private final Store store;

    RegistryApi(StubServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    void register() {
        // The newest release of the app for appKey and mobileType, or no data when none is stored.
        server.route("/registry/unauth/app/getLastestVersion", r -> {
            JsonObject latest = null;
            for (JsonObject row : store.where("appVersions", "appKey", r.param("appKey"))) {
                if (!row.get("mobileType").getAsString().equalsIgnoreCase(r.param("mobileType"))) continue;
                if (latest == null || compareVersions(Store.str(row, "releaseVersion"),
                        Store.str(latest, "releaseVersion")) > 0) {
                    latest = row;
                }
            }
            return latest;
        });
        // A configuration value by its code.
        server.route("/registry/unauth/getConfigValue", r -> {
            String code = r.param("configKey") != null ? r.param("configKey") : r.path(0);
            JsonObject row = store.find("configValues", "configKey", code);
            if (row == null) throw new StubServer.Fail(404, "配置不存在: " + code);
            return Store.str(row, "configValue");
        });
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
