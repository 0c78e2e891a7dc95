package com.welvozo.fdg.ui.xwebview;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 网页界面：extra "url" 打开网页，可选 "title"（同框架的 XWebViewActivity）
 */
@Route(path = "/comn/XWebViewActivity")
public class XWebViewActivity extends com.telnevan.frame.view.xwebview.XWebViewActivity {
}
