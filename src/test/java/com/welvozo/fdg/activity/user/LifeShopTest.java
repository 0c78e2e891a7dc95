/*
 * Drives the older shop screens under Robolectric against the test server from AppTestBase, whose
 * store the assertions read and change directly. Each screen is reached by taking the intent the
 * previous one started and building it into a resumed activity, so assertions run on live views.
 * atTianhe sets the login and the stored position that the list, distances and map depend on, so
 * it runs before any screen is built. One test follows a successful exchange through to the order,
 * its QR code and its shop. Another checks that each refusal path leaves the server rows
 * unchanged, and the last checks the map's ordering.
 */
package com.welvozo.fdg.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telnevan.frame.comn.model.InitData;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older "life supermarket" exchange: UserShopLUI (nothing opens it; started with no extras) with its
 * banners (1014) and products (1015) near the stored position, a product's page (UserShopDetailUI), the exchange
 * with the balance (UserShopOrderUI, /user/UserShopOrderUI with pid, price, stock; 2011), my exchanges
 * (UserOrderLUI, 1017), an order (OrderDetailUI, 1018) with its QR code and its shop, and the shops' map.
 */
public class LifeShopTest extends AppTestBase {

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent started from this activity, so successive calls on the same
        // activity return its launches in the order they happened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The intent's extras reach the new screen, and settle lets the data it requests on start
        // arrive before any assertion.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if the
        // layout lacks the id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs 10001 in and stores the position as the location wrapper does. */
    static void atTianhe() {
        Accounts.logIn(server, "10001");
        // The coordinates are stored as strings under the keys the screens read, and the distance
        // and nearest-first assertions below depend on these exact values.
        InitData.save("BaiduLat", "23.1300");
        InitData.save("BaiduLng", "113.3270");
    }

    /** The order screen as the product page's button opens it (/user/UserShopOrderUI): pid, price, stock. */
    static UserShopOrderUI order(String pid, String price, String stock) {
        // Every extra is a string, even price and stock, as the screen reads them.
        Bundle extras = new Bundle();
        extras.putString("pid", pid);
        extras.putString("price", price);
        extras.putString("stock", stock);
        // No settle here, so the screen shows what its creation and resume set up from the stored
        // user, with no server reply awaited.
        return Robolectric.buildActivity(UserShopOrderUI.class, new Intent().putExtras(extras)).setup().get();
    }

    static String qr(ImageView view) {
        // Only works when the view holds a BitmapDrawable; every ARGB pixel is copied out for the
        // ZXing luminance source.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            // Any decode failure, such as no code being found, becomes an AssertionError, so the
            // test fails instead of erroring.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aProductIsExchangedWithTheBalanceAndTheOrderShownWithItsQrCode() throws Exception {
        atTianhe();
        UserShopLUI shop = Robolectric.buildActivity(UserShopLUI.class).setup().get();
        settle();
        // Three products come back for the stored position; row views are built with no
        // convertView and a throwaway parent.
        assertEquals(3, shop.getAdapter().getCount());
        View first = shop.getAdapter().getView(0, null, new FrameLayout(shop));
        assertEquals("金龙鱼花生油5L", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("广州市天河区体育西路10号  900m", ((TextView) first.findViewById(R.id.distance)).getText().toString());

        ViewPager banners = (ViewPager) shop.findViewById(R.id.viewPager);
        assertEquals(2, banners.getAdapter().getCount());
        // Clicking the first banner page opens the same product as the first list row, so both
        // show one name.
        banners.getChildAt(0).performClick();
        UserShopDetailUI detail = next(shop, UserShopDetailUI.class);
        assertEquals("金龙鱼花生油5L", text(detail, R.id.name));
        assertEquals("¥30.00", text(detail, R.id.price));
        assertEquals("已兑换12  库存5", text(detail, R.id.sales));

        // The order screen is built from its extras rather than through the detail page's button;
        // the balance shown is the stored user's.
        UserShopOrderUI order = order("501", "30.00", "5");
        assertEquals("¥100.00", text(order, R.id.banace));
        // One tap on plus takes the quantity from 1 to 2, so the total is 30.00 × 2 = 60.0, shown
        // with one decimal unlike the price.
        order.findViewById(R.id.numberPlus).performClick();
        assertEquals("¥60.0", text(order, R.id.total_price));
        order.findViewById(R.id.button).performClick();
        // The exchange request is answered during settle; only then does the result dialog exist.
        settle();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("兑换成功", shadowOf(done).getTitle().toString());
        JSONObject user = server.store().find("users", "id", "10001");
        // The server deducted 100.00 − 60.00 = 40.00 and cut the inventory from 5 to 5 − 2 = 3.
        assertEquals("40.00", user.optString("BALANCE"));
        assertEquals(3, server.store().find("shop_products", "PRODUCT_ID", "501").optInt("INVENTORY"));

        // Confirming the dialog both finishes the order screen and starts the exchanges list.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(order.isFinishing());
        UserOrderLUI orders = next(order, UserOrderLUI.class);
        ListView list = (ListView) orders.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        OrderDetailUI detailOfOrder = next(orders, OrderDetailUI.class);
        assertEquals("金龙鱼花生油5L", text(detailOfOrder, R.id.name));
        // The price line is the unit price times the quantity, while the total keeps two decimals.
        assertEquals("30.0×2", text(detailOfOrder, R.id.price));
        assertEquals("60.00", text(detailOfOrder, R.id.total));
        assertEquals("待领取", text(detailOfOrder, R.id.state));
        // The QR row is shown for an order still awaiting pickup.
        assertEquals(View.VISIBLE, detailOfOrder.findViewById(R.id.rl_code2d).getVisibility());

        detailOfOrder.findViewById(R.id.rl_code2d).performClick();
        UserShop2CodeUrlUI code = next(detailOfOrder, UserShop2CodeUrlUI.class);
        // The expected payload comes from the first stored order, so this order must be the only
        // one in the table.
        String orderId = server.store().rows("shop_orders").get(0).optString("EXCHANGERECORD_ID");
        assertEquals("yihei" + orderId, qr((ImageView) code.findViewById(R.id.code)));
        assertEquals("金龙鱼花生油5L", text(code, R.id.name));

        // The order screen has now started two activities; next returns them in order, so the shop
        // info comes after the code screen.
        detailOfOrder.findViewById(R.id.rl_client).performClick();
        UserShopClientShopInfoUI client = next(detailOfOrder, UserShopClientShopInfoUI.class);
        assertEquals("老街茶餐厅", text(client, R.id.name));
        assertEquals("广州市天河区体育西路10号", text(client, R.id.address));
    }

    @Test
    public void anExchangeIsRefusedWhenTheBalanceOrTheStockFallShort() throws Exception {
        atTianhe();
        // Zero stock is caught on the phone: the quantity label shows the shortage and the button
        // is disabled before any request.
        UserShopOrderUI soldOut = order("503", "18.00", "0");
        assertEquals("库存不足", text(soldOut, R.id.numbers));
        assertFalse(soldOut.findViewById(R.id.button).isEnabled());

        UserShopOrderUI tooDear = order("501", "300.00", "5");
        // A price of 300.00 is above the 100.00 balance, so the balance label turns into the
        // shortage text.
        assertEquals("余额不足！", text(tooDear, R.id.banace));
        assertFalse(tooDear.findViewById(R.id.button).isEnabled());

        // the balance on the phone is older than the server's
        server.store().find("users", "id", "10001").put("BALANCE", "10.00");
        // On the phone the old 100.00 still covers 30.00, so the button is enabled and the
        // server's refusal is what stops it.
        UserShopOrderUI stale = order("501", "30.00", "5");
        stale.findViewById(R.id.button).performClick();
        settle();
        assertEquals("余额不足", Accounts.toast());
        // After the refusal the button is usable again for another try.
        assertTrue(stale.findViewById(R.id.button).isEnabled());
        // A refused exchange changes neither balance nor stock and creates no order.
        assertEquals("10.00", server.store().find("users", "id", "10001").optString("BALANCE"));
        assertEquals(5, server.store().find("shop_products", "PRODUCT_ID", "501").optInt("INVENTORY"));
        assertTrue(server.store().rows("shop_orders").isEmpty());
    }

    @Test
    public void theMapListsTheShopsOfTheListPageNearestFirst() {
        atTianhe();
        UserShopLUI shop = Robolectric.buildActivity(UserShopLUI.class).setup().get();
        settle();
        // The click handler is called directly with a null view.
        shop.clientMap(null);
        UserShopClientMapUI map = next(shop, UserShopClientMapUI.class);
        // Both shops of the list page are marked on the map.
        assertEquals("地图：已标注2个超市", text(map, R.id.mapView));
        ListView list = (ListView) map.findViewById(R.id.listView);
        // The row built at position 0 is the shop nearest the stored position, with its
        // coordinates shown to four decimals.
        View nearest = list.getAdapter().getView(0, null, list);
        assertEquals("广州市天河区体育西路10号", ((TextView) nearest.findViewById(R.id.address)).getText().toString());
        assertEquals("23.1380, 113.3280", ((TextView) nearest.findViewById(R.id.position)).getText().toString());
        assertEquals("广州市天河区珠江新城华夏路8号",
                ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.address)).getText().toString());
    }
}
