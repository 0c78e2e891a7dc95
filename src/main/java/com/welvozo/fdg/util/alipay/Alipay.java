/*
 * Builds an Alipay order string from the public fields and runs PayTask.payV2 on a new background
 * thread. The resultStatus is then posted to the main looper and mapped to one of the three
 * AlipayCallBack methods. Set the fields before calling pay(), because they are read once, when
 * the string is built.
 */
package com.welvozo.fdg.util.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：填好字段后 pay()，结果回到主线程
 */
public class Alipay {
    public String name;// 商品名
    public String info;// 商品描述
    public String price;// 金额
    public String orderCode;// 订单号
    public String callBackUrl;// 服务器异步通知地址

    private Activity activity;

    public Alipay(Activity activity) {
        this.activity = activity;
    }

    public void pay(final AlipayCallBack callBack) {
        final String orderInfo = "out_trade_no=" + orderCode + "&subject=" + name + "&body=" + info
                + "&total_amount=" + price + "&notify_url=" + callBackUrl;
        // The handler is bound to the main looper explicitly, so the callback lands on the main
        // thread whichever thread calls pay().
        final Handler handler = new Handler(Looper.getMainLooper());
        // 支付宝接口不能在主线程调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final String status = result.get("resultStatus");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(status)) {
                            callBack.success();
                        } else if ("8000".equals(status)) {
                            callBack.waiting();// 支付结果确认中
                        } else {
                            callBack.failure();
                        }
                    }
                });
            }
        }).start();
    }

    public interface AlipayCallBack {
        void success();

        void waiting();

        void failure();
    }
}
