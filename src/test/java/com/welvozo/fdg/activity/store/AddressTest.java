/*
 * Tests the address book and the area picker against the server held by AppTestBase. Screens are
 * chained through ForResult: open takes the screen that a tap started, and back hands its result
 * to the caller. After each step that sends a request, settle runs before any list or server row
 * is read. Assertions check both the visible rows and the rows the server kept. The area picker
 * reads the local area table through BaiduDBHelper, and the update test queries that table
 * directly.
 */
package com.welvozo.fdg.activity.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.Accounts;
import com.welvozo.fdg.util.baidu.BaiduDBHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

/**
 * Delivery addresses: StoreAddressManageLUI as the order screens start it (for a result, no extras), an
 * address added with its area picked on StoreAddressAreaSelectUI (the shipped area table), edited, chosen back to
 * the order; deleted on a long press; the area picker's rules and its update from the server (3011).
 */
public class AddressTest extends AppTestBase {

    /**
     * Built with an explicit intent and no extras, as the order screens start it. Calling settle
     * afterwards lets the address list load before rows are counted.
     */
    static StoreAddressManageLUI manage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreAddressManageLUI.class);
        StoreAddressManageLUI screen = Robolectric.buildActivity(StoreAddressManageLUI.class, intent).setup().get();
        settle();
        return screen;
    }

    /**
     * Counts the adapter's address rows. Positions in the list view run one place ahead of these;
     * pickAddress clicks row + 1 for the same reason.
     */
    static int rows(StoreAddressManageLUI screen) {
        return screen.getAdapter().getCount();
    }

    /** Taps the area rows by name on the picker. */
    static void tap(StoreAddressAreaSelectUI picker, String... names) {
        ListView list = (ListView) picker.findViewById(R.id.list);
        for (String name : names) {
            // If a name occurs more than once, the last matching position wins. If the name is
            // absent, -1 stays, and the assert fails with the name as its message.
            int position = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("name"))) position = i;
            }
            assertTrue(name, position >= 0);
            // performItemClick with a null view and the found position calls the picker's item
            // listener as a tap would.
            list.performItemClick(null, position, 0);
        }
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void anAddressIsAddedEditedAndChosen() {
        Accounts.logIn(server, "10001");
        StoreAddressManageLUI screen = manage();
        // User 10001 starts with two addresses, ids 701 and 702, as the other tests here show.
        assertEquals(2, rows(screen));

        screen.findViewById(R.id.submit).performClick();
        StoreAddressAddUI add = ForResult.open(screen, StoreAddressAddUI.class);
        type(add, R.id.name, "小明");
        type(add, R.id.phone, "13800000009");
        type(add, R.id.address, "科技园1栋");
        add.findViewById(R.id.area).performClick();
        StoreAddressAreaSelectUI picker = ForResult.open(add, StoreAddressAreaSelectUI.class);
        // The shipped area table offers three top-level areas.
        assertEquals(3, ((ListView) picker.findViewById(R.id.list)).getAdapter().getCount());
        // Each tap moves the picker one level down: province, then city, then district.
        tap(picker, "广东省", "深圳市", "南山区");
        // save is called directly with a null view. It accepts the choice only once the district
        // level is reached, as anAddressNeedsAWholeArea shows.
        picker.save(null);
        ForResult.back(add, picker);
        assertEquals("广东省深圳市南山区", ((TextView) add.findViewById(R.id.area)).getText().toString());
        add.findViewById(R.id.submit).performClick();
        settle();
        ForResult.back(screen, add);
        settle();
        assertEquals(3, rows(screen));
        // The stored area_id is the district's id from the area table, and area joins the three
        // names.
        JSONObject added = server.store().find("addresses", "trueName", "小明");
        assertEquals("440002001", added.optString("area_id"));
        assertEquals("广东省深圳市南山区", added.optString("area"));

        // Position 3 in the list view is the third address, the one just added, because positions
        // sit one place ahead of the adapter rows.
        View row = screen.getListView().getAdapter().getView(3, null, screen.getListView());
        assertEquals("小明", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.updAddress).performClick();
        StoreAddressAddUI edit = ForResult.open(screen, StoreAddressAddUI.class);
        // Opening the screen from a row's edit button puts it in edit mode: the title changes and
        // the fields are filled from that address.
        assertEquals("修改收货地址", ((TextView) edit.getTitleView().findViewById(R.id.comn_title)).getText().toString());
        assertEquals("科技园1栋", ((EditText) edit.findViewById(R.id.address)).getText().toString());
        type(edit, R.id.address, "科技园2栋");
        edit.findViewById(R.id.submit).performClick();
        settle();
        ForResult.back(screen, edit);
        settle();
        // The edit rewrites area_info on the same row and adds no row, so the user still has three
        // addresses.
        assertEquals("科技园2栋", server.store().find("addresses", "id", added.optString("id")).optString("area_info"));
        assertEquals(3, server.store().findAll("addresses", "user_id", "10001").size());

        // Tapping a row here picks that address and finishes the screen with it as the result,
        // which the order screens read.
        screen.getListView().performItemClick(null, 3, 0);
        assertTrue(screen.isFinishing());
        Intent chosen = org.robolectric.Shadows.shadowOf(screen).getResultIntent();
        assertEquals(added.optString("id"), chosen.getStringExtra("id"));
        // The address extra is area and street together: 广东省深圳市南山区 followed by 科技园2栋.
        assertEquals("广东省深圳市南山区科技园2栋", chosen.getStringExtra("address"));
        assertEquals("13800000009", chosen.getStringExtra("phone"));
        assertEquals("小明", chosen.getStringExtra("name"));
    }

    @Test
    public void aLongPressDeletesTheAddress() {
        Accounts.logIn(server, "10001");
        StoreAddressManageLUI screen = manage();
        ListView list = screen.getListView();
        // Position 1 is the first address, id 701. The long-press listener is called directly, and
        // the confirm button of its dialog does the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
        settle();
        assertNull(server.store().find("addresses", "id", "701"));
        assertEquals(1, rows(screen));
    }

    @Test
    public void anAddressNeedsAWholeArea() {
        Accounts.logIn(server, "10001");
        int before = server.store().rows("addresses").size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreAddressAddUI.class);
        StoreAddressAddUI add = Robolectric.buildActivity(StoreAddressAddUI.class, intent).setup().get();
        type(add, R.id.name, "小明");
        type(add, R.id.phone, "13800000009");
        type(add, R.id.address, "科技园1栋");
        add.findViewById(R.id.submit).performClick();
        settle();
        // Submitting with no area is refused with a toast, and the server gains no row.
        assertEquals("请选择所在地区", Accounts.toast());
        assertEquals(before, server.store().rows("addresses").size());

        add.findViewById(R.id.area).performClick();
        StoreAddressAreaSelectUI picker = ForResult.open(add, StoreAddressAreaSelectUI.class);
        // Stopping at the city leaves the choice one level short, so save refuses it and the
        // picker stays open.
        tap(picker, "广东省", "广州市");
        picker.save(null);
        assertEquals("区域未选择完整,请继续选择", Accounts.toast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void thePickersUpdateMergesTheServersAreas() {
        StoreAddressAreaSelectUI picker = Robolectric.buildActivity(StoreAddressAreaSelectUI.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreAddressAreaSelectUI.class)).setup().get();
        // Before the update, 深圳市 has only the one district from the shipped table.
        tap(picker, "广东省", "深圳市");
        ListView list = (ListView) picker.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());

        // The title's right button asks for an update. Once confirmed, the server's areas are
        // merged into the local table, and the open level then shows the new district too.
        picker.getTitleView().findViewById(R.id.comn_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        settle();
        assertEquals(2, list.getAdapter().getCount());
        // Reads the table directly to show the new district was written to it, not only shown in
        // the list.
        SQLiteDatabase db = new BaiduDBHelper(picker).getReadableDatabase();
        Cursor cursor = db.rawQuery("select areaName from shopping_area where id=?", new String[]{"440002002"});
        assertTrue(cursor.moveToFirst());
        assertEquals("福田区", cursor.getString(0));
        cursor.close();
        db.close();
    }
}
