/*
 * Web page screen that opens MainUI and finishes instead of simply closing, both from the title's
 * left button and from the back key.
 */
package com.welvozo.fdg.ui.xwebview;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.welvozo.fdg.activity.MainUI;

/**
 * 启动广告的网页：关闭时进入首页 MainUI
 */
public class XWebViewToMainActivity extends XWebViewActivity {

    @Override
    protected void onCreateBase() {
        super.onCreateBase();
        getTitleView().setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMain();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page still has back history, the key goes to the parent handling; only when it
        // cannot go back does the screen leave for MainUI.
        if (keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack()) {
            toMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toMain() {
        // finish() removes this page, so it is not left underneath MainUI.
        startActivity(new Intent(this, MainUI.class));
        finish();
    }
}
