/*
 * Part of the backend stand-in (see BackendServer): the residents (table members, id = memberId) with their
 * contacts (memberContacts), service grades (serviceGrades) and payment plans (payPlans).
 * The region names of a member (household, residence, agent's native place) follow its region ids.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class MemberApi {
    static void register(BackendServer s) {
        // the residents of the org, filtered by status, service grade and name, sorted by check-in date
        s.route("GET", "org/member/list", req -> {
            Predicate<JsonObject> test = Store.eq("orgId", req.orgId())
                    .and(status(req.param("memberStatus")))
                    .and(Store.eq("nurseLevel", req.param("nurseLevel")))
                    .and(Store.like("name", req.param("name")));
            List<JsonObject> rows = s.store.where("members", test);
            Store.sort(rows, "checkinDate", !"asc".equalsIgnoreCase(req.param("sort")));
            return Store.page(rows, req);
        });
        // the whole member with its contacts
        s.route("GET", "member/selectById", req -> withContacts(s, member(s, req.param("id"))));
        s.route("GET", "org/member/{orgId}/{memberId}", req -> {
            JsonObject member = member(s, req.var("memberId"));
            if (!Store.str(member, "orgId").equals(req.var("orgId"))) {
                throw new BackendServer.Fail("404", "老人不存在");
            }
            return member;
        });
        // the org's service grades; all of them unless a page is asked for
        s.route("GET", "serviceGrade/list", req -> {
            List<JsonObject> rows = s.store.where("serviceGrades", Store.eq("orgId", req.orgId()));
            return Store.page(rows, req.intParam("size", Math.max(1, rows.size())), req.intParam("current", 1));
        });
        s.route("GET", "payPlan/memberPayPlans", req ->
                s.store.where("payPlans", Store.eq("orgId", req.orgId()).and(Store.eq("memberId", req.param("memberId")))));
        // the posted member (JSON) merged into the stored one by id; contacts are kept by memberContact/*
        s.route("POST", "member/update", req -> {
            JsonObject body = req.json().getAsJsonObject();
            JsonObject member = member(s, body.has("id") ? Store.str(body, "id") : null);
            body.remove("id");
            body.remove("memberContacts");
            for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                member.add(field.getKey(), field.getValue());
            }
            regionName(s, member, "kosekiAreaId", "kosekiAreaName");
            regionName(s, member, "areaId", "areaName");
            regionName(s, member, "proxyAreaId", "proxyAreaName");
            return new BackendServer.Reply("保存成功", null);
        });
        s.route("POST", "memberContact/insert", req -> {
            JsonObject member = member(s, req.param("memberId"));
            JsonObject contact = contact(req, new JsonObject());
            contact.add("memberId", member.get("id"));
            contact.add("orgId", member.get("orgId"));
            for (String field : new String[]{"sex", "relation", "idCardType", "areaId"}) {
                if (!contact.has(field)) {
                    contact.addProperty(field, 0);
                }
            }
            for (String field : new String[]{"idCard", "areaName", "address", "imga", "imgb"}) {
                if (!contact.has(field)) {
                    contact.addProperty(field, "");
                }
            }
            s.store.insert("memberContacts", contact);
            return new BackendServer.Reply("新增成功", contact);
        });
        // the fields sent replace the stored ones; those not sent stay
        s.route("POST", "memberContact/update", req -> {
            contact(req, s.store.byId("memberContacts", req.param("id")));
            return new BackendServer.Reply("修改成功", null);
        });
        s.route("POST", "memberContact/delete/{id}", req -> {
            s.store.delete("memberContacts", req.var("id"));
            return new BackendServer.Reply("删除成功", null);
        });
    }

    /** The contact's fields from the form into the row: name and phone are needed, ids and codes as numbers. */
    private static JsonObject contact(BackendServer.Req req, JsonObject row) {
        if (req.param("name") == null) {
            throw new BackendServer.Fail("500", "联系人姓名不能为空");
        }
        if (req.param("phone") == null) {
            throw new BackendServer.Fail("500", "请输入手机号");
        }
        List<String> numbers = Arrays.asList("sex", "relation", "idCardType", "areaId");
        for (String field : new String[]{"name", "phone", "fosterCare", "sex", "relation", "idCardType", "idCard", "areaId",
                "areaName", "address", "imga", "imgb"}) {
            String value = req.param(field);
            if (value != null && numbers.contains(field) && value.matches("-?\\d+")) {
                row.addProperty(field, Long.parseLong(value));
            } else if (value != null) {
                row.addProperty(field, value);
            }
        }
        if (!row.has("fosterCare")) {
            row.addProperty("fosterCare", "2");
        }
        return row;
    }

    /** Sets the name field to the region's full name (province, city, district) when the id names a region. */
    private static void regionName(BackendServer s, JsonObject member, String idField, String nameField) {
        String name = "";
        for (String id = Store.str(member, idField); !id.isEmpty() && !id.equals("0"); ) {
            List<JsonObject> found = s.store.where("regions", Store.eq("regionId", id));
            if (found.isEmpty()) {
                break;
            }
            name = Store.str(found.get(0), "region") + name;
            id = Store.str(found.get(0), "parentId");
        }
        if (!name.isEmpty()) {
            member.addProperty(nameField, name);
        }
    }

    /**
     * memberStatus as the list sends it: 0 (or none) every resident but the applicants (200), 1 在住 with those
     * on leave, 302 those leaving or gone (302/303/304/900), any other code that status alone.
     */
    private static Predicate<JsonObject> status(String code) {
        List<String> codes;
        if (code == null || code.equals("0")) {
            return row -> !Store.str(row, "memberStatus").equals("200");
        } else if (code.equals("1")) {
            codes = Arrays.asList("300", "301");
        } else if (code.equals("302")) {
            codes = Arrays.asList("302", "303", "304", "900");
        } else {
            codes = Arrays.asList(code);
        }
        return row -> codes.contains(Store.str(row, "memberStatus"));
    }

    static JsonObject member(BackendServer s, String id) {
        if (id == null) {
            throw new BackendServer.Fail("500", "缺少老人id");
        }
        for (JsonObject row : s.store.table("members")) {
            if (Store.str(row, "id").equals(id)) {
                return row;
            }
        }
        throw new BackendServer.Fail("404", "老人不存在");
    }

    /** A copy of the member carrying its current contacts. */
    static JsonObject withContacts(BackendServer s, JsonObject member) {
        JsonObject copy = member.deepCopy();
        JsonArray contacts = new JsonArray();
        for (JsonObject contact : s.store.where("memberContacts", Store.eq("memberId", Store.str(member, "id")))) {
            contacts.add(contact);
        }
        copy.add("memberContacts", contacts);
        return copy;
    }
}
