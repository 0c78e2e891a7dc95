// Stand-in for the app's server: the advertiser's side and the earnings dashboard: 1057 the user's advertiser, 2005 apply,
// 1062 fee options, 2053/2055 the service fee (order, pay from the balance), 1064 its WeChat prepay, 1054 the ad account,
// 1073 real-name state, 2056 real-name check, 2018/2054 top up the ad account from the balance, 1004 balance and earnings,
// 1058 earnings of the last 7 days, 1059 invitation ranking, 1083 notices.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

final class AderCodes {
    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK = "10X98765432";

    static void register(Server server) {
        server.on(1057, AderCodes::ader);
        server.on(2005, AderCodes::apply);
        server.on(1062, AderCodes::feeOptions);
        server.on(2053, AderCodes::feeOrder);
        server.on(2055, AderCodes::payFee);
        server.on(1064, AderCodes::feeWeixin);
        server.on(1054, AderCodes::account);
        server.on(1073, AderCodes::realnameState);
        server.on(2056, AderCodes::realname);
        server.on(2018, AderCodes::rechargeOrder);
        server.on(2054, AderCodes::payRecharge);
        server.on(1004, AderCodes::balance);
        server.on(1058, AderCodes::profit);
        server.on(1059, AderCodes::ranking);
        server.on(1083, AderCodes::notices);
    }

    /** 1057: USERID; ADER (an advertiser row exists), ADVERTISERS_ID, SERVICEMONEY (the fee is paid). */
    private static JSONObject ader(Store store, JSONObject data) throws Exception {
        if (store.find("users", "id", data.optString("USERID")) == null) return Server.refuse("用户不存在");
        JSONObject ader = store.find("advertisers", "user_id", data.optString("USERID"));
        if (ader == null) return Server.ok(Server.obj("ADER", false));
        return Server.ok(Server.obj("ADER", true, "ADVERTISERS_ID", ader.optString("id"),
                "SERVICEMONEY", ader.optBoolean("serviceMoney")));
    }

    /**
     * 2005: USERID, BUSINESSNAME, IDCARD, NAME; stores the application (an advertiser row, the user's ADER set): code 1
     * (the fee is due next), code 2 when the user is an advertiser with the fee paid; refused on a bad ID number.
     */
    private static JSONObject apply(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("USERID"));
        if (user == null) return Server.refuse("用户不存在");
        JSONObject ader = store.find("advertisers", "user_id", user.optString("id"));
        if (ader != null && ader.optBoolean("serviceMoney")) return Server.ok(Server.obj("code", 2, "msg", "您已是广告商"));
        String bad = idCardError(data.optString("IDCARD"));
        if (bad != null) return Server.refuse(bad);
        if (ader == null) {
            ader = store.insert("advertisers", Server.obj("id", "A" + user.optString("id"), "user_id", user.optString("id"),
                    "serviceMoney", false, "MONEY", 0, "ADNUM", 0, "NOWNUM", 0, "NOWOKNUM", 0, "YESTNUM", 0,
                    "YESOKNUM", 0, "MAINADID", "", "realname_state", 0, "realname_msg", ""));
        }
        ader.put("BUSINESSNAME", data.optString("BUSINESSNAME")).put("IDCARD", data.optString("IDCARD"))
                .put("NAME", data.optString("NAME"));
        user.put("ADER", true);
        return Server.ok(Server.obj("code", 1, "msg", "申请已提交，请缴纳服务费"));
    }

    /** 1062: data = the fee options [{aid, months, prices}]. */
    private static JSONObject feeOptions(Store store, JSONObject data) throws Exception {
        JSONArray options = new JSONArray();
        for (JSONObject option : store.rows("ad_fee_options")) {
            options.put(Server.obj("aid", option.optString("aid"), "months", option.optString("months"),
                    "prices", option.optString("prices")));
        }
        return Server.ok(options);
    }

    /** 2053: userid, price_id; an unpaid fee order (table ad_fee_orders) at the option's price: orderNumber. */
    private static JSONObject feeOrder(Store store, JSONObject data) throws Exception {
        try {
            return Server.ok(Server.obj("orderNumber", newFeeOrder(store, data, "alipay").optString("orderNumber")));
        } catch (Refused e) {
            return Server.refuse(e.getMessage());
        }
    }

    /** 1064: price (cents), price_id, userid; an unpaid fee order and its WeChat prepay fields "orders". */
    private static JSONObject feeWeixin(Store store, JSONObject data) throws Exception {
        JSONObject order;
        try {
            order = newFeeOrder(store, data, "weixin");
        } catch (Refused e) {
            return Server.refuse(e.getMessage());
        }
        String orderNo = order.optString("orderNumber");
        // WeChat Pay's app SDK needs a prepay id issued by WeChat and a sign computed over these
        // fields. Here the prepay id is just the order number, and partnerid and sign are fixed
        // text, so a real payment cannot start from these fields.
        return Server.ok(Server.obj("orders", Server.obj("appid", "YOUR_WEIXIN_APP_ID", "partnerid", "stand-in",
                "prepayid", orderNo, "noncestr", orderNo, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "package", "Sign=WXPay", "sign", "stand-in")));
    }

    private static JSONObject newFeeOrder(Store store, JSONObject data, String way) throws Exception {
        JSONObject ader = store.find("advertisers", "user_id", data.optString("userid"));
        if (ader == null) throw new Refused("请先申请成为广告商");
        if (ader.optBoolean("serviceMoney")) throw new Refused("您已缴纳服务费");
        JSONObject option = store.find("ad_fee_options", "aid", data.optString("price_id"));
        if (option == null) throw new Refused("请选择服务时长");
        return store.insert("ad_fee_orders", Server.obj("orderNumber", "FW" + (store.rows("ad_fee_orders").size() + 1)
                        + System.currentTimeMillis(), "user_id", ader.optString("user_id"), "price_id", option.optString("aid"),
                "price", option.optString("prices"), "way", way, "paid", false));
    }

    /** 2055: orderNo (price, price_id); pays the fee order from the user's BALANCE: the advertiser's fee is paid. */
    private static JSONObject payFee(Store store, JSONObject data) throws Exception {
        JSONObject order = store.find("ad_fee_orders", "orderNumber", data.optString("orderNo"));
        if (order == null) return Server.refuse("订单不存在");
        if (order.optBoolean("paid")) return Server.refuse("订单已支付");
        JSONObject user = store.find("users", "id", order.optString("user_id"));
        BigDecimal price = new BigDecimal(order.optString("price"));
        if (!pay(store, user, price, "广告商服务费")) return Server.refuse("余额不足");
        order.put("paid", true).put("way", "balance");
        store.find("advertisers", "user_id", user.optString("id")).put("serviceMoney", true);
        return Server.ok(Server.obj("msg", "支付成功"));
    }

    /** 1054: ADVERTISERS_ID; the ad account: MONEY, ADNUM, NOWNUM, NOWOKNUM, YESTNUM, YESOKNUM, MAINADID. */
    private static JSONObject account(Store store, JSONObject data) throws Exception {
        JSONObject ader = store.find("advertisers", "id", data.optString("ADVERTISERS_ID"));
        if (ader == null) return Server.error("广告商不存在");
        return Server.ok(Server.obj("MONEY", ader.optDouble("MONEY", 0), "ADNUM", ader.optInt("ADNUM"),
                "NOWNUM", ader.optInt("NOWNUM"), "NOWOKNUM", ader.optInt("NOWOKNUM"), "YESTNUM", ader.optInt("YESTNUM"),
                "YESOKNUM", ader.optInt("YESOKNUM"), "MAINADID", ader.optString("MAINADID")));
    }

    /** 1073: advertisersid; state (0 none, 1 submitted, 2 refused, 3 passed) and msg (why it was refused). */
    private static JSONObject realnameState(Store store, JSONObject data) throws Exception {
        JSONObject ader = store.find("advertisers", "id", data.optString("advertisersid"));
        if (ader == null) return Server.error("广告商不存在");
        return Server.ok(Server.obj("state", ader.optInt("realname_state"), "msg", ader.optString("realname_msg")));
    }

    /**
     * 2056: advertisersid, NAME, IDCARD, POSITIVE, COUNTER (the ID photos, Base64); the ID number is checked: passed
     * (state 3, the user's trueName set) or refused with the reason (state 2, kept for 1073).
     */
    private static JSONObject realname(Store store, JSONObject data) throws Exception {
        JSONObject ader = store.find("advertisers", "id", data.optString("advertisersid"));
        if (ader == null) return Server.error("广告商不存在");
        String bad = data.optString("NAME").isEmpty() ? "请填写真实姓名"
                : data.optString("POSITIVE").isEmpty() || data.optString("COUNTER").isEmpty() ? "请上传身份证照片"
                : idCardError(data.optString("IDCARD"));
        if (bad != null) {
            ader.put("realname_state", 2).put("realname_msg", bad);
            return Server.refuse(bad);
        }
        ader.put("realname_state", 3).put("realname_msg", "").put("realname_name", data.optString("NAME"))
                .put("realname_idcard", data.optString("IDCARD"));
        store.find("users", "id", ader.optString("user_id")).put("trueName", true);
        return Server.ok(Server.obj("msg", "实名认证通过"));
    }

    /** 2018: MONEY, ADVEID, PAY_WAY; an unpaid top-up of the ad account (table ad_recharges): ordeid. */
    private static JSONObject rechargeOrder(Store store, JSONObject data) throws Exception {
        JSONObject ader = store.find("advertisers", "id", data.optString("ADVEID"));
        if (ader == null) return Server.refuse("广告商不存在");
        BigDecimal money;
        try {
            money = new BigDecimal(data.optString("MONEY"));
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0) return Server.refuse("充值金额有误");
        JSONObject recharge = store.insert("ad_recharges", Server.obj("ordeid", "CZ" + (store.rows("ad_recharges").size() + 1)
                + System.currentTimeMillis(), "advertiser_id", ader.optString("id"), "MONEY", WithdrawCodes.money(money),
                "PAY_WAY", data.optString("PAY_WAY"), "paid", false));
        return Server.ok(Server.obj("ordeid", recharge.optString("ordeid")));
    }

    /** 2054: RECHARGE_ID; pays the top-up from the user's BALANCE and adds it to the advertiser's MONEY. */
    private static JSONObject payRecharge(Store store, JSONObject data) throws Exception {
        JSONObject recharge = store.find("ad_recharges", "ordeid", data.optString("RECHARGE_ID"));
        if (recharge == null) return Server.refuse("充值订单不存在");
        if (recharge.optBoolean("paid")) return Server.refuse("订单已支付");
        JSONObject ader = store.find("advertisers", "id", recharge.optString("advertiser_id"));
        JSONObject user = store.find("users", "id", ader.optString("user_id"));
        BigDecimal money = new BigDecimal(recharge.optString("MONEY"));
        if (!pay(store, user, money, "广告账户充值")) return Server.refuse("余额不足");
        recharge.put("paid", true);
        ader.put("MONEY", BigDecimal.valueOf(ader.optDouble("MONEY", 0)).add(money).doubleValue());
        return Server.ok(Server.obj("msg", "充值成功"));
    }

    /** Takes the amount from the user's BALANCE (a money_records row); false when it falls short. */
    private static boolean pay(Store store, JSONObject user, BigDecimal amount, String content) throws Exception {
        BigDecimal balance = WithdrawCodes.balance(user);
        if (amount.compareTo(balance) > 0) return false;
        WithdrawCodes.setBalance(user, balance.subtract(amount));
        store.insert("money_records", Server.obj("user_id", user.optString("id"), "mode", "balance", "op_type", "-",
                "money", amount.doubleValue(), "createTime", System.currentTimeMillis(), "content", content));
        return true;
    }

    /** 1004: USERID; BALANCE, SUM (all earnings: the balance's money_records in) and TODAY (today's). */
    private static JSONObject balance(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("USERID"));
        if (user == null) return Server.error("用户不存在");
        LocalDate today = SigninCodes.today(store);
        return Server.ok(Server.obj("BALANCE", WithdrawCodes.money(WithdrawCodes.balance(user)),
                "SUM", WithdrawCodes.money(earned(store, user, null, null)),
                "TODAY", WithdrawCodes.money(earned(store, user, today, null))));
    }

    /** 1058: USERID; TODAY, SUM, COMMISSION (the commissions among them) and data = the last 7 days [{DAY, MONEY}]. */
    private static JSONObject profit(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("USERID"));
        if (user == null) return Server.error("用户不存在");
        LocalDate today = SigninCodes.today(store);
        JSONArray days = new JSONArray();
        for (int i = 6; i >= 0; i--) {
            LocalDate day = today.minusDays(i);
            days.put(Server.obj("DAY", day.format(DateTimeFormatter.ofPattern("MM-dd")),
                    "MONEY", WithdrawCodes.money(earned(store, user, day, null))));
        }
        return Server.ok(Server.obj("TODAY", WithdrawCodes.money(earned(store, user, today, null)),
                "SUM", WithdrawCodes.money(earned(store, user, null, null)),
                "COMMISSION", WithdrawCodes.money(earned(store, user, null, "佣金")), "data", days));
    }

    /** What came into the user's balance (money_records "+"), on one day or ever, optionally only what names a word. */
    private static BigDecimal earned(Store store, JSONObject user, LocalDate day, String word) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject row : store.findAll("money_records", "user_id", user.optString("id"))) {
            if (!"balance".equals(row.optString("mode")) || !"+".equals(row.optString("op_type"))) continue;
            if (word != null && !row.optString("content").contains(word)) continue;
            if (day != null && !day.equals(Instant.ofEpochMilli(row.optLong("createTime"))
                    .atZone(ZoneId.systemDefault()).toLocalDate())) continue;
            sum = sum.add(BigDecimal.valueOf(row.optDouble("money")));
        }
        return sum;
    }

    /** 1059: USERID; list = the top 10 inviters [{NICKNAME, PHONE, NUM}], RANK and NUM of the user. */
    private static JSONObject ranking(Store store, JSONObject data) throws Exception {
        String userId = data.optString("USERID");
        if (store.find("users", "id", userId) == null) return Server.refuse("用户不存在");
        List<JSONObject> users = new ArrayList<>(store.rows("users"));
        users.sort((a, b) -> {
            int byNum = Integer.compare(invited(store, b), invited(store, a));
            return byNum != 0 ? byNum : a.optString("id").compareTo(b.optString("id"));
        });
        JSONArray list = new JSONArray();
        int rank = 0;
        for (int i = 0; i < users.size(); i++) {
            JSONObject user = users.get(i);
            int num = invited(store, user);
            if (userId.equals(user.optString("id"))) rank = i + 1;
            if (num > 0 && list.length() < 10) {
                list.put(Server.obj("NICKNAME", user.optString("userName"), "PHONE", user.optString("PHONE"), "NUM", num));
            }
        }
        return Server.ok(Server.obj("list", list, "RANK", rank,
                "NUM", invited(store, store.find("users", "id", userId))));
    }

    private static int invited(Store store, JSONObject user) {
        return store.findAll("users", "INVITER", user.optString("id")).size();
    }

    /** 1083: translate = the notices [{TITLE}]. */
    private static JSONObject notices(Store store, JSONObject data) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject notice : store.rows("notices")) {
            list.put(Server.obj("TITLE", notice.optString("TITLE")));
        }
        return Server.ok(Server.obj("translate", list));
    }

    /** Why an ID number is not valid (length, digits, area, birth date, check digit), or null when it is. */
    static String idCardError(String id) {
        if (id.length() != 15 && id.length() != 18) return "身份证号码长度应该为15位或18位";
        String body = id.length() == 18 ? id.substring(0, 17) : id;
        if (!body.matches("[0-9]+")) return "身份证号码格式错误";
        int area = Integer.parseInt(body.substring(0, 2));
        if (area < 11 || area > 91) return "身份证地区编码错误";
        String birth = id.length() == 18 ? body.substring(6, 14) : "19" + body.substring(6, 12);
        try {
            LocalDate date = LocalDate.parse(birth, DateTimeFormatter.ofPattern("uuuuMMdd")
                    .withResolverStyle(java.time.format.ResolverStyle.STRICT));
            if (date.isAfter(LocalDate.now()) || date.getYear() < 1900) return "身份证生日不在有效范围";
        } catch (DateTimeParseException e) {
            return "身份证生日无效";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * WEIGHT[i];
            if (Character.toUpperCase(id.charAt(17)) != CHECK.charAt(sum % 11)) return "身份证无效，不是合法的身份证号码";
        }
        return null;
    }

    /** A request the rules refuse, with the message the screen shows. */
    private static final class Refused extends Exception {
        Refused(String msg) {
            super(msg);
        }
    }
}
