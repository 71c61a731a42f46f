/*
 * Part of the backend stand-in (see BackendServer): the residents' leave records (table leaves). A leave is
 * 0 已申请 when made, 1 请假中 while the elder is out (the member is then 301), 2 已销假 once the elder is
 * back (the member goes back to 300), 3 已取消 when cancelled before it began; only a cancelled one can be
 * deleted. Times are kept to the minute ("yyyy-MM-dd HH:mm"); the elder's name, sex, age and bed are the
 * member's own.
 */
package backend;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static backend.Store.required;

class LeaveApi {
    static void register(BackendServer s) {
        // the org's leaves, filtered by status, reason and the elder's name; newest start first unless sort=1
        s.route("GET", "leaveManager/list", req -> {
            Predicate<JsonObject> test = Store.eq("orgId", req.orgId())
                    .and(Store.eq("status", req.param("status")))
                    .and(Store.eq("reasonCode", req.param("reasonCode")));
            List<JsonObject> rows = s.store.where("leaves", test);
            rows.replaceAll(leave -> withMember(s, leave));
            rows.removeIf(Store.like("name", req.param("name")).negate());
            Comparator<JsonObject> order = Comparator.<JsonObject, String>comparing(row -> Store.str(row, "leaveBegin"))
                    .thenComparingInt(row -> row.get("id").getAsInt());
            rows.sort("1".equals(req.param("sort")) ? order : order.reversed());
            return Store.page(rows, req);
        });
        s.route("GET", "leaveManager/{id}", req -> withMember(s, s.store.byId("leaves", req.var("id"))));
        // a new leave (已申请), or the changes to one that has not ended (by id)
        s.route("POST", "leaveManager/leaveManager", req -> {
            JsonObject member = MemberApi.member(s, required(req, "memberId"));
            String begin = minutes(required(req, "leaveBegin"));
            String end = minutes(required(req, "leaveEnd"));
            if (end.compareTo(begin) < 0) {
                throw new BackendServer.Fail("500", "请假结束时间不能早于开始时间");
            }
            JsonObject row = new JsonObject();
            row.addProperty("orgId", req.orgId());
            row.add("memberId", member.get("id"));
            row.addProperty("leaveBegin", begin);
            row.addProperty("leaveEnd", end);
            row.addProperty("leaveLong", days(begin, end));
            row.addProperty("reasonCode", Integer.parseInt(required(req, "reasonCode")));
            row.addProperty("reasonName", required(req, "reasonName"));
            boolean families = "1".equals(req.param("families"));
            row.addProperty("families", families ? 1 : 0);
            row.add("familyName", JsonNull.INSTANCE);
            row.add("familyPhone", JsonNull.INSTANCE);
            row.add("familyId", JsonNull.INSTANCE);
            if (families && req.param("familyid") != null) {
                JsonObject contact = s.store.byId("memberContacts", req.param("familyid"));
                if (!Store.str(contact, "memberId").equals(Store.str(member, "id"))) {
                    throw new BackendServer.Fail("500", "该家属不是长者的联系人");
                }
                row.add("familyName", contact.get("name"));
                row.add("familyPhone", contact.get("phone"));
                row.addProperty("familyId", Store.str(contact, "id"));
            } else if (families) {
                row.addProperty("familyName", required(req, "familyName"));
                row.addProperty("familyPhone", required(req, "familyPhone"));
            }
            boolean homes = "1".equals(req.param("homes"));
            row.addProperty("homes", homes ? 1 : 0);
            row.addProperty("homesName", homes ? required(req, "homesName") : null);
            row.addProperty("remark", req.param("remark"));
            if (req.param("id") == null) {
                if (Store.str(member, "memberStatus").equals("301")) {
                    throw new BackendServer.Fail("500", "该长者正在请假中");
                } else if (!Store.str(member, "memberStatus").equals("300")) {
                    throw new BackendServer.Fail("500", "该长者当前不在院，不能请假");
                }
                row.addProperty("status", 0);
                row.add("backTime", JsonNull.INSTANCE);
                row.add("backRemark", JsonNull.INSTANCE);
                row.addProperty("createBy", Store.str(req.user, "realname"));
                return new BackendServer.Reply("新增成功", s.store.insert("leaves", row));
            }
            row.addProperty("id", req.param("id"));
            return new BackendServer.Reply("修改成功", s.store.save("leaves", row));
        });
        // status 3 cancels a leave not yet begun; status 2 ends one under way with the time the elder came back
        s.route("POST", "leaveManager/complete", req -> {
            JsonObject leave = s.store.byId("leaves", required(req, "id"));
            if (required(req, "status").equals("3")) {
                leave.addProperty("status", 3);
                return new BackendServer.Reply("取消成功", null);
            }
            String back = minutes(required(req, "backTime"));
            if (back.compareTo(Store.str(leave, "leaveBegin")) < 0) {
                throw new BackendServer.Fail("500", "返院时间不能早于请假开始时间");
            }
            leave.addProperty("status", 2);
            leave.addProperty("backTime", back);
            leave.addProperty("backRemark", req.param("backRemark"));
            JsonObject member = MemberApi.member(s, Store.str(leave, "memberId"));
            if (Store.str(member, "memberStatus").equals("301")) {
                member.addProperty("memberStatus", 300);
            }
            return new BackendServer.Reply("销假成功", null);
        });
        // removes a cancelled leave
        s.route("POST", "leaveManager/{id}", req -> {
            s.store.delete("leaves", req.var("id"));
            return new BackendServer.Reply("删除成功", null);
        });
    }

    /** A copy of the leave with the elder's name, sex, age and bed. */
    private static JsonObject withMember(BackendServer s, JsonObject leave) {
        JsonObject member = MemberApi.member(s, Store.str(leave, "memberId"));
        JsonObject copy = leave.deepCopy();
        copy.add("name", member.get("name"));
        copy.add("sex", member.get("sex"));
        copy.add("age", member.get("age"));
        copy.add("bed", member.get("bedName"));
        return copy;
    }

    /** "yyyy-MM-dd HH:mm:ss" cut to the minute. */
    private static String minutes(String time) {
        return time.substring(0, 16);
    }

    /**
     * The length of the leave in days, counted in half days: each morning (before 12:00) and afternoon from
     * the one the leave begins in to the one it ends in (an end at 12:00 or 00:00 closes the half day before).
     */
    static String days(String begin, String end) throws ParseException {
        long halves = Math.max(0, half(end, -1) - half(begin, 0) + 1);
        return halves % 2 == 0 ? String.valueOf(halves / 2) : (halves / 2) + ".5";
    }

    /** The number of the half day that holds the time moved by the minutes. */
    private static long half(String time, int minutes) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return Math.floorDiv(format.parse(time).getTime() / 60000 + minutes, 720);
    }
}
