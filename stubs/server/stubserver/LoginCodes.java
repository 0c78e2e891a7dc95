// Stand-in for the app's server: the codes of the login module: 3047 SMS code, 3048 check it, 4008 register, 4018 reset password.
package stubserver;

import org.json.JSONObject;

import java.util.Random;

final class LoginCodes {
    private static final Random RANDOM = new Random();

    static void register(Server server) {
        server.on(3047, LoginCodes::smsCode);
        server.on(3048, LoginCodes::checkCode);
        server.on(4008, LoginCodes::register);
        server.on(4018, LoginCodes::resetPassword);
    }

    /**
     * 3047 (SMS code: PHONE, type "register" or "forget"): makes a 6-digit code for the phone (table sms_codes, one
     * per phone) and "sends" it: data.sendType tells it, code included, as there is no phone here. Register needs a
     * new phone, forget a registered one. The other meaning of 3047 (VIP price, userid) is VipCodes.price.
     */
    private static JSONObject smsCode(Store store, JSONObject data) throws Exception {
        if (!data.has("PHONE")) return VipCodes.price(store, data);
        String phone = data.optString("PHONE");
        boolean registered = store.find("users", "PHONE", phone) != null;
        if ("register".equals(data.optString("type")) && registered) return Server.error("该手机号已注册");
        if ("forget".equals(data.optString("type")) && !registered) return Server.error("该手机号未注册");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.delete("sms_codes", "PHONE", phone);
        store.insert("sms_codes", Server.obj("PHONE", phone, "CODE", code));
        return Server.ok(Server.obj("sendType", "验证码已发送至" + phone + "（模拟短信：" + code + "）"));
    }

    /** 3048: PHONE, CODE; code 1 when it is the phone's latest code (kept for 4008/4018). */
    private static JSONObject checkCode(Store store, JSONObject data) throws Exception {
        return codeMatches(store, data.optString("PHONE"), data.optString("CODE"))
                ? Server.ok(new JSONObject()) : Server.refuse("验证码错误");
    }

    /**
     * 4008 (register: CODE, userName = phone, NICKNAME, password = MD5 hex, inviter = id or phone, may be empty):
     * a new users row, refused for a nickname another user has (as 2068); the code is used up. The other meaning of
     * 4008 (shake, nowTime) is RedCodes.shake.
     */
    private static JSONObject register(Store store, JSONObject data) throws Exception {
        if (data.has("nowTime")) return RedCodes.shake(store, data);
        if (!data.has("NICKNAME")) return null;
        String phone = data.optString("userName");
        if (!codeMatches(store, phone, data.optString("CODE"))) return Server.refuse("验证码错误");
        if (store.find("users", "PHONE", phone) != null) return Server.refuse("该手机号已注册");
        if (store.find("users", "userName", data.optString("NICKNAME")) != null) return Server.refuse("该昵称已被使用");
        String inviterId = "";
        String inviter = data.optString("inviter").trim();
        if (!inviter.isEmpty()) {
            JSONObject row = store.find("users", "id", inviter);
            if (row == null) row = store.find("users", "PHONE", inviter);
            if (row == null) return Server.refuse("邀请人不存在");
            inviterId = row.optString("id");
        }
        store.insert("users", Server.obj("PHONE", phone, "password", data.optString("password"),
                "userName", data.optString("NICKNAME"), "photoUrl", "", "alipay", "", "alipayName", "",
                "VIP", false, "ADER", false, "trueName", false, "NEWTASK", false, "INVITER", inviterId,
                "service_user", "", "SVIP", 0, "svipShow", false, "svipMoney", "0", "back_card", "",
                "opening_bank_address", "", "back_card_name", "", "opening_bank", "",
                "REGTIME", System.currentTimeMillis()));
        store.delete("sms_codes", "PHONE", phone);
        return Server.ok(new JSONObject());
    }

    /** 4018: PHONE, password_new (MD5 hex), CODE; the user's password is replaced and the code used up. */
    private static JSONObject resetPassword(Store store, JSONObject data) throws Exception {
        String phone = data.optString("PHONE");
        if (!codeMatches(store, phone, data.optString("CODE"))) return Server.refuse("验证码错误");
        JSONObject user = store.find("users", "PHONE", phone);
        if (user == null) return Server.refuse("该手机号未注册");
        user.put("password", data.optString("password_new"));
        store.delete("sms_codes", "PHONE", phone);
        return Server.ok(new JSONObject());
    }

    private static boolean codeMatches(Store store, String phone, String code) {
        JSONObject row = store.find("sms_codes", "PHONE", phone);
        return row != null && !code.isEmpty() && row.optString("CODE").equals(code);
    }
}
