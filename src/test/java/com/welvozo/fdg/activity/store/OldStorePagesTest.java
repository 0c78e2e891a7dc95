/*
 * Starts each older store page directly, with no extras, and checks where its taps lead. Each
 * assertion on a started intent goes through started, which takes the activity's next started
 * intent and compares its class name to the STORE package prefix plus a simple name. List and grid
 * rows are built through their adapters' getView, and their child views are clicked. The brand and
 * type pages lead to StoreListRUI with goodsBrandId or id extras. The store home fragment is
 * hosted in a plain FragmentActivity.
 */
package com.welvozo.fdg.activity.store;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older store pages, which nothing opens, each started bare: the brand page
 * (StoreBrandLUI, 3007) and the type page (StoreTypeUI, 3002) to the goods list (StoreListRUI with goodsBrandId /
 * id), the older store home (StoreMainLFM: 3001 goods, 4023 header) to a goods page, and the two static pages.
 */
public class OldStorePagesTest extends AppTestBase {
    /**
     * Package prefix that started and the home test join with a simple class name to get the full
     * name a launch must target.
     */
    private static final String STORE = "com.welvozo.fdg.activity.store.";

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the activity's next started intent, so successive calls check successive launches.
     */
    static Intent started(Activity from, String screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(STORE + screen, intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theBrandPageLeadsToEachBrandsGoods() {
        StoreBrandLUI page = Robolectric.buildActivity(StoreBrandLUI.class).setup().get();
        settle();
        StoreBrandLUI brands = page;
        // Three brands are listed, with the letter index bar shown beside them.
        assertEquals(3, brands.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.MyLetterListView01).getVisibility());
        View second = brands.getAdapter().getView(1, null, brands.getListView());
        assertEquals("波司登", text(second, R.id.name));
        // The row's title holds the section letter of the brand; tapping its content area opens
        // goods of brand 2.
        assertEquals("B", text(second, R.id.title));
        second.findViewById(R.id.content).performClick();
        assertEquals("2", started(page, "StoreListRUI").getStringExtra("goodsBrandId"));

        // Measures and lays out the whole page at 1080×5000 before the recommended grid's adapter
        // is read.
        ForResult.layout(page);
        GridView recommended = (GridView) page.findViewById(R.id.gview);
        assertEquals(2, recommended.getAdapter().getCount());
        // The second recommended brand carries goodsBrandId 3, and the goods list built from that
        // intent holds one item.
        recommended.getAdapter().getView(1, null, recommended).findViewById(R.id.item).performClick();
        Intent brand = started(page, "StoreListRUI");
        assertEquals("3", brand.getStringExtra("goodsBrandId"));
        StoreListRUI goods = Robolectric.buildActivity(StoreListRUI.class, brand).setup().get();
        settle();
        assertEquals(1, goods.getAdapter().getDatas().size());
        assertEquals("鲜牛奶 12盒", goods.getAdapter().getDatas().get(0).getName());
    }

    @Test
    public void theTypePageLeadsFromACategoryToItsGoods() {
        Activity page = Robolectric.buildActivity(StoreTypeUI.class).setup().get();
        settle();
        ListView top = (ListView) page.findViewById(R.id.fListView);
        ListView groups = (ListView) page.findViewById(R.id.sListView);
        // Two top categories; the second list holds the groups of the selected top category, two
        // at the start.
        assertEquals(2, top.getAdapter().getCount());
        assertEquals(2, groups.getAdapter().getCount());
        View group = groups.getAdapter().getView(0, null, groups);
        assertEquals("粮油调味", text(group, R.id.typeName));
        GridView leaves = (GridView) group.findViewById(R.id.gview);
        assertEquals(2, leaves.getAdapter().getCount());
        // The first leaf of the first group opens the goods list with category id 111.
        leaves.getAdapter().getView(0, null, leaves).findViewById(R.id.item).performClick();
        assertEquals("111", started(page, "StoreListRUI").getStringExtra("id"));

        // Picking the second top category replaces the groups; settle lets the reload arrive
        // before the count drops to 1.
        top.getAdapter().getView(1, null, top).performClick();
        settle();
        assertEquals(1, groups.getAdapter().getCount());
        View kitchen = groups.getAdapter().getView(0, null, groups);
        assertEquals("厨房电器", text(kitchen, R.id.typeName));
        GridView noPhoto = (GridView) kitchen.findViewById(R.id.gview);
        // A leaf without a photo hides its image view instead of leaving it empty.
        assertEquals(View.GONE, noPhoto.getAdapter().getView(0, null, noPhoto).findViewById(R.id.image).getVisibility());
    }

    @Test
    public void theOlderStoreHomeShowsItsHeaderAndGoods() {
        StoreMainLFM home = new StoreMainLFM();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment right away, so its view exists before settle and the lookups
        // below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        settle();
        // The home lists every row of the server's goods table, so the counts must match.
        assertEquals(server.store().rows("goods").size(), home.getAdapter().getDatas().size());
        // Header views are found from the root view of the host window.
        assertEquals("商城开业,全场包邮", text(home.getView().getRootView(), R.id.notice));
        assertEquals(View.VISIBLE, home.getView().getRootView().findViewById(R.id.AV1).getVisibility());

        // Tapping the title text opens StoreSearchUI.
        home.getView().getRootView().findViewById(R.id.titleText).performClick();
        assertEquals(STORE + "StoreSearchUI", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStaticPagesShowTheirTitles() {
        // No settle here: both pages show their titles without a request.
        StoreIndianaUI indiana = Robolectric.buildActivity(StoreIndianaUI.class).setup().get();
        assertEquals("一元夺宝", text(indiana.getTitleView(), R.id.comn_title));
        StoreBarterUI barter = Robolectric.buildActivity(StoreBarterUI.class).setup().get();
        assertEquals("易物专区", text(barter.getTitleView(), R.id.comn_title));
    }
}
