// Stand-in for the app's server: the advertiser's ads: 1007 my ads by state, 1008 dictionary options, 1020 an ad,
// 2007 create, 2019 slogan, 2020 dates, 2021 swipe action, 2022 targeting, 2023 start/stop, 2973 picture; 1051 the
// audience a targeting reaches; 1052/1053 an ad's statistics (from ad_events) and 1056 the exchanges of the
// advertiser's shop products (shop_orders).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AdCodes {
    private static final String[] STATES = {"AD_USE", "AD_INIT", "AD_STOP", "AD_NOT"};
    private static final String[] STATE_NAMES = {"投放中", "审核中", "已停用", "未通过"};
    /** The swipe action that needs no value. */
    private static final String NO_VALUE = "LT_5";
    /** Targeting keys, and the audience field each dimension of 1053 counts by. */
    private static final String[] TARGETING = {"CITY", "SEX", "PROFESSION", "AGE", "CARE_FIELD", "ISMY", "LNG", "LAT", "DISTANCE"};
    private static final Map<String, String> DIMENSIONS = new LinkedHashMap<>();

    static {
        DIMENSIONS.put("SEX", "SEX");
        DIMENSIONS.put("NLD", "AGE");
        DIMENSIONS.put("ZY", "PROFESSION");
        DIMENSIONS.put("AH", "CARE_FIELD");
    }

    static void register(Server server) {
        server.on(1007, AdCodes::list);
        server.on(1008, AdCodes::dictionary);
        server.on(1020, AdCodes::detail);
        server.on(2007, AdCodes::create);
        server.on(2019, AdCodes::slogan);
        server.on(2020, AdCodes::dates);
        server.on(2021, AdCodes::swipe);
        server.on(2022, AdCodes::targeting);
        server.on(2023, AdCodes::startStop);
        server.on(2973, AdCodes::picture);
        server.on(1051, AdCodes::audience);
        server.on(1052, AdCodes::statistics);
        server.on(1053, AdCodes::distribution);
        server.on(1056, AdCodes::exchanges);
    }

    /**
     * 1007: ADVERTISERS_ID, STATIC ("" all) + page, limit; the counts of each state (AD_USE, AD_INIT, AD_STOP, AD_NOT)
     * and list = that page of the advertiser's ads in the state, newest first.
     */
    private static JSONObject list(Store store, JSONObject data) throws Exception {
        if (store.find("advertisers", "id", data.optString("ADVERTISERS_ID")) == null) return Server.refuse("广告商不存在");
        List<JSONObject> mine = store.findAll("ads", "ADVERTISERS_ID", data.optString("ADVERTISERS_ID"));
        Collections.reverse(mine);
        JSONObject reply = new JSONObject();
        for (String state : STATES) {
            reply.put(state, store.findAll("ads", "ADVERTISERS_ID", data.optString("ADVERTISERS_ID")).stream()
                    .filter(ad -> state.equals(ad.optString("STATIC"))).count());
        }
        String state = data.optString("STATIC");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject ad : mine) {
            if (state.isEmpty() || state.equals(ad.optString("STATIC"))) found.add(ad);
        }
        JSONArray rows = new JSONArray();
        for (JSONObject ad : ListCodes.page(found, data)) {
            rows.put(Server.obj("AD_ID", ad.optString("id"), "CREATETIME", ad.opt("CREATETIME"),
                    "AD_DESCRITE", ad.optString("AD_DESCRITE"), "STARTTIME", ad.opt("STARTTIME"), "ENDTIME", ad.opt("ENDTIME"),
                    "LEFT_ACTION", ad.optString("LEFT_ACTION"), "LEFT_VALUE", ad.optString("LEFT_VALUE"),
                    "LEFT_NAME", name(store, ad.optString("LEFT_ACTION")), "MONEY", ad.optString("MONEY"),
                    "ADPICTURE", ad.optString("ADPICTURE"), "STATIC", ad.optString("STATIC"),
                    "STATICNAME", stateName(ad.optString("STATIC"))));
        }
        return Server.ok(reply.put("list", rows));
    }

    /** 1008: PARENT_ID; list = its options [{NAME, BIANMA}] (ad_dictionaries). */
    private static JSONObject dictionary(Store store, JSONObject data) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject option : store.findAll("ad_dictionaries", "PARENT_ID", data.optString("PARENT_ID"))) {
            list.put(Server.obj("NAME", option.optString("NAME"), "BIANMA", option.optString("BIANMA")));
        }
        return Server.ok(Server.obj("list", list));
    }

    /** 1020: AD_ID; data = [the ad] with the names of its swipe action, state and targeting. */
    private static JSONObject detail(Store store, JSONObject data) throws Exception {
        JSONObject ad = store.find("ads", "id", data.optString("AD_ID"));
        if (ad == null) return Server.error("广告不存在");
        JSONObject row = Server.obj("AD_ID", ad.optString("id"), "AD_DESCRITE", ad.optString("AD_DESCRITE"),
                "STARTTIME", ad.opt("STARTTIME"), "ENDTIME", ad.opt("ENDTIME"), "MONEY", ad.optString("MONEY"),
                "LEFT_ACTION", ad.optString("LEFT_ACTION"), "LEFT_VALUE", ad.optString("LEFT_VALUE"),
                "LEFT_NAME", name(store, ad.optString("LEFT_ACTION")), "ADPICTURE", ad.optString("ADPICTURE"),
                "STATIC", ad.optString("STATIC"), "AUDITDESCRITE", ad.optString("AUDITDESCRITE"));
        for (String key : TARGETING) {
            row.put(key, ad.optString(key));
        }
        // no map area: the screen reads a DISTANCE as one
        if (parse(ad.optString("DISTANCE")) <= 0) {
            row.put("LNG", "").put("LAT", "").put("DISTANCE", "");
        }
        JSONObject city = store.find("areas", "id", ad.optString("CITY"));
        row.put("CITYNAME", city == null ? "" : city.optString("areaName"));
        row.put("SEXNAME", name(store, ad.optString("SEX")));
        row.put("PROFESSIONNAME", name(store, ad.optString("PROFESSION")));
        row.put("AGENAME", name(store, ad.optString("AGE")));
        row.put("CAREFIELDNAME", name(store, ad.optString("CARE_FIELD")));
        return Server.ok(new JSONArray().put(row));
    }

    /**
     * 2007: ADVERTISERS_ID, ADPICTURE (Base64), AD_DESCRITE, STARTTIME, ENDTIME (yyyy-MM-dd), MONEY, LEFT_ACTION,
     * LEFT_VALUE and the targeting; refused when a part is missing or wrong, else stored waiting for review (AD_INIT).
     */
    private static JSONObject create(Store store, JSONObject data) throws Exception {
        JSONObject ader = store.find("advertisers", "id", data.optString("ADVERTISERS_ID"));
        if (ader == null) return Server.refuse("广告商不存在");
        JSONObject user = store.find("users", "id", ader.optString("user_id"));
        if (ader.optInt("realname_state") != 3 && (user == null || !user.optBoolean("trueName"))) {
            return Server.refuse("请先完成实名认证");
        }
        if (data.optString("ADPICTURE").trim().isEmpty()) return Server.refuse("请上传广告图片");
        if (!data.has("AD_DESCRITE")) return Server.refuse("请填写基本资料");
        String bad = sloganError(data.optString("AD_DESCRITE"));
        if (bad == null) bad = datesError(data.optString("STARTTIME"), data.optString("ENDTIME"));
        if (bad != null) return Server.refuse(bad);
        BigDecimal money;
        try {
            money = new BigDecimal(data.optString("MONEY").trim());
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0) return Server.refuse("请填写投放金额");
        bad = swipeError(store, data.optString("LEFT_ACTION"), data.optString("LEFT_VALUE"));
        if (bad != null) return Server.refuse(bad);
        JSONObject ad = Server.obj("ADVERTISERS_ID", ader.optString("id"), "AD_DESCRITE", data.optString("AD_DESCRITE").trim(),
                "STARTTIME", millis(data.optString("STARTTIME")), "ENDTIME", millis(data.optString("ENDTIME")),
                "MONEY", money.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                "LEFT_ACTION", data.optString("LEFT_ACTION"), "LEFT_VALUE", value(data),
                "ADPICTURE", Server.start().url() + "files/placeholder.png", "PICTURE_DATA", data.optString("ADPICTURE"),
                "STATIC", "AD_INIT", "AUDITDESCRITE", "", "CREATETIME", System.currentTimeMillis());
        putTargeting(ad, data);
        store.insert("ads", ad);
        return Server.ok(Server.obj("msg", "广告已提交，请等待审核"));
    }

    /** 2019: AD_DESCRITE, AD_ID; the slogan (trimmed, at most 10 characters). */
    private static JSONObject slogan(Store store, JSONObject data) throws Exception {
        JSONObject ad = editable(store, data.optString("AD_ID"));
        if (ad == null) return Server.refuse("广告不存在或未通过审核");
        String bad = sloganError(data.optString("AD_DESCRITE"));
        if (bad != null) return Server.refuse(bad);
        ad.put("AD_DESCRITE", data.optString("AD_DESCRITE").trim());
        return Server.ok(Server.obj("msg", "广告语已修改"));
    }

    /** 2020: AD_ID, STARTTIME, ENDTIME (yyyy-MM-dd); the dates, the start not after the end. */
    private static JSONObject dates(Store store, JSONObject data) throws Exception {
        JSONObject ad = editable(store, data.optString("AD_ID"));
        if (ad == null) return Server.refuse("广告不存在或未通过审核");
        String bad = datesError(data.optString("STARTTIME"), data.optString("ENDTIME"));
        if (bad != null) return Server.refuse(bad);
        ad.put("STARTTIME", millis(data.optString("STARTTIME"))).put("ENDTIME", millis(data.optString("ENDTIME")));
        return Server.ok(Server.obj("msg", "投放日期已修改"));
    }

    /** 2021: LEFT_ACTION, LEFT_VALUE, AD_ID; the swipe action (an option of 1008) and its value (none for LT_5). */
    private static JSONObject swipe(Store store, JSONObject data) throws Exception {
        JSONObject ad = editable(store, data.optString("AD_ID"));
        if (ad == null) return Server.refuse("广告不存在或未通过审核");
        if (data.optString("LEFT_ACTION").isEmpty()) return Server.refuse("请选择左滑动作");
        String bad = swipeError(store, data.optString("LEFT_ACTION"), data.optString("LEFT_VALUE"));
        if (bad != null) return Server.refuse(bad);
        ad.put("LEFT_ACTION", data.optString("LEFT_ACTION")).put("LEFT_VALUE", value(data));
        return Server.ok(Server.obj("msg", "左滑设置已修改"));
    }

    /** 2022: ADID, CITY ("-1" any), SEX, PROFESSION, AGE, CARE_FIELD, ISMY, LNG, LAT, DISTANCE; the targeting. */
    private static JSONObject targeting(Store store, JSONObject data) throws Exception {
        JSONObject ad = editable(store, data.optString("ADID"));
        if (ad == null) return Server.refuse("广告不存在或未通过审核");
        putTargeting(ad, data);
        return Server.ok(Server.obj("msg", "投放条件已修改"));
    }

    /**
     * 2023: AD_ID; starts a stopped ad (refused once its end date has passed) or stops a running one; an ad waiting
     * for review or refused cannot be either.
     */
    private static JSONObject startStop(Store store, JSONObject data) throws Exception {
        JSONObject ad = store.find("ads", "id", data.optString("AD_ID"));
        if (ad == null) return Server.refuse("广告不存在");
        switch (ad.optString("STATIC")) {
            case "AD_USE":
                ad.put("STATIC", "AD_STOP");
                return Server.ok(Server.obj("msg", "广告已停用"));
            case "AD_STOP":
                LocalDate end = Instant.ofEpochMilli(ad.optLong("ENDTIME")).atZone(ZoneId.systemDefault()).toLocalDate();
                if (end.isBefore(SigninCodes.today(store))) return Server.refuse("投放日期已过，请先修改投放日期");
                ad.put("STATIC", "AD_USE");
                return Server.ok(Server.obj("msg", "广告已启用"));
            case "AD_INIT":
                return Server.refuse("广告审核中，暂不能启用或停用");
            default:
                return Server.refuse("广告未通过审核");
        }
    }

    /** 2973: ADPICTURE (Base64), AD_ID; the ad's new picture. */
    private static JSONObject picture(Store store, JSONObject data) throws Exception {
        JSONObject ad = editable(store, data.optString("AD_ID"));
        if (ad == null) return Server.refuse("广告不存在或未通过审核");
        if (data.optString("ADPICTURE").trim().isEmpty()) return Server.refuse("请上传广告图片");
        ad.put("PICTURE_DATA", data.optString("ADPICTURE"));
        return Server.ok(Server.obj("msg", "广告图片已更换"));
    }

    /**
     * 1051: the targeting (each key optional; ISMY = the advertiser's phone for "my fans only": the users who have
     * swiped the advertiser's ads; DISTANCE km around LNG, LAT when above 0); SUMUSER = the ad_audience rows it reaches.
     */
    private static JSONObject audience(Store store, JSONObject data) throws Exception {
        Set<String> fans = null;
        String phone = data.optString("ISMY");
        if (!phone.isEmpty() && !"no".equals(phone)) {
            fans = new HashSet<>();
            JSONObject user = store.find("users", "PHONE", phone);
            JSONObject ader = user == null ? null : store.find("advertisers", "user_id", user.optString("id"));
            if (ader != null) {
                for (JSONObject ad : store.findAll("ads", "ADVERTISERS_ID", ader.optString("id"))) {
                    for (JSONObject event : store.findAll("ad_events", "AD_ID", ad.optString("id"))) {
                        fans.add(event.optString("USERID"));
                    }
                }
            }
        }
        double km = parse(data.optString("DISTANCE"));
        double lat = parse(data.optString("LAT")), lng = parse(data.optString("LNG"));
        int sum = 0;
        for (JSONObject person : store.rows("ad_audience")) {
            if (!same(data, person, "CITY") || !same(data, person, "SEX") || !same(data, person, "PROFESSION")
                    || !same(data, person, "AGE") || !same(data, person, "CARE_FIELD")) continue;
            if (fans != null && !fans.contains(person.optString("USERID"))) continue;
            if (km > 0 && NearbyCodes.kilometres(lat, lng, parse(person.optString("LAT")), parse(person.optString("LNG"))) > km) continue;
            sum++;
        }
        return Server.ok(Server.obj("SUMUSER", sum));
    }

    /**
     * 1052: ADID; PREDICTMONEY (the budget), ALERADYNUMEY (what its swipes cost), LEFTNUM, RIGHTNUM, COUNT (all swipes)
     * and data = the swipes of each of the last 7 days [{CLICK_DAY, CLICK_NUMBER}].
     */
    private static JSONObject statistics(Store store, JSONObject data) throws Exception {
        JSONObject ad = store.find("ads", "id", data.optString("ADID"));
        if (ad == null) return Server.error("广告不存在");
        LocalDate today = SigninCodes.today(store);
        List<JSONObject> events = store.findAll("ad_events", "AD_ID", ad.optString("id"));
        BigDecimal spent = BigDecimal.ZERO;
        int left = 0, right = 0;
        for (JSONObject event : events) {
            spent = spent.add(new BigDecimal(event.optString("COST", "0")));
            if ("LEFT".equals(event.optString("ACTION"))) left++;
            else right++;
        }
        JSONArray days = new JSONArray();
        for (int i = 6; i >= 0; i--) {
            LocalDate day = today.minusDays(i);
            int clicks = 0;
            for (JSONObject event : events) {
                if (day.equals(day(store, event))) clicks++;
            }
            days.put(Server.obj("CLICK_DAY", day.format(DateTimeFormatter.ofPattern("MM-dd")), "CLICK_NUMBER", clicks));
        }
        return Server.ok(Server.obj("PREDICTMONEY", new BigDecimal(ad.optString("MONEY", "0")).doubleValue(),
                "ALERADYNUMEY", spent.doubleValue(), "LEFTNUM", left, "RIGHTNUM", right, "COUNT", events.size(),
                "data", days));
    }

    /**
     * 1053: ADID, DICTIONARY_TYPE (SEX, NLD, ZY or AH), MONTH (yyyy-MM); data.data = the month's swipes of the ad by
     * the swipers' value of that dimension [{LABEL, NUM}], the values with none left out.
     */
    private static JSONObject distribution(Store store, JSONObject data) throws Exception {
        String field = DIMENSIONS.get(data.optString("DICTIONARY_TYPE"));
        if (field == null) return Server.error("统计类型有误");
        String month = data.optString("MONTH");
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject option : store.findAll("ad_dictionaries", "TYPE", data.optString("DICTIONARY_TYPE"))) {
            counts.put(option.optString("BIANMA"), 0);
        }
        for (JSONObject event : store.findAll("ad_events", "AD_ID", data.optString("ADID"))) {
            if (!day(store, event).toString().startsWith(month + "-")) continue;
            JSONObject person = store.find("ad_audience", "USERID", event.optString("USERID"));
            String value = person == null ? "" : person.optString(field);
            if (counts.containsKey(value)) counts.put(value, counts.get(value) + 1);
        }
        JSONArray slices = new JSONArray();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            if (count.getValue() > 0) slices.put(Server.obj("LABEL", name(store, count.getKey()), "NUM", count.getValue()));
        }
        return Server.ok(Server.obj("data", slices));
    }

    /**
     * 1056: ADVEID (the advertiser's user id), nowTime (yyyy-MM); the month's exchanges of the products of the
     * advertiser's shops (stores with its ader_user_id): numbers (all) and list [{name, value}] by product.
     */
    private static JSONObject exchanges(Store store, JSONObject data) throws Exception {
        Set<String> shops = new HashSet<>();
        for (JSONObject shop : store.findAll("stores", "ader_user_id", data.optString("ADVEID"))) {
            shops.add(shop.optString("id"));
        }
        Map<String, Integer> byProduct = new LinkedHashMap<>();
        long numbers = 0;
        for (JSONObject order : store.rows("shop_orders")) {
            if (!shops.contains(order.optString("SUPERMARKET_ID"))) continue;
            if (!order.optString("BUY_TIME").startsWith(data.optString("nowTime"))) continue;
            int n = order.optInt("NUMBERS");
            byProduct.merge(order.optString("PROD_NAME"), n, Integer::sum);
            numbers += n;
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> product : byProduct.entrySet()) {
            list.put(Server.obj("name", product.getKey(), "value", product.getValue()));
        }
        return Server.ok(Server.obj("numbers", numbers, "list", list));
    }

    // ---- rules and helpers ----

    /** An ad that may be edited (it exists and was not refused), or null. */
    private static JSONObject editable(Store store, String id) {
        JSONObject ad = store.find("ads", "id", id);
        return ad == null || "AD_NOT".equals(ad.optString("STATIC")) ? null : ad;
    }

    private static String sloganError(String slogan) {
        if (slogan.trim().isEmpty()) return "请填写广告语";
        if (slogan.trim().length() > 10) return "广告语必须在10字以内";
        return null;
    }

    private static String datesError(String start, String end) {
        try {
            if (LocalDate.parse(start.trim()).isAfter(LocalDate.parse(end.trim()))) return "开始时间应在结束时间之前";
        } catch (DateTimeParseException e) {
            return "请填写投放日期";
        }
        return null;
    }

    private static String swipeError(Store store, String action, String value) {
        if (action.isEmpty()) return null;
        if (store.find("ad_dictionaries", "BIANMA", action) == null || !action.startsWith("LT_")) return "左滑动作有误";
        if (!NO_VALUE.equals(action) && value.trim().isEmpty()) return "请填写左滑内容";
        return null;
    }

    /** The swipe value to keep: none for LT_5. */
    private static String value(JSONObject data) {
        return NO_VALUE.equals(data.optString("LEFT_ACTION")) ? "" : data.optString("LEFT_VALUE").trim();
    }

    /** Copies the targeting keys; CITY "-1" and ISMY "no" are stored as none. */
    private static void putTargeting(JSONObject ad, JSONObject data) throws Exception {
        for (String key : TARGETING) {
            ad.put(key, data.optString(key));
        }
        if ("-1".equals(ad.optString("CITY"))) ad.put("CITY", "");
        if ("no".equals(ad.optString("ISMY"))) ad.put("ISMY", "");
        for (String key : new String[]{"LNG", "LAT", "DISTANCE"}) {
            if (ad.optString(key).isEmpty()) ad.put(key, "0");
        }
    }

    /** A targeting key absent or empty matches everyone; else the audience row must have that value. */
    private static boolean same(JSONObject targeting, JSONObject person, String key) {
        String wanted = targeting.optString(key);
        return wanted.isEmpty() || "-1".equals(wanted) || wanted.equals(person.optString(key));
    }

    private static String name(Store store, String code) {
        JSONObject option = code.isEmpty() ? null : store.find("ad_dictionaries", "BIANMA", code);
        return option == null ? "" : option.optString("NAME");
    }

    private static String stateName(String state) {
        for (int i = 0; i < STATES.length; i++) {
            if (STATES[i].equals(state)) return STATE_NAMES[i];
        }
        return "";
    }

    /** The day of a swipe: DAYS_AGO days before today. */
    private static LocalDate day(Store store, JSONObject event) {
        return SigninCodes.today(store).minusDays(event.optInt("DAYS_AGO"));
    }

    /** yyyy-MM-dd as the millis of its start, as the app shows them back. */
    private static long millis(String date) {
        return LocalDate.parse(date.trim()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
