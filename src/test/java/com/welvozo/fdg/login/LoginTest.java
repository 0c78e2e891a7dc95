/*
 * Walks the login module's flows: log in, two-step registration, password reset and log out. Each
 * screen is started from the intent the router or the screen before it recorded, so extras arrive
 * as they would in the app. next() takes those intents from Robolectric's application shadow,
 * type() fills fields, and toast() reads what the latest toast says. Tests then check the server's
 * store rows, the local User table and the BaseSP login flag. Seeded users relied on: 13800000001
 * is user 10001 with password 123456 and nickname 小发, and 13800000002 is user 10002 with the same
 * password.
 */
package com.welvozo.fdg.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.util.MD5;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.activity.MainUI;
import com.welvozo.fdg.activity.client.ClientIndexUI;
import com.welvozo.fdg.activity.mine.MineIndexUI;
import com.welvozo.fdg.activity.mine.MineLjsyUI;
import com.welvozo.fdg.activity.mine.MineSetUI;
import com.welvozo.fdg.activity.user.changemoney.UserChangeMoneyUI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in, register, reset the password and log out through the login module's
 * screens, each started as its caller starts it (the router, with the same extras).
 */
public class LoginTest extends AppTestBase {

    /** The activity the last navigation started (through the router's intent), created. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        // Removes a started intent from the shadow's record, null when none is left; matching the
        // class name catches a screen that started something else.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from that very intent gives the new activity the caller's extras, and setup()
        // runs it through to resumed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String toast() {
        // Reads the R.id.content TextView inside the latest toast's own view, so it reads only
        // toasts shown with that layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events; the id must name an EditText on that activity.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the login screen as MineIndexUI does and logs in; returns the screen. */
    static LoginUI logIn(String phone, String password) {
        // The router only records the start here; logInOnNext builds the screen from that record.
        ARouter.getInstance().build("/login/login").navigation();
        return logInOnNext(phone, password);
    }

    /** Logs in on the login screen that the last navigation started (a screen sent its user there); returns it. */
    public static LoginUI logInOnNext(String phone, String password) {
        LoginUI login = next(LoginUI.class);
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
        settle();
        return login;
    }

    /** Has the server make a code for the phone on this screen (send) and returns it. */
    private String sendCode(Activity screen, String phone) {
        type(screen, R.id.phone, phone);
        screen.findViewById(R.id.send).performClick();
        settle();
        // The code is read back from the server's sms_codes row for the phone and must also appear
        // in the toast, so the test types the code a user would be shown.
        String code = server.store().find("sms_codes", "PHONE", phone).optString("CODE");
        assertTrue(toast(), toast().contains(code));
        return code;
    }

    /** MainUI with its Mine tab shown, as the user opens it. */
    public static MineIndexUI mineTab(MainUI main) {
        main.findViewById(R.id.minePage).performClick();
        settle();
        // The tab's fragment is tagged with its class name and exists only after the click has
        // added it.
        return (MineIndexUI) main.getSupportFragmentManager().findFragmentByTag(MineIndexUI.class.getName());
    }

    @Test
    public void logInFromTheMineTab() {
        // The controller is kept so the test can take MainUI through a stop and restart later.
        ActivityController<MainUI> main = Robolectric.buildActivity(MainUI.class).setup();
        MineIndexUI mine = mineTab(main.get());
        // Logged out, the tab shows its noLogin group; item_sqrzsc is one of its entries that
        // leads to login.
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.noLogin).getVisibility());
        mine.getView().findViewById(R.id.item_sqrzsc).performClick();
        LoginUI login = next(LoginUI.class);
        shadowOf(login).setIsTaskRoot(false); // it stands over MainUI

        type(login, R.id.phone, "13800000001");
        type(login, R.id.password, "654321");
        login.findViewById(R.id.login).performClick();
        settle();
        assertEquals("密码错误", toast());
        // A refused password stores no User and leaves the login screen open.
        assertNull(new Select().from(User.class).executeSingle());
        assertFalse(login.isFinishing());

        // Cleared so the later assertNull shows the successful login only finished the screen and
        // started nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        settle();
        User user = new Select().from(User.class).executeSingle();
        assertEquals("10001", user.getUserid());
        assertEquals("13800000001", user.getPhone());
        // The local User keeps the MD5 of the typed password, not the text itself.
        assertEquals(MD5.md5("123456"), user.getPassword());
        assertTrue(BaseSP.getInstance().getBoolean("login", false));
        // back to the Mine tab, which shows the user
        assertTrue(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // MainUI goes through stop and restart back to resumed, as when the user returns to it;
        // the Mine tab is read after that.
        main.pause().stop().restart().start().resume();
        settle();
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.yesLogin).getVisibility());
        assertEquals("小发", ((TextView) mine.getView().findViewById(R.id.nice)).getText().toString());
        assertEquals("我的ID:10001", ((TextView) mine.getView().findViewById(R.id.myId)).getText().toString());
    }

    /** Right after a login (the Mine tab never opened): the stored balance, and the dashboard's earnings (1004). */
    @Test
    public void aFreshLoginHasTheBalanceAndTheEarnings() throws Exception {
        // Adds a +3 balance record stamped with the current time; the dashboard's today figure of
        // 3.00 below reflects it.
        server.store().insert("money_records", new JSONObject().put("user_id", "10001").put("mode", "balance")
                .put("op_type", "+").put("money", 3).put("createTime", System.currentTimeMillis()).put("content", "佣金"));
        logIn("13800000001", "123456");
        ARouter.getInstance().build("/mine/MineLjsyUI").navigation();
        // MineLjsyUI's button leads to withdrawing; the withdraw page is UserChangeMoneyUI's first
        // fragment.
        next(MineLjsyUI.class).findViewById(R.id.button).performClick();
        UserChangeMoneyUI withdraw = next(UserChangeMoneyUI.class);
        settle();
        View page = withdraw.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("可提现金额:¥100.00", ((TextView) page.findViewById(R.id.money)).getText().toString());
        // The all button copies the whole withdrawable amount into the amount field.
        page.findViewById(R.id.all).performClick();
        assertEquals("100.00", ((TextView) page.findViewById(R.id.et_money)).getText().toString());

        ARouter.getInstance().build("/ad/ClientIndexUI").navigation();
        ClientIndexUI home = next(ClientIndexUI.class);
        settle();
        // The earnings dashboard is the fragment tagged UserMain.
        View dashboard = home.getSupportFragmentManager().findFragmentByTag("UserMain").getView();
        assertEquals("15.50", ((TextView) dashboard.findViewById(R.id.main_user_sum)).getText().toString());
        assertEquals("3.00", ((TextView) dashboard.findViewById(R.id.main_user_today)).getText().toString());
    }

    @Test
    public void loginChecksItsFieldsAndAnUnknownUser() {
        // With both fields empty the phone is checked first.
        LoginUI login = logIn("", "");
        assertEquals("请输入手机号", toast());
        type(login, R.id.phone, "13800000001");
        // No settle() before the check: the empty-password toast is shown before any request.
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入密码", toast());
        // 13700000000 belongs to no seeded user.
        type(login, R.id.phone, "13700000000");
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        settle();
        assertEquals("用户不存在", toast());
    }

    @Test
    public void registerWithAnSmsCodeThenLogIn() throws Exception {
        ARouter.getInstance().build("/login/login").navigation();
        next(LoginUI.class).findViewById(R.id.register).performClick();
        RegisterFirstUI first = next(RegisterFirstUI.class);
        String code = sendCode(first, "13900000999");
        type(first, R.id.code, code);
        first.findViewById(R.id.next).performClick();
        settle();

        RegisterSecondUI second = next(RegisterSecondUI.class);
        type(second, R.id.nickname, "新人");
        type(second, R.id.password, "abcdef");
        // The inviter is given by phone number; the row stores that user's id, 10001, as INVITER.
        type(second, R.id.inviterCode, "13800000001");
        second.findViewById(R.id.button).performClick();
        settle();
        // Success is shown in a dialog rather than a toast.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        JSONObject row = server.store().find("users", "PHONE", "13900000999");
        assertEquals(MD5.md5("abcdef"), row.optString("password"));
        assertEquals("新人", row.optString("userName"));
        assertEquals("10001", row.optString("INVITER"));

        // logIn opens a fresh LoginUI through the router for the new account.
        logIn("13900000999", "abcdef");
        User user = new Select().from(User.class).executeSingle();
        // The local User's id is the one the server gave the new row.
        assertEquals(row.optString("id"), user.getUserid());
        assertEquals("新人", user.getUsername());
    }

    @Test
    public void registrationRefusesAWrongCodeARegisteredPhoneAndAnUnknownInviter() throws Exception {
        ARouter.getInstance().build("/login/RegisterFirst").navigation();
        RegisterFirstUI first = next(RegisterFirstUI.class);
        type(first, R.id.phone, "13800000001");
        // A registered phone is refused at send, before any code is made.
        first.findViewById(R.id.send).performClick();
        settle();
        assertEquals("该手机号已注册", toast());

        String code = sendCode(first, "13900000999");
        // Any code but the real one will do: 000000, or 111111 when the real code happens to be
        // 000000.
        type(first, R.id.code, code.equals("000000") ? "111111" : "000000");
        first.findViewById(R.id.next).performClick();
        settle();
        assertEquals("验证码错误", toast());
        // A wrong code starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(first, R.id.code, code);
        first.findViewById(R.id.next).performClick();
        settle();
        RegisterSecondUI second = next(RegisterSecondUI.class);
        type(second, R.id.nickname, "新人");
        type(second, R.id.password, "abcdef");
        // 99999 matches no user.
        type(second, R.id.inviterCode, "99999");
        second.findViewById(R.id.button).performClick();
        settle();
        assertEquals("邀请人不存在", toast());

        // the phone got registered after its code was sent: the second registration is refused
        server.store().insert("users", new JSONObject().put("PHONE", "13900000999"));
        // Cleared so only the phone check can refuse; the count of 1 then shows no second row was
        // added.
        type(second, R.id.inviterCode, "");
        second.findViewById(R.id.button).performClick();
        settle();
        assertEquals("该手机号已注册", toast());
        assertEquals(1, server.store().findAll("users", "PHONE", "13900000999").size());
    }

    @Test
    public void registrationRefusesATakenNickname() {
        ARouter.getInstance().build("/login/RegisterFirst").navigation();
        RegisterFirstUI first = next(RegisterFirstUI.class);
        type(first, R.id.code, sendCode(first, "13900000999"));
        first.findViewById(R.id.next).performClick();
        settle();
        RegisterSecondUI second = next(RegisterSecondUI.class);
        // 小发 is already user 10001's nickname.
        type(second, R.id.nickname, "小发");
        type(second, R.id.password, "abcdef");
        second.findViewById(R.id.button).performClick();
        settle();
        assertEquals("该昵称已被使用", toast());
        // No users row for the phone: the refusal came before anything was stored.
        assertNull(server.store().find("users", "PHONE", "13900000999"));
    }

    @Test
    public void resetThePasswordThenLogInWithTheNewOne() {
        ARouter.getInstance().build("/login/login").navigation();
        next(LoginUI.class).findViewById(R.id.forgetPassword).performClick();
        ResetPasswordUI reset = next(ResetPasswordUI.class);
        // Opened from LoginUI, the screen is titled 忘记密码.
        assertEquals("忘记密码", ((TextView) reset.findViewById(R.id.comn_title)).getText().toString());
        String code = sendCode(reset, "13800000001");
        type(reset, R.id.code, code);
        type(reset, R.id.passwordOne, "654321");
        type(reset, R.id.passwordTwo, "654321");
        reset.findViewById(R.id.commit).performClick();
        settle();
        assertEquals("修改成功", toast());
        assertTrue(reset.isFinishing());
        // The server now keeps the MD5 of the new password.
        assertEquals(MD5.md5("654321"), server.store().find("users", "PHONE", "13800000001").optString("password"));

        // The old password is refused after the reset.
        LoginUI login = logIn("13800000001", "123456");
        assertEquals("密码错误", toast());
        type(login, R.id.password, "654321");
        login.findViewById(R.id.login).performClick();
        settle();
        assertEquals("10001", new Select().from(User.class).<User>executeSingle().getUserid());
    }

    @Test
    public void resetRefusesAnUnknownPhoneAndAWrongCode() {
        // Opened with its own common_title, as another caller would open it.
        ARouter.getInstance().build("/login/ResetPassword").withString("common_title", "修改密码").navigation();
        ResetPasswordUI reset = next(ResetPasswordUI.class);
        type(reset, R.id.phone, "13700000000");
        reset.findViewById(R.id.send).performClick();
        settle();
        assertEquals("该手机号未注册", toast());

        String code = sendCode(reset, "13800000001");
        // Same trick as in registration: a code that cannot be the real one.
        type(reset, R.id.code, code.equals("000000") ? "111111" : "000000");
        type(reset, R.id.passwordOne, "654321");
        type(reset, R.id.passwordTwo, "654321");
        reset.findViewById(R.id.commit).performClick();
        settle();
        assertEquals("验证码错误", toast());
        assertFalse(reset.isFinishing());
        // The hash is still that of the seeded 123456, so the refused reset changed nothing.
        assertEquals(MD5.md5("123456"), server.store().find("users", "PHONE", "13800000001").optString("password"));
    }

    @Test
    public void logOutLandsOnTheLoginScreenWithNoStoredUser() {
        logIn("13800000001", "123456");
        assertNotNull(new Select().from(User.class).executeSingle());
        // A MainUI built after login shows the logged-in Mine tab, whose title's right button
        // opens the settings.
        MineIndexUI mine = mineTab(Robolectric.buildActivity(MainUI.class).setup().get());
        mine.getView().findViewById(R.id.comn_title_right).performClick();
        MineSetUI set = next(MineSetUI.class);
        // The log-out button is shown while a user is stored.
        assertEquals(View.VISIBLE, set.findViewById(R.id.button).getVisibility());

        set.findViewById(R.id.button).performClick();
        // Log-out asks for confirmation in a dialog; confirm is its accept button.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(set.isFinishing());
        LoginUI login = next(LoginUI.class);
        assertNull(new Select().from(User.class).executeSingle());
        // The default of true makes a missing key fail this check; only a stored false passes.
        assertFalse(BaseSP.getInstance().getBoolean("login", true));

        // the only screen left: after the next login, the main screen
        type(login, R.id.phone, "13800000002");
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        settle();
        assertEquals("10002", new Select().from(User.class).<User>executeSingle().getUserid());
        // next() asserts that the screen started after this login is MainUI.
        next(MainUI.class);
    }
}
