/*
 * Checks both uses of StoreSearchUI and the lists it feeds. searchFor types text, presses search
 * and returns the intent started, or null when the search is refused. Opened with source 1, the
 * screen trims the text and starts SKStoreListLUI with a search extra. Opened with no extras, it
 * starts StoreListRUI with goodsName. The goods side is checked by sending the list's own request,
 * 3003, straight through BaseHttp.
 */
package com.welvozo.fdg.activity.store;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.store.supermarket.SKStoreListLUI;
import com.welvozo.fdg.activity.user.Accounts;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching goods or shops: StoreSearchUI as the nearby screens open it (source 1, searchHint) lists the shops
 * that match in SKStoreListLUI; as the mall's search bars open it (no extras) it hands the text to the goods list.
 */
public class StoreSearchTest extends AppTestBase {

    /**
     * Builds the screen from the given intent; the extras decide which target search leads to.
     */
    private static StoreSearchUI search(Intent intent) {
        return Robolectric.buildActivity(StoreSearchUI.class, intent).setup().get();
    }

    /**
     * Returns getNextStartedActivity, which is null when the search was refused.
     */
    private static Intent searchFor(StoreSearchUI screen, String text) {
        ((EditText) screen.findViewById(R.id.searchText)).setText(text);
        screen.findViewById(R.id.search).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Builds row i fresh through the adapter and reads one of its text views.
     */
    private static String row(SKStoreListLUI list, int i, int id) {
        View row = list.getAdapter().getView(i, null, list.getListView());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aWordFindsTheNearbyShopsThatMatch() {
        // The extras the nearby screens put: source 1 and the hint shown in the search box.
        Intent nearby = new Intent(RuntimeEnvironment.getApplication(), StoreSearchUI.class)
                .putExtra("source", 1).putExtra("searchHint", "搜寻附近的吃喝玩乐");
        StoreSearchUI screen = search(nearby);
        assertEquals("搜寻附近的吃喝玩乐", ((EditText) screen.findViewById(R.id.searchText)).getHint().toString());

        // Surrounding spaces are trimmed before the text is handed on, and the search screen
        // finishes after launching.
        Intent found = searchFor(screen, " 奶茶 ");
        assertEquals(SKStoreListLUI.class.getName(), found.getComponent().getClassName());
        assertEquals("奶茶", found.getStringExtra("search"));
        assertTrue(screen.isFinishing());

        SKStoreListLUI list = Robolectric.buildActivity(SKStoreListLUI.class, found).setup().get();
        settle();
        // a goods' name matches its shop
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("老街茶餐厅", row(list, 0, R.id.name));
    }

    @Test
    public void shopsMatchByNameAddressOrAreaAndWithinTheirType() {
        // Searching by area alone matches three shops.
        Intent byArea = new Intent(RuntimeEnvironment.getApplication(), SKStoreListLUI.class).putExtra("search", "天河");
        SKStoreListLUI list = Robolectric.buildActivity(SKStoreListLUI.class, byArea).setup().get();
        settle();
        assertEquals(3, list.getAdapter().getCount());

        // An id limits the match to that type's shops, so only one of them matches the word.
        Intent inType = new Intent(RuntimeEnvironment.getApplication(), SKStoreListLUI.class)
                .putExtra("id", "11").putExtra("search", "湘");
        list = Robolectric.buildActivity(SKStoreListLUI.class, inType).setup().get();
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("小湘菜馆", row(list, 0, R.id.name));

        // A word no shop matches gives an empty list, not an error.
        Intent none = new Intent(RuntimeEnvironment.getApplication(), SKStoreListLUI.class).putExtra("search", "火锅");
        list = Robolectric.buildActivity(SKStoreListLUI.class, none).setup().get();
        settle();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theMallsSearchHandsTheTextToTheGoodsList() throws Exception {
        StoreSearchUI screen = search(new Intent(RuntimeEnvironment.getApplication(), StoreSearchUI.class));
        assertEquals("搜索商品", ((EditText) screen.findViewById(R.id.searchText)).getHint().toString());
        Intent found = searchFor(screen, "奶");
        // The mall's search passes the same text on as goodsName rather than search.
        assertEquals("com.welvozo.fdg.activity.store.StoreListRUI", found.getComponent().getClassName());
        assertEquals("奶", found.getStringExtra("goodsName"));

        // what the goods list asks for with that text (3003, as StoreListRUI sends it)
        final JSONArray[] goods = new JSONArray[1];
        // The one-cell array lets the anonymous callback return the list; it stays null until
        // settle has run. Two goods contain the text.
        JSONObject params = new JSONObject().put("goodsType_id", "").put("goods_brand_id", "").put("good_area", "")
                .put("goodsName", "奶").put("order", "price").put("sort", 2).put("priceStart", "").put("priceEnd", "")
                .put("page", 1).put("limit", 20);
        BaseHttp.getInstance().query(3003, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                goods[0] = result.optJSONObject("data").optJSONArray("goodsList");
            }
        });
        settle();
        assertEquals(2, goods[0].length());
        assertEquals("鲜牛奶 12盒", goods[0].getJSONObject(0).getString("goods_name"));
        assertEquals("港式奶茶", goods[0].getJSONObject(1).getString("goods_name"));
    }

    @Test
    public void anEmptySearchIsRefused() {
        // Whitespace-only input is refused even with source 1: a toast, no launch, and the screen
        // stays open.
        StoreSearchUI screen = search(new Intent(RuntimeEnvironment.getApplication(), StoreSearchUI.class).putExtra("source", 1));
        assertNull(searchFor(screen, "  "));
        assertEquals("请输入搜索内容", Accounts.toast());
        assertFalse(screen.isFinishing());
    }
}
