/*
 * Tests of becoming and acting as an advertiser, started from ClientIndexUI through ARouter, with
 * the stub server's users and advertisers rows read or changed directly to set up and check state.
 * home stores the user as the only one, opens the route and taps the advertiser button. shown
 * returns the single visible fragment, which depends on the user's state. Payments go through
 * PaymentBalanceInfoUI, and payByBalance returns the intent of the screen the payment moves on to,
 * success or failure. leave runs the destroy callbacks on one home before another user's home is
 * built in the same test.
 */
package com.welvozo.fdg.activity.client;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.model.Ader;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.payment.PaymentBalanceInfoUI;
import com.welvozo.fdg.activity.comn.payment.PaymentFaiUI;
import com.welvozo.fdg.activity.comn.payment.PaymentSuccessUI;
import com.welvozo.fdg.activity.user.Accounts;
import com.welvozo.fdg.manager.AderMgr;
import com.welvozo.fdg.manager.UserMgr;
import com.welvozo.fdg.ui.ximageupload.XimageUploadActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.welvozo.fdg.activity.user.Accounts.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The advertiser from /ad/ClientIndexUI (the route, no extras): the client page by the user's state, the application
 * (ClientAdProve2UI), the service fee (ClientPaymentUI, PaymentBalanceInfoUI type 1), the real-name check
 * (ClientRealnameUI and its outcome screens) and the ad account's top-up (ClientRechargeUI, PaymentBalanceInfoUI type 2).
 */
public class AdvertiserTest extends AppTestBase {

    /**
     * Looks up the stored user row by id.
     */
    private static JSONObject serverUser(String id) {
        return server.store().find("users", "id", id);
    }

    /**
     * Looks up the advertiser row by user id; a user who never applied has none, as the ID-check
     * test asserts.
     */
    private static JSONObject advertiser(String userId) {
        return server.store().find("advertisers", "user_id", userId);
    }

    /**
     * Each call removes the next queued start, so a second call returns the next one, or null once
     * none is left.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The activity the last screen started, created and settled. */
    private static <T extends Activity> T next(Class<T> type) {
        // Fails if nothing was started or a different class was, then builds the activity and
        // waits for its loads.
        Intent intent = started();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The only user stored, as after a login. */
    static void logIn(String userId) {
        // Clearing the locally stored user first leaves only the one that Accounts.logIn stores.
        new UserMgr().del();
        Accounts.logIn(server, userId);
    }

    /** The user logged in, /ad/ClientIndexUI opened and its 广告商 button tapped. */
    static ClientIndexUI home(String userId) {
        logIn(userId);
        // The route carries no extras; navigation queues the start of ClientIndexUI, which next
        // then builds.
        ARouter.getInstance().build("/ad/ClientIndexUI").navigation();
        ClientIndexUI home = next(ClientIndexUI.class);
        home.findViewById(R.id.mainClientBtn).performClick();
        settle();
        return home;
    }

    /** Leaves the page (a user switch closes the app's screens: logging out closes the app). */
    static void leave(ClientIndexUI home) {
        // A plain Instrumentation runs pause, stop and destroy so the old home does not stay alive
        // while the next user's home is built.
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnStop(home);
        instrumentation.callActivityOnDestroy(home);
    }

    /** The page ClientIndexUI shows. */
    static Fragment shown(ClientIndexUI home) {
        Fragment shown = null;
        // Fails if more than one page is visible at once; returns null if none is.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (!page.isHidden()) {
                assertNull("two pages shown", shown);
                shown = page;
            }
        }
        return shown;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The fee screen as ClientNameIdent2FM starts it, its options loaded, the option of this row picked. */
    private static ClientPaymentUI feeScreen(ClientIndexUI home, int month) {
        // month is a view id of the option to pick, such as R.id.month2, not a number of months.
        shown(home).getView().findViewById(R.id.pay).performClick();
        ClientPaymentUI fee = next(ClientPaymentUI.class);
        fee.findViewById(month).performClick();
        return fee;
    }

    /** Pays on PaymentBalanceInfoUI and returns the screen it goes on to. */
    private static Intent payByBalance(PaymentBalanceInfoUI pay) {
        // settle waits for the server's answer before started reads which result screen was
        // opened.
        pay.findViewById(R.id.button).performClick();
        settle();
        return started();
    }

    /**
     * 10001, who never applied, gets the application page; 10104, an advertiser who has not paid,
     * gets the fee page; 10002, who has paid, gets ClientMainUI with its figures.
     */
    @Test
    public void theClientPageFollowsTheUsersState() {
        ClientIndexUI home = home("10001");
        assertTrue(shown(home) instanceof ClientAdProve1UI);
        assertEquals(ClientAdProve1UI.TAG, shown(home).getTag());
        assertFalse(new UserMgr().get().isAder());

        leave(home);
        home = home("10104");
        assertTrue(shown(home) instanceof ClientNameIdent2FM);
        assertEquals(View.VISIBLE, shown(home).getView().findViewById(R.id.service_money).getVisibility());
        Ader ader = new AderMgr().get("10104");
        assertEquals("A10104", ader.getAderid());
        assertFalse(ader.isServiceMoney());

        leave(home);
        home = home("10002");
        assertTrue(shown(home) instanceof ClientMainUI);
        assertEquals("200.0", ((TextView) shown(home).getView().findViewById(R.id.main_user_money)).getText().toString());
        assertEquals("35", ((TextView) shown(home).getView().findViewById(R.id.nownum)).getText().toString());
        assertEquals("↑", ((TextView) shown(home).getView().findViewById(R.id.yestnum)).getText().toString());

        // the user page's own button goes back to it
        home.updateMainUserPage();
        settle();
        assertEquals("UserMain", shown(home).getTag());
    }

    @Test
    public void anApplicationIsStoredAndTheFeePaidFromTheBalance() {
        ClientIndexUI home = home("10001");
        shown(home).getView().findViewById(R.id.addad).performClick();
        ClientAdProve2UI form = next(ClientAdProve2UI.class);
        type(form, R.id.ad_company, "小发商行");
        type(form, R.id.ad_status, "11010519491231002X");
        type(form, R.id.ad_name, "小发");
        // go is the form's button handler, called directly with a null view.
        form.go(null);
        settle();
        assertEquals("申请已提交，请缴纳服务费", toast());
        assertEquals("小发商行", advertiser("10001").optString("BUSINESSNAME"));
        assertTrue(serverUser("10001").optBoolean("ADER"));
        // the broadcast: the client page is now the one of an advertiser who has not paid yet
        assertTrue(shown(home) instanceof ClientNameIdent2FM);
        // Taking this queued start of ClientPaymentUI here means the next call in feeScreen gets
        // the start made by the pay button.
        assertEquals(ClientPaymentUI.class.getName(), started().getComponent().getClassName());

        ClientPaymentUI fee = feeScreen(home, R.id.month1);
        assertEquals("1个月", text(fee, R.id.month1));
        assertEquals("3个月", text(fee, R.id.month2));
        assertEquals(View.GONE, fee.findViewById(R.id.month4).getVisibility());
        // The 1-month option costs 100.00 and the balance is also 100.00, so paying leaves 0.00.
        assertEquals("100.00元", text(fee, R.id.moneyValue));
        fee.findViewById(R.id.yue).performClick();
        PaymentBalanceInfoUI pay = next(PaymentBalanceInfoUI.class);
        assertEquals("广告商服务费", text(pay, R.id.name));
        assertEquals("100.00元", text(pay, R.id.money));
        assertEquals("100.00元", text(pay, R.id.balance));

        assertEquals(PaymentSuccessUI.class.getName(), payByBalance(pay).getComponent().getClassName());
        assertEquals("0.00", serverUser("10001").optString("BALANCE"));
        assertTrue(advertiser("10001").optBoolean("serviceMoney"));
        // the broadcasts: the advertiser's home
        assertTrue(shown(home) instanceof ClientMainUI);
        assertTrue(new AderMgr().get("10001").isServiceMoney());
    }

    @Test
    public void theApplicationChecksTheIdNumberAndIsAnsweredOnceTheFeeIsPaid() {
        logIn("10001");
        // Built with no intent; empty fields are refused by a toast before any request is sent.
        ClientAdProve2UI form = Robolectric.buildActivity(ClientAdProve2UI.class).setup().get();
        form.go(null);
        assertEquals("请填写企业或个人信息", toast());
        type(form, R.id.ad_company, "小发商行");
        type(form, R.id.ad_status, "440308199001011234");
        type(form, R.id.ad_name, "小发");
        form.go(null);
        settle();
        // This ID number fails the server's check, and no advertiser row is created.
        assertEquals("身份证无效，不是合法的身份证号码", toast());
        assertNull(advertiser("10001"));

        // an advertiser who has paid is told so and sent to the main screen
        logIn("10002");
        form = Robolectric.buildActivity(ClientAdProve2UI.class).setup().get();
        type(form, R.id.ad_company, "达达广告");
        type(form, R.id.ad_status, "11010519491231002X");
        type(form, R.id.ad_name, "达达");
        form.go(null);
        settle();
        assertEquals("您已是广告商", toast());
        assertEquals("com.welvozo.fdg.activity.MainUI", started().getComponent().getClassName());
    }

    @Test
    public void theFeeIsNotPaidOnAShortBalanceNorByAlipayOrWeChat() throws Exception {
        // The balance is raised before home loads, so the fee screen knows 300.00; it is lowered
        // to 200.00 only after the 280.00 option is chosen.
        serverUser("10104").put("BALANCE", "300.00");
        ClientIndexUI home = home("10104");

        // 3 months cost 280.00; the server's balance fell meanwhile: refused, nothing taken
        ClientPaymentUI fee = feeScreen(home, R.id.month2);
        assertEquals("280.00元", text(fee, R.id.moneyValue));
        serverUser("10104").put("BALANCE", "200.00");
        fee.findViewById(R.id.yue).performClick();
        PaymentBalanceInfoUI pay = next(PaymentBalanceInfoUI.class);
        // The server refuses the payment because its balance is now short, and both the balance
        // and the fee state are unchanged.
        assertEquals(PaymentFaiUI.class.getName(), payByBalance(pay).getComponent().getClassName());
        assertEquals("200.00", serverUser("10104").optString("BALANCE"));
        assertFalse(advertiser("10104").optBoolean("serviceMoney"));

        // 12 months (1000.00) are more than the balance the screen knows: it does not offer to pay
        fee.findViewById(R.id.month3).performClick();
        fee.findViewById(R.id.yue).performClick();
        pay = next(PaymentBalanceInfoUI.class);
        assertFalse(pay.findViewById(R.id.button).isClickable());

        // Alipay: the order is made, the payment answers unpaid
        fee.findViewById(R.id.zhifubao).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        settle();
        // The Alipay answer arrives later, so the test waits until a start is queued before
        // reading it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(PaymentFaiUI.class.getName(), started().getComponent().getClassName());
        // The last ad_fee_orders row is the order just made, priced at the 12-month option that is
        // still selected.
        JSONObject order = server.store().rows("ad_fee_orders").get(server.store().rows("ad_fee_orders").size() - 1);
        assertEquals("1000.00", order.optString("price"));
        assertFalse(order.optBoolean("paid"));
        assertFalse(advertiser("10104").optBoolean("serviceMoney"));

        // WeChat Pay: an unpaid order, its prepay handed to the WeChat SDK (not installed here)
        fee.findViewById(R.id.weixin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        settle();
        order = server.store().rows("ad_fee_orders").get(server.store().rows("ad_fee_orders").size() - 1);
        assertEquals("weixin", order.optString("way"));
        assertFalse(order.optBoolean("paid"));
        // After the hand-off the WeChat button is clickable again, and the page is still the
        // unpaid advertiser's fee page.
        assertTrue(fee.findViewById(R.id.weixin).isClickable());
        assertFalse(advertiser("10104").optBoolean("serviceMoney"));
        assertTrue(shown(home) instanceof ClientNameIdent2FM);
    }

    /** Taps an ID photo, picks an image in XimageUploadActivity and hands its result back to the form. */
    private static void photo(ClientRealnameUI form, int id) throws Exception {
        // The photo button starts XimageUploadActivity with a width extra of 255. Its pick of a
        // 600 by 400 image is returned as a 255 by 156 file with result code 1. That result is
        // then handed to the form together with the original upload intent.
        form.findViewById(id).performClick();
        Intent upload = started();
        assertEquals(XimageUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(255, upload.getIntExtra("width", 0));
        XimageUploadActivity picker = Robolectric.buildActivity(XimageUploadActivity.class, upload).setup().get();
        picker.findViewById(R.id.openImage).performClick();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The file name includes the view id, so the front and back photos do not overwrite each
        // other.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id" + id + ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertTrue(picker.isFinishing());
        assertEquals(1, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        Bitmap picked = BitmapFactory.decodeFile(result.getData().getPath());
        assertEquals(255, picked.getWidth());
        assertEquals(156, picked.getHeight());
        shadowOf(form).receiveResult(upload, 1, result);
    }

    /** ClientRealnameUI as ClientMainUI starts it (state 0), filled in. */
    private static ClientRealnameUI realname(String idcard) throws Exception {
        // Fills in the name, the given ID number and both photos, ready for go.
        ClientRealnameUI form = Robolectric.buildActivity(ClientRealnameUI.class).setup().get();
        type(form, R.id.realname_name, "小三");
        type(form, R.id.realname_idcard, idcard);
        photo(form, R.id.realname_image_positive);
        photo(form, R.id.realname_image_counter);
        return form;
    }

    @Test
    public void aRealNameIsRefusedOnABadIdNumberAndAcceptedOnAGoodOne() throws Exception {
        home("10104");
        ClientRealnameUI form = Robolectric.buildActivity(ClientRealnameUI.class).setup().get();
        type(form, R.id.realname_name, "小三");
        type(form, R.id.realname_idcard, "11010519491231002X");
        // Without photos the form is refused locally, and nothing is started.
        form.go(null);
        assertEquals("请上传身份证正面照片", toast());
        assertNull(started());

        form = realname("440308199001011234");
        form.go(null);
        settle();
        ClientRealnameFailUI fail = next(ClientRealnameFailUI.class);
        assertEquals("身份证无效，不是合法的身份证号码", text(fail, R.id.why));
        assertTrue(form.isFinishing());
        // The rejection sets realname_state 2 both on the server and in AderMgr; acceptance below
        // sets 3.
        assertEquals(2, advertiser("10104").optInt("realname_state"));
        assertEquals(2, new AderMgr().get("10104").getRealnameState());
        // pass closes the failure screen and starts ClientRealnameUI again.
        fail.pass(null);
        assertTrue(fail.isFinishing());
        assertEquals(ClientRealnameUI.class.getName(), started().getComponent().getClassName());

        // This number differs from the refused one only in its last digit and passes the check.
        form = realname("440308199001011239");
        form.go(null);
        settle();
        next(ClientRealnameSuccessUI.class);
        assertEquals(3, advertiser("10104").optInt("realname_state"));
        assertTrue(serverUser("10104").optBoolean("trueName"));
        assertEquals(3, new AderMgr().get("10104").getRealnameState());
        assertTrue(new UserMgr().get().isRealname());
    }

    /**
     * ad_money shows the ad account's MONEY and balance shows the user's balance. Topping up 50
     * moves the balance from 500.00 to 450.00 and the account from 200 to 250.
     */
    @Test
    public void theAdAccountIsToppedUpFromTheBalanceAndShown() {
        ClientIndexUI home = home("10002");
        shown(home).getView().findViewById(R.id.banace).performClick();
        Intent intent = started();
        assertEquals(ClientRechargeUI.class.getName(), intent.getComponent().getClassName());
        // The controller is kept so the screen can be taken through its lifecycle again after
        // paying.
        ActivityController<ClientRechargeUI> screen = Robolectric.buildActivity(ClientRechargeUI.class, intent).setup();
        settle();
        ClientRechargeUI recharge = screen.get();
        assertEquals("200.0", text(recharge, R.id.ad_money));
        assertEquals("500.00", text(recharge, R.id.balance));

        // An empty amount is refused by a toast, and nothing is started.
        recharge.next(null);
        assertEquals("请输入充值金额", toast());
        assertNull(started());
        type(recharge, R.id.recharge_money, "50");
        recharge.next(null);
        PaymentBalanceInfoUI pay = next(PaymentBalanceInfoUI.class);
        assertEquals("广告账户充值", text(pay, R.id.name));
        assertEquals("A10002", pay.getIntent().getStringExtra("ADVEID"));
        assertEquals(PaymentSuccessUI.class.getName(), payByBalance(pay).getComponent().getClassName());
        assertEquals("450.00", serverUser("10002").optString("BALANCE"));
        assertEquals(250.0, advertiser("10002").optDouble("MONEY"), 0);

        // back on the recharge screen, and the advertiser's home the broadcast rebuilt
        screen.pause().stop().restart().start().resume();
        settle();
        assertEquals("250.0", text(recharge, R.id.ad_money));
        assertEquals("450.00", text(recharge, R.id.balance));
        assertEquals("250.0", ((TextView) shown(home).getView().findViewById(R.id.main_user_money)).getText().toString());
    }

    @Test
    public void aTopUpIsRefusedWhenTheBalanceFellShort() throws Exception {
        ClientIndexUI home = home("10002");
        shown(home).getView().findViewById(R.id.banace).performClick();
        ClientRechargeUI recharge = next(ClientRechargeUI.class);
        type(recharge, R.id.recharge_money, "80");
        recharge.next(null);
        PaymentBalanceInfoUI pay = next(PaymentBalanceInfoUI.class);
        // The balance is lowered after the pay screen opened. 80 is more than 60, so the server
        // refuses, nothing moves, and the recharge row stays unpaid.
        serverUser("10002").put("BALANCE", "60.00");
        assertEquals(PaymentFaiUI.class.getName(), payByBalance(pay).getComponent().getClassName());
        assertEquals("60.00", serverUser("10002").optString("BALANCE"));
        assertEquals(200.0, advertiser("10002").optDouble("MONEY"), 0);
        assertFalse(server.store().rows("ad_recharges").get(0).optBoolean("paid"));
    }
}
