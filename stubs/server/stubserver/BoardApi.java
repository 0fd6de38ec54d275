// Part of the backend stand-in (see StubServer): boards (看板/工作板) of an enterprise — their members and
// roles, follow and archive state, their lists and the cards in them, and each user's desks (drawers).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Tables: boards (boardId, enterpriseId, boardName, boardType, boardVisible, taskVisible, createId, filedFlag),
 * boardUsers (boardId, identityId, userId, userType 0 creator / 1 participant / 2 admin, concernedFlag,
 * operateTime), boardLists (listId, boardId, listName, listType, sort), cards (taskId, boardId, listId,
 * taskTitle, filedFlag, sort), drawers (drawerId, userId, enterpriseId, drawerName, sort), drawerRels
 * (drawerId, boardId); dicts board_type, board_visible, task_visible. Everything happens in the enterprise
 * of the identity the token acts as. Answers carry the field names of the app's BoardEntity,
 * BoardMemberEntity, ListItemEntity, CardListEntity and Card.
 */
class BoardApi {
    private static final String B = "/board/auth/board/";
    private static final String U = "/board/auth/user/";
    private static final String L = "/board/auth/list/";
    private static final String T = "/board/auth/task/";
    /** Lists the board detail may move or delete; other types are the board's own. */
    private static final String PLAIN_LIST = "4000";

    private final StubServer server;
    private final Store store;
    private final Auth auth;
    /** Order of the users' operations on boards (the recently used list). */
    private long clock = 100;

    BoardApi(StubServer server, Store store) {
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
        // ---- board lists of the home screen ----
        // Boards I take part in without having created them (path value: an identity of mine to ask as).
        on(B + "getMyParticipationBoardList", r -> boards(auth.asked(r), m -> !"0".equals(Store.str(m, "userType"))));
        on(B + "getMyCreatedBoardList", r -> boards(auth.member(r), m -> "0".equals(Store.str(m, "userType"))));
        on(B + "getMyConcernedBoardList", r -> boards(auth.member(r), m -> "1".equals(Store.str(m, "concernedFlag"))));
        // The ten boards I worked in last, newest first.
        on(B + "getMyLastestOperateBoardList", r -> {
            JsonObject me = auth.member(r);
            List<JsonObject> used = new ArrayList<>();
            for (JsonObject m : store.where("boardUsers", "identityId", id(me))) {
                JsonObject board = board(Store.str(m, "boardId"));
                if (m.has("operateTime") && open(board)) used.add(m);
            }
            used.sort(Comparator.comparingLong((JsonObject m) -> m.get("operateTime").getAsLong()).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject m : used.subList(0, Math.min(10, used.size()))) list.add(boardRow(board(Store.str(m, "boardId")), m));
            return list;
        });
        // Boards of my enterprise open to all of it.
        on(B + "getMyPublicBoardList", r -> {
            JsonObject me = auth.member(r);
            JsonArray list = new JsonArray();
            for (JsonObject board : store.where("boards", "enterpriseId", enterprise(me))) {
                if (open(board) && "2".equals(Store.str(board, "boardVisible"))) list.add(boardRow(board, member(board, me)));
            }
            return list;
        });
        // Boards I may see (mine, or open to the enterprise) whose name holds the key word (path value).
        on(B + "getSearchBoardList", r -> {
            JsonObject me = auth.member(r);
            String keyWord = r.path(0) != null ? r.path(0) : r.param("keyWord");
            if (blank(keyWord)) throw new StubServer.Fail(400, "请输入搜索内容");
            JsonArray list = new JsonArray();
            for (JsonObject board : store.where("boards", "enterpriseId", enterprise(me))) {
                if (open(board) && visible(board, me) && Store.str(board, "boardName").contains(keyWord.trim())) {
                    list.add(boardRow(board, member(board, me)));
                }
            }
            return list;
        });
        // Archived boards I am a member of.
        on("/board//auth/board/getMyFiledBoardList", r -> {
            JsonObject me = auth.member(r);
            JsonArray list = new JsonArray();
            for (JsonObject m : store.where("boardUsers", "identityId", id(me))) {
                JsonObject board = board(Store.str(m, "boardId"));
                if (board != null && "1".equals(Store.str(board, "filedFlag"))) list.add(boardRow(board, m));
            }
            return list;
        });
        // My desks, each with its boards; my boards in no desk of mine are shown in the first one.
        on("/board/auth/drawer/rel/getMyDrawer", this::desks);

        // ---- one board ----
        // Creates a board of my enterprise with me as its creator, in the desk deskId if given.
        on(B + "save", r -> {
            JsonObject me = auth.member(r);
            String name = required(r, "boardName", "请输入工作板名称");
            JsonObject board = new JsonObject();
            board.addProperty("boardId", store.nextId("B"));
            board.addProperty("enterpriseId", enterprise(me));
            board.addProperty("boardName", name.trim());
            board.addProperty("boardType", or(r.param("boardType"), ""));
            board.addProperty("boardVisible", or(r.param("boardVisible"), "1"));
            board.addProperty("taskVisible", or(r.param("taskVisible"), "1"));
            board.addProperty("createId", Store.str(me, "userId"));
            board.addProperty("filedFlag", "0");
            store.insert("boards", board);
            JsonObject m = addMember(board, me, "0");
            touch(m);
            String deskId = r.param("deskId");
            if (!blank(deskId) && store.find("drawers", "drawerId", deskId) != null) {
                JsonObject rel = new JsonObject();
                rel.addProperty("drawerId", deskId);
                rel.addProperty("boardId", Store.str(board, "boardId"));
                store.insert("drawerRels", rel);
            }
            return boardRow(board, m);
        });
        // The board (path value), for its members and, when open to the enterprise, for all of it.
        on(B + "get", r -> {
            JsonObject me = auth.member(r);
            JsonObject board = seen(r.path(0), me);
            JsonObject m = member(board, me);
            if (m != null) touch(m);
            return boardRow(board, m);
        });
        // My place in the board (path value): userType and concernedFlag (none for a non-member).
        on(B + "getMyBoardConfig", r -> {
            JsonObject me = auth.member(r);
            JsonObject board = seen(r.path(0), me);
            JsonObject m = member(board, me);
            JsonObject c = new JsonObject();
            c.addProperty("boardId", Store.str(board, "boardId"));
            c.addProperty("userType", Store.str(m, "userType"));
            c.addProperty("concernedFlag", m == null ? "0" : Store.str(m, "concernedFlag"));
            return c;
        });
        // Name, type and visibility, by the creator or an admin.
        on(B + "modifyBoard", r -> {
            JsonObject me = auth.member(r);
            JsonObject board = seen(r.param("boardId"), me);
            manager(board, me, "您没有权限修改工作板");
            String name = r.param("boardName");
            if (name != null && blank(name)) throw new StubServer.Fail(400, "请输入工作板名称");
            for (String field : new String[]{"boardName", "boardType", "boardVisible", "taskVisible"}) {
                if (r.param(field) != null) board.addProperty(field, r.param(field).trim());
            }
            touch(member(board, me));
            return boardRow(board, member(board, me));
        });
        on(B + "concernedBoard", r -> follow(r, "1"));
        on(B + "cancelConcernedBoard", r -> follow(r, "0"));
        // Archiving takes the board out of its members' lists; the creator or an admin may do it or undo it.
        on(B + "filedBoard", r -> archive(r, "1"));
        on(B + "unFiledBoard", r -> archive(r, "0"));
        // Only the creator deletes a board, with its members, lists and cards.
        on(B + "delete", r -> {
            JsonObject me = auth.member(r);
            JsonObject board = board(r.path(0));
            JsonObject m = member(board, me);
            if (board == null || m == null || !"0".equals(Store.str(m, "userType"))) {
                throw new StubServer.Fail(403, "只有创建者可以删除工作板");
            }
            String boardId = Store.str(board, "boardId");
            remove("boards", b -> boardId.equals(Store.str(b, "boardId")));
            remove("boardUsers", b -> boardId.equals(Store.str(b, "boardId")));
            remove("boardLists", b -> boardId.equals(Store.str(b, "boardId")));
            remove("cards", b -> boardId.equals(Store.str(b, "boardId")));
            remove("drawerRels", b -> boardId.equals(Store.str(b, "boardId")));
            return null;
        });
        // A member leaves; the creator cannot.
        on(B + "quitBoard", r -> {
            JsonObject me = auth.member(r);
            JsonObject m = member(board(r.path(0)), me);
            if (m == null) throw new StubServer.Fail(404, "您不是该工作板的成员");
            if ("0".equals(Store.str(m, "userType"))) throw new StubServer.Fail(403, "创建者不能离开工作板");
            remove("boardUsers", x -> x == m);
            return null;
        });

        // ---- members ----
        // Creator, admins, then participants.
        on(U + "listAll", r -> {
            JsonObject board = seen(r.path(0), auth.member(r));
            List<JsonObject> members = store.where("boardUsers", "boardId", Store.str(board, "boardId"));
            members.sort(Comparator.comparingInt(m -> rank(Store.str(m, "userType"))));
            JsonArray list = new JsonArray();
            for (JsonObject m : members) list.add(memberRow(m));
            return list;
        });
        // The creator or an admin adds identities of the enterprise (userList: [{identityId}]) as participants.
        on(U + "addBoardParticipantUser", r -> {
            JsonObject me = auth.member(r);
            JsonObject board = seen(r.param("boardId"), me);
            manager(board, me, "您没有权限添加成员");
            JsonElement users = r.json == null ? null : r.json.get("userList");
            if (users == null || !users.isJsonArray() || users.getAsJsonArray().size() == 0) {
                throw new StubServer.Fail(400, "请选择成员");
            }
            int added = 0;
            for (JsonElement e : users.getAsJsonArray()) {
                JsonObject identity = store.find("identities", "identityId", Store.str(e.getAsJsonObject(), "identityId"));
                if (identity == null || !enterprise(me).equals(Store.str(identity, "enterpriseId"))) {
                    throw new StubServer.Fail(400, "只能添加本组织的成员");
                }
                if (member(board, identity) == null) {
                    addMember(board, identity, "1");
                    added++;
                }
            }
            return added;
        });
        // Path values: board and identity. The creator removes anyone else, an admin only participants.
        on("/board//auth/user/deleteBoardUser", r -> {
            JsonObject me = auth.member(r);
            JsonObject board = seen(r.path(0), me);
            JsonObject target = managed(board, me, r.path(1), "您没有权限删除");
            remove("boardUsers", x -> x == target);
            return null;
        });
        // The same rule for a role change; the new role is participant (1) or admin (2).
        on(U + "modifyBoardUserRole", r -> {
            JsonObject me = auth.member(r);
            JsonObject board = seen(r.param("boardId"), me);
            JsonObject target = managed(board, me, r.param("identityId"), "您没有权限修改");
            String role = r.param("userType");
            if (!"1".equals(role) && !"2".equals(role)) throw new StubServer.Fail(400, "角色不正确");
            target.addProperty("userType", role);
            return memberRow(target);
        });

        // ---- lists ----
        on(B + "getBoardListByBoardId", r -> {
            JsonObject board = seen(r.path(0), auth.member(r));
            JsonArray list = new JsonArray();
            for (JsonObject l : lists(Store.str(board, "boardId"))) list.add(listRow(l));
            return list;
        });
        on(L + "addList", r -> {
            JsonObject me = auth.member(r);
            JsonObject board = memberBoard(r.param("boardId"), me);
            String name = required(r, "listName", "请输入列表的名字");
            JsonObject l = new JsonObject();
            l.addProperty("listId", store.nextId("L"));
            l.addProperty("boardId", Store.str(board, "boardId"));
            l.addProperty("listName", name.trim());
            l.addProperty("listType", PLAIN_LIST);
            l.addProperty("sort", lists(Store.str(board, "boardId")).size() + 1);
            store.insert("boardLists", l);
            touch(member(board, me));
            return listRow(l);
        });
        on(L + "modifyList", r -> {
            JsonObject l = memberList(r.param("listId"), auth.member(r));
            l.addProperty("listName", required(r, "newListName", "请输入列表名字").trim());
            return listRow(l);
        });
        // Archives the cards of the list (path value).
        on(L + "filedBoardList", r -> {
            JsonObject l = memberList(r.path(0), auth.member(r));
            for (JsonObject card : cards(Store.str(l, "listId"), "0")) card.addProperty("filedFlag", "1");
            return null;
        });
        on(L + "deleteList", r -> {
            JsonObject l = memberList(r.path(0), auth.member(r));
            if (!PLAIN_LIST.equals(Store.str(l, "listType"))) throw new StubServer.Fail(403, "该列表不能删除");
            String listId = Store.str(l, "listId");
            remove("boardLists", x -> x == l);
            remove("cards", c -> listId.equals(Store.str(c, "listId")));
            return null;
        });
        // The cards of originalListId go to targetListId of the same board.
        on(L + "moveListTaskToNewList", r -> {
            JsonObject me = auth.member(r);
            JsonObject from = memberList(r.param("originalListId"), me);
            JsonObject to = memberList(r.param("targetListId"), me);
            if (from == to) throw new StubServer.Fail(400, "请选择其它列表");
            if (!Store.str(from, "boardId").equals(Store.str(to, "boardId"))) throw new StubServer.Fail(400, "只能移到本工作板的列表");
            for (JsonObject card : cards(Store.str(from, "listId"), "0")) card.addProperty("listId", Store.str(to, "listId"));
            return null;
        });
        // The list (listId) with its cards goes to another board (boardId) I am a member of.
        on(L + "moveListToNewBoard", r -> {
            JsonObject me = auth.member(r);
            JsonObject l = memberList(r.param("listId"), me);
            if (!PLAIN_LIST.equals(Store.str(l, "listType"))) throw new StubServer.Fail(403, "该列表不能移动");
            JsonObject target = memberBoard(r.param("boardId"), me);
            String boardId = Store.str(target, "boardId");
            if (boardId.equals(Store.str(l, "boardId"))) throw new StubServer.Fail(400, "请选择其它工作板");
            l.addProperty("boardId", boardId);
            l.addProperty("sort", lists(boardId).size() + 1);
            for (JsonObject card : store.where("cards", "listId", Store.str(l, "listId"))) card.addProperty("boardId", boardId);
            return null;
        });

        // ---- cards of a board, a page at a time (path values pageNum, pageSize) ----
        on(T + "queryMyBoardTaskList", r -> cardPage(r, "0"));
        on(T + "queryMyFiledBoardTaskList", r -> cardPage(r, "1"));
    }

    // ---- answers ----

    /** The boards of my enterprise whose membership of mine passes the test, not archived. */
    private JsonArray boards(JsonObject me, Predicate<JsonObject> test) {
        JsonArray list = new JsonArray();
        for (JsonObject m : store.where("boardUsers", "identityId", id(me))) {
            JsonObject board = board(Store.str(m, "boardId"));
            if (open(board) && test.test(m)) list.add(boardRow(board, m));
        }
        return list;
    }

    private Object desks(StubServer.Req r) {
        JsonObject me = auth.member(r);
        String userId = Store.str(me, "userId");
        List<JsonObject> desks = new ArrayList<>();
        for (JsonObject d : store.where("drawers", "userId", userId)) {
            if (enterprise(me).equals(Store.str(d, "enterpriseId"))) desks.add(d);
        }
        if (desks.isEmpty()) {
            JsonObject d = new JsonObject();
            d.addProperty("drawerId", store.nextId("D"));
            d.addProperty("userId", userId);
            d.addProperty("enterpriseId", enterprise(me));
            d.addProperty("drawerName", "我的桌面");
            d.addProperty("sort", 1);
            desks.add(store.insert("drawers", d));
        }
        desks.sort(Comparator.comparingInt(d -> d.get("sort").getAsInt()));
        List<String> placed = new ArrayList<>();
        JsonArray answer = new JsonArray();
        for (JsonObject d : desks) {
            JsonObject desk = new JsonObject();
            desk.addProperty("drawerId", Store.str(d, "drawerId"));
            desk.addProperty("drawerName", Store.str(d, "drawerName"));
            desk.add("boardList", new JsonArray());
            for (JsonObject rel : store.where("drawerRels", "drawerId", Store.str(d, "drawerId"))) {
                JsonObject board = board(Store.str(rel, "boardId"));
                JsonObject m = member(board, me);
                if (open(board) && m != null) {
                    desk.getAsJsonArray("boardList").add(boardRow(board, m));
                    placed.add(Store.str(board, "boardId"));
                }
            }
            answer.add(desk);
        }
        JsonArray first = answer.get(0).getAsJsonObject().getAsJsonArray("boardList");
        for (JsonObject m : store.where("boardUsers", "identityId", id(me))) {
            JsonObject board = board(Store.str(m, "boardId"));
            if (open(board) && !placed.contains(Store.str(board, "boardId"))) first.add(boardRow(board, m));
        }
        return answer;
    }

    private Object follow(StubServer.Req r, String flag) {
        JsonObject m = member(board(r.path(0)), auth.member(r));
        if (m == null) throw new StubServer.Fail(404, "您不是该工作板的成员");
        m.addProperty("concernedFlag", flag);
        return null;
    }

    private Object archive(StubServer.Req r, String flag) {
        JsonObject me = auth.member(r);
        JsonObject board = board(r.path(0));
        if (board == null || !enterprise(me).equals(Store.str(board, "enterpriseId"))) throw new StubServer.Fail(404, "工作板不存在");
        manager(board, me, "1".equals(flag) ? "您没有权限归档工作板" : "您没有权限取消归档");
        board.addProperty("filedFlag", flag);
        return null;
    }

    private Object cardPage(StubServer.Req r, String filedFlag) {
        JsonObject me = auth.member(r);
        JsonObject board = seen(r.param("boardId"), me);
        int pageNum = Math.max(1, number(r.path(0), 1));
        int pageSize = Math.max(1, number(r.path(1), 10));
        String listId = r.param("listId");
        String title = r.param("taskTitle");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject card : store.where("cards", "boardId", Store.str(board, "boardId"))) {
            if (!filedFlag.equals(or(Store.str(card, "filedFlag"), "0"))) continue;
            if (!blank(listId) && !listId.equals(Store.str(card, "listId"))) continue;
            if (!blank(title) && !or(Store.str(card, "taskTitle"), "").contains(title.trim())) continue;
            rows.add(card);
        }
        rows.sort(Comparator.comparingInt(c -> c.has("sort") ? c.get("sort").getAsInt() : 0));
        int pages = Math.max(1, (rows.size() + pageSize - 1) / pageSize);
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(rows.size(), pageNum * pageSize); i++) list.add(rows.get(i).deepCopy());
        JsonObject page = new JsonObject();
        page.addProperty("pageNum", pageNum);
        // CardFragment stops paging when pageNum reaches pageSize: the number of pages.
        page.addProperty("pageSize", pages);
        page.add("list", list);
        return page;
    }

    private JsonObject boardRow(JsonObject board, JsonObject member) {
        JsonObject b = new JsonObject();
        for (String f : new String[]{"boardId", "boardName", "createId", "enterpriseId", "boardType", "boardVisible", "taskVisible", "filedFlag"}) {
            b.addProperty(f, Store.str(board, f));
        }
        b.addProperty("boardTypeName", dictLabel("board_type", Store.str(board, "boardType")));
        b.addProperty("boardVisibleName", dictLabel("board_visible", Store.str(board, "boardVisible")));
        b.addProperty("taskVisibleName", dictLabel("task_visible", Store.str(board, "taskVisible")));
        b.addProperty("userType", Store.str(member, "userType"));
        b.addProperty("concernedFlag", member == null ? "0" : Store.str(member, "concernedFlag"));
        return b;
    }

    private JsonObject memberRow(JsonObject m) {
        JsonObject user = store.find("users", "userId", Store.str(m, "userId"));
        JsonObject e = new JsonObject();
        e.addProperty("boardId", Store.str(m, "boardId"));
        e.addProperty("userId", Store.str(m, "userId"));
        e.addProperty("identityId", Store.str(m, "identityId"));
        e.addProperty("boardUserName", Store.str(user, "realName"));
        e.addProperty("boardUserPhoto", Store.str(user, "userPhoto"));
        e.addProperty("userType", Store.str(m, "userType"));
        return e;
    }

    private static JsonObject listRow(JsonObject l) {
        JsonObject e = new JsonObject();
        for (String f : new String[]{"listId", "listName", "listType", "boardId"}) e.addProperty(f, Store.str(l, f));
        return e;
    }

    // ---- rules ----

    /** A board of my enterprise that I may see: I am a member, or it is open to the enterprise. */
    private JsonObject seen(String boardId, JsonObject me) {
        JsonObject board = board(boardId);
        if (board == null || !enterprise(me).equals(Store.str(board, "enterpriseId")) || !visible(board, me)) {
            throw new StubServer.Fail(404, "工作板不存在");
        }
        return board;
    }

    private boolean visible(JsonObject board, JsonObject me) {
        return member(board, me) != null || "2".equals(Store.str(board, "boardVisible"));
    }

    /** A board I am a member of (lists and cards change only by members). */
    private JsonObject memberBoard(String boardId, JsonObject me) {
        JsonObject board = seen(boardId, me);
        if (member(board, me) == null) throw new StubServer.Fail(403, "您不是该工作板的成员");
        return board;
    }

    private JsonObject memberList(String listId, JsonObject me) {
        JsonObject l = store.find("boardLists", "listId", listId);
        if (l == null) throw new StubServer.Fail(404, "列表不存在");
        memberBoard(Store.str(l, "boardId"), me);
        return l;
    }

    /** Fails unless I am the board's creator or an admin. */
    private void manager(JsonObject board, JsonObject me, String refusal) {
        String type = Store.str(member(board, me), "userType");
        if (!"0".equals(type) && !"2".equals(type)) throw new StubServer.Fail(403, refusal);
    }

    /** The member (identity) I may remove or change: the creator anyone but the creator, an admin participants. */
    private JsonObject managed(JsonObject board, JsonObject me, String identityId, String refusal) {
        JsonObject target = null;
        for (JsonObject m : store.where("boardUsers", "boardId", Store.str(board, "boardId"))) {
            if (identityId != null && identityId.equals(Store.str(m, "identityId"))) target = m;
        }
        if (target == null) throw new StubServer.Fail(404, "该成员不在工作板中");
        String mine = Store.str(member(board, me), "userType");
        String theirs = Store.str(target, "userType");
        boolean may = "0".equals(mine) ? !"0".equals(theirs) : "2".equals(mine) && "1".equals(theirs);
        if (!may) throw new StubServer.Fail(403, refusal);
        return target;
    }

    // ---- tables ----

    private JsonObject board(String boardId) {
        return store.find("boards", "boardId", boardId);
    }

    private static boolean open(JsonObject board) {
        return board != null && !"1".equals(Store.str(board, "filedFlag"));
    }

    private JsonObject member(JsonObject board, JsonObject identity) {
        if (board == null || identity == null) return null;
        for (JsonObject m : store.where("boardUsers", "boardId", Store.str(board, "boardId"))) {
            if (id(identity).equals(Store.str(m, "identityId"))) return m;
        }
        return null;
    }

    private JsonObject addMember(JsonObject board, JsonObject identity, String userType) {
        JsonObject m = new JsonObject();
        m.addProperty("boardId", Store.str(board, "boardId"));
        m.addProperty("identityId", id(identity));
        m.addProperty("userId", Store.str(identity, "userId"));
        m.addProperty("userType", userType);
        m.addProperty("concernedFlag", "0");
        return store.insert("boardUsers", m);
    }

    /** Marks the board as just used by this member. */
    private void touch(JsonObject member) {
        if (member != null) member.addProperty("operateTime", ++clock);
    }

    private List<JsonObject> lists(String boardId) {
        List<JsonObject> rows = store.where("boardLists", "boardId", boardId);
        rows.sort(Comparator.comparingInt(l -> l.has("sort") ? l.get("sort").getAsInt() : 0));
        return rows;
    }

    private List<JsonObject> cards(String listId, String filedFlag) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.where("cards", "listId", listId)) {
            if (filedFlag.equals(or(Store.str(c, "filedFlag"), "0"))) out.add(c);
        }
        return out;
    }

    private void remove(String table, Predicate<JsonObject> test) {
        store.table(table).removeIf(test);
    }

    private String dictLabel(String type, String value) {
        for (JsonObject d : store.where("dicts", "dictType", type)) {
            if (value != null && value.equals(Store.str(d, "value"))) return Store.str(d, "label");
        }
        return "";
    }

    private static int rank(String userType) {
        return "0".equals(userType) ? 0 : "2".equals(userType) ? 1 : 2;
    }

    private static String id(JsonObject identity) {
        return Store.str(identity, "identityId");
    }

    private static String enterprise(JsonObject identity) {
        return Store.str(identity, "enterpriseId");
    }

    private static String required(StubServer.Req r, String name, String message) {
        String v = r.param(name);
        if (blank(v)) throw new StubServer.Fail(400, message);
        return v;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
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
