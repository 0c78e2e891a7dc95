/*
 * Lets the user choose between two invoice header types and returns the choice to the calling
 * activity. onCreateBase reads the current choice from the intent and replays it through
 * performClick, so onClick is the one place that sets invoiceValue, invoiceName, the field
 * visibility and the radio icons. Submit checks that a unit name was entered when the unit type is
 * selected. It then finishes with result code 3 and an intent carrying the type, the unit name, a
 * combined display name and the caller's position.
 */
package com.welvozo.fdg.activity.store;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

/**
 * 发票信息
 */
public class StoreInvoiceUI extends BaseUI implements View.OnClickListener {
    private String invoiceName="";  //发票名称
    private int invoiceValue=0;    //0-个人抬头(默认),1-单位抬头
    private EditText invoiceUnitName;
    private TextView radioPersonal, radioUnit;

    @Override
    protected void onCreateBase() {
        // A missing extra defaults to 0. Any value other than 0 or 1 matches neither case below,
        // so no radio is clicked and invoiceName stays empty.
        invoiceValue = getIntent().getIntExtra("invoiceValue", 0);
        setContentView(R.layout.ui_store_invoice);
        getTitleView().setContent("设置发票信息");

        invoiceUnitName = (EditText) findViewById(R.id.invoiceUnitName);
        radioPersonal = (TextView) findViewById(R.id.radioPersonal);
        radioUnit = (TextView) findViewById(R.id.radioUnit);
        radioPersonal.setOnClickListener(this);
        radioUnit.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

        switch (invoiceValue) {
            case 0:
                // This must run after the listeners are registered above, or performClick would
                // find no listener and no state would be set.
                radioPersonal.performClick();
                break;
            case 1:
                radioUnit.performClick();
                // Only the unit case gets the caller's previous unit name back.
                invoiceUnitName.setText(getIntent().getStringExtra("invoiceUnitName"));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.radioPersonal:    //个人抬头
                invoiceValue=0;
                // Clearing the text matters on submit: an empty field makes the returned
                // invoiceName the bare radio label with no bracketed suffix.
                invoiceUnitName.setText("");
                invoiceUnitName.setVisibility(View.GONE);
                invoiceName=radioPersonal.getText().toString();
                radioPersonal.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.base_radio_down, 0, 0, 0);
                radioUnit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.base_radio_up, 0, 0, 0);
                break;
            case R.id.radioUnit:   //单位抬头
                invoiceValue=1;
                invoiceUnitName.setVisibility(View.VISIBLE);
                invoiceName=radioUnit.getText().toString();
                radioUnit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.base_radio_down, 0, 0, 0);
                radioPersonal.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.base_radio_up, 0, 0, 0);
                break;
            case R.id.submit:   //提交
                // Only the unit type requires a name. An untrimmed single space counts as filled.
                if (invoiceValue == 1 && "".equals(invoiceUnitName.getText().toString())) {
                    alert("请填写单位名称");
                    break;
                }
                Intent i = new Intent();
                i.putExtra("invoiceUnitName", invoiceUnitName.getText().toString());
                i.putExtra("invoiceValue", invoiceValue);
                // For example, a radio label "U" and a field "X" give invoiceName "U(X)". An empty
                // field gives just "U".
                if ("".equals(invoiceUnitName.getText().toString()))
                    i.putExtra("invoiceName", invoiceName);
                else
                    i.putExtra("invoiceName",invoiceName + "(" + invoiceUnitName.getText().toString() + ")");
                // The caller's position is echoed back unchanged, defaulting to 0, so the caller
                // can tell which entry this result belongs to.
                i.putExtra("position", getIntent().getIntExtra("position", 0));
                // The caller must test for result code 3, not RESULT_OK.
                setResult(3, i);
                finish();
                break;
        }
    }
}
