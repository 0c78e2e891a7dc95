/*
 * Shows the order confirmation for one store product from values passed in the launching Intent,
 * lets the user pick an address, a delivery option and an invoice in child screens, and submits
 * the order. Child screens report back through onActivityResult, which stores the chosen address
 * id, delivery key and invoice fields in this activity's fields. payment() reads those fields,
 * validates them and posts the order. The expressInfo array is read with index 0 as a "yes"/"no"
 * flag and index 2 as the courier fee, so it needs at least three entries whenever index 0 is
 * "yes". On success the user goes to a payment screen, or to a success screen for offline payment.
 */
package com.welvozo.fdg.activity.store;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.payment.PaymentSuccessUI;
import com.welvozo.fdg.activity.comn.payment.PaymentUI;
import com.welvozo.fdg.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreOrderInfoUI extends BaseUI implements View.OnClickListener {

	/**
	 * The single locally stored User row, read through ActiveAndroid. It is reloaded after a
	 * successful order and on restart so that a service code saved later is seen.
	 */
	private User user = new Select().from(User.class).executeSingle();
	@ViewInject(R.id.icon)
	SimpleDraweeView icon;
	@ViewInject(R.id.name)
	TextView name;
	@ViewInject(R.id.attrs)
	TextView attrs;
	@ViewInject(R.id.price)
	TextView price;
	@ViewInject(R.id.gift)
	LinearLayout gift;
	@ViewInject(R.id.giftName)
	TextView giftName;
	@ViewInject(R.id.expressName)
	TextView expressName;
	@ViewInject(R.id.invoiceName)
	TextView invoiceName;
	@ViewInject(R.id.outlineType)
	TextView outlineType;
	@ViewInject(R.id.expressMoney)
	TextView expressMoney;
	@ViewInject(R.id.dbMoney)
	TextView dbMoney;
	@ViewInject(R.id.sumDbMoney)
	TextView sumDbMoney;
	@ViewInject(R.id.sumDbMoneyFrame)
	LinearLayout sumDbMoneyFrame;
	@ViewInject(R.id.price1)
	TextView price1;
	@ViewInject(R.id.priceSum)
	TextView priceSum;

	@ViewInject(R.id.serviceCode)
	EditText serviceCode;

	@ViewInject(R.id.msg)
	EditText msg;
	/**
	 * Delivery data from the Intent. Index 0 is "yes" or "no", and indices 1 to 3 hold the EMS,
	 * courier and mail fees, matching the labels built in StorePayExpressUI.
	 */
	private String[] expressInfo;
	/**
	 * Holds "mail_trans_fee", "express_trans_fee" or "ems_trans_fee" once a paid option is chosen,
	 * and is empty for free delivery. payment() maps it to the transport label sent to the server.
	 */
	private String expressKey = "";
	private String invoiceUnitName = "";
	/**
	 * A value of 1 makes payment() require a non-empty invoice unit name.
	 */
	private int invoiceValue = 0;
	/**
	 * Set only by result code 1 in onActivityResult, and payment() refuses to submit while it is
	 * empty.
	 */
	private String addressId;

	@Override
	protected void onCreateBase() {
		expressInfo = getIntent().getStringArrayExtra("expressInfo");
		setContentView(R.layout.ui_store_order_info);
		getTitleView().setContent("确认订单");
		name.setText(getIntent().getStringExtra("name"));
		attrs.setText("数量:"+getIntent().getIntExtra("number", 0)+" "+getIntent().getStringExtra("attrs"));
		// The reimbursable amount and its total are shown only when dbMoney is positive; otherwise
		// both views are hidden.
		if(getIntent().getDoubleExtra("dbMoney", 0)>0){
			dbMoney.setVisibility(View.VISIBLE);
			sumDbMoneyFrame.setVisibility(View.VISIBLE);
			dbMoney.setText("(可报销:¥"+Util.doubleFormat(getIntent().getDoubleExtra("dbMoney", 0))+")");
			sumDbMoney.setText("¥"+Util.doubleFormat(getIntent().getDoubleExtra("sumDbMoney", 0)));
		}else{
			dbMoney.setVisibility(View.GONE);
			sumDbMoneyFrame.setVisibility(View.GONE);
		}
		price.setText(getIntent().getStringExtra("price"));
		price1.setText("¥"+Util.doubleFormat(getIntent().getDoubleExtra("priceSum", 0)));
		priceSum.setText("合计:¥"+Util.doubleFormat(getIntent().getDoubleExtra("priceSum", 0)));
		if(Util.isEmpty(getIntent().getStringExtra("giftName"))){
			gift.setVisibility(View.GONE);
		}else{
			gift.setVisibility(View.VISIBLE);
			giftName.setText("[赠品]"+getIntent().getStringExtra("giftName"));
		}
		if(1 == getIntent().getIntExtra("outline", 0)){
			outlineType.setText("线下支付");
		}else{
			outlineType.setText("在线支付");
		}
		// Paid delivery defaults to courier: the key is preset and the courier fee is added to the
		// total. For example, priceSum 100 and expressInfo[2] "12" give "合计:¥" followed by
		// Util.doubleFormat(112.0). Double.parseDouble throws if the fee text is not numeric.
		if("yes".equals(expressInfo[0])){
			expressMoney.setText("+¥"+expressInfo[2]);
			expressName.setText("商家配送(快递)");
			expressKey = "express_trans_fee";
			priceSum.setText("合计:¥"
					+ Util.doubleFormat(getIntent().getDoubleExtra("priceSum", 0)
							+ Double.parseDouble(expressInfo[2])));
		}else if("no".equals(expressInfo[0])){
			expressMoney.setText("+¥0.00");
			expressName.setText("商家配送(包邮)");
			expressKey = "";
		}
		serviceCode.setVisibility(View.GONE);
		serviceCode.setText("");
		BaseImage.getInstance().load(getIntent().getStringExtra("icon"), icon);
		findViewById(R.id.address).setOnClickListener(this);
		findViewById(R.id.payExpress).setOnClickListener(this);
		findViewById(R.id.invoice).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each child screen is opened for a result with its own request code. The current delivery
		// selection and invoice type are passed along so those screens can start from them.
		switch (v.getId()) {
		case R.id.payExpress:
			Intent intent1 = new Intent(StoreOrderInfoUI.this, StorePayExpressUI.class);
			intent1.putExtra("icon", getIntent().getStringExtra("icon"));
			intent1.putExtra("expressInfo", expressInfo);
			intent1.putExtra("expressMoney", expressMoney.getText().toString());
			intent1.putExtra("expressName", expressName.getText().toString());
			intent1.putExtra("expressKey", expressKey);
			intent1.putExtra("outline", getIntent().getIntExtra("outline", 0));
			startActivityForResult(intent1, 2);
			break;
		case R.id.invoice:
			Intent intent2 = new Intent(StoreOrderInfoUI.this, StoreInvoiceUI.class);
			intent2.putExtra("invoiceValue", invoiceValue);
			startActivityForResult(intent2, 3);
			break;
		case R.id.confirm:
			payment();
			break;
		case R.id.address:
			Intent intent3 = new Intent(StoreOrderInfoUI.this, StoreAddressManageLUI.class);
			startActivityForResult(intent3, 1);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code the child screen sets, not on the request code. Code 1
		// carries address fields, 2 carries the delivery choice from StorePayExpressUI and 3 the
		// invoice choice. Any other code, such as RESULT_CANCELED (0), changes nothing and does
		// not touch data.
		switch (resultCode) {
		case 1:
			findViewById(R.id.noAddress).setVisibility(View.GONE);
			findViewById(R.id.yesAddress).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.addressInfo)).setText(data.getStringExtra("address"));
			((TextView)findViewById(R.id.addressName)).setText(data.getStringExtra("name"));
			((TextView)findViewById(R.id.addressPhone)).setText(data.getStringExtra("phone"));
			addressId = data.getStringExtra("id");
			break;
		case 2:
			expressMoney.setText(data.getStringExtra("expressMoney"));
			expressName.setText(data.getStringExtra("expressName"));
			expressKey = data.getStringExtra("expressKey");
			// The total is rebuilt from the original priceSum plus the returned fee each time, so
			// a new delivery choice replaces the old fee instead of adding to it.
			priceSum.setText("合计:¥"
					+ Util.doubleFormat(getIntent().getDoubleExtra("priceSum", 0)
							+ data.getDoubleExtra("expressValue", 0)));
			break;
		case 3:
			invoiceName.setText(data.getStringExtra("invoiceName"));
			invoiceUnitName = data.getStringExtra("invoiceUnitName");
			invoiceValue = data.getIntExtra("invoiceValue", 0);
			break;

		default:
			break;
		}
	}
	public void payment(){
		// Checks run in this order and stop at the first failure with an alert: the address, a
		// quantity of at least 1, a delivery key when delivery is paid, and a unit name when
		// invoiceValue is 1.
		if(Util.isEmpty(addressId)){
			alert("请选择收货地址");
			return;
		}
		if(getIntent().getIntExtra("number", 0)<1){
			alert("商品数量不能小于1");
			return;
		}
		
		String express = "";
		if("yes".equals(expressInfo[0])){// 如果是商家配送，判断是否有选择配送方式
			if(Util.isEmpty(expressKey)){
				alert("请选择配送方式");
				return;
			}else if("mail_trans_fee".equals(expressKey)){
				express = "平邮";
			}else if("express_trans_fee".equals(expressKey)){
				express = "快递";
			}else if("ems_trans_fee".equals(expressKey)){
				express = "ems";
			}
		}else{
			// Free delivery is always sent to the server as courier transport.
			express = "快递";
		}
		
		if(1 == invoiceValue){
			if(Util.isEmpty(invoiceUnitName)){
				alert("请填写单位名称");
				return;
			}
		}
		
		// getStringExtra returns null for a missing extra, so attrIds and attrs must be supplied
		// or trim() throws. A JSONException is only printed, and the request is still sent with
		// whatever fields were added before it.
		JSONObject requestData = new JSONObject();
		try {
			requestData.put("addr_id", addressId);
			requestData.put("property", getIntent().getStringExtra("attrIds").trim());
			requestData.put("spec_info", getIntent().getStringExtra("attrs").trim());
			requestData.put("count", getIntent().getIntExtra("number", 0));
			requestData.put("transport", express.trim());
			requestData.put("invoiceType",invoiceValue);
			requestData.put("invoic", invoiceUnitName.trim());
			requestData.put("msg", msg.getText().toString().trim());
			requestData.put("service_user", serviceCode.getText().toString().trim());
			requestData.put("user_id", user.getUserid());
			requestData.put("goods_id", getIntent().getStringExtra("goodsId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().write(this, 4002, requestData, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject responseData) {
				// Only an outer result of 1 together with an inner code of 1 counts as a created
				// order. An inner failure shows the server's msg, while an outer result other than
				// 1 shows nothing.
				if(1==responseData.optInt("result")){
					JSONObject result = responseData.optJSONObject("data");
					if(1==result.optInt("code")){
						user = new Select().from(User.class).executeSingle();
						// A non-empty service code is stored on the local user, which onRestart
						// then reads.
						if(!Util.isEmpty(serviceCode.getText().toString().trim())){
							user.setService(serviceCode.getText().toString().trim());
							user.save();
						}
						// 如果是线下支付
						if(1 == getIntent().getIntExtra("outline", 0)){
							Intent intent = new Intent(StoreOrderInfoUI.this, PaymentSuccessUI.class);
							intent.putExtra("orderId", result.optString("order_id"));
							startActivity(intent);
						}else{
							Intent intent = new Intent(StoreOrderInfoUI.this, PaymentUI.class);
							intent.putExtra("orderId", result.optString("order_id"));
							// The online payment screen gets the server's totalPrice, not the
							// locally computed total.
							intent.putExtra("money", result.optString("totalPrice"));
							startActivity(intent);
						}
					}else{
						alert(result.optString("msg"));
					}
				}
			}
			@Override
			public void onFail() {
				alert("订单生成失败");
			}
		});
	
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		user = new Select().from(User.class).executeSingle();
		
		// goodArea becomes "0" when the extra is missing or empty. The service code field is then
		// hidden and cleared unless goodArea is "1" and the stored user has no service code.
		String goodArea = "1";
		if(Util.isEmpty(getIntent().getStringExtra("goodArea"))){
			goodArea = "0";
		}else{
			goodArea = getIntent().getStringExtra("goodArea");
		}
		
		if(!"1".equals(goodArea)){
			serviceCode.setVisibility(View.GONE);
			serviceCode.setText("");
		}else if(user.getService() != null && !"".equals(user.getService())){
			serviceCode.setVisibility(View.GONE);
			serviceCode.setText("");
		}
		
	}
}
