// Stand-in for the app's server: the older "life supermarket": 1014 banners, 1015 products, 2011 exchange with the
// balance, 1017 my exchange orders (UserOrderLUI), 1018 an exchange order.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class LifeShopCodes {

    static void register(Server server) {
        server.on(1014, LifeShopCodes::banners);
        server.on(1015, LifeShopCodes::products);
        server.on(2011, LifeShopCodes::exchange);
        server.on(1017, LifeShopCodes::orders);
        server.on(1018, LifeShopCodes::order);
    }

    /** 1014: data is the shop_banners array [{BANNER_ID, PICTURE_URL, OPEN_WAY, OPEN_CONTENT}]. */
    private static JSONObject banners(Store store, JSONObject data) throws Exception {
        return Server.ok(new JSONArray(store.rows("shop_banners")));
    }

    /**
     * 1015: lat, lng, TYPE ("4" for every type) + page, limit; data is that page of shop_products. With a position
     * each row gets juli (km) and the nearest come first; without one juli is "".
     */
    private static JSONObject products(Store store, JSONObject data) throws Exception {
        String type = data.optString("TYPE");
        final double[] at = NearbyCodes.position(data.optString("lat"), data.optString("lng"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : store.rows("shop_products")) {
            if ("4".equals(type) || type.equals(row.optString("TYPE"))) found.add(row);
        }
        if (at != null) {
            Collections.sort(found, Comparator.comparingDouble(row -> km(at, row)));
        }
        JSONArray rows = new JSONArray();
        for (JSONObject row : ListCodes.page(found, data)) {
            JSONObject item = pick(row, "PRODUCT_ID", "PROD_NAME", "DES", "IMAGES", "PRICE", "BUYNUM", "PROD_USE", "INFO",
                    "TYPE", "INVENTORY", "lat", "lng", "detailedAddr");
            double km = at == null ? Double.NaN : km(at, row);
            item.put("juli", Double.isNaN(km) ? "" : String.format(Locale.ROOT, "%.2f", km));
            rows.put(item);
        }
        return Server.ok(rows);
    }

    /**
     * 2011: PRODUCT_ID, USERID, NUMBERS; takes price times number from the user's BALANCE (refused when short or out
     * of stock), lowers the stock, and stores the exchange order (shop_orders).
     */
    private static JSONObject exchange(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("USERID"));
        if (user == null) return Server.refuse("请先登录");
        JSONObject product = store.find("shop_products", "PRODUCT_ID", data.optString("PRODUCT_ID"));
        if (product == null) return Server.refuse("商品已下架");
        int number = data.optInt("NUMBERS");
        if (number < 1) return Server.refuse("兑换数量不能小于1");
        if (product.optInt("INVENTORY") < number) return Server.refuse("库存不足");
        BigDecimal price = new BigDecimal(product.optString("PRICE"));
        BigDecimal total = price.multiply(BigDecimal.valueOf(number));
        BigDecimal balance = WithdrawCodes.balance(user);
        if (balance.compareTo(total) < 0) return Server.refuse("余额不足");
        WithdrawCodes.setBalance(user, balance.subtract(total));
        product.put("INVENTORY", product.optInt("INVENTORY") - number);
        product.put("BUYNUM", product.optInt("BUYNUM") + number);
        long now = System.currentTimeMillis();
        store.insert("money_records", Server.obj("user_id", user.optString("id"), "mode", "balance", "op_type", "-",
                "money", total.doubleValue(), "createTime", now, "content", "生活超市兑换 " + product.optString("PROD_NAME")));
        JSONObject order = store.insert("shop_orders", Server.obj("USERID", user.optString("id"),
                "PRODUCT_ID", product.optString("PRODUCT_ID"), "PROD_NAME", product.optString("PROD_NAME"),
                "UNIT_PRICE", price.doubleValue(), "NUMBERS", number, "TOTAL_PRICE", WithdrawCodes.money(total),
                "BUY_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(now)),
                "STATE", "待领取", "BUYSUCCESS", "兑换成功,请凭二维码到超市领取",
                "SUPERMARKET_ID", product.optString("SUPERMARKET_ID")));
        order.put("EXCHANGERECORD_ID", order.optString("id"));
        return Server.ok(new JSONObject());
    }

    /** 1017: USERID; data is the user's exchange orders, newest first. */
    private static JSONObject orders(Store store, JSONObject data) throws Exception {
        List<JSONObject> mine = store.findAll("shop_orders", "USERID", data.optString("USERID"));
        Collections.reverse(mine);
        JSONArray rows = new JSONArray();
        for (JSONObject order : mine) {
            rows.put(pick(order, "EXCHANGERECORD_ID", "SUPERMARKET_ID", "PROD_NAME", "NUMBERS", "STATE", "TOTAL_PRICE",
                    "BUY_TIME"));
        }
        return Server.ok(rows);
    }

    /** 1018: EXCHANGERECORD_ID; data is the order. */
    private static JSONObject order(Store store, JSONObject data) throws Exception {
        JSONObject order = store.find("shop_orders", "EXCHANGERECORD_ID", data.optString("EXCHANGERECORD_ID"));
        if (order == null) return Server.error("订单不存在");
        return Server.ok(pick(order, "EXCHANGERECORD_ID", "PRODUCT_ID", "STATE", "BUY_TIME", "PROD_NAME", "UNIT_PRICE",
                "NUMBERS", "TOTAL_PRICE", "BUYSUCCESS"));
    }

    /** A copy of the row with only these keys. */
    private static JSONObject pick(JSONObject row, String... keys) throws Exception {
        JSONObject copy = new JSONObject();
        for (String key : keys) {
            copy.put(key, row.opt(key));
        }
        return copy;
    }

    /** Kilometres from the position to the product's shop (great circle); NaN when the row has no position. */
    private static double km(double[] at, JSONObject row) {
        double[] to = NearbyCodes.position(row.optString("lat"), row.optString("lng"));
        return to == null ? Double.NaN : NearbyCodes.kilometres(at[0], at[1], to[0], to[1]);
    }
}
