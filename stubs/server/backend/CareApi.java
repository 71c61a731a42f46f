/*
 * Part of the backend stand-in (see BackendServer): the care records (照护). The elders an employee is
 * responsible for on a day come from the schedule (table duties: a row with a workDate holds for that day,
 * one without holds every other day) plus the handovers received that day (handovers), minus those given
 * away. Basic care is the org's care-item catalogue (careItems) merged with the day's results; results and
 * special-care notes are kept in careRecords (careType 1 / 3).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class CareApi {
    static void register(BackendServer s) {
        // the elders the token's employee is responsible for on workDate
        s.route("GET", "careHealth/memberManagerList", req -> {
            JsonArray list = new JsonArray();
            for (String memberId : memberIds(s, req.orgId(), Store.str(req.user, "employeeId"), date(req.param("workDate")))) {
                for (JsonObject member : s.store.where("members", Store.eq("id", memberId))) {
                    list.add(elder(member));
                }
            }
            return list;
        });
        s.route("GET", "careHealth/selectCare", req -> {
            String memberId = Store.str(MemberApi.member(s, req.param("memberId")), "id");
            String date = date(req.param("careDate"));
            if ("3".equals(req.param("careType"))) {
                List<JsonObject> notes = s.store.where("careRecords", Store.eq("careType", "3").and(Store.eq("memberId", memberId))
                        .and(row -> Store.str(row, "careDate").startsWith(date)));
                return Store.sort(notes, "careDate", false);
            }
            JsonArray items = new JsonArray();
            for (JsonObject care : s.store.where("careItems", Store.eq("orgId", req.orgId()))) {
                JsonObject item = new JsonObject();
                item.add("careId", care.get("id"));
                for (String field : new String[]{"careName", "recordManner", "careFrequency", "careFrequencyType", "optionRecord"}) {
                    item.add(field, care.get(field));
                }
                JsonObject done = basicRecord(s, memberId, date, Store.str(care, "id"));
                item.add("result", done == null ? null : done.get("result"));
                item.addProperty("numberof", done == null ? 0 : done.get("numberof").getAsInt());
                items.add(item);
            }
            JsonObject basic = new JsonObject();
            basic.add("items", items);
            return basic;
        });
        // basic results (one more time each), a new special-care note, or the countersign of one (by id)
        s.route("POST", "careHealth/saveOrUpdate", req -> {
            JsonObject body = req.json().getAsJsonObject();
            String memberId = Store.str(MemberApi.member(s, Store.str(body, "memberId")), "id");
            String employeeId = Store.str(req.user, "employeeId");
            if (Store.str(body, "careType").equals("1")) {
                String date = date(Store.str(body, "careDate"));
                JsonArray items = body.has("items") && body.get("items").isJsonArray() ? body.getAsJsonArray("items") : new JsonArray();
                if (items.size() == 0) {
                    throw new BackendServer.Fail("500", "请完成本次实施结果");
                }
                for (JsonElement element : items) {
                    JsonObject item = element.getAsJsonObject();
                    if (Store.str(item, "result").isEmpty()) {
                        throw new BackendServer.Fail("500", "请完成本次实施结果");
                    }
                    JsonObject record = basicRecord(s, memberId, date, Store.str(item, "careId"));
                    if (record == null) {
                        record = new JsonObject();
                        record.addProperty("orgId", req.orgId());
                        record.addProperty("careType", 1);
                        record.addProperty("memberId", Integer.parseInt(memberId));
                        record.addProperty("careDate", date);
                        record.add("careId", item.get("careId"));
                        record.addProperty("numberof", 0);
                        s.store.insert("careRecords", record);
                    }
                    record.add("result", item.get("result"));
                    record.add("careFrequency", item.get("careFrequency"));
                    record.add("careFrequencyType", item.get("careFrequencyType"));
                    record.addProperty("numberof", record.get("numberof").getAsInt() + 1);
                    record.addProperty("employeeId", employeeId);
                }
                return new BackendServer.Reply("保存成功", null);
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            if (!Store.str(body, "id").isEmpty()) {
                JsonObject note = s.store.byId("careRecords", Store.str(body, "id"));
                if (!Store.str(note, "employeeName2").isEmpty()) {
                    throw new BackendServer.Fail("500", "该记录已检查");
                }
                note.addProperty("employeeId2", Integer.parseInt(employeeId));
                note.addProperty("employeeName2", employeeName(s, req.user));
                note.addProperty("status", 1);
                note.addProperty("updateTime", now);
                return new BackendServer.Reply("检查成功", null);
            }
            if (Store.str(body, "result").trim().isEmpty()) {
                throw new BackendServer.Fail("500", "请填写照护说明");
            }
            JsonObject note = new JsonObject();
            note.addProperty("orgId", Store.str(MemberApi.member(s, memberId), "orgId"));
            note.addProperty("careType", 3);
            note.addProperty("memberId", Integer.parseInt(memberId));
            note.addProperty("careDate", Store.str(body, "careDate").isEmpty() ? now : Store.str(body, "careDate"));
            note.addProperty("createTime", now);
            note.addProperty("result", Store.str(body, "result").trim());
            note.addProperty("employeeId1", Integer.parseInt(employeeId));
            note.addProperty("employeeName1", employeeName(s, req.user));
            note.add("employeeId2", null);
            note.add("employeeName2", null);
            note.addProperty("status", 0);
            s.store.insert("careRecords", note);
            return new BackendServer.Reply("保存成功", null);
        });
    }

    /** A shift as the app reads it: {id, shiftName, shiftType (its care group), shiftTypeName}. */
    static JsonObject shift(BackendServer s, String shiftId) {
        JsonObject row = s.store.byId("shifts", shiftId);
        JsonObject shift = new JsonObject();
        shift.add("id", row.get("id"));
        shift.add("shiftName", row.get("shiftName"));
        shift.add("shiftType", row.get("typeId"));
        shift.addProperty("shiftTypeName", Store.str(s.store.byId("scheduleTypes", Store.str(row, "typeId")), "name"));
        shift.add("timeStart", row.get("timeStart"));
        shift.add("timeEnd", row.get("timeEnd"));
        return shift;
    }

    /** The day (yyyy-MM-dd) of a date or timestamp the app sends; today when none. */
    static String date(String value) {
        if (value == null || value.isEmpty()) {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
        return value.length() > 10 ? value.substring(0, 10) : value;
    }

    /** The employee's duty rows on the day: those for that day, else the standing ones (no workDate). */
    static List<JsonObject> duties(BackendServer s, String orgId, String employeeId, String date) {
        List<JsonObject> mine = s.store.where("duties", Store.eq("orgId", orgId).and(Store.eq("employeeId", employeeId)));
        List<JsonObject> that = new ArrayList<>();
        for (JsonObject duty : mine) {
            if (Store.str(duty, "workDate").equals(date)) {
                that.add(duty);
            }
        }
        if (that.isEmpty()) {
            for (JsonObject duty : mine) {
                if (Store.str(duty, "workDate").isEmpty()) {
                    that.add(duty);
                }
            }
        }
        return that;
    }

    /** The ids of the elders the employee holds on the day: the duties', plus handovers received, minus given. */
    static Set<String> memberIds(BackendServer s, String orgId, String employeeId, String date) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject duty : duties(s, orgId, employeeId, date)) {
            for (JsonElement id : duty.getAsJsonArray("memberIds")) {
                ids.add(id.getAsString());
            }
        }
        for (JsonObject handover : s.store.where("handovers", Store.eq("orgId", orgId).and(Store.eq("workDate", date)))) {
            for (JsonElement element : handover.getAsJsonArray("members")) {
                JsonObject member = element.getAsJsonObject();
                String receiver = member.has("receiveEmployeeId") ? Store.str(member, "receiveEmployeeId") : Store.str(handover, "receiveEmployeeId");
                if (Store.str(handover, "employeeId").equals(employeeId)) {
                    ids.remove(Store.str(member, "memberId"));
                } else if (receiver.equals(employeeId)) {
                    ids.add(Store.str(member, "memberId"));
                }
            }
        }
        return ids;
    }

    /** The fields of an elder that the care lists show. */
    static JsonObject elder(JsonObject member) {
        JsonObject elder = new JsonObject();
        elder.add("memberId", member.get("id"));
        for (String field : new String[]{"name", "sex", "age", "bedName", "nurseLevelName", "nursePackageName"}) {
            elder.add(field, member.get(field));
        }
        return elder;
    }

    private static JsonObject basicRecord(BackendServer s, String memberId, String date, String careId) {
        List<JsonObject> found = s.store.where("careRecords", Store.eq("careType", "1").and(Store.eq("memberId", memberId))
                .and(Store.eq("careDate", date)).and(Store.eq("careId", careId)));
        return found.isEmpty() ? null : found.get(0);
    }

    private static String employeeName(BackendServer s, JsonObject user) {
        for (JsonObject employee : s.store.where("employees", Store.eq("id", Store.str(user, "employeeId")))) {
            return Store.str(employee, "name");
        }
        return Store.str(user, "realname");
    }
}
