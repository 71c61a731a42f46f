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
import com.google.gson.JsonPrimitive;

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
        s.route("GET", "leaveManager/{id}", req -> withMember(s, leave(s, req, req.var("id"))));
        // a new leave (已申请), or the changes to one that has not ended (by id)
        s.route("POST", "leaveManager/leaveManager", req -> {
            JsonObject member = MemberApi.member(s, required(req, "memberId"));
            if (!Store.str(member, "orgId").equals(req.orgId())) {
                throw new BackendServer.Fail("404", "老人不存在");
            }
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
            JsonObject stored = leave(s, req, req.param("id"));
            if (stored.get("status").getAsInt() > 1) {
                throw new BackendServer.Fail("500", "该请假已结束，不能修改");
            }
            if (!Store.str(stored, "memberId").equals(Store.str(member, "id"))) {
                throw new BackendServer.Fail("500", "不能更换请假的长者");
            }
            row.addProperty("id", req.param("id"));
            return new BackendServer.Reply("修改成功", s.store.save("leaves", row));
        });
        // status 3 cancels a leave not yet begun; status 2 ends one under way with the time the elder came back
        s.route("POST", "leaveManager/complete", req -> {
            JsonObject leave = leave(s, req, required(req, "id"));
            int now = leave.get("status").getAsInt();
            String status = required(req, "status");
            if (status.equals("3")) {
                if (now != 0) {
                    throw new BackendServer.Fail("500", "只能取消已申请的请假");
                }
                leave.addProperty("status", 3);
                return new BackendServer.Reply("取消成功", null);
            }
            if (!status.equals("2")) {
                throw new BackendServer.Fail("500", "状态不正确");
            }
            if (now != 1) {
                throw new BackendServer.Fail("500", "只能为请假中的长者销假");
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
            JsonObject leave = leave(s, req, req.var("id"));
            if (leave.get("status").getAsInt() != 3) {
                throw new BackendServer.Fail("500", "只能删除已取消的请假");
            }
            s.store.delete("leaves", req.var("id"));
            return new BackendServer.Reply("删除成功", null);
        });
    }

    /** The leave of that id, if it belongs to one of the user's orgs. */
    private static JsonObject leave(BackendServer s, BackendServer.Req req, String id) {
        JsonObject leave = s.store.byId("leaves", id);
        if (!req.user.getAsJsonArray("orgIds").contains(new JsonPrimitive(Integer.valueOf(Store.str(leave, "orgId"))))) {
            throw new BackendServer.Fail("403", "无权操作该请假");
        }
        return leave;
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

    /** "yyyy-MM-dd HH:mm[:ss]" cut to the minute; anything else is refused. */
    private static String minutes(String time) {
        if (!time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?")) {
            throw new BackendServer.Fail("500", "时间格式不正确：" + time);
        }
        return time.substring(0, 16);
    }

    /**
     * The length of the leave in days, counted in half days: each morning (before 12:00) and afternoon from
     * the one the leave begins in to the one it ends in (an end at 12:00 or 00:00 closes the half day before).
     */
    static String days(String begin, String end) {
        long halves = Math.max(0, half(end, -1) - half(begin, 0) + 1);
        return halves % 2 == 0 ? String.valueOf(halves / 2) : (halves / 2) + ".5";
    }

    /** The number of the half day that holds the time moved by the minutes. */
    private static long half(String time, int minutes) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return Math.floorDiv(format.parse(time).getTime() / 60000 + minutes, 720);
        } catch (ParseException e) {
            throw new BackendServer.Fail("500", "时间格式不正确");
        }
    }
}
