/*
 * Part of the backend stand-in (see BackendServer): the residents (table members, id = memberId) with their
 * contacts (memberContacts), service grades (serviceGrades) and payment plans (payPlans).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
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
