/*
 * Part of the backend stand-in (see BackendServer): the staff (table employees, jobs), the logged-in user's
 * profile and the reference lists: nations, countries and regions (provinces → cities → districts by parentId),
 * and the staff's feedback.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class EmployeeApi {
    static void register(BackendServer s) {
        // the org's staff (scope names the org too); the app asks for one page of 1000
        s.route("GET", "employee/list", req -> {
            String org = req.param("scope") != null ? req.param("scope") : req.orgId();
            return Store.page(s.store.where("employees", Store.eq("orgId", org).and(Store.like("name", req.param("name")))), req);
        });
        s.route("GET", "employee/jobs", req -> s.store.table("jobs"));
        // registered after list and jobs, which the pattern would match as well
        s.route("GET", "employee/{employeeId}", req -> {
            JsonObject employee = s.store.byId("employees", req.var("employeeId")).deepCopy();
            for (JsonObject country : s.store.where("countries", Store.eq("id", Store.str(employee, "nationality")))) {
                employee.add("nationalityName", country.get("chineseName"));
            }
            return employee;
        });
        // an employee's record as edited in the app: the fields it sends change, the others stay
        s.route("POST", "employee/employee", req -> {
            JsonObject employee = s.store.byId("employees", req.param("id"));
            for (String field : new String[]{"tel", "nation", "nationality", "kosekiAreaId", "areaId", "address"}) {
                if (req.param(field) != null) {
                    employee.addProperty(field, req.param(field));
                }
            }
            // the household and region are shown by their full name, as the app shows them when picked
            for (String area : new String[]{"kosekiArea", "area"}) {
                for (JsonObject region : s.store.where("regions", Store.eq("regionId", req.param(area + "Id")))) {
                    if (req.param(area + "Id") != null) {
                        employee.addProperty(area + "Name", fullName(s, region));
                    }
                }
            }
            return null;
        });
        s.route("POST", "wx/protect/commitAdvise", req -> {
            JsonObject advice = new JsonObject();
            advice.addProperty("orgId", req.orgId());
            advice.addProperty("account", Store.str(req.user, "account"));
            advice.addProperty("description", req.param("description"));
            advice.addProperty("from", req.param("from"));
            return s.store.insert("advices", advice);
        });
        // the token's user with its employee's name, job and department
        s.route("GET", "sys/user/info", req -> {
            JsonObject info = new JsonObject();
            info.add("sex", req.user.get("sex"));
            info.add("realname", req.user.get("realname"));
            info.add("account", req.user.get("account"));
            info.add("employeeId", req.user.get("employeeId"));
            List<JsonObject> employees = s.store.where("employees", Store.eq("id", Store.str(req.user, "employeeId")));
            JsonObject employee = employees.isEmpty() ? new JsonObject() : employees.get(0);
            info.addProperty("employeeName", Store.str(employee, "name"));
            info.add("job", employee.has("job") ? employee.get("job") : null);
            info.addProperty("departmentName", Store.str(employee, "departmentName"));
            return info;
        });
        s.route("GET", "nation/nationlist", req -> s.store.table("nations"));
        s.route("GET", "country/countrylist", req -> s.store.table("countries"));
        s.route("GET", "provincial/provincelist", req -> regions(s, "0"));
        s.route("GET", "provincial/citylist", req -> regions(s, req.param("regionId")));
        s.route("GET", "provincial/arealist", req -> regions(s, req.param("regionId")));
        // a city by its name as the phone's location gives it ("深圳市", or "深圳")
        s.route("GET", "provincial/find", req -> {
            String name = req.param("region");
            JsonObject found = null;
            for (JsonObject region : s.store.table("regions")) {
                String text = Store.str(region, "region");
                boolean city = !Store.str(region, "parentId").equals("0") && isProvince(s, Store.str(region, "parentId"));
                if (name != null && (text.equals(name) || text.equals(name + "市")) && (found == null || city)) {
                    found = region;
                }
            }
            if (found == null) {
                throw new BackendServer.Fail("500", "未找到该地区");
            }
            return item(found);
        });
    }

    /** The regions under the parent (0: the provinces) as {regionId, region}. */
    private static JsonArray regions(BackendServer s, String parentId) {
        JsonArray list = new JsonArray();
        if (parentId == null) {
            throw new BackendServer.Fail("500", "缺少上级地区");
        }
        for (JsonObject region : s.store.where("regions", Store.eq("parentId", parentId))) {
            list.add(item(region));
        }
        return list;
    }

    /** The region's name after those of the regions above it (江苏省南京市, 北京市北京市朝阳区). */
    private static String fullName(BackendServer s, JsonObject region) {
        List<JsonObject> above = s.store.where("regions", Store.eq("regionId", Store.str(region, "parentId")));
        return (above.isEmpty() ? "" : fullName(s, above.get(0))) + Store.str(region, "region");
    }

    private static boolean isProvince(BackendServer s, String regionId) {
        return !s.store.where("regions", Store.eq("regionId", regionId).and(Store.eq("parentId", "0"))).isEmpty();
    }

    private static JsonObject item(JsonObject region) {
        JsonObject item = new JsonObject();
        item.add("regionId", region.get("regionId"));
        item.add("region", region.get("region"));
        return item;
    }
}
