/*
 * Shows one exchange order read from the local MineOrderExchange table by the orderId extra. It
 * fills the image, name, item count, total price, order number and courier fields.
 */
package com.welvozo.fdg.activity.mine;

import android.widget.TextView;

import com.activeandroid.query.Select;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.model.MineOrderExchange;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

/**
 * 兑换订单详情：订单号 orderId，取兑换列表存下的订单
 */
public class MineExchangeDetailUI extends BaseUI {

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_mine_exchange_detail);
        getTitleView().setContent("订单详情");
        // Reads only the local table; no network request is made here.
        MineOrderExchange order = new Select().from(MineOrderExchange.class)
                .where("orderid=?", getIntent().getStringExtra("orderId")).executeSingle();
        // A missing or unmatched orderId shows the load-failure view and leaves every field unset.
        if (order == null) {
            showLodingFail();
            return;
        }
        BaseImage.getInstance().load(order.getImage(), (SimpleDraweeView) findViewById(R.id.pic));
        ((TextView) findViewById(R.id.name)).setText(order.getName());
        ((TextView) findViewById(R.id.count)).setText("共" + order.getCount() + "件商品");
        ((TextView) findViewById(R.id.price)).setText(order.getTotalPrice());
        ((TextView) findViewById(R.id.orderId)).setText("订单号:" + order.getOrderid());
        ((TextView) findViewById(R.id.company)).setText("快递公司:" + order.getCompany_name());
        ((TextView) findViewById(R.id.courierCode)).setText("快递单号:" + order.getCourierCode());
    }
}
