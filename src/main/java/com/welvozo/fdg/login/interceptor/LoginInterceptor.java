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
     * 不需要登录的路径(登录组之外)：首页(购物车未登录时回首页)、网页、积分兑换列表(不读用户)，
     * 以及自己处理未登录的会员首页、设置(隐藏退出按钮)、签到(签到时去登录)。其余页面都要用到用户。
     */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "/main/MainUI", "/comn/XWebViewActivity", "/score/StoreExchangeLUI",
            "/user/VipIndexLUI", "/mine/MineSetUI", "/store/SinginRUI"));

    /**
     * 商品页未登录时用来进登录的路径(不带参数，打开它们本身没有意义)：只去登录，登录后回到商品页
     */
    private static final Set<String> LOGIN_ONLY = new HashSet<>(Arrays.asList(
            "/store/StoreGoodsInfoUI", "/store/StoreGoodsInfoAttrSelectUI"));

    @Override
    public void init(Context context) {
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if ("login".equals(postcard.getGroup()) || OPEN.contains(postcard.getPath())
                || new Select().from(User.class).executeSingle() != null) {
            callback.onContinue(postcard);
            return;
        }
        callback.onInterrupt(new IllegalStateException("未登录: " + postcard.getPath()));
        Postcard login = ARouter.getInstance().build("/login/login");
        if (!LOGIN_ONLY.contains(postcard.getPath())) {
            login.with(postcard.getExtras()).withString("targetPath", postcard.getPath());
        }
        login.navigation();
    }
}
