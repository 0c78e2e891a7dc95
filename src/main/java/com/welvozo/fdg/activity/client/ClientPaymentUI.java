/*
 * Service-fee payment screen for advertisers. Request 1062 loads up to six price options into six
 * preset month buttons and preselects the first. Tapping a button updates the shown amount, money
 * and priceId. Alipay and WeChat taps ask for confirmation, then create an order with request 2053
 * or 1064 and pass the returned data to that payment SDK. The balance option instead hands the
 * chosen price to PaymentBalanceInfoUI. Every payment path reads money and priceId, so a payment
 * always uses the option selected last.
 */
package com.welvozo.fdg.activity.client;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.Ader;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.view.xdialog.XDialog2Button;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.payment.PaymentBalanceInfoUI;
import com.welvozo.fdg.activity.comn.payment.PaymentFaiUI;
import com.welvozo.fdg.activity.comn.payment.PaymentSuccessUI;
import com.welvozo.fdg.manager.AderMgr;
import com.welvozo.fdg.manager.UserMgr;
import com.welvozo.fdg.util.alipay.Alipay;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付确认UI
 */
public class ClientPaymentUI extends BaseUI implements View.OnClickListener{
	
	//view
	private LinearLayout zhifubao,weixin,yue;
	private TextView moneyValue;
	
	//api
	private IWXAPI api;
	
	//data
	private String priceId;
	/**
	 * Both user and ader are read when the activity object is built, before onCreateBase runs. The
	 * advertiser record is looked up by the current user's id.
	 */
	private User user = new UserMgr().get();
	private Ader ader = new AderMgr().get(user.getUserid());;
	private List<JSONObject> listModel = new ArrayList<>();
	/**
	 * The six month buttons in layout order. The list's size caps how many price options are kept,
	 * and button i pairs with listModel entry i.
	 */
	private List<TextView> monthItems = new ArrayList<>(6);
	/**
	 * Default amount used until initData or a month tap replaces it. priceId has no default and
	 * stays null until the data has loaded.
	 */
	private String money = "10.00";
	
	@Override
	protected void onCreateBase() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		
		setContentView(R.layout.ui_client_payment);
		
		getTitleView().setContent("支付");
		
		// The loading state lasts until request 1062 answers. Success dismisses it, while a result
		// other than "1", a parse error or a failed request shows the failure state.
		showLoding();
		zhifubao = (LinearLayout) findViewById(R.id.zhifubao);
		weixin = (LinearLayout) findViewById(R.id.weixin);
		yue = (LinearLayout) findViewById(R.id.yue);
		
		zhifubao.setOnClickListener(this);
		weixin.setOnClickListener(this);
		
		monthItems.add((TextView) findViewById(R.id.month1));
		monthItems.add((TextView) findViewById(R.id.month2));
		monthItems.add((TextView) findViewById(R.id.month3));
		monthItems.add((TextView) findViewById(R.id.month4));
		monthItems.add((TextView) findViewById(R.id.month5));
		monthItems.add((TextView) findViewById(R.id.month6));
		moneyValue = (TextView) findViewById(R.id.moneyValue);
		
		loadData();
	}

	@Override
	public void onClick(View v) {
		// Balance payment skips the confirmation dialog. It passes the name, amount, price id,
		// user id, the user's balance and type 1 to the balance screen.
		if(R.id.yue == v.getId()){
			Intent t = new Intent(this,PaymentBalanceInfoUI.class);
			t.putExtra("name", "广告商服务费");
			t.putExtra("price", money);
			t.putExtra("price_id", priceId);
			t.putExtra("userid", user.getUserid());
			t.putExtra("balnace", user.getBalnace());
			t.putExtra("type", 1);
			startActivity(t);
		}else{
			//二次确认
			new XDialog2Button(this).setMsg("确认支付").setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
				@Override
				public void confirm() {
					// The tapped view is read inside the confirm callback, so its id picks the
					// payment path only after the user confirms.
					switch (v.getId()) {
					case R.id.zhifubao:
						zhifubao(v);
						break;
					case R.id.weixin:
						weixin(v);
						break;
					case R.id.yue://NOTE:余额走的另外的流程
						break;
					default:
						break;
					}
				}
				@Override
				public void cancel() {}
			}).show();
		}
	}

	/**
	 * Resets every month button to the unselected background, then highlights the one whose id
	 * matches the tapped view. Tapping the third button, for example, copies its tag into money
	 * and takes aid from listModel index 2. This relies on listModel having an entry at that
	 * index, which holds for buttons filled by initData.
	 */
	public void money(View view){
		for(int i=0;i<monthItems.size();i++){
			TextView t = monthItems.get(i);
			t.setBackgroundResource(R.drawable.ui_client_payment_money_up);
			if(t.getId() == view.getId()){
				t.setBackgroundResource(R.drawable.ui_client_payment_money_down);
				moneyValue.setText(t.getTag()+"元");
				money = t.getTag()+"";
				priceId = listModel.get(i).optString("aid");
			}
		}
	}
	
	/**
	 * Each option's months text becomes the button label, and its prices string becomes the tag
	 * that money() reads back. Only the first option sets the initial amount and priceId. Buttons
	 * past the end of listModel are not touched.
	 */
	public void initData(){
		for(int i=0;i<listModel.size();i++){
			monthItems.get(i).setText(listModel.get(i).optString("months"));
			monthItems.get(i).setTag(listModel.get(i).optString("prices"));
			if(i == 0){
				money = listModel.get(i).optString("prices");
				moneyValue.setText(listModel.get(i).optString("prices") + "元");
				monthItems.get(i).setBackgroundResource(R.drawable.ui_client_payment_money_down);
				priceId = listModel.get(i).optString("aid");
			}
			monthItems.get(i).setVisibility(View.VISIBLE);
		}
	} 
	
	public void loadData(){
		BaseHttp.getInstance().query(1062, null, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject t) {
				try {
					if("1".equals(t.optString("result"))){
						JSONArray jsonArray = t.optJSONArray("data");
						// Replaces the list instead of appending to it. If eight entries come
						// back, only the first six are kept.
						listModel = new ArrayList<>();
						//NOTE:只取前六条数据
						for(int i =0;i<jsonArray.length();i++){
							if(i < monthItems.size()){
								listModel.add((JSONObject) jsonArray.get(i));
							}
						}
						initData();
						dismissLoding();
					}else{
						showLodingFail();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLodingFail();
				}
			}

			@Override
			public void onFail() {
				super.onFail();
				showLodingFail();
			}
		});
	}
	
	public void zhifubao(final View v){
		JSONObject params = new JSONObject();
		try {
			params.put("price_id", priceId);
			params.put("userid", user.getUserid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The button stays disabled until the order reply arrives and is re-enabled in onSuccess
		// whatever the result.
		v.setClickable(false);
		BaseHttp.getInstance().write(this,2053, params, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject t) {
				if("1".equals(t.optString("result"))){
					JSONObject data = t.optJSONObject("data");
					// Only data code 1 starts Alipay with the server's order number. Other codes
					// show the server's msg instead.
					if(1 == data.optInt("code")){
						alipay(data.optString("orderNumber"));
					}else{
						alert(data.optString("msg"));
					}
				}else{
					alert("生成订单失败");
				}
				v.setClickable(true);
			}
		});
	}
	
	public void alipay(String orderCode){
		Alipay a = new Alipay(this);
		a.name = "广告商服务费";
		// The description combines the user's phone with the amount text as displayed, including
		// its unit suffix.
		a.info = user.getPhone()+"申请成为广告商,缴纳服务费"+moneyValue.getText().toString();
		a.price = money;
		a.orderCode = orderCode;
		a.callBackUrl = "http://www.shop.example/alipay/adServiceMoney.do";
		a.pay(new Alipay.AlipayCallBack() {
			
			@Override
			public void waiting() {
				
			}
			
			@Override
			public void success() {
				// Sends the same broadcast action twice, first with flag 1 and then with flag 2,
				// both with pageName client, before opening the success screen.
				Intent broadcastIntent = new Intent("com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
				broadcastIntent.putExtra("pageName", "client");
				broadcastIntent.putExtra("flag",1);
				sendBroadcast(broadcastIntent);
				broadcastIntent = new Intent("com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
				broadcastIntent.putExtra("pageName", "client");
				broadcastIntent.putExtra("flag",2);
				sendBroadcast(broadcastIntent);
				Intent t = new Intent(ClientPaymentUI.this, PaymentSuccessUI.class);
				startActivity(t);
			}
			
			@Override
			public void failure() {
				Intent t = new Intent(ClientPaymentUI.this, PaymentFaiUI.class);
				startActivity(t);
			}
		});
	}
	
	public void weixin(final View v){
		v.setClickable(false);
		JSONObject params = new JSONObject();
		try {
			// The amount is sent as money times 100, so "10.00" becomes 1000.0.
			params.put("price",Double.parseDouble(money)*100);
			params.put("price_id",priceId);
			params.put("userid",user.getUserid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().query(1064, params,new HttpCallBack(){
			@Override
			public void onSuccess(JSONObject t) {
				if("1".equals(t.optString("result"))){
					JSONObject jsonObject= t.optJSONObject("data");
					// Copies the server's orders fields one by one into the WeChat pay request and
					// sends it. When code is not 1, nothing is shown and the button is only
					// re-enabled.
					if(1 == jsonObject.optInt("code")){
						JSONObject orders = jsonObject.optJSONObject("orders");
						//微信支付需要的数据
						System.out.println(orders.toString());
						PayReq request = new PayReq();  
						request.appId = 			orders.optString("appid");
						request.partnerId = 		orders.optString("partnerid");
						request.prepayId= 			orders.optString("prepayid");  
						request.nonceStr=			orders.optString("noncestr"); 
						request.timeStamp=			orders.optString("timestamp");
						request.packageValue=		orders.optString("package");  
						request.sign=				orders.optString("sign");  
						request.extData			= "app data";
						api.sendReq(request); 
					}
				}else{
					alert("生成订单失败");
				}
				v.setClickable(true);
			}
		});
	}
}
