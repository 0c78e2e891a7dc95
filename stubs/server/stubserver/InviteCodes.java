// Stand-in for the app's server: invitations: 2971 my invite code, 1071 check a code, 1072/2970 an order for it, 2069 pay
// it from the balance, 1012 invite summary, 3029 users I invited, my team (3030 with USERID; the cart's 3030 has user_id).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class InviteCodes {
    /** The price of a new invite code. */
    private static final double PRICE = 9.9;

    static void register(Server server) {
        server.on(2971, InviteCodes::myCode);
        server.on(1071, InviteCodes::checkCode);
        server.on(1072, InviteCodes::order);
        server.on(2970, InviteCodes::order);
        server.on(2069, InviteCodes::payByBalance);
        server.on(1012, InviteCodes::summary);
        server.on(3029, InviteCodes::invited);
        server.on(3030, InviteCodes::team);
    }

    /** 2971: userid; data.inviteCode is the user's unused code, a new one (table invite_codes) once the last was used. */
    private static JSONObject myCode(Store store, JSONObject data) throws Exception {
        String userId = data.optString("userid");
        if (store.find("users", "id", userId) == null) return Server.error("用户不存在");
        for (JSONObject code : store.findAll("invite_codes", "owner", userId)) {
            if (!code.optBoolean("used")) return Server.ok(Server.obj("inviteCode", code.optString("code")));
        }
        long next = 600001;
        for (JSONObject code : store.rows("invite_codes")) {
            next = Math.max(next, Long.parseLong(code.optString("code")) + 1);
        }
        store.insert("invite_codes", Server.obj("code", String.valueOf(next), "owner", userId, "price", PRICE,
                "used", false, "used_by", ""));
        return Server.ok(Server.obj("inviteCode", String.valueOf(next)));
    }

    /** 1071: inviteCode; code 1 with its price while unused. */
    private static JSONObject checkCode(Store store, JSONObject data) throws Exception {
        JSONObject code = store.find("invite_codes", "code", data.optString("inviteCode"));
        if (code == null) return Server.refuse("邀请码不存在");
        if (code.optBoolean("used")) return Server.refuse("邀请码已被使用");
        return Server.ok(Server.obj("price", code.optDouble("price"), "msg", "邀请码可用"));
    }

    /**
     * 1072 (type 1 Alipay, 3 balance) and 2970 (type 2 WeChat Pay): userid, type, invite_code; stores an unpaid order
     * (table invite_orders) and answers {price, orderNo, orderInfo, payType}, WeChat also its prepay fields "orders".
     */
    private static JSONObject order(Store store, JSONObject data) throws Exception {
        String userId = data.optString("userid");
        if (store.find("users", "id", userId) == null) return Server.error("用户不存在");
        JSONObject code = store.find("invite_codes", "code", data.optString("invite_code"));
        if (code == null) return Server.refuse("邀请码不存在");
        if (code.optBoolean("used")) return Server.refuse("邀请码已被使用");
        if (userId.equals(code.optString("owner"))) return Server.refuse("不能使用自己的邀请码");
        int type = data.optInt("type");
        String orderNo = "YQ" + (store.rows("invite_orders").size() + 1) + System.currentTimeMillis();
        store.insert("invite_orders", Server.obj("orderNo", orderNo, "userid", userId, "invite_code",
                code.optString("code"), "type", type, "price", code.optDouble("price"), "paid", false));
        JSONObject reply = Server.obj("price", code.optDouble("price"), "orderNo", orderNo,
                "orderInfo", "邀请码" + code.optString("code"),
                "payType", type == 1 ? "支付宝支付" : type == 2 ? "微信支付" : "余额支付");
        if (type == 2) {
            // The appid, partnerid and sign are fixed strings, and prepayid and noncestr only
            // repeat the order number. WeChat Pay checks the signature of the request the app
            // sends it, so this order can never be paid that way.
            reply.put("orders", Server.obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", "stand-in", "prepayid", orderNo,
                    "noncestr", orderNo, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "package", "Sign=WXPay", "sign", "stand-in"));
        }
        return Server.ok(reply);
    }

    /**
     * 2069: orderNo; pays the order from the payer's BALANCE (a money_records row): the code is used and its owner becomes the payer's
     * inviter. Refused when paid already, the code was used meanwhile, or the balance is short.
     */
    private static JSONObject payByBalance(Store store, JSONObject data) throws Exception {
        JSONObject order = store.find("invite_orders", "orderNo", data.optString("orderNo"));
        if (order == null) return Server.refuse("订单不存在");
        if (order.optBoolean("paid")) return Server.refuse("订单已支付");
        JSONObject code = store.find("invite_codes", "code", order.optString("invite_code"));
        if (code.optBoolean("used")) return Server.refuse("邀请码已被使用");
        JSONObject payer = store.find("users", "id", order.optString("userid"));
        BigDecimal price = BigDecimal.valueOf(order.optDouble("price"));
        BigDecimal balance = WithdrawCodes.balance(payer);
        if (price.compareTo(balance) > 0) return Server.refuse("余额不足");
        WithdrawCodes.setBalance(payer, balance.subtract(price));
        store.insert("money_records", Server.obj("user_id", payer.optString("id"), "mode", "balance", "op_type", "-",
                "money", price.doubleValue(), "createTime", System.currentTimeMillis(),
                "content", "购买邀请码 " + code.optString("code")));
        order.put("paid", true).put("payTime", System.currentTimeMillis());
        code.put("used", true).put("used_by", payer.optString("id"));
        payer.put("INVITER", code.optString("owner"));
        return Server.ok(new JSONObject());
    }

    /**
     * 1012: USERID; TODAY and SUCSUM are what the user's codes were paid for today and in all, SUC the users he
     * invited, servicers what the codes of his whole team (him included) were paid for.
     */
    private static JSONObject summary(Store store, JSONObject data) throws Exception {
        String userId = data.optString("USERID");
        if (store.find("users", "id", userId) == null) return Server.error("用户不存在");
        List<String> team = new ArrayList<>();
        team.add(userId);
        for (JSONObject member : team(store, userId)) {
            team.add(member.optString("id"));
        }
        double today = 0, sum = 0, servicers = 0;
        LocalDate now = LocalDate.now();
        for (JSONObject order : store.findAll("invite_orders", "paid", true)) {
            JSONObject code = store.find("invite_codes", "code", order.optString("invite_code"));
            String owner = code == null ? "" : code.optString("owner");
            double price = order.optDouble("price");
            if (team.contains(owner)) servicers += price;
            if (!owner.equals(userId)) continue;
            sum += price;
            if (now.equals(Instant.ofEpochMilli(order.optLong("payTime")).atZone(ZoneId.systemDefault()).toLocalDate())) {
                today += price;
            }
        }
        return Server.ok(Server.obj("TODAY", round(today), "SUC", store.findAll("users", "INVITER", userId).size(),
                "SUCSUM", round(sum), "servicers", round(servicers)));
    }

    /** 3029: USERID + page, limit; the users he invited, as 1066 lists them. */
    private static JSONObject invited(Store store, JSONObject data) throws Exception {
        return Server.ok(rows(ListCodes.page(store.findAll("users", "INVITER", data.optString("USERID")), data)));
    }

    /**
     * 3030 with USERID (+ page, limit): his whole team, the users he invited and theirs, down every level. The other
     * meaning of 3030 (the cart, user_id) is CartCodes.cart.
     */
    private static JSONObject team(Store store, JSONObject data) throws Exception {
        if (!data.has("USERID")) return CartCodes.cart(store, data);
        return Server.ok(rows(ListCodes.page(team(store, data.optString("USERID")), data)));
    }

    /** The users below this one in the invitation tree, level by level (each once). */
    private static List<JSONObject> team(Store store, String userId) {
        List<JSONObject> team = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        seen.add(userId);
        for (int i = -1; i < team.size(); i++) {
            String inviter = i < 0 ? userId : team.get(i).optString("id");
            for (JSONObject user : store.findAll("users", "INVITER", inviter)) {
                if (seen.add(user.optString("id"))) team.add(user);
            }
        }
        return team;
    }

    private static JSONArray rows(List<JSONObject> users) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject user : users) {
            rows.put(Server.obj("PHONE", user.optString("PHONE"), "type", user.optBoolean("ADER") ? "1" : "0",
                    "REGTIME", user.optLong("REGTIME"), "NICKNAME", user.optString("userName"),
                    "newTask", user.optBoolean("NEWTASK") ? 1 : 0));
        }
        return rows;
    }

    private static double round(double money) {
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
