/*
 * Binds one order-confirmation row per store: the store name, one row per cart item, the chosen
 * delivery method with its fee, the invoice choice and a buyer message. Tapping delivery or
 * invoice opens a picker Activity for a result with request code 2 or 3. The row position is
 * passed along so the returned choice can be written back to the right store. Message edits are
 * written straight into the store object in mDatas, so they survive recycling. The context must be
 * an Activity, because the pickers are started from it.
 */
package com.welvozo.fdg.activity.cart.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.view.xrecyclerview.AbsRecyclerAdapter;
import com.telnevan.frame.view.xrecyclerview.RecyclerViewHolder;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.gsonBean.CartInfoGsonBean;
import com.welvozo.fdg.activity.store.StoreCartPayExpressUI;
import com.welvozo.fdg.activity.store.StoreInvoiceUI;
import com.welvozo.fdg.util.Util;

import java.util.List;

/**
 * 确认订单：每个店铺一行(商品、配送方式、发票、留言)；配送方式(结果2)、发票(结果3)带 position 返回 CartOrderInfoUI
 */
public class CartOrderInfoAdapter extends AbsRecyclerAdapter<CartInfoGsonBean.Data.StoreList> {

    public CartOrderInfoAdapter(Context context, List<CartInfoGsonBean.Data.StoreList> datas) {
        super(context, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_rv_cart_order_info;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final int position, final CartInfoGsonBean.Data.StoreList item) {
        holder.setText(R.id.storeName, item.storeCart.store_name);
        // 商品
        LinearLayout goodsList = holder.getView(R.id.goodsList);
        // Recycled rows still hold the previous store's items, so the list is cleared before it is
        // refilled.
        goodsList.removeAllViews();
        for (CartInfoGsonBean.Data.StoreList.GoodsCart goods : item.goodsCart) {
            View row = LayoutInflater.from(mContext).inflate(R.layout.item_order_goods, goodsList, false);
            BaseImage.getInstance().load(goods.path, (SimpleDraweeView) row.findViewById(R.id.icon));
            ((TextView) row.findViewById(R.id.goodsName)).setText(goods.goods_name);
            ((TextView) row.findViewById(R.id.goodsAttrs)).setText(goods.spec_info);
            ((TextView) row.findViewById(R.id.goodsPrice)).setText("¥" + Util.doubleFormat(goods.price));
            ((TextView) row.findViewById(R.id.goodsCount)).setText("x" + goods.count);
            goodsList.addView(row);
        }
        // 配送方式
        holder.setText(R.id.expressName, item.expressName
                + (item.expressValue > 0 ? " +¥" + Util.doubleFormat(item.expressValue) : ""));
        holder.getView(R.id.payExpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StoreCartPayExpressUI.class);
                // [0]为yes或no；[1]EMS，[2]快递，[3]平邮
                intent.putExtra("expressInfo", new String[]{item.isPackageMail, fee(item.ems_trans_fee),
                        fee(item.express_trans_fee), fee(item.mail_trans_fee)});
                intent.putExtra("expressName", item.expressName);
                intent.putExtra("expressKey", item.expressKey);
                // An empty cart gives an empty icon path rather than an index error.
                intent.putExtra("icon", item.goodsCart.isEmpty() ? "" : item.goodsCart.get(0).path);
                // A null outline is sent as 0.
                intent.putExtra("outline", item.storeCart.outline == null ? 0 : item.storeCart.outline);
                intent.putExtra("position", position);
                ((Activity) mContext).startActivityForResult(intent, 2);
            }
        });
        // 发票：0个人，1单位
        holder.setText(R.id.invoiceName, item.invoiceValue == 1 ? "单位(" + item.invoiceUnitName + ")" : "个人");
        holder.getView(R.id.invoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StoreInvoiceUI.class);
                intent.putExtra("invoiceValue", item.invoiceValue);
                intent.putExtra("invoiceUnitName", item.invoiceUnitName);
                intent.putExtra("position", position);
                ((Activity) mContext).startActivityForResult(intent, 3);
            }
        });
        // 留言：输入框记着当前行
        final EditText msg = holder.getView(R.id.msg);
        // The current position is set as the tag on every bind, so the single watcher on a
        // recycled EditText always writes to the row it now shows.
        msg.setTag(position);
        // The keyed tag marks that a watcher is already attached, so rebinding does not stack a
        // second one.
        if (msg.getTag(R.id.msg) == null) {
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    mDatas.get((Integer) msg.getTag()).msg = s.toString();
                }
            };
            msg.addTextChangedListener(watcher);
            msg.setTag(R.id.msg, watcher);
        }
        // This runs after the watcher is in place, so setText also fires it and writes the shown
        // text back into item.msg.
        msg.setText(item.msg);
    }

    private static String fee(Double fee) {
        // Null fees format as 0.
        return Util.doubleFormat(fee == null ? 0 : fee);
    }
}
