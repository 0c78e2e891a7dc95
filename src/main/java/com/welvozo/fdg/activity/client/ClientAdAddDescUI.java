/*
 * Form for an ad's basic details. Tapping either date field opens a date picker seeded with the
 * field's current text and writes the picked date back. next() checks the inputs in order and
 * stops at the first failure with an alert. On success it returns them to the caller with result
 * code 10 and closes.
 */
package com.welvozo.fdg.activity.client;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.ui.xdatetime.XDateTime;
import com.welvozo.fdg.util.Util;

/**
 * 基本资料(新建广告)：广告语、开始/结束日期、投放金额，以结果码10交回 description、starttime、endtime、money
 */
public class ClientAdAddDescUI extends BaseUI implements View.OnClickListener {

    private EditText description, money;
    private TextView startTime, endTime;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_adadd_desc);
        getTitleView().setContent("基本资料");
        description = (EditText) findViewById(R.id.ad_description);
        money = (EditText) findViewById(R.id.ad_money);
        startTime = (TextView) findViewById(R.id.ad_starttime);
        endTime = (TextView) findViewById(R.id.ad_endtime);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // Only the two date TextViews have this listener, so the cast holds.
        final TextView field = (TextView) view;
        new XDateTime(this, field.getText().toString(), "yyyy-MM-dd", true).dateTimePicKDialog(new XDateTime.XDateTimeCallBack() {
            @Override
            public void success(String time) {
                // A failed pick leaves the field unchanged.
                field.setText(time);
            }

            @Override
            public void failure(String msg) {
            }
        });
    }

    public void next(View v) {
        String desc = description.getText().toString().trim();
        String start = startTime.getText().toString().trim();
        String end = endTime.getText().toString().trim();
        String amount = money.getText().toString().trim();
        if ("".equals(desc)) {
            alert("请填写广告语");
            return;
        }
        // Length counts characters, so 11 characters fail and 10 pass.
        if (desc.length() > 10) {
            alert("广告语必须在10字以内");
            return;
        }
        if ("".equals(start)) {
            alert("请填写开始时间");
            return;
        }
        if ("".equals(end)) {
            alert("请填写结束时间");
            return;
        }
        // Rejected whenever Util.dateCompare returns false for the two dates in yyyy-MM-dd form.
        if (!Util.dateCompare(start, end, "yyyy-MM-dd")) {
            alert("开始时间应在结束时间之前");
            return;
        }
        // Accepts digits with up to two decimals and a value above zero. For example, "12.5"
        // passes; "0" and "0.00" fail on the value; "1.234" and ".5" fail the pattern.
        if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
            alert("请填写投放金额");
            return;
        }
        Intent it = new Intent(this, ClientAdAddUI.class);
        it.putExtra("description", desc);
        it.putExtra("starttime", start);
        it.putExtra("endtime", end);
        it.putExtra("money", amount);
        setResult(10, it);
        finish();
    }
}
