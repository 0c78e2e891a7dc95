// Stand-in for the app's server: the steal-energy game: 3026 my state, 4010 agree to the rules or stop (its userid
// meaning), 4012 find people, 4011 steal (its stealUserId meaning; OrderCodes hands it on), 3025 steal records,
// 4009 recover. Players are the steal_players rows (energy, tili, tiliTime, agreed, cont); steal_rules holds the
// rule page and the stamina settings.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class StealCodes {

    /** Heads shown by one search. */
    static final int PEOPLE = 8;

    static void register(Server server) {
        server.on(3026, StealCodes::myself);
        server.on(4010, StealCodes::agree);
        server.on(4012, StealCodes::people);
        server.on(3025, StealCodes::records);
        server.on(4009, StealCodes::recover);
    }

    /** 3026: userid; data.myself: rule title and page, cont (energy I stole), money (my energy), stamina, agreed. */
    private static JSONObject myself(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("userid"));
        if (user == null) return Server.refuse("请先登录");
        JSONObject me = player(store, user.optString("id"));
        JSONObject rules = rules(store);
        return Server.ok(Server.obj("myself", Server.obj("roleTitle", rules.optString("roleTitle"),
                "roleUrl", rules.optString("roleUrl"), "cont", me.optInt("cont"), "money", me.optInt("energy"),
                "sumValues", rules.optInt("sumValues"), "PHYSICAL_VALUES", me.optInt("tili"),
                "MINUTES", rules.optInt("MINUTES"), "PHYSICAL_STRENGTH", rules.optInt("PHYSICAL_STRENGTH"),
                "IS_RED_ENVELOPE", me.optInt("agreed"))));
    }

    /** 4010 with userid only: agrees to the rules, or stops taking part when agreed (Mondays only). */
    static JSONObject agree(Store store, JSONObject data) throws Exception {
        if (data.has("goods_id")) return CartCodes.add(store, data);
        JSONObject user = store.find("users", "id", data.optString("userid"));
        if (user == null) return Server.refuse("请先登录");
        JSONObject me = player(store, user.optString("id"));
        if (me.optInt("agreed") == 1) {
            if (SigninCodes.today(store).getDayOfWeek() != DayOfWeek.MONDAY) return Server.refuse("停止参与只限周一");
            me.put("agreed", 0);
            return Server.ok(Server.obj("msg", "已停止参与"));
        }
        me.put("agreed", 1);
        return Server.ok(Server.obj("msg", "已同意规则,快去偷能量吧"));
    }

    /**
     * 4012: userid; one stamina point finds up to PEOPLE other players who take part: data {tili, user[] {userid,
     * HEAD, NICKNAME, balance (their energy), steaState (1 when I stole from them today)}}; code 2 with
     * userOfValues when the stamina is used up.
     */
    private static JSONObject people(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("userid"));
        if (user == null) return Server.refuse("请先登录");
        JSONObject me = player(store, user.optString("id"));
        if (me.optInt("agreed") != 1) return Server.refuse("请先同意规则");
        if (me.optInt("tili") < 1) {
            JSONObject rules = rules(store);
            return Server.ok(Server.obj("code", 2, "userOfValues", me.optInt("tili"), "msg", "体力不足,每隔" + rules.optInt("MINUTES")
                    + "分钟加" + rules.optInt("PHYSICAL_STRENGTH") + "个体力值"));
        }
        me.put("tili", me.optInt("tili") - 1);
        String today = SigninCodes.today(store).toString();
        JSONArray people = new JSONArray();
        for (JSONObject other : store.rows("steal_players")) {
            if (people.length() == PEOPLE) break;
            String id = other.optString("userid");
            JSONObject row = store.find("users", "id", id);
            if (id.equals(me.optString("userid")) || other.optInt("agreed") != 1 || row == null) continue;
            people.put(Server.obj("userid", id, "HEAD", row.optString("photoUrl"), "NICKNAME", row.optString("userName"),
                    "balance", other.optInt("energy"), "steaState", stolenToday(store, me, id, today) ? 1 : 0));
        }
        return Server.ok(Server.obj("tili", me.optInt("tili"), "user", people));
    }

    /**
     * 4011 with stealUserId, peopleId: takes a tenth of the friend's energy (at least 1) into mine, once a friend a
     * day, and records it; data.bonus. Code 2 when the friend has none left.
     */
    static JSONObject steal(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("stealUserId"));
        if (user == null) return Server.refuse("请先登录");
        JSONObject me = player(store, user.optString("id"));
        if (me.optInt("agreed") != 1) return Server.refuse("请先同意规则");
        String peopleId = data.optString("peopleId");
        JSONObject them = store.find("steal_players", "userid", peopleId);
        if (them == null || peopleId.equals(me.optString("userid"))) return Server.refuse("找不到TA");
        String today = SigninCodes.today(store).toString();
        if (stolenToday(store, me, peopleId, today)) return Server.refuse("已经偷取过啦~不能再偷啦~");
        int energy = them.optInt("energy");
        if (energy <= 0) return Server.ok(Server.obj("code", 2, "msg", "来晚了,TA的能量被偷走了"));
        int bonus = Math.max(1, energy / 10);
        them.put("energy", energy - bonus);
        me.put("energy", me.optInt("energy") + bonus);
        me.put("cont", me.optInt("cont") + bonus);
        JSONObject record = store.insert("steal_records", Server.obj("thief", me.optString("userid"), "victim", peopleId,
                "STEAL_AMOUNT", bonus, "STEAL_TIME", System.currentTimeMillis(), "date", today, "BACK_STATE", 0, "BACK_MONEY", ""));
        record.put("ID", record.optString("id"));
        return Server.ok(Server.obj("bonus", bonus, "msg", "偷取成功"));
    }

    /** 3025: userid ("" for every theft, else the thefts from that user) + page, limit; data.recordList, newest first. */
    private static JSONObject records(Store store, JSONObject data) throws Exception {
        String userId = data.optString("userid");
        List<JSONObject> found = userId.isEmpty() ? new ArrayList<>(store.rows("steal_records"))
                : store.findAll("steal_records", "victim", userId);
        Collections.reverse(found);
        JSONArray list = new JSONArray();
        for (JSONObject row : ListCodes.page(found, data)) {
            JSONObject victim = userRow(store, row.optString("victim"));
            JSONObject thief = userRow(store, row.optString("thief"));
            list.put(Server.obj("ID", row.optString("ID"), "STEAL_AMOUNT", row.optString("STEAL_AMOUNT"),
                    "people_head", victim.optString("photoUrl"), "people_nikeName", victim.optString("userName"),
                    "steal_head", thief.optString("photoUrl"), "steal_nikeName", thief.optString("userName"),
                    "STEAL_TIME", row.optLong("STEAL_TIME"), "BACK_STATE", row.optInt("BACK_STATE"),
                    "BACK_MONEY", row.optString("BACK_MONEY")));
        }
        return Server.ok(Server.obj("recordList", list));
    }

    /**
     * 4009: userid (the victim), id (the record); takes the stolen energy back from the thief while he still has it
     * (BACK_STATE 1, data.bonus), else the record is closed as not recovered (BACK_STATE 2).
     */
    private static JSONObject recover(Store store, JSONObject data) throws Exception {
        JSONObject record = store.find("steal_records", "ID", data.optString("id"));
        if (record == null || !record.optString("victim").equals(data.optString("userid"))) return Server.refuse("记录不存在");
        if (record.optInt("BACK_STATE") != 0) return Server.refuse("已经追回过了");
        int amount = record.optInt("STEAL_AMOUNT");
        JSONObject thief = player(store, record.optString("thief"));
        if (thief.optInt("energy") < amount) {
            record.put("BACK_STATE", 2);
            return Server.refuse("TA的能量已经用掉了,没能追回");
        }
        JSONObject victim = player(store, record.optString("victim"));
        thief.put("energy", thief.optInt("energy") - amount);
        victim.put("energy", victim.optInt("energy") + amount);
        record.put("BACK_STATE", 1).put("BACK_MONEY", String.valueOf(amount));
        return Server.ok(Server.obj("bonus", String.valueOf(amount), "msg", "追回成功"));
    }

    /** The user's player row (a new one without energy if he never played), its stamina brought up to date. */
    private static JSONObject player(Store store, String userId) throws Exception {
        JSONObject me = store.find("steal_players", "userid", userId);
        JSONObject rules = rules(store);
        long now = System.currentTimeMillis();
        if (me == null) {
            me = store.insert("steal_players", Server.obj("userid", userId, "energy", 0, "tili", rules.optInt("sumValues"),
                    "tiliTime", now, "agreed", 0, "cont", 0));
        }
        // 每隔 MINUTES 分钟加 PHYSICAL_STRENGTH 个体力值，满了不再加
        int sum = rules.optInt("sumValues");
        long period = rules.optLong("MINUTES") * 60000;
        if (me.optInt("tili") >= sum || period <= 0) {
            me.put("tiliTime", now);
        } else {
            long periods = (now - me.optLong("tiliTime")) / period;
            if (periods > 0) {
                me.put("tili", (int) Math.min(sum, me.optInt("tili") + periods * rules.optInt("PHYSICAL_STRENGTH")));
                me.put("tiliTime", me.optInt("tili") >= sum ? now : me.optLong("tiliTime") + periods * period);
            }
        }
        return me;
    }

    private static JSONObject rules(Store store) {
        return store.rows("steal_rules").isEmpty() ? new JSONObject() : store.rows("steal_rules").get(0);
    }

    private static boolean stolenToday(Store store, JSONObject me, String peopleId, String today) {
        for (JSONObject row : store.findAll("steal_records", "thief", me.optString("userid"))) {
            if (peopleId.equals(row.optString("victim")) && today.equals(row.optString("date"))) return true;
        }
        return false;
    }

    private static JSONObject userRow(Store store, String id) {
        JSONObject row = store.find("users", "id", id);
        return row == null ? new JSONObject() : row;
    }
}
