/*
 * Part of the backend stand-in (see BackendServer): the consultations (table advisories) and their follow-ups
 * (advisoryItems); a consultation's itemCount is the number of its follow-ups, kept as they are added.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static backend.Store.required;

class AdvisoryApi {
    /** the form fields of a consultation that hold codes or numbers; the others are text */
    private static final String[] NUMBERS = {"advisorySex", "advisoryRelation", "advisory", "sex", "age", "situation", "sources", "advisoryStatus"};
    private static final String[] TEXTS = {"advisoryName", "advisoryPhone", "advisoryDate", "name", "phone", "remark"};

    static void register(BackendServer s) {
        // the org's consultations, filtered by way, date range, source, status and name, sorted by date or by
        // the number of follow-ups
        s.route("GET", "advisory/selectPage", req -> {
            String from = req.param("advisoryDate");
            String to = req.param("advisoryDateEnd");
            Predicate<JsonObject> test = Store.eq("orgId", req.orgId())
                    .and(Store.eq("advisory", req.param("advisory")))
                    .and(Store.eq("sources", req.param("sources")))
                    .and(Store.eq("advisoryStatus", req.param("advisoryStatus")))
                    .and(Store.like("advisoryName", req.param("advisoryName")))
                    .and(row -> from == null || Store.str(row, "advisoryDate").compareTo(from) >= 0)
                    .and(row -> to == null || Store.str(row, "advisoryDate").compareTo(to) <= 0);
            List<JsonObject> rows = s.store.where("advisories", test);
            Comparator<JsonObject> order = "item_count".equals(req.param("orderColumn"))
                    ? Comparator.comparingInt(row -> row.get("itemCount").getAsInt())
                    : Comparator.comparing(row -> Store.str(row, "advisoryDate"));
            order = order.thenComparingInt(row -> row.get("id").getAsInt());
            rows.sort("ASC".equalsIgnoreCase(req.param("sort")) ? order : order.reversed());
            return Store.page(rows, req);
        });
        // one consultation with its follow-ups, newest first (for the H5 detail page)
        s.route("GET", "advisory/selectById", req -> {
            JsonObject advisory = s.store.byId("advisories", required(req, "id")).deepCopy();
            List<JsonObject> items = s.store.where("advisoryItems", Store.eq("advisoryId", Store.str(advisory, "id")));
            JsonArray list = new JsonArray();
            for (JsonObject item : Store.sort(items, "trackTime", true)) {
                list.add(item);
            }
            advisory.add("items", list);
            return advisory;
        });
        // a new consultation (status 已咨询, no follow-ups yet), or the changes to one by id
        s.route("POST", "advisory/insertOrUpdate", req -> {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"advisoryName", "advisoryPhone", "advisoryDate", "name"}) {
                required(req, field);
            }
            for (String field : TEXTS) {
                row.addProperty(field, req.param(field) == null ? "" : req.param(field));
            }
            for (String field : NUMBERS) {
                if (req.params.containsKey(field)) {
                    Integer value = number(req.param(field));
                    row.add(field, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
                }
            }
            if (req.param("id") == null) {
                row.addProperty("orgId", req.orgId());
                row.addProperty("itemCount", 0);
                row.addProperty("advisoryStatus", 1);
                return new BackendServer.Reply("新增成功", s.store.insert("advisories", row));
            }
            row.addProperty("id", req.param("id"));
            return new BackendServer.Reply("编辑成功", s.store.save("advisories", row));
        });
        // a follow-up of a consultation: its count grows by one
        s.route("POST", "advisoryItem/insert", req -> {
            JsonObject advisory = s.store.byId("advisories", required(req, "advisoryId"));
            JsonObject item = new JsonObject();
            item.add("advisoryId", advisory.get("id"));
            item.addProperty("trackTime", required(req, "trackTime"));
            item.addProperty("remark", required(req, "remark"));
            item.add("employeeId", req.user.get("employeeId"));
            item.add("employeeName", req.user.get("realname"));
            s.store.insert("advisoryItems", item);
            advisory.addProperty("itemCount", advisory.get("itemCount").getAsInt() + 1);
            return new BackendServer.Reply("提交成功", item);
        });
        // removes the consultation and its follow-ups
        s.route("POST", "advisory/deleteById/{id}", req -> {
            s.store.delete("advisories", req.var("id"));
            s.store.table("advisoryItems").removeIf(Store.eq("advisoryId", req.var("id")));
            return new BackendServer.Reply("删除成功", null);
        });
    }

    private static Integer number(String text) {
        try {
            return text == null ? null : Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
