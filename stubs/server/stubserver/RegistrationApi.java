// Part of the backend stand-in (see StubServer): registration, validation codes, password recovery,
// joining and registering companies, and the dictionaries and searches those screens use.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Registers the routes for sign-up, validation codes, password recovery, profiles, dictionaries,
 * and joining or creating companies, all working on rows of the shared Store. A mobile's code
 * moves through its states in order. sendValidateCode stores a fresh code with verified false,
 * replacing any earlier code. validateCode checks the code and sets verified. Then registerProfile
 * for a new user, or forgotPassword, accepts only a verified code that has not expired, and
 * removes it. registerStudent checks and removes the code itself in one step, with no separate
 * validateCode call.
 */
class RegistrationApi {
    /** How long a sent validation code is accepted. */
    static final long CODE_VALID_MILLIS = 5 * 60 * 1000;

    private final StubServer server;
    private final Store store;
    private final Auth auth;
    private final Random random = new Random();

    RegistrationApi(StubServer server, Store store) {
        this.server = server;
        this.store = store;
        this.auth = new Auth(store);
    }

    void register() {
        // true when no user has this mobile yet (path value).
        server.route("/registry/unauth/registry/wetherMobileAvailable", r -> userByMobile(r.path(0)) == null);
        // true when a user has this mobile (path value).
        server.route("/registry/unauth/registry/wetherMobileExists", r -> userByMobile(r.path(0)) != null);
        server.route("/registry/unauth/registry/sendValidateCode", this::sendValidateCode);
        // Checks the code of a mobile; a checked code lets that mobile register or set a password.
        server.route("/registry/unauth/registry/validateCode", r -> {
            JsonObject code = checkCode(required(r, "mobile", "请输入手机号"), required(r, "validateCode", "请输入验证码"));
            code.addProperty("verified", true);
            return true;
        });
        server.route("/registry/unauth/registry/registryHbyhUser", this::registerStudent);
        server.route("/registry/unauth/registry/registryNewuserWeb", this::registerProfile);
        // The logged-in user completes or changes the profile.
        server.route("/registry/auth/registry/registryNewuserMessageWeb", r -> {
            JsonObject user = auth.user(r);
            updateProfile(user, r);
            return details(user);
        });
        server.route("/registry/auth/registry/getUserDetailsByUserIdWeb", r -> details(auth.user(r)));
        server.route("/registry/unauth/registry/getUserDetailsByUserIdApp", r -> {
            JsonObject user = store.find("users", "userId", r.path(0));
            if (user == null) throw new StubServer.Fail(404, "用户不存在");
            return details(user);
        });
        server.route("/registry/unauth/registry/forgotPassword", this::forgotPassword);
        // The top level of a dictionary by its type (the entries without a parent), in their order.
        // DirectoryApi answers the same path for flat dictionaries; this answer is the same for those.
        server.route("/registry/unauth/dict/getDictListByType", r -> {
            String type = r.param("dictType");
            if (blank(type)) throw new StubServer.Fail(400, "缺少字典类型");
            List<JsonObject> top = new ArrayList<>();
            for (JsonObject d : store.where("dicts", "dictType", type)) {
                if (blank(Store.str(d, "parentId"))) top.add(d);
            }
            return dictEntries(top);
        });
        // The children of a dictionary entry (by its value), in their order.
        server.route("/registry/unauth/dict/getDictListByParentId", r -> dictEntries(store.where("dicts", "parentId", r.param("parentId"))));
        server.route("/registry/unauth/enterprise/queryRegistryCompanyByName", this::searchJoinable);
        // The posts of an enterprise (on its gateway).
        server.route("/basic/unauth/userpost/getPostListByEnterpriseId",
                r -> Store.array(store.where("userPosts", "enterpriseId", r.param("enterpriseId"))));
        server.route("/registry/auth/enterprise/queryCompanyByName",
                r -> companyFound(store.find("enterprises", "enterpriseName", r.param("companyName"))));
        server.route("/registry/auth/enterprise/queryCompanyByRegistryCode",
                r -> companyFound(store.find("enterprises", "registryCode", r.param("companyCode"))));
        server.route("/registry/auth/enterprise/join/apply", r -> apply(auth.user(r), r));
        server.route("/registry/auth/enterprise/join/applyWeb", r -> apply(auth.user(r), r));
        server.route("/registry/unauth/registry/registerApplyWeb", r -> {
            JsonObject user = store.find("users", "userId", r.param("userId"));
            if (user == null) throw new StubServer.Fail(404, "用户不存在");
            return apply(user, r);
        });
        server.route("/registry/auth/enterprise/join/getMyApplyJoinList", this::myApplications);
        server.route("/registry/auth/apply/registryNewEnterprise", this::registerEnterprise);
        server.route("/registry/auth/registry/switchIdentityForGuest", this::switchForGuest);
    }

    /** Keeps a new code for the mobile (path value), replacing any earlier one; a test reads it from "validateCodes". */
    private Object sendValidateCode(StubServer.Req r) {
        String mobile = r.path(0);
        if (blank(mobile) || !mobile.matches("1\\d{10}")) throw new StubServer.Fail(400, "请输入正确手机号");
        store.table("validateCodes").remove(store.find("validateCodes", "mobile", mobile));
        JsonObject code = new JsonObject();
        code.addProperty("mobile", mobile);
        // %06d keeps leading zeros, so a draw of 4821 is stored as "004821", and every code is six
        // digits from 000000 to 999999.
        code.addProperty("validateCode", String.format("%06d", random.nextInt(1000000)));
        code.addProperty("expireTime", System.currentTimeMillis() + CODE_VALID_MILLIS);
        code.addProperty("verified", false);
        store.insert("validateCodes", code);
        return true;
    }

    /** The stored code of the mobile when the given one matches it and has not expired. */
    private JsonObject checkCode(String mobile, String given) {
        JsonObject code = store.find("validateCodes", "mobile", mobile);
        if (code == null) throw new StubServer.Fail(400, "请先获取验证码");
        if (code.get("expireTime").getAsLong() < System.currentTimeMillis()) {
            throw new StubServer.Fail(400, "验证码已过期，请重新获取");
        }
        if (!Store.str(code, "validateCode").equals(given.trim())) throw new StubServer.Fail(400, "验证码不正确");
        return code;
    }

    /** The mobile's checked code (validateCode called before); it is used up by the caller. */
    private JsonObject verifiedCode(String mobile) {
        JsonObject code = store.find("validateCodes", "mobile", mobile);
        if (code == null || !code.get("verified").getAsBoolean()) throw new StubServer.Fail(400, "请先验证手机号");
        if (code.get("expireTime").getAsLong() < System.currentTimeMillis()) {
            throw new StubServer.Fail(400, "验证码已过期，请重新获取");
        }
        return code;
    }

    /** A student registers with mobile, code, password and id number; the id number is the account. */
    private Object registerStudent(StubServer.Req r) {
        String mobile = required(r, "mobile", "请输入手机号").trim();
        JsonObject code = checkCode(mobile, required(r, "validateCode", "请输入验证码"));
        String password = required(r, "password", "请输入密码");
        String realName = required(r, "realName", "请输入姓名");
        String pidType = required(r, "pidType", "请选择学生证件类型");
        String pId = required(r, "pId", "请输入学生证件号");
        String businessType = required(r, "businessType", "请选择学生报名类型");
        if (userByMobile(mobile) != null) throw new StubServer.Fail(400, "手机号已经注册");
        if (store.find("users", "userName", pId) != null) throw new StubServer.Fail(400, "证件号已经注册");
        JsonObject user = newUser(mobile, pId, password, realName);
        user.addProperty("pidType", pidType);
        user.addProperty("pId", pId);
        user.addProperty("businessType", businessType);
        user.addProperty("dataSourceCode", r.param("dataSourceCode"));
        store.table("validateCodes").remove(code);
        JsonObject data = details(user);
        data.addProperty("pId", pId);
        return data;
    }

    /**
     * The profile step of the registration: by userId when the app has one, otherwise a new user for
     * the mobile its checked code stands for. No password is given here.
     */
    private Object registerProfile(StubServer.Req r) {
        JsonObject user = store.find("users", "userId", r.param("userId"));
        if (user == null) {
            String mobile = required(r, "mobile", "请输入手机号");
            JsonObject code = verifiedCode(mobile);
            if (userByMobile(mobile) != null) throw new StubServer.Fail(400, "手机号已经注册");
            required(r, "realName", "请输入真实姓名");
            user = newUser(mobile, required(r, "loginName", "请设置账号"), "", r.param("realName"));
            store.table("validateCodes").remove(code);
        }
        updateProfile(user, r);
        return details(user);
    }

    private void updateProfile(JsonObject user, StubServer.Req r) {
        String realName = required(r, "realName", "请输入真实姓名");
        String loginName = required(r, "loginName", "请设置账号");
        JsonObject other = store.find("users", "userName", loginName);
        if (other != null && other != user) throw new StubServer.Fail(400, "账号已存在");
        user.addProperty("realName", realName);
        user.addProperty("userName", loginName);
        user.addProperty("nickName", r.param("nickName"));
        user.addProperty("currentAddress", r.param("currentAddress"));
        user.addProperty("sex", r.param("sex"));
        if (!blank(r.param("pId"))) user.addProperty("pId", r.param("pId"));
    }

    /** A user row in the fields the registry's login reads, with its personal identity and IM account. */
    private JsonObject newUser(String mobile, String userName, String password, String realName) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", store.nextId("U"));
        user.addProperty("userName", userName);
        user.addProperty("mobile", mobile);
        user.addProperty("password", password);
        user.addProperty("realName", realName);
        user.addProperty("userPhoto", "");
        user.addProperty("userType", "Personal");
        user.addProperty("sex", "1");
        user.addProperty("signature", "");
        user.addProperty("personalIdentityId", store.nextId("P"));
        user.addProperty("currentIdentityId", "");
        user.addProperty("imAccountId", store.nextId("A"));
        store.insert("users", user);
        JsonObject account = new JsonObject();
        account.addProperty("accountId", Store.str(user, "imAccountId"));
        account.addProperty("userId", Store.str(user, "userId"));
        account.addProperty("imUsername", userName);
        account.addProperty("pushType", "jpush");
        store.insert("imAccounts", account);
        return user;
    }

    /** A user's details in the names the registration screens read. */
    private static JsonObject details(JsonObject user) {
        JsonObject d = new JsonObject();
        for (String f : new String[]{"userId", "userName", "mobile", "realName", "nickName", "currentAddress"}) {
            d.addProperty(f, Store.str(user, f));
        }
        d.addProperty("idCard", Store.str(user, "pId"));
        d.addProperty("userSex", Store.str(user, "sex"));
        return d;
    }

    /** Sets the new password of the mobile whose code was checked just before. */
    private Object forgotPassword(StubServer.Req r) {
        String mobile = required(r, "mobile", "请输入手机号");
        String password = required(r, "newPassword", "请输入新密码");
        JsonObject user = userByMobile(mobile);
        if (user == null) throw new StubServer.Fail(404, "手机号不存在");
        JsonObject code = verifiedCode(mobile);
        user.addProperty("password", password);
        store.table("validateCodes").remove(code);
        return true;
    }

    /** Enterprises whose name holds the text, as the entries the join screen picks from. */
    private Object searchJoinable(StubServer.Req r) {
        JsonArray list = new JsonArray();
        String text = r.param("companyName");
        if (blank(text)) return list;
        for (JsonObject e : store.table("enterprises")) {
            String name = Store.str(e, "enterpriseName");
            if (name == null || !name.contains(text.trim())) continue;
            JsonObject d = new JsonObject();
            d.addProperty("value", Store.str(e, "enterpriseId"));
            d.addProperty("label", name);
            d.addProperty("enterpriseId", Store.str(e, "enterpriseId"));
            d.addProperty("enterpriseName", name);
            d.addProperty("organName", name);
            d.addProperty("domainGatewayUrl", server.baseUrl());
            d.addProperty("userJoinType", Store.str(e, "userJoinType"));
            list.add(d);
        }
        return list;
    }

    /** A company found by name or code, or no data. */
    private Object companyFound(JsonObject e) {
        if (e == null) return null;
        Map<String, String> m = new LinkedHashMap<>();
        m.put("enterpriseId", Store.str(e, "enterpriseId"));
        m.put("enterpriseName", Store.str(e, "enterpriseName"));
        m.put("registryCode", Store.str(e, "registryCode"));
        return m;
    }

    /** An application of the user to join an enterprise (with organ and post when given), waiting for review. */
    private Object apply(JsonObject user, StubServer.Req r) {
        String enterpriseId = required(r, "enterpriseId", "请选择单位");
        if (store.find("enterprises", "enterpriseId", enterpriseId) == null) throw new StubServer.Fail(404, "单位不存在");
        String userId = Store.str(user, "userId");
        for (JsonObject identity : store.where("identities", "userId", userId)) {
            if (enterpriseId.equals(Store.str(identity, "enterpriseId"))) throw new StubServer.Fail(400, "您已是该单位成员");
        }
        for (JsonObject a : store.where("joinApplies", "userId", userId)) {
            if (enterpriseId.equals(Store.str(a, "enterpriseId")) && "1".equals(Store.str(a, "applyStatus"))) {
                throw new StubServer.Fail(400, "已申请加入该单位，请等待审核");
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("applyId", store.nextId("J"));
        a.addProperty("userId", userId);
        a.addProperty("enterpriseId", enterpriseId);
        a.addProperty("organId", r.param("organId"));
        a.addProperty("organName", r.param("organName"));
        a.addProperty("userPostId", r.param("userPostId"));
        a.addProperty("userPostName", r.param("userPostName"));
        a.addProperty("applyStatus", "1");
        a.addProperty("applyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        store.insert("joinApplies", a);
        return Store.str(a, "applyId");
    }

    /** The user's applications, newest first, with the enterprise's region and industry names. */
    private Object myApplications(StubServer.Req r) {
        JsonObject user = auth.user(r);
        List<JsonObject> mine = store.where("joinApplies", "userId", Store.str(user, "userId"));
        JsonArray list = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject a = mine.get(i).deepCopy();
            JsonObject e = store.find("enterprises", "enterpriseId", Store.str(a, "enterpriseId"));
            a.addProperty("enterpriseName", Store.str(e, "enterpriseName"));
            a.addProperty("provinceName", dictLabel(Store.str(e, "province")));
            a.addProperty("cityName", dictLabel(Store.str(e, "city")));
            a.addProperty("districtName", dictLabel(Store.str(e, "district")));
            a.addProperty("industryCategoryName1", dictLabel(Store.str(e, "industryCategory1")));
            a.addProperty("industryCategoryName2", dictLabel(Store.str(e, "industryCategory2")));
            a.addProperty("realName", Store.str(user, "realName"));
            a.addProperty("mobile", Store.str(user, "mobile"));
            list.add(a);
        }
        return list;
    }

    /** A new enterprise with its registry code; the user becomes its first member (and acts as it if in none). */
    private Object registerEnterprise(StubServer.Req r) {
        JsonObject user = auth.user(r);
        String name = required(r, "enterpriseName", "请输入单位名称").trim();
        String industry1 = required(r, "industryCategory1", "请选择所属行业");
        String province = required(r, "province", "请选择所在地区");
        if (store.find("enterprises", "enterpriseName", name) != null) throw new StubServer.Fail(400, "单位名称已存在");
        JsonObject e = new JsonObject();
        e.addProperty("enterpriseId", store.nextId("E"));
        e.addProperty("enterpriseName", name);
        e.addProperty("certificationStatus", "0");
        e.addProperty("registryCode", store.nextId("DW"));
        e.addProperty("userJoinType", "0");
        e.addProperty("province", province);
        e.addProperty("city", r.param("city"));
        e.addProperty("district", r.param("district"));
        e.addProperty("industryCategory1", industry1);
        e.addProperty("industryCategory2", r.param("industryCategory2"));
        e.addProperty("creatorId", Store.str(user, "userId"));
        store.insert("enterprises", e);
        JsonObject identity = new JsonObject();
        identity.addProperty("identityId", store.nextId("I"));
        identity.addProperty("userId", Store.str(user, "userId"));
        identity.addProperty("enterpriseId", Store.str(e, "enterpriseId"));
        identity.addProperty("organId", store.nextId("O"));
        identity.addProperty("organName", name);
        identity.addProperty("postName", "管理员");
        identity.addProperty("identityName", Store.str(user, "realName"));
        identity.addProperty("identityPhoto", Store.str(user, "userPhoto"));
        store.insert("identities", identity);
        if (blank(Store.str(user, "currentIdentityId"))) {
            user.addProperty("currentIdentityId", Store.str(identity, "identityId"));
        }
        return companyFound(e);
    }

    /**
     * A token for looking at an enterprise: as the user's identity in it, or as a guest (no identityId)
     * when the user is not a member.
     */
    private Object switchForGuest(StubServer.Req r) {
        JsonObject user = auth.user(r);
        String enterpriseId = required(r, "enterpriseId", "请选择单位");
        if (store.find("enterprises", "enterpriseId", enterpriseId) == null) throw new StubServer.Fail(404, "单位不存在");
        String userId = Store.str(user, "userId");
        JsonObject identity = null;
        for (JsonObject i : store.where("identities", "userId", userId)) {
            if (enterpriseId.equals(Store.str(i, "enterpriseId"))) identity = i;
        }
        String token = auth.issue(userId, Store.str(identity, "identityId"));
        // OrganApi's getMyRecentlySearchIdentityList reads this enterpriseId on the session row as
        // a company the user looked at, so it must be set on the token's own session right after
        // issuing.
        store.find("sessions", "token", token).addProperty("enterpriseId", enterpriseId);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("token", token);
        m.put("userId", userId);
        m.put("realName", Store.str(user, "realName"));
        m.put("userPhoto", Store.str(user, "userPhoto"));
        m.put("mobile", Store.str(user, "mobile"));
        m.put("userType", Store.str(user, "userType"));
        m.put("imAccountId", Store.str(user, "imAccountId"));
        m.put("personalIdentityId", Store.str(user, "personalIdentityId"));
        m.put("personalToken", auth.issue(userId, Store.str(user, "personalIdentityId")));
        m.put("personalBusinessGatewayUrl", server.baseUrl());
        m.put("identityId", identity == null ? "" : Store.str(identity, "identityId"));
        m.put("enterpriseId", enterpriseId);
        m.put("organName", Store.str(identity, "organName"));
        m.put("postName", Store.str(identity, "postName"));
        m.put("messageGatewayUrl", server.baseUrl());
        m.put("businessGatewayUrl", server.baseUrl());
        m.put("publicGatewayUrl", server.baseUrl());
        return m;
    }

    /** Dictionary rows sorted by their "sort", in the fields of the app's DictEntity. */
    private static JsonArray dictEntries(List<JsonObject> rows) {
        rows.sort(Comparator.comparingInt(o -> o.has("sort") ? o.get("sort").getAsInt() : 0));
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject d = row.deepCopy();
            d.remove("dictType");
            d.remove("sort");
            d.remove("parentId");
            list.add(d);
        }
        return list;
    }

    private JsonObject userByMobile(String mobile) {
        return mobile == null ? null : store.find("users", "mobile", mobile.trim());
    }

    private String dictLabel(String value) {
        return value == null ? null : Store.str(store.find("dicts", "value", value), "label");
    }

    private static String required(StubServer.Req r, String name, String message) {
        String v = r.param(name);
        if (blank(v)) throw new StubServer.Fail(400, message);
        return v;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
