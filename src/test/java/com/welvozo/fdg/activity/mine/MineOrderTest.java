/*
 * Opens the order list with the order_status extra that Mine's buttons pass, reads rows through
 * the RecyclerView's view holders, and switches tabs by clicking them.
 */
package com.welvozo.fdg.activity.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.store.ForResult;
import com.welvozo.fdg.activity.user.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/**
 * My orders by status: MineOrderUI as Mine's order buttons start it (order_status 0/10/20/30/40), the orders
 * of that status (3064) newest first, other tabs on a tap, none for a user without orders.
 */
public class MineOrderTest extends AppTestBase {

    /**
     * Builds the screen as the Mine buttons start it, settles so the orders arrive, and runs
     * ForResult.layout on it before any row is read.
     */
    static MineOrderUI orders(int status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineOrderUI.class);
        intent.putExtra("order_status", status);
        MineOrderUI screen = Robolectric.buildActivity(MineOrderUI.class, intent).setup().get();
        settle();
        ForResult.layout(screen);
        return screen;
    }

    static RecyclerView list(MineOrderUI screen) {
        return (RecyclerView) screen.findViewById(R.id.recyclerView);
    }

    static String text(MineOrderUI screen, int position, int id) {
        // Runs again before every lookup, because findViewHolderForAdapterPosition returns null
        // for a position RecyclerView has not bound, and a tab click brings new data.
        ForResult.layout(screen);
        return ((TextView) list(screen).findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersAreListedByStatus() {
        Accounts.logIn(server, "10001");
        MineOrderUI screen = orders(10);
        assertEquals(2, list(screen).getAdapter().getItemCount());
        // With status 10 the two orders come newest first: row 0 totals 176.00 and row 1 totals
        // 71.90.
        assertEquals("合计:¥176.00", text(screen, 0, R.id.totalPrice));
        assertEquals("待付款", text(screen, 1, R.id.orderStatus));
        assertEquals("合计:¥71.90", text(screen, 1, R.id.totalPrice));

        screen.findViewById(R.id.tabReceived).performClick();
        settle();
        assertEquals(1, list(screen).getAdapter().getItemCount());
        assertEquals("待收货", text(screen, 0, R.id.orderStatus));

        screen.findViewById(R.id.tabAll).performClick();
        settle();
        // The all tab lists 4 orders, more than the 2 and the 1 seen on the narrower tabs.
        assertEquals(4, list(screen).getAdapter().getItemCount());
    }

    @Test
    public void aUserWithoutOrdersSeesNone() {
        Accounts.logIn(server, "10002");
        MineOrderUI screen = orders(0);
        // User 10002 has no orders, so the adapter is empty and the no-order view shows.
        assertEquals(0, list(screen).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noOrder).getVisibility());
    }
}
