// Part of the backend stand-in (see StubServer): the application market, each identity's apps and the
// comments on apps; the home page content (banners, ad categories, modules, announcements and policies,
// templates); the community address book; H5 bundle pages by URL, and the pages business links name.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Tables: marketApps (marketApplicationId, applicationDetailsId, applicationId, the AppEntity fields,
 * applicationVersion), appCategories (id, categoryName), myApps (identityId, marketApplicationId),
 * appComments (applicationDetailId, commentBy, commentByPhoto, commentTitle, commentContent, commentTime,
 * score), banners (appKey, enterpriseId, entryPicture, entryH5Url, sort), adCategories (appKey,
 * enterpriseId, entryCategoryName, iconType, showTitleFlag, ldspHomePageBottomEntryList, sort),
 * homeModules (enterpriseId, or personal true; moduleId, moduleName, moduleType, componentList),
 * publishes (enterpriseId, category, publishId, publishTitle, title, publishUser, icon, publishTime,
 * publishContent), templates (enterpriseId, templateId, templateName, …), communityContacts (enterpriseId,
 * addressName, phoneNum), h5Bundles (appKey, h5Key, fileId, files by path), h5Pages (h5Key, page, table, key,
 * linkResourceCode: a bundle page showing rows of a table). A row without enterpriseId is shown in every
 * enterprise. "{server}" in the text of modules and apps is this server's base URL. The enterprise of a
 * request is the one its token acts in (a guest token's enterprise, or its identity's); a personal token
 * has none.
 */
class AppApi {
    private static final String MARKET = "/basic/auth/market/";

    private final StubServer server;
    private final Store store;
    private final Auth auth;

    AppApi(StubServer server, Store store) {
        this.server = server;
        this.store = store;
        this.auth = new Auth(store);
    }

    void register() {
        // Categories of the market, one page.
        server.route(MARKET + "category/list", r -> {
            auth.session(r);
            return page(store.table("appCategories"), r);
        });
        // The market's apps (of one category when given); status "3" marks those the identity has.
        server.route(MARKET + "detail/getApplicationDetailsList", r -> {
            String identityId = Store.str(auth.session(r), "identityId");
            String category = r.param("applicationCategoryId");
            JsonArray list = new JsonArray();
            for (JsonObject app : store.table("marketApps")) {
                if (category == null || category.equals(Store.str(app, "applicationCategoryId"))) {
                    list.add(appRow(app, identityId));
                }
            }
            return list;
        });
        // The apps the identity added, in the order added.
        server.route(MARKET + "detail/getMyApplicationDetailsList", r -> {
            String identityId = Store.str(auth.session(r), "identityId");
            JsonArray list = new JsonArray();
            for (JsonObject mine : store.where("myApps", "identityId", identityId)) {
                JsonObject app = store.find("marketApps", "marketApplicationId", Store.str(mine, "marketApplicationId"));
                if (app != null) list.add(appRow(app, identityId));
            }
            return list;
        });
        // One app's details with its rating (detail id as path value or appId).
        server.route(MARKET + "detail/getApplicationDetailsById", r -> {
            String identityId = Store.str(auth.session(r), "identityId");
            String detailId = r.path(0) != null ? r.path(0) : r.param("appId");
            JsonObject app = store.find("marketApps", "applicationDetailsId", detailId);
            if (app == null) throw new StubServer.Fail(404, "应用不存在");
            return details(app, identityId);
        });
        // Adds a market app (market id as path value or applicationId) to the identity's apps.
        server.route(MARKET + "mine/addMyApplication", r -> {
            String identityId = Store.str(auth.session(r), "identityId");
            String marketId = r.path(0) != null ? r.path(0) : r.param("applicationId");
            if (store.find("marketApps", "marketApplicationId", marketId) == null) throw new StubServer.Fail(404, "应用不存在");
            if (mine(identityId, marketId) != null) throw new StubServer.Fail(400, "应用已添加");
            JsonObject row = new JsonObject();
            row.addProperty("identityId", identityId);
            row.addProperty("marketApplicationId", marketId);
            store.insert("myApps", row);
            return true;
        });
        // Removes one of the identity's apps (market id as path value or id).
        server.route(MARKET + "mine/removeMyApplication", r -> {
            String identityId = Store.str(auth.session(r), "identityId");
            JsonObject row = mine(identityId, r.path(0) != null ? r.path(0) : r.param("id"));
            if (row == null) throw new StubServer.Fail(404, "应用未添加");
            synchronized (store) {
                store.table("myApps").remove(row);
            }
            return true;
        });
        // The comments on an app, newest first, one page.
        server.route(MARKET + "comment/getApplicationCommentList", r -> {
            auth.session(r);
            List<JsonObject> comments = store.where("appComments", "applicationDetailId", r.param("applicationDetailId"));
            comments.sort(Comparator.comparing((JsonObject c) -> Store.str(c, "commentTime")).reversed());
            return page(comments, r);
        });
        // A comment by the logged-in user: a title and a score from 1 to 5 are needed.
        server.route(MARKET + "comment/save", r -> {
            JsonObject user = auth.user(r);
            String detailId = r.param("applicationDetailId");
            if (store.find("marketApps", "applicationDetailsId", detailId) == null) throw new StubServer.Fail(404, "应用不存在");
            String title = r.param("commentTitle");
            if (title == null || title.trim().isEmpty()) throw new StubServer.Fail(400, "标题不能为空");
            int score = r.param("score") == null ? 0 : Integer.parseInt(r.param("score"));
            if (score < 1 || score > 5) throw new StubServer.Fail(400, "请评分");
            JsonObject c = new JsonObject();
            c.addProperty("commentId", store.nextId("C"));
            c.addProperty("applicationDetailId", detailId);
            c.addProperty("commentBy", Store.str(user, "userId"));
            c.addProperty("commentByPhoto", Store.str(user, "userPhoto"));
            c.addProperty("commentTitle", title.trim());
            c.addProperty("commentContent", r.param("commentContent"));
            c.addProperty("score", String.valueOf(score));
            c.addProperty("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store.insert("appComments", c);
            return c.deepCopy();
        });
        // Every app of the market (for the pickers that filter by app).
        server.route("/basic/auth/basic/application/getMyApplicationList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject app : store.table("marketApps")) list.add(appRow(app, null));
            return list;
        });

        // Home page: the banners of the app key (path value or app_key) in the token's enterprise.
        server.route("/basic/auth/homemobile/getHomePageTopList", r -> {
            String enterpriseId = enterpriseOf(r);
            JsonArray list = new JsonArray();
            for (JsonObject b : sorted(shown(store.where("banners", "appKey", appKey(r)), enterpriseId))) {
                JsonObject item = withServer(b);
                JsonObject banner = new JsonObject();
                banner.add("entryPicture", item.get("entryPicture"));
                banner.add("entryH5Url", item.get("entryH5Url"));
                list.add(banner);
            }
            return list;
        });
        // Home page: the ad categories with their entries.
        server.route("/basic/auth/homemobile/bottomentrycategory/findBottomEntryListGroupByCategory", r -> {
            String enterpriseId = enterpriseOf(r);
            JsonArray list = new JsonArray();
            for (JsonObject c : sorted(shown(store.where("adCategories", "appKey", appKey(r)), enterpriseId))) {
                JsonObject item = withServer(c);
                item.remove("appKey");
                item.remove("enterpriseId");
                item.remove("sort");
                list.add(item);
            }
            return list;
        });
        // Home page: the modules and their components, for the enterprise or for a personal token.
        server.route("/basic/auth/home/module/getMyMobileModuleDetailsList", r -> {
            String enterpriseId = enterpriseOf(r);
            JsonArray list = new JsonArray();
            for (JsonObject m : store.table("homeModules")) {
                boolean personal = m.has("personal") && m.get("personal").getAsBoolean();
                if (enterpriseId == null ? personal : enterpriseId.equals(Store.str(m, "enterpriseId"))) {
                    JsonObject item = withServer(m);
                    item.remove("enterpriseId");
                    item.remove("personal");
                    // A component's load and skip settings travel as JSON text.
                    for (JsonElement c : item.getAsJsonArray("componentList")) {
                        JsonObject component = c.getAsJsonObject();
                        for (String f : new String[]{"componentLoadMobile", "componentLoadArgs", "componentSkipMobile", "componentSkipArgs"}) {
                            if (component.has(f) && component.get(f).isJsonObject()) component.addProperty(f, component.get(f).toString());
                        }
                    }
                    list.add(item);
                }
            }
            return list;
        });
        // The latest announcements or policies (category as path value) of the token's enterprise.
        server.route("/erp/third/auth/publish/getLastestList", r -> {
            String enterpriseId = enterpriseOf(r);
            List<JsonObject> rows = shown(store.where("publishes", "category", r.path(0)), enterpriseId);
            rows.sort(Comparator.comparing((JsonObject p) -> Store.str(p, "publishTime")).reversed());
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject p : rows) {
                JsonObject item = p.deepCopy();
                item.remove("enterpriseId");
                item.remove("category");
                items.add(item);
            }
            return page(items, r);
        });
        // The home templates of the token's enterprise.
        server.route("/basic/auth/home/template/getMyTemplateList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : store.where("templates", "enterpriseId", enterpriseOf(r))) list.add(t.deepCopy());
            return list;
        });
        // The community address book of the token's enterprise, one page.
        server.route("/erp/third/auth/addressbook/getAddressBookList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : shown(store.table("communityContacts"), enterpriseOf(r))) {
                JsonObject item = new JsonObject();
                item.addProperty("addressName", Store.str(c, "addressName"));
                item.addProperty("phoneNum", Store.str(c, "phoneNum"));
                rows.add(item);
            }
            return page(rows, r);
        });
        // A file of an H5 bundle (h5Key, then the file's path) as a web page; a token the app appends to the
        // address is left out. A page of h5Pages followed by a value shows the rows of its table whose key has
        // that value: its part between <!--each--> and <!--end--> once per row, else the page for the first.
        server.route("/h5", r -> {
            List<String> path = r.pathValues;
            if (path.size() > 2 && store.find("sessions", "token", path.get(path.size() - 1)) != null) {
                path = path.subList(0, path.size() - 1);
            }
            JsonObject bundle = store.find("h5Bundles", "h5Key", r.path(0));
            JsonObject files = bundle == null ? new JsonObject() : bundle.getAsJsonObject("files");
            String file = String.join("/", path.subList(Math.min(1, path.size()), path.size()));
            if (files.has(file)) return html(files.get(file).getAsString());
            String page = path.size() > 2 ? String.join("/", path.subList(1, path.size() - 1)) : null;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : store.where("h5Pages", "h5Key", r.path(0))) {
                if (!Store.str(p, "page").equals(page)) continue;
                rows = store.where(Store.str(p, "table"), Store.str(p, "key"), path.get(path.size() - 1));
            }
            if (rows.isEmpty() || !files.has(page)) throw new StubServer.Fail(404, "页面不存在");
            String[] parts = files.get(page).getAsString().split("<!--each-->|<!--end-->");
            if (parts.length < 3) return html(fill(parts[0], rows.get(0)));
            StringBuilder html = new StringBuilder(parts[0]);
            for (JsonObject row : rows) html.append(fill(parts[1], row));
            return html(html.append(parts[2]).toString());
        });
        // The page of a business link: the h5Pages row of linkResourceCode, for the item businessVariablesJson
        // names by the page's key.
        server.route("/basic/card/auth/business/getBusinessInfo", r -> {
            auth.session(r);
            JsonObject page = store.find("h5Pages", "linkResourceCode", r.param("linkResourceCode"));
            if (page == null) throw new StubServer.Fail(404, "业务不存在");
            JsonObject variables = JsonParser.parseString(r.param("businessVariablesJson")).getAsJsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("h5Url", server.baseUrl() + "/h5/" + Store.str(page, "h5Key") + "/" + Store.str(page, "page")
                    + "/" + Store.str(variables, Store.str(page, "key")));
            return data;
        });
    }

    private static StubServer.Raw html(String text) {
        return new StubServer.Raw(text.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
    }

    /** The page with each {field} of the row replaced by its value; fields the row lacks are left blank. */
    private static String fill(String page, JsonObject row) {
        for (Map.Entry<String, JsonElement> f : row.entrySet()) {
            if (f.getValue().isJsonPrimitive()) page = page.replace("{" + f.getKey() + "}", f.getValue().getAsString());
        }
        return page.replaceAll("\\{\\w+}", "");
    }

    /** The enterprise the token acts in, or null for a personal token. */
    private String enterpriseOf(StubServer.Req r) {
        JsonObject session = auth.session(r);
        String enterpriseId = Store.str(session, "enterpriseId");
        if (enterpriseId == null) enterpriseId = Store.str(auth.identity(r), "enterpriseId");
        return enterpriseId == null || enterpriseId.isEmpty() ? null : enterpriseId;
    }

    private static String appKey(StubServer.Req r) {
        return r.path(0) != null ? r.path(0) : r.param("app_key");
    }

    /** Rows for everyone and those of the enterprise. */
    private static List<JsonObject> shown(List<JsonObject> rows, String enterpriseId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            String own = Store.str(row, "enterpriseId");
            if (own == null || own.equals(enterpriseId)) out.add(row);
        }
        return out;
    }

    private static List<JsonObject> sorted(List<JsonObject> rows) {
        rows.sort(Comparator.comparingInt(o -> o.has("sort") ? o.get("sort").getAsInt() : 0));
        return rows;
    }

    private JsonObject mine(String identityId, String marketId) {
        for (JsonObject row : store.where("myApps", "identityId", identityId)) {
            if (Store.str(row, "marketApplicationId").equals(marketId)) return row;
        }
        return null;
    }

    /** An app in the fields of the app's AppEntity; status "3" when the identity has it, else "1". */
    private JsonObject appRow(JsonObject app, String identityId) {
        JsonObject row = withServer(app);
        row.remove("applicationVersion");
        row.addProperty("marketApplicationStatus",
                mine(identityId, Store.str(app, "marketApplicationId")) != null ? "3" : "1");
        return row;
    }

    /** An app in the fields of the app's AppInfoEntity: its rating counted from the comments. */
    private JsonObject details(JsonObject app, String identityId) {
        JsonObject row = appRow(app, identityId);
        JsonObject d = new JsonObject();
        for (String f : new String[]{"marketApplicationId", "marketApplicationStatus", "applicationName",
                "applicationIcon", "applicationDesc", "applicationEntryUrl"}) {
            d.add(f, row.get(f));
        }
        d.addProperty("applicationVersion", Store.str(app, "applicationVersion"));
        int[] stars = new int[6];
        int total = 0, sum = 0;
        for (JsonObject c : store.where("appComments", "applicationDetailId", Store.str(app, "applicationDetailsId"))) {
            int score = Integer.parseInt(Store.str(c, "score"));
            stars[score]++;
            total++;
            sum += score;
        }
        d.addProperty("score", total == 0 ? 0f : Math.round(sum * 10f / total) / 10f);
        d.addProperty("totalCommentCount", total);
        String[] names = {null, "oneStar", "twoStar", "threeStar", "fourStar", "fiveStar"};
        for (int i = 1; i <= 5; i++) d.addProperty(names[i], stars[i]);
        return d;
    }

    /** A copy of the row with "{server}" in its text replaced by this server's base URL. */
    private JsonObject withServer(JsonObject row) {
        String json = row.toString().replace("{server}", server.baseUrl());
        return com.google.gson.JsonParser.parseString(json).getAsJsonObject();
    }

    /** One page of the rows (pageNum from 1, pageSize, both optional) in the app's paged form. */
    private static JsonObject page(List<JsonObject> rows, StubServer.Req r) {
        int pageNum = r.param("pageNum") == null ? 1 : Integer.parseInt(r.param("pageNum"));
        int pageSize = r.param("pageSize") == null ? Math.max(rows.size(), 1) : Integer.parseInt(r.param("pageSize"));
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(rows.size(), pageNum * pageSize); i++) {
            list.add(rows.get(i).deepCopy());
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageNum", pageNum);
        // The app stops paging when pageNum reaches pageSize: the number of pages (as in TaskApi).
        data.addProperty("pageSize", Math.max(1, (rows.size() + pageSize - 1) / pageSize));
        data.addProperty("total", rows.size());
        data.add("list", list);
        return data;
    }
}
