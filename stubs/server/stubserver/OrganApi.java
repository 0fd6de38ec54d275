// Part of the backend stand-in (see StubServer): a user's place in companies — leaving one, the company's
// certificate (authentication) and the company searches of the organisation screens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses RegistryApi's users, identities and enterprises. A user leaves a company by one of his own identities;
 * when it was his current one, another company identity of his (or none) becomes current. The companies a
 * user looked at are those he entered as a guest (RegistrationApi's switchIdentityForGuest leaves a session
 * row with the enterpriseId), newest first; those he applies to are his pending joinApplies.
 * Certification: enterprises.certificationStatus ("0" none, "1" applying, "2" certified, "3" failed) and one
 * certificates row per enterprise (enterpriseId, certificationType "0" enterprise, "1" government, "2"
 * merchant, "3" other organisation, and the fields of the last application). A member of the company applies;
 * a certified company takes no new application; the photos must be files uploaded to the storage.
 * Technical support (seed/organ.json): technicalSupports (enterpriseId, identityId), the company's contacts
 * for help with the app.
 */
class OrganApi {
    private final StubServer server;
    private final Store store;
    private final Auth auth;

    OrganApi(StubServer server, Store store) {
        this.server = server;
        this.store = store;
        this.auth = new Auth(store);
    }

    private void on(String path, StubServer.Handler handler) {
        server.route(path, r -> {
            synchronized (store) {
                return handler.handle(r);
            }
        });
    }

    void register() {
        // Leaves the company of one of the user's identities.
        on("/registry/auth/identity/exitEnterpriseByIdentityId", r -> {
            JsonObject user = auth.user(r);
            JsonObject identity = store.find("identities", "identityId", r.param("identityId"));
            if (identity == null || !Store.str(user, "userId").equals(Store.str(identity, "userId"))) {
                throw new StubServer.Fail(404, "身份不存在");
            }
            store.table("identities").remove(identity);
            if (Store.str(identity, "identityId").equals(Store.str(user, "currentIdentityId"))) {
                JsonObject other = store.find("identities", "userId", Store.str(user, "userId"));
                user.addProperty("currentIdentityId", other == null ? "" : Store.str(other, "identityId"));
            }
            return null;
        });
        // The companies the user has a pending application to join.
        on("/registry/auth/registry/getMyApplyingIdentityList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject apply : store.where("joinApplies", "userId", Store.str(auth.user(r), "userId"))) {
                if (!"1".equals(Store.str(apply, "applyStatus"))) continue;
                JsonObject c = company(Store.str(apply, "enterpriseId"), null);
                c.addProperty("organId", Store.str(apply, "organId"));
                c.addProperty("organName", Store.str(apply, "organName"));
                list.add(c);
            }
            return list;
        });
        // A page (pageNum, pageSize) of the companies the user looked at, newest first.
        on("/registry/auth/registry/getMyRecentlySearchIdentityList", r -> {
            String userId = Store.str(auth.user(r), "userId");
            List<String> seen = new ArrayList<>();
            List<JsonObject> sessions = store.where("sessions", "userId", userId);
            for (int i = sessions.size() - 1; i >= 0; i--) {
                String e = Store.str(sessions.get(i), "enterpriseId");
                if (e != null && !seen.contains(e)) seen.add(e);
            }
            int pageNum = number(r.param("pageNum"), 1);
            int pageSize = number(r.param("pageSize"), 10);
            JsonArray list = new JsonArray();
            for (int i = (pageNum - 1) * pageSize; i < Math.min(seen.size(), pageNum * pageSize); i++) {
                list.add(company(seen.get(i), userId));
            }
            JsonObject page = new JsonObject();
            page.addProperty("pageNum", pageNum);
            // The app stops paging when pageNum reaches pageSize: the number of pages.
            page.addProperty("pageSize", Math.max(1, (seen.size() + pageSize - 1) / pageSize));
            page.add("list", list);
            return page;
        });
        registerCertificates();
        // The technical-support contacts of the company the token acts in (none for a personal token).
        on("/basic/auth/support/getTechnicalSupportList", r -> {
            JsonObject identity = auth.identity(r);
            JsonArray list = new JsonArray();
            for (JsonObject support : store.where("technicalSupports", "enterpriseId", Store.str(identity, "enterpriseId"))) {
                JsonObject supporter = store.find("identities", "identityId", Store.str(support, "identityId"));
                if (supporter == null) continue;
                JsonObject row = new JsonObject();
                row.addProperty("userId", Store.str(supporter, "userId"));
                row.addProperty("identityName", Store.str(supporter, "identityName"));
                row.addProperty("identityPhoto", Store.str(supporter, "identityPhoto"));
                list.add(row);
            }
            return list;
        });
    }

    /** The four kinds of certificate: path word, certificationType, whether a legal person is named. */
    private static final String[][] KINDS = {{"Enterprise", "0", "1"}, {"Government", "1", ""}, {"Merchant", "2", "1"}, {"OtherOrgan", "3", ""}};

    private void registerCertificates() {
        String c = "/registry/auth/certificate/";
        on(c + "getCertificateStatus", r -> {
            JsonObject e = memberEnterprise(r, r.param("enterpriseId"));
            JsonObject cert = store.find("certificates", "enterpriseId", Store.str(e, "enterpriseId"));
            JsonObject data = new JsonObject();
            data.addProperty("certificationStatus", or(Store.str(e, "certificationStatus"), "0"));
            data.addProperty("certificationType", Store.str(cert, "certificationType"));
            return data;
        });
        for (String[] kind : KINDS) {
            // The company's certificate of this kind as last applied for (only its name when it applied as another kind).
            on(c + "get" + kind[0] + "Certificate", r -> {
                JsonObject e = memberEnterprise(r, r.param("enterpriseId"));
                JsonObject cert = store.find("certificates", "enterpriseId", Store.str(e, "enterpriseId"));
                JsonObject data = cert != null && kind[1].equals(Store.str(cert, "certificationType")) ? cert.deepCopy() : new JsonObject();
                data.addProperty("enterpriseName", Store.str(e, "enterpriseName"));
                return data;
            });
            on(c + kind[0].substring(0, 1).toLowerCase() + kind[0].substring(1) + "CertificateApply", r -> apply(r, kind));
        }
    }

    private Object apply(StubServer.Req r, String[] kind) {
        JsonObject e = memberEnterprise(r, r.param("enterpriseId"));
        if ("2".equals(Store.str(e, "certificationStatus"))) throw new StubServer.Fail(400, "单位已完成认证");
        String type = r.param("certificatesType");
        if (!"0".equals(type) && !"1".equals(type)) throw new StubServer.Fail(400, "请选择证件类型");
        boolean business = !kind[2].isEmpty();
        String code = business ? ("0".equals(type) ? "socialCreditCode" : "registNo") : ("0".equals(type) ? "socialCreditCode" : "organCode");
        String photo = business ? "businessLicensePhoto" : ("0".equals(type) ? "socialCreditPhoto" : "organFile");
        if (blank(r.param(code))) throw new StubServer.Fail(400, "请填写证件号码");
        if (!store.files.containsKey(or(r.param(photo), ""))) throw new StubServer.Fail(400, "请上传证件照片");
        if (business && blank(r.param("legalPersonName"))) throw new StubServer.Fail(400, "请填写法人姓名");
        if (!store.files.containsKey(or(r.param("certificateAdminFile"), ""))) throw new StubServer.Fail(400, "请上传管理员证件照片");
        JsonObject cert = store.find("certificates", "enterpriseId", Store.str(e, "enterpriseId"));
        if (cert != null) store.table("certificates").remove(cert);
        cert = r.json.deepCopy();
        cert.addProperty("certificationType", kind[1]);
        StringBuilder location = new StringBuilder();
        for (String f : new String[]{"provinceLocation", "cityLocation", "districtLocation"}) {
            String v = r.param(f);
            JsonObject dict = store.find("dicts", "value", v);
            if (v != null) location.append(dict != null ? Store.str(dict, "label") : v);
        }
        cert.addProperty("allLocationName", location.toString());
        store.insert("certificates", cert);
        e.addProperty("certificationStatus", "1");
        return null;
    }

    /** An enterprise the request user belongs to. */
    private JsonObject memberEnterprise(StubServer.Req r, String enterpriseId) {
        JsonObject e = store.find("enterprises", "enterpriseId", enterpriseId);
        if (e == null) throw new StubServer.Fail(404, "单位不存在");
        for (JsonObject identity : store.where("identities", "userId", Store.str(auth.user(r), "userId"))) {
            if (enterpriseId.equals(Store.str(identity, "enterpriseId"))) return e;
        }
        throw new StubServer.Fail(403, "您不是该单位成员");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String or(String s, String otherwise) {
        return s == null ? otherwise : s;
    }

    /** A company row (the app's CompanyEntity), with the user's identity there if he has one. */
    private JsonObject company(String enterpriseId, String userId) {
        JsonObject e = store.find("enterprises", "enterpriseId", enterpriseId);
        JsonObject c = new JsonObject();
        c.addProperty("enterpriseId", enterpriseId);
        c.addProperty("enterpriseName", Store.str(e, "enterpriseName"));
        c.addProperty("certificationStatus", Store.str(e, "certificationStatus"));
        c.addProperty("businessDomainGateway", server.baseUrl());
        for (JsonObject identity : store.where("identities", "userId", userId)) {
            if (!enterpriseId.equals(Store.str(identity, "enterpriseId"))) continue;
            c.addProperty("identityId", Store.str(identity, "identityId"));
            c.addProperty("organId", Store.str(identity, "organId"));
            c.addProperty("organName", Store.str(identity, "organName"));
        }
        return c;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
