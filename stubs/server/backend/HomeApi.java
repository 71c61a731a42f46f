/*
 * Part of the backend stand-in (see BackendServer): organisations, the home dashboard and the menu permissions.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Predicate;

class HomeApi {
    static void register(BackendServer s) {
        // the orgs the user may access: each top org with those of its child orgs that the user may open; a top
        // org that the user may not open itself comes with id 0 and no name
        s.route("GET", "sys/user/com/org/list", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject org : s.store.table("orgs")) {
                if (org.get("parentId").getAsInt() == 0) {
                    JsonObject top = new JsonObject();
                    top.addProperty("id", allowed(req.user, org) ? org.get("id").getAsInt() : 0);
                    top.addProperty("name", allowed(req.user, org) ? org.get("name").getAsString() : "");
                    JsonArray children = new JsonArray();
                    for (JsonObject child : s.store.where("orgs", Store.eq("parentId", Store.str(org, "id")))) {
                        if (allowed(req.user, child)) {
                            JsonObject item = new JsonObject();
                            item.add("id", child.get("id"));
                            item.add("name", child.get("name"));
                            children.add(item);
                        }
                    }
                    top.add("orgs", children);
                    if (top.get("id").getAsInt() != 0 || children.size() > 0) {
                        list.add(top);
                    }
                }
            }
            return list;
        });
        // the dashboard: the latest num consultations and reservations of the org (or those matching name)
        s.route("GET", "app/getIndex", req -> {
            String org = req.orgId();
            String name = req.param("name");
            int num = req.intParam("num", 5);
            JsonObject index = new JsonObject();
            Predicate<JsonObject> advisoryName = Store.like("advisoryName", name);
            index.add("advisory", latest(s.store.where("advisories", Store.eq("orgId", org).and(advisoryName)), "advisoryDate", num));
            Predicate<JsonObject> reserveName = Store.like("name", name).or(Store.like("reserveName", name));
            index.add("reservation", latest(s.store.where("reservations", Store.eq("orgId", org).and(reserveName)), "startDate", num));
            index.add("todo", BackendServer.GSON.toJsonTree(s.store.where("todos", Store.eq("orgId", org))));
            index.add("tips", BackendServer.GSON.toJsonTree(s.store.where("tips", Store.eq("orgId", org))));
            return index;
        });
        s.route("GET", "menu/functionPermission", req -> {
            JsonArray codes = new JsonArray();
            for (JsonObject row : s.store.where("permissions", Store.eq("account", Store.str(req.user, "account")))) {
                codes.addAll(row.getAsJsonArray("codes"));
            }
            return codes;
        });
    }

    private static boolean allowed(JsonObject user, JsonObject org) {
        return user.getAsJsonArray("orgIds").contains(org.get("id"));
    }

    /** The first num rows, newest first, in a page whose total counts all of them. */
    private static JsonObject latest(List<JsonObject> rows, String dateField, int num) {
        return Store.page(Store.sort(rows, dateField, true), num, 1);
    }
}
