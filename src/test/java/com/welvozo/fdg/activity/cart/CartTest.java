/*
 * Exercises the cart against the stub server through small helpers. These open a goods page, open
 * its attribute picker through ForResult, tap attribute chips by their text, switch MainUI to its
 * cart tab, and bind single cart rows by hand through the fragment's adapter. Server-side effects
 * are checked by reading store_carts and cart_goods rows, joined user by user in lines(). One test
 * sends the app's traffic through a local relay that holds one kind of request, so that a late
 * reply arrives after newer ones and must not overwrite the rows they produced.
 */
package com.welvozo.fdg.activity.cart;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.view.xrecyclerview.RecyclerViewHolder;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.MainUI;
import com.welvozo.fdg.activity.store.ForResult;
import com.welvozo.fdg.activity.store.StoreGoodsInfoAttrSelectUI;
import com.welvozo.fdg.activity.store.StoreGoodsInfoUI;
import com.welvozo.fdg.activity.user.Accounts;
import com.welvozo.fdg.login.LoginTest;
import com.welvozo.fdg.login.LoginUI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Executors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart: a goods added from its page with an attribute (StoreGoodsInfoAttrSelectUI, 4010), then changed
 * (4019) and deleted (4020) on MainUI's cart tab, the badge following; the attribute, stock and quantity rules.
 */
public class CartTest extends AppTestBase {

    static StoreGoodsInfoUI goodsPage(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreGoodsInfoUI.class).putExtra("id", id);
        // settle() waits for the page's goods request, so its views hold the server's data before
        // the caller clicks.
        StoreGoodsInfoUI page = Robolectric.buildActivity(StoreGoodsInfoUI.class, intent).setup().get();
        settle();
        return page;
    }

    /** The attribute picker as the goods page's add-to-cart opens it. */
    static StoreGoodsInfoAttrSelectUI addToCart(StoreGoodsInfoUI page) {
        page.findViewById(R.id.addCart).performClick();
        // The click must come first: ForResult.open builds the picker from the intent the page
        // just started for a result.
        StoreGoodsInfoAttrSelectUI picker = ForResult.open(page, StoreGoodsInfoAttrSelectUI.class);
        settle();
        return picker;
    }

    /** Taps the value of the picker's first attribute, as shown. */
    static void choose(StoreGoodsInfoAttrSelectUI picker, String value) {
        ListView attributes = picker.findViewById(R.id.listView);
        // getView with a null convertView builds a fresh first attribute row. Clicking its chips
        // runs the same listeners the picker's list would bind. Every chip whose text equals value
        // is clicked; if none matches, nothing is clicked and the picker is unchanged.
        ViewGroup chips = attributes.getAdapter().getView(0, null, attributes).findViewById(R.id.viewGroup);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (value.equals(((TextView) chips.getChildAt(i)).getText().toString())) chips.getChildAt(i).performClick();
        }
        settle();
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static CartLFM cartTab(MainUI main) {
        main.findViewById(R.id.cartBtn).performClick();
        settle();
        // The cart fragment is looked up by its class name as the tag, so this returns null if the
        // tab is added under another tag.
        return (CartLFM) main.getSupportFragmentManager().findFragmentByTag(CartLFM.class.getName());
    }

    static View row(CartLFM cart, int i) {
        // Binding a new holder by hand gives a view for any position, even one the RecyclerView
        // has not laid out. The view is detached, but its buttons act on the adapter's data, so
        // the text of the same view changes after a click.
        RecyclerViewHolder holder = cart.getAdapter().onCreateViewHolder(cart.getRecyclerView(), cart.getAdapter().getItemViewType(i));
        cart.getAdapter().onBindViewHolder(holder, i);
        return holder.itemView;
    }

    static List<JSONObject> lines(String userId) {
        List<JSONObject> lines = new java.util.ArrayList<>();
        // A user may have one store cart per store. The lines of each are gathered by sc_id, and a
        // user with no store cart yields an empty list.
        for (JSONObject sc : server.store().findAll("store_carts", "user_id", userId)) {
            lines.addAll(server.store().findAll("cart_goods", "sc_id", sc.optString("id")));
        }
        return lines;
    }

    /**
     * Points the app at a relay to the server replacement that holds a 3030 sent without a user 300 ms before passing
     * it on, so that its reply comes after the replies to the requests sent after it (as a slower network may have it).
     */
    private static HttpServer relay() throws Exception {
        // The relay forwards to the current base URL, the stub server's "app/" path set in
        // serve(). It must therefore be created before this method replaces that URL below.
        URL target = new URL(BaseInitData.http_client_url);
        // Port 0 lets the system pick a free port, which is read back when the app's URL is
        // rewritten.
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool thread per exchange lets a held request sleep while later ones pass through,
        // which is what lets their replies overtake it.
        relay.setExecutor(Executors.newCachedThreadPool());
        relay.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String request = new String(body, StandardCharsets.UTF_8);
            // The body is matched as text. Only a request whose JSON holds "code":3030 and no
            // user_id field is held. A logged-in load with user_id passes at once.
            if (request.contains("\"code\":3030") && !request.contains("user_id")) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            // Each request is posted to the one target URL, whatever its path. The reply is passed
            // back with status 200, and an upstream error surfaces as an exception in this
            // handler.
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(body);
            byte[] reply = connection.getInputStream().readAllBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        relay.start();
        BaseInitData.http_client_url = "http://127.0.0.1:" + relay.getAddress().getPort() + "/app/";
        return relay;
    }

    /**
     * Logged out, a goods page's 加入购物车 leads to the login; back on MainUI the cart tab shows the user's own cart, in
     * the one MainUI the manifest keeps (the logged-out load's navigation to /main/MainUI returns to it, and that load's
     * late 请先登录 reply leaves the rows of the newer load alone).
     */
    @Test
    public void theCartTabAfterALoginFromAGoodsPageShowsTheCartInTheSameMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test depends on MainUI being singleTask: going back to /main/MainUI must return to
        // this instance instead of making a second one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                app.getPackageManager().getActivityInfo(new ComponentName(app, MainUI.class), 0).launchMode);
        ActivityController<MainUI> main = Robolectric.buildActivity(MainUI.class).setup();
        settle();
        // Logged out, addCart opens the login. logInOnNext logs in on that screen, and the
        // lifecycle calls on main then stand for the return to the kept MainUI.
        goodsPage("301").findViewById(R.id.addCart).performClick();
        LoginTest.logInOnNext("13800000001", "123456");
        main.pause().stop().restart().start().resume();
        settle();
        // The relay goes in only after the login, so just the cart tab's loads pass through it,
        // the logged-out 3030 reaching its reply last.
        HttpServer relay = relay();
        try {
            // Three rows are the logged-in user's own cart. The delayed logged-out reply arrives
            // after them and must not clear them. The relay is stopped without delay even when the
            // assertion fails.
            assertEquals(3, cartTab(main.get()).getAdapter().getDatas().size());
        } finally {
            relay.stop(0);
        }
    }

    @Test
    public void aGoodsIsAddedWithAnAttributeChangedAndDeleted() {
        Accounts.logIn(server, "10002");
        StoreGoodsInfoUI page = goodsPage("301");
        StoreGoodsInfoAttrSelectUI picker = addToCart(page);
        choose(picker, "5kg");
        assertEquals("库存100", text(picker, R.id.stock));
        // Choosing 5kg starts the quantity at 1, and plus raises it to 2, the count stored on the
        // line below.
        picker.findViewById(R.id.numberPlus).performClick();
        picker.findViewById(R.id.submit).performClick();
        settle();
        ForResult.back(page, picker);
        // cartCount counts lines, 1 here, while the MainUI badge below counts units, 2.
        assertEquals("1", text(page, R.id.cartCount));
        List<JSONObject> lines = lines("10002");
        assertEquals(1, lines.size());
        // The line stores the chosen attribute value's key as "12_" and its shown text separately
        // as spec_info.
        assertEquals("12_", lines.get(0).optString("property"));
        assertEquals("规格:5kg", lines.get(0).optString("spec_info"));
        assertEquals(2, lines.get(0).optInt("count"));

        MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
        settle();
        TextView badge = main.findViewById(R.id.cartBadge);
        assertEquals("2", badge.getText().toString());
        CartLFM cart = cartTab(main);
        assertEquals(1, cart.getAdapter().getDatas().size());
        View line = row(cart, 0);
        assertEquals("发达优选旗舰店", text(line, R.id.storeName));
        assertEquals("有机大米 5kg", text(line, R.id.name));
        assertEquals("规格:5kg", text(line, R.id.attrs));
        assertEquals("¥59.90", text(line, R.id.price));

        line.findViewById(R.id.numberPlus).performClick();
        settle();
        assertEquals("3", text(line, R.id.numbers));
        // Each plus or minus is sent to the server at once (4019), and the badge follows the new
        // total: 2 + 1 = 3.
        assertEquals(3, lines("10002").get(0).optInt("count"));
        assertEquals("3", badge.getText().toString());
        line.findViewById(R.id.numberReduce).performClick();
        settle();
        assertEquals("2", text(line, R.id.numbers));
        assertEquals(2, lines("10002").get(0).optInt("count"));

        // Deleting is reached by a long press on the goods, which asks for confirmation first.
        line.findViewById(R.id.goodsInfo).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除吗？", ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        confirm.findViewById(R.id.confirm).performClick();
        settle();
        assertTrue(lines("10002").isEmpty());
        // Deleting the only line also removes the store cart, the cart tab empties, and the badge
        // is hidden instead of showing 0.
        assertTrue(server.store().findAll("store_carts", "user_id", "10002").isEmpty());
        assertEquals(0, cart.getAdapter().getDatas().size());
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void anAttributeMustBeChosenAndInStock() {
        Accounts.logIn(server, "10002");
        StoreGoodsInfoUI page = goodsPage("301");
        StoreGoodsInfoAttrSelectUI picker = addToCart(page);
        picker.findViewById(R.id.submit).performClick();
        // Submitting before any attribute is chosen is refused with a toast, and no request is
        // sent.
        assertEquals("请选择规格", Accounts.toast());

        // 10kg is sold out: the quantity drops to 0 and nothing is sent
        choose(picker, "10kg");
        assertEquals("库存0", text(picker, R.id.stock));
        assertEquals("¥109.00", text(picker, R.id.price));
        // With stock 0 the quantity drops to 0. Submit then only toasts, and the picker stays
        // open.
        assertEquals("0", text(picker, R.id.numbers));
        picker.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("库存不足", Accounts.toast());
        assertFalse(picker.isFinishing());

        // within the stock the quantity stops at it
        choose(picker, "5kg");
        assertEquals("1", text(picker, R.id.numbers));
        // Choosing 5kg again resets the quantity to 1. No line reached the server through the
        // refused submits.
        assertTrue(lines("10002").isEmpty());
    }

    @Test
    public void withoutAUserTheGoodsPageAsksForALogin() {
        StoreGoodsInfoUI page = goodsPage("301");
        page.findViewById(R.id.addCart).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());
        // The login is opened without a targetPath extra, so nothing tells the login screen where
        // to go after it.
        assertNull(login.getStringExtra("targetPath"));
    }

    @Test
    public void theCartStaysWithinTheStockAndAboveOne() throws Exception {
        Accounts.logIn(server, "10001");
        // 山茶油 has 8 in stock; the line already holds them all
        server.store().find("cart_goods", "id", "602").put("count", 8);
        MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
        settle();
        assertEquals("11", ((TextView) main.findViewById(R.id.cartBadge)).getText().toString());
        CartLFM cart = cartTab(main);
        View oil = row(cart, 1);
        assertEquals("山茶油 1L", text(oil, R.id.name));
        oil.findViewById(R.id.numberPlus).performClick();
        settle();
        assertEquals("库存不足", Accounts.toast());
        // Plus at the stock limit toasts, and neither the shown number nor the server's count
        // moves past 8.
        assertEquals("8", text(oil, R.id.numbers));
        assertEquals(8, server.store().find("cart_goods", "id", "602").optInt("count"));

        // one milk: minus sends nothing
        View milk = row(cart, 2);
        assertEquals("1", text(milk, R.id.numbers));
        milk.findViewById(R.id.numberReduce).performClick();
        settle();
        assertEquals(1, server.store().find("cart_goods", "id", "603").optInt("count"));
    }
}
