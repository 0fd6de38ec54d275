// Part of the backend stand-in (see StubServer): the registry service (/registry/...).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Answers the app's registry routes from the Store's tables. It picks the newest app version by
 * comparing dotted numbers part by part. It looks up config values and the user's company
 * identities. Login keeps a failure count per account, and once that count reaches three, each
 * attempt must carry the four-digit image code returned with the last failure. Domains come back
 * with this server's base URL as their gateway. H5 bundles are zipped from their seeded file texts
 * on first request and then kept in the Store's files. Login and identity switches share
 * loginAnswer, which issues a personal token, and also a company token when the current identity
 * exists.
 */
class RegistryApi {
    /** Failed logins after which a login needs the image code. */
    static final int CAPTCHA_AFTER_FAILURES = 3;

    private final StubServer server;
    private final Store store;
    private final Auth auth;
    private final Random random = new Random();

    RegistryApi(StubServer server, Store store) {
        this.server = server;
        this.store = store;
        this.auth = new Auth(store);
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
        // A configuration value by its key.
        server.route("/registry/unauth/getConfigValue", r -> {
            String key = r.param("configKey");
            JsonObject row = store.find("configValues", "configKey", key);
            if (row == null) throw new StubServer.Fail(404, "配置不存在: " + key);
            return Store.str(row, "configValue");
        });
        server.route("/registry/login", this::login);
        // The company identities of the logged-in user.
        server.route("/registry/auth/registry/getMyIdentityList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject identity : store.where("identities", "userId", Store.str(auth.user(r), "userId"))) {
                list.add(companyOf(identity));
            }
            return list;
        });
        // A business, message or personal domain (domainType) by domainId: its gateway is this server.
        for (String type : new String[]{"Business", "Message", "Personal"}) {
            server.route("/registry/auth/domain/get" + type + "DomainById", r -> {
                auth.session(r);
                for (JsonObject domain : store.where("domains", "domainId", r.param("domainId"))) {
                    if (!type.equalsIgnoreCase(Store.str(domain, "domainType"))) continue;
                    JsonObject data = domain.deepCopy();
                    data.addProperty("domainGatewayUrl", server.baseUrl());
                    return data;
                }
                throw new StubServer.Fail(404, "域不存在");
            });
        }
        // The H5 bundles of an app: their zips are served by the storage download.
        server.route("/registry/unauth/h5/getH5ListByAppKey", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject bundle : store.where("h5Bundles", "appKey", r.param("app_key"))) {
                String fileId = Store.str(bundle, "fileId");
                if (!store.files.containsKey(fileId)) store.files.put(fileId, zip(bundle.getAsJsonObject("files")));
                JsonObject item = new JsonObject();
                item.addProperty("h5Key", Store.str(bundle, "h5Key"));
                item.addProperty("fileId", fileId);
                item.addProperty("releaseVersion", fileId);
                item.addProperty("fileSize", store.files.get(fileId).length);
                list.add(item);
            }
            return list;
        });
    }

    /**
     * Account (user name or mobile) and password; after CAPTCHA_AFTER_FAILURES failures the image code
     * shown with the last failure must be given too. A failure answers status 100 with the failure
     * count and, from then on, a new image code.
     */
    private Object login(StubServer.Req r) throws IOException {
        String account = r.param("username");
        JsonObject user = store.find("users", "userName", account);
        if (user == null) user = store.find("users", "mobile", account);
        if (user != null && "disabled".equals(Store.str(user, "status"))) {
            throw new StubServer.Fail(403, "账号已停用");
        }
        JsonObject failures = store.find("loginFailures", "account", account);
        if (failures == null) {
            failures = new JsonObject();
            failures.addProperty("account", account);
            failures.addProperty("failCount", 0);
            store.insert("loginFailures", failures);
        }
        int failCount = failures.get("failCount").getAsInt();
        String message = null;
        if (failCount >= CAPTCHA_AFTER_FAILURES
                && !String.valueOf(r.param("validateCode")).equalsIgnoreCase(Store.str(failures, "validateCode"))) {
            message = "验证码错误";
        } else if (user == null || !Store.str(user, "password").equals(r.param("uwd"))) {
            message = "账号或密码错误";
        }
        if (message != null) {
            failures.addProperty("failCount", ++failCount);
            Map<String, String> attach = new LinkedHashMap<>();
            attach.put("failCount", String.valueOf(failCount));
            if (failCount >= CAPTCHA_AFTER_FAILURES) {
                String code = String.format("%04d", random.nextInt(10000));
                failures.addProperty("validateCode", code);
                attach.put("validateCodeImage", "data:image/png;base64," + codeImage(code));
            }
            throw new StubServer.Fail(100, message, attach);
        }
        failures.addProperty("failCount", 0);
        return loginAnswer(user);
    }

    /** What a login or an identity switch answers: the tokens and the gateways of the user. */
    Map<String, String> loginAnswer(JsonObject user) {
        String userId = Store.str(user, "userId");
        JsonObject identity = store.find("identities", "identityId", Store.str(user, "currentIdentityId"));
        Map<String, String> m = new LinkedHashMap<>();
        m.put("userId", userId);
        m.put("realName", Store.str(user, "realName"));
        m.put("userPhoto", Store.str(user, "userPhoto"));
        m.put("mobile", Store.str(user, "mobile"));
        m.put("userType", Store.str(user, "userType"));
        m.put("imAccountId", Store.str(user, "imAccountId"));
        m.put("personalIdentityId", Store.str(user, "personalIdentityId"));
        m.put("personalToken", auth.issue(userId, Store.str(user, "personalIdentityId")));
        m.put("personalBusinessGatewayUrl", server.baseUrl());
        if (identity != null) {
            m.put("token", auth.issue(userId, Store.str(identity, "identityId")));
            m.put("identityId", Store.str(identity, "identityId"));
            m.put("enterpriseId", Store.str(identity, "enterpriseId"));
            m.put("organName", Store.str(identity, "organName"));
            m.put("postName", Store.str(identity, "postName"));
        } else {
            m.put("token", m.get("personalToken"));
        }
        m.put("messageGatewayUrl", server.baseUrl());
        m.put("businessGatewayUrl", server.baseUrl());
        m.put("publicGatewayUrl", server.baseUrl());
        return m;
    }

    /** An identity with its enterprise, in the fields the app's CompanyEntity reads. */
    JsonObject companyOf(JsonObject identity) {
        JsonObject enterprise = store.find("enterprises", "enterpriseId", Store.str(identity, "enterpriseId"));
        JsonObject c = new JsonObject();
        c.addProperty("enterpriseId", Store.str(identity, "enterpriseId"));
        c.addProperty("enterpriseName", Store.str(enterprise, "enterpriseName"));
        c.addProperty("certificationStatus", Store.str(enterprise, "certificationStatus"));
        c.addProperty("businessDomainGateway", server.baseUrl());
        c.addProperty("identityId", Store.str(identity, "identityId"));
        c.addProperty("identityName", Store.str(identity, "identityName"));
        c.addProperty("identityPhoto", Store.str(identity, "identityPhoto"));
        c.addProperty("organId", Store.str(identity, "organId"));
        c.addProperty("organName", Store.str(identity, "organName"));
        c.addProperty("userId", Store.str(identity, "userId"));
        return c;
    }

    private static String codeImage(String code) throws IOException {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        g.drawString(code, 14, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static byte[] zip(JsonObject files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> f : files.entrySet()) {
                zip.putNextEntry(new java.util.zip.ZipEntry(f.getKey()));
                zip.write(f.getValue().getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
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
