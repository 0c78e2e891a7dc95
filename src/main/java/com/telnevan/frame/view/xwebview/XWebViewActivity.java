/*
 * Screen that shows the URL from its Intent in an XEmbedWebView. The title bar shows the given
 * title, or else the page's own title. The back key walks the page history before leaving.
 */
package com.telnevan.frame.view.xwebview;

import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.telnevan.frame.R;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.Util;

/**
 * 网页界面：打开 extra "url"，标题用 extra "title"，没有时用网页自己的标题
 */
public class XWebViewActivity extends BaseUI {
    protected XEmbedWebView webView;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.base_xwebview);
        webView = (XEmbedWebView) findViewById(R.id.webView);
        webView.init();
        final String title = getIntent().getStringExtra("title");
        // A missing title shows empty until the page reports its own.
        getTitleView().setContent(Util.isEmpty(title) ? "" : title);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // title is captured once, so a given title is never replaced by page titles.
                if (Util.isEmpty(title) && pageTitle != null) {
                    getTitleView().setContent(pageTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /** 返回键先回到上一页网页 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen only when the page has no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
