/*
 * Fills and submits the shop application form, then follows it to the success or fail screen and
 * checks the server's stored rows. form builds StoreSaleUI, fills its four fields, submits and
 * settles, and hands the form back whatever the outcome. next then builds the screen the form or
 * fail page started. Refusals come from the server, for a taken shop name or an earlier
 * application, or from the form's own phone check.
 */
package com.welvozo.fdg.activity.store;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.Accounts;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Applying to open a shop in the mall: StoreSaleUI as Mine's 申请入驻商城 opens it for a user without a shop
 * (route, no extras), to StoreSaleSuccessUI or StoreSaleFailUI, and from the fail page back to the form.
 */
public class StoreSaleTest extends AppTestBase {

    /**
     * Only the shop name and phone vary between tests; the other two fields stay fixed.
     */
    static StoreSaleUI form(String storeName, String phone) {
        StoreSaleUI form = Robolectric.buildActivity(StoreSaleUI.class).setup().get();
        ((EditText) form.findViewById(R.id.storeName)).setText(storeName);
        ((EditText) form.findViewById(R.id.trueName)).setText("李小发");
        ((EditText) form.findViewById(R.id.phone)).setText(phone);
        ((EditText) form.findViewById(R.id.address)).setText("解放路8号");
        form.findViewById(R.id.submit).performClick();
        settle();
        return form;
    }

    /** The screen the activity started, created from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the next started intent and builds that screen from it, failing if nothing was
        // started or it targets another class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anApplicationIsStoredAndWaitsForReview() {
        Accounts.logIn(server, "10001");
        StoreSaleUI form = form("小发水果店", "13800000001");
        // On acceptance the form finishes itself before the success screen is opened.
        assertTrue(form.isFinishing());

        StoreSaleSuccessUI success = next(form, StoreSaleSuccessUI.class);
        assertEquals("上传成功等待审核", text(success, R.id.titleContext));
        assertEquals("等待审核", text(success, R.id.comn_title));
        // The application is stored with status 1, and the user row is linked to it through
        // store_id, with the same status.
        JSONObject application = server.store().find("store_applications", "user_id", "10001");
        assertEquals("小发水果店", application.optString("store_name"));
        assertEquals(1, application.optInt("store_status"));
        JSONObject user = server.store().find("users", "id", "10001");
        assertEquals(application.optString("id"), user.optString("store_id"));
        assertEquals(1, user.optInt("store_status"));

        success.findViewById(R.id.confirm).performClick();
        assertTrue(success.isFinishing());
    }

    @Test
    public void aTakenNameIsRefusedToTheFailPageAndSentAgainFromThere() {
        Accounts.logIn(server, "10001");
        // This shop name is already taken in the seed, so the server refuses it.
        StoreSaleUI form = form("发达便利店", "13800000001");

        StoreSaleFailUI fail = next(form, StoreSaleFailUI.class);
        assertEquals("店铺名称已被使用", text(fail, R.id.msg));
        // A refusal stores no application row.
        assertNull(server.store().find("store_applications", "user_id", "10001"));

        // Resubmitting closes the fail page and opens a fresh form.
        fail.findViewById(R.id.reSubmit).performClick();
        assertTrue(fail.isFinishing());
        assertEquals(StoreSaleUI.class.getName(), shadowOf(fail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneApplicationAUserUnlessItWasRefused() throws Exception {
        Accounts.logIn(server, "10001");
        form("小发水果店", "13800000001");
        // A second application while the first is pending is refused with its own message.
        StoreSaleUI again = form("小发五金店", "13800000001");
        assertEquals("您已提交过店铺申请", text(next(again, StoreSaleFailUI.class), R.id.msg));

        // Once the stored application is marked -1, a new one goes through, and the row found
        // afterwards carries the new name.
        server.store().find("store_applications", "user_id", "10001").put("store_status", -1);
        StoreSaleUI resent = form("小发五金店", "13800000001");
        next(resent, StoreSaleSuccessUI.class);
        assertEquals("小发五金店", server.store().find("store_applications", "user_id", "10001").optString("store_name"));
    }

    @Test
    public void theFormIsCheckedBeforeSending() {
        Accounts.logIn(server, "10001");
        // A seven-digit phone fails the form's own check: a toast, no finish, no launch and no
        // stored row.
        StoreSaleUI form = form("小发水果店", "1380000");
        assertEquals("请输入正确的手机号码", Accounts.toast());
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertNull(server.store().find("store_applications", "user_id", "10001"));
    }
}
