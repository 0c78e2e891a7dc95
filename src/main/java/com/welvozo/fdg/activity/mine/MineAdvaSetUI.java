/*
 * Advanced settings screen with lock-screen help: most handlers open a fixed web page in the
 * in-app web view under the same title, each named as the method is, and set opens a security
 * center activity and then shows a step list. Each public handler takes a View, the signature a
 * layout onClick handler needs.
 */
package com.welvozo.fdg.activity.mine;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.ui.xdialog.XDaialogPopu;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;

public class MineAdvaSetUI extends BaseUI {

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_mine_adva_set);
        getTitleView().setContent("高级设置");
    }

    public void xiaomi(View v) {
        Intent intent = new Intent(this, XWebViewActivity.class);
        intent.putExtra("title","锁屏设置");
        intent.putExtra("url", "http://www.shop.example/static/phoneweb/web/xiaomi.html");
        startActivity(intent);
    }

    public void meizhu(View v) {
        Intent intent = new Intent(this, XWebViewActivity.class);
        intent.putExtra("title","锁屏设置");
        intent.putExtra("url", "http://www.shop.example/static/phoneweb/web/meizhu.html");
        startActivity(intent);
    }

    public void oppo(View v) {
        Intent intent = new Intent(this, XWebViewActivity.class);
        intent.putExtra("title","锁屏设置");
        intent.putExtra("url", "http://www.shop.example/static/phoneweb/web/oppo.html");
        startActivity(intent);
    }

    public void huawei(View v) {
        Intent intent = new Intent(this, XWebViewActivity.class);
        intent.putExtra("title","锁屏设置");
        intent.putExtra("url", "http://www.shop.example/static/phoneweb/web/huawei.html");
        startActivity(intent);
    }

    public void bbg(View v) {
        Intent intent = new Intent(this, XWebViewActivity.class);
        intent.putExtra("title","锁屏设置");
        intent.putExtra("url", "http://www.shop.example/static/phoneweb/web/vivo.html");
        // The title and url pass to the web view screen as extras, as in the other handlers.
        startActivity(intent);
    }

    public void lianxiang(View v) {
        Intent intent = new Intent(this, XWebViewActivity.class);
        intent.putExtra("title","锁屏设置");
        intent.putExtra("url", "http://www.shop.example/static/phoneweb/web/lianxiang.html");
        startActivity(intent);
    }


    /**
     * If the security center activity is absent, startActivity throws before the delayed task is
     * posted, so the catch leaves no screen and no prompt.
     */
    public void set(View v) {
        try {
            ComponentName comp = new ComponentName("com.miui.securitycenter", "com.miui.securityscan.MainActivity");
            Intent intent = new Intent();
            intent.setComponent(comp);
            startActivity(intent);
            //稍后弹出操作步骤提示
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(MineAdvaSetUI.this, XDaialogPopu.class);
                    i.putExtra("msg", "第一步:进入“授权管理”\n第二步:进入“自启管理”\n第三步:开启“7锁屏”开关");
                    startActivity(i);
                }
            },500);
        } catch (Exception e) {

        }
    }

}
