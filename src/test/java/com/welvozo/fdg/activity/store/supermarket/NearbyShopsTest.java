/*
 * Covers the nearby shop screens fed by the position the location client reports, which positionAt
 * sets as a system property and noPosition clears after each test. Readings are saved as the
 * InitData rows BaiduLat and BaiduLng, and stored reads them back through ActiveAndroid.
 * SKNearbyIndexRFM sorts and labels shops from the saved position, so a load sees only what an
 * earlier reading saved. host puts a fragment in a plain FragmentActivity, and row binds a list
 * item without layout. The rest follows SKStoreListLUI and SKStoreInfoUI to the intents their taps
 * start.
 */
package com.welvozo.fdg.activity.store.supermarket;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.baidu.location.LocationClient;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.InitData;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.AbsRecyclerViewFM;
import com.telnevan.frame.view.xrecyclerview.RecyclerViewHolder;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.store.StoreCommentLUI;
import com.welvozo.fdg.activity.store.StoreListRUI;
import com.welvozo.fdg.activity.user.Accounts;
import com.welvozo.fdg.util.baidu.BaiduLocation;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding a nearby shop and viewing it: the nearby list (SKNearbyIndexRFM, as SKMainUI's nearby tab hosts it)
 * nearest first from the Baidu position, a type's shops (SKStoreListLUI as the category grid opens it), and a shop's
 * page (SKStoreInfoUI as a row opens it) with its goods and comments.
 */
public class NearbyShopsTest extends AppTestBase {

    @After
    public void noPosition() {
        // Clears the position so one test's setting cannot reach the next.
        System.clearProperty(LocationClient.POSITION);
    }

    /** The device's position, as the location stand-in reports it. */
    static void positionAt(String latLng) {
        // The value is "lat,lng" text, read from the system property named by
        // LocationClient.POSITION.
        System.setProperty(LocationClient.POSITION, latLng);
    }

    static String stored(String name) {
        // Returns the saved text of the named InitData row, or null when no such row exists.
        InitData row = new Select().from(InitData.class).where("name=?", name).executeSingle();
        return row == null ? null : row.getValue();
    }

    /** Adds the fragment to a plain activity, as SKMainUI adds its tabs. */
    static <F extends Fragment> F host(F fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, and settle lets its first request arrive before
        // it is returned.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return fragment;
    }

    /** Row i of a list fragment, bound as the list binds it. */
    static RecyclerViewHolder row(AbsRecyclerViewFM<?> list, int i) {
        AbsRecyclerViewFM<?>.MyAdapter adapter = list.getAdapter();
        // Makes and binds a fresh holder through the adapter for item i's view type, so each call
        // gives a new view and nothing depends on layout.
        RecyclerViewHolder holder = adapter.onCreateViewHolder(list.getRecyclerView(), adapter.getItemViewType(i));
        adapter.onBindViewHolder(holder, i);
        return holder;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static Intent started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent startedFromApp() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> names(SKNearbyIndexRFM list) {
        List<String> names = new ArrayList<>();
        // Gathers the name of every item in adapter order, which is the order shown.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i).itemView, R.id.name));
        }
        return names;
    }

    @Test
    public void nearbyShopsAreListedNearestFirstAndOpenTheirPage() {
        positionAt("23.13,113.33");
        // The saved position starts at 0,0, so the first load runs before any reading has been
        // saved.
        InitData.save("BaiduLat", "0");
        InitData.save("BaiduLng", "0");
        SKNearbyIndexRFM nearby = host(new SKNearbyIndexRFM());

        // the first request goes out with no fix: the shops in their order, and a fix is asked for
        assertEquals(Arrays.asList("老街茶餐厅", "悦动健身房", "小湘菜馆", "星光KTV"), names(nearby));
        // With no usable position a row shows its area followed by <定位失败 instead of a distance,
        // and the reading taken meanwhile is saved.
        assertEquals("体育西路<定位失败", text(row(nearby, 0).itemView, R.id.locationInfo));
        assertEquals("23.13", stored("BaiduLat"));
        assertEquals("113.33", stored("BaiduLng"));

        // A refresh uses the saved position: shops are reordered by distance, nearest at 205m and
        // farthest at 3.8km.
        nearby.onRefresh();
        settle();
        assertEquals(Arrays.asList("悦动健身房", "老街茶餐厅", "星光KTV", "小湘菜馆"), names(nearby));
        View first = row(nearby, 0).itemView;
        assertEquals("天河路<205m", text(first, R.id.locationInfo));
        // Scale and sales count come from the shop's own data, not from the position.
        assertEquals("5%", text(first, R.id.scale));
        assertEquals("85", text(first, R.id.selNum));
        assertEquals("小湘菜馆", text(row(nearby, 3).itemView, R.id.name));
        assertEquals("珠江新城<3.8km", text(row(nearby, 3).itemView, R.id.locationInfo));

        first.performClick();
        // The row opens the shop page with that shop's id, 212 for the nearest one.
        Intent open = started(nearby.getActivity());
        assertEquals(SKStoreInfoUI.class.getName(), open.getComponent().getClassName());
        assertEquals("212", open.getStringExtra("id"));
    }

    @Test
    public void theNearbyHomeHeadSharesItsCodeWithTheAchievementPoster() throws Exception {
        // Code 3049 answers by what it is sent: without params it returns the ads, slider and four
        // classifications the nearby home uses; with userid it returns EARN_24 fields and no
        // photoUrl.
        final JSONObject[] head = new JSONObject[2];
        // as SKIndexAndNearRFM.loadHeadData asks (no params), and as MineAchievementUI asks (userid)
        BaseHttp.getInstance().query(3049, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                head[0] = result.optJSONObject("data");
            }
        });
        BaseHttp.getInstance().query(3049, new JSONObject().put("userid", "10001"), new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                head[1] = result.optJSONObject("data");
            }
        });
        settle();
        assertEquals(2, head[0].getJSONArray("photoUrl").length());
        assertEquals("311", head[0].getJSONArray("photoUrl").getJSONObject(0).getString("ad_url"));
        assertEquals(4, head[0].getJSONArray("classification").length());
        assertEquals("11", head[0].getJSONArray("classification").getJSONObject(0).getString("type_value"));
        assertEquals("312", head[0].getJSONArray("photoUrlSlider").getJSONObject(0).getString("ad_url"));
        assertTrue(head[1].has("EARN_24"));
        assertFalse(head[1].has("photoUrl"));
    }

    @Test
    public void theLocationIsStoredAsItsReadersExpect() {
        // Creating BaiduLocation asks for a reading, and after settle both parts are saved exactly
        // as reported.
        positionAt("23.1291,113.3245");
        new BaiduLocation(RuntimeEnvironment.getApplication());
        settle();
        assertEquals("23.1291", stored("BaiduLat"));
        assertEquals("113.3245", stored("BaiduLng"));

        // no position: no fix, the text the readers take as none
        System.clearProperty(LocationClient.POSITION);
        new BaiduLocation(RuntimeEnvironment.getApplication());
        settle();
        // 4.9E-324 is how Java prints Double.MIN_VALUE; both rows hold that text when no position
        // exists.
        assertEquals("4.9E-324", stored("BaiduLat"));
        assertEquals("4.9E-324", stored("BaiduLng"));
    }

    @Test
    public void starsFollowTheShopsEvaluation() {
        positionAt("23.13,113.33");
        // The saved position already matches the device, so the first load is sorted by distance.
        InitData.save("BaiduLat", "23.13");
        InitData.save("BaiduLng", "113.33");
        SKNearbyIndexRFM nearby = host(new SKNearbyIndexRFM());
        // 悦动健身房 0.7: 3 of 5 lit; 星光KTV 0.3: 1 of 5
        assertEquals(3, lit((LinearLayout) row(nearby, 0).itemView.findViewById(R.id.grade)));
        assertEquals(1, lit((LinearLayout) row(nearby, 2).itemView.findViewById(R.id.grade)));
    }

    /**
     * Counts the stars drawn from the lit mipmap, then requires exactly five stars in total.
     */
    private static int lit(LinearLayout grade) {
        int lit = 0;
        for (int i = 0; i < grade.getChildCount(); i++) {
            android.widget.ImageView star = (android.widget.ImageView) grade.getChildAt(i);
            if (shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.ui_store_comment_main_good_up) lit++;
        }
        assertEquals(5, grade.getChildCount());
        return lit;
    }

    @Test
    public void aTypesShopsAreListed() {
        // Type 11 holds two shops, and a row's location shows the area alone with no distance.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SKStoreListLUI.class).putExtra("id", "11");
        SKStoreListLUI list = Robolectric.buildActivity(SKStoreListLUI.class, intent).setup().get();
        settle();
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list.getListView());
        assertEquals("老街茶餐厅", text(first, R.id.name));
        assertEquals("体育西路", text(first, R.id.locationInfo));
        assertEquals("小湘菜馆", text(list.getAdapter().getView(1, null, list.getListView()), R.id.name));

        first.performClick();
        Intent open = started(list);
        assertEquals(SKStoreInfoUI.class.getName(), open.getComponent().getClassName());
        assertEquals("211", open.getStringExtra("id"));

        // The title's right button opens the search with source 1 and the nearby hint, the extras
        // StoreSearchTest feeds in.
        list.getTitleView().findViewById(R.id.comn_title_right).performClick();
        Intent search = started(list);
        assertEquals("com.welvozo.fdg.activity.store.StoreSearchUI", search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("source", 0));
        assertEquals("搜寻附近的吃喝玩乐", search.getStringExtra("searchHint"));
    }

    static SKStoreInfoUI shopPage(String id) {
        // Builds a shop page from the id extra alone and settles before returning it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SKStoreInfoUI.class).putExtra("id", id);
        SKStoreInfoUI page = Robolectric.buildActivity(SKStoreInfoUI.class, intent).setup().get();
        settle();
        return page;
    }

    @Test
    public void aShopsPageShowsItsGoodsAndComments() {
        Accounts.logIn(server, "10001");
        SKStoreInfoUI page = shopPage("211");
        // A hidden loading view means the shop loaded; the unknown shop below keeps it shown with
        // its failure view.
        assertEquals(View.GONE, page.loadingView.getVisibility());
        assertEquals("老街茶餐厅", text(page, R.id.name));
        assertEquals("广州市天河区体育西路10号", text(page, R.id.storeDetails));
        assertEquals("10%", text(page, R.id.scale));
        assertEquals("/2", text(page, R.id.pageNumberRight));
        assertEquals(4, lit((LinearLayout) page.findViewById(R.id.grade)));

        android.support.v7.widget.RecyclerView goods = page.findViewById(R.id.recyclerview);
        // Goods holders are made and bound through the adapter directly, with view type 0, since
        // no layout pass runs.
        assertEquals(2, goods.getAdapter().getItemCount());
        RecyclerViewHolder tea = (RecyclerViewHolder) goods.getAdapter().createViewHolder(goods, 0);
        goods.getAdapter().bindViewHolder(tea, 0);
        assertEquals("港式奶茶", text(tea.itemView, R.id.name));
        assertEquals("¥12.00", text(tea.itemView, R.id.price1));
        assertEquals("购买后送1", text(tea.itemView, R.id.song));

        assertEquals(View.VISIBLE, page.findViewById(R.id.comment).getVisibility());
        // With comments the block is shown, with a count of two in both the heading and the list.
        assertEquals("2人评价", text(page, R.id.commentGood));
        assertEquals(2, ((android.widget.ListView) page.findViewById(R.id.listView)).getAdapter().getCount());

        tea.itemView.performClick();
        Intent goodsPage = started(page);
        assertEquals(SKGoodsInfoUI.class.getName(), goodsPage.getComponent().getClassName());
        assertEquals("311", goodsPage.getStringExtra("id"));

        page.findViewById(R.id.comentTitle).performClick();
        Intent comments = started(page);
        assertEquals(StoreCommentLUI.class.getName(), comments.getComponent().getClassName());
        assertEquals("211", comments.getStringExtra("store_id"));

        // The phone view starts ACTION_DIAL with a tel: URI of the shop's number, without calling.
        page.findViewById(R.id.phone).performClick();
        Intent dial = started(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-38880001", dial.getDataString());
    }

    @Test
    public void allOfAShopsGoodsAreHandedToTheGoodsList() {
        SKStoreInfoUI page = shopPage("211");
        page.findViewById(R.id.goodsList).performClick();
        Intent list = started(page);
        assertEquals(StoreListRUI.class.getName(), list.getComponent().getClassName());
        // httpPort 3005 and storeId tell StoreListRUI which request to send for this shop's goods.
        assertEquals(3005, list.getIntExtra("httpPort", 0));
        assertEquals("211", list.getStringExtra("storeId"));
    }

    @Test
    public void aShopWithoutTelephoneOrAnUnknownShop() {
        // Shop 213 has no comments and no telephone, so the block is hidden, the left page number
        // shows 0 and the phone tap starts nothing.
        SKStoreInfoUI page = shopPage("213");
        assertEquals(View.GONE, page.findViewById(R.id.comment).getVisibility());
        assertEquals("0", text(page, R.id.pageNumberLeft));
        page.findViewById(R.id.phone).performClick();
        assertNull(started(page));

        SKStoreInfoUI unknown = shopPage("999");
        assertEquals(View.VISIBLE, unknown.loadingView.getVisibility());
        assertEquals(View.VISIBLE, unknown.loadingView.findViewById(com.telnevan.frame.R.id.loadingFail).getVisibility());
    }
}
