/*
 * Part of the backend stand-in (see BackendServer): the capability assessments (能力评估). The items and scores
 * of the five sections (table evaluationItems, field section 1..5: 日常生活活动, 精神状态, 营养状况, 感知觉与沟通,
 * 社会参与), the stored assessments (evaluations, with their answered typeList) and the check-ins that wait
 * for their assessment (checkins, status 1 待评估, 2 已评估).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class EvaluationApi {
    private static final String[] SECTIONS = {"日常活动", "精神状态", "营养状况", "感知沟通", "社会参与"};

    static void register(BackendServer s) {
        // the check-ins of the org with that status (1: waiting for the assessment), by resident name, newest first
        s.route("GET", "checkin/checkinList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject checkin : s.store.where("checkins", Store.eq("orgId", req.orgId()).and(Store.eq("status", req.param("status"))))) {
                JsonObject member = MemberApi.member(s, Store.str(checkin, "memberId"));
                if (Store.like("name", req.param("memberName")).test(member)) {
                    JsonObject row = new JsonObject();
                    row.add("id", checkin.get("id"));
                    row.add("memberId", checkin.get("memberId"));
                    row.add("memberName", member.get("name"));
                    row.add("sex", member.get("sex"));
                    row.add("age", member.get("age"));
                    row.add("bed", member.get("bedName"));
                    row.add("createTime", checkin.get("createTime"));
                    rows.add(row);
                }
            }
            return Store.page(Store.sort(rows, "createTime", true), req);
        });
        // one row per resident of the org (by name): how many assessments, the level and date of the latest
        s.route("GET", "evaluation/statics", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject member : s.store.where("members", Store.eq("orgId", req.orgId()).and(Store.like("name", req.param("memberName"))))) {
                List<JsonObject> done = history(s, member);
                JsonObject row = new JsonObject();
                row.add("memberId", member.get("id"));
                row.add("name", member.get("name"));
                row.add("sex", member.get("sex"));
                row.add("age", member.get("age"));
                row.add("bedName", member.get("bedName"));
                row.addProperty("memberStatusName", statusName(member.get("memberStatus").getAsInt()));
                row.addProperty("cnt", done.size());
                if (!done.isEmpty()) {
                    row.add("evaluationLevel", done.get(0).get("rating"));
                    // the date as a datetime, the way the list reads it (it shows the part before the space)
                    row.addProperty("evaluationDate", Store.str(done.get(0), "evaluationDate") + " 00:00:00");
                }
                rows.add(row);
            }
            return Store.page(rows, req);
        });
        // the resident's header and assessments, newest first (without their answers)
        s.route("GET", "evaluation/app/list/{memberId}", req -> {
            JsonObject member = member(s, req, req.var("memberId"));
            JsonObject header = new JsonObject();
            header.add("memberId", member.get("id"));
            for (String field : new String[]{"name", "sex", "age", "idCard", "birthday", "bedName", "memberStatus"}) {
                header.add(field, member.get(field));
            }
            JsonArray list = new JsonArray();
            for (JsonObject row : history(s, member)) {
                JsonObject item = row.deepCopy();
                item.remove("typeList");
                list.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("member", header);
            reply.add("list", list);
            return reply;
        });
        // a new form: the resident's header, the assessor, the five sections' items and scores unanswered
        s.route("GET", "evaluation/detail", req -> {
            if (!"1".equals(req.param("newly"))) {
                throw new BackendServer.Fail("500", "缺少评估id");
            }
            JsonObject member = member(s, req, req.param("memberId"));
            JsonObject form = header(member);
            form.addProperty("evaluationType", history(s, member).isEmpty() ? 1 : 2);
            form.add("evaluationName", req.user.get("realname"));
            form.addProperty("evaluationDate", LocalDate.now().toString());
            form.addProperty("rating", 0);
            form.addProperty("judgmentLevel", 0);
            form.addProperty("gradeChange", "");
            JsonArray typeList = new JsonArray();
            for (int section = 1; section <= SECTIONS.length; section++) {
                JsonArray items = new JsonArray();
                List<JsonObject> rows = s.store.where("evaluationItems", Store.eq("section", String.valueOf(section)));
                rows.sort(Comparator.comparingInt(row -> row.get("sort").getAsInt()));
                for (JsonObject row : rows) {
                    items.add(item(row, null));
                }
                JsonObject type = new JsonObject();
                type.addProperty("typeScore", 0);
                type.addProperty("judgment", -1);
                type.addProperty("completionDegree", 0);
                type.addProperty("evaluation", "");
                type.add("itemList", items);
                typeList.add(type);
            }
            form.add("typeList", typeList);
            return form;
        });
        // a stored assessment with its answers (kept as each item's id, itemScore and scoreId), the chosen
        // option of each item checked
        s.route("GET", "evaluation/detail/{id}", req -> {
            JsonObject row = s.store.byId("evaluations", req.var("id"));
            JsonObject form = header(member(s, req, Store.str(row, "memberId")));
            for (String field : new String[]{"evaluationType", "evaluationName", "evaluationDate", "rating", "judgmentLevel",
                    "service", "serviceName", "gradeChange"}) {
                form.add(field, row.get(field));
            }
            JsonArray typeList = row.getAsJsonArray("typeList").deepCopy();
            for (JsonElement type : typeList) {
                JsonArray items = new JsonArray();
                for (JsonElement answer : type.getAsJsonObject().getAsJsonArray("itemList")) {
                    String id = Store.str(answer.getAsJsonObject(), "id");
                    items.add(item(s.store.byId("evaluationItems", id), answer.getAsJsonObject()));
                }
                type.getAsJsonObject().add("itemList", items);
            }
            form.add("typeList", typeList);
            return form;
        });
        s.route("GET", "evaluation/caljudgment", req -> {
            int[] j = new int[5];
            for (int i = 0; i < 5; i++) {
                j[i] = req.intParam("judgment" + (i + 1), -1);
                if (j[i] < 1 || j[i] > 4) {
                    throw new BackendServer.Fail("500", "请先完成" + SECTIONS[i] + "评估");
                }
            }
            return level(j[0], j[1], j[3], j[4]);
        });
        // stores a finished assessment: the five sections' answers and levels, the level and the service; the
        // check-in it was made for is no longer waiting
        s.route("POST", "evaluation/detail", req -> {
            JsonObject member = member(s, req, req.param("memberId"));
            String json = req.param("evaluationInfo");
            if (json == null) {
                throw new BackendServer.Fail("500", "缺少评估内容");
            }
            JsonObject info = BackendServer.GSON.fromJson(json, JsonObject.class);
            JsonArray typeList = info.has("typeList") && info.get("typeList").isJsonArray() ? info.getAsJsonArray("typeList") : new JsonArray();
            if (typeList.size() != SECTIONS.length) {
                throw new BackendServer.Fail("500", "评估内容不完整");
            }
            JsonObject row = new JsonObject();
            row.addProperty("orgId", Store.str(member, "orgId"));
            row.add("memberId", member.get("id"));
            JsonArray stored = new JsonArray();
            for (int i = 0; i < SECTIONS.length; i++) {
                JsonObject type = typeList.get(i).getAsJsonObject();
                int judgment = type.has("judgment") ? type.get("judgment").getAsInt() : -1;
                if (judgment < 1 || judgment > 4) {
                    throw new BackendServer.Fail("500", "请先完成" + SECTIONS[i] + "评估");
                }
                row.addProperty("score" + (i + 1), judgment);
                // the app adds an opinion row (type 2, no options) to each section: it is no item
                JsonArray items = new JsonArray();
                for (JsonElement item : type.getAsJsonArray("itemList")) {
                    JsonObject it = item.getAsJsonObject();
                    if (!"2".equals(Store.str(it, "type")) && it.getAsJsonArray("scoreList").size() > 0) {
                        items.add(it);
                    }
                }
                type.add("itemList", items);
                stored.add(type);
            }
            int rating = info.has("rating") ? info.get("rating").getAsInt() : 0;
            if (rating < 1 || rating > 4) {
                throw new BackendServer.Fail("500", "请先完成评估定级");
            }
            String date = Store.str(info, "evaluationDate").isEmpty() ? LocalDate.now().toString() : Store.str(info, "evaluationDate");
            row.addProperty("evaluationNumber", String.format("PG%s%03d", date.replace("-", ""), s.store.table("evaluations").size() + 1));
            row.addProperty("evaluationDate", date);
            row.addProperty("evaluationName", Store.str(info, "evaluationName").isEmpty() ? Store.str(req.user, "realname") : Store.str(info, "evaluationName"));
            row.addProperty("evaluationType", info.has("evaluationType") && info.get("evaluationType").getAsInt() > 0 ? info.get("evaluationType").getAsInt() : 1);
            row.add("judgmentLevel", info.get("judgmentLevel"));
            row.addProperty("rating", rating);
            row.add("service", info.get("service"));
            row.add("serviceName", info.get("serviceName"));
            row.addProperty("gradeChange", Store.str(info, "gradeChange"));
            row.add("typeList", stored);
            String checkinId = req.param("checkinId");
            if (checkinId != null && !checkinId.equals("0") && !checkinId.equals("-1")) {
                row.addProperty("checkinId", Integer.parseInt(checkinId));
                s.store.byId("checkins", checkinId).addProperty("status", 2);
            }
            return new BackendServer.Reply("评估已保存", s.store.insert("evaluations", row).get("id"));
        });
    }

    /**
     * The overall level (1 能力完好, 2 轻度失能, 3 中度失能, 4 重度失能) from the section levels (1..4) of 日常生活活动 (a),
     * 精神状态 (m), 感知觉与沟通 (p) and 社会参与 (so), as the app's level explanation (R.array.score6, after MZ/T 039)
     * states it; 营养状况 takes no part. Written 0-based as there (section level - 1):
     * - a = 0, m = 0, p = 0 and so 0 or 1: 1;
     * - a = 0 otherwise: 2;
     * - a = 1: 3 when one of m, p, so is 2 or 3, else 2;
     * - a = 2: 4 when one of m, p, so is 3, else 3;
     * - a = 3: 4.
     * The special behaviours raise this level on the app's side (PingGuLevelFragment.changeLevel).
     */
    static int level(int daily, int mental, int perception, int social) {
        int a = daily - 1;
        int others = Math.max(mental, Math.max(perception, social)) - 1;
        if (a == 0) {
            return mental == 1 && perception == 1 && social <= 2 ? 1 : 2;
        } else if (a == 1) {
            return others >= 2 ? 3 : 2;
        } else if (a == 2) {
            return others == 3 ? 4 : 3;
        }
        return 4;
    }

    /** The member, refused when it belongs to another org than the one the app sends. */
    private static JsonObject member(BackendServer s, BackendServer.Req req, String id) {
        JsonObject member = MemberApi.member(s, id);
        if (req.param("orgId") != null && !req.param("orgId").equals(Store.str(member, "orgId"))) {
            throw new BackendServer.Fail("404", "老人不存在");
        }
        return member;
    }

    /** An item of the form from its row in evaluationItems, with the answer's option checked (none unanswered). */
    private static JsonObject item(JsonObject row, JsonObject answer) {
        JsonObject item = new JsonObject();
        item.add("id", row.get("id"));
        item.addProperty("type", 1);
        item.add("itemName", row.get("itemName"));
        item.add("itemDescribe", row.get("itemDescribe"));
        item.add("itemScore", answer == null ? new JsonPrimitive(0) : answer.get("itemScore"));
        item.add("scoreId", answer == null ? new JsonPrimitive(0) : answer.get("scoreId"));
        String chosen = Store.str(item, "scoreId");
        JsonArray scores = row.getAsJsonArray("scoreList").deepCopy();
        for (JsonElement score : scores) {
            score.getAsJsonObject().addProperty("checked", Store.str(score.getAsJsonObject(), "id").equals(chosen));
        }
        item.add("scoreList", scores);
        return item;
    }

    /** The member's assessments, newest first. */
    static List<JsonObject> history(BackendServer s, JsonObject member) {
        List<JsonObject> rows = s.store.where("evaluations", Store.eq("memberId", Store.str(member, "id")));
        rows.sort(Comparator.comparing((JsonObject row) -> Store.str(row, "evaluationDate"))
                .thenComparingInt(row -> row.get("id").getAsInt()).reversed());
        return rows;
    }

    /** The form's resident header; sex as text, as the form reads it. */
    private static JsonObject header(JsonObject member) {
        JsonObject form = new JsonObject();
        form.add("name", member.get("name"));
        form.addProperty("sex", member.get("sex").getAsInt() == 1 ? "男" : "女");
        form.add("age", member.get("age"));
        form.add("idCard", member.get("idCard"));
        form.add("birthDay", member.get("birthday"));
        form.add("memberStatus", member.get("memberStatus"));
        return form;
    }

    private static String statusName(int status) {
        switch (status) {
            case 200:
                return "入住申请";
            case 201:
                return "已签合同";
            case 300:
                return "在住";
            case 301:
                return "请假中";
            case 302:
                return "提交退住申请";
            case 303:
                return "退住确认";
            case 304:
                return "已退住结算";
            case 900:
                return "已退住";
            default:
                return "";
        }
    }
}
