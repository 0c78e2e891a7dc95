/*
 * WebView for pages embedded in a screen. init() must run before loading so that JavaScript, DOM
 * storage and fit-to-width layout are on and every followed link stays in this view.
 */
package com.telnevan.frame.view.xwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 嵌在页面里的网页(商品详情等)：init() 后 loadUrl
 */
public class XEmbedWebView extends WebView {

    public XEmbedWebView(Context context) {
        super(context);
    }

    public XEmbedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 开启脚本、自适应屏幕，链接在本控件里打开 */
    public void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this view rather
                // than handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
