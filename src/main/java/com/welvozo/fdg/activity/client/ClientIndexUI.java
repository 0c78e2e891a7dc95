/*
 * Hosts two fragments in one container, a user page and an advertiser page, showing one and hiding
 * the other. The field current tracks which one is visible. The advertiser page is picked after
 * request 1057 returns the user's advertiser and service-fee flags, which are saved locally first.
 * A receiver registered in onCreateBase and unregistered in onDestroy lets other screens rebuild
 * or switch either page. At start only the user page exists; clientPage stays null until the first
 * good 1057 reply.
 */
package com.welvozo.fdg.activity.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.Ader;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.UserMainUI;
import com.welvozo.fdg.manager.AderMgr;
import com.welvozo.fdg.manager.UserMgr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户/广告商 主页：用户页(UserMainUI)与广告商页两页切换。
 * 广告商页按状态：不是广告商 ClientAdProve1UI，未交服务费 ClientNameIdent2FM，已交 ClientMainUI。
 * 广播 CLIENTMAINCHANGEBR：pageName 为 "client"/"user"，flag 1 重建该页，flag 2 切到该页。
 */
@Route(path = "/ad/ClientIndexUI")
public class ClientIndexUI extends BaseUI {

    /**
     * A broadcast must use this exact action string to reach PageChange; it carries the pageName
     * and flag extras.
     */
    public static final String ACTION = "com.gangs.adbao.activity.CLIENTMAINCHANGEBR";
    private static final String USER_TAG = "UserMain";

    private BaseFM userPage;
    private BaseFM clientPage;
    /**
     * Holds either userPage or clientPage. show(), setClientPage and resetUserPage keep it
     * current, so hide(current) always hits the visible fragment.
     */
    private BaseFM current;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_index);
        userPage = new UserMainUI();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, userPage, USER_TAG)
                .commitAllowingStateLoss();
        current = userPage;

        receiver = new PageChange();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        registerReceiver(receiver, filter);
    }

    /**
     * 切到广告商页(先向服务器取广告商状态)
     */
    public void updateMainClientPage() {
        loadClientPage(true);
    }

    /**
     * 切到用户页
     */
    public void updateMainUserPage() {
        show(userPage);
    }

    /**
     * 1057 取当前用户的广告商状态，存到 User/Ader，再建对应的广告商页；show 为真或广告商页正显示时显示它
     */
    private void loadClientPage(final boolean show) {
        // With no local user, a switch request opens login instead; a silent rebuild (show false)
        // simply returns.
        final User user = new UserMgr().get();
        if (user == null) {
            if (show) {
                ARouter.getInstance().build("/login/login").navigation();
            }
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("USERID", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1057, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject o) {
                JSONObject data = o.optJSONObject("data");
                // The reply is rejected if result is not "1", data is missing, or code is not 1.
                // It then alerts the server msg or a generic text and leaves the existing pages
                // untouched.
                if (!"1".equals(o.optString("result")) || data == null || data.optInt("code") != 1) {
                    alert(data != null ? data.optString("msg") : "加载失败");
                    return;
                }
                user.setAder(data.optBoolean("ADER"));
                user.save();
                BaseFM page;
                String tag;
                if (user.isAder()) {
                    AderMgr am = new AderMgr();
                    Ader ader = am.get(user.getUserid());
                    // For a first-time advertiser, a new local Ader is created for this user id
                    // before the reply fields are saved onto it.
                    if (ader == null) {
                        ader = new Ader();
                        ader.setUserid(user.getUserid());
                    }
                    ader.setAderid(data.optString("ADVERTISERS_ID"));
                    ader.setServiceMoney(data.optBoolean("SERVICEMONEY"));
                    am.save(ader);
                    // Three outcomes: not an advertiser gives ClientAdProve1UI, an advertiser
                    // without the service fee gives ClientNameIdent2FM, and one with the fee gives
                    // ClientMainUI.
                    if (ader.isServiceMoney()) {
                        page = new ClientMainUI();
                        tag = ClientMainUI.TAG;
                    } else {
                        page = new ClientNameIdent2FM();
                        tag = ClientNameIdent2FM.TAG;
                    }
                } else {
                    page = new ClientAdProve1UI();
                    tag = ClientAdProve1UI.TAG;
                }
                // A rebuild stays visible if the advertiser page was the one showing, e.g. flag 1
                // sent while viewing it still shows the new page.
                setClientPage(page, tag, show || current == clientPage);
            }
        });
    }

    /** 换掉旧的广告商页 */
    private void setClientPage(BaseFM page, String tag, boolean show) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The old page is removed in the same transaction, so advertiser fragments never stack in
        // fl_content.
        if (clientPage != null) {
            transaction.remove(clientPage);
        }
        transaction.add(R.id.fl_content, page, tag);
        // When showing, userPage is hidden and the new page becomes current. Otherwise the new
        // page is added hidden, so the user page stays in front.
        if (show) {
            transaction.hide(userPage);
            current = page;
        } else {
            transaction.hide(page);
        }
        transaction.commitAllowingStateLoss();
        clientPage = page;
    }

    /** 重建用户页(重新读本地用户) */
    private void resetUserPage() {
        BaseFM page = new UserMainUI();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .remove(userPage)
                .add(R.id.fl_content, page, USER_TAG);
        // The new user page keeps the old one's visibility: it is hidden if the advertiser page is
        // current, otherwise it becomes current.
        if (current != userPage) {
            transaction.hide(page);
        } else {
            current = page;
        }
        transaction.commitAllowingStateLoss();
        userPage = page;
    }

    /** 显示已建好的一页(同 MainUI 的切换方式) */
    private void show(BaseFM to) {
        // Does nothing if the target is null (advertiser page not loaded yet) or already visible.
        if (to == null || to == current) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .hide(current)
                .show(to)
                .commitAllowingStateLoss();
        // Hide and show do not restart the fragment, so its title bar and onStart are called by
        // hand to refresh it.
        to.initTitleBar();
        to.onStart();
        current = to;
    }

    /**
     * 广播：pageName "client"/"user"，flag 1 重建，flag 2 切换
     */
    class PageChange extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any pageName other than "client", including a missing one, targets the user page.
            // Flags other than 1 or 2 are ignored.
            boolean client = "client".equals(intent.getStringExtra("pageName"));
            int flag = intent.getIntExtra("flag", 0);
            if (client) {
                if (flag == 1) {
                    loadClientPage(false);
                } else if (flag == 2) {
                    loadClientPage(true);
                }
            } else if (flag == 1) {
                resetUserPage();
            } else if (flag == 2) {
                show(userPage);
            }
        }
    }

    /** 显示收益页时刷新余额 */
    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including the first, so listeners for this action refresh money
        // figures.
        sendBroadcast(new Intent("com.welvozo.fdg.updmoney"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean setTitleIsShow() {
        // No activity title: the fragments draw their own, and show() calls initTitleBar on them.
        return false;
    }
}
