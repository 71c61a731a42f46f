/*
 * Part of the backend stand-in (see BackendServer): the reservations (预订). A booked reservation (reserveStatus 2)
 * holds its bed, or with blockRoom its whole room (RoomApi.Occupancy derives the beds' status from it); a cancelled
 * one (reserveStatus 3) holds nothing, so cancelling frees the bed.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.Period;
import java.util.Comparator;
import java.util.List;

import static backend.Store.required;

class ReservationApi {
    /** the form fields that hold codes or numbers; the others are text */
    private static final String[] NUMBERS = {"reserveSex", "reserveIdCardType", "reserveRelation", "bedId", "blockRoom",
            "bedFee", "areaId", "idCardType", "careType", "sex", "nation", "kosekiAreaId"};
    private static final String[] TEXTS = {"reserveName", "reserveIdCard", "reservePhone", "bed", "startDate", "endDate",
            "deposit", "address", "name", "idCard", "birthday", "stayDate", "remark"};

    static void register(BackendServer s) {
        // the org's reservations, filtered by status, care type, start date range and the elder's or booker's name
        s.route("GET", "reservation/selectPage", req -> {
            String from = req.param("startDate");
            String to = req.param("endDate");
            String name = req.param("nameAndMemberName");
            List<JsonObject> rows = s.store.where("reservations", Store.eq("orgId", req.orgId())
                    .and(Store.eq("reserveStatus", req.param("reserveStatus")))
                    .and(Store.eq("careType", req.param("careType")))
                    .and(Store.like("name", name).or(Store.like("reserveName", name)))
                    .and(row -> from == null || Store.str(row, "startDate").compareTo(from) >= 0)
                    .and(row -> to == null || Store.str(row, "startDate").compareTo(to) <= 0));
            Comparator<JsonObject> order = Comparator.<JsonObject, String>comparing(row -> Store.str(row, "startDate"))
                    .thenComparingInt(row -> row.get("id").getAsInt());
            rows.sort("ASC".equalsIgnoreCase(req.param("sort")) ? order : order.reversed());
            return Store.page(rows, req);
        });
        // a new reservation (booked), or the changes to one by id; its bed (or whole room) must be free
        s.route("POST", "reservation/insertOrUpdate", req -> {
            for (String field : new String[]{"reserveName", "reservePhone", "name", "startDate"}) {
                required(req, field);
            }
            JsonObject row = new JsonObject();
            for (String field : TEXTS) {
                if (req.params.containsKey(field)) {
                    row.addProperty(field, req.params.get(field));
                }
            }
            for (String field : NUMBERS) {
                if (req.param(field) != null) {
                    row.add(field, new JsonPrimitive(Integer.valueOf(req.param(field).trim())));
                }
            }
            if (req.param("birthday") != null) {
                row.addProperty("age", age(req.param("birthday")));
            }
            String id = req.param("id");
            if (req.param("bedId") != null) {
                checkFree(s, req.param("bedId"), "1".equals(req.param("blockRoom")), id);
            }
            if (id == null) {
                row.addProperty("orgId", req.orgId());
                row.addProperty("reserveStatus", 2);
                row.addProperty("createDate", LocalDate.now().toString());
                return new BackendServer.Reply("新增成功", s.store.insert("reservations", row));
            }
            row.addProperty("id", id);
            return new BackendServer.Reply("编辑成功", s.store.save("reservations", row));
        });
        // cancels a reservation with its refund: it no longer holds its bed
        s.route("POST", "reservation/updateRefund", req -> {
            JsonObject reservation = s.store.byId("reservations", required(req, "id"));
            if (Store.str(reservation, "reserveStatus").equals("3")) {
                throw new BackendServer.Fail("500", "该预订已退订");
            }
            reservation.addProperty("refundDate", required(req, "refundDate"));
            reservation.addProperty("reason", Integer.valueOf(required(req, "reason")));
            reservation.addProperty("refund", req.param("refund") == null ? "" : req.param("refund"));
            reservation.addProperty("refundRemark", req.param("remark") == null ? "" : req.param("remark"));
            reservation.addProperty("reserveStatus", 3);
            return new BackendServer.Reply("退订成功", reservation);
        });
        // one reservation with the names of its codes (for the H5 detail page); registered after selectPage
        s.route("GET", "reservation/{id}", req -> {
            JsonObject reservation = s.store.byId("reservations", req.var("id")).deepCopy();
            for (JsonObject nation : s.store.where("nations", Store.eq("nationId", Store.str(reservation, "nation")))) {
                reservation.add("nationName", nation.get("nation"));
            }
            reservation.addProperty("kosekiAreaName", regionPath(s, Store.str(reservation, "kosekiAreaId")));
            reservation.addProperty("areaName", regionPath(s, Store.str(reservation, "areaId")));
            return reservation;
        });
    }

    /** Refuses a bed (or, booking the whole room, any bed of its room) that someone else holds. */
    private static void checkFree(BackendServer s, String bedId, boolean blockRoom, String reservationId) {
        JsonObject bed = s.store.byId("beds", bedId);
        JsonObject room = s.store.byId("rooms", Store.str(bed, "roomId"));
        RoomApi.Occupancy occupancy = new RoomApi.Occupancy(s);
        for (JsonObject other : s.store.where("beds", Store.eq("roomId", Store.str(room, "id")))) {
            if (other != bed && !blockRoom) {
                continue;
            }
            String holder = Store.str(other, "id");
            JsonObject mine = occupancy.reserved.get(holder) != null ? occupancy.reserved.get(holder) : occupancy.blocked.get(Store.str(room, "id"));
            boolean own = mine != null && reservationId != null && Store.str(mine, "id").equals(reservationId)
                    && !occupancy.residents.containsKey(holder);
            if (!own && occupancy.bed(room, other).get("status").getAsInt() != 0) {
                throw new BackendServer.Fail("500", "该床位已被预订");
            }
        }
    }

    /** "广东省 深圳市 南山区" for a region id: the region and those above it. */
    private static String regionPath(BackendServer s, String regionId) {
        StringBuilder path = new StringBuilder();
        while (!regionId.isEmpty() && !regionId.equals("0")) {
            List<JsonObject> found = s.store.where("regions", Store.eq("regionId", regionId));
            if (found.isEmpty()) {
                break;
            }
            path.insert(0, (path.length() == 0 ? "" : " ")).insert(0, Store.str(found.get(0), "region"));
            regionId = Store.str(found.get(0), "parentId");
        }
        return path.toString();
    }

    /** Whole years since the birthday (yyyy-MM-dd), 0 when it is no date. */
    private static int age(String birthday) {
        try {
            return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
