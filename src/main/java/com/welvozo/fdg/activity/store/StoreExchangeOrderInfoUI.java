/*
 * Confirms a points-exchange order built from the extras sent by StoreExchangeInfo: product name,
 * quantity, unit and total points, and icon. The user must first pick an address through
 * StoreAddressManageLUI, and its result sets addressId. payment then checks the address and
 * quantity, asks for confirmation, and submits the goods id, address, quantity, note and the
 * stored user's id. A successful submission disables the confirm button and opens
 * PaymentSuccessUI; a failed request re-enables the button.
 */
package com.welvozo.fdg.activity.store;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.view.xdialog.XDialog2Button;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.payment.PaymentSuccessUI;
import com.welvozo.fdg.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
@Route(path="/store/StoreExchangeOrderInfoUI")
public class StoreExchangeOrderInfoUI extends BaseUI implements OnClickListener{
	private TextView name,attrs,price,price1,priceSum;
	private SimpleDraweeView icon;
	/**
	 * Reads the first stored User row when the activity object is built; its id goes into the
	 * order request.
	 */
	private User user = new Select().from(User.class).executeSingle();
	/**
	 * Stays null until an address is chosen, and payment checks it before submitting.
	 */
	private String addressId;
	private EditText msg;
	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_store_exchange_order_info);
		getTitleView().setContent("确认订单");
		name = (TextView)findViewById(R.id.name);
		attrs = (TextView)findViewById(R.id.attrs);
		price = (TextView)findViewById(R.id.price);
		price1 = (TextView)findViewById(R.id.price1);
		priceSum = (TextView)findViewById(R.id.priceSum);
		icon = (SimpleDraweeView)findViewById(R.id.icon);
		msg = (EditText)findViewById(R.id.msg);
		name.setText(getIntent().getStringExtra("name"));
		// Missing extras default to 0, and payment rejects a quantity of 0.
		attrs.setText("数量:x"+getIntent().getIntExtra("number", 0));
		price.setText(""+getIntent().getIntExtra("priceAlone", 0));
		price1.setText(""+getIntent().getIntExtra("priceSum", 0));
		priceSum.setText("合计:"+getIntent().getIntExtra("priceSum", 0));
		BaseImage.getInstance().load(getIntent().getStringExtra("icon"), icon);
		findViewById(R.id.address).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address:
			startActivityForResult(new Intent(this,StoreAddressManageLUI.class),1);
			break;
		case R.id.confirm:
			payment();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode: 1 means the address screen returned a
		// choice with address, name, phone and id extras, and any other result leaves the address
		// section unchanged.
		switch (resultCode){
		case 1:
			findViewById(R.id.noAddress).setVisibility(View.GONE);
			findViewById(R.id.yesAddress).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.addressInfo)).setText(data.getStringExtra("address"));
			((TextView)findViewById(R.id.addressName)).setText(data.getStringExtra("name"));
			((TextView)findViewById(R.id.addressPhone)).setText(data.getStringExtra("phone"));
			addressId = data.getStringExtra("id");
			break;
		}
	}
	/**
	 * 校验地址和数量后弹出确认框并提交兑换订单
	 */
	public void payment(){
		if(Util.isEmpty(addressId)){alert("请选择收货地址");return;}
		// A quantity below 1, e.g. 0 when the product had no stock, stops the order here.
		if(getIntent().getIntExtra("number", 0)<1){alert("商品数量不能小于1");return;}
		new XDialog2Button(this).setMsg("确认兑换").setConfirmName("兑换", "取消").setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
			@Override
			public void confirm() {
				JSONObject object = new JSONObject();
				try {
					object.put("goods_id", getIntent().getStringExtra("goodsId"));
					object.put("address", addressId);
					// The quantity is read again from the intent, so it matches exactly what the
					// previous screen passed.
					object.put("goodsCont", getIntent().getIntExtra("number", 0));
					object.put("igo_msg", msg.getText().toString().trim());
					object.put("user_id", user.getUserid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				BaseHttp.getInstance().write(StoreExchangeOrderInfoUI.this, 4007, object, new HttpCallBack() {
					@Override
					public void onSuccess(JSONObject data) {
						if(1 == data.optInt("result")){
							JSONObject info = data.optJSONObject("data");
							if(1 == info.optInt("code")){
								// Disabling the button after success stops the same order from
								// being submitted twice from this screen.
								findViewById(R.id.confirm).setClickable(false);
								findViewById(R.id.confirm).setBackgroundResource(R.drawable.button_noborder_disabled);
								startActivity(new Intent(StoreExchangeOrderInfoUI.this, PaymentSuccessUI.class));
							}else{
								// A result of 1 with any other code shows the returned message and
								// leaves the button as it is.
								alert(info.optString("msg"));
							}
						}else{
							alert("订单生成失败");
							// After a failure the button gets back its clickable style, so the
							// user can retry.
							findViewById(R.id.confirm).setClickable(true);
							findViewById(R.id.confirm).setBackgroundResource(R.drawable.base_button_select);
						}
					}
					@Override
					public void onFail() {
						alert("订单生成失败");
						findViewById(R.id.confirm).setClickable(true);
						findViewById(R.id.confirm).setBackgroundResource(R.drawable.base_button_select);
					}
				});
			}
			@Override
			public void cancel() {}
		}).show();
	}
}
