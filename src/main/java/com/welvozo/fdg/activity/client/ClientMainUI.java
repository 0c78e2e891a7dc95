/*
 * Advertiser home screen. It reads the stored user and that user's advertiser record, then shows
 * the balance, the ad count, and today's click and valid-view counts with trend arrows. Taps lead
 * to the ad list, analysis, ad creation and recharge screens. On each start the cached record is
 * drawn first. Request 1054 then refreshes it from the server, saves it and redraws it. Both paths
 * also fetch the real-name state with request 1073. The add-ad tap uses the user's real-name flag
 * and the stored state to choose between the ad form and the real-name screens.
 */
package com.welvozo.fdg.activity.client;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.activeandroid.util.Log;
import com.baidu.mobstat.StatService;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.Ader;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.AderMgr;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告商-主页
 */
public class ClientMainUI extends BaseFM implements View.OnClickListener {
	
	public static final String TAG = "ClientMain";

	private View mBaseView;

	//view
	private LinearLayout adBill;//我的广告
	private LinearLayout analysis;//数据统计
	private LinearLayout newad;//添加广告
	private LinearLayout banace;
	private TextView money;//用户金额
	private TextView nownum;//今日点击数
	private TextView yestnum;//昨日点击数
	private TextView nowoknum;//今日有效浏览
	private TextView yestoknum;//昨日有效浏览
	private TextView adnum;//投放广告

	//data
	private User user = new Select().from(User.class).executeSingle();
	private AderMgr am = new AderMgr();
	private Ader ader;
	/**
	 * Failure message from the latest real-name state response. It stays empty until that response
	 * arrives and is forwarded to the failure screen when state 2 is chosen.
	 */
	private String clientRealnameFailMsg = "";

	@Override
	public void onCreateBase() {
		mBaseView = setContentView(R.layout.ui_client_main);

		adBill = (LinearLayout) mBaseView.findViewById(R.id.ad_bill);
		analysis = (LinearLayout) mBaseView.findViewById(R.id.analysis);
		newad = (LinearLayout) mBaseView.findViewById(R.id.newad);
		banace = (LinearLayout) mBaseView.findViewById(R.id.banace);
		money = (TextView) mBaseView.findViewById(R.id.main_user_money);
		nownum = (TextView) mBaseView.findViewById(R.id.nownum);
		yestnum = (TextView) mBaseView.findViewById(R.id.yestnum);
		nowoknum = (TextView) mBaseView.findViewById(R.id.nowoknum);
		yestoknum = (TextView) mBaseView.findViewById(R.id.yestoknum);
		adnum = (TextView) mBaseView.findViewById(R.id.adnum);

		// Looks up the stored advertiser record for this user. If it comes back null, onStart
		// skips both the display and the refresh.
		ader = am.get(user.getUserid());

		analysis.setOnClickListener(this);
		adBill.setOnClickListener(this);
		newad.setOnClickListener(this);
		banace.setOnClickListener(this);

		getTitleView().setContent("广告商");

		getTitleView().setRightContent("帮助");
		getTitleView().setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent t = new Intent(getActivity(), XWebViewActivity.class);
				t.putExtra("url", "http://www.shop.example/help");
				startActivity(t);
			}
		});

	}
	
	@Override
	public void onStart() {
		super.onStart();

		//获取广告商余额
		if(ader!=null){
			// Draws the cached values at once, so the numbers are visible while request 1054 is
			// still pending.
			setData();
			loadRealnameState();
		}
		// Runs even when ader is null; getAder returns early in that case.
		getAder();
	}

	/**
	 * 填充数据
	 */
	public void setData(){
		money.setText(ader.getMoney() + "");
		nownum.setText(ader.getNownum() + "");
		nowoknum.setText(ader.getNowoknum() + "");
		adnum.setText(ader.getAdnum() + "");
		// Only a strict rise shows ↑, and equal counts fall to ↓: 5 today and 5 yesterday gives ↓.
		// The yesterday fields show only the arrow, never the number.
		if(ader.getNownum()>ader.getYestnum()){
			yestnum.setText("↑");
			yestnum.setTextColor(Color.parseColor("#FF6347"));
		}else{
			yestnum.setText("↓");
			yestnum.setTextColor(Color.parseColor("#008000"));
		}

		if(ader.getNowoknum()>ader.getYestoknum()){
			yestoknum.setText("↑");
			yestoknum.setTextColor(Color.parseColor("#FF6347"));
		}else{
			yestoknum.setText("↓");
			yestoknum.setTextColor(Color.parseColor("#008000"));
		}
	}

	/**
	 * 实名认证状态
	 */
	public void loadRealnameState(){
		JSONObject params = new JSONObject();
		try {
			params.put("advertisersid", ader.getAderid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().query(1073,params,new HttpCallBack(){
			@Override
			public void onSuccess(JSONObject t) {
				try{
					// State and message are taken only when result is "1". The state is saved on
					// the record so the add-ad tap can see it after re-reading the record.
					if("1".equals(t.optString("result"))){
						JSONObject data = t.getJSONObject("data");
						clientRealnameFailMsg = data.optString("msg");
						ader.setRealnameState(data.optInt("state"));
						ader.save();
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		Intent t;
		switch(v.getId()){
		case R.id.newad:
			// Re-reads the record from storage so the switch below sees the state saved by the
			// latest real-name response.
			ader = am.get(user.getUserid());
			if(user.isRealname()){
				t = new Intent(getActivity(),com.welvozo.fdg.activity.client.ClientAdAddUI.class);
				startActivity(t);
			}else{
				// State 0 opens the real-name form, 1 the success screen, 2 the failure screen
				// with the stored message, and 3 the ad form. Any other value opens nothing.
				switch (ader.getRealnameState()){
					case 0:
						startActivity(new Intent(getActivity(),ClientRealnameUI.class));
						break;
					case 1:
						startActivity(new Intent(getActivity(),ClientRealnameSuccessUI.class));
						break;
					case 2:
						t = new Intent(getActivity(),ClientRealnameFailUI.class);
						t.putExtra("msg",clientRealnameFailMsg);
						startActivity(t);
						break;
					case 3:
						t = new Intent(getActivity(), ClientAdAddUI.class);
						startActivity(t);
						break;
				}
			}
			break;
		case R.id.ad_bill:
			t = new Intent(getActivity(), ClientAdBillLUI.class);
			startActivity(t);
			break;
		case R.id.analysis://查看广告数据
			t = new Intent(getActivity(), ClientAdAnalysisGUI.class);
			// Passes the main ad id set by the last successful refresh. Before that it holds
			// whatever the stored record had.
			t.putExtra("adid", ader.getMainad());
			startActivity(t);
			break;
		case R.id.banace:
			t = new Intent(getActivity(),ClientRechargeUI.class);
			startActivity(t);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取广告商账户余额
	 */
	private void getAder(){
		if(ader==null){
			return;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("ADVERTISERS_ID", ader.getAderid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().query(1054,params,new HttpCallBack(){
			@Override
			public void onSuccess(JSONObject t) {
				try{
					// On result "1", every displayed field is overwritten, saved and redrawn, and
					// the real-name state is fetched again. Any other result only logs a warning
					// and leaves the screen as it was.
					if("1".equals(t.optString("result"))){
						JSONObject data = t.getJSONObject("data");
						ader.setMoney(data.optDouble("MONEY"));
						ader.setAdnum(data.optInt("ADNUM"));
						ader.setNownum(data.optInt("NOWNUM"));
						ader.setNowoknum(data.optInt("NOWOKNUM"));
						ader.setYestnum(data.optInt("YESTNUM"));
						ader.setYestoknum(data.optInt("YESOKNUM"));
						ader.setMainad(data.optString("MAINADID"));
						am.save(ader);
						setData();
						loadRealnameState();
					}else{
						Log.w("xysh", "查询广告商余额出错");
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports this page's resume and pause to the statistics service.
		StatService.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}
}
