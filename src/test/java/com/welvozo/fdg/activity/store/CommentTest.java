/*
 * Tests the review flow, from the orders list to the stored reviews and the review lists. review()
 * opens MineOrderUI at its to-review status, lays out the RecyclerView and taps the first order's
 * review button. It then builds StoreCommentUI from the intent that tap started, and write fills
 * one goods row on it. Sent reviews are checked in the server's evaluates and orders rows.
 * StoreCommentLUI is built with a goods id or a store id to check the listed rows and the count
 * for each rating.
 */
package com.welvozo.fdg.activity.store;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.mine.MineOrderUI;
import com.welvozo.fdg.activity.user.Accounts;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reviews: an order to review (MineOrderUI, 待评价) opens StoreCommentUI, each goods rated and written (4004),
 * the order closed; text is required; StoreCommentLUI as the goods and store pages start it (id / store_id) lists
 * the reviews (3016 / 3052) with their counts, by rating.
 */
public class CommentTest extends AppTestBase {

    /** StoreCommentUI as MineOrderUI's 评价 on order 803 starts it. */
    static StoreCommentUI review() {
        // Status 40 lists the orders waiting for a review; order 803 is the first row there.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineOrderUI.class);
        intent.putExtra("order_status", 40);
        MineOrderUI orders = Robolectric.buildActivity(MineOrderUI.class, intent).setup().get();
        settle();
        // The RecyclerView creates its view holders only after a layout pass, so without it
        // findViewHolderForAdapterPosition would find none.
        ForResult.layout(orders);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment).performClick();
        Intent started = shadowOf(orders).getNextStartedActivity();
        assertEquals(StoreCommentUI.class.getName(), started.getComponent().getClassName());
        // Building from the started intent keeps the extras that MineOrderUI put on it.
        return Robolectric.buildActivity(StoreCommentUI.class, started).setup().get();
    }

    /** A goods row of the review screen: its text typed (kept when the field loses focus). */
    static View write(StoreCommentUI screen, int position, String text) {
        ListView list = (ListView) screen.findViewById(R.id.xListView);
        // getView with no recycled view inflates a fresh row bound to the goods at that position.
        View row = list.getAdapter().getView(position, null, list);
        EditText spit = (EditText) row.findViewById(R.id.spit);
        spit.setText(text);
        // The row saves its text only when the field loses focus, so the listener is called by
        // hand; setText alone would leave that goods without text.
        spit.getOnFocusChangeListener().onFocusChange(spit, false);
        return row;
    }

    @Test
    public void aReviewIsSentForEachGoodsOfTheOrder() {
        Accounts.logIn(server, "10001");
        StoreCommentUI screen = review();
        write(screen, 0, "米很好吃");
        View second = write(screen, 1, "油有点少");
        // poorComment on the second goods sends evaluate_seller_val -1, while the first goods,
        // left alone, sends 1. The third child of good2 sets ship_evaluate to 3, and
        // service_evaluate keeps 5.
        second.findViewById(R.id.poorComment).performClick();
        ((ViewGroup) second.findViewById(R.id.good2)).getChildAt(2).performClick();

        screen.findViewById(R.id.submit).performClick();
        settle();
        assertTrue(screen.isFinishing());
        assertEquals("评价成功", Accounts.toast());
        // Sending the reviews moves order 803 from status 40 to 50.
        assertEquals(50, server.store().find("orders", "id", "803").optInt("order_status"));
        List<JSONObject> rice = server.store().findAll("evaluates", "evaluate_info", "米很好吃");
        assertEquals("301", rice.get(0).optString("goods_id"));
        assertEquals(1, rice.get(0).optInt("evaluate_seller_val"));
        JSONObject oil = server.store().find("evaluates", "evaluate_info", "油有点少");
        assertEquals("302", oil.optString("goods_id"));
        assertEquals(-1, oil.optInt("evaluate_seller_val"));
        assertEquals(3, oil.optInt("ship_evaluate"));
        assertEquals(5, oil.optInt("service_evaluate"));
    }

    @Test
    public void aReviewWithSpacesIsStoredAndListed() {
        Accounts.logIn(server, "10001");
        StoreCommentUI screen = review();
        // The spaces inside each text must survive both the send and the listing.
        write(screen, 0, "米很好吃 下次还买");
        write(screen, 1, "油很清香 瓶口有点漏");
        screen.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("评价成功", Accounts.toast());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreCommentLUI.class).putExtra("id", "302");
        StoreCommentLUI oil = Robolectric.buildActivity(StoreCommentLUI.class, intent).setup().get();
        settle();
        // Goods 302 now lists two reviews, and position 1 is the one just sent, with its spaces
        // intact.
        assertEquals(2, oil.getAdapter().getCount());
        View row = oil.getAdapter().getView(1, null, oil.getListView());
        assertEquals("油很清香 瓶口有点漏", ((TextView) row.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void eachGoodsNeedsItsText() {
        Accounts.logIn(server, "10001");
        StoreCommentUI screen = review();
        write(screen, 0, "米很好吃");
        screen.findViewById(R.id.submit).performClick();
        settle();
        // Only the first goods has text, so the check names the second goods. Nothing is sent, and
        // the order stays at 40.
        assertEquals("请填写'山茶油 1L'评论内容", Accounts.toast());
        assertFalse(screen.isFinishing());
        assertEquals(40, server.store().find("orders", "id", "803").optInt("order_status"));
    }

    @Test
    public void reviewsAreListedByRating() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreCommentLUI.class);
        intent.putExtra("id", "301");
        StoreCommentLUI goods = Robolectric.buildActivity(StoreCommentLUI.class, intent).setup().get();
        settle();
        // Goods 301 has two reviews, one of them rated general, and the header counts show those
        // numbers.
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals("2", ((TextView) goods.findViewById(R.id.all)).getText().toString());
        assertEquals("1", ((TextView) goods.findViewById(R.id.general)).getText().toString());
        // goodLin narrows the list to good ratings, which leaves one of the two rows.
        goods.findViewById(R.id.goodLin).performClick();
        settle();
        assertEquals(1, goods.getAdapter().getCount());

        intent = new Intent(RuntimeEnvironment.getApplication(), StoreCommentLUI.class);
        intent.putExtra("store_id", "201");
        StoreCommentLUI store = Robolectric.buildActivity(StoreCommentLUI.class, intent).setup().get();
        settle();
        // A store_id lists the reviews of the store's goods: three rows, one of them poor.
        assertEquals(3, store.getAdapter().getCount());
        assertEquals("1", ((TextView) store.findViewById(R.id.poor)).getText().toString());
    }
}
