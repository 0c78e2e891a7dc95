/*
 * Runs MainUI and the store screens: the home tab's rows, paging of recommended goods through the
 * footer, the spike countdown stopping with the activity, tab switching, the routing of home cells
 * by click type, and the goods list's filters and sorts. The helpers find MainUI's fragments by a
 * tag equal to their class name, build one home row at a time by calling the adapter directly, and
 * read started intents while skipping those with no component. Each action is followed by settle
 * before its results are checked.
 */
package com.welvozo.fdg.activity.store.index;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevan.frame.view.xrecyclerview.RecyclerViewHolder;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.MainUI;
import com.welvozo.fdg.activity.cart.CartLFM;
import com.welvozo.fdg.activity.comn.gsonBean.ShopMainJsonBean;
import com.welvozo.fdg.activity.mine.MineIndexUI;
import com.welvozo.fdg.activity.store.ForResult;
import com.welvozo.fdg.activity.store.StoreGoodsInfoUI;
import com.welvozo.fdg.activity.store.StoreListRUI;
import com.welvozo.fdg.activity.store.StoreListScreenUI;
import com.welvozo.fdg.activity.store.supermarket.SKIndexAndNearRFM;
import com.welvozo.fdg.activity.store.supermarket.SKStoreInfoUI;
import com.welvozo.fdg.activity.user.Accounts;
import com.welvozo.fdg.login.LoginUI;
import com.telnevan.frame.comn.model.StoreList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing the mall: MainUI's home tab with the server's floors and recommended goods, a cell opening its goods
 * page with its three tabs, each of MainUI's tabs; the cells' click types, and the goods list's filters and sorts.
 */
public class HomeTest extends AppTestBase {

    static MainUI main() {
        MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
        settle();
        return main;
    }

    static ShopMainLFM home(MainUI main) {
        // The lookup works only because MainUI's fragments are tagged with their class name.
        return (ShopMainLFM) main.getSupportFragmentManager().findFragmentByTag(ShopMainLFM.class.getName());
    }

    /** Row i of the home list, made and bound as the list makes it. */
    static View cell(ShopMainLFM home, int i) {
        // Makes a fresh holder for row i's view type and binds it without attaching it to the
        // RecyclerView, so rows off screen can be checked as well.
        ShopMainAdapter cells = (ShopMainAdapter) home.recyclerView.getAdapter();
        RecyclerViewHolder holder = cells.onCreateViewHolder(home.recyclerView, cells.getItemViewType(i));
        cells.onBindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The next screen the activity started (Android's permission request skipped). */
    static Intent started(Activity activity) {
        Intent next;
        // Each call takes one intent off the queue; intents with no component, such as the
        // permission request, are skipped, and the loop ends at the first screen intent or at
        // null.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static List<String> names(StoreListRUI list) {
        List<String> names = new ArrayList<>();
        for (StoreList goods : list.getAdapter().getDatalist()) names.add(goods.getName());
        return names;
    }

    @Test
    public void aHomeCellOpensItsGoodsPage() {
        MainUI main = main();
        ShopMainLFM home = home(main);
        List<String> types = new ArrayList<>();
        for (ShopMainJsonBean.ItemInfoListBean item : ((ShopMainAdapter) home.recyclerView.getAdapter()).getDatas()) {
            types.add(item.itemType);
        }
        List<String> expected = new ArrayList<>(Arrays.asList("topBanner", "iconList", "jdBulletin", "type_head", "type_22", "photo"));
        expected.addAll(Collections.nCopies(7, "shopItem"));
        // The home list holds six floor rows followed by seven recommended goods.
        assertEquals(expected, types);
        // Row 3, type_head, is the recommended section's title.
        assertEquals("为你推荐", text(cell(home, 3), R.id.title));
        // Row 6 is the first goods row.
        View goods = cell(home, 6);
        assertEquals("有机大米 5kg", text(goods, R.id.name));
        assertEquals("¥59.90", text(goods, R.id.priceX));

        // Row 4, type_22, shows two goods side by side; clicking the first one opens goods 301.
        View pair = cell(home, 4);
        assertEquals("有机大米 5kg", text(pair, R.id.type22_item_one_title));
        assertEquals("山茶油 1L", text(pair, R.id.type22_item_two_title));
        pair.findViewById(R.id.item_one).performClick();
        Intent open = started(main);
        assertEquals(StoreGoodsInfoUI.class.getName(), open.getComponent().getClassName());
        assertEquals("301", open.getStringExtra("id"));

        // The goods page is built from the started intent, so it gets the same id.
        StoreGoodsInfoUI page = Robolectric.buildActivity(StoreGoodsInfoUI.class, open).setup().get();
        settle();
        assertEquals("有机大米 5kg", text(page, R.id.name));
        assertEquals("¥59.90", text(page, R.id.price1));
        assertEquals("¥79.00", text(page, R.id.price2));
        assertEquals("已购买120件", text(page, R.id.number));
        assertEquals("评价(2)", text(page, R.id.commentAll));
        // One good review out of two gives 50%.
        assertEquals("50%", text(page, R.id.commentGood));

        // the reviews tab
        page.findViewById(R.id.comment).performClick();
        settle();
        // The reviews tab is the third page, index 2.
        assertEquals(2, page.mViewPager.getCurrentItem());
        assertEquals("2", text(page, R.id.all));
        assertEquals("1", text(page, R.id.good));
        assertEquals("1", text(page, R.id.general));
        assertEquals("0", text(page, R.id.poor));

        // its shop's goods
        page.findViewById(R.id.storeShop).performClick();
        Intent shop = shadowOf(page).getNextStartedActivity();
        // The shop id 201 is passed on; the list built from it shows that shop's two goods and
        // hides head1.
        assertEquals("201", shop.getStringExtra("storeId"));
        StoreListRUI shopGoods = Robolectric.buildActivity(StoreListRUI.class, shop).setup().get();
        settle();
        assertEquals(Arrays.asList("有机大米 5kg", "山茶油 1L"), names(shopGoods));
        assertEquals(View.GONE, shopGoods.findViewById(R.id.head1).getVisibility());
    }

    @Test
    public void laterPagesOfGoodsAreAddedAfterTheLastRow() throws Exception {
        // Adds 34 goods to the seven already stored, 41 in all, which arrive in pages of 20, 20
        // and 1.
        for (int i = 0; i < 34; i++) {
            server.store().rows("goods").add(new JSONObject().put("goods_id", "9" + i).put("goods_name", "好物" + i));
        }
        ShopMainAdapter cells = (ShopMainAdapter) home(main()).recyclerView.getAdapter();
        final List<String> inserted = new ArrayList<>();
        cells.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        // First page: 6 floor rows, 20 goods and the footer row.
        assertEquals(6 + 20 + 1, cells.getItemCount());
        // a full second page keeps the footer after it; the last one, shorter, removes it
        cells.getFooterView().performClick();
        settle();
        cells.getFooterView().performClick();
        settle();
        // The third page has one row, fewer than a full page, so the footer is gone.
        assertNull(cells.getFooterView());
        assertEquals(6 + 41, cells.getItemCount());
        // Each insert starts after the goods already shown: 6 + 20 = 26 for the second page and 26
        // + 20 = 46 for the last; only inserts are recorded, so removing the footer does not show
        // here.
        assertEquals(Arrays.asList("26+20", "46+1"), inserted);
        // Row 46, the last row, holds the last goods added.
        assertEquals("好物33", cells.getDatas().get(46).itemContentList.get(0).itemTitle);
    }

    @Test
    public void theSpikeCountdownStopsWithTheScreen() {
        ActivityController<MainUI> screen = Robolectric.buildActivity(MainUI.class).setup();
        settle();
        ShopMainAdapter cells = (ShopMainAdapter) home(screen.get()).recyclerView.getAdapter();
        ShopMainJsonBean.ItemInfoListBean spike = new ShopMainJsonBean.ItemInfoListBean();
        spike.itemType = "jdSpikeHeader";
        spike.itemContentList = new ArrayList<>(Collections.singletonList(new ShopMainJsonBean.ItemInfoListBean.ItemContentListBean()));
        // The countdown is in milliseconds: 3725000 ms is 1 h 2 min 5 s, shown as 01:02.
        spike.itemContentList.get(0).itemRecommendedLanguage = "3725000";
        cells.getDatas().add(spike);
        // The row is bound by hand because it was added without notifying the adapter.
        View header = cell(home(screen.get()), cells.getDatas().size() - 1);
        settle();
        assertEquals("01:02", text(header, R.id.spike_time_hour) + ":" + text(header, R.id.spike_time_minute));
        String seconds = text(header, R.id.spike_time_seconds);
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After the activity is destroyed, two seconds of main-looper time leave the seconds text
        // unchanged, so the countdown has stopped.
        assertEquals(seconds, text(header, R.id.spike_time_seconds));
    }

    @Test
    public void eachTabOpens() {
        // Logs in first so the cart and mine tabs have a user's data.
        Accounts.logIn(server, "10001");
        MainUI main = main();

        main.findViewById(R.id.lineStore).performClick();
        settle();
        SKIndexAndNearRFM nearby = (SKIndexAndNearRFM) main.getSupportFragmentManager().findFragmentByTag(SKIndexAndNearRFM.class.getName());
        assertTrue(nearby.isVisible());
        assertEquals(4, nearby.getAdapter().getDatas().size());
        // The nearby tab shows four stores, and the home fragment is hidden rather than removed.
        assertTrue(home(main).isHidden());

        main.findViewById(R.id.cartBtn).performClick();
        settle();
        CartLFM cart = (CartLFM) main.getSupportFragmentManager().findFragmentByTag(CartLFM.class.getName());
        assertTrue(cart.isVisible());
        assertEquals(3, cart.getAdapter().getDatas().size());

        main.findViewById(R.id.minePage).performClick();
        settle();
        MineIndexUI mine = (MineIndexUI) main.getSupportFragmentManager().findFragmentByTag(MineIndexUI.class.getName());
        assertTrue(mine.isVisible());
        assertEquals("小发", text(mine.getView(), R.id.nice));
        assertEquals("我的ID:10001", text(mine.getView(), R.id.myId));

        main.findViewById(R.id.storePage).performClick();
        settle();
        assertTrue(home(main).isVisible());
        // Going back to the store tab shows home again and hides mine.
        assertTrue(mine.isHidden());
    }

    @Test
    public void aCellOpensWhatItsClickTypeSays() {
        MainUI main = main();
        ShopMainAdapter cells = (ShopMainAdapter) home(main).recyclerView.getAdapter();

        // onBindClickContext takes a click type and a value, and each type puts the value under
        // its own extra.
        cells.onBindClickContext("1", "5");
        assertEquals("5", started(main).getStringExtra("goodActivity"));
        cells.onBindClickContext("2", "111");
        assertEquals("111", started(main).getStringExtra("id"));
        cells.onBindClickContext("7", "1");
        Intent area = started(main);
        // Type 7 opens the goods list for an area.
        assertEquals(StoreListRUI.class.getName(), area.getComponent().getClassName());
        assertEquals("1", area.getStringExtra("goodArea"));
        cells.onBindClickContext("8", "201");
        Intent shop = started(main);
        assertEquals("201", shop.getStringExtra("storeId"));
        assertEquals(3005, shop.getIntExtra("httpPort", 0));
        cells.onBindClickContext("9", "211");
        Intent store = started(main);
        // Type 9 opens a store's info screen with the value as its id.
        assertEquals(SKStoreInfoUI.class.getName(), store.getComponent().getClassName());
        assertEquals("211", store.getStringExtra("id"));
        // the new-user tasks need a user: the login screen first, then the tasks
        cells.onBindClickContext("10", "");
        Intent login = started(main);
        assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());
        assertEquals("/user/UserNewtaskLUI", login.getStringExtra("targetPath"));
        // no click type, or an unknown one: nothing
        cells.onBindClickContext("0", "");
        cells.onBindClickContext("", "301");
        // started skips intents without a component and returns null when none is left, so null
        // means neither call started a screen.
        assertNull(started(main));
    }

    @Test
    public void theGoodsListFiltersAndSorts() {
        Intent category = new Intent(RuntimeEnvironment.getApplication(), StoreListRUI.class).putExtra("id", "111");
        StoreListRUI rice = Robolectric.buildActivity(StoreListRUI.class, category).setup().get();
        settle();
        // Category 111 lists a single goods item.
        assertEquals(Collections.singletonList("有机大米 5kg"), names(rice));

        Intent area = new Intent(RuntimeEnvironment.getApplication(), StoreListRUI.class).putExtra("goodArea", "1");
        StoreListRUI list = Robolectric.buildActivity(StoreListRUI.class, area).setup().get();
        settle();
        assertEquals(Arrays.asList("港式奶茶", "菠萝油套餐", "健身月卡", "剁椒鱼头"), names(list));
        list.findViewById(R.id.price).performClick();
        settle();
        assertEquals(Arrays.asList("港式奶茶", "菠萝油套餐", "剁椒鱼头", "健身月卡"), names(list));
        list.findViewById(R.id.price).performClick();
        settle();
        // The second price click reverses the order set by the first.
        assertEquals(Arrays.asList("健身月卡", "剁椒鱼头", "菠萝油套餐", "港式奶茶"), names(list));
        // sales share the direction: from "down" (2) they turn "up" (1)
        list.findViewById(R.id.sale).performClick();
        settle();
        assertEquals(Arrays.asList("健身月卡", "剁椒鱼头", "菠萝油套餐", "港式奶茶"), names(list));

        // a price range from the filter screen
        list.findViewById(R.id.screen).performClick();
        // ForResult opens the filter screen for a result, so the chosen range comes back to the
        // list.
        StoreListScreenUI screen = ForResult.open(list, StoreListScreenUI.class);
        ((EditText) screen.findViewById(R.id.minPrice)).setText("20");
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("请输入最高价", Accounts.toast());
        // A minimum without a maximum is refused, and the filter screen stays open.
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.maxPrice)).setText("100");
        screen.findViewById(R.id.confirm).performClick();
        // Returns the screen's result to the list, which reloads with the range 20 to 100.
        ForResult.back(list, screen);
        settle();
        // Only the two goods inside the range remain, still in the current sort order.
        assertEquals(Arrays.asList("剁椒鱼头", "菠萝油套餐"), names(list));
    }
}
