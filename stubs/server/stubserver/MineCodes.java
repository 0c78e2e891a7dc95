// Stand-in for the app's server: the Mine screens: 2067 avatar, 2068 nickname, 2012 Alipay account, 2013 bank card,
// 3063 the Mine tab's figures, 3066 money/points records, 3070 commission statistics, 4102 points card top-up,
// 3020 exchange orders by state (their tracking: Kuaidi100), 3049 the achievement poster.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

final class MineCodes {

    static void register(Server server) {
        server.on(2067, MineCodes::head);
        server.on(2068, MineCodes::nickname);
        server.on(2012, MineCodes::alipay);
        server.on(2013, MineCodes::bank);
        server.on(3063, MineCodes::figures);
        server.on(3066, MineCodes::records);
        server.on(3070, MineCodes::commission);
        server.on(4102, MineCodes::scoreCard);
        server.on(3020, MineCodes::exchangeOrders);
        server.on(3049, MineCodes::achievement);
        Kuaidi100.start(server);
    }

    /**
     * 2067: userid, head (Base64 of the image); the image is stored beside the served files (files/head_<id>_<n>.png)
     * and becomes the user's photoUrl; data.head is its URL.
     */
    private static JSONObject head(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("userid"));
        if (user == null) return Server.error("用户不存在");
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(data.optString("head"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) return Server.refuse("图片不能为空");
        File files = new File(Server.class.getResource("files/placeholder.png").toURI()).getParentFile();
        String name = "head_" + user.optString("id") + "_" + System.nanoTime() + ".png";
        Files.write(new File(files, name).toPath(), image);
        String url = Server.start().url() + "files/" + name;
        user.put("photoUrl", url);
        return Server.ok(Server.obj("head", url, "msg", "头像修改成功"));
    }

    /** 2068: userid, nickname (1-10 characters, not another user's: login takes a nickname as the user name). */
    private static JSONObject nickname(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("userid"));
        if (user == null) return Server.error("用户不存在");
        String nickname = data.optString("nickname").trim();
        if (nickname.isEmpty() || nickname.length() > 10) return Server.refuse("昵称长度在1-10个字符之内");
        for (JSONObject other : store.findAll("users", "userName", nickname)) {
            if (other != user) return Server.refuse("该昵称已被使用");
        }
        for (JSONObject other : store.findAll("users", "PHONE", nickname)) {
            if (other != user) return Server.refuse("该昵称已被使用");
        }
        user.put("userName", nickname);
        return Server.ok(Server.obj("msg", "昵称修改成功"));
    }

    /** 2012: USERID, ALIPAY_ACCOUNT, ALIPAY_NAME; stored as the user's alipay and alipayName. */
    private static JSONObject alipay(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("USERID"));
        if (user == null) return Server.error("用户不存在");
        String account = data.optString("ALIPAY_ACCOUNT").trim(), name = data.optString("ALIPAY_NAME").trim();
        if (account.isEmpty() || name.isEmpty()) return Server.refuse("请填写支付宝帐号和姓名");
        user.put("alipay", account).put("alipayName", name);
        return Server.ok(new JSONObject());
    }

    /**
     * 2013: USERID, BANK_ACCOUNT (digits), BANK_NAME, BANK_MASTER_NAME, BANK_ADDRESS; stored as the user's back_card,
     * opening_bank, back_card_name, opening_bank_address (the login reply's names).
     */
    private static JSONObject bank(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("USERID"));
        if (user == null) return Server.error("用户不存在");
        String account = data.optString("BANK_ACCOUNT").trim();
        if (!account.matches("[0-9]{12,19}")) return Server.refuse("银行卡号不正确");
        if (data.optString("BANK_NAME").trim().isEmpty() || data.optString("BANK_MASTER_NAME").trim().isEmpty()) {
            return Server.refuse("请填写开户银行和持卡人姓名");
        }
        user.put("back_card", account).put("opening_bank", data.optString("BANK_NAME").trim())
                .put("back_card_name", data.optString("BANK_MASTER_NAME").trim())
                .put("opening_bank_address", data.optString("BANK_ADDRESS").trim());
        return Server.ok(new JSONObject());
    }

    /**
     * 3063: user_id; data.data: the order counts by state (orders), availableBalance and EARN_23 (BALANCE), redbags,
     * integral, inviterSize (users invited), store_id and store_status (as the store application sets them), inviter_id.
     */
    private static JSONObject figures(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("user_id"));
        if (user == null) return Server.error("用户不存在");
        int[] waits = new int[4];
        for (JSONObject order : store.findAll("orders", "user_id", user.optString("id"))) {
            int state = order.optInt("order_status");
            if (state >= OrderCodes.UNPAID && state <= OrderCodes.TO_REVIEW && state % 10 == 0) waits[state / 10 - 1]++;
        }
        String balance = user.optString("BALANCE", "0.00");
        return Server.ok(Server.obj("data", Server.obj("waitPay", waits[0], "waitShip", waits[1],
                "waitReceivingNum", waits[2], "waitEvaluate", waits[3], "availableBalance", balance,
                "redbags", String.format("%.2f", user.optDouble("redbags", 0)), "integral", user.optInt("integral"),
                "inviterSize", store.findAll("users", "INVITER", user.optString("id")).size(),
                "money", new JSONObject(), "EARN_23", balance,
                "store_id", user.optString("store_id"), "store_status", user.optInt("store_status"),
                "inviter_id", user.optString("INVITER"))));
    }

    /** 3066: user_id, mode (balance | redbags | integral, default balance) + page, limit; data.data, newest first. */
    private static JSONObject records(Store store, JSONObject data) throws Exception {
        String mode = data.optString("mode").isEmpty() ? "balance" : data.optString("mode");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : store.findAll("money_records", "user_id", data.optString("user_id"))) {
            if (mode.equals(row.optString("mode"))) found.add(row);
        }
        Collections.reverse(found);
        JSONArray rows = new JSONArray();
        for (JSONObject row : ListCodes.page(found, data)) {
            rows.put(Server.obj("op_type", row.optString("op_type"), "money", row.optDouble("money"),
                    "createTime", row.optLong("createTime"), "content", row.optString("content")));
        }
        return Server.ok(Server.obj("data", rows));
    }

    /**
     * 3070: user_id, way (online | outline); data.data {monthCensus, today, yestDay} from the user's commissions (the
     * balance's money_records in that name 佣金, as 1058 counts them): all of them, last month's (each went into the
     * balance when earned, so also its balance) and this month's, and today's and yesterday's count and sum. No record
     * tells a way: each is the mall's (online), and outline has none.
     */
    private static JSONObject commission(Store store, JSONObject data) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.findAll("money_records", "user_id", data.optString("user_id"))) {
            if ("online".equals(data.optString("way")) && "balance".equals(row.optString("mode"))
                    && "+".equals(row.optString("op_type")) && row.optString("content").contains("佣金")) rows.add(row);
        }
        LocalDate today = SigninCodes.today(store), month = today.withDayOfMonth(1);
        String lastMonth = sum(between(rows, month.minusMonths(1), month));
        return Server.ok(Server.obj("data", Server.obj("monthCensus", Server.obj("totalCommon", sum(rows),
                "lastMonthMent", lastMonth, "thisMonth", sum(between(rows, month, month.plusMonths(1))),
                "lastMonth", lastMonth), "today", day(rows, today), "yestDay", day(rows, today.minusDays(1)))));
    }

    /** A day's figures: count (its commissions), total and today_share (their sum, all of it in the balance). */
    private static JSONObject day(List<JSONObject> rows, LocalDate day) throws Exception {
        List<JSONObject> found = between(rows, day, day.plusDays(1));
        return Server.obj("count", String.valueOf(found.size()), "total", sum(found), "today_share", sum(found));
    }

    /** The records made from one day (included) to another (not). */
    private static List<JSONObject> between(List<JSONObject> rows, LocalDate from, LocalDate to) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows) {
            LocalDate day = Instant.ofEpochMilli(row.optLong("createTime")).atZone(ZoneId.systemDefault()).toLocalDate();
            if (!day.isBefore(from) && day.isBefore(to)) found.add(row);
        }
        return found;
    }

    /** The records' money summed, as money text. */
    private static String sum(List<JSONObject> rows) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject row : rows) {
            sum = sum.add(BigDecimal.valueOf(row.optDouble("money")));
        }
        return WithdrawCodes.money(sum);
    }

    /** 4102: cardpwd, user_id; an unused card adds its points to the user's integral once and is recorded. */
    private static JSONObject scoreCard(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("user_id"));
        if (user == null) return Server.error("用户不存在");
        JSONObject card = store.find("score_cards", "cardpwd", data.optString("cardpwd"));
        if (card == null) return Server.refuse("充值卡密码错误");
        if (!card.optString("used_by").isEmpty()) return Server.refuse("该充值卡已使用");
        card.put("used_by", user.optString("id"));
        int points = card.optInt("integral");
        user.put("integral", user.optInt("integral") + points);
        store.insert("money_records", Server.obj("user_id", user.optString("id"), "mode", "integral", "op_type", "+",
                "money", points, "createTime", System.currentTimeMillis(), "content", "充值卡充值"));
        return Server.ok(new JSONObject());
    }

    /** 3020: shopId (the user id), orderState + page, limit; data.integralList: that page of the user's exchange_orders in that state. */
    private static JSONObject exchangeOrders(Store store, JSONObject data) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : store.findAll("exchange_orders", "user_id", data.optString("shopId"))) {
            if (order.optInt("igo_status") == data.optInt("orderState")) found.add(order);
        }
        Collections.reverse(found);
        JSONArray rows = new JSONArray();
        for (JSONObject order : ListCodes.page(found, data)) {
            rows.put(Server.obj("path", order.optString("path"), "igo_status", order.optInt("igo_status"),
                    "ig_goods_name", order.optString("ig_goods_name"), "count", order.optString("count"),
                    "igo_order_sn", order.optString("igo_order_sn"), "integral", order.optString("integral"),
                    "ship_name", order.optString("ship_name"), "ship_code", order.optString("ship_code"),
                    "igo_ship_code", order.optString("igo_ship_code")));
        }
        return Server.ok(Server.obj("integralList", rows));
    }

    /**
     * 3049 with userid: the achievement poster's figures {EARN_24, rate, orderCount, monthAvg, myAchievement} (zeros
     * without a row). 3049 is also the supermarket head (no userid): NearbyCodes.head answers that branch.
     */
    private static JSONObject achievement(Store store, JSONObject data) throws Exception {
        if (!data.has("userid")) return NearbyCodes.head(store, data);
        JSONObject user = store.find("users", "id", data.optString("userid"));
        if (user == null) return Server.error("用户不存在");
        JSONObject row = store.find("achievements", "user_id", user.optString("id"));
        if (row == null) {
            row = Server.obj("EARN_24", "0.00", "rate", "0", "orderCount", "0", "monthAvg", "0.00", "myAchievement", "0.00");
        }
        return Server.ok(Server.obj("EARN_24", row.optString("EARN_24"), "rate", row.optString("rate"),
                "orderCount", row.optString("orderCount"), "monthAvg", row.optString("monthAvg"),
                "myAchievement", row.optString("myAchievement")));
    }
}
