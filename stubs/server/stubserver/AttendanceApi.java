// Part of the backend stand-in (see StubServer): the attendance service (/attendance/...): attendance
// groups and shifts, punches (clock in/out) judged late or early by the group's rules, field sign-ins and
// their footprints, applications and their approval lists, statistics and rankings computed from the punches.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: attendGroups (keyId, enterpriseId, attendgroupName, workrankId, workDays "1,…,7" (Monday 1),
 * memberIds, adminIds, ccIds, teshuDateList [{date, banci{keyId}}], noCheckDateList [{date}]), workranks
 * (keyId, enterpriseId, workrankName, onDutyTime, offDutyTime "HH:mm"), punches (identityId, attendgroupId,
 * checkDate, checkType 1 on / 2 off, checkTime), signins, approvalDefinitions, holidayTypes (leaveUnit 1 hours,
 * otherwise days; yearCount), attendApplies (definitionId, initiatorIdentityId, status 1 pending / 2 approved /
 * 3 rejected, approverIdentityId, ccIdentityIds and the form's fields), remindConfigs. Members are identities.
 */
class AttendanceApi {
    private static final String API = "/attendance/auth/api/";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Statistic items of a month: type, name. */
    private static final String[][] ITEMS = {{"attend", "出勤天数"}, {"late", "迟到"}, {"early", "早退"},
            {"signin", "外勤签到"}, {"leave", "请假"}, {"extrawork", "加班"}};

    private final StubServer server;
    private final Store store;
    private final Auth auth;

    AttendanceApi(StubServer server, Store store) {
        this.server = server;
        this.store = store;
        this.auth = new Auth(store);
    }

    void register() {
        registerPunch();
        registerSignin();
        registerStatistics();
        registerApply();
        registerSettings();
    }

    // ---------------------------------------------------------------- clock in
    private void registerPunch() {
        // Today's shift of the user's group and the day's punches.
        server.route(API + "attendance/attendanceIndex", r -> {
            JsonObject me = me(r);
            LocalDate day = LocalDate.now(store.clock);
            JsonObject group = groupOf(id(me));
            JsonObject data = new JsonObject();
            data.addProperty("systemTime", LocalDateTime.now(store.clock).format(DATE_TIME));
            if (group == null) return data;
            data.addProperty("attendgroupId", id(group));
            data.addProperty("attendgroupName", Store.str(group, "attendgroupName"));
            JsonObject shift = shiftOn(group, day);
            data.addProperty("needCheck", shift != null);
            if (shift != null) {
                data.addProperty("workrankName", Store.str(shift, "workrankName"));
                data.addProperty("onDutyTime", Store.str(shift, "onDutyTime"));
                data.addProperty("offDutyTime", Store.str(shift, "offDutyTime"));
            }
            for (String type : new String[]{"1", "2"}) {
                JsonObject punch = punchOf(id(me), day, type);
                if (punch == null) continue;
                String prefix = "1".equals(type) ? "checkin" : "checkout";
                Judged j = judge(punch);
                data.addProperty(prefix + "Time", Store.str(punch, "checkTime"));
                data.addProperty(prefix + "Status", j.statusName());
            }
            return data;
        });
        // A punch: the first of the day clocks in, every later one clocks out (the last one counts).
        server.route(API + "attendance/punshClock", r -> {
            JsonObject me = me(r);
            JsonObject group = groupOf(id(me));
            if (group == null) throw new StubServer.Fail(400, "您不在任何考勤组中，无法打卡");
            LocalDateTime now = LocalDateTime.now(store.clock).withNano(0);
            LocalDate day = now.toLocalDate();
            String type = punchOf(id(me), day, "1") == null ? "1" : "2";
            JsonObject punch = "2".equals(type) ? punchOf(id(me), day, "2") : null;
            if (punch == null) {
                punch = new JsonObject();
                punch.addProperty("keyId", store.nextId("K"));
                punch.addProperty("identityId", id(me));
                punch.addProperty("checkDate", day.format(DAY));
                punch.addProperty("checkType", type);
                store.insert("punches", punch);
            }
            punch.addProperty("attendgroupId", id(group));
            punch.addProperty("checkTime", now.toLocalTime().format(TIME));
            for (String f : new String[]{"locationName", "locationAddr", "locationLat", "locationLon"}) {
                punch.addProperty(f, r.param(f));
            }
            Judged j = judge(punch);
            JsonObject data = new JsonObject();
            data.addProperty("checkType", type);
            data.addProperty("checkTime", Store.str(punch, "checkTime"));
            data.addProperty("status", j.status);
            data.addProperty("statusName", j.statusName());
            data.addProperty("minutes", j.minutes);
            return data;
        });
        // Whether clocking in now would be late (no approved leave, outing or trip covers the shift's start).
        server.route(API + "attendance/checkinLateFlag", r -> flag(r, "1", "lateFlag"));
        // Whether clocking out now would leave early (nothing approved covers the shift's end).
        server.route(API + "attendance/checkoutLeaveEarlyFlag", r -> flag(r, "2", "earlyFlag"));
        // The month's days with punches: normal or abnormal (late, early, or a past day with one punch only).
        server.route(API + "cardstatistics/getCalendar", r -> {
            JsonObject me = me(r);
            YearMonth month = month(r.param("strMonth"));
            JsonObject days = new JsonObject();
            int normal = 0, abnormal = 0;
            for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()); d = d.plusDays(1)) {
                List<JsonObject> punches = punchesOn(id(me), d);
                if (punches.isEmpty()) continue;
                boolean bad = punches.size() < 2 && d.isBefore(LocalDate.now(store.clock));
                for (JsonObject p : punches) bad |= !"normal".equals(judge(p).status);
                days.addProperty(d.format(DAY), bad ? "abnormal" : "normal");
                if (bad) abnormal++;
                else normal++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("strMonth", month.toString());
            data.addProperty("normalDays", normal);
            data.addProperty("abnormalDays", abnormal);
            data.add("days", days);
            return data;
        });
        // The user's day in order of time: punches, sign-ins and applications sent.
        server.route(API + "timeaxis/timeAxis", r -> {
            JsonObject me = me(r);
            LocalDate day = date(r.param("strDate"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject p : punchesOn(id(me), day)) {
                Judged j = judge(p);
                items.add(axis(Store.str(p, "checkTime"), "1".equals(Store.str(p, "checkType")) ? "上班打卡" : "下班打卡",
                        j.statusName() + (isBlank(Store.str(p, "locationName")) ? "" : " " + Store.str(p, "locationName"))));
            }
            for (JsonObject s : store.where("signins", "identityId", id(me))) {
                if (day.format(DAY).equals(Store.str(s, "signinDate"))) {
                    items.add(axis(Store.str(s, "signinTime"), "外勤签到", Store.str(s, "locationName")));
                }
            }
            for (JsonObject a : store.where("attendApplies", "initiatorIdentityId", id(me))) {
                String time = Store.str(a, "initiationTime");
                if (time.startsWith(day.format(DAY))) {
                    items.add(axis(time.substring(11), "提交" + definitionName(a) + "申请", Store.str(a, "reason")));
                }
            }
            items.sort(Comparator.comparing(o -> Store.str(o, "time")));
            for (JsonObject o : items) {
                String time = Store.str(o, "time");
                o.addProperty("time", time.length() > 5 ? time.substring(0, 5) : time);
            }
            return Store.array(items);
        });
        // The user's month in figures.
        server.route(API + "timeaxis/getAttendanceInfo", r -> {
            JsonObject me = me(r);
            Map<String, List<String>> items = memberMonth(id(me), month(r.param("strMonth")));
            JsonObject data = new JsonObject();
            data.addProperty("attendDays", items.get("attend").size());
            data.addProperty("lateCount", items.get("late").size());
            data.addProperty("earlyCount", items.get("early").size());
            data.addProperty("signinCount", items.get("signin").size());
            return data;
        });
    }

    private JsonObject flag(StubServer.Req r, String type, String name) {
        JsonObject me = me(r);
        JsonObject data = new JsonObject();
        JsonObject group = groupOf(id(me));
        Judged j = Judged.NORMAL;
        if (group != null) {
            JsonObject probe = new JsonObject();
            probe.addProperty("identityId", id(me));
            probe.addProperty("attendgroupId", id(group));
            probe.addProperty("checkDate", LocalDate.now(store.clock).format(DAY));
            probe.addProperty("checkType", type);
            probe.addProperty("checkTime", LocalTime.now(store.clock).withNano(0).format(TIME));
            j = judge(probe);
        }
        data.addProperty(name, "normal".equals(j.status) ? "0" : "1");
        data.addProperty("minutes", String.valueOf(j.minutes));
        return data;
    }

    // ---------------------------------------------------------------- sign in, footprints, files
    private void registerSignin() {
        // The server time and the user's sign-ins of today.
        server.route(API + "signin/signinIndex", r -> {
            JsonObject me = me(r);
            JsonObject data = new JsonObject();
            data.addProperty("systemTime", LocalDateTime.now(store.clock).format(DATE_TIME));
            data.add("signinList", signinRows(signinsOf(id(me), LocalDate.now(store.clock).format(DAY))));
            return data;
        });
        server.route(API + "signin/createSignin", r -> {
            JsonObject me = me(r);
            if (isBlank(r.param("locationLat")) || isBlank(r.param("locationLon"))) {
                throw new StubServer.Fail(400, "地理位置信息未获取到，无法签到");
            }
            LocalDateTime now = LocalDateTime.now(store.clock).withNano(0);
            JsonObject row = new JsonObject();
            row.addProperty("keyId", store.nextId("S"));
            row.addProperty("identityId", id(me));
            row.addProperty("signinDate", now.toLocalDate().format(DAY));
            row.addProperty("signinTime", now.toLocalTime().format(TIME));
            for (String f : new String[]{"locationName", "locationAddr", "locationLat", "locationLon", "remarks", "fileIds"}) {
                row.addProperty(f, r.param(f) == null ? "" : r.param(f));
            }
            store.insert("signins", row);
            return row.deepCopy();
        });
        // Per team member on a day: those who signed in (count, last place), then those who did not.
        server.route(API + "signin/getTeamSigninList", r -> {
            String day = date(r.param("strDate")).format(DAY);
            JsonArray signed = new JsonArray();
            JsonArray unsigned = new JsonArray();
            for (String member : team(me(r))) {
                List<JsonObject> rows = signinsOf(member, day);
                if (rows.isEmpty()) {
                    unsigned.add(memberRow(member));
                    continue;
                }
                JsonObject last = signinRow(rows.get(rows.size() - 1));
                last.addProperty("signinCount", String.valueOf(rows.size()));
                signed.add(last);
            }
            JsonObject data = new JsonObject();
            data.add("signinList", signed);
            data.add("noSigninList", unsigned);
            return data;
        });
        // Every sign-in of the team on a day.
        server.route(API + "signin/getTeamSigninFootList", r -> {
            String day = date(r.param("strDate")).format(DAY);
            List<JsonObject> rows = new ArrayList<>();
            for (String member : team(me(r))) rows.addAll(signinsOf(member, day));
            return signinData(rows);
        });
        // A member's (or the user's) sign-ins in a month, newest day first.
        server.route(API + "signin/getMemberSigninList", r -> {
            String member = memberParam(r);
            String month = month(r.param("strMonth")).toString();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : store.where("signins", "identityId", member)) {
                if (Store.str(s, "signinDate").startsWith(month)) rows.add(s);
            }
            rows.sort(Comparator.comparing((JsonObject s) -> Store.str(s, "signinDate")).reversed()
                    .thenComparing(s -> Store.str(s, "signinTime")));
            return signinData(rows);
        });
        // A member's sign-ins on a day.
        server.route(API + "signin/getMemberSigninFootList", r ->
                signinData(signinsOf(memberParam(r), date(r.param("strDate")).format(DAY))));
        // The sign-ins of the member and day of one sign-in.
        server.route(API + "signin/getSigninInfo", r -> {
            me(r);
            JsonObject s = store.find("signins", "keyId", r.param("keyId"));
            if (s == null) throw new StubServer.Fail(404, "签到记录不存在");
            return signinData(signinsOf(Store.str(s, "identityId"), Store.str(s, "signinDate")));
        });
        server.route("/attendance/auth/upload", r -> {
            auth.session(r);
            JsonObject data = new JsonObject();
            for (Multipart.Part part : r.files.values()) {
                String fileId = store.nextId("AF");
                store.files.put(fileId, part.bytes);
                data.addProperty("fileId", fileId);
                data.addProperty("fileName", part.fileName);
                data.addProperty("fileSize", part.bytes.length);
            }
            if (data.size() == 0) throw new StubServer.Fail(400, "没有上传文件");
            return data;
        });
        server.route("/attendance/unauth/download", r -> {
            byte[] bytes = store.files.get(r.path(0));
            if (bytes == null) throw new StubServer.Fail(404, "文件不存在");
            return new StubServer.Raw(bytes, "application/octet-stream");
        });
    }

    private JsonObject signinData(List<JsonObject> rows) {
        JsonObject data = new JsonObject();
        data.add("signinList", signinRows(rows));
        return data;
    }

    private JsonArray signinRows(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject s : rows) list.add(signinRow(s));
        return list;
    }

    private JsonObject signinRow(JsonObject s) {
        JsonObject row = memberRow(Store.str(s, "identityId"));
        for (String f : new String[]{"keyId", "signinDate", "signinTime", "locationName", "locationAddr",
                "locationLat", "locationLon", "remarks"}) {
            row.addProperty(f, Store.str(s, f));
        }
        JsonArray photos = new JsonArray();
        for (String fileId : split(Store.str(s, "fileIds"))) {
            JsonObject p = new JsonObject();
            p.addProperty("fileId", fileId);
            photos.add(p);
        }
        row.add("signinPhotoList", photos);
        return row;
    }

    /** Sign-ins of a member on a day, in time order. */
    private List<JsonObject> signinsOf(String identityId, String day) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : store.where("signins", "identityId", identityId)) {
            if (day.equals(Store.str(s, "signinDate"))) rows.add(s);
        }
        rows.sort(Comparator.comparing(s -> Store.str(s, "signinTime")));
        return rows;
    }

    // ---------------------------------------------------------------- statistics and rankings
    private void registerStatistics() {
        // Per statistic item the number of members it concerns, with the top three of the overtime and late rankings.
        server.route(API + "statistics/statisticsMonth", r -> {
            YearMonth month = month(r.param("strMonth"));
            List<String> members = statMembers(r);
            JsonArray items = new JsonArray();
            for (String[] item : ITEMS) {
                int people = 0;
                for (String m : members) if (!memberMonth(m, month).get(item[0]).isEmpty()) people++;
                items.add(checkType(item, people, null));
            }
            JsonObject data = new JsonObject();
            data.add("statisticsList", items);
            data.add("overList", top3(rankOver(members, month)));
            data.add("lateList", top3(rankLate(members, month)));
            return data;
        });
        // The members one statistic item concerns in a month, with their counts.
        server.route(API + "statistics/statisticsMonthItem", r -> {
            YearMonth month = month(r.param("strMonth"));
            String type = r.param("type");
            JsonArray list = new JsonArray();
            for (String m : statMembers(r)) {
                List<String> details = memberMonth(m, month).get(type);
                if (details == null || details.isEmpty()) continue;
                JsonObject row = memberRow(m);
                row.addProperty("count", String.valueOf(details.size()));
                row.add("detailList", strings(details));
                list.add(row);
            }
            return list;
        });
        // One member's month: who, and per statistic item the count and the details.
        server.route(API + "statistics/statisticsUser", r -> {
            String member = memberParam(r);
            YearMonth month = month(r.param("strMonth"));
            JsonObject info = memberRow(member);
            JsonObject group = groupOf(member);
            info.addProperty("attendgroupName", group == null ? "" : Store.str(group, "attendgroupName"));
            Map<String, List<String>> month1 = memberMonth(member, month);
            JsonArray items = new JsonArray();
            for (String[] item : ITEMS) items.add(checkType(item, month1.get(item[0]).size(), month1.get(item[0])));
            JsonObject data = new JsonObject();
            data.add("memberInfo", info);
            data.add("memberList", items);
            return data;
        });
        server.route(API + "statistics/rankLate", r -> rankData(rankLate(statMembers(r), month(r.param("strMonth")))));
        server.route(API + "statistics/rankOver", r -> rankData(rankOver(statMembers(r), month(r.param("strMonth")))));
        // Late members of a day, longest late first.
        server.route(API + "statistics/rankLateDay", r -> {
            LocalDate day = date(r.param("strDate"));
            List<Object[]> ranks = new ArrayList<>();
            for (String m : statMembers(r)) {
                JsonObject p = punchOf(m, day, "1");
                Judged j = p == null ? Judged.NORMAL : judge(p);
                if ("late".equals(j.status)) ranks.add(new Object[]{m, (long) j.minutes, j.minutes + "分钟"});
            }
            ranks.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
            return rankData(ranks);
        });
        // Members who clocked in on a day, earliest first.
        server.route(API + "statistics/rankEarly", r -> {
            LocalDate day = date(r.param("strDate"));
            List<Object[]> ranks = new ArrayList<>();
            for (String m : statMembers(r)) {
                JsonObject p = punchOf(m, day, "1");
                if (p == null) continue;
                LocalTime t = LocalTime.parse(Store.str(p, "checkTime"));
                ranks.add(new Object[]{m, (long) t.toSecondOfDay(), t.format(DateTimeFormatter.ofPattern("HH:mm"))});
            }
            ranks.sort(Comparator.comparing(a -> (Long) a[1]));
            return rankData(ranks);
        });
        // The groups the user belongs to or manages (the statistics' group picker).
        server.route(API + "attendgroup/getList", r -> groupRows(visibleGroups(me(r))));
    }

    /** Per statistic item of a member's month the details: one line per punch, day or application. */
    private Map<String, List<String>> memberMonth(String member, YearMonth month) {
        Map<String, List<String>> items = new LinkedHashMap<>();
        for (String[] item : ITEMS) items.put(item[0], new ArrayList<>());
        for (JsonObject p : punchesIn(member, month)) {
            String day = Store.str(p, "checkDate");
            if (!items.get("attend").contains(day)) items.get("attend").add(day);
            Judged j = judge(p);
            String line = day + " " + Store.str(p, "checkTime").substring(0, 5) + " " + j.statusName();
            if (!"normal".equals(j.status) && items.containsKey(j.status)) items.get(j.status).add(line);
        }
        for (JsonObject s : store.where("signins", "identityId", member)) {
            if (Store.str(s, "signinDate").startsWith(month.toString())) {
                items.get("signin").add(Store.str(s, "signinDate") + " " + Store.str(s, "signinTime").substring(0, 5)
                        + " " + Store.str(s, "locationName"));
            }
        }
        for (JsonObject a : store.where("attendApplies", "initiatorIdentityId", member)) {
            String code = definitionCode(a);
            String type = "qingjia".equals(code) ? "leave" : "jiaban".equals(code) ? "extrawork" : null;
            String start = Store.str(a, "jiaban".equals(code) ? "extraworkDate" : "startTime");
            if (type == null || !"2".equals(Store.str(a, "status")) || start == null || !start.startsWith(month.toString())) continue;
            items.get(type).add(start.substring(0, 10) + " " + definitionName(a) + " " + amount(a));
        }
        return items;
    }

    /** Late punches per member in a month, most first. Rows: member, sort key, shown value. */
    private List<Object[]> rankLate(List<String> members, YearMonth month) {
        List<Object[]> ranks = new ArrayList<>();
        for (String m : members) {
            int n = memberMonth(m, month).get("late").size();
            if (n > 0) ranks.add(new Object[]{m, (long) n, n + "次"});
        }
        ranks.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
        return ranks;
    }

    /** Average hours worked per day (days with both punches) in a month, most first. */
    private List<Object[]> rankOver(List<String> members, YearMonth month) {
        List<Object[]> ranks = new ArrayList<>();
        for (String m : members) {
            long minutes = 0;
            int days = 0;
            for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()); d = d.plusDays(1)) {
                JsonObject in = punchOf(m, d, "1");
                JsonObject out = punchOf(m, d, "2");
                if (in == null || out == null) continue;
                minutes += Duration.between(LocalTime.parse(Store.str(in, "checkTime")),
                        LocalTime.parse(Store.str(out, "checkTime"))).toMinutes();
                days++;
            }
            if (days > 0) {
                long avg = minutes / days;
                ranks.add(new Object[]{m, avg, String.format("%.1f小时", avg / 60.0)});
            }
        }
        ranks.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
        return ranks;
    }

    private JsonObject rankData(List<Object[]> ranks) {
        JsonObject data = new JsonObject();
        data.add("rankList", rankRows(ranks));
        return data;
    }

    private JsonArray top3(List<Object[]> ranks) {
        return rankRows(ranks.subList(0, Math.min(3, ranks.size())));
    }

    private JsonArray rankRows(List<Object[]> ranks) {
        JsonArray list = new JsonArray();
        for (Object[] rank : ranks) {
            JsonObject row = memberRow((String) rank[0]);
            row.addProperty("rankValue", (String) rank[2]);
            list.add(row);
        }
        return list;
    }

    private static JsonObject checkType(String[] item, int count, List<String> details) {
        JsonObject row = new JsonObject();
        row.addProperty("type", item[0]);
        row.addProperty("name", item[1]);
        row.addProperty("count", String.valueOf(count));
        if (details != null) row.add("detailList", strings(details));
        return row;
    }

    /** Members of the groups the user sees, or of the group asked for ("attend_group_all" means all). */
    private List<String> statMembers(StubServer.Req r) {
        List<String> members = new ArrayList<>();
        String groupId = r.param("attendgroupId");
        for (JsonObject g : visibleGroups(me(r))) {
            if (!isBlank(groupId) && !"attend_group_all".equals(groupId) && !groupId.equals(id(g))) continue;
            for (String m : ids(g, "memberIds")) if (!members.contains(m)) members.add(m);
        }
        return members;
    }

    // ---------------------------------------------------------------- applications and approvals
    private void registerApply() {
        // The application types of the user's enterprise.
        server.route(API + "apply/getApprovalList", r -> {
            List<JsonObject> rows = store.where("approvalDefinitions", "enterpriseId", Store.str(me(r), "enterpriseId"));
            rows.sort(Comparator.comparing(o -> o.get("sort").getAsInt()));
            JsonArray list = new JsonArray();
            for (JsonObject d : rows) {
                JsonObject row = d.deepCopy();
                row.remove("enterpriseId");
                row.remove("sort");
                list.add(row);
            }
            return list;
        });
        server.route(API + "apply/extraworkApply", r -> {
            need(r, "extraworkDate", "请设置加班日期");
            need(r, "usedHour", "请输入加班时长");
            range(r);
            return apply(r, "jiaban", "extraworkDate", "startTime", "endTime", "usedHour", "usedMinute", "locationName", "reason");
        });
        server.route(API + "apply/outApply", r -> {
            need(r, "outDate", "请设置外出日期");
            range(r);
            return apply(r, "waichu", "outDate", "startTime", "endTime", "usedHour", "usedMinute", "locationName", "reason");
        });
        server.route(API + "apply/businessTripApply", r -> {
            need(r, "locationName", "请输入出差地点");
            need(r, "days", "请输入出差天数");
            range(r);
            return apply(r, "chuchai", "locationName", "days", "startTime", "endTime", "reason");
        });
        server.route(API + "apply/supplementApply", r -> {
            need(r, "supplementTime", "请选择补卡时间");
            need(r, "supplementType", "请选择补卡类型");
            if (dateTime(r.param("supplementTime")).isAfter(LocalDateTime.now(store.clock))) {
                throw new StubServer.Fail(400, "补卡时间不能晚于当前时间");
            }
            return apply(r, "buka", "supplementTime", "supplementType", "reason");
        });
        // Leave: the amount (days, or hours for an hourly type) may not exceed the type's balance.
        server.route(API + "apply/leaveApply", r -> {
            JsonObject me = me(r);
            need(r, "leaveType", "请选择请假类型");
            range(r);
            JsonObject type = holidayType(r.param("leaveType"));
            String amountField = "1".equals(Store.str(type, "leaveUnit")) ? "hours" : "days";
            need(r, amountField, "请输入请假时长");
            double amount = number(r.param(amountField));
            if (amount <= 0) throw new StubServer.Fail(400, "请假时长必须大于0");
            if (amount > balance(id(me), type)) throw new StubServer.Fail(400, "假期余额不足");
            JsonObject row = store.find("attendApplies", "keyId",
                    id(apply(r, "qingjia", "leaveType", "startTime", "endTime", amountField, "reason")));
            row.addProperty("leaveTypeName", Store.str(type, "holidayName"));
            return row.deepCopy();
        });
        // Cancelling (part of) an approved leave of the user's own.
        server.route(API + "apply/sellingOffApply", r -> {
            JsonObject me = me(r);
            JsonObject leave = store.find("attendApplies", "keyId", r.param("leaveId"));
            if (leave == null || !"qingjia".equals(definitionCode(leave)) || !id(me).equals(Store.str(leave, "initiatorIdentityId"))
                    || !"2".equals(Store.str(leave, "status"))) {
                throw new StubServer.Fail(400, "请选择已通过的请假");
            }
            String field = Store.str(leave, "hours") != null ? "hours" : "days";
            need(r, field, "请输入销假时长");
            if (number(r.param(field)) > Double.parseDouble(Store.str(leave, field))) {
                throw new StubServer.Fail(400, "不能超过请假时长");
            }
            range(r);
            return apply(r, "xiaojia", "leaveId", field, "startTime", "endTime", "reason");
        });
        server.route(API + "holiday/getHolidayTypeList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : store.where("holidayTypes", "enterpriseId", Store.str(me(r), "enterpriseId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("keyId", id(t));
                row.addProperty("holidayName", Store.str(t, "holidayName"));
                row.addProperty("leaveUnit", Store.str(t, "leaveUnit"));
                list.add(row);
            }
            return list;
        });
        // This year's allowance of a leave type and what is left after the pending and approved leaves.
        server.route(API + "apply/getHolidayBalance", r -> {
            JsonObject type = holidayType(r.path(0) != null ? r.path(0) : r.param("leaveTypeId"));
            return balanceRow(type, balance(id(me(r)), type));
        });
        server.route(API + "apply/getHolidayBalanceByIdentityId", r -> {
            me(r);
            JsonObject type = holidayType(r.path(0) != null ? r.path(0) : r.param("leaveTypeId"));
            String identityId = r.path(1) != null ? r.path(1) : r.param("identityId");
            return balanceRow(type, balance(identityId, type));
        });
        // The user's approved leaves (for cancelling one).
        server.route(API + "apply/getApplyLeaveList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : store.where("attendApplies", "initiatorIdentityId", id(me(r)))) {
                if (!"qingjia".equals(definitionCode(a)) || !"2".equals(Store.str(a, "status"))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", id(a));
                row.addProperty("applyDate", Store.str(a, "initiationTime").substring(0, 10));
                row.addProperty("leaveTypeName", Store.str(a, "leaveTypeName"));
                row.addProperty("leaveUnit", Store.str(holidayType(Store.str(a, "leaveType")), "leaveUnit"));
                row.addProperty("days", Store.str(a, "days"));
                row.addProperty("hours", Store.str(a, "hours"));
                list.add(row);
            }
            return list;
        });
        // The four approval lists, paged by path values (pageNum, pageSize) and filtered by the JSON body.
        server.route(API + "apply/getApprovalTodoList", r -> approvals(r, "todo"));
        server.route(API + "apply/getApprovalDoneList", r -> approvals(r, "done"));
        server.route(API + "apply/getApprovalCCList", r -> approvals(r, "cc"));
        server.route(API + "apply/getApprovalStartList", r -> approvals(r, "start"));
        // One application by id (path value), as the card detail shows it.
        for (String[] d : new String[][]{{"getLeaveApplyInfo", "qingjia"}, {"getSellingOffApplyInfo", "xiaojia"},
                {"getExtraworkApplyInfo", "jiaban"}, {"getSupplementApplyInfo", "buka"}, {"getOutApplyInfo", "waichu"},
                {"getBusinessTripApplyInfo", "chuchai"}}) {
            server.route(API + "apply/" + d[0], r -> {
                me(r);
                JsonObject a = store.find("attendApplies", "keyId", r.path(0) != null ? r.path(0) : r.param("id"));
                if (a == null || !d[1].equals(definitionCode(a))) throw new StubServer.Fail(404, "申请不存在");
                JsonObject row = a.deepCopy();
                row.addProperty("identityId", Store.str(a, "initiatorIdentityId"));
                if ("xiaojia".equals(d[1])) {
                    JsonObject leave = store.find("attendApplies", "keyId", Store.str(a, "leaveId"));
                    row.addProperty("leaveApplyDate", Store.str(leave, "initiationTime").substring(0, 10));
                    row.addProperty("leaveTypeName", Store.str(leave, "leaveTypeName"));
                    row.addProperty("leaveUnit", Store.str(holidayType(Store.str(leave, "leaveType")), "leaveUnit"));
                }
                return row;
            });
        }
    }

    /** Stores an application of the user with the named form fields; its approver is a group admin other than the user. */
    private JsonObject apply(StubServer.Req r, String code, String... fields) {
        JsonObject me = me(r);
        JsonObject definition = store.find("approvalDefinitions", "definitionId", r.param("approvalDefinitionId"));
        if (definition == null || !code.equals(Store.str(definition, "definitionCode"))) {
            throw new StubServer.Fail(400, "审批类型不存在");
        }
        JsonObject group = groupOf(id(me));
        String approver = id(me);
        JsonArray cc = new JsonArray();
        if (group != null) {
            for (String admin : ids(group, "adminIds")) {
                if (!admin.equals(id(me))) {
                    approver = admin;
                    break;
                }
            }
            for (String c : ids(group, "ccIds")) if (!c.equals(id(me))) cc.add(c);
        }
        JsonObject row = new JsonObject();
        row.addProperty("keyId", store.nextId("AP"));
        row.addProperty("definitionId", Store.str(definition, "definitionId"));
        row.addProperty("initiatorIdentityId", id(me));
        row.addProperty("initiationTime", LocalDateTime.now(store.clock).format(DATE_TIME));
        row.addProperty("status", "1");
        row.addProperty("approverIdentityId", approver);
        row.add("ccIdentityIds", cc);
        for (String f : fields) row.addProperty(f, r.param(f) == null ? "" : r.param(f));
        store.insert("attendApplies", row);
        return row.deepCopy();
    }

    private JsonObject approvals(StubServer.Req r, String box) {
        String me = id(me(r));
        int pageNum = Integer.parseInt(r.path(0) != null ? r.path(0) : "1");
        int pageSize = Integer.parseInt(r.path(1) != null ? r.path(1) : "20");
        String title = r.param("executionTitle");
        String definitionId = r.param("approvalDefinitionId");
        String status = r.param("status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : store.table("attendApplies")) {
            String st = Store.str(a, "status");
            boolean in = "todo".equals(box) ? me.equals(Store.str(a, "approverIdentityId")) && "1".equals(st)
                    : "done".equals(box) ? me.equals(Store.str(a, "approverIdentityId")) && !"1".equals(st)
                    : "cc".equals(box) ? ids(a, "ccIdentityIds").contains(me)
                    : me.equals(Store.str(a, "initiatorIdentityId"));
            if (!in || (!isBlank(definitionId) && !definitionId.equals(Store.str(a, "definitionId")))
                    || (!isBlank(status) && !status.equals(st))
                    || (!isBlank(title) && !executionTitle(a).contains(title))) continue;
            rows.add(a);
        }
        rows.sort(Comparator.comparing((JsonObject a) -> Store.str(a, "initiationTime")).reversed());
        int pages = Math.max(1, (rows.size() + pageSize - 1) / pageSize);
        JsonArray list = new JsonArray();
        for (JsonObject a : rows.subList(Math.min(rows.size(), (pageNum - 1) * pageSize), Math.min(rows.size(), pageNum * pageSize))) {
            JsonObject initiator = identity(Store.str(a, "initiatorIdentityId"));
            JsonObject row = new JsonObject();
            row.addProperty("taskId", id(a));
            row.addProperty("initiatorName", Store.str(initiator, "identityName"));
            row.addProperty("initiatorPhoto", Store.str(initiator, "identityPhoto"));
            row.addProperty("definitionName", definitionName(a));
            row.addProperty("initiationTime", Store.str(a, "initiationTime"));
            row.addProperty("statusName", statusName(Store.str(a, "status")));
            row.addProperty("executionTitle", executionTitle(a));
            row.addProperty("briefData", brief(a).toString());
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageNum", pageNum);
        data.addProperty("pages", pages);
        data.add("list", list);
        return data;
    }

    /** The application's main fields, labelled, as a JSON object. */
    private JsonObject brief(JsonObject a) {
        JsonObject b = new JsonObject();
        String code = definitionCode(a);
        if ("qingjia".equals(code)) b.addProperty("请假类型", Store.str(a, "leaveTypeName"));
        if ("buka".equals(code)) {
            b.addProperty("补卡时间", Store.str(a, "supplementTime"));
        } else if ("jiaban".equals(code)) {
            b.addProperty("加班日期", Store.str(a, "extraworkDate"));
        } else if ("waichu".equals(code)) {
            b.addProperty("外出日期", Store.str(a, "outDate"));
        }
        if (a.has("startTime")) b.addProperty("开始时间", Store.str(a, "startTime"));
        if (a.has("endTime")) b.addProperty("结束时间", Store.str(a, "endTime"));
        String amount = amount(a);
        if (!amount.isEmpty()) b.addProperty("时长", amount);
        b.addProperty("事由", Store.str(a, "reason"));
        return b;
    }

    private static String amount(JsonObject a) {
        if (!isBlank(Store.str(a, "days"))) return Store.str(a, "days") + "天";
        if (!isBlank(Store.str(a, "hours"))) return Store.str(a, "hours") + "小时";
        if (!isBlank(Store.str(a, "usedHour"))) {
            String minute = Store.str(a, "usedMinute");
            return Store.str(a, "usedHour") + "小时" + (isBlank(minute) || "0".equals(minute) ? "" : minute + "分钟");
        }
        return "";
    }

    private String executionTitle(JsonObject a) {
        return Store.str(identity(Store.str(a, "initiatorIdentityId")), "identityName") + "的" + definitionName(a) + "申请";
    }

    private String statusName(String status) {
        for (JsonObject d : store.where("dicts", "dictType", "approval_status")) {
            if (d.get("value").getAsString().equals(status)) return Store.str(d, "label");
        }
        return status;
    }

    private JsonObject holidayType(String keyId) {
        JsonObject t = store.find("holidayTypes", "keyId", keyId);
        if (t == null) throw new StubServer.Fail(400, "请假类型不存在");
        return t;
    }

    /** The year's allowance minus this year's pending and approved leaves of the type. */
    private double balance(String identityId, JsonObject type) {
        String field = "1".equals(Store.str(type, "leaveUnit")) ? "hours" : "days";
        double left = Double.parseDouble(Store.str(type, "yearCount"));
        String year = String.valueOf(LocalDate.now(store.clock).getYear());
        for (JsonObject a : store.where("attendApplies", "initiatorIdentityId", identityId)) {
            if (!"qingjia".equals(definitionCode(a)) || !id(type).equals(Store.str(a, "leaveType"))
                    || "3".equals(Store.str(a, "status")) || !Store.str(a, "startTime").startsWith(year)) continue;
            left -= Double.parseDouble(Store.str(a, field));
        }
        return left;
    }

    private static JsonObject balanceRow(JsonObject type, double left) {
        JsonObject data = new JsonObject();
        data.addProperty("fCount", Store.str(type, "yearCount"));
        data.addProperty("fBalance", left == Math.floor(left) ? String.valueOf((long) left) : String.valueOf(left));
        data.addProperty("leaveUnit", Store.str(type, "leaveUnit"));
        return data;
    }

    private String definitionCode(JsonObject apply) {
        return Store.str(store.find("approvalDefinitions", "definitionId", Store.str(apply, "definitionId")), "definitionCode");
    }

    private String definitionName(JsonObject apply) {
        return Store.str(store.find("approvalDefinitions", "definitionId", Store.str(apply, "definitionId")), "definitionName");
    }

    private static void need(StubServer.Req r, String field, String message) {
        if (isBlank(r.param(field))) throw new StubServer.Fail(400, message);
    }

    /** startTime and endTime ("yyyy-MM-dd HH:mm:ss") must both be set and the end after the start. */
    private static void range(StubServer.Req r) {
        need(r, "startTime", "请设置开始时间");
        need(r, "endTime", "请设置结束时间");
        if (!dateTime(r.param("endTime")).isAfter(dateTime(r.param("startTime")))) {
            throw new StubServer.Fail(400, "结束时间必须晚于开始时间");
        }
    }

    private static LocalDateTime dateTime(String s) {
        try {
            return LocalDateTime.parse(s, DATE_TIME);
        } catch (Exception e) {
            throw new StubServer.Fail(400, "时间格式应为yyyy-MM-dd HH:mm:ss");
        }
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            throw new StubServer.Fail(400, "时长应为数字");
        }
    }

    // ---------------------------------------------------------------- settings: groups, shifts, reminders
    private void registerSettings() {
        // The attendance groups of the user's enterprise.
        server.route(API + "attendgroup/getAttendgroupList", r ->
                groupRows(store.where("attendGroups", "enterpriseId", Store.str(me(r), "enterpriseId"))));
        server.route(API + "attendgroup/getAttendgroupInfo", r -> groupRow(group(r, r.param("attendgroupId"))));
        server.route(API + "attendgroup/createAttendgroup", r -> {
            JsonObject me = me(r);
            need(r, "attendgroupName", "请输入考勤组名称");
            JsonObject g = new JsonObject();
            g.addProperty("keyId", store.nextId("G"));
            g.addProperty("enterpriseId", Store.str(me, "enterpriseId"));
            g.addProperty("workDays", "1,2,3,4,5");
            JsonArray self = new JsonArray();
            self.add(id(me));
            g.add("memberIds", new JsonArray());
            g.add("adminIds", self);
            g.add("ccIds", new JsonArray());
            g.add("teshuDateList", new JsonArray());
            g.add("noCheckDateList", new JsonArray());
            rule(r, g);
            store.insert("attendGroups", g);
            return groupRow(g);
        });
        // Name, shift, work days and special / no-check dates of a group (group id as path value).
        server.route(API + "attendgroup/updateAttendgroupRuleNew", r -> {
            JsonObject g = group(r, r.path(0) != null ? r.path(0) : r.param("attendgroupId"));
            rule(r, g);
            return groupRow(g);
        });
        server.route(API + "attendgroup/deleteAttendgroup", r -> {
            JsonObject g = group(r, r.param("attendgroupId"));
            store.table("attendGroups").remove(g);
            return null;
        });
        server.route(API + "attendgroup/getWorkrankList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject w : store.where("workranks", "enterpriseId", Store.str(me(r), "enterpriseId"))) list.add(shiftRow(w));
            return list;
        });
        server.route(API + "attendgroup/getWorkrankInfo", r -> shiftRow(shift(r, r.path(0) != null ? r.path(0) : r.param("keyId"))));
        server.route(API + "attendgroup/createWorkrank", r -> {
            JsonObject w = new JsonObject();
            w.addProperty("keyId", store.nextId("W"));
            w.addProperty("enterpriseId", Store.str(me(r), "enterpriseId"));
            shiftFields(r, w);
            store.insert("workranks", w);
            return shiftRow(w);
        });
        server.route(API + "attendgroup/updateWorkrank", r -> {
            JsonObject w = shift(r, r.path(0) != null ? r.path(0) : r.param("keyId"));
            shiftFields(r, w);
            return shiftRow(w);
        });
        // A shift still used by a group is kept.
        server.route(API + "attendgroup/deleteWorkrank", r -> {
            JsonObject w = shift(r, r.param("keyId"));
            for (JsonObject g : store.table("attendGroups")) {
                if (id(w).equals(Store.str(g, "workrankId"))) throw new StubServer.Fail(400, "班次正在被考勤组使用，不能删除");
            }
            store.table("workranks").remove(w);
            return null;
        });
        server.route("/attendance/auth/earlywarning/get", r -> remindRow(id(me(r))).deepCopy());
        server.route("/attendance/auth/earlywarning/save", r -> {
            JsonObject row = remindRow(id(me(r)));
            for (String f : new String[]{"onDutyRemind", "onDutyMinutes", "offDutyRemind", "offDutyMinutes"}) {
                if (r.param(f) != null) row.addProperty(f, r.param(f));
            }
            return row.deepCopy();
        });
    }

    private JsonObject remindRow(String identityId) {
        JsonObject row = store.find("remindConfigs", "identityId", identityId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("identityId", identityId);
            row.addProperty("onDutyRemind", "0");
            row.addProperty("onDutyMinutes", "10");
            row.addProperty("offDutyRemind", "0");
            row.addProperty("offDutyMinutes", "0");
            store.insert("remindConfigs", row);
        }
        return row;
    }

    /** Applies the rule fields a request holds to a group. */
    private void rule(StubServer.Req r, JsonObject g) {
        if (r.param("attendgroupName") != null) {
            if (isBlank(r.param("attendgroupName"))) throw new StubServer.Fail(400, "请输入考勤组名称");
            g.addProperty("attendgroupName", r.param("attendgroupName"));
        }
        if (r.param("workrankId") != null) {
            if (isBlank(r.param("workrankId"))) throw new StubServer.Fail(400, "请选择班次");
            g.addProperty("workrankId", id(shift(r, r.param("workrankId"))));
        }
        if (r.param("workDays") != null) g.addProperty("workDays", r.param("workDays"));
        for (String f : new String[]{"teshuDateList", "noCheckDateList"}) {
            if (r.param(f) == null) continue;
            JsonArray dates = JsonParser.parseString(r.param(f)).getAsJsonArray();
            for (JsonElement e : dates) {
                String date = Store.str(e.getAsJsonObject(), "date");
                if (isBlank(date)) throw new StubServer.Fail(400, "请设置日期");
                if ("teshuDateList".equals(f) && !e.getAsJsonObject().has("banci")) throw new StubServer.Fail(400, "请设置班次");
            }
            g.add(f, dates);
        }
        if (isBlank(Store.str(g, "workrankId"))) throw new StubServer.Fail(400, "请选择班次");
    }

    private void shiftFields(StubServer.Req r, JsonObject w) {
        need(r, "workrankName", "请输入班次名称");
        LocalTime on, off;
        try {
            on = LocalTime.parse(r.param("onDutyTime"));
            off = LocalTime.parse(r.param("offDutyTime"));
        } catch (Exception e) {
            throw new StubServer.Fail(400, "上下班时间格式应为HH:mm");
        }
        if (!off.isAfter(on)) throw new StubServer.Fail(400, "下班时间必须晚于上班时间");
        w.addProperty("workrankName", r.param("workrankName"));
        w.addProperty("onDutyTime", on.toString());
        w.addProperty("offDutyTime", off.toString());
    }

    private JsonObject group(StubServer.Req r, String keyId) {
        JsonObject g = store.find("attendGroups", "keyId", keyId);
        if (g == null || !Store.str(me(r), "enterpriseId").equals(Store.str(g, "enterpriseId"))) {
            throw new StubServer.Fail(404, "考勤组不存在");
        }
        return g;
    }

    private JsonObject shift(StubServer.Req r, String keyId) {
        JsonObject w = store.find("workranks", "keyId", keyId);
        if (w == null || !Store.str(me(r), "enterpriseId").equals(Store.str(w, "enterpriseId"))) {
            throw new StubServer.Fail(404, "班次不存在");
        }
        return w;
    }

    private JsonArray groupRows(List<JsonObject> groups) {
        JsonArray list = new JsonArray();
        for (JsonObject g : groups) list.add(groupRow(g));
        return list;
    }

    private JsonObject groupRow(JsonObject g) {
        JsonObject row = new JsonObject();
        row.addProperty("keyId", id(g));
        row.addProperty("attendgroupName", Store.str(g, "attendgroupName"));
        JsonObject w = store.find("workranks", "keyId", Store.str(g, "workrankId"));
        row.addProperty("workrankId", Store.str(g, "workrankId"));
        row.addProperty("workrankName", Store.str(w, "workrankName"));
        row.addProperty("onDutyTime", Store.str(w, "onDutyTime"));
        row.addProperty("offDutyTime", Store.str(w, "offDutyTime"));
        row.addProperty("workDays", Store.str(g, "workDays"));
        List<String> names = new ArrayList<>();
        for (String m : ids(g, "memberIds")) names.add(Store.str(identity(m), "identityName"));
        row.addProperty("memberCount", names.size());
        row.addProperty("memberNames", String.join("、", names));
        row.add("teshuDateList", g.get("teshuDateList").deepCopy());
        row.add("noCheckDateList", g.get("noCheckDateList").deepCopy());
        return row;
    }

    private static JsonObject shiftRow(JsonObject w) {
        JsonObject row = w.deepCopy();
        row.remove("enterpriseId");
        return row;
    }

    // ---------------------------------------------------------------- the rules
    /** A punch's status against its group's shift of that day: normal, late or early, with the minutes. */
    static final class Judged {
        static final Judged NORMAL = new Judged("normal", 0);
        final String status;
        final long minutes;

        Judged(String status, long minutes) {
            this.status = status;
            this.minutes = minutes;
        }

        String statusName() {
            return "late".equals(status) ? "迟到" + minutes + "分钟" : "early".equals(status) ? "早退" + minutes + "分钟" : "正常";
        }
    }

    /**
     * Late: clocked in after the shift's on-duty minute; early: clocked out before its off-duty minute. Days
     * without a shift (rest days, no-check dates) and times an approved leave, outing or trip covers are normal.
     */
    private Judged judge(JsonObject punch) {
        JsonObject group = store.find("attendGroups", "keyId", Store.str(punch, "attendgroupId"));
        LocalDate day = LocalDate.parse(Store.str(punch, "checkDate"));
        JsonObject shift = group == null ? null : shiftOn(group, day);
        if (shift == null) return Judged.NORMAL;
        LocalTime time = LocalTime.parse(Store.str(punch, "checkTime")).truncatedTo(ChronoUnit.MINUTES);
        boolean in = "1".equals(Store.str(punch, "checkType"));
        LocalTime due = LocalTime.parse(Store.str(shift, in ? "onDutyTime" : "offDutyTime"));
        if (in ? !time.isAfter(due) : !time.isBefore(due)) return Judged.NORMAL;
        if (covered(Store.str(punch, "identityId"), day.atTime(due))) return Judged.NORMAL;
        return new Judged(in ? "late" : "early", Math.abs(Duration.between(due, time).toMinutes()));
    }

    /** Whether an approved leave, outing or business trip of the member spans the moment. */
    private boolean covered(String identityId, LocalDateTime moment) {
        for (JsonObject a : store.where("attendApplies", "initiatorIdentityId", identityId)) {
            String code = definitionCode(a);
            if (!"2".equals(Store.str(a, "status")) || !Arrays.asList("qingjia", "waichu", "chuchai").contains(code)) continue;
            LocalDateTime start = LocalDateTime.parse(Store.str(a, "startTime"), DATE_TIME);
            LocalDateTime end = LocalDateTime.parse(Store.str(a, "endTime"), DATE_TIME);
            if (!moment.isBefore(start) && !moment.isAfter(end)) return true;
        }
        return false;
    }

    /** The shift a group works on a day: a special date's own shift, none on no-check dates and rest days. */
    private JsonObject shiftOn(JsonObject group, LocalDate day) {
        String date = day.format(DAY);
        for (JsonElement e : group.getAsJsonArray("noCheckDateList")) {
            if (date.equals(Store.str(e.getAsJsonObject(), "date"))) return null;
        }
        for (JsonElement e : group.getAsJsonArray("teshuDateList")) {
            JsonObject t = e.getAsJsonObject();
            if (date.equals(Store.str(t, "date"))) {
                return store.find("workranks", "keyId", Store.str(t.getAsJsonObject("banci"), "keyId"));
            }
        }
        DayOfWeek weekday = day.getDayOfWeek();
        if (!split(Store.str(group, "workDays")).contains(String.valueOf(weekday.getValue()))) return null;
        return store.find("workranks", "keyId", Store.str(group, "workrankId"));
    }

    // ---------------------------------------------------------------- lookups
    /** The identity the token acts as; a personal token has no attendance. */
    private JsonObject me(StubServer.Req r) {
        JsonObject identity = auth.identity(r);
        if (identity == null) throw new StubServer.Fail(403, "请先加入单位");
        return identity;
    }

    /** The member a request names (memberId or identityId), else the user. */
    private String memberParam(StubServer.Req r) {
        String me = id(me(r));
        String member = !isBlank(r.param("memberId")) ? r.param("memberId") : r.param("identityId");
        return isBlank(member) || "null".equals(member) ? me : member;
    }

    private JsonObject groupOf(String identityId) {
        for (JsonObject g : store.table("attendGroups")) if (ids(g, "memberIds").contains(identityId)) return g;
        return null;
    }

    /** Groups the user belongs to or manages. */
    private List<JsonObject> visibleGroups(JsonObject me) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject g : store.table("attendGroups")) {
            if (ids(g, "memberIds").contains(id(me)) || ids(g, "adminIds").contains(id(me))) groups.add(g);
        }
        return groups;
    }

    /** Members of the groups the user belongs to or manages. */
    private List<String> team(JsonObject me) {
        List<String> members = new ArrayList<>();
        for (JsonObject g : visibleGroups(me)) for (String m : ids(g, "memberIds")) if (!members.contains(m)) members.add(m);
        return members;
    }

    private JsonObject punchOf(String identityId, LocalDate day, String type) {
        for (JsonObject p : punchesOn(identityId, day)) if (type.equals(Store.str(p, "checkType"))) return p;
        return null;
    }

    private List<JsonObject> punchesOn(String identityId, LocalDate day) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : store.where("punches", "identityId", identityId)) {
            if (day.format(DAY).equals(Store.str(p, "checkDate"))) rows.add(p);
        }
        rows.sort(Comparator.comparing(p -> Store.str(p, "checkTime")));
        return rows;
    }

    private List<JsonObject> punchesIn(String identityId, YearMonth month) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : store.where("punches", "identityId", identityId)) {
            if (Store.str(p, "checkDate").startsWith(month.toString())) rows.add(p);
        }
        rows.sort(Comparator.comparing((JsonObject p) -> Store.str(p, "checkDate")).thenComparing(p -> Store.str(p, "checkTime")));
        return rows;
    }

    private JsonObject identity(String identityId) {
        return store.find("identities", "identityId", identityId);
    }

    /** memberId, memberName, memberPhoto of an identity. */
    private JsonObject memberRow(String identityId) {
        JsonObject identity = identity(identityId);
        JsonObject row = new JsonObject();
        row.addProperty("memberId", identityId);
        row.addProperty("memberName", Store.str(identity, "identityName"));
        row.addProperty("memberPhoto", Store.str(identity, "identityPhoto"));
        return row;
    }

    private static JsonObject axis(String time, String title, String content) {
        JsonObject row = new JsonObject();
        row.addProperty("time", time);
        row.addProperty("title", title);
        row.addProperty("content", content == null ? "" : content);
        return row;
    }

    private YearMonth month(String s) {
        return isBlank(s) || "null".equals(s) ? YearMonth.now(store.clock) : YearMonth.parse(s.substring(0, 7));
    }

    private LocalDate date(String s) {
        return isBlank(s) || "null".equals(s) ? LocalDate.now(store.clock) : LocalDate.parse(s.substring(0, 10));
    }

    private static String id(JsonObject row) {
        String id = Store.str(row, "keyId");
        return id != null ? id : Store.str(row, "identityId");
    }

    private static List<String> ids(JsonObject row, String field) {
        List<String> out = new ArrayList<>();
        JsonElement e = row.get(field);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) for (String part : s.split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
        return out;
    }

    private static JsonArray strings(List<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
