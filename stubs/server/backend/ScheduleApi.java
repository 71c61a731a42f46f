/*
 * Part of the backend stand-in (see BackendServer): care groups (scheduleTypes: their employees and elders),
 * their shifts (shifts), the schedule (duties, read through CareApi.duties: a row with a workDate holds for that
 * day, one without holds every other day) and the handovers between shifts (handovers, hint 0 until the
 * receiver has opened the records).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ScheduleApi {
    static void register(BackendServer s) {
        registerHandover(s);
        // the org's care groups (only the one asked for with id), each with its elders and employees
        s.route("GET", "scheduleType/list", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject type : s.store.where("scheduleTypes", Store.eq("orgId", req.orgId()).and(Store.eq("id", req.param("id"))))) {
                JsonObject group = new JsonObject();
                group.add("id", type.get("id"));
                group.add("name", type.get("name"));
                JsonArray members = new JsonArray();
                for (JsonElement id : type.getAsJsonArray("memberIds")) {
                    for (JsonObject member : s.store.where("members", Store.eq("id", id.getAsString()))) {
                        members.add(leveled(s, member));
                    }
                }
                group.add("members", members);
                JsonArray employees = new JsonArray();
                for (JsonElement id : type.getAsJsonArray("employeeIds")) {
                    employees.add(employee(s, id.getAsString()));
                }
                group.add("employees", employees);
                list.add(group);
            }
            return list;
        });
        s.route("GET", "scheduleShift/selectList", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject shift : s.store.where("shifts", Store.eq("orgId", req.orgId()).and(Store.eq("typeId", req.param("scheduleTypeId"))))) {
                list.add(CareApi.shift(s, Store.str(shift, "id")));
            }
            return list;
        });
        // the day of a care group for editing: every employee of the group with its shift (id 0: none)
        s.route("GET", "scheduleManager/list", req -> {
            String typeId = req.param("typeId");
            String date = CareApi.date(req.param("orderBegin"));
            JsonObject type = s.store.byId("scheduleTypes", typeId);
            Map<String, JsonObject> duties = new LinkedHashMap<>();
            for (JsonElement id : type.getAsJsonArray("employeeIds")) {
                duties.put(id.getAsString(), null);
            }
            for (JsonObject duty : dayDuties(s, req.orgId(), typeId, date)) {
                if (duties.get(Store.str(duty, "employeeId")) == null) {
                    duties.put(Store.str(duty, "employeeId"), duty);
                }
            }
            JsonArray list = new JsonArray();
            int sort = 0;
            for (Map.Entry<String, JsonObject> entry : duties.entrySet()) {
                JsonObject employee = s.store.byId("employees", entry.getKey());
                JsonObject row = employee(s, entry.getKey());
                row.add("status", employee.get("status"));
                row.addProperty("sort", sort++);
                JsonObject shift = new JsonObject();
                shift.addProperty("id", 0);
                shift.addProperty("workDate", date);
                JsonArray members = new JsonArray();
                JsonObject duty = entry.getValue();
                if (duty != null) {
                    shift = CareApi.shift(s, Store.str(duty, "shiftId"));
                    shift.addProperty("workDate", date);
                    shift.add("replaceEmployeeId", duty.get("replaceEmployeeId"));
                    shift.add("replaceShiftId", duty.get("replaceShiftId"));
                    shift.addProperty("replaceEmployeeName", replacementName(s, duty));
                    for (JsonElement id : duty.getAsJsonArray("memberIds")) {
                        for (JsonObject member : s.store.where("members", Store.eq("id", id.getAsString()))) {
                            JsonObject elder = leveled(s, member);
                            elder.add("memberGroups", memberGroups(s, id.getAsString()));
                            members.add(elder);
                        }
                    }
                }
                shift.add("members", members);
                JsonArray shiftList = new JsonArray();
                shiftList.add(shift);
                row.add("shiftList", shiftList);
                list.add(row);
            }
            return list;
        });
        // the day of a care group by shift, for the calendar; empty when nobody is on duty
        s.route("GET", "scheduleManager/listByShift", req -> {
            Map<String, JsonObject> byShift = new java.util.TreeMap<>();
            for (JsonObject duty : dayDuties(s, req.orgId(), req.param("typeId"), CareApi.date(req.param("workDate")))) {
                JsonObject shift = byShift.computeIfAbsent(Store.str(duty, "shiftId"), id -> {
                    JsonObject row = CareApi.shift(s, id);
                    row.add("employees", new JsonArray());
                    return row;
                });
                JsonObject employee = employee(s, Store.str(duty, "employeeId"));
                employee.add("replaceEmployeeId", duty.get("replaceEmployeeId"));
                employee.addProperty("replaceEmployeeName", replacementName(s, duty));
                shift.getAsJsonArray("employees").add(employee);
            }
            return new ArrayList<>(byShift.values());
        });
        // stores a day's schedule: per employee sent, its shift, elders and replacement on that day
        s.route("POST", "scheduleManager/saveSchedule", req -> {
            JsonArray rows = req.json().getAsJsonArray();
            if (rows.size() == 0) {
                throw new BackendServer.Fail("500", "请先选择班次");
            }
            String today = CareApi.date(null);
            for (JsonElement element : rows) {
                JsonObject row = element.getAsJsonObject();
                String orgId = Store.str(row, "orgId");
                String typeId = Store.str(row, "typeId");
                String date = CareApi.date(Store.str(row, "orderBegin"));
                if (date.compareTo(today) < 0) {
                    throw new BackendServer.Fail("500", "不能修改以前的排班");
                }
                JsonObject shift = row.getAsJsonArray("shiftList").get(0).getAsJsonObject();
                JsonObject known = s.store.byId("shifts", Store.str(shift, "id"));
                if (!Store.str(known, "typeId").equals(typeId)) {
                    throw new BackendServer.Fail("500", "班次不属于该护理组");
                }
                JsonArray memberIds = new JsonArray();
                for (JsonElement member : shift.getAsJsonArray("members")) {
                    memberIds.add(member.getAsJsonObject().get("memberId"));
                }
                JsonObject duty = new JsonObject();
                for (JsonObject stored : s.store.where("duties", Store.eq("orgId", orgId).and(Store.eq("typeId", typeId))
                        .and(Store.eq("employeeId", Store.str(row, "id"))).and(Store.eq("workDate", date)))) {
                    duty = stored;
                }
                duty.addProperty("orgId", orgId);
                duty.add("employeeId", row.get("id"));
                duty.addProperty("workDate", date);
                duty.add("shiftId", shift.get("id"));
                duty.add("typeId", row.get("typeId"));
                duty.add("memberIds", memberIds);
                duty.addProperty("replaceEmployeeId", shift.has("replaceEmployeeId") ? shift.get("replaceEmployeeId").getAsInt() : 0);
                duty.addProperty("replaceShiftId", shift.has("replaceShiftId") ? shift.get("replaceShiftId").getAsInt() : 0);
                if (!duty.has("id")) {
                    s.store.insert("duties", duty);
                }
            }
            return new BackendServer.Reply("提交成功", null);
        });
    }

    private static void registerHandover(BackendServer s) {
        // the employee's shifts on workDate: [{id, shiftName, shiftType, shiftTypeName}]
        s.route("GET", "scheduleReplace/selectPutShiftByEmployee", req -> {
            JsonArray list = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject duty : CareApi.duties(s, req.orgId(), employeeId(req), CareApi.date(req.param("workDate")))) {
                if (seen.add(Store.str(duty, "shiftId"))) {
                    list.add(CareApi.shift(s, Store.str(duty, "shiftId")));
                }
            }
            return list;
        });
        // handovers given (employeeId) or received (receiveEmployeeId), unseen only with hint=0; newest first
        s.route("GET", "scheduleReplace/list", req -> {
            List<JsonObject> rows = s.store.where("handovers", Store.eq("orgId", req.orgId())
                    .and(Store.eq("employeeId", req.param("employeeId"))).and(Store.eq("receiveEmployeeId", req.param("receiveEmployeeId")))
                    .and(Store.eq("hint", req.param("hint"))));
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject row : Store.sort(rows, "createTime", true)) {
                JsonObject record = new JsonObject();
                record.add("id", row.get("id"));
                record.add("createTime", row.get("createTime"));
                record.add("workDate", row.get("workDate"));
                record.addProperty("shiftName", Store.str(CareApi.shift(s, Store.str(row, "shiftId")), "shiftName"));
                record.addProperty("receiveShiftName", Store.str(CareApi.shift(s, Store.str(row, "receiveShiftId")), "shiftName"));
                record.addProperty("employeeName", Store.str(s.store.byId("employees", Store.str(row, "employeeId")), "name"));
                record.addProperty("receiveEmployeeName", Store.str(s.store.byId("employees", Store.str(row, "receiveEmployeeId")), "name"));
                JsonArray members = new JsonArray();
                for (JsonElement element : row.getAsJsonArray("members")) {
                    JsonObject member = new JsonObject();
                    member.addProperty("memberName", Store.str(MemberApi.member(s, Store.str(element.getAsJsonObject(), "memberId")), "name"));
                    members.add(member);
                }
                record.add("members", members);
                records.add(record);
            }
            return Store.page(records, req.intParam("size", Math.max(1, records.size())), req.intParam("current", 1));
        });
        // the elders the employee holds on the day and can hand over
        s.route("GET", "scheduleReplace/selectPutMemberByEmployee", req -> {
            JsonArray list = new JsonArray();
            for (String id : CareApi.memberIds(s, req.orgId(), employeeId(req), CareApi.date(req.param("workDate")))) {
                for (JsonObject member : s.store.where("members", Store.eq("id", id))) {
                    list.add(CareApi.elder(member));
                }
            }
            return list;
        });
        // the shifts that can take over: the day's other shifts of the employee's groups with someone on duty
        s.route("GET", "scheduleReplace/selectRecShiftByEmployee", req -> {
            String date = CareApi.date(req.param("workDate"));
            Set<String> own = new LinkedHashSet<>();
            Set<String> types = new LinkedHashSet<>();
            for (JsonObject duty : CareApi.duties(s, req.orgId(), employeeId(req), date)) {
                own.add(Store.str(duty, "shiftId"));
                types.add(Store.str(duty, "typeId"));
            }
            Set<String> shifts = new java.util.TreeSet<>();
            for (String type : types) {
                for (JsonObject duty : dayDuties(s, req.orgId(), type, date)) {
                    if (!own.contains(Store.str(duty, "shiftId"))) {
                        shifts.add(Store.str(duty, "shiftId"));
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (String id : shifts) {
                list.add(CareApi.shift(s, id));
            }
            return list;
        });
        // who works that shift on the day (the replacement where there is one), the caller left out
        s.route("GET", "scheduleReplace/selectRecEmployee", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject duty : dayDuties(s, req.orgId(), req.param("typeId"), CareApi.date(req.param("workDate")))) {
                String worker = worker(duty);
                if (Store.str(duty, "shiftId").equals(req.param("shiftId")) && !worker.equals(employeeId(req))) {
                    JsonObject person = employee(s, worker);
                    person.addProperty("typeName", Store.str(s.store.byId("scheduleTypes", Store.str(duty, "typeId")), "name"));
                    list.add(person);
                }
            }
            return list;
        });
        // a handover: the elders leave the giver and go to the receiver for the rest of that day
        s.route("POST", "scheduleReplace/save", req -> {
            JsonObject body = req.json().getAsJsonObject();
            String orgId = Store.str(body, "orgId");
            String employeeId = Store.str(body, "employeeId");
            String date = CareApi.date(Store.str(body, "workDate"));
            JsonArray members = body.has("members") && body.get("members").isJsonArray() ? body.getAsJsonArray("members") : new JsonArray();
            if (members.size() == 0) {
                throw new BackendServer.Fail("500", "请选择交班长者");
            }
            Set<String> held = CareApi.memberIds(s, orgId, employeeId, date);
            for (JsonElement element : members) {
                JsonObject member = element.getAsJsonObject();
                String name = Store.str(MemberApi.member(s, Store.str(member, "memberId")), "name");
                if (!held.contains(Store.str(member, "memberId"))) {
                    throw new BackendServer.Fail("500", name + "不在您的照护名单中");
                }
                if (Store.str(member, "receiveEmployeeId").isEmpty() || Store.str(member, "receiveEmployeeId").equals(employeeId)) {
                    throw new BackendServer.Fail("500", "请选择接班人");
                }
                s.store.byId("employees", Store.str(member, "receiveEmployeeId"));
            }
            JsonObject handover = new JsonObject();
            handover.addProperty("orgId", orgId);
            handover.add("employeeId", body.get("employeeId"));
            for (String field : new String[]{"typeId", "shiftId", "receiveTypeId", "receiveShiftId"}) {
                handover.add(field, body.get(field));
            }
            handover.add("receiveEmployeeId", members.get(0).getAsJsonObject().get("receiveEmployeeId"));
            handover.addProperty("workDate", date);
            handover.addProperty("hint", 0);
            handover.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            handover.add("members", members);
            s.store.insert("handovers", handover);
            return new BackendServer.Reply("交班成功", null);
        });
        // the receiver has seen its handovers
        s.route("POST", "scheduleReplace/hint", req -> {
            for (JsonObject handover : s.store.where("handovers", Store.eq("orgId", req.orgId()).and(Store.eq("receiveEmployeeId", employeeId(req))))) {
                handover.addProperty("hint", req.intParam("hint", 1));
            }
            return null;
        });
        // the elders of one handover with their remarks; registered last, the pattern matches list and hint too
        s.route("GET", "scheduleReplace/{id}", req -> {
            JsonObject handover = s.store.byId("handovers", req.var("id"));
            JsonArray list = new JsonArray();
            for (JsonElement element : handover.getAsJsonArray("members")) {
                JsonObject given = element.getAsJsonObject();
                JsonObject member = MemberApi.member(s, Store.str(given, "memberId"));
                JsonObject elder = leveled(s, member);
                elder.add("memberName", member.get("name"));
                elder.add("remark", given.get("remark"));
                list.add(elder);
            }
            return list;
        });
    }

    /**
     * An elder as the group, day and handover screens read it: nurseLevelName holds the code ("1"–"4") of the
     * ability level of its latest assessment, which those screens turn into a label; empty before any assessment.
     */
    private static JsonObject leveled(BackendServer s, JsonObject member) {
        JsonObject elder = CareApi.elder(member);
        List<JsonObject> done = EvaluationApi.history(s, member);
        elder.addProperty("nurseLevelName", done.isEmpty() ? "" : Store.str(done.get(0), "rating"));
        return elder;
    }

    /** The employee the app asks about, else the token's. */
    private static String employeeId(BackendServer.Req req) {
        return req.param("employeeId") != null ? req.param("employeeId") : Store.str(req.user, "employeeId");
    }

    /** {id, name, sex, departmentName} of an employee. */
    private static JsonObject employee(BackendServer s, String id) {
        JsonObject row = s.store.byId("employees", id);
        JsonObject employee = new JsonObject();
        for (String field : new String[]{"id", "name", "sex", "departmentName"}) {
            employee.add(field, row.get(field));
        }
        return employee;
    }

    /** The duties of the care group on the day (all groups when typeId is null), each employee's as CareApi reads them. */
    static List<JsonObject> dayDuties(BackendServer s, String orgId, String typeId, String date) {
        List<JsonObject> duties = new ArrayList<>();
        for (JsonObject employee : s.store.where("employees", Store.eq("orgId", orgId))) {
            for (JsonObject duty : CareApi.duties(s, orgId, Store.str(employee, "id"), date)) {
                if (typeId == null || Store.str(duty, "typeId").equals(typeId)) {
                    duties.add(duty);
                }
            }
        }
        return duties;
    }

    /** Who works the duty: its replacement when it has one. */
    private static String worker(JsonObject duty) {
        String replacement = Store.str(duty, "replaceEmployeeId");
        return replacement.isEmpty() || replacement.equals("0") ? Store.str(duty, "employeeId") : replacement;
    }

    private static String replacementName(BackendServer s, JsonObject duty) {
        String worker = worker(duty);
        return worker.equals(Store.str(duty, "employeeId")) ? "" : Store.str(s.store.byId("employees", worker), "name");
    }

    /** The care groups an elder belongs to: [{scheduleTypeId, name}]. */
    private static JsonArray memberGroups(BackendServer s, String memberId) {
        JsonArray groups = new JsonArray();
        for (JsonObject type : s.store.table("scheduleTypes")) {
            for (JsonElement id : type.getAsJsonArray("memberIds")) {
                if (id.getAsString().equals(memberId)) {
                    JsonObject group = new JsonObject();
                    group.add("scheduleTypeId", type.get("id"));
                    group.add("name", type.get("name"));
                    groups.add(group);
                }
            }
        }
        return groups;
    }
}
