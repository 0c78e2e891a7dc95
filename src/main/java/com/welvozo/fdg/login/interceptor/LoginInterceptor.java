/*
 * Acts as a route-level login gate. Each navigation passes unless its path is in one of two fixed
 * sets and no User row is stored locally. A blocked route is interrupted and replaced by a
 * navigation to /login/login. For NEED_LOGIN paths the original extras and a targetPath string go
 * along; LOGIN_ONLY paths open the login page with no arguments.
 */
package com.welvozo.fdg.login.interceptor;

import android.content.Context;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.model.User;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 登录拦截：未登录(没有保存的User)时，需要登录的路径改去登录页，targetPath 为原路径，原参数一并带上
 * (登录后 LoginUI 再去 targetPath)
 */
@Interceptor(priority = 1)
public class LoginInterceptor implements IInterceptor {

    /**
     * 需要登录的路径：这些界面不检查就用保存的用户(取 userid 等)。
     * 首页、网页、登录组、会员首页、设置、签到、积分兑换列表等不用用户或自己处理未登录，不在其中。
     */
    private static final Set<String> NEED_LOGIN = new HashSet<>(Arrays.asList(
            "/ad/ClientAdBillLUI", "/ad/ClientAdProve2UI", "/ad/ClientFloorBillsUI", "/ad/ClientIndexUI",
            "/ad/ClientRealnameUI",
            "/mine/MineAchievementUI", "/mine/MineExchangeUI", "/mine/MineLjsyUI", "/mine/MineMainUI",
            "/mine/MineMoneyInfoLUI", "/mine/MineOrderUI", "/mine/MineScoreRecharge",
            "/singin/SigninShareUI",
            "/sk/SKBuyLUI", "/sk/SKBuyUI",
            "/store/StoreExchangeOrderInfoUI", "/store/StoreSaleUI",
            "/user/UserAlipayUI", "/user/UserChangeMoneyLUI", "/user/UserChangeMoneyUI", "/user/UserDownloadUrlUI",
            "/user/UserNewtaskLUI", "/user/UserProfitUI", "/user/UserRedAwardUI", "/user/UserShopOrderUI",
            "/user/UserStealRedMainUI", "/user/UserYqUI"));

    /**
     * 商品页未登录时用来进登录的路径(不带参数，打开它们本身没有意义)：只去登录，登录后回到商品页
     */
    private static final Set<String> LOGIN_ONLY = new HashSet<>(Arrays.asList(
            "/store/StoreGoodsInfoUI", "/store/StoreGoodsInfoAttrSelectUI"));

    /**
     * Nothing to prepare here: the sets are static, and the stored user is looked up on each
     * route.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String path = postcard.getPath();
        // && binds tighter than ||, so the route continues when the path is in neither set or when
        // a saved User exists. Because of short-circuiting, the database lookup runs only for
        // listed paths. For example, "/mine/MineMainUI" with no stored User fails both tests and
        // falls through.
        if (!NEED_LOGIN.contains(path) && !LOGIN_ONLY.contains(path)
                || new Select().from(User.class).executeSingle() != null) {
            callback.onContinue(postcard);
            return;
        }
        // The original route is stopped first. /login/login is in neither set, so the replacement
        // navigation passes this interceptor.
        callback.onInterrupt(new IllegalStateException("未登录: " + path));
        Postcard login = ARouter.getInstance().build("/login/login");
        if (!LOGIN_ONLY.contains(path)) {
            // Hands the original extras to the login route and adds targetPath beside them, so the
            // login page can reopen the same path with the same arguments.
            login.with(postcard.getExtras()).withString("targetPath", path);
        }
        login.navigation();
    }
}
