/*
 * Lets the user pick mail, courier or EMS delivery for a paid-delivery product and returns the
 * choice to StoreOrderInfoUI. The incoming key, money text and name become the initial selection,
 * and onCreateBase highlights the matching option and derives expressValue from it. Clicks
 * overwrite all four fields, and the submit button returns them with result code 2. The fee array
 * is read as index 1 for EMS, 2 for courier and 3 for mail.
 */
package com.welvozo.fdg.activity.store;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

public class StorePayExpressUI extends BaseUI implements View.OnClickListener {

	private SimpleDraweeView payIcon;
	private SimpleDraweeView expressIcon;
	private TextView payType;
	private TextView expressNoMoney;
	private LinearLayout express;
	private TextView express2;
	private TextView express1;
	private TextView express3;
	/**
	 * The same array the order screen received: index 0 is "yes" or "no", followed by the EMS,
	 * courier and mail fees as strings.
	 */
	private String[] expressInfo;
	private String expressMoney = "";
	private String expressName = "";
	private String expressKey = "";
	/**
	 * The numeric fee of the current choice, returned so the caller can add it to the product
	 * total. It is 0 for free delivery or when the incoming key matches no option.
	 */
	private Double expressValue = 0d;

	@Override
	protected void onCreateBase() {
		expressInfo = getIntent().getStringArrayExtra("expressInfo");
		expressMoney = getIntent().getStringExtra("expressMoney");
		expressName = getIntent().getStringExtra("expressName");
		expressKey = getIntent().getStringExtra("expressKey");
		setContentView(R.layout.ui_store_pay_express);
		getTitleView().setContent("选择支付配送方式");
		
		payIcon = (SimpleDraweeView) findViewById(R.id.payIcon);
		expressIcon = (SimpleDraweeView) findViewById(R.id.expressIcon);
		
		express = (LinearLayout) findViewById(R.id.express);
		
		expressNoMoney = (TextView) findViewById(R.id.expressNoMoney);
		express1 = (TextView) findViewById(R.id.express1);
		express2 = (TextView) findViewById(R.id.express2);
		express3 = (TextView) findViewById(R.id.express3);
		payType = (TextView)findViewById(R.id.payType);
		
		BaseImage.getInstance().load(getIntent().getStringExtra("icon"), payIcon);
		BaseImage.getInstance().load(getIntent().getStringExtra("icon"), expressIcon);
		
		express1.setOnClickListener(this);
		express2.setOnClickListener(this);
		express3.setOnClickListener(this);
		
		// Returns the current fields even if no option was clicked. In that case the caller gets
		// back its own money, name and key, with expressValue recomputed here.
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent4 = new Intent();
				intent4.putExtra("expressMoney", expressMoney);
				intent4.putExtra("expressName", expressName);
				intent4.putExtra("expressKey", expressKey);
				intent4.putExtra("expressValue", expressValue);
				// Result code 2 is the value StoreOrderInfoUI.onActivityResult matches to apply
				// the delivery choice.
				setResult(2, intent4);
				finish();
			}
		});
		
		
		if(1 == getIntent().getIntExtra("outline", 0)){
			payType.setText("线下支付");
		}else{
			payType.setText("在线支付");
		}
		// For paid delivery, the option whose key matches the incoming one is drawn as selected
		// and its fee parsed. With an empty or unknown key, no option is highlighted and
		// expressValue stays 0.
		if("yes".equals(expressInfo[0])){
			express.setVisibility(View.VISIBLE);
			expressNoMoney.setVisibility(View.GONE);
			express1.setText("平邮["+expressInfo[3]+"元]");
			express2.setText("快递["+expressInfo[2]+"元]");
			express3.setText("EMS["+expressInfo[1]+"元]");
			if("mail_trans_fee".equals(expressKey)){
				expressValue = Double.parseDouble(expressInfo[3]);
				express1.setBackgroundResource(R.drawable.ui_client_payment_money_down);
				express1.setTextColor(Color.parseColor("#e74c3c"));
				express1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);
			}else if("express_trans_fee".equals(expressKey)){
				expressValue = Double.parseDouble(expressInfo[2]);
				express2.setBackgroundResource(R.drawable.ui_client_payment_money_down);
				express2.setTextColor(Color.parseColor("#e74c3c"));
				express2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);
			}else if("ems_trans_fee".equals(expressKey)){
				expressValue = Double.parseDouble(expressInfo[1]);
				express3.setBackgroundResource(R.drawable.ui_client_payment_money_down);
				express3.setTextColor(Color.parseColor("#e74c3c"));
				express3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);
			}
			
		}else if("no".equals(expressInfo[0])){
			expressValue = 0d;
			express.setVisibility(View.GONE);
			expressNoMoney.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// All three options are first reset to the unselected look, so only the clicked one is
		// highlighted after the switch.
		express1.setBackgroundResource(R.drawable.ui_client_payment_money_up);
		express2.setBackgroundResource(R.drawable.ui_client_payment_money_up);
		express3.setBackgroundResource(R.drawable.ui_client_payment_money_up);
		express1.setTextColor(Color.parseColor("#999999"));
		express2.setTextColor(Color.parseColor("#999999"));
		express3.setTextColor(Color.parseColor("#999999"));
		express1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		express2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		express3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		switch (v.getId()) {
		case R.id.express1:
			expressValue = Double.parseDouble(expressInfo[3]);
			express1.setBackgroundResource(R.drawable.ui_client_payment_money_down);
			express1.setTextColor(Color.parseColor("#e74c3c"));
			express1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);
			// The money text uses the same format as the order screen; for example, a mail fee of
			// "8" gives "+¥8" and an expressValue of 8.0 for the total.
			expressMoney = "+¥"+expressInfo[3];
			expressName = "商家配送(平邮)";
			expressKey = "mail_trans_fee";
			break;
		case R.id.express2:
			expressValue = Double.parseDouble(expressInfo[2]);
			express2.setBackgroundResource(R.drawable.ui_client_payment_money_down);
			express2.setTextColor(Color.parseColor("#e74c3c"));
			express2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);
			expressMoney = "+¥"+expressInfo[2];
			expressName = "商家配送(快递)";
			expressKey = "express_trans_fee";
			break;
		case R.id.express3:
			expressValue = Double.parseDouble(expressInfo[1]);
			express3.setBackgroundResource(R.drawable.ui_client_payment_money_down);
			express3.setTextColor(Color.parseColor("#e74c3c"));
			express3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);
			expressMoney = "+¥"+expressInfo[1];
			expressName = "商家配送(EMS)";
			expressKey = "ems_trans_fee";
			break;
		default:
			break;
		}
		
	}
}
