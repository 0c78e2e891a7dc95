/*
 * Failure screen: sets the title and shows the "msg" string extra, or empty text when Util.isEmpty
 * judges that extra empty.
 */
package com.welvozo.fdg.activity.comn.payment;

import android.widget.TextView;

import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.Util;

/**
 * 支付失败
 * <p>
 * 传递数据消息 msg
 */

public class PaymentFaiUI extends BaseUI {

    @ViewInject(R.id.msg)
    TextView msg;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_comn_payment_fail);
        getTitleView().setContent("交易失败");
        msg.setText(Util.isEmpty(getIntent().getStringExtra("msg")) ? "" : getIntent().getStringExtra("msg"));
    }
}
