// Part of the backend stand-in (see StubServer): cards (tasks) — one card's detail and everything on it:
// status, dates, title and text, follow, archive, delete, members, labels, attachments, evaluations,
// checklist, working hours, reminders, approvers, sub-cards, creating a card, and the flow of an apply card.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tables: cards (BoardApi's card table: taskId, boardId, listId, taskTitle, filedFlag, sort; added here:
 * taskDesc, taskType "01" card / "02" apply, taskTemplate "1001", taskStatus "1" 待办 / "2" 进行中 / "3" 已完成 /
 * "4" 挂起, startTime, endTime, spendTime, priority, enterpriseId, createUserId, createIdentityId, createDate,
 * parentTaskId, applyId), cardMembers (taskId, userId, identityId, userType 1 creator / 2 executor / 3 tracker /
 * 4 reporter / 5 approver, taskUserId), cardFollows (taskId, userId), labels (labelId, userId, labelName,
 * labelAttr), cardLabels (taskId, labelId), cardAttachments (attachId, taskId, attachType 1 image / 2 file,
 * fileId, fileName, fileSize, createDate), cardEvaluates, cardInventories, cardReminds. A leave or other
 * attendance application (AttendanceApi's attendApplies) is shown as an apply card under its own id; its
 * approver's actions run the flow that approves or rejects it.
 */
class CardApi {
    private static final String C = "/card/auth/card/";
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final List<String> STATUSES = Arrays.asList("1", "2", "3", "4");
    /** Native form views of the card detail, by the application's definition code. */
    private static final List<String> APPLY_ROUTES = Arrays.asList("qingjia", "xiaojia", "jiaban", "buka", "waichu", "chuchai");

    private final StubServer server;
    private final Store store;
    private final Auth auth;

    CardApi(StubServer server, Store store) {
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
        // ---- the card ----
        on(C + "getApplyCardDetailInfo", r -> detail(read(seen(r, first(r, "cardId")), auth.member(r)), auth.member(r)));
        on(C + "getBasicCardInfo", r -> detail(read(seen(r, first(r, "cardId")), auth.member(r)), auth.member(r)));
        // Creates a card in a board's list, or a sub-card under parentTaskId (in its parent's list), or a
        // card of my own enterprise outside any board; I become its creator and executor.
        on(C + "createCardInBoard", r -> {
            JsonObject me = auth.member(r);
            String title = r.param("taskTitle");
            if (blank(title)) throw new StubServer.Fail(400, "请输入任务标题");
            JsonObject card = new JsonObject();
            String parentId = r.param("parentTaskId");
            if (!blank(parentId)) {
                JsonObject parent = seen(r, parentId);
                card.addProperty("parentTaskId", parentId);
                card.addProperty("boardId", Store.str(parent, "boardId"));
                card.addProperty("listId", Store.str(parent, "listId"));
            } else if (!blank(r.param("boardId"))) {
                JsonObject board = store.find("boards", "boardId", r.param("boardId"));
                if (board == null || !enterprise(me).equals(Store.str(board, "enterpriseId"))) throw new StubServer.Fail(404, "工作板不存在");
                if (boardMember(r.param("boardId"), me) == null) throw new StubServer.Fail(403, "您不是该工作板的成员");
                JsonObject list = store.find("boardLists", "listId", r.param("listId"));
                if (list == null || !r.param("boardId").equals(Store.str(list, "boardId"))) throw new StubServer.Fail(400, "请选择列表");
                card.addProperty("boardId", r.param("boardId"));
                card.addProperty("listId", r.param("listId"));
            }
            String start = r.param("startTime");
            String end = r.param("endTime");
            checkRange(start, end);
            card.addProperty("taskId", store.nextId("T"));
            card.addProperty("taskTitle", title.trim());
            card.addProperty("taskDesc", or(r.param("taskDesc"), ""));
            card.addProperty("taskType", "01");
            card.addProperty("taskTemplate", "1001");
            card.addProperty("taskStatus", "1");
            card.addProperty("startTime", or(start, ""));
            card.addProperty("endTime", or(end, ""));
            card.addProperty("priority", or(r.param("priority"), ""));
            card.addProperty("businessId", or(r.param("businessId"), ""));
            card.addProperty("filedFlag", "0");
            card.addProperty("sort", store.table("cards").size() + 1);
            card.addProperty("enterpriseId", enterprise(me));
            card.addProperty("createUserId", Store.str(me, "userId"));
            card.addProperty("createIdentityId", Store.str(me, "identityId"));
            card.addProperty("createDate", now());
            store.insert("cards", card);
            addMember(card, me, "1");
            addMember(card, me, "2");
            return Store.str(card, "taskId");
        });
        on(C + "updateCardStatus", r -> {
            JsonObject card = changeable(r, first(r, "taskId"));
            String status = r.param("taskStatus");
            if (!STATUSES.contains(status)) throw new StubServer.Fail(400, "任务状态不正确");
            if (status.equals(or(Store.str(card, "taskStatus"), "1"))) throw new StubServer.Fail(400, "任务已是该状态");
            card.addProperty("taskStatus", status);
            // Finishing a card counts its time from its start (or creation) to now, in whole days, at least one.
            if ("3".equals(status)) {
                LocalDateTime from = parse(or(Store.str(card, "startTime"), Store.str(card, "createDate")));
                long days = from == null ? 1 : Math.max(1, java.time.Duration.between(from, LocalDateTime.now()).toDays());
                if (blank(Store.str(card, "spendTime"))) card.addProperty("spendTime", days + "天");
            }
            return null;
        });
        on(C + "updateCardStartTime", r -> setTime(changeable(r, first(r, "taskId")), "startTime", r.param("startTime")));
        on(C + "updateCardEndTime", r -> setTime(changeable(r, first(r, "taskId")), "endTime", r.param("endTime")));
        // One field at a time: timeStart / timeEnd (the detail's "+" dialog), taskTitle, taskDesc.
        on(C + "updateCardInfo", r -> {
            JsonObject card = changeable(r, first(r, "id"));
            if (r.param("timeStart") != null) setTime(card, "startTime", r.param("timeStart"));
            if (r.param("timeEnd") != null) setTime(card, "endTime", r.param("timeEnd"));
            if (r.param("taskTitle") != null) setTitle(card, r.param("taskTitle"));
            if (r.param("taskDesc") != null) card.addProperty("taskDesc", r.param("taskDesc"));
            return null;
        });
        on(C + "updateCardTitle", r -> setTitle(changeable(r, first(r, "taskId")), r.param("taskTitle")));
        on(C + "updateCardDesc", r -> {
            changeable(r, first(r, "taskId")).addProperty("taskDesc", or(r.param("taskDesc"), ""));
            return null;
        });
        on(C + "updateCardWorkingHour", r -> {
            JsonObject card = changeable(r, first(r, "taskId"));
            String hours = r.param("spendTime");
            if (blank(hours)) throw new StubServer.Fail(400, "请输入工时");
            card.addProperty("spendTime", hours.trim());
            return null;
        });
        on(C + "addCardFollow", r -> {
            JsonObject card = seen(r, first(r, "cardId"));
            if (followed(card, auth.member(r))) throw new StubServer.Fail(400, "已关注该任务");
            JsonObject f = new JsonObject();
            f.addProperty("taskId", Store.str(card, "taskId"));
            f.addProperty("userId", Store.str(auth.member(r), "userId"));
            store.insert("cardFollows", f);
            return null;
        });
        on(C + "cancelCardFollow", r -> {
            JsonObject card = seen(r, first(r, "cardId"));
            String userId = Store.str(auth.member(r), "userId");
            if (!store.table("cardFollows").removeIf(f -> Store.str(card, "taskId").equals(Store.str(f, "taskId")) && userId.equals(Store.str(f, "userId")))) {
                throw new StubServer.Fail(400, "未关注该任务");
            }
            return null;
        });
        on(C + "archiveCard", r -> archive(r, "1"));
        on(C + "cancelArchiveCard", r -> archive(r, "0"));
        // Only the card's creator (or, for a board's card without one, the board's creator or an admin) deletes it.
        on(C + "deleteCard", r -> {
            JsonObject me = auth.member(r);
            JsonObject card = seen(r, first(r, "id"));
            if (!mayManage(card, me)) throw new StubServer.Fail(403, "只有创建者可以删除任务");
            String taskId = Store.str(card, "taskId");
            for (String t : new String[]{"cards", "cardMembers", "cardFollows", "cardLabels", "cardAttachments", "cardEvaluates", "cardInventories", "cardReminds"}) {
                store.table(t).removeIf(x -> taskId.equals(Store.str(x, "taskId")));
            }
            for (JsonObject child : store.where("cards", "parentTaskId", taskId)) child.remove("parentTaskId");
            return null;
        });
        on(C + "disposeRelation", r -> {
            JsonObject card = changeable(r, first(r, "cardId"));
            if (!card.has("parentTaskId")) throw new StubServer.Fail(400, "该任务没有关联");
            card.remove("parentTaskId");
            return null;
        });

        // ---- members ----
        on("/card/auth/user/getMemberList", r -> members(seen(r, first(r, "cardId"))));
        on("/card/auth/user/getCardMemberList", r -> members(seen(r, first(r, "cardId"))));
        // Adds identities of the card's enterprise by role: executeIds (2), trackIds (3), reportIds (4),
        // approverIds (5); ones already in that role are skipped. forwardIds have no role on the card.
        on("/card/auth/user/addUserBatch", r -> {
            JsonObject card = changeable(r, first(r, "taskId"));
            String[][] roles = {{"executeIds", "2"}, {"trackIds", "3"}, {"reportIds", "4"}, {"approverIds", "5"}};
            List<JsonObject[]> adds = new ArrayList<>();
            for (String[] role : roles) {
                JsonElement ids = r.json == null ? null : r.json.get(role[0]);
                if (ids == null || !ids.isJsonArray()) continue;
                for (JsonElement e : ids.getAsJsonArray()) {
                    JsonObject identity = store.find("identities", "identityId", e.getAsString());
                    if (identity == null || !enterprise(identity).equals(cardEnterprise(card))) throw new StubServer.Fail(400, "成员不在本组织");
                    JsonObject type = new JsonObject();
                    type.addProperty("userType", role[1]);
                    adds.add(new JsonObject[]{identity, type});
                }
            }
            if (adds.isEmpty()) throw new StubServer.Fail(400, "请选择成员");
            for (JsonObject[] a : adds) {
                String type = Store.str(a[1], "userType");
                if (member(card, a[0], type) == null) addMember(card, a[0], type);
            }
            return null;
        });
        // The creator's row stays.
        on("/card/auth/user/deleteUser", r -> {
            JsonObject m = store.find("cardMembers", "taskUserId", first(r, "taskUserId"));
            if (m == null) throw new StubServer.Fail(404, "成员不存在");
            changeable(r, Store.str(m, "taskId"));
            if ("1".equals(Store.str(m, "userType"))) throw new StubServer.Fail(403, "不能移除创建者");
            store.table("cardMembers").remove(m);
            return null;
        });

        // ---- labels: mine, and the card's ----
        on("/card/auth/label/getMyLabelList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject l : store.where("labels", "userId", Store.str(auth.member(r), "userId"))) list.add(labelRow(l));
            return list;
        });
        on("/card/auth/label/addLabel", r -> {
            JsonObject me = auth.member(r);
            String name = labelName(r, me, null);
            JsonObject l = new JsonObject();
            l.addProperty("labelId", store.nextId("LB"));
            l.addProperty("userId", Store.str(me, "userId"));
            l.addProperty("labelName", name);
            l.addProperty("labelAttr", or(r.param("labelAttr"), "1"));
            store.insert("labels", l);
            return labelRow(l);
        });
        on("/card/auth/label/updateLabel", r -> {
            JsonObject me = auth.member(r);
            JsonObject l = myLabel(me, first(r, "labelId"));
            l.addProperty("labelName", labelName(r, me, Store.str(l, "labelId")));
            if (!blank(r.param("labelAttr"))) l.addProperty("labelAttr", r.param("labelAttr"));
            return labelRow(l);
        });
        on("/card/auth/label/deleteLabel", r -> {
            JsonObject l = myLabel(auth.member(r), first(r, "id"));
            store.table("labels").remove(l);
            store.table("cardLabels").removeIf(x -> Store.str(l, "labelId").equals(Store.str(x, "labelId")));
            return null;
        });
        // Sets the card's labels to exactly the given ones (labelList: label ids of mine).
        on("/card/auth/label/addLabelBatch", r -> {
            JsonObject me = auth.member(r);
            JsonObject card = changeable(r, first(r, "taskId"));
            String taskId = Store.str(card, "taskId");
            List<String> ids = new ArrayList<>();
            JsonElement list = r.json == null ? null : r.json.get("labelList");
            if (list != null && list.isJsonArray()) for (JsonElement e : list.getAsJsonArray()) ids.add(myLabel(me, e.getAsString()).get("labelId").getAsString());
            store.table("cardLabels").removeIf(x -> taskId.equals(Store.str(x, "taskId")));
            for (String id : ids) {
                JsonObject cl = new JsonObject();
                cl.addProperty("taskId", taskId);
                cl.addProperty("labelId", id);
                store.insert("cardLabels", cl);
            }
            return null;
        });

        // ---- attachments ----
        on("/card/auth/upload", r -> {
            auth.member(r);
            JsonObject data = new JsonObject();
            for (Multipart.Part part : r.files.values()) {
                String fileId = store.nextId("F");
                store.files.put(fileId, part.bytes);
                data.addProperty("fileId", fileId);
                data.addProperty("fileName", part.fileName);
                data.addProperty("fileSize", String.valueOf(part.bytes.length));
            }
            if (data.size() == 0) throw new StubServer.Fail(400, "没有上传文件");
            return data;
        });
        on("/card/unauth/download", r -> file(r.path(0)));
        on("/card/unauth/showAttachmentImg", r -> file(r.path(0)));
        // Registers an uploaded file on the card as an image (attachType 1) or a file (2).
        on("/card/auth/attachment/addAttachment", r -> {
            JsonObject card = changeable(r, r.param("taskId"));
            String type = r.param("attachType");
            if (!"1".equals(type) && !"2".equals(type)) throw new StubServer.Fail(400, "附件类型不正确");
            String fileId = r.param("fileId");
            if (blank(fileId) || !store.files.containsKey(fileId)) throw new StubServer.Fail(400, "文件不存在");
            JsonObject a = new JsonObject();
            a.addProperty("attachId", store.nextId("AT"));
            a.addProperty("taskId", Store.str(card, "taskId"));
            a.addProperty("attachType", type);
            a.addProperty("fileId", fileId);
            a.addProperty("fileName", or(r.param("fileName"), fileId));
            a.addProperty("fileSize", or(r.param("fileSize"), String.valueOf(store.files.get(fileId).length)));
            a.addProperty("createDate", now());
            store.insert("cardAttachments", a);
            return null;
        });
        // Path values: attachType, taskId.
        on("/card/auth/attachment/getAttachmentListByAttachType", r -> {
            JsonObject card = seen(r, r.path(1) != null ? r.path(1) : r.param("taskId"));
            String type = r.path(0) != null ? r.path(0) : r.param("attachType");
            JsonArray list = new JsonArray();
            for (JsonObject a : store.where("cardAttachments", "taskId", Store.str(card, "taskId"))) {
                if (type == null || type.equals(Store.str(a, "attachType"))) list.add(a.deepCopy());
            }
            return list;
        });
        on("/card/auth/attachment/deleteFile", r -> {
            JsonObject a = store.find("cardAttachments", "attachId", first(r, "attachId"));
            if (a == null) a = store.find("cardAttachments", "fileId", first(r, "attachId"));
            if (a == null) throw new StubServer.Fail(404, "附件不存在");
            changeable(r, Store.str(a, "taskId"));
            store.table("cardAttachments").remove(a);
            return null;
        });

        // ---- evaluations: score 0–5 and text, one per user and card ----
        on("/card/auth/evaluate/getEvaluateList", r -> {
            JsonObject card = seen(r, first(r, "taskId"));
            int pageNum = Math.max(1, number(r.param("pageNum"), 1));
            int pageSize = Math.max(1, number(r.param("pageSize"), 10));
            List<JsonObject> rows = store.where("cardEvaluates", "taskId", Store.str(card, "taskId"));
            JsonArray list = new JsonArray();
            for (int i = (pageNum - 1) * pageSize; i < Math.min(rows.size(), pageNum * pageSize); i++) list.add(rows.get(i).deepCopy());
            JsonObject page = new JsonObject();
            page.addProperty("pageNum", pageNum);
            page.addProperty("total", rows.size());
            page.add("list", list);
            return page;
        });
        on("/card/auth/evaluate/createEvaluate", r -> {
            JsonObject me = auth.member(r);
            JsonObject card = seen(r, r.param("taskId"));
            int score = number(r.param("score"), 0);
            if (score < 0 || score > 5) throw new StubServer.Fail(400, "评分不正确");
            for (JsonObject e : store.where("cardEvaluates", "taskId", Store.str(card, "taskId"))) {
                if (Store.str(me, "userId").equals(Store.str(e, "userId"))) throw new StubServer.Fail(400, "您已评价过该任务");
            }
            JsonObject e = new JsonObject();
            e.addProperty("evaluateId", store.nextId("EV"));
            e.addProperty("taskId", Store.str(card, "taskId"));
            e.addProperty("userId", Store.str(me, "userId"));
            e.addProperty("createName", realName(Store.str(me, "userId")));
            e.addProperty("createDate", now());
            e.addProperty("score", String.valueOf(score));
            e.addProperty("evaluateContent", or(r.param("evaluateContent"), ""));
            store.insert("cardEvaluates", e);
            return null;
        });
        on("/card/auth/evaluate/deleteEvaluate", r -> {
            JsonObject e = store.find("cardEvaluates", "evaluateId", first(r, "id"));
            if (e == null || !Store.str(auth.member(r), "userId").equals(Store.str(e, "userId"))) throw new StubServer.Fail(404, "评价不存在");
            store.table("cardEvaluates").remove(e);
            return null;
        });

        // ---- checklist ----
        on("/card/auth/inventory/createInventory", r -> {
            JsonObject card = changeable(r, r.param("taskId"));
            String name = r.param("inventoryName");
            if (blank(name)) throw new StubServer.Fail(400, "请输入清单内容");
            JsonObject i = new JsonObject();
            i.addProperty("inventoryId", store.nextId("IN"));
            i.addProperty("taskId", Store.str(card, "taskId"));
            i.addProperty("inventoryName", name.trim());
            i.addProperty("finishFlag", "0");
            store.insert("cardInventories", i);
            return null;
        });
        on("/card/auth/inventory/deleteInventory", r -> {
            JsonObject i = store.find("cardInventories", "inventoryId", first(r, "id"));
            if (i == null) throw new StubServer.Fail(404, "清单不存在");
            changeable(r, Store.str(i, "taskId"));
            store.table("cardInventories").remove(i);
            return null;
        });

        // ---- reminders ----
        on("/card/auth/remind/getRemindList", r -> {
            JsonObject card = seen(r, first(r, "taskId"));
            JsonArray list = new JsonArray();
            for (JsonObject m : store.where("cardReminds", "taskId", Store.str(card, "taskId"))) {
                if (Store.str(auth.member(r), "userId").equals(Store.str(m, "userId"))) list.add(m.deepCopy());
            }
            return list;
        });
        on("/card/auth/remind/addRemindConfig", r -> {
            JsonObject me = auth.member(r);
            JsonObject card = seen(r, r.param("taskId"));
            JsonObject m = new JsonObject();
            m.addProperty("remindId", store.nextId("RM"));
            m.addProperty("taskId", Store.str(card, "taskId"));
            m.addProperty("userId", Store.str(me, "userId"));
            remind(m, r);
            store.insert("cardReminds", m);
            return m.deepCopy();
        });
        on("/card/auth/remind/updateRemindConfig", r -> {
            JsonObject m = myRemind(r, r.param("remindId"));
            remind(m, r);
            return m.deepCopy();
        });
        on("/card/auth/remind/deleteRemindConfig", r -> {
            store.table("cardReminds").remove(myRemind(r, first(r, "remindId")));
            return null;
        });

        // ---- approvers ----
        on("/card/auth/approve/addApprove", r -> {
            JsonObject card = changeable(r, r.param("taskId"));
            // The picker may name a person by identity or by user; the user's identity in the card's enterprise.
            JsonObject identity = store.find("identities", "identityId", r.param("identityId"));
            if (identity == null) {
                for (JsonObject i : store.where("identities", "userId", r.param("identityId"))) {
                    if (enterprise(i).equals(cardEnterprise(card))) identity = i;
                }
            }
            if (identity == null || !enterprise(identity).equals(cardEnterprise(card))) throw new StubServer.Fail(400, "请选择审批人");
            if (member(card, identity, "5") != null) throw new StubServer.Fail(400, "已是审批人");
            addMember(card, identity, "5").addProperty("approvalStatus", "1");
            return null;
        });
        on("/card/auth/approve/deleteApprove", r -> {
            JsonObject m = store.find("cardMembers", "taskUserId", first(r, "approveId"));
            if (m == null || !"5".equals(Store.str(m, "userType"))) throw new StubServer.Fail(404, "审批人不存在");
            changeable(r, Store.str(m, "taskId"));
            store.table("cardMembers").remove(m);
            return null;
        });

        // ---- an apply card's flow: its approver approves (menuId approve) or rejects (reject) ----
        on("/erp/attendance/auth/business/executeFlow", r -> {
            JsonObject me = auth.member(r);
            JsonObject card = seen(r, r.param("taskId"));
            JsonObject apply = store.find("attendApplies", "keyId", Store.str(card, "applyId"));
            if (apply == null) throw new StubServer.Fail(400, "该任务没有流程");
            if (!Store.str(me, "identityId").equals(Store.str(apply, "approverIdentityId"))) throw new StubServer.Fail(403, "您不是该申请的审批人");
            if (!"1".equals(Store.str(apply, "status"))) throw new StubServer.Fail(400, "该申请已处理");
            String menuId = r.param("menuId");
            if (!"approve".equals(menuId) && !"reject".equals(menuId)) throw new StubServer.Fail(400, "操作不存在");
            apply.addProperty("status", "approve".equals(menuId) ? "2" : "3");
            apply.addProperty("approveTime", now());
            card.addProperty("taskStatus", "3");
            JsonObject result = new JsonObject();
            result.addProperty("status", Store.str(apply, "status"));
            return result;
        });
    }

    // ---- answers ----

    private JsonObject detail(JsonObject card, JsonObject me) {
        String taskId = Store.str(card, "taskId");
        JsonObject d = new JsonObject();
        for (String f : new String[]{"taskId", "taskTitle", "taskDesc", "taskType", "taskTemplate", "taskStatus", "startTime", "endTime",
                "spendTime", "priority", "filedFlag", "createDate", "boardId", "listId", "parentTaskId"}) {
            d.addProperty(f, Store.str(card, f));
        }
        // Board cards made before these fields: a plain card, to do.
        d.addProperty("taskType", or(Store.str(card, "taskType"), "01"));
        d.addProperty("taskTemplate", or(Store.str(card, "taskTemplate"), "1001"));
        d.addProperty("taskStatus", or(Store.str(card, "taskStatus"), "1"));
        d.addProperty("filedFlag", or(Store.str(card, "filedFlag"), "0"));
        d.addProperty("concernedFlag", followed(card, me) ? "1" : "0");
        d.addProperty("identityId", Store.str(card, "createIdentityId"));
        d.addProperty("createName", realName(Store.str(card, "createUserId")));
        d.addProperty("hasReportRecord", "0");
        JsonArray users = members(card);
        d.add("taskUserList", users);
        JsonArray labels = new JsonArray();
        for (JsonObject cl : store.where("cardLabels", "taskId", taskId)) {
            JsonObject l = store.find("labels", "labelId", Store.str(cl, "labelId"));
            if (l != null) labels.add(labelRow(l));
        }
        d.add("taskLabelList", labels);
        JsonArray children = new JsonArray();
        for (JsonObject c : store.where("cards", "parentTaskId", taskId)) {
            JsonObject child = new JsonObject();
            for (String f : new String[]{"taskId", "taskTitle", "taskStatus", "startTime", "endTime"}) child.addProperty(f, Store.str(c, f));
            child.add("taskUserList", members(c));
            children.add(child);
        }
        d.add("childrensTask", children);
        JsonArray approvals = new JsonArray();
        JsonArray actions = new JsonArray();
        JsonObject apply = store.find("attendApplies", "keyId", Store.str(card, "applyId"));
        if (apply != null) {
            String code = definitionCode(apply);
            d.addProperty("androidRoute", code);
            JsonObject args = new JsonObject();
            args.addProperty("businessId", Store.str(apply, "keyId"));
            d.addProperty("linkArgsValue", args.toString());
            d.addProperty("sceneInstantId", "");
            JsonObject approver = store.find("identities", "identityId", Store.str(apply, "approverIdentityId"));
            JsonObject a = new JsonObject();
            a.addProperty("approvalId", Store.str(apply, "keyId"));
            a.addProperty("approvalUserName", realName(Store.str(approver, "userId")));
            a.addProperty("approvalStatusName", applyStatusName(Store.str(apply, "status")));
            approvals.add(a);
            if ("1".equals(Store.str(apply, "status")) && Store.str(me, "identityId").equals(Store.str(apply, "approverIdentityId"))) {
                actions.add(flowAction(taskId, "同意", "approve"));
                actions.add(flowAction(taskId, "驳回", "reject"));
            }
        } else {
            // Members of an open card may ask for an approval (the app's native TaskApproval screen).
            if (!"1".equals(Store.str(card, "filedFlag")) && (member(card, me, null) != null || boardMember(Store.str(card, "boardId"), me) != null)) {
                JsonObject a = new JsonObject();
                a.addProperty("taskId", taskId);
                a.addProperty("actionName", "发起审批");
                a.addProperty("mobileUrlType", "1");
                a.addProperty("actionUrl", "TaskApproval");
                actions.add(a);
            }
            for (JsonObject m : store.where("cardMembers", "taskId", taskId)) {
                if (!"5".equals(Store.str(m, "userType"))) continue;
                JsonObject a = new JsonObject();
                a.addProperty("approvalId", Store.str(m, "taskUserId"));
                a.addProperty("approvalUserName", realName(Store.str(m, "userId")));
                a.addProperty("approvalStatusName", applyStatusName(or(Store.str(m, "approvalStatus"), "1")));
                approvals.add(a);
            }
        }
        d.add("approvalList", approvals);
        d.add("taskActionList", actions);
        return d;
    }

    private static JsonObject flowAction(String taskId, String name, String menuId) {
        JsonObject a = new JsonObject();
        a.addProperty("taskId", taskId);
        a.addProperty("buttonId", "1005");
        a.addProperty("linkResourceType", "1");
        a.addProperty("actionName", name);
        JsonObject args = new JsonObject();
        args.addProperty("instantRoute", "attendance");
        args.addProperty("menuId", menuId);
        a.addProperty("actionArgs", args.toString());
        return a;
    }

    private JsonArray members(JsonObject card) {
        JsonArray list = new JsonArray();
        for (JsonObject m : store.where("cardMembers", "taskId", Store.str(card, "taskId"))) {
            JsonObject user = store.find("users", "userId", Store.str(m, "userId"));
            JsonObject e = new JsonObject();
            for (String f : new String[]{"taskUserId", "userId", "identityId", "userType"}) e.addProperty(f, Store.str(m, f));
            e.addProperty("userName", Store.str(user, "realName"));
            e.addProperty("userPhoto", Store.str(user, "userPhoto"));
            list.add(e);
        }
        return list;
    }

    private static JsonObject labelRow(JsonObject l) {
        JsonObject e = new JsonObject();
        for (String f : new String[]{"labelId", "labelName", "labelAttr"}) e.addProperty(f, Store.str(l, f));
        return e;
    }

    private Object file(String fileId) {
        byte[] bytes = fileId == null ? null : store.files.get(fileId);
        if (bytes == null) throw new StubServer.Fail(404, "文件不存在");
        return new StubServer.Raw(bytes, "application/octet-stream");
    }

    private Object archive(StubServer.Req r, String flag) {
        JsonObject card = seen(r, first(r, "id"));
        if ("02".equals(Store.str(card, "taskType"))) throw new StubServer.Fail(400, "申请单不能归档");
        if (flag.equals(or(Store.str(card, "filedFlag"), "0"))) throw new StubServer.Fail(400, "1".equals(flag) ? "任务已归档" : "任务未归档");
        card.addProperty("filedFlag", flag);
        return null;
    }

    // ---- rules ----

    /** Start and end must be times, the end not before the start. */
    private Object setTime(JsonObject card, String field, String value) {
        if (blank(value) || parse(value) == null) throw new StubServer.Fail(400, "请设置有效时间");
        checkRange("startTime".equals(field) ? value : Store.str(card, "startTime"), "endTime".equals(field) ? value : Store.str(card, "endTime"));
        card.addProperty(field, value.trim());
        return null;
    }

    private static void checkRange(String start, String end) {
        LocalDateTime s = parse(start);
        LocalDateTime e = parse(end);
        if (s != null && e != null && e.isBefore(s)) throw new StubServer.Fail(400, "截止时间不能早于开始时间");
    }

    private Object setTitle(JsonObject card, String title) {
        if (blank(title)) throw new StubServer.Fail(400, "请输入任务标题");
        card.addProperty("taskTitle", title.trim());
        return null;
    }

    /**
     * The repeat rule of a reminder (the app's Constant lists): repeatType 0 never / 1 daily / 2 weekly /
     * 3 monthly / 4 yearly; weekly, monthly and yearly need repeatDays ("1,3": weekdays 1–7, dates 1–31,
     * months 1–12); a repeating reminder stops by stopType 0 never / 1 after stopCount times / 2 on stopDate,
     * which is not before the reminder.
     */
    private void remind(JsonObject m, StubServer.Req r) {
        String time = r.param("remindTime");
        if (blank(time) || parse(time) == null) throw new StubServer.Fail(400, "请选择提醒时间");
        String[] names = {"不重复", "每天", "每周", "每月", "每年"};
        int[] maxDay = {0, 0, 7, 31, 12};
        int t = number(or(r.param("repeatType"), "0"), -1);
        if (t < 0 || t >= names.length) throw new StubServer.Fail(400, "重复方式不正确");
        List<String> days = new ArrayList<>();
        if (maxDay[t] > 0) {
            for (String day : or(r.param("repeatDays"), "").split(",")) {
                if (day.trim().isEmpty()) continue;
                int n = number(day.trim(), 0);
                if (n < 1 || n > maxDay[t]) throw new StubServer.Fail(400, "重复日期不正确");
                if (!days.contains(String.valueOf(n))) days.add(String.valueOf(n));
            }
            if (days.isEmpty()) throw new StubServer.Fail(400, "请选择重复日期");
        }
        int stop = t == 0 ? 0 : number(or(r.param("stopType"), "0"), -1);
        String count = "";
        String date = "";
        if (stop == 1) {
            if (number(or(r.param("stopCount"), ""), 0) < 1) throw new StubServer.Fail(400, "请输入重复次数");
            count = String.valueOf(number(r.param("stopCount"), 0));
        } else if (stop == 2) {
            LocalDateTime d = parse(r.param("stopDate"));
            if (d == null) throw new StubServer.Fail(400, "请选择结束日期");
            if (d.isBefore(parse(time))) throw new StubServer.Fail(400, "结束日期不能早于提醒时间");
            date = r.param("stopDate").trim();
        } else if (stop != 0) {
            throw new StubServer.Fail(400, "结束方式不正确");
        }
        m.addProperty("remindTime", time.trim());
        m.addProperty("repeatType", String.valueOf(t));
        m.addProperty("repeatDays", String.join(",", days));
        m.addProperty("repeatTypeName", names[t] + (days.isEmpty() ? "" : " " + String.join(",", days))
                + (stop == 1 ? "，共" + count + "次" : stop == 2 ? "，至" + date.substring(0, 10) : ""));
        m.addProperty("stopType", String.valueOf(stop));
        m.addProperty("stopCount", count);
        m.addProperty("stopDate", date);
    }

    private JsonObject myRemind(StubServer.Req r, String remindId) {
        JsonObject m = store.find("cardReminds", "remindId", remindId);
        if (m == null || !Store.str(auth.member(r), "userId").equals(Store.str(m, "userId"))) throw new StubServer.Fail(404, "提醒不存在");
        return m;
    }

    private String labelName(StubServer.Req r, JsonObject me, String self) {
        String name = r.param("labelName");
        if (blank(name)) throw new StubServer.Fail(400, "请输入标签名称");
        for (JsonObject l : store.where("labels", "userId", Store.str(me, "userId"))) {
            if (name.trim().equals(Store.str(l, "labelName")) && !Store.str(l, "labelId").equals(self)) throw new StubServer.Fail(400, "标签已存在");
        }
        return name.trim();
    }

    private JsonObject myLabel(JsonObject me, String labelId) {
        JsonObject l = store.find("labels", "labelId", labelId);
        if (l == null || !Store.str(me, "userId").equals(Store.str(l, "userId"))) throw new StubServer.Fail(404, "标签不存在");
        return l;
    }

    /** A card of my enterprise; an attendance application becomes its apply card the first time it is asked for. */
    private JsonObject seen(StubServer.Req r, String taskId) {
        JsonObject me = auth.member(r);
        JsonObject card = taskId == null ? null : store.find("cards", "taskId", taskId);
        if (card == null && taskId != null) card = applyCard(taskId);
        if (card == null || !enterprise(me).equals(cardEnterprise(card))) throw new StubServer.Fail(404, "任务不存在");
        return card;
    }

    /** Opening a card's detail marks it read for me (the task center's 未读 list). */
    private JsonObject read(JsonObject card, JsonObject me) {
        String userId = Store.str(me, "userId");
        for (JsonObject row : store.where("taskReads", "taskId", Store.str(card, "taskId"))) {
            if (userId.equals(Store.str(row, "userId"))) return card;
        }
        JsonObject row = new JsonObject();
        row.addProperty("taskId", Store.str(card, "taskId"));
        row.addProperty("userId", userId);
        store.insert("taskReads", row);
        return card;
    }

    /** A card I may change: not archived, and I am one of its members or of its board's. */
    private JsonObject changeable(StubServer.Req r, String taskId) {
        JsonObject me = auth.member(r);
        JsonObject card = seen(r, taskId);
        if ("1".equals(Store.str(card, "filedFlag"))) throw new StubServer.Fail(400, "任务已归档");
        if (member(card, me, null) == null && boardMember(Store.str(card, "boardId"), me) == null) throw new StubServer.Fail(403, "您不是该任务的成员");
        return card;
    }

    private boolean mayManage(JsonObject card, JsonObject me) {
        String creator = Store.str(card, "createUserId");
        if (creator != null) return creator.equals(Store.str(me, "userId"));
        String type = Store.str(boardMember(Store.str(card, "boardId"), me), "userType");
        return "0".equals(type) || "2".equals(type);
    }

    private JsonObject applyCard(String keyId) {
        JsonObject apply = store.find("attendApplies", "keyId", keyId);
        if (apply == null || !APPLY_ROUTES.contains(definitionCode(apply))) return null;
        JsonObject initiator = store.find("identities", "identityId", Store.str(apply, "initiatorIdentityId"));
        JsonObject definition = store.find("approvalDefinitions", "definitionId", Store.str(apply, "definitionId"));
        JsonObject card = new JsonObject();
        card.addProperty("taskId", keyId);
        card.addProperty("applyId", keyId);
        card.addProperty("taskTitle", Store.str(initiator, "identityName") + "的" + Store.str(definition, "definitionName") + "申请");
        card.addProperty("taskType", "02");
        card.addProperty("taskTemplate", "1002");
        card.addProperty("taskStatus", "1".equals(Store.str(apply, "status")) ? "2" : "3");
        card.addProperty("filedFlag", "0");
        card.addProperty("enterpriseId", enterprise(initiator));
        card.addProperty("createUserId", Store.str(initiator, "userId"));
        card.addProperty("createIdentityId", Store.str(initiator, "identityId"));
        card.addProperty("createDate", Store.str(apply, "initiationTime"));
        card.addProperty("startTime", or(Store.str(apply, "startTime"), ""));
        card.addProperty("endTime", or(Store.str(apply, "endTime"), ""));
        store.insert("cards", card);
        addMember(card, initiator, "1");
        JsonObject approver = store.find("identities", "identityId", Store.str(apply, "approverIdentityId"));
        if (approver != null) addMember(card, approver, "5");
        return card;
    }

    private String cardEnterprise(JsonObject card) {
        String e = Store.str(card, "enterpriseId");
        if (!blank(e)) return e;
        return or(Store.str(store.find("boards", "boardId", Store.str(card, "boardId")), "enterpriseId"), "");
    }

    private JsonObject member(JsonObject card, JsonObject identity, String userType) {
        for (JsonObject m : store.where("cardMembers", "taskId", Store.str(card, "taskId"))) {
            if (Store.str(identity, "identityId").equals(Store.str(m, "identityId")) && (userType == null || userType.equals(Store.str(m, "userType")))) return m;
        }
        return null;
    }

    private JsonObject addMember(JsonObject card, JsonObject identity, String userType) {
        JsonObject m = new JsonObject();
        m.addProperty("taskUserId", store.nextId("TU"));
        m.addProperty("taskId", Store.str(card, "taskId"));
        m.addProperty("userId", Store.str(identity, "userId"));
        m.addProperty("identityId", Store.str(identity, "identityId"));
        m.addProperty("userType", userType);
        return store.insert("cardMembers", m);
    }

    private JsonObject boardMember(String boardId, JsonObject identity) {
        if (boardId == null) return null;
        for (JsonObject m : store.where("boardUsers", "boardId", boardId)) {
            if (Store.str(identity, "identityId").equals(Store.str(m, "identityId"))) return m;
        }
        return null;
    }

    private boolean followed(JsonObject card, JsonObject me) {
        for (JsonObject f : store.where("cardFollows", "taskId", Store.str(card, "taskId"))) {
            if (Store.str(me, "userId").equals(Store.str(f, "userId"))) return true;
        }
        return false;
    }

    private String definitionCode(JsonObject apply) {
        return Store.str(store.find("approvalDefinitions", "definitionId", Store.str(apply, "definitionId")), "definitionCode");
    }

    private static String applyStatusName(String status) {
        return "2".equals(status) ? "已通过" : "3".equals(status) ? "已驳回" : "审批中";
    }

    private String realName(String userId) {
        return or(Store.str(store.find("users", "userId", userId), "realName"), "");
    }

    /** The request's first path value, else the named parameter. */
    private static String first(StubServer.Req r, String name) {
        return r.path(0) != null ? r.path(0) : r.param(name);
    }

    private static LocalDateTime parse(String s) {
        if (blank(s)) return null;
        String v = s.trim();
        try {
            if (v.length() == 10) return LocalDate.parse(v).atStartOfDay();
            if (v.length() == 16) v = v + ":00";
            return LocalDateTime.parse(v, DATE_TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    private static String enterprise(JsonObject identity) {
        return or(Store.str(identity, "enterpriseId"), "");
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String or(String s, String otherwise) {
        return blank(s) ? otherwise : s;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
