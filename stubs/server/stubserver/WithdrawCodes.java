// Stand-in for the app's server: withdrawals from the balance: 4014 withdraw, 4006 reimbursement, 3071 withdrawal history.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class WithdrawCodes {

    static void register(Server server) {
        server.on(4014, WithdrawCodes::withdraw);
        server.on(4006, WithdrawCodes::reimburse);
        server.on(3071, WithdrawCodes::history);
    }

    /** 4014: user_id, price, type "2"; to the bank card when SVIP > 0, else to Alipay. */
    private static JSONObject withdraw(Store store, JSONObject data) throws Exception {
        return take(store, data.optString("user_id"), data.optString("price"), "2");
    }

    /** 4006: userid, price (type "1" or none). */
    private static JSONObject reimburse(Store store, JSONObject data) throws Exception {
        return take(store, data.optString("userid"), data.optString("price"), "1");
    }

    /**
     * Takes the amount from the user's BALANCE (a money_records row) and records a pending withdrawal (cash_status 0);
     * refused above the balance.
     */
    private static JSONObject take(Store store, String userId, String price, String type) throws Exception {
        JSONObject user = store.find("users", "id", userId);
        if (user == null) return Server.error("用户不存在");
        BigDecimal amount;
        try {
            amount = new BigDecimal(price.trim());
        } catch (NumberFormatException e) {
            return Server.refuse("请输入正确的金额");
        }
        if (amount.signum() <= 0) return Server.refuse("提现金额必须大于0");
        BigDecimal balance = balance(user);
        if (amount.compareTo(balance) > 0) return Server.refuse("提现金额超过可提现余额");
        setBalance(user, balance.subtract(amount));
        store.insert("money_records", Server.obj("user_id", userId, "mode", "balance", "op_type", "-",
                "money", amount.doubleValue(), "createTime", System.currentTimeMillis(),
                "content", "1".equals(type) ? "报销" : "提现"));
        boolean bank = user.optInt("SVIP") > 0;
        store.insert("withdrawals", Server.obj("user_id", userId, "type", type, "to", bank ? "bank" : "alipay",
                "account", bank ? user.optString("back_card") : user.optString("alipay"),
                "cash_amount", money(amount), "cash_status", 0,
                "addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date())));
        return Server.ok(new JSONObject());
    }

    /** 3071: user_id + page, limit; data.data is that page of the user's withdrawals, newest first [{addTime, cash_amount, cash_status}]. */
    private static JSONObject history(Store store, JSONObject data) throws Exception {
        List<JSONObject> mine = new ArrayList<>(store.findAll("withdrawals", "user_id", data.optString("user_id")));
        Collections.reverse(mine);
        JSONArray rows = new JSONArray();
        for (JSONObject row : ListCodes.page(mine, data)) {
            rows.put(Server.obj("addTime", row.optString("addTime"), "cash_amount", row.optString("cash_amount"),
                    "cash_status", row.optInt("cash_status")));
        }
        return Server.ok(Server.obj("data", rows));
    }

    /** A user row's BALANCE (text, "" or none is 0). */
    static BigDecimal balance(JSONObject user) {
        String balance = user.optString("BALANCE");
        return balance.isEmpty() ? BigDecimal.ZERO : new BigDecimal(balance);
    }

    static void setBalance(JSONObject user, BigDecimal balance) throws Exception {
        user.put("BALANCE", money(balance));
    }

    /** Money as text with two decimals, e.g. "80.00". */
    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
