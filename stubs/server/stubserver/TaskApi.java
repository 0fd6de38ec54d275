// Part of the backend stand-in (see StubServer): the task center (待办中心) — each user's tasks by state,
// follows, claims, read state and the user's own task categories.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Tables: cards (BoardApi's card table, here with taskStatus 1 待办 / 2 进行中 / 3 已完成 / 4 挂起 and "0" or none
 * for an unclaimed task, startTime, endTime, priority (dict task_priority), enterpriseId, createUserId,
 * applicationId, businessBriefData), cardMembers (taskId, userId, identityId, userType 1 creator / 2 executor /
 * 3 tracker / 4 reporter / 5 approver), cardFollows (taskId, userId), taskReads (taskId, userId: read by that
 * user), taskCategories (categoryId, userId, enterpriseId, categoryName, sort), taskCategoryRels (categoryId,
 * taskId). Tasks are those of the enterprise of the identity the token acts as; "my" tasks are those I execute.
 * Rows carry the field names of the app's CompassTaskEntity and CompassCategory.
 */
class TaskApi {
    private static final String C = "/task/auth/center/";
    private static final String K = "/task/auth/center/category/";
    private static final String CARD = "/card/auth/card/";

    private final StubServer server;
    private final Store store;
    private final Auth auth;

    TaskApi(StubServer server, Store store) {
        this.server = server;
        this.store = store;
        this.auth = new Auth(store);
    }

    /** Handlers run one at a time: they read and change several tables. */
    private void on(String path, StubServer.Handler handler) {
        server.route(path, r -> {
            synchronized (store) {
                return handler.handle(r);
            }
        });
    }

    void register() {
        // ---- lists, a page at a time (path values pageNum, pageSize; the filters in the JSON body) ----
        on(C + "getMyUndoTaskList", r -> page(r, mine(r, "1")));
        on(C + "getMyOngoingTaskList", r -> page(r, mine(r, "2")));
        on(C + "getMyFinishedTaskList", r -> page(r, mine(r, "3")));
        on(C + "getMySuspendTaskList", r -> page(r, mine(r, "4")));
        // Tasks of my enterprise nobody has claimed yet.
        on(C + "getMyUnAllocateTaskList", r -> page(r, t -> executor(t) == null));
        on(C + "getMyConcernedTaskList", r -> {
            String me = userId(r);
            return page(r, t -> followed(t, me));
        });
        // Tasks I execute that I have not opened yet.
        on(C + "getMyUnreadTaskList", r -> {
            String me = userId(r);
            return page(r, t -> me.equals(executor(t)) && !read(t, me));
        });
        on(C + "getMyCreateTaskList", r -> {
            String me = userId(r);
            return page(r, t -> me.equals(Store.str(t, "createUserId")));
        });
        // The tasks of one of my categories (categoryId).
        on(C + "getMyTaskListByCategoryId", r -> {
            JsonObject category = category(r, r.param("categoryId"));
            List<String> ids = taskIds(Store.str(category, "categoryId"));
            return page(r, t -> ids.contains(Store.str(t, "taskId")));
        });
        // The counts of the fixed tabs (path value: an identity of mine to count for).
        on(C + "getMyTaskSummary", r -> {
            JsonObject identity = auth.asked(r);
            String me = Store.str(identity, "userId");
            List<JsonObject> tasks = tasks(Store.str(identity, "enterpriseId"));
            Map<String, Integer> m = new LinkedHashMap<>();
            m.put("undoTaskCount", count(tasks, mine(me, "1")));
            m.put("unallocateTaskCount", count(tasks, t -> executor(t) == null));
            m.put("ongoingTaskCount", count(tasks, mine(me, "2")));
            m.put("finishedTaskCount", count(tasks, mine(me, "3")));
            m.put("suspendTaskCount", count(tasks, mine(me, "4")));
            m.put("concernedTaskCount", count(tasks, t -> followed(t, me)));
            m.put("unreadTaskCount", count(tasks, t -> me.equals(executor(t)) && !read(t, me)));
            return m;
        });

        // ---- follow ----
        on(C + "addTaskConcerned", r -> {
            follow(userId(r), task(r, r.path(0)), true);
            return null;
        });
        // One task (path value), or the tasks of taskList in the body.
        on(C + "cancelTaskConcerned", r -> {
            for (JsonObject t : selected(r, r.path(0), "taskList")) follow(userId(r), t, false);
            return null;
        });
        on(C + "batchTaskConcerned", r -> {
            for (JsonObject t : selected(r, null, "taskList")) follow(userId(r), t, true);
            return null;
        });

        // ---- claim: I become the executor of a task nobody has claimed ----
        on(CARD + "receiveCard", r -> {
            claim(r, task(r, r.path(0)));
            return null;
        });
        on(CARD + "receiveCardBatch", r -> {
            for (JsonObject t : selected(r, null, "taskIds")) claim(r, t);
            return null;
        });

        // ---- my categories ----
        on(K + "getMyCategoryList", r -> {
            JsonObject me = auth.member(r);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject c : store.where("taskCategories", "userId", Store.str(me, "userId"))) {
                if (Store.str(me, "enterpriseId").equals(Store.str(c, "enterpriseId"))) mine.add(c);
            }
            mine.sort((a, b) -> Integer.compare(sort(a), sort(b)));
            JsonArray list = new JsonArray();
            for (JsonObject c : mine) {
                JsonObject e = new JsonObject();
                e.addProperty("categoryId", Store.str(c, "categoryId"));
                e.addProperty("categoryName", Store.str(c, "categoryName"));
                list.add(e);
            }
            return list;
        });
        on(K + "modifyCategoryName", r -> {
            JsonObject category = category(r, r.param("categoryId"));
            String name = r.param("newCategoryName");
            if (name == null || name.trim().isEmpty()) throw new StubServer.Fail(400, "请输入分类名称");
            if (name.trim().length() > 10) throw new StubServer.Fail(400, "名称不能超过10个字");
            category.addProperty("categoryName", name.trim());
            return null;
        });
        // The category (path value) goes; its tasks stay.
        on(K + "delete", r -> {
            JsonObject category = category(r, r.path(0));
            String id = Store.str(category, "categoryId");
            remove("taskCategories", c -> c == category);
            remove("taskCategoryRels", rel -> id.equals(Store.str(rel, "categoryId")));
            return null;
        });
        // Path values categoryId, taskId.
        on(K + "removeTaskFromCategory", r -> {
            JsonObject category = category(r, r.path(0));
            unfile(Store.str(category, "categoryId"), r.path(1));
            return null;
        });
        on(K + "removeTaskBatchFromCategory", r -> {
            JsonObject category = category(r, r.param("categoryId"));
            for (JsonObject t : selected(r, null, "taskList")) unfile(Store.str(category, "categoryId"), Store.str(t, "taskId"));
            return null;
        });
        // The tasks of taskList join the category too.
        on(K + "copyTaskToCategory", r -> {
            JsonObject category = category(r, r.param("categoryId"));
            for (JsonObject t : selected(r, null, "taskList")) file(Store.str(category, "categoryId"), Store.str(t, "taskId"));
            return null;
        });
        // The tasks of taskIdList leave fromCategoryId (when it is one of mine) for toCategoryId.
        on(K + "moveTaskFromCategoryToNewCategory", r -> {
            JsonObject to = category(r, r.param("toCategoryId"));
            String from = r.param("fromCategoryId");
            JsonObject fromCategory = from == null || from.isEmpty() ? null : store.find("taskCategories", "categoryId", from);
            List<JsonObject> moved = selected(r, null, "taskIdList");
            for (JsonObject t : moved) {
                if (fromCategory != null && fromCategory != to && userId(r).equals(Store.str(fromCategory, "userId"))) {
                    unfile(from, Store.str(t, "taskId"));
                }
                file(Store.str(to, "categoryId"), Store.str(t, "taskId"));
            }
            return null;
        });
    }

    // ---- answers ----

    /**
     * The page (path values pageNum, pageSize, else the same names in the body) of my enterprise's tasks
     * that pass the test and the body's filters: taskPriority, applicationId, unreadFlag (1 unread, 0 read),
     * endTimeBegin/endTimeEnd (yyyy-MM-dd, the end date within them), taskTitle (part of the title).
     * pageSize in the answer is the number of pages, where the app stops paging.
     */
    private Object page(StubServer.Req r, Predicate<JsonObject> test) {
        JsonObject me = auth.member(r);
        String userId = Store.str(me, "userId");
        int pageNum = Math.max(1, number(r.path(0) != null ? r.path(0) : r.param("pageNum"), 1));
        int pageSize = Math.max(1, number(r.path(1) != null ? r.path(1) : r.param("pageSize"), 10));
        String title = r.path(2) != null ? r.path(2) : r.param("taskTitle");
        String priority = r.param("taskPriority");
        String app = r.param("applicationId");
        String unread = r.param("unreadFlag");
        String begin = r.param("endTimeBegin");
        String end = r.param("endTimeEnd");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : tasks(Store.str(me, "enterpriseId"))) {
            if (!test.test(t)) continue;
            if (!blank(title) && !or(Store.str(t, "taskTitle"), "").contains(title.trim())) continue;
            if (!blank(priority) && !priority.equals(Store.str(t, "priority"))) continue;
            if (!blank(app) && !app.equals(Store.str(t, "applicationId"))) continue;
            if (!blank(unread) && !unread.equals(read(t, userId) ? "0" : "1")) continue;
            String endDate = or(Store.str(t, "endTime"), "");
            endDate = endDate.length() >= 10 ? endDate.substring(0, 10) : "";
            if (!blank(begin) && (endDate.isEmpty() || endDate.compareTo(begin) < 0)) continue;
            if (!blank(end) && (endDate.isEmpty() || endDate.compareTo(end) > 0)) continue;
            rows.add(t);
        }
        int pages = Math.max(1, (rows.size() + pageSize - 1) / pageSize);
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(rows.size(), pageNum * pageSize); i++) {
            list.add(row(rows.get(i), userId));
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNum", pageNum);
        page.addProperty("pageSize", pages);
        page.add("list", list);
        return page;
    }

    private JsonObject row(JsonObject t, String userId) {
        JsonObject e = new JsonObject();
        for (String f : new String[]{"taskId", "taskTitle", "taskType", "taskStatus", "startTime", "endTime", "boardId",
                "taskDefineShortName", "businessBriefData", "reportCount"}) {
            e.addProperty(f, Store.str(t, f));
        }
        e.addProperty("boardName", Store.str(store.find("boards", "boardId", Store.str(t, "boardId")), "boardName"));
        e.addProperty("applicationName", Store.str(store.find("marketApps", "applicationId", Store.str(t, "applicationId")), "applicationName"));
        e.addProperty("concernedFlag", followed(t, userId) ? "1" : "0");
        e.addProperty("unreadFlag", read(t, userId) ? "0" : "1");
        return e;
    }

    // ---- rules ----

    private String userId(StubServer.Req r) {
        return Store.str(auth.member(r), "userId");
    }

    /** Live (not archived) tasks of the enterprise, in their order. */
    private List<JsonObject> tasks(String enterpriseId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : store.where("cards", "enterpriseId", enterpriseId)) {
            if (!"1".equals(Store.str(t, "filedFlag"))) out.add(t);
        }
        return out;
    }

    /** A task of my enterprise. */
    private JsonObject task(StubServer.Req r, String taskId) {
        JsonObject t = store.find("cards", "taskId", taskId);
        if (t == null || !Store.str(auth.member(r), "enterpriseId").equals(Store.str(t, "enterpriseId"))) {
            throw new StubServer.Fail(404, "任务不存在");
        }
        return t;
    }

    /** The task of the path value, else those named in the body's array. */
    private List<JsonObject> selected(StubServer.Req r, String pathTaskId, String field) {
        List<JsonObject> out = new ArrayList<>();
        if (pathTaskId != null) {
            out.add(task(r, pathTaskId));
            return out;
        }
        JsonElement ids = r.json == null ? null : r.json.get(field);
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw new StubServer.Fail(400, "请选择任务");
        }
        for (JsonElement id : ids.getAsJsonArray()) out.add(task(r, id.getAsString()));
        return out;
    }

    /** One of my categories in the enterprise I act in. */
    private JsonObject category(StubServer.Req r, String categoryId) {
        JsonObject me = auth.member(r);
        JsonObject c = store.find("taskCategories", "categoryId", categoryId);
        if (c == null || !Store.str(me, "userId").equals(Store.str(c, "userId"))
                || !Store.str(me, "enterpriseId").equals(Store.str(c, "enterpriseId"))) {
            throw new StubServer.Fail(404, "分类不存在");
        }
        return c;
    }

    private Predicate<JsonObject> mine(StubServer.Req r, String status) {
        return mine(userId(r), status);
    }

    private Predicate<JsonObject> mine(String userId, String status) {
        return t -> userId.equals(executor(t)) && status.equals(Store.str(t, "taskStatus"));
    }

    /** The user who executes the task, or null while nobody has claimed it. */
    private String executor(JsonObject t) {
        for (JsonObject m : store.where("cardMembers", "taskId", Store.str(t, "taskId"))) {
            if ("2".equals(Store.str(m, "userType"))) return Store.str(m, "userId");
        }
        return null;
    }

    private boolean followed(JsonObject t, String userId) {
        return has("cardFollows", t, userId);
    }

    private boolean read(JsonObject t, String userId) {
        return has("taskReads", t, userId);
    }

    private boolean has(String table, JsonObject t, String userId) {
        for (JsonObject row : store.where(table, "taskId", Store.str(t, "taskId"))) {
            if (userId.equals(Store.str(row, "userId"))) return true;
        }
        return false;
    }

    private void follow(String userId, JsonObject t, boolean on) {
        String taskId = Store.str(t, "taskId");
        if (on && !followed(t, userId)) {
            JsonObject f = new JsonObject();
            f.addProperty("taskId", taskId);
            f.addProperty("userId", userId);
            store.insert("cardFollows", f);
        } else if (!on) {
            remove("cardFollows", f -> taskId.equals(Store.str(f, "taskId")) && userId.equals(Store.str(f, "userId")));
        }
    }

    /** I become the executor; a task someone has claimed is refused. It starts as 待办. */
    private void claim(StubServer.Req r, JsonObject t) {
        if (executor(t) != null) throw new StubServer.Fail(400, "任务「" + Store.str(t, "taskTitle") + "」已被领取");
        JsonObject me = auth.member(r);
        JsonObject m = new JsonObject();
        m.addProperty("taskId", Store.str(t, "taskId"));
        m.addProperty("userId", Store.str(me, "userId"));
        m.addProperty("identityId", Store.str(me, "identityId"));
        m.addProperty("userType", "2");
        store.insert("cardMembers", m);
        String status = Store.str(t, "taskStatus");
        if (blank(status) || "0".equals(status)) t.addProperty("taskStatus", "1");
    }

    private List<String> taskIds(String categoryId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject rel : store.where("taskCategoryRels", "categoryId", categoryId)) ids.add(Store.str(rel, "taskId"));
        return ids;
    }

    private void file(String categoryId, String taskId) {
        if (taskIds(categoryId).contains(taskId)) return;
        JsonObject rel = new JsonObject();
        rel.addProperty("categoryId", categoryId);
        rel.addProperty("taskId", taskId);
        store.insert("taskCategoryRels", rel);
    }

    private void unfile(String categoryId, String taskId) {
        remove("taskCategoryRels", rel -> categoryId.equals(Store.str(rel, "categoryId")) && taskId != null
                && taskId.equals(Store.str(rel, "taskId")));
    }

    private void remove(String table, Predicate<JsonObject> test) {
        store.table(table).removeIf(test);
    }

    private static int count(List<JsonObject> tasks, Predicate<JsonObject> test) {
        int n = 0;
        for (JsonObject t : tasks) if (test.test(t)) n++;
        return n;
    }

    private static int sort(JsonObject row) {
        return row.has("sort") ? row.get("sort").getAsInt() : 0;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return otherwise;
        }
    }

    private static String or(String s, String otherwise) {
        return s == null ? otherwise : s;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
