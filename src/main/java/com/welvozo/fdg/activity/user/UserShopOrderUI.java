/*
 * Lets the user choose a quantity of one product and submit an exchange order. onCreateBase reads
 * pid, price and stock from the launching intent, then initView wires the buttons and calls
 * initData. initData loads the current user and decides whether the submit button starts out
 * enabled. The quantity buttons keep number between 1 and stock and redraw the total. submit sends
 * the product, user and quantity, then shows a success dialog or an error depending on the reply.
 */
package com.welvozo.fdg.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.UserMgr;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/user/UserShopOrderUI")
public class UserShopOrderUI extends BaseUI {

    private UserMgr um = new UserMgr();
    /**
     * Loaded in initData and read by submit for the user id, so initData must run before any
     * submit.
     */
    private User user;
    private Button button;
    private TextView tv_price;
    private TextView total_price;
    private String pid;
    private String price;
    private String stock;
    private TextView banace;
    private TextView numbers;
    private TextView numberPlus;
    private TextView numberReduce;
    /**
     * Quantity to order; it starts at 1 and is sent as NUMBERS.
     */
    private int number = 1;

    @Override
    protected void onCreateBase() {
        //订单
        setContentView(R.layout.ui_shop_order);
        getTitleView().setContent("订单操作");
        // Extras are kept as strings and parsed whenever used: price as a double and stock as an
        // int, so non-numeric values throw at that point.
        pid = getIntent().getExtras().getString("pid");
        price = getIntent().getExtras().getString("price");
        stock = getIntent().getExtras().getString("stock");
        initView();
    }

    public void initView() {
        button = (Button) findViewById(R.id.button);
        tv_price = (TextView) findViewById(R.id.price);
        total_price = (TextView) findViewById(R.id.total_price);
        banace = (TextView) findViewById(R.id.banace);
        numbers = (TextView) findViewById(R.id.numbers);
        numberPlus = (TextView) findViewById(R.id.numberPlus);
        numberReduce = (TextView) findViewById(R.id.numberReduce);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling before the request blocks a second tap while the order is pending.
                // onFail and the non-success replies enable it again.
                button.setEnabled(false);
                button.setBackgroundResource(R.drawable.button_disabled);
                submit();
            }
        });
        numberPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper bound is stock, reparsed on each tap; with a stock of 3, taps stop
                // raising number once it reaches 3.
                if (number < Integer.parseInt(stock)) {
                    number++;
                    numbers.setText("" + number);
                    // The total is the double product concatenated as text; for example, price
                    // "2.5" and number 3 show "¥7.5".
                    total_price.setText("¥" + Double.parseDouble(price) * number);
                }
            }
        });
        numberReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lower bound is 1, so the quantity never reaches zero.
                if (number > 1) {
                    number--;
                    numbers.setText("" + number);
                    total_price.setText("¥" + Double.parseDouble(price) * number);
                }
            }
        });
        initData();
    }

    public void initData() {
        user = um.get();
        tv_price.setText("¥" + price);
        numbers.setText("" + number);
        total_price.setText("¥" + number * Double.parseDouble(price));
        // Balance is checked against the total for the quantity at that moment, which is 1 when
        // called from initView.
        if (Double.parseDouble(user.getBalnace()) < Double.parseDouble(price) * number) {
            banace.setText("余额不足！");
            button.setEnabled(false);
            button.setBackgroundResource(R.drawable.button_disabled);
        } else {
            // With number at 1, this branch is taken only when stock is 0 or negative.
            if (number > Integer.parseInt(stock)) {
                //库存不足
                numbers.setText("库存不足");
                button.setEnabled(false);
                button.setBackgroundResource(R.drawable.button_disabled);
            } else {
                button.setEnabled(true);
                button.setBackgroundResource(R.drawable.base_button_select);
                banace.setText("¥" + user.getBalnace());
            }
        }

    }

    public void submit() {
        JSONObject object = new JSONObject();
        try {
            object.put("PRODUCT_ID", pid);
            object.put("USERID", user.getUserid());
            object.put("NUMBERS", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body carries the product id, user id and quantity built above.
        BaseHttp.getInstance().write(this, 2011, object, new HttpCallBack() {
            @Override
            public void onFail() {
                button.setEnabled(true);
                button.setBackgroundResource(R.drawable.base_button_select);
            }

            @Override
            public void onSuccess(JSONObject jsObj) {
                try {
                    // Success needs both the outer result and data.code to be "1". Any other code
                    // shows the server's msg.
                    if ("1".equals(jsObj.optString("result"))) {
                        if ("1".equals(jsObj.getJSONObject("data").optString("code"))){
                            new AlertDialog.Builder(UserShopOrderUI.this).setTitle("兑换成功").setIcon(R.mipmap.user_shop_xlsp)
                                    .setMessage("兑换成功，点击查看！")
                                    .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // This screen is finished before the order list
                                            // starts, so going back from that list skips this
                                            // screen.
                                            UserShopOrderUI.this.finish();
                                            Intent intent = new Intent(UserShopOrderUI.this, UserOrderLUI.class);
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton("继续兑换", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Continuing closes the dialog and this screen and returns to
                                    // the previous one.
                                    dialog.dismiss();
                                    UserShopOrderUI.this.finish();
                                }
                            }).show();
                        }else{
                            alert(jsObj.getJSONObject("data").optString("msg"));
                            button.setEnabled(true);
                            button.setBackgroundResource(R.drawable.base_button_select);
                        }
                    } else {
                        alert("兑换失败");
                        button.setEnabled(true);
                        button.setBackgroundResource(R.drawable.base_button_select);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

}
