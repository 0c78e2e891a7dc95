// Stand-in for the app's server: buying and paying: 4002 buy-now order, 3060 checkout (stores, goods, shipping),
// 4011 cart order (its sc_list meaning), 3061 payment methods, 4025/4021 pay an order, 3064 my orders by status.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class OrderCodes {

    /** Order states: 10 unpaid, 20 to ship, 30 to receive, 40 to review, 50 done. */
    static final int UNPAID = 10, TO_SHIP = 20, TO_REVIEW = 40, DONE = 50;

    static void register(Server server) {
        server.on(4002, OrderCodes::buyNow);
        server.on(3060, OrderCodes::checkout);
        server.on(4011, OrderCodes::cartOrder);
        server.on(3061, OrderCodes::payModes);
        server.on(4025, OrderCodes::pay);
        server.on(4021, OrderCodes::pay);
        server.on(3064, OrderCodes::orders);
    }

    /**
     * 4002: user_id, addr_id, goods_id, property, count, spec_info, transport, invoiceType, invoic, msg; stores an
     * unpaid order of the goods at its chosen packing's price, as the cart (a shop that takes payment offline: to
     * ship); data {order_id, totalPrice}.
     */
    private static JSONObject buyNow(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("user_id"));
        if (user == null) return Server.refuse("请先登录");
        JSONObject address = address(store, user, data.optString("addr_id"));
        if (address == null) return Server.refuse("请选择收货地址");
        JSONObject goods = store.find("goods", "goods_id", data.optString("goods_id"));
        if (goods == null) return Server.refuse("商品不存在");
        int count = data.optInt("count");
        if (count < 1) return Server.refuse("商品数量不能小于1");
        double ship = fee(goods, data.optString("transport"));
        if (ship < 0) return Server.refuse("请选择配送方式");
        JSONObject shop = store.find("stores", "id", goods.optString("goods_store_id"));
        double price = CartCodes.price(store, goods, data.optString("property")).doubleValue();
        double total = price * count + ship;
        JSONObject order = newOrder(store, user, address,
                new JSONArray().put(line(goods, count, data.optString("spec_info"), price)),
                new JSONArray().put(storePart(shop, data, ship)), total);
        if (shop != null && shop.optInt("outline") == 1) {
            order.put("order_status", TO_SHIP).put("payment", "outline");
        }
        return Server.ok(Server.obj("order_id", order.optString("id"), "totalPrice", money(total)));
    }

    /**
     * 3060: user_id, sc_list (text of [{sc_id, goodsid[]}]); data.storeList[] {storeCart {id, store_name, outline},
     * isPackageMail, the three fees, goodsCart[] {id, goods_name, count, price, spec_info, path}}.
     */
    private static JSONObject checkout(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("user_id"));
        if (user == null) return Server.refuse("请先登录");
        JSONArray scList = new JSONArray(data.optString("sc_list", "[]"));
        JSONArray storeList = new JSONArray();
        for (int i = 0; i < scList.length(); i++) {
            JSONObject entry = scList.getJSONObject(i);
            JSONObject sc = storeCart(store, user, entry.optString("sc_id"));
            List<JSONObject> lines = cartLines(store, sc, entry.optJSONArray("goodsid"));
            if (lines == null) return Server.refuse("购物车已变化，请重新选择");
            JSONObject shop = store.find("stores", "id", sc.optString("store_id"));
            JSONArray goodsCart = new JSONArray();
            List<JSONObject> goodsRows = new ArrayList<>();
            for (JSONObject line : lines) {
                JSONObject goods = store.find("goods", "goods_id", line.optString("goods_id"));
                goodsRows.add(goods);
                goodsCart.put(Server.obj("id", line.optString("id"), "goods_name", goods.optString("goods_name"),
                        "count", line.optInt("count"),
                        "price", CartCodes.price(store, goods, line.optString("property")).doubleValue(),
                        "spec_info", line.optString("spec_info"), "path", goods.optString("icon")));
            }
            JSONObject fees = storeFees(goodsRows);
            storeList.put(Server.obj("storeCart", Server.obj("id", sc.optString("id"),
                            "store_name", shop.optString("store_name"), "outline", shop.optInt("outline")),
                    "isPackageMail", fees.optString("isPackageMail"),
                    "express_trans_fee", fees.optDouble("express_trans_fee"),
                    "mail_trans_fee", fees.optDouble("mail_trans_fee"),
                    "ems_trans_fee", fees.optDouble("ems_trans_fee"), "goodsCart", goodsCart));
        }
        return Server.ok(Server.obj("storeList", storeList));
    }

    /**
     * 4011 (the cart's meaning, told by sc_list): user_id, addr_id, sc_list (text of [{sc_id, goodsid[], transport,
     * invoiceType, invoic, msg, ship_price}]); one unpaid order of the lines, which leave the cart; the shipping
     * is the server's own; data {order_id, totalPrice}.
     */
    private static JSONObject cartOrder(Store store, JSONObject data) throws Exception {
        if (data.has("stealUserId")) return StealCodes.steal(store, data);
        if (!data.has("sc_list")) return Server.error("未知请求");
        JSONObject user = store.find("users", "id", data.optString("user_id"));
        if (user == null) return Server.refuse("请先登录");
        JSONObject address = address(store, user, data.optString("addr_id"));
        if (address == null) return Server.refuse("请选择收货地址");
        JSONArray scList = new JSONArray(data.optString("sc_list"));
        JSONArray lines = new JSONArray();
        JSONArray stores = new JSONArray();
        List<JSONObject> bought = new ArrayList<>();
        List<JSONObject> carts = new ArrayList<>();
        double total = 0;
        for (int i = 0; i < scList.length(); i++) {
            JSONObject entry = scList.getJSONObject(i);
            JSONObject sc = storeCart(store, user, entry.optString("sc_id"));
            List<JSONObject> cartLines = cartLines(store, sc, entry.optJSONArray("goodsid"));
            if (cartLines == null || cartLines.isEmpty()) return Server.refuse("购物车已变化，请重新选择");
            JSONObject shop = store.find("stores", "id", sc.optString("store_id"));
            List<JSONObject> goodsRows = new ArrayList<>();
            for (JSONObject cartLine : cartLines) {
                JSONObject goods = store.find("goods", "goods_id", cartLine.optString("goods_id"));
                goodsRows.add(goods);
                double price = CartCodes.price(store, goods, cartLine.optString("property")).doubleValue();
                lines.put(line(goods, cartLine.optInt("count"), cartLine.optString("spec_info"), price));
                total += price * cartLine.optInt("count");
            }
            double ship = fee(storeFees(goodsRows), entry.optString("transport"));
            if (ship < 0) return Server.refuse("请选择'" + shop.optString("store_name") + "'的配送方式");
            if (entry.optInt("invoiceType") == 1 && entry.optString("invoic").trim().isEmpty()) {
                return Server.refuse("请填写'" + shop.optString("store_name") + "'发票单位名称");
            }
            stores.put(storePart(shop, entry, ship));
            total += ship;
            bought.addAll(cartLines);
            carts.add(sc);
        }
        JSONObject order = newOrder(store, user, address, lines, stores, total);
        for (JSONObject cartLine : bought) {
            store.delete("cart_goods", "id", cartLine.optString("id"));
        }
        for (JSONObject sc : carts) {
            if (store.findAll("cart_goods", "sc_id", sc.optString("id")).isEmpty()) {
                store.delete("store_carts", "id", sc.optString("id"));
            }
        }
        return Server.ok(Server.obj("order_id", order.optString("id"), "totalPrice", money(total)));
    }

    /** 3061: userId, pay_way; data.data[] {mark, name, recommend}: the methods in payment_methods. */
    private static JSONObject payModes(Store store, JSONObject data) throws Exception {
        if (store.find("users", "id", data.optString("userId")) == null) return Server.refuse("请先登录");
        JSONArray modes = new JSONArray();
        for (JSONObject mode : store.rows("payment_methods")) {
            modes.put(Server.obj("mark", mode.optString("mark"), "name", mode.optString("name"),
                    "recommend", mode.optBoolean("recommend")));
        }
        return Server.ok(Server.obj("data", modes));
    }

    /**
     * 4025 and 4021 (a cart's order): order_id, payment (a mark of 3061), user_id. balance / not_cash_balance
     * take the order's total from the user's BALANCE / NOT_CASH_BALANCE (text; refused when short) and mark it
     * paid; outline (cash on delivery) sends it to shipping unpaid; alipay answers the pay page's address and
     * wxpay WeChat's pay request, the order staying unpaid until those pay.
     */
    private static JSONObject pay(Store store, JSONObject data) throws Exception {
        JSONObject order = store.find("orders", "id", data.optString("order_id"));
        if (order == null || !order.optString("user_id").equals(data.optString("user_id"))) {
            return Server.refuse("订单不存在");
        }
        if (order.optInt("order_status") != UNPAID) return Server.refuse("订单已支付");
        String payment = data.optString("payment");
        JSONObject mode = store.find("payment_methods", "mark", payment);
        if (mode == null) return Server.refuse("请选择支付方式");
        JSONObject user = store.find("users", "id", order.optString("user_id"));
        double total = order.optDouble("totalPrice");
        switch (payment) {
            case "balance":
            case "not_cash_balance":
                String field = "balance".equals(payment) ? "BALANCE" : "NOT_CASH_BALANCE";
                double left = user.optDouble(field, 0);
                if (left < total) return Server.refuse("余额不足，当前余额¥" + money(left));
                user.put(field, money(left - total));
                order.put("order_status", TO_SHIP).put("payment", payment);
                return Server.ok(new JSONObject());
            case "outline":
                order.put("order_status", TO_SHIP).put("payment", payment);
                return Server.ok(new JSONObject());
            case "alipay":
                return Server.ok(Server.obj("data", mode.optString("url") + "?order_id=" + order.optString("id")));
            default:
                return Server.ok(Server.obj("data", Server.obj("appid", "YOUR_WX_APP_ID", "partnerid", "1900000000",
                        "prepayid", "wx" + order.optString("id"), "noncestr", "fdg" + order.optString("id"),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay",
                        "sign", "0")));
        }
    }

    /**
     * 3064: user_id, order_status (0 all); data.orderList[] newest first {order_id, order_status, totalPrice,
     * store_name, goods[] {goods_id, goods_name, icon, count, price, spec_info}}.
     */
    private static JSONObject orders(Store store, JSONObject data) throws Exception {
        int status = data.optInt("order_status");
        List<JSONObject> rows = new ArrayList<>(store.findAll("orders", "user_id", data.optString("user_id")));
        Collections.reverse(rows);
        JSONArray list = new JSONArray();
        for (JSONObject order : rows) {
            if (status != 0 && order.optInt("order_status") != status) continue;
            StringBuilder names = new StringBuilder();
            JSONArray stores = order.optJSONArray("stores");
            for (int i = 0; stores != null && i < stores.length(); i++) {
                names.append(i == 0 ? "" : "、").append(stores.getJSONObject(i).optString("store_name"));
            }
            list.put(Server.obj("order_id", order.optString("id"), "order_status", order.optInt("order_status"),
                    "totalPrice", order.optString("totalPrice"), "store_name", names.toString(),
                    "goods", order.optJSONArray("goods")));
        }
        return Server.ok(Server.obj("orderList", list));
    }

    // ---- helpers ----

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    /** The user's address of this id, or null. */
    private static JSONObject address(Store store, JSONObject user, String id) {
        JSONObject address = store.find("addresses", "id", id);
        return address != null && address.optString("user_id").equals(user.optString("id")) ? address : null;
    }

    /** The user's store cart of this id, or null. */
    private static JSONObject storeCart(Store store, JSONObject user, String id) {
        JSONObject sc = store.find("store_carts", "id", id);
        return sc != null && sc.optString("user_id").equals(user.optString("id")) ? sc : null;
    }

    /** The cart lines of these ids, each in this store cart; null if one is not. */
    private static List<JSONObject> cartLines(Store store, JSONObject sc, JSONArray ids) {
        if (sc == null || ids == null) return null;
        List<JSONObject> lines = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject line = store.find("cart_goods", "id", ids.optString(i));
            if (line == null || !line.optString("sc_id").equals(sc.optString("id"))) return null;
            lines.add(line);
        }
        return lines;
    }

    /** A store's shipping over its goods: charged if one is; each fee the highest among the charged goods. */
    private static JSONObject storeFees(List<JSONObject> goodsRows) throws Exception {
        JSONObject fees = Server.obj("isPackageMail", "no", "express_trans_fee", 0.0, "mail_trans_fee", 0.0,
                "ems_trans_fee", 0.0);
        for (JSONObject goods : goodsRows) {
            if (!"yes".equals(goods.optString("isPackageMail"))) continue;
            fees.put("isPackageMail", "yes");
            for (String key : new String[]{"express_trans_fee", "mail_trans_fee", "ems_trans_fee"}) {
                fees.put(key, Math.max(fees.optDouble(key), goods.optDouble(key, 0)));
            }
        }
        return fees;
    }

    /** The fee of a transport ("快递", "平邮", "ems"/"EMS"): 0 when shipping is free, -1 for an unknown one. */
    private static double fee(JSONObject fees, String transport) {
        if (!"yes".equals(fees.optString("isPackageMail"))) return 0;
        switch (transport.toLowerCase(Locale.ROOT)) {
            case "快递":
                return fees.optDouble("express_trans_fee", 0);
            case "平邮":
                return fees.optDouble("mail_trans_fee", 0);
            case "ems":
                return fees.optDouble("ems_trans_fee", 0);
            default:
                return -1;
        }
    }

    private static JSONObject line(JSONObject goods, int count, String specInfo, double price) throws Exception {
        return Server.obj("goods_id", goods.optString("goods_id"), "goods_name", goods.optString("goods_name"),
                "icon", goods.optString("icon"), "count", count, "price", money(price),
                "spec_info", specInfo, "store_id", goods.optString("goods_store_id"));
    }

    private static JSONObject storePart(JSONObject shop, JSONObject data, double ship) throws Exception {
        return Server.obj("store_id", shop == null ? "" : shop.optString("id"),
                "store_name", shop == null ? "" : shop.optString("store_name"),
                "transport", data.optString("transport"), "ship_price", money(ship),
                "invoiceType", data.optInt("invoiceType"), "invoic", data.optString("invoic"),
                "msg", data.optString("msg"));
    }

    private static JSONObject newOrder(Store store, JSONObject user, JSONObject address, JSONArray lines,
                                       JSONArray stores, double total) throws Exception {
        return store.insert("orders", Server.obj("user_id", user.optString("id"), "addr_id", address.optString("id"),
                "address", Server.obj("trueName", address.optString("trueName"), "mobile", address.optString("mobile"),
                        "area", address.optString("area"), "area_info", address.optString("area_info")),
                "goods", lines, "stores", stores, "totalPrice", money(total), "order_status", UNPAID,
                "payment", "", "addTime", System.currentTimeMillis()));
    }
}
