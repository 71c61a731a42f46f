/*
 * Part of the backend stand-in (see BackendServer): buildings, rooms and beds. A bed's status is derived on
 * every read: 1 a resident lies in it (2 while the resident only applies, memberStatus 200/201), 3 a booked
 * reservation (reserveStatus 2) holds it or holds its whole room (blockRoom), else 0 (free).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RoomApi {
    static void register(BackendServer s) {
        s.route("GET", "building/buildingList", req -> {
            List<JsonObject> rows = s.store.where("buildings", Store.eq("orgId", req.orgId()));
            return Store.page(rows, Math.max(1, rows.size()), 1);
        });
        // the bed picker of a booking: the rooms of one floor; booking whole rooms shows only wholly free ones
        s.route("GET", "room/appRoomList", req -> {
            boolean blockRoom = "true".equals(req.param("blockRoom")) || "1".equals(req.param("blockRoom"));
            Occupancy occupancy = new Occupancy(s);
            JsonArray list = new JsonArray();
            for (JsonObject room : rooms(s, req)) {
                JsonArray beds = new JsonArray();
                boolean free = true;
                for (JsonObject bed : s.store.where("beds", Store.eq("roomId", Store.str(room, "id")))) {
                    JsonObject item = occupancy.bed(room, bed);
                    free &= item.get("status").getAsInt() == 0;
                    beds.add(item);
                }
                if (blockRoom && !free) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.add("id", room.get("id"));
                item.add("name", room.get("name"));
                item.add("fee", room.get("fee"));
                item.add("bedList", beds);
                list.add(item);
            }
            return list;
        });
        // the bed-status board: the building's rooms by floor, filtered by price, orientation, sex, size and free beds
        s.route("GET", "room/orgRoomList", req -> {
            Integer minPrice = number(req.param("minPrice"));
            Integer maxPrice = number(req.param("maxPrice"));
            String freeBed = req.param("freeBed");
            Occupancy occupancy = new Occupancy(s);
            Map<String, JsonArray> floors = new LinkedHashMap<>();
            for (JsonObject room : rooms(s, req)) {
                List<JsonObject> beds = s.store.where("beds", Store.eq("roomId", Store.str(room, "id")));
                JsonArray bedList = new JsonArray();
                int free = 0;
                boolean priced = minPrice == null && maxPrice == null;
                for (JsonObject bed : beds) {
                    JsonObject item = occupancy.bed(room, bed);
                    free += item.get("status").getAsInt() == 0 ? 1 : 0;
                    int fee = bed.get("fee").getAsInt();
                    priced |= (minPrice == null || fee >= minPrice) && (maxPrice == null || fee <= maxPrice);
                    bedList.add(item);
                }
                if (!priced || req.param("beds") != null && !req.param("beds").equals(String.valueOf(beds.size()))
                        || freeBed != null && (free > 0) != freeBed.equals("1")) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.add("id", room.get("id"));
                item.add("name", room.get("name"));
                item.addProperty("full", occupancy.blocked.containsKey(Store.str(room, "id")));
                item.add("fee", room.get("fee"));
                item.addProperty("status", free == beds.size() ? 0 : 1);
                item.add("bedList", bedList);
                floors.computeIfAbsent(Store.str(room, "floor"), k -> new JsonArray()).add(item);
            }
            JsonArray floorList = new JsonArray();
            for (Map.Entry<String, JsonArray> floor : floors.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("floor", floor.getKey());
                item.add("roomList", floor.getValue());
                floorList.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("floorList", floorList);
            return data;
        });
    }

    /** The org's rooms in the building (and floor, orientation, sex when sent), by floor and name. */
    private static List<JsonObject> rooms(BackendServer s, BackendServer.Req req) {
        List<JsonObject> rooms = s.store.where("rooms", Store.eq("orgId", req.orgId())
                .and(Store.eq("buildId", req.param("buildId")))
                .and(Store.eq("floor", req.param("floor")))
                .and(Store.eq("orient", req.param("orient")))
                .and(Store.eq("sex", req.param("sex"))));
        rooms.sort((a, b) -> Store.str(a, "floor").equals(Store.str(b, "floor"))
                ? Store.str(a, "name").compareTo(Store.str(b, "name"))
                : Integer.compare(whole(Store.str(a, "floor")), whole(Store.str(b, "floor"))));
        return rooms;
    }

    /** A number the app sent, null when it sent none. */
    private static Integer number(String text) {
        return text == null ? null : Integer.valueOf(text.trim());
    }

    /** A field's whole number, 0 when it is empty or not a number. */
    private static int whole(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Who holds which bed right now: residents by bedId, booked reservations by bedId or by whole room. */
    static class Occupancy {
        final Map<String, JsonObject> residents = new LinkedHashMap<>();
        final Map<String, JsonObject> reserved = new LinkedHashMap<>();
        /** roomId → the booked reservation that took the whole room */
        final Map<String, JsonObject> blocked = new LinkedHashMap<>();

        Occupancy(BackendServer s) {
            for (JsonObject member : s.store.table("members")) {
                String status = Store.str(member, "memberStatus");
                if (!Store.str(member, "bedId").isEmpty() && !status.equals("304") && !status.equals("900")) {
                    residents.put(Store.str(member, "bedId"), member);
                }
            }
            for (JsonObject reservation : s.store.where("reservations", Store.eq("reserveStatus", "2"))) {
                String bedId = Store.str(reservation, "bedId");
                if (bedId.isEmpty()) {
                    continue;
                }
                reserved.put(bedId, reservation);
                String block = Store.str(reservation, "blockRoom");
                if (block.equals("1") || block.equals("true")) {
                    for (JsonObject bed : s.store.table("beds")) {
                        if (Store.str(bed, "id").equals(bedId)) {
                            blocked.put(Store.str(bed, "roomId"), reservation);
                        }
                    }
                }
            }
        }

        /** The bed as the lists show it, with its status and who holds it. */
        JsonObject bed(JsonObject room, JsonObject bed) {
            String id = Store.str(bed, "id");
            JsonObject item = new JsonObject();
            item.add("id", bed.get("id"));
            item.add("bedName", bed.get("bedName"));
            item.add("number", bed.get("number"));
            item.add("fee", bed.get("fee"));
            item.add("roomName", room.get("name"));
            JsonObject resident = residents.get(id);
            JsonObject reservation = reserved.containsKey(id) ? reserved.get(id) : blocked.get(Store.str(room, "id"));
            JsonObject holder = resident != null ? resident : reservation;
            if (resident != null) {
                String status = Store.str(resident, "memberStatus");
                item.addProperty("status", status.equals("200") || status.equals("201") ? 2 : 1);
            } else {
                item.addProperty("status", reservation != null ? 3 : 0);
            }
            item.addProperty("memberName", holder == null ? "" : Store.str(holder, "name"));
            item.addProperty("sex", holder == null ? 0 : whole(Store.str(holder, "sex")));
            item.addProperty("age", holder == null ? 0 : whole(Store.str(holder, "age")));
            item.addProperty("nurseLevelName", resident == null ? "" : Store.str(resident, "nurseLevelName"));
            item.addProperty("nursePackageName", resident == null ? "" : Store.str(resident, "nursePackageName"));
            return item;
        }
    }
}
