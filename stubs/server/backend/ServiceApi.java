/*
 * Part of the backend stand-in (see BackendServer): the added services (增值服务). An org's catalogue is its
 * service classes (serviceClasses) and projects (serviceProjects: classId, name, price, unitName); a
 * registration (serviceRegisters) keeps the project's name, price and unit as they were when registered,
 * amount = price × quantity, and payStatus 1 未支付, 2 已支付, 3 已取消. The elder's name and bed are the
 * member's own.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ServiceApi {
    static void register(BackendServer s) {
        // every class of the org unless a page is asked for
        s.route("GET", "serviceClass/list", req -> {
            List<JsonObject> rows = s.store.where("serviceClasses", Store.eq("orgId", req.orgId()));
            return Store.page(rows, req.intParam("size", Math.max(1, rows.size())), req.intParam("current", 1));
        });
        // the org's projects of a class and by name; all of them (one page) unless a page is asked for
        s.route("GET", "serviceProject/list", req -> {
            List<JsonObject> rows = s.store.where("serviceProjects", Store.eq("orgId", req.orgId())
                    .and(Store.eq("classId", req.param("classId")))
                    .and(Store.like("name", req.param("name"))));
            return Store.page(rows, req.intParam("size", Math.max(1, rows.size())), req.intParam("current", 1));
        });
        // one registration per element of the posted array; none is stored unless all are right
        s.route("POST", "serviceIncrementRegister/serviceIncrementRegister", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement element : req.json().getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                String orgId = Store.str(item, "orgId").isEmpty() ? req.orgId() : Store.str(item, "orgId");
                JsonObject member = MemberApi.member(s, Store.str(item, "memberId"));
                List<JsonObject> found = s.store.where("serviceProjects", Store.eq("id", Store.str(item, "serviceId")).and(Store.eq("orgId", orgId)));
                if (found.isEmpty()) {
                    throw new BackendServer.Fail("500", "请选择服务项目");
                }
                JsonObject project = found.get(0);
                int quantity = Store.str(item, "quantity").isEmpty() ? 0 : item.get("quantity").getAsInt();
                if (quantity < 1) {
                    throw new BackendServer.Fail("500", "请输入" + Store.str(project, "name") + "的数量");
                }
                if (Store.str(item, "registerTime").isEmpty()) {
                    throw new BackendServer.Fail("500", "请选择登记时间");
                }
                JsonObject row = new JsonObject();
                row.addProperty("orgId", orgId);
                row.add("memberId", member.get("id"));
                row.add("serviceId", project.get("id"));
                row.add("serviceName", project.get("name"));
                row.add("price", project.get("price"));
                row.add("unitName", project.get("unitName"));
                row.addProperty("quantity", quantity);
                row.addProperty("amount", project.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(quantity)).setScale(2, RoundingMode.HALF_UP).toPlainString());
                row.addProperty("payStatus", 1);
                row.add("createBy", req.user.get("realname"));
                row.add("registerTime", item.get("registerTime"));
                row.addProperty("remark", Store.str(item, "remark"));
                rows.add(row);
            }
            if (rows.isEmpty()) {
                throw new BackendServer.Fail("500", "请选择服务项目");
            }
            for (JsonObject row : rows) {
                s.store.insert("serviceRegisters", row);
            }
            return new BackendServer.Reply("新增成功", null);
        });
        // the org's registrations, by pay status and the elder's name, newest registered first unless sort=asc
        s.route("GET", "serviceIncrementRegister/list", req -> {
            List<JsonObject> rows = s.store.where("serviceRegisters", Store.eq("orgId", req.orgId())
                    .and(Store.eq("payStatus", req.param("payStatus"))));
            rows.replaceAll(row -> withMember(s, row));
            rows.removeIf(Store.like("memberName", req.param("memberName")).negate());
            Comparator<JsonObject> order = Comparator.<JsonObject, String>comparing(row -> Store.str(row, "registerTime"))
                    .thenComparingInt(row -> row.get("id").getAsInt());
            rows.sort("asc".equalsIgnoreCase(req.param("sort")) ? order : order.reversed());
            return Store.page(rows, req);
        });
        s.route("GET", "serviceIncrementRegister/{id}", req -> withMember(s, s.store.byId("serviceRegisters", req.var("id"))));
        // cancels an unpaid registration
        s.route("POST", "serviceIncrementRegister/{id}", req -> {
            JsonObject row = s.store.byId("serviceRegisters", req.var("id"));
            if (row.get("payStatus").getAsInt() != 1) {
                throw new BackendServer.Fail("500", "只能取消未支付的登记");
            }
            row.addProperty("payStatus", 3);
            return new BackendServer.Reply("取消成功", null);
        });
    }

    /** A copy of the registration with the elder's name and bed. */
    private static JsonObject withMember(BackendServer s, JsonObject row) {
        JsonObject member = MemberApi.member(s, Store.str(row, "memberId"));
        JsonObject copy = row.deepCopy();
        copy.add("memberName", member.get("name"));
        copy.add("bed", member.get("bedName"));
        return copy;
    }
}
