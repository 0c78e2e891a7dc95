/*
 * Shows a product read from the local cache by its pid extra, with no network request. If no
 * cached product matches, the screen shows an unavailable label and disables the button; otherwise
 * it fills the picture and text fields and the button routes to /user/UserShopOrderUI with the
 * pid, price and stock.
 */
package com.welvozo.fdg.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.model.Product;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.ProductMgr;

/**
 * 生活超市商品详情：读列表存在本地的商品(pid)，兑换进入订单操作页
 */
public class UserShopDetailUI extends BaseUI {

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_shop_detail);
        getTitleView().setContent("商品详情");
        // Declared final so the click listener can read it; it holds the cached copy, not a fresh
        // server value.
        final Product product = new ProductMgr().getById(getIntent().getStringExtra("pid"));
        Button button = (Button) findViewById(R.id.button);
        // The early return means no click listener is ever attached for a missing product, and the
        // button is both disabled and restyled.
        if (product == null) {
            ((TextView) findViewById(R.id.name)).setText("商品已下架");
            button.setEnabled(false);
            button.setBackgroundResource(R.drawable.button_disabled);
            return;
        }
        BaseImage.getInstance().load(product.getPic(), (SimpleDraweeView) findViewById(R.id.pic));
        ((TextView) findViewById(R.id.name)).setText(product.getName());
        ((TextView) findViewById(R.id.ps)).setText(product.getDes());
        ((TextView) findViewById(R.id.price)).setText("¥" + product.getPrice());
        ((TextView) findViewById(R.id.sales)).setText("已兑换" + product.getSales() + "  库存" + product.getStock());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Price and stock come from the cached product, so the order screen sees the
                // values from when the product was cached.
                ARouter.getInstance().build("/user/UserShopOrderUI")
                        .withString("pid", getIntent().getStringExtra("pid"))
                        .withString("price", product.getPrice())
                        .withString("stock", product.getStock())
                        .navigation();
            }
        });
    }
}
