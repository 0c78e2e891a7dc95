/*
 * Calls LoginInterceptor.process directly on postcards built by the router and records whether it
 * went on or stopped. It then reads which screen, if any, was started and with what extras. The
 * last test runs the same guard through the app, from a Mine tab entry through login to the wanted
 * screen.
 */
package com.welvozo.fdg.login.interceptor;

import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.model.User;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.MainUI;
import com.welvozo.fdg.activity.mine.MineIndexUI;
import com.welvozo.fdg.activity.mine.MineMoneyInfoLUI;
import com.welvozo.fdg.login.LoginTest;
import com.welvozo.fdg.login.LoginUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login guard's rules: which paths a logged-out user (no stored User) is sent to the login
 * screen from, and what the login screen is given.
 */
public class LoginInterceptorTest extends AppTestBase {

    /** What the interceptor answered for one postcard: the postcard it went on with, or null when it stopped. */
    private Postcard process(Postcard postcard) {
        // One-element arrays let the anonymous callback hand its result back; they are read once
        // process returns, so the callback has to run before then.
        final Postcard[] answer = new Postcard[1];
        final boolean[] stopped = new boolean[1];
        new LoginInterceptor().process(postcard, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard next) {
                answer[0] = next;
            }

            @Override
            public void onInterrupt(Throwable exception) {
                stopped[0] = true;
            }
        });
        // Exactly one outcome is allowed: went on with a postcard, or interrupted; neither or both
        // fails.
        assertTrue("answered once", stopped[0] ^ answer[0] != null);
        return answer[0];
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aLoggedOutUserIsSentToLoginWithTheWantedPathAndItsExtras() {
        // Stopped, and the login screen gets the wanted path as targetPath along with the
        // postcard's own order_status of 20.
        assertNull(process(ARouter.getInstance().build("/mine/MineMainUI").withInt("order_status", 20)));
        Intent login = started();
        assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());
        assertEquals("/mine/MineMainUI", login.getStringExtra("targetPath"));
        assertEquals(20, login.getIntExtra("order_status", 0));

    }

    @Test
    public void theGoodsPagesLoginRoutesOpenLoginWithNoTarget() {
        // StoreGoodsInfo1FM's and SKGoodsInfoUI's logged-out branches: after login, back to the goods page
        for (String path : new String[]{"/store/StoreGoodsInfoUI", "/store/StoreGoodsInfoAttrSelectUI"}) {
            // Stopped as well, but the login screen is opened without a targetPath.
            assertNull(process(ARouter.getInstance().build(path)));
            Intent login = started();
            assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());
            assertFalse(login.hasExtra("targetPath"));
        }
    }

    @Test
    public void pathsWhoseScreensNeedNoUserPassWhileLoggedOut() {
        for (String path : new String[]{"/login/login", "/login/RegisterFirst", "/login/RegisterSecond",
                "/login/ResetPassword", "/main/MainUI", "/comn/XWebViewActivity", "/user/VipIndexLUI",
                "/score/StoreExchangeLUI", "/mine/MineSetUI", "/store/SinginRUI", "/store/StoreSaleSuccessUI",
                "/user/UserRedAwardRecordUI"}) {
            Postcard postcard = ARouter.getInstance().build(path);
            // assertSame: the interceptor passes on the very postcard it was given.
            assertSame(path, postcard, process(postcard));
        }
        // None of these paths started a login screen.
        assertNull(started());
    }

    @Test
    public void aStoredUserPassesEveryPath() {
        User user = new User();
        user.setUserid("10001");
        // A User row with only its id set is enough for the guarded path to pass.
        user.save();
        Postcard postcard = ARouter.getInstance().build("/mine/MineMainUI");
        assertSame(postcard, process(postcard));
        assertNull(started());
    }

    @Test
    public void aGuardedRouteOpenedLoggedOutGoesToLoginThenOnToTheWantedScreen() {
        MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
        MineIndexUI mine = LoginTest.mineTab(main);
        mine.getView().findViewById(R.id.item_wdjf_btn).performClick(); // 我的积分 → /mine/MineMoneyInfoLUI
        LoginUI login = LoginTest.next(LoginUI.class);
        // The guarded entry's path reaches the login screen as targetPath.
        assertEquals("/mine/MineMoneyInfoLUI", login.getIntent().getStringExtra("targetPath"));

        shadowOf(login).setIsTaskRoot(false);
        LoginTest.type(login, R.id.phone, "13800000001");
        LoginTest.type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        settle();
        assertTrue(login.isFinishing());
        // After login the wanted screen opens with its own extras, and targetPath is not handed on
        // to it.
        MineMoneyInfoLUI points = LoginTest.next(MineMoneyInfoLUI.class);
        assertEquals("我的积分", points.getIntent().getStringExtra("title"));
        assertEquals("integral", points.getIntent().getStringExtra("type"));
        assertEquals(3066, points.getIntent().getIntExtra("port", 0));
        assertFalse(points.getIntent().hasExtra("targetPath"));
    }
}
