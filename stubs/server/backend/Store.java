/*
 * Part of the backend stand-in (see BackendServer): the in-memory tables, loaded from seed.json, with the
 * few operations every area needs (find, insert with a new id, delete, filter, sort and page).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {
    private final Map<String, List<JsonObject>> mTables = new LinkedHashMap<>();
    private int mNextId = 500000;

    static Store load() {
        Path seed = Paths.get("stubs", "server", "seed.json");
        try {
            JsonObject root = BackendServer.GSON.fromJson(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), JsonObject.class);
            Store store = new Store();
            for (Map.Entry<String, JsonElement> table : root.entrySet()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
                store.mTables.put(table.getKey(), rows);
            }
            return store;
        } catch (IOException e) {
            throw new IllegalStateException("seed not found: " + seed.toAbsolutePath(), e);
        }
    }

    /** The rows of a table (a new, empty table when it has none); changes to the list are kept. */
    public List<JsonObject> table(String name) {
        return mTables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        return table(table).stream().filter(test).collect(Collectors.toList());
    }

    public JsonObject byId(String table, Object id) {
        for (JsonObject row : table(table)) {
            if (row.has("id") && row.get("id").getAsString().equals(String.valueOf(id))) {
                return row;
            }
        }
        throw new BackendServer.Fail("404", "记录不存在");
    }

    /** Stores the row under a new numeric id and returns it. */
    public JsonObject insert(String table, JsonObject row) {
        row.addProperty("id", mNextId++);
        table(table).add(row);
        return row;
    }

    /** Inserts the row, or, when it carries the id of a stored one, copies its fields over that one. */
    public JsonObject save(String table, JsonObject row) {
        if (!row.has("id") || row.get("id").isJsonNull() || row.get("id").getAsString().isEmpty()) {
            row.remove("id");
            return insert(table, row);
        }
        JsonObject stored = byId(table, row.get("id").getAsString());
        for (Map.Entry<String, JsonElement> field : row.entrySet()) {
            if (!field.getKey().equals("id")) {
                stored.add(field.getKey(), field.getValue());
            }
        }
        return stored;
    }

    public void delete(String table, Object id) {
        table(table).remove(byId(table, id));
    }

    /** A field as text, "" when absent or null. */
    public static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** Rows whose field equals the value; no filter when the value is null (the app didn't send it). */
    public static Predicate<JsonObject> eq(String field, String value) {
        return row -> value == null || value.equals(str(row, field));
    }

    /** Rows whose field contains the text; no filter when the text is null. */
    public static Predicate<JsonObject> like(String field, String text) {
        return row -> text == null || str(row, field).contains(text);
    }

    /** Sorts by a field as text (dates sort right as yyyy-MM-dd), descending when asked. */
    public static List<JsonObject> sort(List<JsonObject> rows, String field, boolean descending) {
        Comparator<JsonObject> order = Comparator.comparing(row -> str(row, field));
        rows.sort(descending ? order.reversed() : order);
        return rows;
    }

    /** A parameter the request must carry; refused when absent. */
    static String required(BackendServer.Req req, String field) {
        String value = req.param(field);
        if (value == null) {
            throw new BackendServer.Fail("500", "缺少参数：" + field);
        }
        return value;
    }

    /** A MyBatis-Plus-style page: records, total, size, current, pages; size 10 and page 1 unless sent. */
    public static JsonObject page(List<JsonObject> rows, BackendServer.Req req) {
        return page(rows, req.intParam("size", 10), req.intParam("current", 1));
    }

    public static JsonObject page(List<JsonObject> rows, int size, int current) {
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) {
            records.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", rows.size());
        page.addProperty("size", size);
        page.addProperty("current", current);
        page.addProperty("pages", Math.max(1, (rows.size() + size - 1) / size));
        return page;
    }
}
