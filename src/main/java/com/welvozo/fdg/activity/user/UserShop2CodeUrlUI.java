/*
 * Shows a product name from the name extra and a QR code generated from the url extra with
 * ImageUtil.create2DCode. Everything is built in onCreateBase from intent extras, with no network
 * request.
 */
package com.welvozo.fdg.activity.user;

import android.widget.ImageView;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.ImageUtil;

/**
 * 兑换订单的领取二维码：url 生成二维码，name 是商品名
 */
public class UserShop2CodeUrlUI extends BaseUI {

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_shop_2code_url);
        getTitleView().setContent("领取二维码");
        ((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("name"));
        ((ImageView) findViewById(R.id.code)).setImageBitmap(
                ImageUtil.create2DCode(getIntent().getStringExtra("url"), this, "", "", true));
    }
}
